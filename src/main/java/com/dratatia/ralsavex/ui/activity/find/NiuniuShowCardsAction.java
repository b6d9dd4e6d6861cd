/*
 * Rx callback for each reveal step. The emitted Integer indexes both the captured card list and
 * the activity's cardContainerViews, so the two must line up in order and length. applyCardResult
 * highlights that position, shows its card points, then sets its type. The special type is written
 * back into the list's own entity, so its niuNum stays changed for any later reader.
 */
package com.dratatia.ralsavex.ui.activity.find;

import com.ralsavex.entity.NiuniuData;

import java.util.List;

import rx.functions.Action1;

/**
 * Shows one position's cards and type.
 */
class NiuniuShowCardsAction implements Action1 {
    final NiuNiuRoomActivity activity;
    final List cardList;

    NiuniuShowCardsAction(NiuNiuRoomActivity activity, List list) {
        this.activity = activity;
        this.cardList = list;
    }

    public void applyCardResult(Integer position) {
        this.activity.setCardContainerSelected(position.intValue());
        NiuniuData.DataListEntity dataListEntity = (NiuniuData.DataListEntity) this.cardList.get(position.intValue());
        this.activity.cardContainerViews[position.intValue()].setCardPoint(dataListEntity.cardData);
        // Gongniu sets type 11 and bomb 12; bomb wins when both are set.
        if (dataListEntity.isGongniu) {
            dataListEntity.niuNum = 11;
        }
        if (dataListEntity.isBomb) {
            dataListEntity.niuNum = 12;
        }
        this.activity.cardContainerViews[position.intValue()].setCardType(dataListEntity.niuNum);
    }

    @Override
    public void call(Object o) {
        applyCardResult((Integer) o);
    }
}
