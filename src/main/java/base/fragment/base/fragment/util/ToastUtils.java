/*
 * Shows toasts whose view is built by a shared ToastView, not the default toast layout. The last
 * toast is kept in a static field, so each new toast cancels the previous one and only the newest
 * stays on screen. Text from a resource id is looked up first; a missing id gives null text, and
 * then nothing is shown.
 */
package base.fragment.base.fragment.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.crash.NullCheck;

public final class ToastUtils {

    private static Toast toast;
    private static ToastView toastStyle;

    private static Context getAppContext() {
        return MyApplication.getContext();
    }

    public static void showResId(final int textId) {
        Context context = getAppContext();
        // Uses the application context from MyApplication, so it can be called without an
        // Activity.
        showWithDuration(context, getText(context, textId), Toast.LENGTH_SHORT);
    }

    public static void show(final Context context,
                            final int textId) {
        showWithDuration(context, getText(context, textId), Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(final Context context,
                                        final CharSequence text,
                                        final int duration) {
        // A null text is ignored and does not cancel the toast already on screen.
        if (NullCheck.isNotNull(text)) {
            if (toast != null)
                toast.cancel();
            makeToast(context, text, duration).show();
        }
    }

    public static void showText(CharSequence msg) {
        showWithDuration(getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    private static Toast makeToast(Context context,
                                   CharSequence text,
                                   int duration) {
        // The new toast is stored in the static field before it is returned, so the next call can
        // cancel it.
        toast = new Toast(context);
        View view = getStyle().createView(context, text);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    private static ToastView getStyle() {
        // The style is created on first use, so ToastView measures the screen at that point.
        if (toastStyle == null)
            toastStyle = new ToastView();
        return toastStyle;
    }

    private static CharSequence getText(Context context,
                                        int id) {
        Resources resources = context.getResources();
        CharSequence text = null;
        try {
            // A missing resource id makes getText return null instead of throwing, and
            // showWithDuration then shows nothing.
            text = resources.getText(id);
        } catch (Resources.NotFoundException nfe) {
            return null;
        }
        return text;
    }

}
