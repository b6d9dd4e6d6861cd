// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: makes new danmakus.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Makes danmakus. The stand-in view moves every danmaku right to left, whatever its type.
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku();
    }
}
