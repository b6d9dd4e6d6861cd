/*
 * Reports whether the app lacks any of a set of runtime permissions, checked through
 * ContextCompat.
 */
package base.fragment.base.fragment.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        // Keeps the application context rather than the one passed in, so the checker does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * Stops at the first permission that is denied and returns true. It returns false when every
     * permission is granted, and also when no permissions are passed.
     */
    public boolean lacksAny(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) return true;
        }
        return false;
    }
}
