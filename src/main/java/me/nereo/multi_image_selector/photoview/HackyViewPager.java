package me.nereo.multi_image_selector.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The classroom's zoomable-page pager, whose touch handling also drops the event when a pointer
 * index goes stale while a page handles a pinch.
 */
public class HackyViewPager extends com.talvirio.classroom.view.photoview.HackyViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
