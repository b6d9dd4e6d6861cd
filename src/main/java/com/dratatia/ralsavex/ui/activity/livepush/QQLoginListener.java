/*
 * Receives the outcome of the Tencent QQ authorization: on completion it reads openid and
 * access_token from the returned JSON and hands them to the activity's loginByQQTokenAndOpenId,
 * while cancel and error only show a toast.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import base.fragment.base.fragment.util.ToastUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QQLoginListener implements IUiListener {

	final VideoLivePushUserActivity activity;
	
    QQLoginListener(VideoLivePushUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void onCancel()
    {
        ToastUtils.showText("\u53D6\u6D88\u6388\u6743");
    }

    @Override
    public void onComplete(Object obj)
    {
        try
        {
            // Assumes the SDK delivers a JSONObject; if either key is missing, getString throws
            // JSONException, which is only printed, so no login request is made and the user sees
            // nothing.
            JSONObject jsonobject = (JSONObject)obj;
            String openid = jsonobject.getString("openid");
            String accessToken = jsonobject.getString("access_token");
            activity.loginByQQTokenAndOpenId(accessToken, openid);
            return;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uierror)
    {
        ToastUtils.showText("\u767B\u5F55\u5931\u8D25");
    }


}
