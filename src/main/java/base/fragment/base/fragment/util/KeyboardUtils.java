/*
 * Static helpers that hide or toggle the soft keyboard through the InputMethodManager system
 * service. Each one takes either an Activity or an EditText as the source of the window token.
 */
package base.fragment.base.fragment.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        final int flags = activity.getWindow().getAttributes().softInputMode;
        // Nothing is hidden when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or
        // when no view has focus. The focused view supplies the window token. HIDE_NOT_ALWAYS
        // leaves open a keyboard that was shown with SHOW_FORCED.
        if (flags != LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean hideSoftInputFromView(EditText editText) {
        WeakReference<EditText> editTextWeakReference = new WeakReference<EditText>(editText);
        // Returns what hideSoftInputFromWindow reports. The weak reference is read while the
        // editText parameter still holds the view, so get() returns that same view.
        return ((InputMethodManager) editTextWeakReference.get().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editTextWeakReference.get().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void toggleSoftInput(Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if it is hidden and hides it if it is showing. A showFlags value of 0
        // means no forced or implicit show.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
