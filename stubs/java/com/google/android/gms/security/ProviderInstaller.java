// Stand-in for Google Play services' ProviderInstaller: the platform security provider is used as is.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    /**
     * Does nothing and never throws, where Google Play services would update the security
     * provider.
     */
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
