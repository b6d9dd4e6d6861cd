/*
 * Converts dp and sp to pixels and reports screen measurements. Most methods get their context
 * from MyApplication.getContext(), so the application context must be available before they are
 * called. The screen size is measured once and cached in screenSize. After that first call,
 * getScreenWidth and getScreenHeight keep the same values, even after a rotation.
 */
package base.fragment.base.fragment.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import base.fragment.base.fragment.MyApplication;

public final class ScreenUtils {

    private static Point screenSize;

    public static float getDimen(int id) {
        return getAppContext().getResources().getDimension(id);
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    public static int dp2px(float dp) {
        Resources resources = getAppContext().getResources();
        float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Works like dp2px, but takes the density from the given context instead of the
        // application context.
        return (int) (dip * scale + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        // Get the screen orientation:
        int orient = context.getResources().getConfiguration().orientation;

        // Any other orientation value, such as ORIENTATION_UNDEFINED, falls through to false.
        switch (orient) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // In landscape mode
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                // In portrait mode
                return false;
        }
        return false;
    }

    public static int getScreenHeight() {
        return getScreenSize().y;
    }

    public static int sp2px(float sp) {
        Resources resources = getAppContext().getResources();
        // scaledDensity includes the user's font size setting, so the same sp value gives more
        // pixels when larger text is chosen.
        float scale = resources.getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static float getHeightPixels() {
        // Read fresh from the display metrics on every call, unlike the cached getScreenHeight.
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    private static Context getAppContext() {
        return MyApplication.getContext();
    }

    /**
     * Display.getSize needs API 13, which the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getScreenSize() {
        if (screenSize == null) {
            WindowManager windowManager = (WindowManager) getAppContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);
        }
        return screenSize;
    }

}
