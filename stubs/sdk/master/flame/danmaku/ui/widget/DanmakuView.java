// Stand-in for DanmakuFlameMaster 0.4.x, which no registry serves: a plain view that keeps the
// danmakus added to it and draws their text moving right to left, with no drawing engine.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Keeps the added danmakus and draws each one's text (spans included) crossing the view from right
 * to left in DURATION ms, starting at its time on the view's clock. Danmakus on screen at once
 * take the next line down. A danmaku that has crossed is dropped.
 */
public class DanmakuView extends View implements IDanmakuView {

    /** Time a danmaku takes to cross the view, in ms. */
    private static final long DURATION = 4000;

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    /** Uptime at time 0 of the view's clock. */
    private long startUptime;
    private long pauseUptime;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        startUptime = SystemClock.uptimeMillis();
        started = true;
        paused = false;
        invalidate();
    }

    @Override
    public void pause() {
        if (!paused) {
            paused = true;
            pauseUptime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void resume() {
        if (paused) {
            startUptime += SystemClock.uptimeMillis() - pauseUptime;
            paused = false;
            invalidate();
        }
    }

    @Override
    public void release() {
        danmakus.clear();
        prepared = false;
        started = false;
        paused = false;
        invalidate();
    }

    /** Nothing is cached: every frame draws the text again. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
        postInvalidate();
    }

    /** The view is ready at once; the callback hears prepared() before this returns. */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        // The parser and context are ignored here, while the real view loads its first danmakus
        // from the parser and draws by the context's settings.
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        long now = getCurrentTime();
        Danmakus visible = new Danmakus();
        for (BaseDanmaku danmaku : danmakus) {
            if (isOnScreen(danmaku, now)) {
                visible.addItem(danmaku);
            }
        }
        return visible;
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pauseUptime : SystemClock.uptimeMillis()) - startUptime;
    }

    private static boolean isOnScreen(BaseDanmaku danmaku, long now) {
        return danmaku.time <= now && now < danmaku.time + DURATION;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        float top = 0;
        Iterator<BaseDanmaku> it = danmakus.iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            if (danmaku.time + DURATION <= now) {
                it.remove();
                continue;
            }
            if (danmaku.time > now) {
                continue;
            }
            paint.setTextSize(danmaku.textSize);
            paint.setColor(danmaku.textColor);
            int textWidth = (int) Math.ceil(Layout.getDesiredWidth(danmaku.text, paint));
            StaticLayout layout = new StaticLayout(danmaku.text, paint, Math.max(textWidth, 1),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            danmaku.paintWidth = textWidth + 2 * danmaku.padding;
            danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
            if (top + danmaku.paintHeight > getHeight()) {
                top = 0;
            }
            float left = getWidth() - (getWidth() + danmaku.paintWidth) * (now - danmaku.time) / DURATION;
            canvas.save();
            canvas.translate(left + danmaku.padding, top + danmaku.padding);
            layout.draw(canvas);
            canvas.restore();
            top += danmaku.paintHeight;
        }
        if (!paused && !danmakus.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
