// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: the source of a view's first
// danmakus.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Gives the danmakus a view starts with. The app's parser gives none; the stand-in view starts
 * empty and does not ask.
 */
public abstract class BaseDanmakuParser {

    public BaseDanmakuParser() {
    }

    protected abstract IDanmakus parse();
}
