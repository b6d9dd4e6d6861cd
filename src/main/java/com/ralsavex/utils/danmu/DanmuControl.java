package com.ralsavex.utils.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import base.fragment.base.fragment.util.BitmapUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

import master.flame.danmaku.a.s;
import master.flame.danmaku.a.v;
import master.flame.danmaku.danmaku.a.a;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.l;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.f;

import java.util.HashMap;

public class DanmuControl {
    Context context;
    private float textSize = 14.0f;
    private long lastTime;
    int avatarSize = 36;
    private int textPadding = 8;
    int horizontalPadding = 8;
    int cornerRadius = 25;
    float boxPadding = 6;
    private final int mode = 1;
    v danmakuView;
    private DanmakuContext danmakuContext;
    int userId = 2;

    public DanmuControl(Context context) {
        this.context = context;
        scaleDimensions();
        configureDanmaku();
    }

    private void scaleDimensions() {
        avatarSize = ScreenUtils.dp2px((float) avatarSize);
        textPadding = ScreenUtils.dp2px((float) textPadding);
        horizontalPadding = ScreenUtils.dp2px((float) horizontalPadding);
        cornerRadius = ScreenUtils.dp2px((float) cornerRadius);
        textSize = ScreenUtils.sp2px(textSize);
        boxPadding = ScreenUtils.sp2px(boxPadding);

    }

    private master.flame.danmaku.danmaku.model.android.c cacheStuffer = new master.flame.danmaku.danmaku.model.android.c() {

        @Override
        public void a(c danmaku) {
            // Drop spanned text so the avatar bitmap is released with the cache
            Object text = danmaku.b;
            if (text instanceof Spanned) {
                danmaku.b = "";
            }
        }

        @Override
        public void a(c danmaku, boolean fromWorkerThread) {

        }
    };


    private void configureDanmaku() {
        HashMap<Integer, Integer> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, 1);
        HashMap<Integer, Boolean> maximumLines = new HashMap<>();
        maximumLines.put(1, true);
        maximumLines.put(5, true);
        maximumLines.put(4, true);
        maximumLines.put(0, true);
        danmakuContext = DanmakuContext.a();
        danmakuContext.a(0, new float[0])
                .a(false).b(1.0f).a(1.2f)
                .a(new DanmuRenderer(this), cacheStuffer)
                .a(overlappingEnablePair)
                .b(maximumLines);
    }

    private void bindDanmakuView() {
        if (danmakuView != null) {
            danmakuView.setCallback(new s() {
                @Override
                public void a(e danmakus) {

                }

                @Override
                public void a(c danmaku) {

                }

                @Override
                public void a() {
                    danmakuView.c();
                }

                @Override
                public void b() {

                }
            });
        }
        if (danmakuView != null) {
            danmakuView.a(new a() {
                protected f createDanmakus() {
                    return new f();
                }

                @Override
                protected l b() {
                    return createDanmakus();
                }
            }, danmakuContext);
            danmakuView.a(true);
        }

    }

    public void pause() {
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDanmakuView(v danmakuView) {
        this.danmakuView = danmakuView;
        bindDanmakuView();
    }


    public void addDanmu2(final DanmuInfo danmu) {
        c danmaku = danmakuContext.t.a(1);
        danmaku.v = danmu.userId;
        danmaku.x = danmu.type.equals("Like");
        danmaku.l = textPadding;
        danmaku.m = 1;
        danmaku.u = true;
        // Show at once while the screen is quiet, else queue 2.2s after the previous one
        if (danmakuView.getCurrentVisibleDanmakus().a()<3 && lastTime < danmakuView.getCurrentTime()) {
            danmaku.a = danmakuView.getCurrentTime();
        }else {
            danmaku.a = lastTime+2200;
        }
        lastTime = danmaku.a;
        danmaku.j = textSize;
        LogUtils.debug("DanmuControl", "addDanmu() called with: danmu = [" + danmu.userId + "] -- mUserId=[" + userId + "]");
        danmaku.e = danmu.userId == userId ? 0xFF676767 : 0xFFFFEAEA;
        danmaku.h = 0;
        final c finalDanmaku = danmaku;
        Glide.with(context)
                .load(danmu.avatarUrl)
                .asBitmap()
                .transform(new Transformation[]{new CircleTransform(context)})
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        AvatarSpan span = new AvatarSpan(DanmuControl.this, context, BitmapUtils.scaleBitmap(resource, avatarSize, avatarSize));
                        SpannableStringBuilder spanStr = new SpannableStringBuilder("avatar");
                        spanStr.setSpan(span, 0, "avatar".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanStr.append(" ");
                        int start = spanStr.length();
                        spanStr.append(danmu.message);
                        int end = spanStr.length();
                        spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanStr.append("说: ");
                        spanStr.append(ChatFaceHelper.buildFaceTextWithWidget(context,danmu.userName));
                        spanStr.append(" ");
                        finalDanmaku.b = spanStr;
                        danmakuView.a(finalDanmaku);
                    }
                });
    }

    public void resume() {
        if (danmakuView != null && danmakuView.a() && danmakuView.b()) {
            danmakuView.e();
        }
    }

    public void release() {
        if (danmakuView != null) {
            danmakuView.f();
            danmakuView = null;
        }
    }
}
