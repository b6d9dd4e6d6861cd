package base.fragment.base.fragment.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from assets, resources and files, and makes scaled copies.
 */
public class BitmapUtils {

    /**
     * Decodes a file under assets, for example "face/common/12.png".
     */
    public static Bitmap getAssetBitmap(Context context, String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            // This gives null when the data is not an image.
            return BitmapFactory.decodeStream(in);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }

    public static Bitmap getResourceBitmap(Context context, int resId) {
        // This gives null when the resource can't be decoded as a bitmap.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Decodes an image file on the calling thread; null when the file is missing or not an image.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy scaled by the same factor in both directions, for example 0.5 halves the size.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        // For example, a 200 x 100 bitmap at 0.5 gives 100 x 50. Filtering is on for smoother
        // results.
        matrix.postScale(scale, scale);
        // At scale 1 the source bitmap itself may come back, so recycling the source would also
        // free the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy stretched to exactly width x height pixels.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // When the size already matches, the source itself may come back.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Frees the pixels; a null or already recycled bitmap is left alone.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
