// Stand-in for the Umeng share SDK, which no registry serves: its global share settings.
package com.umeng.socialize;

import android.app.Dialog;

/**
 * Global share settings that the app sets before each share. The stand-in only keeps them.
 */
public class Config {

    /** Whether the share editor is shown before sharing. */
    public static boolean OpenEditor;

    /** Progress dialog for the share in progress. */
    public static Dialog dialog;

    private Config() {
    }
}
