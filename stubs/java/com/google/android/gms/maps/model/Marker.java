// Stand-in for Google Maps' Marker: a marker kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> owner;
    private final BitmapDescriptor icon;
    private LatLng position;
    private String title;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        icon = options.getIcon();
        position = options.getPosition();
        title = options.getTitle();
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Google Maps' Marker has no getIcon and can change its icon; this one cannot.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
