/*
 * Process-wide API configuration: base URLs and endpoint paths for the Retrofit services, plus a
 * lazily created singleton that computes a per-device primary key. The key is built from the
 * manufacturer and a device id that is persisted once in Preferences and reused after that. The
 * same device id also produces the AES key for encrypt and decrypt, so the credentials stay
 * readable only while that stored id is unchanged. getCurrentTime supplies millisecond timestamps
 * truncated to whole seconds.
 */
package com.telnono.demo.standard.master.rest.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.persistence.Preferences;

import java.security.Key;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiService {

    public final static String URL_API_BASE_SERVICE = "https://api.vendor.example";
    public final static String URL_API_GOOGLE_SERVICE = "https://maps.googleapis.com";

    public final static String ACCEPT = "application/json";
    public final static String CONTENT_TYPE_XWWW = "application/x-www-form-urlencoded";

    public final static String URL_API_GOOGLE_DIRECTIONS = "/maps/api/directions/json";
    public final static String URL_API_LOGIN = "/REST/Api/functions/login";
    public final static String URL_API_RECOVER_PASSWORD = "/REST/Api/functions/recoverpassword";
    public final static String URL_API_CHANGE_PASSWORD = "/REST/Api/functions/passwordchange";
    public final static String URL_API_VOUCHERS = "/REST/Api/resources/vouchers";
    public final static String URL_API_STATISTICS = "/REST/Api/resources/statistics";
    public final static String URL_API_TRIPS = "/REST/Api/resources/trips";
    /**
     * Paths containing {id} or {streetId} are templates whose placeholder is filled in by a
     * matching path parameter on the Retrofit service method.
     */
    public final static String URL_API_TRIP_LOCATION_POINTS = "/REST/Api/resources/trips/{id}/locationpoints";
    public final static String URL_API_TRIP_EVENTS = "/REST/Api/resources/trips/{id}/events";
    public final static String URL_API_CRASHES = "/REST/Api/resources/crashes";
    public final static String URL_API_ECO = "/REST/Api/resources/ecoIndexStatistics";
    public final static String URL_API_ECO_AVG = "/REST/Api/resources/ecoIndexStatisticsAvg";
    public final static String URL_API_VEHICLE_LAST_POSITION = "/REST/Api/resources/locationpoints";
    public final static String URL_API_CALL_ASSISTANCE =  "/REST/Api/functions/sendCommand";


    public final static String URL_API_USERS = "/REST/Api/resources/users";
    public final static String URL_API_PUSH_ALERTS = "/REST/Api/resources/alerts";
    public final static String URL_API_PUSH_SINGLE_ALERT = "/REST/Api/resources/alerts/{id}";
    public final static String URL_API_POIS = "/REST/Api/resources/pois";
    public final static String URL_API_POIS_UPDATE = "/REST/Api/resources/pois/{id}";
    public final static String URL_API_SPEEDLIMIT = "/REST/Api/resources/speedLimits";
    public final static String URL_API_SPEEDLIMIT_UPDATE = "/REST/Api/resources/speedLimits";
    public final static String URL_API_STREETS = "/REST/Api/resources/streets";
    public final static String URL_API_STREETS_TRAFFIC = "/REST/Api/resources/streets/{streetId}/traffics";

    /**
     * Has the form manufacturer/udid/075. It is recomputed only when setPrimaryKey is called.
     */
    private String primaryKey;

    private final static String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Static, so it is shared with generateKey. It is filled only once the singleton's constructor
     * has run setPrimaryKey.
     */
    private static String udid;
    private static Context context;

    private static ApiService instance;

    /**
     * Creates the instance on first use with the application object from
     * MasterStandard.getInstance(), so the stored context is not tied to any single screen.
     */
    public static ApiService getInstance(){
        if(instance == null){
            instance = new ApiService(MasterStandard.getInstance());
        }

        return instance;
    }

    private ApiService(Context context){
        ApiService.context = context;
        setPrimaryKey(context);
    }

    private static String getUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setPrimaryKey(Context context){
        String manufacturer = Build.MANUFACTURER;

        // check permission for READ_PHONE_STATE
        ContextCompat.checkSelfPermission(MasterStandard.getInstance(),
                Manifest.permission.READ_PHONE_STATE);

        // The stored udid is reused when it is non-empty. When the stored value is empty, or
        // reading it throws (for instance a null value making equals fail), a new udid is
        // generated and saved.
        try {
            if (Preferences.getUdid().equals("")) {
                udid = generateUdid(context);
                Preferences.setUdid(udid);
            } else {
                udid = Preferences.getUdid();
            }
        } catch (Exception e) {
            udid = generateUdid(context);
            Preferences.setUdid(udid);
        }

        // For example, manufacturer "Acme" with udid "X" gives "Acme/X/075".
        primaryKey = manufacturer +"/"+ udid +"/075";
        Log.d("key",primaryKey);
    }

    /**
     * Concatenates ANDROID_ID with a UUID kept in its own preferences file. Regenerating therefore
     * gives the same udid as long as that file and ANDROID_ID have not changed.
     */
    private String generateUdid(Context context) {
        // proviamo a prendere un id univoco del dispositivo
        return getUniqueID(context) + getUUID(context);
    }
    /**
     * Synchronized so that two concurrent first calls cannot each create and store a different
     * UUID.
     */
    private static synchronized String getUUID(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREF_UNIQUE_ID,
                Context.MODE_PRIVATE);
        String uniqueID = prefs.getString(PREF_UNIQUE_ID, null);

        // A random UUID is created only on the very first call. apply() writes it to disk
        // asynchronously, but the in-memory preferences return it right away.
        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREF_UNIQUE_ID, uniqueID);
            editor.apply();
        }

        return uniqueID;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Truncates to whole seconds. For example, 1234567 becomes 1234560, then 1234500, then
     * 1234000. The final step alone would give the same result.
     */
    public static long getCurrentTime() {
        long currentMS = System.currentTimeMillis();
        currentMS = currentMS - (currentMS % 10);

        currentMS = currentMS - (currentMS % 100);

        currentMS = currentMS - (currentMS % 1000);

        return currentMS;
    }

    // AES-128/ECB_PKCS5
    private final static String ALGO = "AES";

    /**
     * Returns the Base64 text of the ciphertext. With Base64.DEFAULT, long output contains line
     * breaks. Any failure, including null data, is printed and yields an empty string.
     */
    public static String encrypt(String data) {
        String encryptedValue = "";
        try {
            Key key = generateKey();
            Cipher c = Cipher.getInstance(ALGO);
            c.init(Cipher.ENCRYPT_MODE, key);
            byte[] encVal = c.doFinal(data.getBytes());
            encryptedValue = new String(Base64.encode(encVal, Base64.DEFAULT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encryptedValue;
    }

    /**
     * Decodes and decrypts the value from Preferences.getCryptedCredentials() with the key derived
     * from the current udid. It returns null on any failure, including a key that differs from the
     * one used by encrypt.
     */
    public static String decrypt() {
        String decryptedStr = null;
        try {
            Key key = generateKey();
            Cipher c = Cipher.getInstance(ALGO);
            c.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedValue = Base64.decode(Preferences.getCryptedCredentials(), Base64.DEFAULT);
            byte[] decValue = c.doFinal(decodedValue);
            decryptedStr = new String(decValue);
        } catch (Exception e) {
        }
        return decryptedStr;
    }



    /**
     * getInstance() runs first so that the static udid is populated before the key is derived from
     * it.
     */
    private static Key generateKey() throws Exception {
        final TelephonyManager tm = (TelephonyManager)MasterStandard.getInstance().getSystemService(Context.TELEPHONY_SERVICE);


        String deviceId = "00000000000000";
        try {
            // the instance sets udid when it is first created
            getInstance();
            deviceId = udid;

        } catch (SecurityException se) {
        }

        // fallback when no device id is available
        if (deviceId.equals("00000000000000")) {
            deviceId =  "112233445566" + "112233";
        }

        // pad short ids to 16 bytes with 'a'
        if (deviceId.length() < 16) {
            byte[] bytes16 = new byte[16];
            byte[] deviceIdBytes = deviceId.getBytes();
            int len = deviceIdBytes.length;
            for (int i = 0; i != 16; i++) {
                bytes16[i] = (byte) 'a';
                if (i < len) {
                    bytes16[i] = deviceIdBytes[i];
                }
            }
            deviceId = new String(bytes16);
        }

        // Only the first 16 characters are kept. With single-byte characters this gives the
        // 16-byte key that AES-128 needs.
        byte[] bytes = deviceId.substring(0, 16).getBytes();

        return new SecretKeySpec(bytes, ALGO);
    }
}
