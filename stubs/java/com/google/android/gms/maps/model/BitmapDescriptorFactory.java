// Stand-in for Google Maps' BitmapDescriptorFactory: the icon is kept as its resource id, not decoded.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    /**
     * Google Maps throws here when the maps library has not been initialized yet; this stub never
     * does.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
