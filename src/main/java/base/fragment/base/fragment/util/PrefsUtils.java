/*
 * Reads and writes single keys in the private preferences file "share_data". Writes go through
 * EditorCompat, so they use apply where it exists and commit otherwise.
 */
package base.fragment.base.fragment.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static void remove(Context context,
                              final String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // Removing a key that is absent leaves the file unchanged.
        EditorCompat.applyEditor(editor);
    }

    public static void put(Context context,
                           final String key,
                           final Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        // The value's runtime type picks the typed setter. Any other type is stored as its
        // toString. For example, the Double 1.5 is stored as the string "1.5" and must be read
        // back with a String default. A null value reaches value.toString() and throws
        // NullPointerException.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    public static Object get(Context context,
                             final String key,
                             final Object defaultValue) {
        // The type of defaultValue picks the getter, so it must match how the key was stored. A
        // mismatch, such as an Integer default for a key stored as a String, makes
        // SharedPreferences throw ClassCastException. The result is null when context is null, or
        // when the default is null or of another type, such as a Double.
        Object result = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            if (defaultValue instanceof String) {
                result = preferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                result = preferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                result = preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                result = preferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                result = preferences.getLong(key, (Long) defaultValue);
            }
        }
        return result;
    }

    public static boolean contains(Context context,
                                   String key) {
        // True for a key of any stored type.
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE).contains(key);
    }

}
