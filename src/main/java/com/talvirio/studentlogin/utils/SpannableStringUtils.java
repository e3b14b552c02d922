/*
 * Makes a character range of a SpannableString clickable inside a TextView, with no underline and
 * a transparent highlight. Each tap goes to a listener and is reported to the Sensors Data click
 * tracker.
 */
package com.talvirio.studentlogin.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SpannableStringUtils {
    public static  void setClickableSpan(Context context, TextView view, SpannableString ss, int index1, int index2, View.OnClickListener listener){
        view.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        Clickable clickableSpan = new Clickable(listener);
        // index2 is exclusive, so indices 2 and 5 cover characters 2 to 4, and the span does not
        // grow when text is inserted at either edge.
        ss.setSpan(clickableSpan, index1, index2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not deliver taps to a ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static class Clickable extends ClickableSpan{

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener){
            mListener = listener;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if(mListener != null) {
                mListener.onClick(widget);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }
}
