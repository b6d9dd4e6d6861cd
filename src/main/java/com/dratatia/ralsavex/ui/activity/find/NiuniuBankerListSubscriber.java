/*
 * Takes one banker-list result from a subscription and applies it to the room activity: the banker
 * panel, the grab button image, the queue adapter and the rank text. onNext casts the emitted
 * value and passes it to onBankerList. onBankerList reads the stored user id once and compares it
 * with both the current banker and each queued entry. The button image may be set twice, first
 * from the banker check and then again if the user is found in the queue, so the last write wins.
 * isCurrentBanker and bankerRankPosition are written onto the activity, not kept here.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.text.TextUtils;

import base.fragment.base.fragment.util.PrefsUtils;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.BankerListEntity;
import com.ralsavex.model.SubscriberAdapter;
import com.dratatia.ralsavex.R;

/**
 * Banker-list result: updates the banker panel, the button image, a list of at most five entries
 * and the user's rank.
 */
class NiuniuBankerListSubscriber extends SubscriberAdapter {
    final NiuNiuRoomActivity activity;

    NiuniuBankerListSubscriber(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    public void onBankerList(BankerListEntity bankerListEntity) {
        // The same stored id is used for both the banker check and the queue search below.
        String id = (String) PrefsUtils.get(this.activity.mContext, "userid", "");
        assert id != null;

        // 设置庄家
        if (bankerListEntity.currentBanker == null || bankerListEntity.currentBanker.uid == null) {
            // With no banker, the default avatar is loaded as the image itself and not only as a
            // placeholder, so an earlier banker's avatar is replaced.
            Glide.with(this.activity.mContext).load(Integer.valueOf(R.drawable.default_avatar)).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(this.activity.nn_banker_avatar_iv);
            this.activity.nn_banker_nickname_tv.setText("暂无庄家");
            this.activity.nn_banker_balance_tv.setText(String.format("余额:%d", new Object[]{Integer.valueOf(0)}));
            // isCurrentBanker is cleared here, so a user who was banker in the previous result
            // stops being treated as one.
            this.activity.nn_banker_nb.setBankerCoin(0);
            this.activity.isCurrentBanker = false;
            this.activity.nn_apply_banker_iv.setImageResource(R.drawable.nn_grab_banker_btn);
        } else {
            Glide.with(this.activity.mContext).load(bankerListEntity.currentBanker.avatarUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(this.activity.nn_banker_avatar_iv);
            this.activity.nn_banker_nickname_tv.setText(bankerListEntity.currentBanker.nickName);
            // The balance label shows nCoin, while the nb view receives the separate bankerCoin
            // field.
            this.activity.nn_banker_balance_tv.setText(String.format("余额:%d", new Object[]{Integer.valueOf(bankerListEntity.currentBanker.nCoin)}));
            this.activity.nn_banker_nb.setBankerCoin(bankerListEntity.currentBanker.bankerCoin);
            // The user is banker only with a non-empty stored id equal to the banker's uid.
            this.activity.isCurrentBanker = !TextUtils.isEmpty(id) && id.equals(bankerListEntity.currentBanker.uid);
            if (this.activity.isCurrentBanker) {
                this.activity.nn_apply_banker_iv.setImageResource(R.drawable.nn_down_banker_btn);
            } else {
                this.activity.nn_apply_banker_iv.setImageResource(R.drawable.nn_grab_banker_btn);
            }
        }

        // 设置庄列表数据
        if (bankerListEntity.bankerList.size() > 5) {
            // Only the first five queue entries go to the adapter. For example, a queue of seven
            // shows entries 0 to 4, but the rank search below still walks all seven.
            this.activity.mBankerListAdapter.setData(bankerListEntity.bankerList.subList(0, 5));
        } else {
            this.activity.mBankerListAdapter.setData(bankerListEntity.bankerList);
        }

        // 设置排在列表第几位
        this.activity.bankerRankPosition = -1;
        int i = 0;
        while (i < bankerListEntity.bankerList.size()) {
            if (id.equals(bankerListEntity.bankerList.get(i).uid)) {
                // Being in the queue overrides the grab or step-down image chosen above.
                this.activity.nn_apply_banker_iv.setImageResource(R.drawable.nn_banker_list_btn);
                // The rank is one-based: a match at index 2 is stored as 3 and shown as 您当前排在第3位.
                // A match at index 6 gives rank 7 even though only five rows are listed.
                this.activity.bankerRankPosition = i + 1;
                break;
            }
            i++;
        }

        // 设置排名文案
        if (this.activity.banker_rank_tv != null) {
            if (this.activity.bankerRankPosition == -1) {
                this.activity.banker_rank_tv.setText("当前尚未做庄");
            } else {
                this.activity.banker_rank_tv.setText(String.format("您当前排在第%d位", new Object[]{Integer.valueOf(this.activity.bankerRankPosition)}));
            }
        }
    }

    /**
     * The cast assumes the stream emits BankerListEntity; any other type throws
     * ClassCastException.
     */
    @Override
    public void onNext(Object o) {
        onBankerList((BankerListEntity) o);
    }
}
