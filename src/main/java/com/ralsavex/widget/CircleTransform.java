/*
 * Glide bitmap transformation that crops the centred square of the source and paints it as an
 * anti-aliased circle. The square's side is the shorter source dimension. A shader offset selects
 * the centred region, and the result bitmap is taken from Glide's pool when one is available.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class CircleTransform implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public CircleTransform(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CircleTransform(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // The square's side is the shorter dimension; for example, a 200x120 source gives 120.
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets centre the crop: 200x120 gives x = (200-120)/2 = 40 and y = 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        // A pooled bitmap of the exact size and config is reused; if there is none, a new one is
        // allocated.
        Bitmap squared = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader is shifted by (-x, -y) so the square's top-left lands at the canvas origin; a
        // square source needs no shift.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The circle touches all four edges of the square, with its centre and radius both at
        // size/2.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Wrapping the bitmap with the pool lets Glide return it to that pool once it is released.
        return BitmapResource.obtain(squared, bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this id as part of the cache key for results made by this transformation.
        return "CropCircleTransformation()";
    }
}
