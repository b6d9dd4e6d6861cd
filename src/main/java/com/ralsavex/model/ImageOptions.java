package com.ralsavex.model;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.b.b;
import com.dratatia.ralsavex.R;

public class ImageOptions {

    /**
     * The same drawable is used for all three placeholder images.
     */
    public static DisplayImageOptions liveChatOptions(){
        return new DisplayImageOptions.Builder()
                .a(R.drawable.liveroom_chat_zui)
                .b(R.drawable.liveroom_chat_zui)
                .c(R.drawable.liveroom_chat_zui)
                .b(true).c(true).d(true)
                //长宽拉伸到图片框一样大
                .a(ImageScaleType.EXACTLY_STRETCHED)
                .a(Bitmap.Config.RGB_565)
                .a(true).a(new b(100)).a();
    }

    /**
     * Same settings as liveChatOptions, with the round default avatar as placeholder.
     */
    public static DisplayImageOptions avatarOptions(){
        return new DisplayImageOptions.Builder()
        .a(R.drawable.default_avatar_round)
                .b(R.drawable.default_avatar_round)
                .c(R.drawable.default_avatar_round)
                .b(true).c(true).d(true)
                        //长宽拉伸到图片框一样大
                .a(ImageScaleType.EXACTLY_STRETCHED)
                .a(Bitmap.Config.RGB_565)
                .a(true).a(new b(100)).a();
    }

}
