package com.telnono.demo.standard.master.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.util.LocationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes one Location into an address string and reports it through the ResultReceiver
 * taken from the start intent. Result code 0 carries the joined address lines plus the
 * coordinates; result code 1 carries only an error message.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = FetchAddressIntentService.class.getSimpleName();

    private String location_failure;
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        super("com.telnono.hastings.RECEIVER");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Tries to get the location address using a Geocoder. If successful, sends an address to a
     * result receiver. If unsuccessful, sends an error message instead.
     *
     * This service calls this method from the default worker thread with the intent that started
     * the service. When this method returns, the service automatically stops.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Read on the worker thread for each intent, so each result goes to the receiver of its own
        // request. If the extra is missing the field becomes null, and deliverResultToReceiver then
        // sends nothing.
        mReceiver = intent.getParcelableExtra("com.telnono.hastings.RECEIVER");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String errorMessage = getResources().getString(R.string.ERROR_LOGIN_NO_GPS);

        // Get the location passed to this service through an extra.
        Location location = (Location)
                intent.getParcelableExtra("com.telnono.hastings.LOCATION_DATA_EXTRA");

        List<Address> addresses = null;
        String resultMessage = "";

        try {
            // At most one result is requested, and only the first address is used below.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e(TAG, errorMessage, ioException);
            resultMessage = errorMessage;
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e(TAG, errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
            resultMessage = errorMessage;
        } catch (NullPointerException e) {
            System.out.println("FetchAddressIntentService.onHandleIntent.NullPointerException");
            resultMessage = errorMessage;
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size()  == 0) {
            // A message set by one of the catches is kept. It is filled in here only when the
            // lookup returned nothing without throwing.
            if (TextUtils.isEmpty(resultMessage)) {
                Log.e(TAG, errorMessage);
                resultMessage = errorMessage;
            }
            // The coordinates are null on failure, so the bundle carries no latitude or longitude
            // keys.
            deliverResultToReceiver(LocationUtil.Constants.FAILURE_RESULT, resultMessage, null, null);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines using getAddressLine,
            // join them, and send them to the receiver.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            Log.i(TAG, "Address found");
            // Lines are joined with the platform separator, so the lines "a" and "b" become "a\nb"
            // on Android.
            deliverResultToReceiver(LocationUtil.Constants.SUCCESS_RESULT,
                    TextUtils.join(System.getProperty("line.separator"),
                            addressFragments), location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, String message, Double lat, Double longi) {
        // The latitude and longitude keys are present only on success. A receiver must check for
        // them before reading.
        Bundle bundle = new Bundle();
        bundle.putString("com.telnono.hastings.RESULT_DATA_KEY", message);
        if (lat!=null)
            bundle.putDouble("com.telnono.hastings.RESULT_DATA_LATITUDE", lat);
        if (longi!=null)
            bundle.putDouble("com.telnono.hastings.RESULT_DATA_LONGITUDE", longi);
        if (mReceiver != null)
            mReceiver.send(resultCode, bundle);
    }

}
