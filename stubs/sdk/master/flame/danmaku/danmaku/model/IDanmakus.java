// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: a set of danmakus.
package master.flame.danmaku.danmaku.model;

/**
 * A set of danmakus.
 */
public interface IDanmakus {

    int size();
}
