/*
 * Receives the QQ authorization result for LiveRoomChatRoomFragment, and each outcome first
 * dismisses that fragment's progress dialog. On success it reads openid and access_token from the
 * JSON result and passes them, token first, to loginByQQTokenAndOpenId. Cancel and error only show
 * a toast.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom;

import base.fragment.base.fragment.util.ToastUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq登录后回调
 */
public class QqLoginListener implements IUiListener {
    final LiveRoomChatRoomFragment chatRoomFragment;
    
    QqLoginListener(LiveRoomChatRoomFragment chatRoomFragment) {
        this.chatRoomFragment = chatRoomFragment;
    }
    
    @Override
    public void onCancel() {
        chatRoomFragment.progressDialog.dismiss();
        ToastUtils.showText("取消授权");
    }
    
    @Override
    public void onComplete(Object value) {
        chatRoomFragment.progressDialog.dismiss();
        String openId;
        String accessToken;
        try {
            // If either key is missing, the JSONException is printed and neither a server login
            // nor a toast follows.
            openId = ((JSONObject) value).getString("openid");
            accessToken = ((JSONObject) value).getString("access_token");
            //授权成功，登录服务器
            chatRoomFragment.loginByQQTokenAndOpenId(accessToken, openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onError(UiError uiError) {
        chatRoomFragment.progressDialog.dismiss();
        ToastUtils.showText("登录失败");
    }
}
