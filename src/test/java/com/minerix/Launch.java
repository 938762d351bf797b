/*
 * Launches the app through Host and prints one line for each leaf view under the content root,
 * with its resource entry name, content description, enabled flag and whether it is visible. print
 * recurses through view groups and reports only views that are not groups.
 */
package com.minerix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host and prints what the start screen shows (see README). */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity start = Host.launch();
        System.out.println("Started " + start.getClass().getName() + ", showing:");
        print(start.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            // getResourceEntryName throws for a view with no resource id, so every leaf on the
            // start screen must carry one.
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + " \"" + view.getContentDescription() + "\" enabled=" + view.isEnabled()
                    + " visible=" + (view.getVisibility() == View.VISIBLE));
        }
    }
}
