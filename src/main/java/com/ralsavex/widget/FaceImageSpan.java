package com.ralsavex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoticon image in chat text, centred on the middle of the text line instead of sitting on
 * its bottom. A face taller than the text makes the line taller by the same amount above and
 * below.
 */
public class FaceImageSpan extends ImageSpan {

    public FaceImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // Middle of the text relative to the baseline (negative is above it).
            int centerY = (textFm.ascent + textFm.descent) / 2;
            int half = rect.height() / 2;
            // The line grows only where the face sticks out. Text ascent -20 and descent 6 give
            // centerY -7; a 40 px face spans -27..13, so the ascent becomes -27 and the descent
            // 13.
            fm.ascent = Math.min(textFm.ascent, centerY - half);
            // height - half keeps an odd height whole: a 41 px face gets 20 px above the centre
            // and 21 px below.
            fm.descent = Math.max(textFm.descent, centerY + rect.height() - half);
            fm.top = Math.min(textFm.top, fm.ascent);
            fm.bottom = Math.max(textFm.bottom, fm.descent);
        }
        // The width is the right edge of the bounds, which matches the drawn width only when the
        // bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
        // Uses the same integer centring as getSize, so the face lands inside the space reserved
        // for it.
        int transY = y + (textFm.ascent + textFm.descent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
