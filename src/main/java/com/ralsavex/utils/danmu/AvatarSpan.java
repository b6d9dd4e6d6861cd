/*
 * An image span that draws a bitmap inline and centres it vertically in the line box. It also
 * reports line metrics sized to the bitmap, so the line height follows the image.
 */
package com.ralsavex.utils.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AvatarSpan extends ImageSpan {
    final DanmuControl control;
    public AvatarSpan(DanmuControl control, Context context, Bitmap b) {
        super(context, b);
        this.control = control;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // The drawable is centred in the line: top 0, bottom 40 and a drawable bottom of 20 give
        // transY = (40 - 20) / 2 + 0 = 10.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // fm is null when the layout only asks for the width, so the metrics are changed only when
        // they are requested.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Center the image on the text line, shifted up by a quarter of the font height
            fm.ascent = -(fontHeight / 4 + drHeight / 2);
            fm.top = fm.ascent;
            // With fontHeight 40 and drHeight 24, ascent is -(10 + 12) = -22 and bottom is 12 - 10
            // = 2, so the line spans exactly the image height of 24.
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = fm.bottom;
        }
        // The span's width is the drawable's right bound.
        return rect.right;
    }
}
