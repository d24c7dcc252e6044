/*
 * Stand-in for the map renderer, which no registry serves: it keeps the markers, camera and map
 * type that it is given and draws a plain placeholder. Called members only.
 */
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.LatLng;

/** Where the camera goes: a target and a zoom level. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
