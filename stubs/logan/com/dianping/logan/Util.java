// Stand-in for Logan's Util (Meituan-Dianping Logan): the day name of a log file.
package com.dianping.logan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    /** The day of the timestamp as "yyyy-MM-dd", the name of that day's log file. */
    public static String getDateStr(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
