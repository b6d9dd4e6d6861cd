/*
 * Receives WeChat payment results. onCreate builds an IWXAPI for the app id and hands it the
 * launch intent, which calls back into onReq or onResp on this handler. onNewIntent stores the new
 * intent and dispatches it the same way. onResp toasts a message based on the error code of a
 * payment response, starts a user-center reload on success and then always finishes.
 */
package com.dratatia.ralsavex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * description: 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.debug("WXPayEntryActivity", "onResp() called with: baseResp type = [" + baseResp.getType() + "]");

        // 5 为微信支付结果
        if (baseResp.getType() == 5) {
            // -1 shows an error toast, -2 a cancel toast and 0 a completion toast; other codes
            // show nothing.
            switch (baseResp.errCode) {
                case -1:
                    ToastUtils.showWithDuration(this, "支付出现错误", Toast.LENGTH_SHORT);
                    break;
                case -2:
                    //支付取消
                    ToastUtils.showWithDuration(this, "取消支付", Toast.LENGTH_SHORT);
                    break;
                case 0:
                    //支付完成
                    ToastUtils.showWithDuration(this, "支付完成", Toast.LENGTH_SHORT);
                    //刷新个人信息
                    HttpMethods.getInstance().loadUserCenter(new SubscriberAdapter<RalsavexBaseEntity>() {
                        @Override
                        public void onNext(RalsavexBaseEntity data) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // Runs for every response, including ones whose type is not a payment result.
        finish();
    }


}
