// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: the view clock handed to
// DrawHandler.Callback.updateTimer.
package master.flame.danmaku.danmaku.model;

/**
 * Clock of a danmaku view; the app only names the type.
 */
public class DanmakuTimer {
}
