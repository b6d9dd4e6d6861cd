// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: measuring of danmakus whose
// text has spans (images, colours).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Measures the text with its spans, plus the padding on each side. Draws no background and no
 * stroke; subclasses draw them.
 */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        int width = (int) Math.ceil(Layout.getDesiredWidth(danmaku.text, paint));
        StaticLayout layout = new StaticLayout(danmaku.text, paint, Math.max(width, 1),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
                           Paint paint) {
    }
}
