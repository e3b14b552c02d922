/*
 * Keeps a scrolling parent from taking drags while this field can scroll its own text. On down and
 * move it asks the parent not to intercept, and on up or cancel it allows interception again. Each
 * event still goes through the normal EditText handling.
 */
package com.welravel.uicommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Multi-line input that sits inside a ScrollView: while its own text can scroll, a drag scrolls
 * the text instead of the page around it.
 */
public class EditTextWithScrollView extends AppCompatEditText {

    public EditTextWithScrollView(Context context) {
        super(context);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked on each event. When the text fits, this is false, so the parent keeps the drag
        // and the page scrolls.
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (canScroll && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Interception is allowed again on every release or cancel, even if it was never
            // blocked, so the parent does not stay blocked after the gesture.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // The result of super is returned, so cursor and selection handling work as usual.
        return super.onTouchEvent(event);
    }
}
