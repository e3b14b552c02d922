package com.welravel.base.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the width of a text: a full-width character (e.g. Chinese) counts 2, any other 1. A text
 * longer than the cap is cut to fit and ends with "...", e.g. with 15 a 20-letter name shows its
 * first 12 letters and "...".
 */
public class TextViewLengthFilter implements InputFilter {

    private static final String ELLIPSIS = "...";

    private final int maxLength;

    public TextViewLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keptLength = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int room = maxLength - keptLength;
        if (length(source, start, end) <= room) {
            // Fits as it is.
            return null;
        }
        // Leaves room for the ellipsis.
        int budget = room - ELLIPSIS.length();
        int used = 0;
        int i = start;
        while (i < end) {
            int w = width(source.charAt(i));
            if (used + w > budget) {
                break;
            }
            used += w;
            i++;
        }
        if (budget < 0) {
            return "";
        }
        return source.subSequence(start, i) + ELLIPSIS;
    }

    private static int length(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            length += width(text.charAt(i));
        }
        return length;
    }

    private static int width(char c) {
        return c < 0x80 ? 1 : 2;
    }
}
