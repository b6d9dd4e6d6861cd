// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: the display settings of a
// danmaku view.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

/**
 * Display settings and the danmaku factory. The stand-in view draws every danmaku the same plain
 * way, so the settings are taken and not used.
 */
public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        return this;
    }

    /** Most lines per danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        return this;
    }

    /** Per danmaku type, whether danmakus may not overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) {
        return this;
    }
}
