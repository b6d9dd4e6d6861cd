/*
 * Shows a centered exit-confirmation dialog with two image buttons. Cancel only dismisses the
 * dialog. Confirm dismisses it and then finishes the host activity, which closes the whole screen
 * and not only this dialog.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.dratatia.ralsavex.R;

public class NiuniuExitDialog extends BaseDialogFragment implements View.OnClickListener{

    ImageView nn_exit_cancel_btn;
    ImageView nn_exit_confirm_btn;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_exit;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        nn_exit_cancel_btn.setOnClickListener(this);
        nn_exit_confirm_btn.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        nn_exit_cancel_btn = (ImageView) view.findViewById(R.id.nn_exit_cancel_btn);
        nn_exit_confirm_btn = (ImageView) view.findViewById(R.id.nn_exit_confirm_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nn_exit_cancel_btn:
                dismiss();
                break;

            case R.id.nn_exit_confirm_btn:
                dismiss();
                // Runs after dismiss and relies on getActivity still returning the host activity
                // at this point.
                getActivity().finish();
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
