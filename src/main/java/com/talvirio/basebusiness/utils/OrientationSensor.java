/*
 * Maps each raw rotation reading to one of four screen orientations and calls the listener only
 * when that result changes, so there is one call per move between positions. Flat readings and
 * readings between the bands keep the last reported position.
 */
package com.talvirio.basebusiness.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Follows the device's rotation and reports each change between portrait and landscape with the
 * ActivityInfo orientation that matches it (normal or reversed), ready for
 * setRequestedOrientation.
 */
public class OrientationSensor extends OrientationEventListener {

    public interface OnOrientationListener {
        void onLandScape(int orientation);

        void onPortrait(int orientation);
    }

    private final OnOrientationListener listener;
    /**
     * -1 matches none of the four constants, so the first recognized position is always reported.
     */
    private int lastOrientation = -1;

    public OrientationSensor(Context context, OnOrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN || listener == null) {
            return;
        }
        int orientation;
        // Each position is a 40-degree band. 95 degrees falls in 70..110 and maps to reverse
        // landscape, while 45 falls in no band.
        if (degrees > 340 || degrees < 20) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees > 70 && degrees < 110) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 160 && degrees < 200) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (degrees > 250 && degrees < 290) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // Between the ranges the last position holds.
            return;
        }
        // Repeated readings inside one band call nothing.
        if (orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            listener.onPortrait(orientation);
        } else {
            listener.onLandScape(orientation);
        }
    }
}
