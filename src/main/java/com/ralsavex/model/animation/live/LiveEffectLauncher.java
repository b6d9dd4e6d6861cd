package com.ralsavex.model.animation.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.widget.live.BubbleView;
import com.ralsavex.widget.live.ConfettiView;
import com.ralsavex.widget.live.FireworkView;
import com.ralsavex.widget.live.GiftAnimationCallback;
import com.ralsavex.widget.live.GiftAnimationPathB;
import com.ralsavex.widget.live.GiftGridLayout;
import com.ralsavex.widget.live.HeartView;
import com.ralsavex.widget.live.SparkleView;
import com.ralsavex.widget.live.StarBurstView;

import android.view.animation.Animation;

/**
 * 直播效果展示的发射器(单例): 负责发射各种直播中的效果
 */
public class LiveEffectLauncher {

    private static LiveEffectLauncher instance;

    private LiveEffectLauncher() {

    }

    /**
     * 获得直播效果展示发射器
     */
    public static LiveEffectLauncher getInstance() {
        // Lazy creation with no synchronization; call only from the main thread.
        instance = instance == null ? new LiveEffectLauncher() : instance;
        return instance;
    }

    /** 按给定坐标放置view */
    public View placeView(ViewGroup effectLayer, View view, int realxy[]) {
        int x1 = realxy[0];
        int y1 = realxy[1];

        // LinearLayout params fit the overlay created by createOverlay, which is a LinearLayout;
        // the margins act as absolute screen offsets inside it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x1;
        params.topMargin = y1;

        view.setLayoutParams(params);
        return view;
    }

    /** 创建动画执行层 */
    public ViewGroup createOverlay(Activity activity) {
        // The decor view covers the whole window, so the overlay can draw above the status bar and
        // all content.
        ViewGroup decorVg = (ViewGroup) activity.getWindow().getDecorView();

        LinearLayout parentLl = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentLl.setLayoutParams(layoutParams);
        // Integer.MAX_VALUE is unlikely to clash with generated view ids. Each call adds a new
        // overlay to the decor view; flyToTarget removes it when its animation ends.
        parentLl.setId(Integer.MAX_VALUE);
        parentLl.setBackgroundResource(android.R.color.transparent);
        decorVg.addView(parentLl);

        return parentLl;
    }

