/*
 * Maps live-player state codes to the visibility of the loading image. INVISIBLE is used rather
 * than GONE, so the image keeps its layout space and nothing shifts when it hides. Codes other
 * than 1000, 1001 and 1002 leave the image as it was.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.view.View;

import com.ralsavex.model.PlayerListener;

/**
 * Player state 1000 shows the loading image; 1001 and 1002 hide it.
 */
class NiuniuPlayerStateListener implements PlayerListener {
    final NiuNiuRoomActivity activity;

    NiuniuPlayerStateListener(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 1000:
                activity.nn_loading_iv.setVisibility(View.VISIBLE);
                return;
            case 1001:
                activity.nn_loading_iv.setVisibility(View.INVISIBLE);
                return;
            case 1002:
                activity.nn_loading_iv.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }
}
