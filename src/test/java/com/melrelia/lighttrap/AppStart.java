package com.melrelia.lighttrap;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what its launcher screen shows. Run by the README's
 * start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = Launcher.start().get();
        RecyclerView traps = activity.findViewById(R.id.traps);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \""
                + activity.getTitle() + "\", " + traps.getAdapter().getItemCount() + " traps");
        for (int i = 0; i < traps.getChildCount(); i++) {
            View row = traps.getChildAt(i);
            System.out.println("  " + text(row, R.id.trap_number) + " | "
                    + text(row, R.id.collection_date) + " | " + text(row, R.id.error));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
