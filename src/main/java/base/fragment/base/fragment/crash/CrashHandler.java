/*
 * Records each uncaught exception as a text file on external storage, then passes the exception on
 * to whatever default handler was installed before. init stores that previous handler and the
 * application context in static fields; uncaughtException reads both later, so init must run
 * before any crash it is meant to catch. saveCrashLog builds a header line and the stack trace,
 * and writeFile puts them into a file named from the crash time.
 */
package base.fragment.base.fragment.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import base.fragment.base.fragment.GlobalFlags;
import base.fragment.base.fragment.util.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The single handler object that init installs as the default; the private constructor keeps
     * this the only one.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static Context appContext;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private CrashHandler() {
    }

    /**
     * Installs the handler only while defaultHandler is still null. After a previous handler has
     * been captured, later calls change nothing, and the context they pass is ignored.
     */
    public static void init(Context context) {
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
            CrashHandler.appContext = context;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first and the exception is then handed on, so the previous handler
        // still does its usual crash handling once the file exists.
        saveCrashLog(ex);
        defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * FileWriter without the append flag replaces any existing file at fullPath. Any write error
     * is printed and swallowed, so a failed log never stops the crash from reaching the previous
     * handler.
     */
    private void writeFile(String msg, String fullPath) {
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(fullPath));
            bw.write(msg);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCrashLog(Throwable ex) {
        // When GlobalFlags.enabled is false, no file is written, and uncaughtException goes
        // straight on to the previous handler.
        if (!GlobalFlags.enabled) {
            return;
        }

        try {
            // Logs go into a "ralsavex/log" folder under the external storage root. The folder is
            // created further down if it is missing.
            final String filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator + "ralsavex" + File.separator + "log";
            final String time = dateFormat.format(new Date());
            final String version = String.valueOf(AppUtils.getVersion(appContext));
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            final String error = sw.toString();
            pw.close();
            // The header holds the device model, the OS release and the app version from AppUtils,
            // followed by a blank line and then the stack trace.
            String logStr = new StringBuilder().append("手机型号:  ")
                    .append(Build.MODEL).append("  系统版本:  ")
                    .append(Build.VERSION.RELEASE).append("  应用版本号  ")
                    .append(version).append("\n").append("\n").toString();
            CharSequence fileName = filePath + File.separator + time
                    + "_android_" + ".txt";
            // ':' is not allowed in file names
            String fullPath = fileName.toString().replace(":", "_");
            // Only the directory is created here. The file itself is created by FileWriter inside
            // writeFile.
            File file = new File(filePath);
            if (!file.exists())
                file.mkdirs();
            writeFile(logStr + error, fullPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
