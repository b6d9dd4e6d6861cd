/*
 * Handles QQ authorization outcomes for MemberLoginActivity: every outcome dismisses the
 * activity's loading dialog, and cancel and error also show a toast. A completed response passes
 * its openid and access_token to loginByQq.
 */
package com.dratatia.ralsavex.ui.activity.member;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {
    final MemberLoginActivity activity;

    QqLoginListener(MemberLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        ToastUtils.showText("取消授权");
        activity.loadingDialog.dismiss();
        LogUtils.debug("MemberLoginActivity", "qq login onCancel() called with: ");
    }

    @Override
    public void onComplete(Object response) {
        activity.loadingDialog.dismiss();
        LogUtils.debug("MemberLoginActivity", "qq login onComplete() called");

        try {
            // The response is cast to JSONObject; if either key is missing, the JSONException is
            // caught and printed and loginByQq is not called.
            String openId = ((JSONObject) response).getString("openid");
            String token = ((JSONObject) response).getString("access_token");
            activity.loginByQq(token, openId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showText("登录失败");
        activity.loadingDialog.dismiss();
        LogUtils.debug("MemberLoginActivity", "qq login onError() called with: uiError = [" + uiError.errorDetail + "]");
    }
}
