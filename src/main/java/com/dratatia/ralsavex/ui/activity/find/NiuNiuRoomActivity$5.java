package com.dratatia.ralsavex.ui.activity.find;

import rx.functions.Action1;

/**
 * One step of the random highlight sweep.
 */
class NiuNiuRoomActivity$5 implements Action1 {
    final NiuNiuRoomActivity activity;

    NiuNiuRoomActivity$5(NiuNiuRoomActivity activity) {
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
