/*
 * Keeps a pool of prebuilt animator sets, one per message or effect slot, and tracks which slots
 * are busy. addMessage and addEffect each build a set, register this object as its listener and
 * store it as an idle entity; findIdleIndex then picks the first idle slot and startEntity runs
 * it. When a set ends, onAnimationEnd marks its slot idle again and passes the end to the
 * AnimationEndListener unless cancelAll has raised the cancelled flag. Every ObjectAnimator here
 * gets only a target value, so each one animates from the view's current property value, which is
 * why resetViews and the hide phase put the views back first.
 */
package com.ralsavex.model.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.entity.AnimEntity;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画时序控制机
 * 其作用:
 * 1: 查找多个动画实例中闲置的index
 * 2: 绑定动画完成监听器, 不断的分派消息
 */
public class PushMessageAnimator implements Animator.AnimatorListener {

    /**
     * Receives each finished set; when null, ends are only used to free slots.
     */
    private AnimationEndListener listener;

    /** 动画entity列表
     * */
    private List<AnimEntity> entities;

    /** 动画是否已被取消 */
    private boolean cancelled;

    /**
     * 创建动画
     * @param v1 第一个view
     * @param v2 第二个view
     * @param v3 第三个view
     * */
    private AnimatorSet buildShowAnimator(final View v1, final View v2, final View v3) {
        int width = ScreenUtils.dp2px(ScreenUtils.getDimen(R.dimen.d_livePush_msg_width));

        // 显示阶段
        final ObjectAnimator updateFrame1 = ObjectAnimator.ofFloat(v1, "translationX", 0).setDuration(500);
        updateFrame1.setInterpolator(new AccelerateInterpolator()); // 加速
        // v1 fades out fully after a 2000 ms start delay, so it stays readable for a while after
        // sliding in.
        final ObjectAnimator updateAlpha1 = ObjectAnimator.ofFloat(v1, "alpha", 0).setDuration(500);
        updateAlpha1.setInterpolator(new AccelerateInterpolator(0.2F));
        updateAlpha1.setStartDelay(2000);

        final ObjectAnimator updateFrame2 = ObjectAnimator.ofFloat(v2, "translationX", 0).setDuration(500);
        // Staggers v2 slightly behind v1.
        updateFrame2.setStartDelay(200);
        final ObjectAnimator updateAlpha2 = ObjectAnimator.ofFloat(v2, "alpha", 0).setDuration(500);
        updateAlpha2.setInterpolator(new AccelerateInterpolator(0.2F));
        updateAlpha2.setStartDelay(2500);

        // 凸显阶段
        final ObjectAnimator updateScaleX = ObjectAnimator.ofFloat(v3, "scaleX", 1);
        updateScaleX.setInterpolator(new OvershootInterpolator(9.0F)); // OvershootInterpolator会让属性值先超出目标值一部分, 然后再返回到目标值

        final ObjectAnimator updateScaleY = ObjectAnimator.ofFloat(v3, "scaleY", 1);
        updateScaleY.setInterpolator(new OvershootInterpolator(9.0F));
        final ObjectAnimator updateV3Alpha1 = ObjectAnimator.ofFloat(v3, "alpha", 1.3F);
        ObjectAnimator updateV3Alpha2 = ObjectAnimator.ofFloat(v3, "alpha", 0F);
        updateV3Alpha2.setStartDelay(1300);

        AnimatorSet sEffectAnim = new AnimatorSet();
        // The duration set below applies to all four children; the fade of v3 to 0 comes after the
        // pop and waits a further 1300 ms.
        sEffectAnim.play(updateScaleX).with(updateScaleY).with(updateV3Alpha1).before(updateV3Alpha2);
        sEffectAnim.setDuration(500);

        AnimatorSet action = new AnimatorSet();
        // Every builder call relates to updateFrame2: v1 slides in first, then v2 slides in while
        // its 2500 ms-delayed fade starts counting, and after v2 arrives v1's delayed fade and the
        // v3 highlight both start. Example: v1 moves at 0–500 ms, v2 at about 700–1200 ms, and v3
        // pops at about 1200 ms.
        action.play(updateFrame2).after(updateFrame1).before(updateAlpha1).with(updateAlpha2).before(sEffectAnim);
        return action;
    }

