/*
 * Subscriber whose onNext casts the emitted value to RalsavexBaseEntity and passes it to an empty
 * method, so nothing on screen changes. An emitted value of another type fails the cast.
 */
package com.dratatia.ralsavex.ui.activity.find;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.SubscriberAdapter;

/**
 * Result of the user-centre reload; the value is ignored.
 */
class NiuniuUserCenterSubscriber extends SubscriberAdapter {
    final NiuNiuRoomActivity activity;

    NiuniuUserCenterSubscriber(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    public void onNoopResult(RalsavexBaseEntity ralsavexBaseEntity) {
    }

    @Override
    public void onNext(Object o) {
        onNoopResult((RalsavexBaseEntity) o);
    }
}
