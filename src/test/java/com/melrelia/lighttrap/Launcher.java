/*
 * Gives the tests the same way in as the device launcher, so they check whichever activity the
 * manifest names rather than a class they pick themselves.
 */
package com.melrelia.lighttrap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does Android's part: finds the launcher activity through the manifest's MAIN/LAUNCHER intent,
 * starts it and lets the main looper run.
 */
public final class Launcher {

    /**
     * The cast from Class.forName cannot be checked at run time, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() drives the activity through create, start, postCreate, resume and visible, with
        // the launch intent it would get on a device.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        // Runs work posted to the main thread during startup, so the caller can read views at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Launcher() {
    }
}
