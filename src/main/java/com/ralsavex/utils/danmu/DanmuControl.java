/*
 * Drives a DanmakuFlameMaster view that shows live chat danmaku, each built from a round avatar,
 * the message and the sender's name. The constructor converts the dp and sp sizes to pixels and
 * builds one DanmakuContext with a custom renderer and cache proxy. setDanmakuView attaches a
 * view, prepares it with an empty parser and starts it once it is prepared. addDanmu2 sets a start
 * time, loads the avatar through Glide and adds the finished danmaku when that bitmap, or a
 * default one, arrives; release nulls the view so late loads drop theirs.
 */
package com.ralsavex.utils.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

import java.util.HashMap;

public class DanmuControl {
    Context context;
    private float textSize = 14.0f;
    /**
     * Start time, in view milliseconds, of the last danmaku scheduled by addDanmu2; when the
     * screen is busy, later ones are spaced from it.
     */
    private long lastTime;
    int avatarSize = 36;
    private int textPadding = 8;
    int horizontalPadding = 8;
    int cornerRadius = 25;
    float boxPadding = 6;
    private final int mode = 1;
    /**
     * Null until setDanmakuView is called and again after release.
     */
    IDanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * Compared with each sender's id to pick the text color; stays 2 until setUserId changes it.
     */
    int userId = 2;

    public DanmuControl(Context context) {
        this.context = context;
        // Sizes are converted to pixels first, so every later read sees pixel values; calling
        // scaleDimensions again would scale them a second time.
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

    private master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy cacheStuffer = new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // Drop spanned text so the avatar bitmap is released with the cache
            Object text = danmaku.text;
            if (text instanceof Spanned) {
                danmaku.text = "";
            }
        }

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }
    };


    private void configureDanmaku() {
        HashMap<Integer, Integer> overlappingEnablePair = new HashMap<>();
        // This map is passed to setMaximumLines, so danmaku of type 1, the type addDanmu2 creates,
        // use at most one line.
        overlappingEnablePair.put(1, 1);
        HashMap<Integer, Boolean> maximumLines = new HashMap<>();
        // This map is passed to preventOverlapping, turning it on for types 1, 5, 4 and 0.
        maximumLines.put(1, true);
        maximumLines.put(5, true);
        maximumLines.put(4, true);
        maximumLines.put(0, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(0, new float[0])
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.0f).setScaleTextSize(1.2f)
                .setCacheStuffer(new DanmuRenderer(this), cacheStuffer)
                .setMaximumLines(overlappingEnablePair)
                .preventOverlapping(maximumLines);
    }

    private void bindDanmakuView() {
        if (danmakuView != null) {
            // The callback is set before prepare so that prepared() can start playback as soon as
            // the view is ready.
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer danmakus) {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }

                @Override
                public void prepared() {
                    danmakuView.start();
                }

                @Override
                public void drawingFinished() {

                }
            });
        }
        if (danmakuView != null) {
            // The parser yields an empty Danmakus, so nothing is preloaded and every danmaku
            // enters through addDanmu2.
            danmakuView.prepare(new BaseDanmakuParser() {
                protected Danmakus createDanmakus() {
                    return new Danmakus();
                }

                @Override
                protected IDanmakus parse() {
                    return createDanmakus();
                }
            }, danmakuContext);
            danmakuView.enableDanmakuDrawingCache(true);
        }

    }

    public void pause() {
        // Pausing is skipped before prepare has finished or after release.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        // Must run before addDanmu2, which queries the view for its time and visible danmaku
        // without a null check.
        this.danmakuView = danmakuView;
        bindDanmakuView();
    }


    public void addDanmu2(final DanmuInfo danmu) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        danmaku.userId = danmu.userId;
        // danmu.type must be non-null, since equals is called on it.
        danmaku.isGuest = danmu.type.equals("Like");
        danmaku.padding = textPadding;
        danmaku.priority = 1;
        danmaku.isLive = true;
        // Show at once while the screen is quiet, else queue 2.2s after the previous one
        if (danmakuView.getCurrentVisibleDanmakus().size()<3 && lastTime < danmakuView.getCurrentTime()) {
            danmaku.time = danmakuView.getCurrentTime();
        }else {
            danmaku.time = lastTime+2200;
        }
        // Saved before the avatar loads, so the spacing holds even though danmaku reach the view
        // in the order their images finish.
        lastTime = danmaku.time;
        danmaku.textSize = textSize;
        LogUtils.debug("DanmuControl", "addDanmu() called with: danmu = [" + danmu.userId + "] -- mUserId=[" + userId + "]");
        // Messages from the current user get one color and all others another.
        danmaku.textColor = danmu.userId == userId ? 0xFF676767 : 0xFFFFEAEA;
        danmaku.textShadowColor = 0;
        final BaseDanmaku finalDanmaku = danmaku;
        Glide.with(context)
                .load(danmu.avatarUrl)
                .asBitmap()
                .transform(new Transformation[]{new CircleTransform(context)})
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        AvatarSpan span = new AvatarSpan(DanmuControl.this, context, BitmapUtils.resizeBitmap(resource, avatarSize, avatarSize));
                        // AvatarSpan covers the whole placeholder word, so the avatar is drawn in
                        // place of those characters. The text then runs: avatar, space, message in
                        // the main color, a literal, the sender name with chat faces built in, and
                        // a trailing space.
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
                        finalDanmaku.text = spanStr;
                        // The view may have been released while the image loaded; the danmaku is
                        // then dropped.
                        if (danmakuView == null) {
                            return;
                        }
                        danmakuView.addDanmaku(finalDanmaku);
                    }

                    // Reuses the success path, passing null for the animation, which
                    // onResourceReady never reads.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Without the sender's avatar the message still shows, with the default one.
                        onResourceReady(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar_round), null);
                    }
                });
    }

    public void resume() {
        // Only a prepared view that is actually paused is resumed.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
            // Nulling the view turns later pause and resume calls into no-ops and makes pending
            // avatar loads skip adding their danmaku.
            danmakuView = null;
        }
    }
}
