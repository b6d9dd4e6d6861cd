/*
 * Rx callback for each sweep step: the emitted Integer is unboxed and passed to
 * setCardContainerSelected, the same method the reveal-end action calls with -1 to clear the
 * highlight.
 */
package com.dratatia.ralsavex.ui.activity.find;

import rx.functions.Action1;

/**
 * One step of the random highlight sweep.
 */
class NiuniuHighlightStepAction implements Action1 {
    final NiuNiuRoomActivity activity;

    NiuniuHighlightStepAction(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    public void selectCardContainer(Integer position) {
        this.activity.setCardContainerSelected(position.intValue());
    }

    @Override
    public void call(Object o) {
        selectCardContainer((Integer) o);
    }
}
