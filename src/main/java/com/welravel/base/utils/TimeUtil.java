/*
 * Formats durations and timestamps as display strings, parses date text back to epoch
 * milliseconds, and fetches a server's clock time. Duration methods split a millisecond or second
 * count into day, hour, minute and second fields by integer division and remainder, so any
 * fraction of a second is dropped. Date methods build a new SimpleDateFormat on each call, so they
 * read the default locale and time zone and share no state. getNetTime is the only asynchronous
 * method and returns its result through OnCallBalck.
 */
package com.welravel.base.utils;

import android.content.Context;

import com.talvirio.utils.R;

import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 格式化时间间隔的工具类
 *
 */

public class TimeUtil {
    /**
     * Unit factors used by the duration methods; the MILLI constants still fit in an int.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = 3600;
    public static final int SECONDS_PER_DAY = 86400;
    public static final int MILLI_PER_SECOND = 1000;
    public static final int MILLI_PER_MINUTE = 60000;
    public static final int MILLI_PER_HOUR = 3600000;
    public static final int MINUTES_PER_HOUR = 60;

    /**
     * 计算时间间隔
     *
     * @param context    上下文
     * @param planingEnd 时长（毫秒）
     */
    public static String formatDuration(Context context, long planingEnd) {
        // Sub-second time is dropped here, so 999 ms becomes 0 and returns the under-way text.
        planingEnd /= MILLI_PER_SECOND;
        if (planingEnd <= 0) {
            return context.getString(R.string.text_under_way);
        }
        // Worked example: 90061000 ms is 90061 s, which gives 1 day, 1 hour and 1 minute; the
        // leftover 1 second is never shown.
        long minutes = planingEnd % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
        long hours = planingEnd % SECONDS_PER_DAY / SECONDS_PER_HOUR;
        long day = planingEnd / SECONDS_PER_DAY;
        StringBuffer duration = new StringBuffer();
        // Each unit is appended only when it is non-zero, so 2 days and 5 minutes prints with no
        // hour part.
        if (day > 0) {
            duration.append(day + context.getString(R.string.text_day_1));
        }
        if (hours > 0) {
            duration.append(hours + context.getString(R.string.text_hour));
        }
        if (minutes > 0) {
            duration.append(minutes + context.getString(R.string.text_minute));
        }
        // Input of at least 1 s but under 60 s has every field at zero and also falls back to the
        // under-way text.
        if (duration.toString().isEmpty()) {
            return context.getString(R.string.text_under_way);
        } else {
            return duration.toString();
        }
    }

    /**
     * Converts milliseconds to "mm:ss" with minutes not wrapped into hours: 125000 ms gives
     * "02:05" and 3725000 ms gives "62:05"; zero, negative or sub-second input gives "00:00".
     */
    public static String format2MS(long millisecond) {
        millisecond /= MILLI_PER_SECOND;
        if (millisecond <= 0) {
            return "00:00";
        }
        long seconds = millisecond % 60;
        long mins = millisecond / 60;

        return String.format("%02d:%02d", mins, seconds);
    }

    /**
     * 将秒换成s格式
     */
    public static String format2MS2(long seconds) {
        // Zero and negative counts are both shown as "0s".
        if (seconds <= 0) {
            return "0s";
        }
        return seconds + "s";
    }

