package com.welravel.base.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welravel.base.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers for texts, the keyboard and intents.
 */
public class Commons {

    /**
     * Titles longer than this many characters are cut by {@link #checkTitleLong(String)}.
     */
    private static final int TITLE_MAX_LENGTH = 12;

    /**
     * Characters refused by {@link #setEditTextInhibitInputSpeChat(EditText)}.
     */
    private static final Pattern SPECIAL_CHARS =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"_\\-]");

    /**
     * Colour of the clickable part set by {@link #setPartClickText}.
     */
    private static final int CLICK_TEXT_COLOR = Color.parseColor("#FF3300");

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            View target = focus != null ? focus : activity.getWindow().getDecorView();
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Whether a touch lands outside the focused EditText, i.e. the keyboard should be hidden.
     * False when the focused view is not an EditText.
     */
    public static boolean isHideInput(View v, MotionEvent ev) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        v.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();
        float x = ev.getX();
        float y = ev.getY();
        return !(x > left && x < right && y > top && y < bottom);
    }

    /**
     * True for null, "", white space only and the text "null".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Whether the text holds an emoji or another character outside the basic multilingual plane.
     */
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return codePoint > 0xFFFF                                  // emoji and other supplementary characters
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)     // miscellaneous symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)     // arrows and stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)     // variation selectors
                || codePoint == 0x200D                              // zero width joiner
                || codePoint == 0x20E3;                             // keycap
    }

    /**
     * Whether some activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Removes all notifications this app shows.
     */
    public static void clearNotification() {
        Context context = BaseApp.getApplication();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Adds a filter that drops punctuation and special characters typed into the field (letters,
     * digits, Chinese and spaces pass).
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (SPECIAL_CHARS.matcher(source.subSequence(start, end)).find()) {
                return SPECIAL_CHARS.matcher(source.subSequence(start, end)).replaceAll("");
            }
            return null;
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Formats the date with the pattern, e.g. ("yyyy-MM-dd") → "2012-07-01".
     */
    public static String getFormatDateTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Masks the middle four digits of a mobile number: "13812345678" → "138****5678". Shorter
     * texts are returned as they are.
     */
    public static String secretPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Whether the screen is in portrait.
     */
    public static boolean judgePortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Cuts a title longer than {@value #TITLE_MAX_LENGTH} characters and adds "...". Null gives "".
     */
    public static String checkTitleLong(String title) {
        if (title == null) {
            return "";
        }
        if (title.length() > TITLE_MAX_LENGTH) {
            return title.substring(0, TITLE_MAX_LENGTH) + "...";
        }
        return title;
    }

    /**
     * Makes the first occurrence of {@code clickPart} in the TextView's text clickable: it is
     * coloured, and a tap calls {@code listener.onClick(textView)}. Nothing changes when the text
     * does not contain it.
     */
    public static void setPartClickText(TextView textView, String clickPart, View.OnClickListener listener) {
        CharSequence text = textView.getText();
        int start = TextUtils.isEmpty(clickPart) ? -1 : text.toString().indexOf(clickPart);
        if (start < 0) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(textView);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(CLICK_TEXT_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, start + clickPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
