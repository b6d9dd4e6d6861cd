package base.fragment.base.fragment.util;

import android.content.Context;

/**
 * The app's colour skin.
 */
public class SkinUtils {

    private static final int DEFAULT_SKIN = 0;

    /**
     * The skin in use. Nothing in the app stores a skin choice, so this is always the default.
     */
    public static int getSkinColor(Context context) {
        // The context is not read.
        return DEFAULT_SKIN;
    }
}
