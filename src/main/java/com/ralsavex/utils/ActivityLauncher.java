package com.ralsavex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dratatia.ralsavex.R;

/**
 * Starts and finishes screens. With anim set, a new screen slides in from the right and a
 * finished one slides out to the right; otherwise the system transition is used.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Starts cls with the given extras, which may be null.
     */
    public static void start(Context context, Class<?> cls, Bundle extras, boolean anim) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            // Leaving extras null starts cls with no extras at all.
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so for any other Context the anim
        // flag has no effect. It must follow startActivity to apply to that transition.
        if (anim && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The result comes back to activity.onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode, boolean anim) {
        activity.startActivityForResult(intent, requestCode);
        if (anim) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The result comes back to fragment.onActivityResult with requestCode.
     */
    public static void startForResult(Fragment fragment, Intent intent, int requestCode, boolean anim) {
        fragment.startActivityForResult(intent, requestCode);
        if (anim) {
            // Call this only while the fragment is attached, because getActivity() is null
            // otherwise.
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Finishes activity; a result set before this call is delivered as usual.
     */
    public static void finish(Activity activity, boolean anim) {
        activity.finish();
        if (anim) {
            // The platform's own slide animations run the reverse way, so the finished screen
            // leaves to the right.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
