package com.ralsavex.model.animation;

import android.animation.Animator;

/**
 * 动画结束后的回调接口
 */
public interface AnimationEndListener {
    /**
     * 当结束的时候
     */
    void onAnimationFinished(Animator animator);
}
