package com.welravel.base.player;

import android.content.Context;
import android.view.ViewGroup;

import com.ksyun.media.player.KSYTextureView;

/**
 * The one shared video view (splash video, device-check guide video, classroom): init() makes a
 * fresh KSYTextureView for the screen that shows it, which adds it to its own layout;
 * destroy() takes it out of that layout, releases its player and forgets it, so
 * getKSYTextureView() is null until the next init().
 */
public class FloatingPlayer {

    private static final FloatingPlayer INSTANCE = new FloatingPlayer();

    private KSYTextureView ksyTextureView;

    private FloatingPlayer() {
    }

    public static FloatingPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * A view left from an earlier screen is destroyed first, so the new one can be added to a
     * layout without a parent already holding it.
     */
    public void init(Context context) {
        destroy();
        ksyTextureView = new KSYTextureView(context);
    }

    public KSYTextureView getKSYTextureView() {
        return ksyTextureView;
    }

    public void destroy() {
        if (ksyTextureView == null) {
            return;
        }
        if (ksyTextureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) ksyTextureView.getParent()).removeView(ksyTextureView);
        }
        ksyTextureView.release();
        ksyTextureView = null;
    }
}
