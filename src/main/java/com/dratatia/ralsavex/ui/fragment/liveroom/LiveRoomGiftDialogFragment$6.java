package com.dratatia.ralsavex.ui.fragment.liveroom;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the send response. It expects JSON with an int "status" and a string "info", and status
 * 1 means success.
 */
class LiveRoomGiftDialogFragment$6 extends RawStringParser
{

    final LiveRoomGiftDialogFragment fragment;

    LiveRoomGiftDialogFragment$6(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result)
    {
        LogUtils.error("gift", result);
        try
        {
            JSONObject json = new JSONObject(result);
            // 状态码
            int status = json.getInt("status");
            // 返回信息
            String info = json.getString("info");
            if(status == 1)
            {
                ToastUtils.showResId(R.string.s_liveRoom_gift_succeed);
                // 通知其他页面刷新
                int freshChat = 1;
                // Posts the Integer 1 on EventBus so subscribers can refresh.
                EventBus.getDefault().post(new Integer(freshChat));
                // Clears the selection, so the next send needs a gift tapped again.
                fragment.selectList = null;
                ActivityLauncher.finish(fragment.mActivity, false);
            } else
            {
                // On any other status, the server's info text is shown as is.
                ToastUtils.showText(info);
            }
        }
        catch(JSONException e)
        {
            // Malformed JSON is only logged, and nothing is shown to the user.
            LogUtils.printException(e);
        }
    }

    @Override
    public void onFailure(AppException e)
    {
        LogUtils.printException(e);
        ToastUtils.showText("\u83B7\u53D6\u83B7\u53D6\u793C\u7269\u5217\u8868\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E\uFF01");
    }
}
