/*
 * A centered dialog inflated from dialog_home_show_privilege. newInstance applies the CenterDialog
 * style. onCreateView inflates the layout, finds the views and then registers this fragment as
 * their click listener. A positive tap calls the callback set through setOnClickListener and then
 * dismisses, while the close icon only dismisses.
 */
package com.dratatia.ralsavex.ui.fragment.privilege;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratatia.ralsavex.R;

/**
 * description: 首页特权提示框
 */
public class PrivilegeHomeShowDialogFragment extends DialogFragment implements View.OnClickListener {
    private RelativeLayout cancel_area;
    private ImageView positive_tv;
    private ImageView close_iv;
    private Context mContext;
    /**
     * May be null; in that case the positive button neither calls anything nor dismisses.
     */
    private PrivilegeClickCallback onClickListener;
    public static final String TAG="PrivilegeHomeShowDialogFragment";

    private void initData() {
    }

    private void initListener() {
        cancel_area.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        positive_tv.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        cancel_area = (RelativeLayout)view.findViewById(R.id.cancel_area);
        positive_tv = (ImageView)view.findViewById(R.id.positive_tv);
        close_iv=(ImageView)view.findViewById(R.id.close_iv);
    }

    /**
     * Use this factory rather than the constructor, because it sets the style before the dialog is
     * created.
     */
    public static PrivilegeHomeShowDialogFragment newInstance() {
        PrivilegeHomeShowDialogFragment dialogFragment = new PrivilegeHomeShowDialogFragment();
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,R.style.CenterDialog);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.positive_tv:
                // dismiss sits inside the null check, so without a callback the dialog stays open
                // after a positive tap.
                if(onClickListener!=null){
                    onClickListener.onCallBock();
                    dismiss();
                }
                break;
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.dialog_home_show_privilege, container, false);
        // initView must run first, because initListener sets listeners on the fields it fills.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void setOnClickListener(PrivilegeClickCallback onClickListener){
        this.onClickListener = onClickListener;
    }
}
