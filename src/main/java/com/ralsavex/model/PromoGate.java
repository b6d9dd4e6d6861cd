package com.ralsavex.model;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.PrefsUtils;

/**
 * Whether the LeTV data-pack promotion still waits for this user; it ends once the pack is taken
 * or sold out, and stays ended (a pref).
 */
public class PromoGate {

    private static final PromoGate INSTANCE = new PromoGate();

    private static final String KEY_REGISTER_PENDING = "promo_register_pending";

    public static PromoGate getInstance() {
        return INSTANCE;
    }

    public boolean isRegisterPending() {
        // The default is true, so a fresh install or cleared preferences treats the promotion as
        // still pending.
        return (Boolean) PrefsUtils.get(MyApplication.getContext(), KEY_REGISTER_PENDING, true);
    }

    public void clearRegister() {
        // Nothing in this class sets the flag back to true.
        PrefsUtils.put(MyApplication.getContext(), KEY_REGISTER_PENDING, false);
    }
}
