// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk packages), which no registry serves
// under these names: the handle that answers in WeChat's place.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Answers requests as WeChat would, by starting the app's own entry activity
 * (&lt;package&gt;.wxapi.WXEntryActivity for a sign-in, .wxapi.WXPayEntryActivity for a payment) with
 * the answer in its extras. The answer is the one set in WXAPIFactory.
 */
class LocalWXAPI implements IWXAPI {

    /** Kind of the answer carried by an intent (BaseResp.getType()). */
    private static final String KEY_TYPE = "wx_resp_type";

    private final Context context;

    LocalWXAPI(Context context) {
        this.context = context;
    }

    /** The stand-in plays the WeChat app, so it is always there. */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        String entryActivity;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.state = ((SendAuth.Req) req).state;
            if (WXAPIFactory.signInCode != null) {
                auth.errCode = BaseResp.ErrCode.ERR_OK;
                auth.code = WXAPIFactory.signInCode;
            } else {
                auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            }
            resp = auth;
            entryActivity = "WXEntryActivity";
        } else if (req instanceof PayReq) {
            resp = new PayResp();
            resp.errCode = WXAPIFactory.paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            entryActivity = "WXPayEntryActivity";
        } else {
            // Other requests, such as sharing, fail here; WeChat accepts them.
            return false;
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putInt(KEY_TYPE, resp.getType());
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + ".wxapi." + entryActivity);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The entry activity starts before this returns, with no WeChat screen; with WeChat, the
        // answer comes only after the user acts.
        context.startActivity(intent);
        return true;
    }

    /**
     * Hands the answer in the intent to the handler. An intent with no answer is left alone and
     * false is returned.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(KEY_TYPE)) {
            case 1:
                resp = new SendAuth.Resp();
                break;
            case 5:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
