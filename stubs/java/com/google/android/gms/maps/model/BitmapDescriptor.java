// Stand-in for Google Maps' BitmapDescriptor: remembers the drawable resource of a marker icon.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Google Maps' BitmapDescriptor has no such getter.
     */
    public int getResourceId() {
        return resourceId;
    }
}
