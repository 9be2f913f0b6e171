/*
 * Static connectivity checks built on ConnectivityManager. isInternetNetworkEnabled reports
 * whether any network is both connected and available. isConnectionFast additionally requires one
 * of those networks to have a type and subtype that the two-argument overload classes as fast.
 * Both methods catch every Throwable, such as a missing network-state permission, and report false
 * instead of failing.
 */
package com.telnono.demo.standard.master.rest.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkServiceUtil {


    /**
     * Scans all networks rather than only the active one, so any single connected and available
     * network is enough to return true.
     */
    public static final boolean isInternetNetworkEnabled(Context context) {


        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null && info.length > 0) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].isConnected() && info[i].isAvailable())
                            return true;
                    }
                }
            }
        } catch (Throwable th){
            return false;
        }

        return false;
    }


    /**
     * Returns true as soon as one connected, available network passes the type and subtype test. A
     * connected but slow network alone gives false.
     */
    public static final boolean isConnectionFast(Context context) {
        try{
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null && info.length>0) {
                    for(int i=0; i<info.length;i++){
                        if(info[i].isConnected() && info[i].isAvailable()){
                            if(isConnectionFast(info[i].getType(), info[i].getSubtype()))
                                return true;
                        }
                    }
                }
            }
        }catch (Throwable th){
            return false;
        }
        return false;
    }

    /**
     * Wi-Fi always counts as fast. Mobile depends on the subtype, with the approximate speeds
     * given beside each case. For example, TYPE_MOBILE with NETWORK_TYPE_EDGE gives false, and
     * with NETWORK_TYPE_HSPA gives true.
     */
    public static boolean isConnectionFast(int type, int subType){
        if(type==ConnectivityManager.TYPE_WIFI){
            return true;
        } else if(type==ConnectivityManager.TYPE_MOBILE){
            switch(subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    // ~ 50-100 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    // ~ 14-64 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    // ~ 50-100 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    // ~ 400-1000 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    // ~ 600-1400 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    // ~ 100 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    // ~ 2-14 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    // ~ 700-1700 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    // ~ 1-23 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    // ~ 400-7000 kbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    // ~ 1-2 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    // ~ 5 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    // ~ 10-20 Mbps
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // ~25 kbps
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    // ~ 10+ Mbps
                    return true;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // Any subtype not listed above counts as slow, whatever its real speed.
                default:
                    return false;
            }
        } else {
            // Connection types other than Wi-Fi and mobile are always reported as slow.
            return false;
        }
    }

}
