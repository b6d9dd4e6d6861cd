/*
 * Shows the app's version name. initializeView sets the layout, initializeListener finds the
 * version text view, and setContentLayout fills it in, so setContentLayout must run after
 * initializeListener or appVersionView is still null.
 */
package com.dratatia.ralsavex.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.AppUtils;

import com.dratatia.ralsavex.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private TextView appVersionView;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeListener() {
        appVersionView = (TextView) this.findViewById(R.id.about_app_version_tv);
    }

    @Override
    protected void setContentLayout() {
        appVersionView.setText(AppUtils.getVersionName(context));
    }


    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled, and it goes back.
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
        }

    }
}
