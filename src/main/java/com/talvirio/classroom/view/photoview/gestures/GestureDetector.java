/*
 * Contract for a touch detector that reports drag, fling and scale gestures to a registered
 * OnGestureListener.
 */
package com.talvirio.classroom.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	@SuppressWarnings("unused")
	boolean isScaling();

	@SuppressWarnings("unused")
	boolean isDragging();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);
}
