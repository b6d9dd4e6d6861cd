/*
 * Pairs an AnimatorSet with a running flag; the constructor sets both public fields.
 */
package com.ralsavex.entity;

import android.animation.AnimatorSet;

public class AnimEntity {
	public AnimatorSet animatorSet;
	public boolean isAnimRunning;
	public AnimEntity(AnimatorSet animatorSet, boolean isAnimRunning){
		this.animatorSet = animatorSet;
		this.isAnimRunning = isAnimRunning;
	}
}
