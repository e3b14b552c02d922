/*
 * Adds a clear icon in the EditText's end compound-drawable slot and a length rule for
 * completeness. Each text change runs updateClearIcon and reportComplete; focus changes run
 * updateClearIcon and changeLineBg; setMaxLen resets the limits and reports again. A lift on the
 * icon's area empties the text, which flows back through the same watcher. The ICommonView can be
 * attached at any time; calls are skipped while it is null.
 */
package com.welravel.uicommon.cleanableeditview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.welravel.uicommon.R;

/**
 * Phone number field with a clear button at its right end, shown while it has focus and text.
 * It reports to its {@link ICommonView} as row 0: {@code changeBg(0, complete)} on every change
 * and {@code changeLineBg(0, hasFocus)} on focus changes.
 */
public class CleanableEditView extends AppCompatEditText {

    /**
     * Longest number accepted outside China.
     */
    private static final int MAX_FOREIGN_LENGTH = 20;

    /**
     * Null if the resource fails to load; then no icon appears and taps pass through.
     */
    private Drawable clearDrawable;
    private ICommonView commonView;
    /**
     * Length from which the number counts as complete.
     */
    private int minLength = 1;

    public CleanableEditView(Context context) {
        this(context, null);
    }

    public CleanableEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CleanableEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.uicommon_icon_edit_clear);
        if (clearDrawable != null) {
            // setCompoundDrawablesRelative uses the bounds as set, so they must be given here.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                reportComplete();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    public void setCommonView(ICommonView commonView) {
        this.commonView = commonView;
    }

    /**
     * China numbers ({@code isChina}) are exactly {@code len} digits: input stops at {@code len}.
     * Other numbers need at least {@code len} digits and may have up to
     * {@value #MAX_FOREIGN_LENGTH}.
     */
    public void setMaxLen(int len, boolean isChina) {
        // The floor of 1 means an empty field is never complete.
        minLength = Math.max(1, len);
        // E.g. len 11 limits a China number to 11 and a foreign one to 20; a foreign len of 25
        // raises the limit to 25.
        int max = isChina ? len : Math.max(len, MAX_FOREIGN_LENGTH);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        Editable text = getText();
        if (text != null && text.length() > max) {
            // A new filter only affects later input, so longer existing text is cut here; setText
            // also fires the watcher.
            setText(text.subSequence(0, max));
            setSelection(max);
        }
        reportComplete();
    }

    private boolean isComplete() {
        Editable text = getText();
        return text != null && text.length() >= minLength;
    }

    private void reportComplete() {
        if (commonView != null) {
            commonView.changeBg(0, isComplete());
        }
    }

    private void updateClearIcon() {
        Editable text = getText();
        boolean show = hasFocus() && text != null && text.length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot changes; other compound drawables are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
        if (commonView != null) {
            commonView.changeLineBg(0, focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the end slot, so this check only runs while the clear icon shows.
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The hit area is the icon's width from the inner padding edge on the end side: left
            // in RTL, right otherwise.
            boolean onIcon = rtl
                    ? x <= getPaddingLeft() + end.getBounds().width()
                    : x >= getWidth() - getPaddingRight() - end.getBounds().width();
            if (onIcon) {
                // Clearing fires the watcher, which hides the icon and reports the row as
                // incomplete.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
