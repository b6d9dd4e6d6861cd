/*
 * Receives the WeChat authorization response and turns it into an app login. Each incoming intent,
 * from onCreate or onNewIntent, is parsed into a SendAuth.Resp. An accepted response must carry a
 * state equal to the value saved under wx_login_flag and a non-empty code. The code is then posted
 * with fixed client params to loginWeChat. A success saves the session and broadcasts the wxlogin
 * action, and a failure logs out. The activity finishes as soon as the response is handled, while
 * the login request is still running.
 */
package com.dratatia.ralsavex.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.LoginSession;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description: 微信登录页面
 */
public class WXEntryActivity extends Activity {
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the network callback, which runs after this activity has already called finish.
        context = this;
        Intent intent = getIntent();
        handleIntent(intent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    /**
     * 处理微信登录的返回的code
     */
    private void handleIntent(Intent intent) {
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
        // With no state there is nothing to compare against the saved flag, so the activity closes
        // silently.
        if (resp.state == null) {
            finish();
            return;
        }
        // Error codes not listed here show no toast and fall through to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showText("拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showText("取消授权");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // The response counts only if its state equals the saved wx_login_flag value (an
                // empty string when none is saved) and it carries a code; otherwise the user sees
                // an authorization failure.
                String aState = (String) PrefsUtils.get(this,"wx_login_flag","");
                if (resp.state.equals(aState) && !TextUtils.isEmpty(resp.code)) {
                    //这里拿到了返回的code, 请求微信登录
                    loginWithCode(resp.code);
                } else {
                    ToastUtils.showText("授权失败");
                }
                break;
        }
        // Runs for every response, including an accepted one whose login request has only just
        // started.
        finish();
    }

    /**
     * 使用微信登录code登录
     */
    private void loginWithCode(String code) {

        // Starts from the shared base params, then adds the WeChat code and fixed client
        // credentials with grant_type password.
        Map<String, String> params = ApiHelper.getBaseParams(context);
        params.put("code", code);
        params.put("grant_type", "password");
        params.put("client_id", "2");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        CggApi cggApi = ApiHelper.createApi(CggApi.class, context);

        Observable<UserReturnResult> observable = cggApi.loginWeChat(params);
        // The request runs on the io scheduler and results come back on the main thread, so the
        // toasts and the broadcast run there.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserReturnResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network error only logs and toasts; unlike a failed status, it does not log
                // the user out.
                LogUtils.error("WXEntryActivity", e.getMessage());
                ToastUtils.showText("网络不给力");

            }

            @Override
            public void onNext(UserReturnResult returnResult) {
                handleLoginResult(returnResult);
            }

            private void handleLoginResult(UserReturnResult returnResult) {
                if (returnResult.getStatus().equals("1")) {
                    // 登录成功
                    LoginSession.saveLoginInfo(context, returnResult, "");
                    ToastUtils.showText("登陆成功");
                    Intent wxLoginIntent = new Intent();
                    // Only a successful login sends this broadcast with result true; a failed one
                    // sends none.
                    wxLoginIntent.setAction("com.dratatia.ralsavex.action.wxlogin");
                    wxLoginIntent.putExtra("result",true);
                    sendBroadcast(wxLoginIntent);
                } else {
                    // A non-"1" status clears any stored session and shows the server's info text.
                    LoginSession.logout(context);
                    ToastUtils.showText(returnResult.getInfo());
                }
            }
        });
    }

}
