/*
 * Glide target for the gift icon in the sliding tip. The loaded drawable is put into
 * nn_send_gift_iv first. Only then is msgAnimControl asked for an idle index and started there, so
 * the animation begins with the new gift image already in place.
 */
package com.dratatia.ralsavex.ui.activity.find;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Starts the tip animation only once the gift image has loaded, using whichever slot is idle then.
 */
class NiuniuGiftTipTarget extends SimpleTarget<GlideDrawable> {
    final NiuNiuRoomActivity activity;

    NiuniuGiftTipTarget(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        this.activity.nn_send_gift_iv.setImageDrawable(resource);
        this.activity.msgAnimControl.startEntity(this.activity.msgAnimControl.findIdleIndex());
    }
}
