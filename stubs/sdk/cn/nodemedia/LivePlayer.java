// Stand-in for the NodeMedia player SDK, which no registry serves: it plays nothing, and reports
// the player states the screens wait for (connecting, connected, stopped) to the delegate.
package cn.nodemedia;

import android.content.Context;
import android.view.SurfaceView;

/**
 * RTMP player, all static. startPlay reports 1000 (connecting) then 1001 (connected, playing);
 * stopPlay reports 1004 (stopped) when a stream was playing. Events go to the delegate on the
 * calling thread; no video is drawn.
 */
public final class LivePlayer {

    /** Receives the player's state events. */
    public interface LivePlayerDelegate {
        void onEventCallback(int event, String msg);
    }

    private static LivePlayerDelegate delegate;
    private static boolean playing;

    private LivePlayer() {
    }

    public static void init(Context context) {
    }

    /** Null stops the events. */
    public static void setDelegate(LivePlayerDelegate playerDelegate) {
        delegate = playerDelegate;
    }

    /** The view the video would be drawn in; null detaches it. */
    public static void setUIVIew(SurfaceView view) {
    }

    public static void setBufferTime(int bufferTime) {
    }

    public static void setMaxBufferTime(int maxBufferTime) {
    }

    /**
     * Any url, even an empty one, reaches connected at once here; the real player waits for the
     * stream.
     */
    public static void startPlay(String url) {
        playing = true;
        report(1000, "Connecting");
        report(1001, "Connected");
    }

    public static void stopPlay() {
        if (playing) {
            playing = false;
            report(1004, "Stopped");
        }
    }

    private static void report(int event, String msg) {
        if (delegate != null) {
            delegate.onEventCallback(event, msg);
        }
    }
}
