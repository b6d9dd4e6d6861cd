/*
 * Date helpers built on SimpleDateFormat, with a new formatter made on every call. The formatting
 * methods all pass through format(long, String) with the default locale.
 */
package base.fragment.base.fragment.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    // 时间比较
    public static int compareTime(String start,
                                  String end) {
        // Both strings must match "yyyy-MM-dd HH:mm:ss". The result is 1 when start is later, -1
        // when it is earlier, and 0 when they are equal. It is also 0 when either string fails to
        // parse, because the exception is printed and ret keeps its initial value.
        int ret = 0;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date startTime = format.parse(start);
            Date endTime = format.parse(end);
            if (startTime.getTime() > endTime.getTime()) {
                ret = 1;
            } else if (startTime.getTime() < endTime.getTime()) {
                ret = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Get the current time.
     *
     * @return The current time is the number of milliseconds ( long type )
     * since January 1, 1970 midnight (12:00:00 am).
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(long millis,
                                String pattern) {
        // The pattern is applied in the device's default locale, so month or day names depend on
        // the user's settings.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = new Date(millis);
        return formatter.format(date);
    }

    public static String formatNow(String pattern) {
        return format(now(), pattern);
    }

    public static String nowDateTime() {
        // Uses the same pattern that compareTime parses, so its output can be passed to that
        // method.
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    public static String today() {
        return format(now(), "yyyy-MM-dd");
    }

}
