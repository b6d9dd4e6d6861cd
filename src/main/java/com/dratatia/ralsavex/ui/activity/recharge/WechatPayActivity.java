/*
 * Handles recharging through WeChat Pay: each of six CustomRechargeItem views calls recharge(int),
 * which first checks that WeChat is installed and then asks the HttpMethods instance for payment
 * parameters. When the server's reply has status "1", those parameters are copied into a PayReq
 * and sent to the WeChat app; otherwise the reply's info text is shown. A non-cancelable progress
 * dialog covers the request from start to completion or error. payModel comes from
 * setContentLayout and payDialog from initializeListener, so both must exist before a tap.
 */
package com.dratatia.ralsavex.ui.activity.recharge;

import android.view.View;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.WxPayInfo;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.widget.CustomRechargeItem;
import com.ralsavex.widget.RechargeListener;
import com.dratatia.ralsavex.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Subscriber;

/**
 * 微信支付充值
 */
public class WechatPayActivity extends BaseActivity implements RechargeListener {
    private CustomRechargeItem[] rechargeItems;

    /**
     * Copies the server-supplied fields one to one into the SDK request; no value is computed
     * locally, so the request is only as valid as the server's reply.
     */
    private PayReq buildPayReq(WxPayInfo wxPayInfo) {
        PayReq payReq = new PayReq();
        payReq.appId = wxPayInfo.getAppid();
        payReq.nonceStr = wxPayInfo.getNoncestr();
        payReq.partnerId = wxPayInfo.getPartnerid();
        payReq.prepayId = wxPayInfo.getPrepayid();
        payReq.packageValue = wxPayInfo.getPackageValue();
        payReq.timeStamp = wxPayInfo.getTimestamp();
        payReq.sign = wxPayInfo.getSign();
        return payReq;
    }

    @Override
    public void recharge(int amount) {
        // Created with a null app id only to ask whether the WeChat app is installed; if it is
        // missing, the user gets an install prompt and no request is sent.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showText("请先安装微信");
        } else {
            Subscriber subscriber = new Subscriber<WxPayInfo>(){

                public void handlePayInfo(WxPayInfo wxPayInfo) {
                    if (wxPayInfo.status.equals("1")) {
                        String wxAppid = wxPayInfo.getAppid();
                        // A second API instance is registered with the app id from the reply
                        // before sending, so the request is tied to the id the server returned
                        // rather than a local constant.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                        api.registerApp(wxAppid);
                        api.sendReq(buildPayReq(wxPayInfo));
                    } else {
                        ToastUtils.showText(wxPayInfo.info);
                    }
                }

                @Override
                public void onStart() {
                    payDialog.show();
                }

                @Override
                public void onCompleted() {
                    payDialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    // Unlike the Alipay screen, errors here are handled entirely locally: the
                    // message is logged, a generic network toast is shown and the dialog is
                    // closed.
                    LogUtils.debug("WechatPayActivity", "onError() called with: e = [" + e.getMessage() + "]");
                    ToastUtils.showText("网络不给力");
                    payDialog.dismiss();
                }

                @Override
                public void onNext(WxPayInfo response) {
                    handlePayInfo(response);
                }
            };

            subscription = payModel.wxPay(subscriber, amount);
        }
    }

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_wechat_pay);
    }

    @Override
    protected void initializeListener() {
        // Six fixed slots, one per amount item in the layout.
        rechargeItems = new CustomRechargeItem[6];
        rechargeItems[0] = (CustomRechargeItem) findViewById(R.id.wechat_pay_item_10);
        rechargeItems[1] = (CustomRechargeItem) findViewById(R.id.wechat_pay_item_30);
        rechargeItems[2] = (CustomRechargeItem) findViewById(R.id.wechat_pay_item_50);
        rechargeItems[3] = (CustomRechargeItem) findViewById(R.id.wechat_pay_item_100);
        rechargeItems[4] = (CustomRechargeItem) findViewById(R.id.wechat_pay_item_300);
        rechargeItems[5] = (CustomRechargeItem) findViewById(R.id.wechat_pay_item_600);
        payDialog = new MaterialDialog.Builder(this)
                .title(R.string.paying)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    @Override
    protected void initializeData() {
        for (CustomRechargeItem item : rechargeItems) {
            item.setOnRechargeListener(this);
        }
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private HttpMethods payModel;
    MaterialDialog payDialog;
    private IWXAPI wxApi;

    @Override
    protected void setContentLayout() {
        payModel = HttpMethods.getInstance();
    }
}
