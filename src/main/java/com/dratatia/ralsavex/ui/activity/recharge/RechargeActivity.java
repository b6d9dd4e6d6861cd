/*
 * Lets the user pick a recharge method: tapping the Alipay or WeChat Pay item opens the matching
 * payment screen through ActivityLauncher. Back navigation also goes through ActivityLauncher
 * before the default behavior.
 */
package com.dratatia.ralsavex.ui.activity.recharge;

import android.view.View;

import base.fragment.base.fragment.BaseActivity;

import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CustomLoginItem;
import com.dratatia.ralsavex.R;

/**
 * 充值方式选择
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener{
    private CustomLoginItem wechatPayItem;
    private CustomLoginItem alipayItem;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void initializeListener() {
        alipayItem = (CustomLoginItem) findViewById(R.id.recharge_alipay);
        wechatPayItem = (CustomLoginItem) findViewById(R.id.recharge_wechat_pay);

        alipayItem.setOnClickListener(this);
        wechatPayItem.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void setContentLayout() {

    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed, so the launcher's finish handling happens ahead of the
        // framework's own back handling.
        ActivityLauncher.finish(this, true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Dispatches on the clicked view's id; only views registered with this listener reach
        // here, and ids not listed fall through without effect.
        switch (viewId){
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.recharge_alipay:
                ActivityLauncher.start(this, AlipayActivity.class, null, true);
                break;
            case R.id.recharge_wechat_pay:
                ActivityLauncher.start(this, WechatPayActivity.class, null, true);
                break;
        }
    }
}
