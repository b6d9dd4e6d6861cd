// Stand-in for the NodeMedia publisher SDK, which no registry serves: it opens no camera and sends
// no stream, and reports the publish states the screens wait for (publishing, started, stopped) to
// the delegate.
package cn.nodemedia;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Camera preview and RTMP publisher, all static. startPublish reports 2000 (publishing) then 2001
 * (started); stopPublish reports 2004 (stopped) when publishing was on. Events go to the delegate on
 * the calling thread. Camera, microphone and flash calls change nothing.
 */
public final class LivePublisher {

    /** Receives the publisher's state events. */
    public interface LivePublishDelegate {
        void onEventCallback(int event, String msg);
    }

    private static LivePublishDelegate delegate;
    private static boolean publishing;

    private LivePublisher() {
    }

    public static void init(Context context) {
    }

    /** Null stops the events. */
    public static void setDelegate(LivePublishDelegate publishDelegate) {
        delegate = publishDelegate;
    }

    public static void setAudioParam(int sampleRate, int channels) {
    }

    public static void setVideoParam(int width, int height, int fps, int bitrate, int profile) {
    }

    public static void setDenoiseEnable(boolean enable) {
    }

    public static void startPreview(SurfaceView view, int rotation, int cameraId) {
    }

    public static void stopPreview() {
    }

    public static void switchCamera() {
    }

    /**
     * Returns -1 when the flash could not be set, 0 when it is now off and 1 when it is now on.
     * There is no camera here to refuse, so it answers the state asked for.
     */
    public static int setFlashEnable(boolean enable) {
        return enable ? 1 : 0;
    }

    /**
     * Any url reaches started at once here, and no server is contacted; the real publisher reports
     * 2001 only after connecting.
     */
    public static void startPublish(String url) {
        publishing = true;
        report(2000, "Publishing");
        report(2001, "Started");
    }

    public static void stopPublish() {
        if (publishing) {
            publishing = false;
            report(2004, "Stopped");
        }
    }

    public static void setMicEnable(boolean enable) {
    }

    public static void setCamEnable(boolean enable) {
    }

    public static void setVideoOrientation(int orientation) {
    }

    private static void report(int event, String msg) {
        if (delegate != null) {
            delegate.onEventCallback(event, msg);
        }
    }
}
