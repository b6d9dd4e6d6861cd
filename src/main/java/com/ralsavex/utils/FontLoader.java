package com.ralsavex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The icon font (Font Awesome, read from assets once) that draws the arrow and button glyphs such
 * as R.string.fa_angle_right.
 */
public final class FontLoader {

    private static final String ICON_FONT = "fontawesome-webfont.ttf";

    private static Typeface typeface;

    private FontLoader() {
    }

    public static Typeface getTypeface(Context context) {
        // The font is loaded from the application's assets on the first call and reused for the
        // rest of the process.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ICON_FONT);
        }
        return typeface;
    }

    public static void applyFont(Context context, TextView... views) {
        // With no views passed, the font is still loaded but nothing else happens.
        Typeface font = getTypeface(context);
        for (TextView view : views) {
            view.setTypeface(font);
        }
    }
}
