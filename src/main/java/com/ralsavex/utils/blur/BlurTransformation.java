package com.ralsavex.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide transformation that blurs a picture: it is scaled down by sampling and then box-blurred
 * with radius, in pixels of the scaled picture. The result stays at the smaller size.
 */
public class BlurTransformation implements Transformation<Bitmap> {

    private final BitmapPool bitmapPool;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Example: a 400 × 300 picture with sampling 4 becomes 100 × 75. The result stays at that
        // size, and the view scales it up.
        int width = source.getWidth() / sampling;
        int height = source.getHeight() / sampling;

        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The scale makes the full-size source draw into the smaller bitmap. FILTER_BITMAP_FLAG
        // smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass blurs each row from pixels into rows: a line is width pixels 1 apart, and
        // lines start width apart.
        blurLines(pixels, rows, width, height, 1, width);
        // The second pass blurs each column from rows back into pixels: a line is height pixels
        // width apart, and lines start 1 apart.
        blurLines(rows, pixels, height, width, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // The bitmap is handed to Glide's pool through the resource, so it can be reused once
        // released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    /**
     * One pass of the box blur: every pixel becomes the mean of the radius pixels on either side
     * of it along the line, the edge pixel standing in for those beyond the edge. A line holds
     * length pixels step apart, and consecutive lines start lineStep apart.
     */
    private void blurLines(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        // Example: radius 2 gives a window of 5. At i = 0 the window reads indices 0, 0, 0, 1, 2,
        // so the edge pixel counts three times.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            // The first window is summed in full. After that, each step adds one pixel and drops
            // one, so the cost does not depend on the radius.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha in 0 to 255, because a signed shift would make it
                // negative for opaque pixels.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel sum stays at or below 255 × window, and dividing by window brings
                // it back into 0 to 255.
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Sliding from i to i + 1 adds the pixel at i + radius + 1 and drops the one at i
                // − radius, with both indices clamped to the line.
                int added = in[start + clamp(i + radius + 1, length) * step];
                int removed = in[start + clamp(i - radius, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : index >= length ? length - 1 : index;
    }

    @Override
    public String getId() {
        // Glide caches transformed images by this id. Instances with equal radius and sampling
        // therefore share cached results, so any new parameter must be added to the id.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
