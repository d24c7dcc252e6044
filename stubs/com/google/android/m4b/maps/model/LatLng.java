/*
 * Stand-in for the map renderer, which no registry serves: it keeps the markers, camera and map
 * type that it is given and draws a plain placeholder. Called members only.
 */
package com.google.android.m4b.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
