package base.fragment.base.fragment.util;

import android.app.Activity;

/**
 * Window measurements of an activity.
 */
public class ActivityUtils {

    /**
     * The system status bar height in pixels, or 0 when the platform does not declare one.
     */
    public static int getStatusBarHeight(Activity activity) {
        // The name is looked up among the platform's resources; a result of 0 means no such
        // dimension exists.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
