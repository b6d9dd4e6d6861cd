/*
 * Shows a centered login prompt with a single button, which dismisses the prompt and then opens
 * MemberLoginActivity for a result through ActivityLauncher.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberLoginActivity;

public class NiuniuLoginDialog extends BaseDialogFragment implements View.OnClickListener{


    ImageView nn_login_btn;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_login;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        nn_login_btn.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        nn_login_btn = (ImageView) view.findViewById(R.id.nn_login_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nn_login_btn:
                dismiss();
                // Passes the host activity and request code 100 to startForResult. The prompt is
                // dismissed first, so it is not left open behind the login screen.
                ActivityLauncher.startForResult(getActivity(), new Intent(getActivity(), MemberLoginActivity.class), 100, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the centered style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_CenterDialog);
    }
}
