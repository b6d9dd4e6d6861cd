/*
 * Builds Universal Image Loader display options for chat-room pictures and round avatars. The two
 * factories share one configuration and differ only in the drawable shown while loading, for an
 * empty URI and on failure. Both cache in memory and on disk, honour EXIF orientation and stretch
 * the image to the exact view size, and each call builds a new options object.
 */
package com.ralsavex.model;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dratatia.ralsavex.R;

public class ImageOptions {

    public static DisplayImageOptions liveChatOptions(){
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.liveroom_chat_zui)
                .showImageForEmptyUri(R.drawable.liveroom_chat_zui)
                .showImageOnFail(R.drawable.liveroom_chat_zui)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                //长宽拉伸到图片框一样大
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100)).build();
    }

    public static DisplayImageOptions avatarOptions(){
        return new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_avatar_round)
                .showImageForEmptyUri(R.drawable.default_avatar_round)
                .showImageOnFail(R.drawable.default_avatar_round)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        //长宽拉伸到图片框一样大
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(100)).build();
    }

}
