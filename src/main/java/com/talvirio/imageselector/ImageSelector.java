package com.talvirio.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Picks one picture: opens {@link ImageSelectorActivity}, which asks the system for an image and
 * copies it into the app's cache; the listener then gets the copy's file path, or onFail when
 * nothing was picked or the copy failed. One pick at a time: a new create replaces the listener
 * of a pick still open.
 */
public class ImageSelector {

    public interface SelectorListener {
        void onSuccess(String picPath);

        void onFail();
    }

    private static SelectorListener sListener;

    public static void create(Context context, SelectorListener listener) {
        sListener = listener;
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The pick's result: a file path, or null for none. */
    static void deliver(String path) {
        SelectorListener listener = sListener;
        sListener = null;
        if (listener == null) {
            return;
        }
        if (path != null) {
            listener.onSuccess(path);
        } else {
            listener.onFail();
        }
    }
}
