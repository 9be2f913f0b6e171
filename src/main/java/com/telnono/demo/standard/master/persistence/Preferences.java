/*
 * Static helpers that read and write the user's session, voucher, language, photo and device
 * identifier values in a single private SharedPreferences file. Each call fetches that file
 * through the application instance, so none may run before MasterStandard.onCreate has set it.
 * Writes use commit, which blocks until the value is saved, except setUdid, which uses apply. JSON
 * responses are stored as raw strings and parsed with Gson on read, and clearPrefs wipes the file
 * while carrying selected values across the wipe.
 */
package com.telnono.demo.standard.master.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

import java.util.Set;

public class Preferences {

    private final static String KEY_USER = "key_user";
    private final static String KEY_TOKEN = "key_user_token";
    private final static String KEY_USER_NAME = "key_user_name";
    private final static String KEY_VOUCHER_ID = "key_voucher_id";
    private final static String KEY_UDID = "udid";
    private final static String KEY_LOGIN_RESPONSE = "key_login_response";
    private final static String KEY_VOUCHERS = "key_vouchers";
    private final static String KEY_GLOBAL_STATS = "key_global_stats";
    private final static String KEY_CREDENTIALS = "key_credentials";
    private final static String KEY_LANGUAGE = "key_lang";
    private final static String KEY_PHOTO_PATH = "key_photo_path";
    private final static String KEY_PHOTO_PATH_TMP = "key_photo_path_tmp";
    private final static String KEY_STATEMENTS = "key_statements";


    private static SharedPreferences getPreferences() {
        // Returns the same named file each time, and MODE_PRIVATE limits it to this app.
        return MasterStandard.getInstance().getSharedPreferences("octo", Context.MODE_PRIVATE);
    }

    public static Set<String> getStatements() {
        return getPreferences().getStringSet(KEY_STATEMENTS, null);
    }

    public static void setStatements(Set<String> statements) {
        getPreferences().edit().putStringSet(KEY_STATEMENTS, statements).commit();
    }

    private static void clearPreferences() {
        getPreferences().edit().clear().commit();
    }

    public static String getToken() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    public static void setToken(String token) {
        getPreferences().edit().putString(KEY_TOKEN, token).commit();
    }

    public static String getVoucherId() {
        return getPreferences().getString(KEY_VOUCHER_ID, null);
    }

    public static void setVoucherId(String voucherId) {
        getPreferences().edit().putString(KEY_VOUCHER_ID, voucherId).commit();
    }


    public static User getLoginResponse() {
        String json = getPreferences().getString(KEY_LOGIN_RESPONSE, null);
        // Gson returns null for a null string, so with nothing saved the null check below returns
        // null instead of failing.
        LoginResponse loginResponse = new Gson().fromJson(json, LoginResponse.class);
        if (loginResponse == null) {
            return null;
        }
        return loginResponse.user;
    }

    public static void setLoginResponse(String response) {
        getPreferences().edit().putString(KEY_LOGIN_RESPONSE, response).commit();
    }

    public static void setVouchersResponse(String response) {
        getPreferences().edit().putString(KEY_VOUCHERS, response).commit();
    }

    public static Vouchers getVouchersResponse() {
        String json = getPreferences().getString(KEY_VOUCHERS, null);
        // Returns null when no vouchers string has been saved.
        return new Gson().fromJson(json, Vouchers.class);
    }

    public static void setGlobalStatsResponse(String response) {
        getPreferences().edit().putString(KEY_GLOBAL_STATS, response).commit();
    }

    public static void setPhotoPath(String photoPath) {
        getPreferences().edit().putString(KEY_PHOTO_PATH, photoPath).commit();
    }

    public static String getPhotoPath() {
        return getPreferences().getString(KEY_PHOTO_PATH, null);
    }

    public static String getUser() {
        return getPreferences().getString(KEY_USER, null);
    }

    public static void setUser(String user) {
        getPreferences().edit().putString(KEY_USER, user).commit();
    }

    public static String getUserName() {
        return getPreferences().getString(KEY_USER_NAME, null);
    }

    public static void setUserName(String userName) {
        getPreferences().edit().putString(KEY_USER_NAME, userName).commit();
    }

    public static void setPhotoPathTmp(String photoPathTmp) {
        getPreferences().edit().putString(KEY_PHOTO_PATH_TMP, photoPathTmp).commit();
    }

    public static String getPhotoPathTmp() {
        return getPreferences().getString(KEY_PHOTO_PATH_TMP, null);
    }

    public static void storeCryptedCredentials(String credentials) {
        getPreferences().edit().putString(KEY_CREDENTIALS, credentials).commit();
    }

    public static String getCryptedCredentials() {
        return getPreferences().getString(KEY_CREDENTIALS, null);
    }

    public static void setLanguage(MasterStandard.LANGUAGE language) {
        getPreferences().edit().putString(KEY_LANGUAGE, language.name()).commit();
    }

    public static MasterStandard.LANGUAGE getSelectedLanguage() {
        String language = getPreferences().getString(KEY_LANGUAGE, null);
        if (language != null) {
            // valueOf throws IllegalArgumentException if the stored text no longer matches an enum
            // constant name.
            return MasterStandard.LANGUAGE.valueOf(language);
        } else {
            // With no saved choice, Italian is written as the default so later reads find it
            // stored.
            setLanguage(MasterStandard.LANGUAGE.ITALIAN);
            return MasterStandard.LANGUAGE.ITALIAN;
        }
    }

    public static void setUdid(String udid) {
        // apply saves in the background, unlike the other setters here, which block on commit.
        getPreferences().edit().putString(KEY_UDID, udid).apply();
    }

    public static String getUdid() {
        // An empty string, not null, is returned when no identifier is stored.
        return getPreferences().getString(KEY_UDID, "");
    }

    public static void clearPrefs(boolean clearUDIDToo) {
        // The photo paths are read before the wipe and written back after it in both branches, so
        // they always survive.
        String photoPath = getPhotoPath();
        String photoPathTmp = getPhotoPathTmp();
        if (clearUDIDToo) {
            clearPreferences();
        } else {
            // When the flag is false, only the user name and encrypted credentials are carried
            // over besides the photo paths. The token, login response, language and every other
            // key are removed, so the next getSelectedLanguage call falls back to Italian.
            String userName = getUserName();
            String credentials = getCryptedCredentials();
            clearPreferences();
            // SharedPreferences treats putString with null as removal, so a value that was absent
            // before stays absent.
            storeCryptedCredentials(credentials);
            setUserName(userName);
        }
        setPhotoPath(photoPath);
        setPhotoPathTmp(photoPathTmp);
    }

}
