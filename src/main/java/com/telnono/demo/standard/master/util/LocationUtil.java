package com.telnono.demo.standard.master.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;

/**
 * Connects on construction and reads the last known location. That location goes to
 * FetchAddressIntentService for an address lookup. onLocationSuccess gets the result, or (null,
 * null) when the connection fails or is suspended.
 */
public abstract class LocationUtil implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private Activity activity;
	private GoogleApiClient mGoogleApiClient;
	private Location mLastLocation;

	private AddressResultReceiver mResultReceiver;

	public LocationUtil(Activity a_activity) {
		this.activity = a_activity;

		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.addOnConnectionFailedListener(this)
				.build();
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		System.out.println("LocationUtil.onConnectionFailed. Reason: " + result.getErrorCode());
		System.out.println("LocationUtil.onConnectionFailed. Reason: " + result.toString());
		// Disconnects before reporting. Subclasses must accept a null address and a null position.
		mGoogleApiClient.disconnect();
		onLocationSuccess(null, null);
	}

	/**
	 * -1 means no location has been read yet. Real accuracies are in meters and never negative.
	 */
	public float getAccuracy() {
		if (this.mLastLocation != null)
			return this.mLastLocation.getAccuracy();
		else
			return -1;
	}

	@Override
	public void onConnected(Bundle bundle) {
		System.out.println("LocationUtil.onConnected");
		// The location is read only if fine or coarse access is granted. Otherwise permissions are
		// requested with code 11, and this path never calls onLocationSuccess.
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
					.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
		} else {

			// This can be null when there is no fix yet. It is still put into the service intent.
			mLastLocation = LocationServices.FusedLocationApi
					.getLastLocation(mGoogleApiClient);
			if (mGoogleApiClient.isConnected()) {
				System.out.println("GoogleApiClient is connected ");
				startIntentService();
			} else {
				System.out.println("GoogleApiClient is not connected");
			}
		}

	}

	@Override
	public void onConnectionSuspended(int cause) {
		System.out.println("LocationUtil.onConnectionSuspended");
		mGoogleApiClient.disconnect();
		onLocationSuccess(null, null);
	}

	/**
	 * Creates an intent, adds location data to it as an extra, and starts the
	 * intent service for fetching an address.
	 */

	protected void startIntentService() {

		// Create an intent for passing to the intent service to fetch the
		// address.
		Intent intent = new Intent(activity, FetchAddressIntentService.class);

		// Create a new AddressResultReceiver to receive results from the
		// IntentService, add it to the intent as an extra, and start the
		// service.
		mResultReceiver = new AddressResultReceiver(new Handler());
		// The receiver travels inside the intent. Its Handler is bound to the looper of the thread
		// that called startIntentService.
		intent.putExtra(Constants.RECEIVER, mResultReceiver);
		intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);
		activity.startService(intent);
	}

	/**
	 * Receiver for data sent from FetchAddressIntentService.
	 */

	class AddressResultReceiver extends ResultReceiver {
		public AddressResultReceiver(Handler handler) {
			super(handler);
		}

		/**
		 * Receives data sent from FetchAddressIntentService and passes it to
		 * onLocationSuccess on the UI thread.
		 */
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			// The result code is not read. The position is the location read, so a failed address
			// lookup still reports it; it is null only without a fix. A missing address is null.
			mGoogleApiClient.disconnect();
			final	String address = resultData.getString(Constants.RESULT_DATA_KEY);

			final LatLng position = mLastLocation != null ? new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()) : null;

			// Delivers onLocationSuccess on the UI thread, whichever thread ran onReceiveResult.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					onLocationSuccess(address, position);
				}
			});
		}
	}

	public abstract void onLocationSuccess(String address, LatLng newLatLng);

	/**
	 * These keys must match the ones FetchAddressIntentService uses. PACKAGE_NAME here serves only
	 * as a prefix for the extra keys.
	 */
	public class Constants {
		public static final int SUCCESS_RESULT = 0;

		public static final int FAILURE_RESULT = 1;

		public static final String PACKAGE_NAME = "com.telnono.hastings";

		public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

		public static final String RESULT_DATA_KEY = PACKAGE_NAME
				+ ".RESULT_DATA_KEY";

		public static final String RESULT_DATA_LATITUDE = PACKAGE_NAME
				+ ".RESULT_DATA_LATITUDE";

		public static final String RESULT_DATA_LONGITUDE = PACKAGE_NAME
				+ ".RESULT_DATA_LONGITUDE";

		public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME
				+ ".LOCATION_DATA_EXTRA";
	}
}
