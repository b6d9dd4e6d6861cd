package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.text.TextUtils;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.ralsavex.entity.UserStatusJsonEntity;

/**
 * Handles the balance response. A non-empty coin value is stored in prefs so onResume can show it
 * later, and also written to the label.
 */
class LiveRoomGiftDialogFragment$2 extends GsonParser<UserStatusJsonEntity>
{

    final LiveRoomGiftDialogFragment fragment;

    LiveRoomGiftDialogFragment$2(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserStatusJsonEntity result)
    {
        if (result != null)
        {
            String coin = "";
            if (result.user != null)
                coin = result.user.coin;
            // An empty or missing coin leaves both the stored value and the label unchanged.
            if (!TextUtils.isEmpty(coin))
            {
                // 保存余额
                PrefsUtils.put(fragment.mContext, "coin", coin);
                fragment.liveRoom_gift_spareMoney_tv.setText((new StringBuilder()).append("\u679C\u5E01\uFF1A").append(coin).toString());
            }
            if (fragment.liveRoom_gift_sv != null)
                fragment.liveRoom_gift_sv.fullScroll(130);
        }
    }

    @Override
    public void onFailure(AppException e)
    {
        LogUtils.printException(e);
    }
}
