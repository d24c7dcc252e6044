/*
 * Stand-in for the map renderer, which no registry serves: it keeps the markers, camera and map
 * type that it is given and draws a plain placeholder. Called members only.
 */
package com.google.android.m4b.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** A view that fills itself with the map type's colour and a dot when a marker is shown. */
public class MapView extends View {

    private final GoogleMap mMap = new GoogleMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE
                ? Color.rgb(46, 64, 46) : Color.rgb(224, 224, 208));
        if (!mMap.getMarkers().isEmpty()) {
            mPaint.setColor(Color.RED);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 10f, mPaint);
        }
    }
}
