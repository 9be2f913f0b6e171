/*
 * Computes a Base64 HMAC-SHA1 signature of DATA keyed with KEY, with no line wrapping, for signing
 * API requests.
 */
package com.telnono.demo.standard.master.rest.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiUtils {

    public static String getSignature(String KEY, String DATA) {

        SecretKeySpec key = new SecretKeySpec((KEY).getBytes(), "HmacSHA1");
        Mac mac = null;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // If getInstance or init threw above, the exception is only printed. mac is then null, or
        // not initialised, and this call throws.
        String signature = Base64.encodeToString(mac.doFinal((DATA).getBytes()), Base64.NO_WRAP);

        return signature;
    }
}
