package com.minerix.view;

import android.content.Context;

/**
 * Gives the size of the screen in pixels, so views can be placed relative to it
 */
public class ScreenDimensions {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
