/*
 * Draws a column of 27 index labels against the right padding edge and turns touches on that
 * column into a selection. onTouchEvent maps each touch's y to a slot through indexAt, and select
 * stores the slot in selected, redraws and notifies the listener only when the slot changes.
 * Lifting or cancelling resets selected to -1. onDraw reads selected to highlight a label and
 * place the bubble. Drawing and hit testing share itemHeight, so a label's drawn slot and its
 * touch slot always match.
 */
package com.welravel.uicommon.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z (and #) index bar beside a list. Touching or sliding over a letter selects it,
 * draws it highlighted together with a bubble to its left, and reports it to the listener.
 */
public class WaveSideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    /**
     * The count of these labels sets how many equal slots the height is split into.
     */
    private static final String[] DEFAULT_INDEX_ITEMS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final String[] indexItems = DEFAULT_INDEX_ITEMS;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor = Color.parseColor("#666666");
    private final int selectedColor = Color.parseColor("#FF3300");
    /**
     * Width in pixels of the label column, 20dp, ending at the right padding edge; the bubble uses
     * the width left of it.
     */
    private final float barWidth;
    /**
     * Slot under the finger, or -1 while nothing is touched.
     */
    private int selected = -1;
    private OnSelectIndexItemListener listener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The column width uses density, while both text sizes use scaledDensity so they follow
        // the user's font scale.
        float density = getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setColor(selectedColor);
        bubbleTextPaint.setColor(Color.WHITE);
        bubbleTextPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        bubbleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float x = getWidth() - getPaddingRight() - barWidth / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset from a slot's top to a baseline that centres the text, with top negative: a 30px
        // slot with top -11 and bottom 3 gives (30 - 3 + 11) / 2 = 19.
        float baselineOffset = (itemHeight - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < indexItems.length; i++) {
            boolean isSelected = i == selected;
            textPaint.setColor(isSelected ? selectedColor : textColor);
            textPaint.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(indexItems[i], x, getPaddingTop() + itemHeight * i + baselineOffset, textPaint);
        }
        if (selected >= 0) {
            // The bubble sits left of the bar, level with the selected letter.
            float radius = Math.min(bubbleTextPaint.getTextSize(), (getWidth() - barWidth) / 2f);
            // The radius is the bubble text size capped at half the width left of the column, e.g.
            // 72px in a 300px view with a 60px column caps at 120, so 72 is used.
            if (radius > 0) {
                float cy = getPaddingTop() + itemHeight * selected + itemHeight / 2f;
                float cx = getWidth() - getPaddingRight() - barWidth - radius;
                canvas.drawCircle(cx, cy, radius, bubblePaint);
                Paint.FontMetrics bfm = bubbleTextPaint.getFontMetrics();
                canvas.drawText(indexItems[selected], cx, cy - (bfm.bottom + bfm.top) / 2f, bubbleTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the letters themselves start a selection.
                if (event.getX() < getWidth() - getPaddingRight() - barWidth) {
                    return false;
                }
                select(indexAt(event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves keep tracking outside the column, since x is not checked again and y is
                // clamped into the first or last slot.
                select(indexAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is not told when the selection clears.
                selected = -1;
                invalidate();
                if (action == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int index) {
        // Moves within one slot cause no redraw or callback, so the listener hears each letter
        // once per entry.
        if (index == selected) {
            return;
        }
        selected = index;
        invalidate();
        if (listener != null) {
            listener.onSelectIndexItem(indexItems[index]);
        }
    }

    private int indexAt(float y) {
        // With 20px slots and top padding 10, y = 75 gives (75 - 10) / 20 = 3.25, slot 3, "D".
        int index = (int) ((y - getPaddingTop()) / itemHeight());
        return Math.max(0, Math.min(indexItems.length - 1, index));
    }

    private float itemHeight() {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The floor of 1 keeps indexAt from dividing by zero before layout.
        return Math.max(1f, height / indexItems.length);
    }
}
