/*
 * Shows a centered purchase dialog for one mount, with radio options for 1, 3 and 12 months and a
 * computed total price on each. The caller obtains it through newInstance, supplies the name,
 * image URL, unit price and PurchaseConfirmListener, then shows it. The views are wired in
 * onCreateView and filled in onViewCreated. The confirm button passes the selected month count to
 * the listener before dismissing, and the close icon and cancel area dismiss without reporting
 * anything.
 */
package com.dratatia.ralsavex.ui.fragment.mall;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.MyApplication;

import com.bumptech.glide.Glide;
import com.dratatia.ralsavex.R;

/**
 * 购买坐骑DialogFragment
 */
public class BuyMountDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Tag string that callers can pass when showing the dialog through a fragment manager.
     */
    public static final String TAG = "BuyMountDialogFragment";
    /**
     * Label pattern of month count, a line break, then the total price for that count.
     */
    public static final String MONTH_FORMAT_STR = "%d个月\n%d果币";

    private RelativeLayout cancel_area;
    private TextView mount_label_tv;
    private TextView positive_tv;
    private ImageView gift_iv;
    private ImageView close_iv;
    private Context mContext;

    private RadioGroup mount_month_rg;
    private RadioButton mount_month_rb1;
    private RadioButton mount_month_rb2;
    private RadioButton mount_month_rb3;

    private String mountName;
    private String imageUrl;
    private int price;

    /**
     * Notified with the month count on confirm. When it is unset, confirm has no effect.
     */
    private PurchaseConfirmListener onClickListener;

    public BuyMountDialogFragment() {
    }

    /**
     * The first option is checked by default so a plain confirm means one month. Prices are unit
     * price × months, for example 10 gives 10, 30 and 120. All values come from setters that must
     * run before the view exists.
     */
    private void initData() {
        mount_month_rg.check(R.id.mount_month_rb1);
        mount_label_tv.setText(mountName);
        mount_month_rb1.setText(String.format(MONTH_FORMAT_STR, 1, price));
        mount_month_rb2.setText(String.format(MONTH_FORMAT_STR, 3, price * 3));
        mount_month_rb3.setText(String.format(MONTH_FORMAT_STR, 12,
                price * 12));
        // Glide loads only a non-empty URL. The image is center-cropped into the view and tied to
        // the application instance rather than this fragment.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(MyApplication.getInstance()).load(imageUrl).centerCrop().into(gift_iv);
        }
    }

    private void initListener() {
        cancel_area.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        positive_tv.setOnClickListener(this);
    }

    /**
     * Every lookup targets dialog_buy_mount, so these IDs must exist in that layout or the casts
     * receive null.
     */
    private void initView(View view) {
        cancel_area = (RelativeLayout) view.findViewById(R.id.cancel_area);
        mount_label_tv = (TextView) view.findViewById(R.id.mount_label_tv);
        positive_tv = (TextView) view
                .findViewById(R.id.positive_tv);
        gift_iv = (ImageView) view.findViewById(R.id.gift_iv);
        close_iv = (ImageView) view.findViewById(R.id.close_iv);
        mount_month_rg = (RadioGroup) view.findViewById(R.id.mount_month_rg);
        mount_month_rb1 = (RadioButton) view.findViewById(R.id.mount_month_rb1);
        mount_month_rb2 = (RadioButton) view.findViewById(R.id.mount_month_rb2);
        mount_month_rb3 = (RadioButton) view.findViewById(R.id.mount_month_rb3);
    }

    /**
     * Applies the CenterDialog style at creation, before any show call.
     */
    public static BuyMountDialogFragment newInstance() {
        BuyMountDialogFragment fragment = new BuyMountDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL,
                R.style.CenterDialog);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_tv:
                // If no listener was set, this branch is skipped and the dialog does not close.
                if (onClickListener != null) {
                    int m;
                    // Maps the checked button to months: rb2 gives 3, rb3 gives 12, and anything
                    // else, including rb1 or no check, gives 1.
                    switch (mount_month_rg.getCheckedRadioButtonId()) {
                        case R.id.mount_month_rb2:
                            m = 3;
                            break;
                        case R.id.mount_month_rb3:
                            m = 12;
                            break;
                        default:
                            m = 1;
                            break;
                    }
                    // Reports first and then dismisses, so the listener still sees a live dialog.
                    onClickListener.onPositive(this, m);
                    dismiss();
                }
                break;

            case R.id.cancel_area:
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the DialogFragment attaches the returned view
        // itself.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.dialog_buy_mount, container,
                false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Population waits until here so initView has already run.
        initData();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public void setOnClickListener(PurchaseConfirmListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setPrice(int price) {
        this.price = price;
    }

}
