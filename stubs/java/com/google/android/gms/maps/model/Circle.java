// Stand-in for Google Maps' Circle: a circle kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {

    private final List<Circle> owner;
    private final CircleOptions options;
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.options = options;
        center = options.getCenter();
        radius = options.getRadius();
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Colours stay those of the options: this stub has no colour setters, unlike Google Maps'
     * Circle.
     */
    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }
}
