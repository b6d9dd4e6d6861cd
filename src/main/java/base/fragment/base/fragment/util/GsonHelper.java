/*
 * Lazily created singleton that turns JSON text into an object of a given class with Gson.
 */
package base.fragment.base.fragment.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonHelper<T> {
    private static GsonHelper INSTANCE;

    private GsonHelper() {
    }

    public static GsonHelper getInstance() {
        if (INSTANCE == null)
            INSTANCE = new GsonHelper();
        return INSTANCE;
    }

    /**
     * A new Gson is built on each call. If parsing throws, the error is printed and null is
     * returned, so callers must check for null.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, (Type) classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

}
