// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (declared by ProviderInstaller; never thrown here).
package com.google.android.gms.common;

/**
 * Carries no error code, unlike Play services' exception, which has an errorCode field.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
