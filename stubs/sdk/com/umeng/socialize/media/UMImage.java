// Stand-in for the Umeng share SDK, which no registry serves: the image attached to a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Share image, given as a URL or as a bitmap. Nothing is shared from here, so nothing is kept.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
