/*
 * Rx callback whose emitted Integer is not used. It passes -1 to setCardContainerSelected to clear
 * any highlight and posts EventNiuniuMatchScore(true) on the default EventBus. It also calls
 * hasNewData(true) on niuniuMatchScoreDialog directly when that dialog exists, so both paths are
 * flagged.
 */
package com.dratatia.ralsavex.ui.activity.find;

import com.ralsavex.entity.EventNiuniuMatchScore;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

/**
 * Fired one step after the last reveal: clears the highlight and marks the match score as having
 * new data.
 */
class NiuniuRevealEndAction implements Action1 {
    final NiuNiuRoomActivity activity;

    NiuniuRevealEndAction(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    public void onCardsRevealed(Integer position) {
        this.activity.setCardContainerSelected(-1);
        EventBus.getDefault().post(new EventNiuniuMatchScore(true));
        if (this.activity.niuniuMatchScoreDialog != null) {
            this.activity.niuniuMatchScoreDialog.hasNewData(true);
        }
    }

    @Override
    public void call(Object o) {
        onCardsRevealed((Integer) o);
    }
}
