/*
 * Subscriber for a follow request. onNext casts the emitted value to RalsavexBaseEntity, and
 * onFollowSuccess toasts its info field and sets the follow label to GONE so it frees its layout
 * space. No status field is checked, so every emitted entity is handled the same way.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.view.View;

import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.SubscriberAdapter;

/**
 * On a successful follow, the server message is toasted and the follow button is hidden.
 */
class NiuniuFollowSubscriber extends SubscriberAdapter {
    final NiuNiuRoomActivity activity;

    NiuniuFollowSubscriber(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    public void onFollowSuccess(RalsavexBaseEntity entity) {
        ToastUtils.showText(entity.info);
        this.activity.nn_follow_tv.setVisibility(View.GONE);
    }

    @Override
    public void onNext(Object o) {
        onFollowSuccess((RalsavexBaseEntity) o);
    }
}
