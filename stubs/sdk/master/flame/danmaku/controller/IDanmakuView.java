// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: the danmaku view's interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that shows danmakus (comments flying across the video) on their own clock.
 */
public interface IDanmakuView {

    boolean isPrepared();

    boolean isPaused();

    void start();

    void pause();

    void resume();

    void release();

    void enableDanmakuDrawingCache(boolean enable);

    void addDanmaku(BaseDanmaku danmaku);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    void setCallback(DrawHandler.Callback callback);

    /** The danmakus on screen now. */
    IDanmakus getCurrentVisibleDanmakus();

    /** Time on the view's clock, in ms since start(). */
    long getCurrentTime();
}