    /**
     * Reads the Date response header of a fixed web address and passes it to the callback in epoch
     * milliseconds; per URLConnection, getDate returns 0 when the header is absent.
     */
    public static void getNetTime(OnCallBalck balck) {
        // The request runs inside the task given to ThreadUtils.doOnIOThread, so the callback
        // fires from that task and not before this method returns.
        ThreadUtils.doOnIOThread(() -> {
            try {
                URL url = new URL("http://www.baidu.com");//取得资源对象
                URLConnection uc = url.openConnection();//生成连接对象
                uc.connect(); //发出连接
                long ld = uc.getDate(); //取得网站日期时间
                if (balck != null) {
                    balck.onTime(ld);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public interface OnCallBalck {
        void onTime(long time);
    }

    /**
     * Clock form of millisToString, such as "1:05:30".
     */
    public static String millisToString(long millis) {
        return millisToString(millis, false);
    }

    /**
     * Worked example: -3725 gives secs 5, minsTotal 62, mins 2 and hours 1, so the result is
     * "-1:02:05"; under an hour the hour part is left out, as in "2:05".
     */
    public static String secondToString(int seconds) {
        boolean negative = seconds < 0;
        int secsPositive = Math.abs(seconds);
        int secs = secsPositive % 60;
        int minsTotal = secsPositive / 60;
        int mins = minsTotal % 60;
        int hours = minsTotal / 60;

        // A US-locale format with pattern "00" pads each field to two ASCII digits whatever the
        // device locale.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");

        return hours > 0 ?
                (negative ? "-" : "") + hours + ":" + format.format(mins) + ":" + format.format(secs)
                : (negative ? "-" : "") + mins + ":" + format.format(secs);
    }

    /**
     * Formats a millisecond duration as a human-readable string.
     *
     * @param shorter        If true, use the brief form (e.g. "1h05min", "5min", "30s")
     *                       instead of the clock form (e.g. "1:05:30").
     */
    static String millisToString(long millis, boolean shorter) {
        boolean negative = millis < 0;
        millis = Math.abs(millis);

        // The sign is removed first so the remainders below are never negative; the sign is added
        // back only as a "-" prefix.
        millis /= 1000;
        int seconds = (int) (millis % 60);
        millis /= 60;
        int minutes = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        // Brief form, example: 3900000 ms is 1 h 5 min 0 s and gives "1h05min", and the clock form
        // gives "1:05:00"; the brief form shows only its largest non-zero unit and drops any
        // smaller units below minutes.
        if (shorter) {
            if (hours > 0) {
                return (negative ? "-" : "") + hours + "h" + format.format(minutes) + "min";
            } else if (minutes > 0) {
                return (negative ? "-" : "") + minutes + "min";
            } else {
                return (negative ? "-" : "") + seconds + "s";
            }
        } else {
            return hours > 0 ?
                    (negative ? "-" : "") + hours + ":" + format.format(minutes) + ":" + format.format(seconds) :
                    (negative ? "-" : "") + minutes + ":" + format.format(seconds);
        }
    }

    /**
     * Takes milliseconds in an int, so the longest input is about 24.8 days.
     */
    public static String toTime(int time) {
        return toTimeBySecond(time / 1000);
    }

    /**
     * Worked example: 3725 s gives minute 62, which splits into hour 1 and minute 2, then second
     * 5, giving "01:02:05"; 125 s stays under an hour and gives "02:05".
     */
    public static String toTimeBySecond(int time) {

        int minute = time / 60;
        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute %= 60;
        }
        int second = time % 60;
        return hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
    }

    public static String getTime(long time) {
        // Month/day and 24-hour clock in the default time zone, with no year.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String getNow(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String getTimestampStr() {
        return Long.toString(System.currentTimeMillis());
    }

    public static String getPathByTime(long time) {
        // The slash makes the result a two-level path: year-month as the folder and day as the
        // name inside it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM/dd");
        Date date = new Date(time);
        return format.format(date);
    }

    public static String obtainTimes(long time) {
        // The value is read as a date, so this prints the minute, second and millisecond fields of
        // that wall-clock time in the default zone.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss:SSS");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 将毫秒转成时分秒格式
     */
    public static String formatTime2HMS(long time) {
        // Hours are not wrapped into days: 90000000 ms gives "25:00:00", and 3725000 ms gives
        // "01:02:05".
        time /= 1000;
        long second, minute, hour;
        minute = time / 60;
        hour = minute / 60;
        minute %= 60;
        second = time % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 将毫秒时间戳转成时:分格式
     */
    public static String formatTime2HM(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 将毫秒数转成时:分:秒格式
     */
    public static String format2HHmmss(long ms) {
        // Zero or negative input returns two fields, while positive input always returns three
        // fields.
        if (ms <= 0) {
            return "00:00";
        }
        long hours = ms / (60 * 60 * 1000);

        // Worked example: 3725000 ms gives hours 1, then (3725000 - 3600000) / 60000 = 2 minutes,
        // then (125000 - 120000) / 1000 = 5 seconds, giving "01:02:05".
        long minutes = (ms - (hours * 60 * 60 * 1000)) / (60 * 1000);
        long seconds = (ms - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String format(long time, String format) {
        // The pattern comes from the caller; a malformed pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * The text is read in the default time zone, and the result is epoch milliseconds. Text that
     * does not match the format gives 0.
     */
    public static long timeToLong(String time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }
}
