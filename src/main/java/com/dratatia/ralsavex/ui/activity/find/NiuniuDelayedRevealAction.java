/*
 * Rx callback. call casts each emitted value to NiuniuData, and onCardData passes its cardDataList
 * and randNum unchanged to the activity's setCardData; a value of any other type fails the cast.
 */
package com.dratatia.ralsavex.ui.activity.find;

import com.ralsavex.entity.NiuniuData;

import rx.functions.Action1;

/**
 * Runs the delayed card reveal with the message's card list and offset.
 */
class NiuniuDelayedRevealAction implements Action1 {
    final NiuNiuRoomActivity activity;

    NiuniuDelayedRevealAction(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    public void onCardData(NiuniuData cardData) {
        this.activity.setCardData(cardData.cardDataList, cardData.randNum);
    }

    @Override
    public void call(Object o) {
        onCardData((NiuniuData) o);
    }
}