    /** 构建隐藏动画
     * @param v1 第一个view
     * @param v2 第二个view
     * @param v3 第三个view
     * */
    private AnimatorSet buildHideAnimator(final View v1, final View v2, final View v3) {
        // Same offscreen distance that resetViews uses, so v1 and v2 end up back at their starting
        // offset.
        int width = ScreenUtils.dp2px(ScreenUtils.getDimen(R.dimen.d_livePush_msg_width));

        // 消失阶段
        final ObjectAnimator hideFrame1 = ObjectAnimator.ofFloat(v1, "translationX", -width);
        final ObjectAnimator hideAlpha1 = ObjectAnimator.ofFloat(v1, "alpha", 1);
        final ObjectAnimator hideFrame2 = ObjectAnimator.ofFloat(v2, "translationX", -width);
        final ObjectAnimator hideAlpha2 = ObjectAnimator.ofFloat(v2, "alpha", 1);
        final ObjectAnimator hideScaleX = ObjectAnimator.ofFloat(v3, "scaleX", 0);
        final ObjectAnimator hideScaleY = ObjectAnimator.ofFloat(v3, "scaleY", 0);

        AnimatorSet sHideAnim = new AnimatorSet();
        sHideAnim.play(hideScaleX).with(hideScaleY);

        AnimatorSet hideAction = new AnimatorSet();
        // Ten milliseconds for every child, nested set included, so the hide acts as an instant
        // reset.
        hideAction.setDuration(10);
        // v1 and v2 move offscreen while v3 shrinks to zero, and only then is alpha restored to 1
        // on v1 and v2, so they move while invisible and are ready for the next show phase.
        hideAction.play(hideFrame1).with(hideFrame2).before(hideAlpha1).before(hideAlpha2).with(sHideAnim);
        return hideAction;
    }

    /**
     * 轮询获得闲置的index
     * 
     * @return 第一个闲置的index, 没有闲置时返回-1
     */
    public int findIdleIndex() {
        // Stays -1 when the list is empty or every slot is running; addMessage or addEffect must
        // have run first, since the list is created lazily.
        int idleIndex = -1;
        for (int i = 0; i < entities.size(); i++) {
            if (!entities.get(i).isAnimRunning) {
                idleIndex = i;
                break;
            }
        }

        return idleIndex;
    }

    /**
     * 开始一个entity的动画
     * @param index index
     */
    public void startEntity(int index) {
        // An out-of-range index, including -1 from findIdleIndex, is ignored without effect.
        if (index >= 0 && index < entities.size()) { // 合理index值内
            // Clears the flag set by cancelAll so that this run's end is reported again.
            cancelled = false;
            AnimEntity se = entities.get(index);
            se.isAnimRunning = true;
            // Removing first keeps this object registered exactly once: the add methods already
            // registered it, while cancelAll stripped it.
            se.animatorSet.removeListener(this);
            se.animatorSet.addListener(this);
            se.animatorSet.start();
        }
    }

    /** 构建聊天消息
     * @param v view
     * */
    public void addMessage(View v) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        // 显示阶段
        final ObjectAnimator updateFrame1 = ObjectAnimator.ofFloat(v, "translationY", 0).setDuration(200);
        updateFrame1.setInterpolator(new AccelerateInterpolator());

        // 延迟后向上移出
        final ObjectAnimator updateFrame2 = ObjectAnimator.ofFloat(v, "translationY", -ScreenUtils.dp2px(26.0F)).setDuration(200);
        updateFrame2.setInterpolator(new AccelerateInterpolator());
        updateFrame2.setStartDelay(1500);

