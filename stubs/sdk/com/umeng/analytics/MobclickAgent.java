// Stand-in for the Umeng analytics SDK, which no registry serves: the calls the app makes, with no
// analytics service behind them.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and session tracking. Nothing is recorded or sent: there is no analytics service here.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /** A page (fragment or dialog) became visible. */
    public static void onPageStart(String pageName) {
    }

    /** A page (fragment or dialog) was left. */
    public static void onPageEnd(String pageName) {
    }

    /** Whether activities are tracked on their own (the app turns it off where it tracks pages). */
    public static void openActivityDurationTrack(boolean enabled) {
    }

    /** An activity came to the front. */
    public static void onResume(Context context) {
    }

    /** An activity went to the back. */
    public static void onPause(Context context) {
    }
}
