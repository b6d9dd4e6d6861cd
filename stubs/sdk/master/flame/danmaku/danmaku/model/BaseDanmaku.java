// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: one danmaku and its look.
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku: when it shows (time, on the view's clock), its text and its look. paintWidth and
 * paintHeight are set when it is measured.
 */
public class BaseDanmaku {
    public long time;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize;
    public int padding;
    public byte priority;
    public float paintWidth;
    public float paintHeight;
    public boolean isLive;
    public int userId;
    public boolean isGuest;
}
