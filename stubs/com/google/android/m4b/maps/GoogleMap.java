/*
 * Stand-in for the map renderer, which no registry serves: it keeps the markers, camera and map
 * type that it is given and draws a plain placeholder. Called members only.
 */
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private int mMapType = MAP_TYPE_NORMAL;
    private LatLng mTarget;
    private float mZoom;

    GoogleMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void clear() {
        mMarkers.clear();
        mView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
        mZoom = update.zoom;
        mView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void setMapType(int type) {
        mMapType = type;
        mView.invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    /** The markers shown: what the renderer would draw, and what a test can read. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }
}
