/*
 * Builds a DrawboardView directly with no activity, lays it out by hand and reads its zoom value.
 * One case checks that a picture set before layout is fitted once the size is known. The other
 * checks that a pinch on a board without a picture springs back to the fit after the main looper
 * runs.
 */
package com.talvirio.classroom.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The board's fit and pinch zoom, on a board of its own. */
@RunWith(RobolectricTestRunner.class)
public class DrawboardViewTest {

    /**
     * Builds one event from up to several fingers, given as x,y pairs with pointer ids 0, 1 and so
     * on, and passes it straight to onTouchEvent without dispatching.
     */
    private static void touch(DrawboardView view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta state, button state, device id, edge flags, source and flags are 0, and both
        // precisions are 1.
        MotionEvent e = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aPictureSetBeforeLayoutIsFittedOnceTheBoardHasItsSize() {
        DrawboardView view = new DrawboardView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        // An 800 by 600 picture in a 400 by 300 board is drawn at half its pixel size, yet the
        // fitted zoom is expected to read 1.
        view.layout(0, 0, 400, 300);
        assertEquals(1f, view.getZoomValue()[0], 0.001f);
    }

    @Test
    public void aBoardWithoutPictureSpringsBackToItsFitAfterAPinch() {
        DrawboardView view = new DrawboardView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 300);
        view.enableZoom();
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // A second finger goes down at pointer index 1, encoded into the action's index bits.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200);
        // The fingers close from about 141 px apart to about 85 px, a pinch of roughly 0.6.
        touch(view, MotionEvent.ACTION_MOVE, 120, 120, 180, 180);
        touch(view, MotionEvent.ACTION_UP, 120, 120);
        // A second of main-looper time lets the spring-back run before the zoom is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, view.getZoomValue()[0], 0.001f);
    }
}
