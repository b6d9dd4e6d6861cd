/*
 * Saves SharedPreferences edits asynchronously through apply when the Editor class has that
 * method, and falls back to the synchronous commit when it does not.
 */
package base.fragment.base.fragment.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class EditorCompat {

    /**
     * Looked up once, when the class loads. It stays null if Editor has no apply method.
     */
    private static final Method APPLY_METHOD = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException noMethodException) {
            // ignored
        }
        return null;
    }

    /**
     * After a successful reflective apply the method returns at once, so commit never runs as
     * well. commit runs only when APPLY_METHOD is null or when invoke throws one of the three
     * caught reflection exceptions.
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        try {
            if (APPLY_METHOD != null) {
                APPLY_METHOD.invoke(editor);
                return;
            }
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        editor.commit();
    }

}
