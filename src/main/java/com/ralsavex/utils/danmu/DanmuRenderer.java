package com.ralsavex.utils.danmu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.android.p;
import master.flame.danmaku.danmaku.model.c;

class DanmuRenderer extends p {
    final Paint paint = new Paint();
    final DanmuControl control;

    DanmuRenderer(DanmuControl control) {
        this.control = control;
    }

    // Rounded background box: light for user 1 or the current user (unless liked), dark otherwise
    @Override
    public void a(c danmaku, Canvas canvas, float left, float top) {
        paint.setAntiAlias(true);
        if (!danmaku.x && danmaku.v == 1) {
            paint.setColor(0x80FFFFFF);
        } else if (!danmaku.x && danmaku.v == control.userId && danmaku.v != 0) {
            paint.setColor(0x80FFFFFF);
        } else {
            paint.setColor(0x80000000);
        }
        canvas.drawRoundRect(new RectF(left + control.horizontalPadding, top + control.horizontalPadding,
                        left + danmaku.n - control.horizontalPadding + control.boxPadding,
                        top + danmaku.o - control.horizontalPadding),
                control.cornerRadius, control.cornerRadius, paint);
    }

    @Override
    public void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void a(c item, TextPaint paint, boolean hasBorder) {
        super.a(item, paint, hasBorder);
    }
}
