package com.ralsavex.model;

/**
 * Told on the main thread about player events: 1000 connecting or buffering, 1001 playing, 1002
 * and above stopped or failed (the NodeMedia event codes).
 */
public interface PlayerListener {
    /**
     * state is the raw event code, passed on from the player unchanged.
     */
    void onStateChanged(int state);
}
