/*
 * Measures and lays out a FlowLayout holding two fixed-size chips, then checks the measured width
 * and each chip's position.
 */
package com.talvirio.basebusiness.widget.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The report's option chips laid out in rows. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private static TextView chip(FlowLayout layout, String text) {
        TextView chip = new TextView(layout.getContext());
        chip.setText(text);
        // Every chip is 100 by 40 with a 10 px left margin.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(100, 40);
        lp.leftMargin = 10;
        layout.addView(chip, lp);
        return chip;
    }

    @Test
    public void aSingleRowMeasuredAtMostPlacesItsChipsSideBySide() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        TextView first = chip(layout, "构图");
        TextView second = chip(layout, "色彩");

        // AT_MOST lets the layout be narrower than 1000, and the height is left unspecified.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // The width wraps the content: 2 × (10 margin + 100 width) = 220.
        assertEquals(220, layout.getMeasuredWidth());
        assertEquals(10, first.getLeft());
        assertEquals(100, first.getWidth());
        // The second chip starts after the first chip's margin and width plus its own margin: 10 +
        // 100 + 10 = 120.
        assertEquals(120, second.getLeft());
        assertEquals(100, second.getWidth());
    }
}
