/*
 * Debug output that runs only while GlobalFlags.enabled is true. Otherwise every call does
 * nothing.
 */
package base.fragment.base.fragment.util;

import android.util.Log;

import base.fragment.base.fragment.GlobalFlags;

public class LogUtils {
    /**
     * printException and printThrowable write the stack trace to standard error through
     * printStackTrace, not through a Log tag.
     */
    public static void printException(Exception e) {
        if (GlobalFlags.enabled)
            e.printStackTrace();
    }

    public static void verbose(String tag, String msg) {
        if (GlobalFlags.enabled)
            Log.v(tag, msg);
    }

    public static void printThrowable(Throwable e) {
        if (GlobalFlags.enabled)
            e.printStackTrace();
    }

    public static void debug(String tag, String msg) {
        if (GlobalFlags.enabled)
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (GlobalFlags.enabled)
            Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (GlobalFlags.enabled)
            Log.e(tag, msg);
    }
}
