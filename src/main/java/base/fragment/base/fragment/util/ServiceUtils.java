package base.fragment.base.fragment.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Queries about the app's running services.
 */
public class ServiceUtils {

    /**
     * Whether a service with this fully qualified class name is running.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. Newer Android versions list only this app's own
        // services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // This must be an exact match with the fully qualified name.
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
