/*
 * Handles recharging through Alipay: six CustomRechargeItem views call back into recharge(int)
 * with an amount, which asks the HttpMethods instance to run the payment and reports the PayResult
 * in a toast. A blocking progress dialog is shown when the request subscriber starts and dismissed
 * on completion or error. payModel is fetched in setContentLayout and payDialog is built in
 * initializeListener, so both must exist before any item can trigger recharge.
 */
package com.dratatia.ralsavex.ui.activity.recharge;

import android.text.TextUtils;
import android.view.View;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.PayResult;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.widget.CustomRechargeItem;
import com.ralsavex.widget.RechargeListener;
import com.dratatia.ralsavex.R;

/**
 * 支付宝充值
 */
public class AlipayActivity extends BaseActivity implements RechargeListener {
    private CustomRechargeItem[] rechargeItems;

    @Override
    public void recharge(int amount) {
        SubscriberAdapter subscriber = new SubscriberAdapter<PayResult>(){

            // Picks the toast from resultStatus: "9000" shows a success message, "8000" shows a
            // pending-confirmation message, and any other value, including null, shows the memo
            // text.
            public void handlePayResult(PayResult payResult) {
                String share = payResult.getMemo();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showText("支付成功");
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showText("支付结果确认中");
                    } else {
                        ToastUtils.showText(share);
                    }
                }
            }

            @Override
            public void onStart() {
                // The dialog was built non-cancelable, so it stays up until onCompleted or onError
                // dismisses it.
                payDialog.show();
            }

            @Override
            public void onCompleted() {
                payDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                payDialog.dismiss();
                // After dismissing, defers to SubscriberAdapter's onError for any further
                // handling.
                super.onError(e);
            }

            @Override
            public void onNext(PayResult response) {
                handlePayResult(response);
            }
        };

        subscription = payModel.aliPay(this, subscriber, amount);
    }

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_alipay);
    }

    @Override
    protected void initializeListener() {
        // Fixed at six slots to match the six items in the layout; adding an amount needs both a
        // larger array and a new lookup, otherwise the loop in initializeData would reach a null
        // slot.
        rechargeItems = new CustomRechargeItem[6];
        rechargeItems[0] = (CustomRechargeItem) findViewById(R.id.alipay_item_10);
        rechargeItems[1] = (CustomRechargeItem) findViewById(R.id.alipay_item_30);
        rechargeItems[2] = (CustomRechargeItem) findViewById(R.id.alipay_item_50);
        rechargeItems[3] = (CustomRechargeItem) findViewById(R.id.alipay_item_100);
        rechargeItems[4] = (CustomRechargeItem) findViewById(R.id.alipay_item_300);
        rechargeItems[5] = (CustomRechargeItem) findViewById(R.id.alipay_item_600);

        payDialog = new MaterialDialog.Builder(context)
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

    @Override
    protected void setContentLayout() {
        payModel = HttpMethods.getInstance();
    }
}
