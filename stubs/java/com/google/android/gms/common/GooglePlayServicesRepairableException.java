// Stand-in for Google Play services' GooglePlayServicesRepairableException (declared by ProviderInstaller; never thrown here).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
