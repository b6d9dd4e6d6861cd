package com.ralsavex.model;

/**
 * Whether the LeTV data-pack promotion still waits for this user; it ends once the pack is taken
 * or sold out.
 */
public class PromoGate {

    private static final PromoGate INSTANCE = new PromoGate();

    private boolean registerPending = true;

    public static PromoGate getInstance() {
        return INSTANCE;
    }

    public void clearRegister() {
        registerPending = false;
    }
}
