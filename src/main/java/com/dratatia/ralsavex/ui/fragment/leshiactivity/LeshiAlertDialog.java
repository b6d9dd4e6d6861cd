/*
 * Shows a centered, non-cancelable dialog inviting the user to register: the confirm image starts
 * the member registration activity and the close image dismisses the dialog, with both clicks
 * routed through one onClick switch on the view id.
 */
package com.dratatia.ralsavex.ui.fragment.leshiactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberRegisterActivity;

// 弹出对话框,让用户注册
public class LeshiAlertDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView leshi_alert_confirm_btn;
    private ImageView leshi_alert_close_btn;

    @Override
    protected void initView(View view) {
        leshi_alert_confirm_btn = (ImageView) view.findViewById(R.id.leshi_alert_confirm_btn);
        leshi_alert_close_btn = (ImageView) view.findViewById(R.id.leshi_alert_close_btn);
        leshi_alert_confirm_btn.setOnClickListener(this);
        leshi_alert_close_btn.setOnClickListener(this);
    }

    /**
     * Builds the dialog with the CenterDialog style; setCancelable(false) stops back-press and
     * outside taps from dismissing it, so the close image is the way out.
     */
    public static LeshiAlertDialog newInstance() {

        LeshiAlertDialog dialog = new LeshiAlertDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.CenterDialog);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_leshi_alert;
    }

    @Override
    protected void initListener() {
        leshi_alert_confirm_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leshi_alert_confirm_btn:
                // Registration starts with registerType "liveHome" and request code 601; this
                // branch leaves the dialog open.
                Intent intent = new Intent(getActivity(), MemberRegisterActivity.class);
                intent.putExtra("registerType", "liveHome");
                ActivityLauncher.startForResult(getActivity(), intent, 601, true);
                break;
            case R.id.leshi_alert_close_btn:
                dismiss();
                break;
        }
    }
}