        AnimatorSet action = new AnimatorSet();
        // Both start together; the upward move waits 1500 ms, so the message rests at 0 in
        // between.
        action.play(updateFrame1).with(updateFrame2);
        action.addListener(this);

        entities.add(new AnimEntity(action, false));

        // Gives updateFrame1 an offset to slide from back to 0.
        riseAndReveal(v);
    }

    /** 构建礼物和骑士效果
     * @param v1 第一个view
     * @param v2 第二个view
     * @param v3 第三个view
     * */
    public void addEffect(final View v1, final View v2, final View v3) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        AnimatorSet action = new AnimatorSet();
        // The hide set runs only after the whole show set, restoring the views for the next start.
        action.play(buildShowAnimator(v1, v2, v3)).before(buildHideAnimator(v1, v2, v3));
        action.addListener(this);

        entities.add(new AnimEntity(action, false));

        resetViews(v1, v2, v3);
    }

    /**
     * 添加动画结束监听器
     * @param listener 结束监听器
     */
    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /** 动画控制机回归最初状态的方法 */
    public void cancelAll() {
        // Set before end() so that the end callbacks fired for running sets free their slots
        // without reaching the listener.
        cancelled = true; // 标示动画已被取消
        // Returns early if neither addMessage nor addEffect has run yet, since the list is
        // created lazily.
        if (entities == null) {
            return;
        }
        for (AnimEntity entity : entities) {
            AnimatorSet se = entity.animatorSet;
            se.end(); // 这会让动画跳到最终状态, 如果需要取消则需要手动重设回初始状态
            // After this the sets report no ends until startEntity registers this object again.
            se.removeAllListeners(); // 移除所有的监听器
        }
    }

    /**
     * 聊天消息展现方法
     * */
    public void riseAndReveal(final View v) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "translationY", -ScreenUtils.dp2px(26.0F)).setDuration(100);
        oa.start();
        // Visibility waits 500 ms, past the 100 ms move, so the view appears only once it is in
        // place.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /** 礼物或骑士效果消息重置控件位置和可见性
     * @param v1 view1
     * @param v2 view2
     * @param v3 view3
     * */
    public void resetViews(final View v1, final View v2, final View v3) { // 重置位置
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);

        // v3 starts transparent; the show phase raises its alpha from here.
        ObjectAnimator resetAlpha3 = ObjectAnimator.ofFloat(v3, "alpha", 0);
        resetAlpha3.start();

        float width = ScreenUtils.getDimen(R.dimen.d_livePush_msg_width);
        ObjectAnimator resetFrame1 = ObjectAnimator.ofFloat(v1, "translationX", -ScreenUtils.dp2px(width));
        resetFrame1.start();
        ObjectAnimator resetFrame2 = ObjectAnimator.ofFloat(v2, "translationX", -ScreenUtils.dp2px(width));
        resetFrame2.start();

        ObjectAnimator resetScaleX = ObjectAnimator.ofFloat(v3, "scaleX", 0);
        ObjectAnimator resetScaleY = ObjectAnimator.ofFloat(v3, "scaleY", 0);
        AnimatorSet resetScaleAnim = new AnimatorSet();
        resetScaleAnim.play(resetScaleX).with(resetScaleY);
        resetScaleAnim.setDuration(10);
        resetScaleAnim.start();
        // Added after start() yet still called, since the set runs on later animation frames; the
        // views are shown once v3 is at scale 0.
        resetScaleAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                v1.setVisibility(View.VISIBLE);
                v2.setVisibility(View.VISIBLE);
                v3.setVisibility(View.VISIBLE);
            }
            
        });

    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (AnimEntity se : entities) {
            // Only entity sets have this object as listener, so this finds the slot of the
            // finished set; the first match wins.
            if (se.animatorSet.equals(animation)) {
                se.isAnimRunning = false;
                break;
            }
        }

        // Ends caused by cancelAll are not forwarded, though their slots were freed above.
        if (!cancelled && listener != null) {
            listener.onAnimationFinished(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
