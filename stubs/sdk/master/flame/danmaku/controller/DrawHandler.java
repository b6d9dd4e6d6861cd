// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: holder of the view's callback
// interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Holds the callback interface of a danmaku view.
 */
public final class DrawHandler {

    private DrawHandler() {
    }

    /** Events of a danmaku view. The stand-in view calls only prepared(). */
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
