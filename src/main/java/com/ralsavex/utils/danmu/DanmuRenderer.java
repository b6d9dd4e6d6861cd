/*
 * Customizes how the danmaku library draws each item: a rounded translucent box behind the text
 * whose shade depends on the sender, and no text outline. Padding, corner radius and the current
 * user's id are read from the shared DanmuControl on every draw. Measuring is left to the
 * spanned-text stuffer.
 */
package com.ralsavex.utils.danmu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

class DanmuRenderer extends SpannedCacheStuffer {
    /**
     * One Paint is reused for every item, and its colour is set again on each draw.
     */
    final Paint paint = new Paint();
    final DanmuControl control;

    DanmuRenderer(DanmuControl control) {
        this.control = control;
    }

    // Rounded background box: light for user 1 or the current user (unless liked), dark otherwise
    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        paint.setAntiAlias(true);
        // Non-guest items from user 1, or from the current user with a nonzero id, get translucent
        // white; all others get translucent black.
        if (!danmaku.isGuest && danmaku.userId == 1) {
            paint.setColor(0x80FFFFFF);
        } else if (!danmaku.isGuest && danmaku.userId == control.userId && danmaku.userId != 0) {
            paint.setColor(0x80FFFFFF);
        } else {
            paint.setColor(0x80000000);
        }
        // With left 0, paintWidth 200, horizontalPadding 4 and boxPadding 10, the box spans x from
        // 4 to 206.
        canvas.drawRoundRect(new RectF(left + control.horizontalPadding, top + control.horizontalPadding,
                        left + danmaku.paintWidth - control.horizontalPadding + control.boxPadding,
                        top + danmaku.paintHeight - control.horizontalPadding),
                control.cornerRadius, control.cornerRadius, paint);
    }

    /**
     * Left empty so no outline is drawn around the text.
     */
    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void measure(BaseDanmaku item, TextPaint paint, boolean hasBorder) {
        super.measure(item, paint, hasBorder);
    }
}
