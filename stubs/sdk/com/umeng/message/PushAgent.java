// Stand-in for the Umeng push SDK, which no registry serves: the calls the settings screen makes,
// with no push service behind them.
package com.umeng.message;

import android.content.Context;

/**
 * Turns push notifications on or off. There is no push service here: the switch is only kept, so
 * that isEnabled() tells what the app last asked for (on until it asks otherwise).
 */
public class PushAgent {

    private static PushAgent instance;

    private boolean enabled = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