    /**
     * 点击赠送礼物后 礼物飞往目标控件 其实是Android中的一个View动画
     * 
     * @param activity
     *            当前activity
     * @param giftNumLayout
     *            礼物数量控件
     * @param flyView
     *            飞过去的对象
     * @param clickLocation
     *            点击的点
     */
    public void flyToTarget(final Activity activity, final LinearLayout giftNumLayout,
            final View flyView, final int[] clickLocation) {

        /** 1：创建缩放 位移动画执行的层 */
        final ViewGroup effectLayer = getInstance().createOverlay(activity);

        // The view must be added before placeView, because placeView only sets layout params and
        // does not attach it.
        effectLayer.addView(flyView);
        /** 2：设置礼物的初始位置 */
        final View contentView = getInstance().placeView(effectLayer, flyView, clickLocation);

        /** 3：动画执行并赋予其他组件 */
        // 设置初始位置 飞往另一个控件的最终位置
        int[] numEndLocation = new int[2];
        giftNumLayout.getLocationInWindow(numEndLocation);
        int startX = 0;
        // Targets window x 40 whatever the click point: with startX 0 and a click at x 300, dx6 =
        // -260, so the view ends at 300 - 260 = 40.
        int dx6 = startX - clickLocation[0] + 40;
        // Only the vertical target comes from giftNumLayout. Example: a click at y 900 with the
        // layout at y 400 gives dy5 = -500.
        int dy5 = numEndLocation[1] - clickLocation[1];

        TranslateAnimation anim3 = new TranslateAnimation(0, dx6, 0, 0);
        anim3.setInterpolator(new LinearInterpolator());// 线性
        anim3.setRepeatCount(0);
        anim3.setFillAfter(true);

        TranslateAnimation anim4 = new TranslateAnimation(0, 0, 0, dy5);
        anim4.setInterpolator(new AccelerateInterpolator());// 加速
        anim4.setRepeatCount(0);
        // This sets fill-after on anim3 again, not on anim4; the set's own fillAfter(false)
        // decides the final state.
        anim3.setFillAfter(true);

        // false lets each child keep its own interpolator, so x moves linearly while y
        // accelerates.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(anim4);
        animationSet.addAnimation(anim3);
        // Sets both children to 2000 ms so the horizontal and vertical moves end together.
        animationSet.setDuration(2000);
        contentView.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                flyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view before removal to avoid a one-frame flash at its original spot;
                // the overlay itself is then detached from the decor view.
                flyView.setVisibility(View.GONE);
                effectLayer.removeView(flyView);
                ViewGroup overlayParent = (ViewGroup) effectLayer.getParent();
                if (overlayParent != null) {
                    overlayParent.removeView(effectLayer);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 仙女魔法棒爆破礼物的第一个效果 彩色纸屑
     * 
     * @param context
     *            当前activity
     * @param relEffectLayout
     *            专门放效果的布局
     * @param mainUsrHeadPho
     *            主播的头像
     * @param width
     *            主播头像的宽度
     * @param height
     *            主播头像的高度
     */
    public void showConfetti(GiftAnimationCallback effectFinishCallBack,
            int imageId, Context context, RelativeLayout relEffectLayout, Bitmap mainUsrHeadPho,
            int width, int height) {

        final ConfettiView confettiView = new ConfettiView(effectFinishCallBack, context,
                relEffectLayout, mainUsrHeadPho, width, height, imageId);
        // -1 is MATCH_PARENT, so each effect view fills the effect layout; the same holds in the
        // methods below.
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        confettiView.setLayoutParams(pThis);
        relEffectLayout.addView(confettiView);
        // Started after addView so the view is attached when the effect begins; the callback
        // passed in is handed to the view and does not run here.
        confettiView.startEffect();
    }

    /**
     * 仙女魔法棒爆破礼物的第二个效果 涟漪
     * 
     * @param context
     *            当前activity
     * @param relEffectLayout
     *            专门放效果的布局
     * @param mainUsrHeadPho
     *            主播的头像
     * @param width
     *            主播头像的宽度
     * @param height
     *            主播头像的高度
     */
    public void showRipple(GiftAnimationCallback effectFinishCallBack,
            ChatInfo chatInfo, Context context, RelativeLayout relEffectLayout,
            Bitmap mainUsrHeadPho, int width, int height) {
        final GiftGridLayout giftGridLayout = new GiftGridLayout(effectFinishCallBack, context, relEffectLayout,
                mainUsrHeadPho, width, height);
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        giftGridLayout.setLayoutParams(pThis);
        relEffectLayout.addView(giftGridLayout);
        giftGridLayout.startEffect();
    }

    /**
     * 仙女魔法棒爆破礼物的第三个效果 裂开
     * 
     * @param context
     *            当前activity
     * @param relEffectLayout
     *            专门放效果的布局
     * @param mainUsrHeadPho
     *            主播的头像
     * @param width
     *            主播头像的宽度
     * @param height
     *            主播头像的高度
     */
    public void showSparkle(GiftAnimationCallback effectFinishCallBack,
            ChatInfo chatInfo, Context context, RelativeLayout relEffectLayout,
            Bitmap mainUsrHeadPho, int width, int height) {
        final SparkleView sparkleView = new SparkleView(effectFinishCallBack, context, relEffectLayout,
                mainUsrHeadPho, width, height);
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        sparkleView.setLayoutParams(pThis);
        relEffectLayout.addView(sparkleView);
        sparkleView.startEffect();
    }

    /**
     * 礼物效果 烟花
     * 
     * @param context
     *            当前activity
     * @param relEffectLayout
     *            专门放效果的布局
     * @param mainUsrHeadPho
     *            主播的头像
     * @param width
     *            主播头像的宽度
     * @param height
     *            主播头像的高度
     */
    public void showFirework(GiftAnimationCallback effectFinishCallBack,
            ChatInfo chatInfo, Context context,
            RelativeLayout relEffectLayout, Bitmap mainUsrHeadPho, int width, int height) {
        FireworkView fireworkView = new FireworkView(effectFinishCallBack, context, relEffectLayout,
                mainUsrHeadPho, width, height);
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        fireworkView.setLayoutParams(pThis);
        relEffectLayout.addView(fireworkView);
        fireworkView.startEffect();
    }

    /**
     * 礼物效果 爆炸
     * 
     * @param context
     *            当前activity
     * @param relEffectLayout
     *            专门放效果的布局
     * @param mainUsrHeadPho
     *            主播的头像
     * @param width
     *            主播头像的宽度
     * @param height
     *            主播头像的高度
     */
    public void showStarBurst(GiftAnimationCallback effectFinishCallBack,
            ChatInfo chatInfo, Context context,
            RelativeLayout relEffectLayout, Bitmap mainUsrHeadPho, int width, int height) {
        final StarBurstView starBurstView = new StarBurstView(effectFinishCallBack, context, relEffectLayout,
                mainUsrHeadPho, width, height);
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        starBurstView.setLayoutParams(pThis);
        relEffectLayout.addView(starBurstView);
        starBurstView.startEffect();
    }

    /**
     * 礼物效果 评论小球
     * 
     * @param context
     *            当前activity
     * @param relEffectLayout
     *            专门放效果的布局
     * @param mainUsrHeadPho
     *            主播的头像
     * @param width
     *            主播头像的宽度
     * @param height
     *            主播头像的高度
     */
    public void showBubble(GiftAnimationCallback effectFinishCallBack,
            ChatInfo chatInfo, Context context,
            RelativeLayout relEffectLayout, Bitmap mainUsrHeadPho, int width, int height) {
        BubbleView bubbleView = new BubbleView(effectFinishCallBack, context, relEffectLayout,
                mainUsrHeadPho, width, height);
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        bubbleView.setLayoutParams(pThis);
        relEffectLayout.addView(bubbleView);
        bubbleView.startEffect();
    }

    /**
     * 礼物效果 爱心
     * 
     * @param context
     *            当前activity
     * @param relEffectLayout
     *            专门放效果的布局
     * @param mainUsrHeadPho
     *            主播的头像
     * @param width
     *            主播头像的宽度
     * @param height
     *            主播头像的高度
     */
    public void showHeart(GiftAnimationCallback effectFinishCallBack,
            ChatInfo chatInfo, Context context,
            RelativeLayout relEffectLayout, Bitmap mainUsrHeadPho, int width, int height) {

        final HeartView heartView = new HeartView(effectFinishCallBack, context, relEffectLayout,
                mainUsrHeadPho, width, height);
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        heartView.setLayoutParams(pThis);
        relEffectLayout.addView(heartView);
        heartView.startEffect();
    }

    /**
     * 礼物效果 一生一世 (gift 1314): the gift images fly from random places into a heart over the
     * words 一生一世, the table of GiftAnimationPathB.
     *
     * @param width
     *            礼物图片的宽度
     * @param height
     *            礼物图片的高度
     */
    public void showRomance(GiftAnimationCallback effectFinishCallBack,
            ChatInfo chatInfo, Context context,
            RelativeLayout relEffectLayout, Bitmap mainUsrHeadPho, int width, int height) {
        GiftAnimationPathB romanceView = new GiftAnimationPathB(effectFinishCallBack, context, relEffectLayout,
                mainUsrHeadPho, width, height);
        RelativeLayout.LayoutParams pThis = new RelativeLayout.LayoutParams(-1, -1);
        romanceView.setLayoutParams(pThis);
        relEffectLayout.addView(romanceView);
        romanceView.startEffect();
    }
}
