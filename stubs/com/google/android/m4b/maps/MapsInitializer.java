/*
 * Stand-in for the map renderer, which no registry serves: it keeps the markers, camera and map
 * type that it is given and draws a plain placeholder. Called members only.
 */
package com.google.android.m4b.maps;

import android.content.Context;

/** The placeholder needs no set-up. */
public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }

    private MapsInitializer() {
    }
}
