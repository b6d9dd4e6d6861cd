package com.ralsavex.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import cn.nodemedia.LivePlayer;

/**
 * Plays an RTMP stream into a SurfaceView with the NodeMedia player and passes its events to a
 * PlayerListener on the main thread.
 */
public class LivePlayerController implements LivePlayer.LivePlayerDelegate {

    /**
     * The NodeMedia LivePlayer is driven through static calls, so it is one player for the whole
     * process. Only the controller that last called initPlayer receives its events.
     */
    private final Context context;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerListener listener;

    public LivePlayerController(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    /**
     * Buffers 100 ms before playing and at most 1000 ms, as the live rooms do.
     */
    public void initPlayer() {
        LivePlayer.init(context);
        LivePlayer.setDelegate(this);
        LivePlayer.setUIVIew(surfaceView);
        LivePlayer.setBufferTime(100);
        LivePlayer.setMaxBufferTime(1000);
    }

    public void play(String rtmpUrl) {
        LivePlayer.startPlay(rtmpUrl);
    }

    public void stop() {
        LivePlayer.stopPlay();
    }

    /**
     * Stops playing and detaches the player from this controller and its view.
     */
    public void release() {
        // Stop comes first so that no new events arrive while the delegate and view are being
        // detached.
        LivePlayer.stopPlay();
        LivePlayer.setDelegate(null);
        LivePlayer.setUIVIew(null);
        listener = null;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * The player calls this on its own thread.
     */
    @Override
    public void onEventCallback(final int event, String msg) {
        // Events are posted rather than delivered directly so that listeners may touch views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the post because release can clear the listener after an
                // event was queued and before it runs.
                if (listener != null) {
                    listener.onStateChanged(event);
                }
            }
        });
    }
}
