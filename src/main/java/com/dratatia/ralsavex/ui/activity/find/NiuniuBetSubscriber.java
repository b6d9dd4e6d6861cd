/*
 * Handles the server's reply to one bet placed on a given card position. The constructor captures
 * the position index, and onNext passes the raw response body to onBetResponse. onBetResponse
 * parses the body as JSON and branches on its integer status. Only status 1 changes state: it adds
 * a chip to that position's view and writes the returned coin total into both coin labels and the
 * cached user data.
 */
package com.dratatia.ralsavex.ui.activity.find;

import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.widget.CustomNiuniuBeautyItem;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bet result. Status 1 adds the chip to that position and updates coin totals; -2 and 8 ask for a
 * recharge, -1 for a login, 6 means the user is banker; anything else toasts the server info.
 */
class NiuniuBetSubscriber extends SubscriberAdapter {
    final NiuNiuRoomActivity activity;
    /**
     * Index into the activity's cardContainerViews, fixed when the subscriber is created for a
     * bet.
     */
    final int position;

    NiuniuBetSubscriber(NiuNiuRoomActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    public void onBetResponse(ResponseBody responseBody) {
        try {
            // The body is read whole as a string. A read failure or malformed JSON falls into the
            // catch, which only prints the trace and changes no UI.
            JSONObject responseJson = new JSONObject(responseBody.string());
            int newCoin;
            switch (responseJson.getInt("status")) {
                case -2:
                    this.activity.showRechargeTip();
                    return;
                case -1:
                    this.activity.showLoginTip();
                    return;
                case 1:
                    // selectChipPosition is read when the reply arrives, not when the bet was
                    // sent. Only a position whose view is a CustomNiuniuBeautyItem gets the chip;
                    // the coin update below runs either way.
                    if (this.activity.cardContainerViews[this.position] instanceof CustomNiuniuBeautyItem) {
                        ((CustomNiuniuBeautyItem) this.activity.cardContainerViews[this.position]).addMyBet(this.activity.selectChipPosition);
                    }
                    // Example: a coin value of 1234 shows 总牛币：1234 and 可下注：246, because integer
                    // division truncates.
                    newCoin = responseJson.getInt("coin");
                    this.activity.nn_room_niu_coin_tv.setText(String.format("总牛币：%d", new Object[]{Integer.valueOf(newCoin)}));
                    // As elsewhere, usable coin is total / 5.
                    this.activity.nn_room_useable_coin_tv.setText(String.format("可下注：%d", new Object[]{Integer.valueOf(newCoin / 5)}));
                    // This assumes roomData and its userData are already cached, which the
                    // room-info subscriber does on success.
                    this.activity.niuniuRoomSingletonCache.roomData.userData.nCoin = newCoin;
                    return;
                case 6:
                    ToastUtils.showText("您当前是庄家，无法下注");
                    return;
                case 8:
                    this.activity.showRechargeTip();
                    return;
                default:
                    // Any other status, including 0, toasts the server's info string. If the info
                    // key is missing, a JSONException is thrown and caught below.
                    ToastUtils.showText(responseJson.getString("info"));
                    return;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(Object o) {
        onBetResponse((ResponseBody) o);
    }
}
