/*
 * Shows the guard membership page, with a gold and a silver tier picked through a radio group.
 * setDetail switches the checked button, the mount image, the tip image and the privilege text to
 * match the tier. It turns placeholder tokens in the privilege string into inline images through
 * an Html.ImageGetter. Gold is shown the first time initData runs, and later changes follow the
 * radio group's listener.
 */
package com.dratatia.ralsavex.ui.fragment.mall;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.util.LogUtils;

import com.bumptech.glide.Glide;
import com.dratatia.ralsavex.R;

/**
 * 守护
 */
public class MallGuardFragment extends LFragment {
    private static final String TAG = "MallGuardFragment";

    private RadioGroup guard_mode_rg;
    private ImageView guard_banner_iv;
    private ImageView guard_mount_iv;
    private ImageView open_tip_iv;
    private TextView guard_privilege_detail_tv;

    /**
     * Makes initData select gold only on its first run, so a later run keeps the tier the user
     * chose.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_guard;
    }

    @Override
    protected void initData() {
        // The banner is a local drawable loaded through Glide each time initData runs.
        Glide.with(getActivity()).load(Integer.valueOf(R.drawable.guard_banner)).into(guard_banner_iv);
        if(isFirst) {
            setDetail(true);
            isFirst = false;
        }
    }

    @Override
    protected void initListener() {
        guard_mode_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener
                () {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the silver button selects silver, and any other checked ID, including -1,
                // falls back to gold.
                if (checkedId == R.id.guard_silver_rb) {
                    setDetail(false);
                } else {
                    setDetail(true);
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        guard_mode_rg = (RadioGroup) view.findViewById(R.id.guard_mode_rg);
        guard_mount_iv = (ImageView) view.findViewById(R.id.guard_mount_iv);
        guard_banner_iv = (ImageView) view.findViewById(R.id.guard_banner_iv);
        open_tip_iv = (ImageView) view.findViewById(R.id.open_tip_iv);
        guard_privilege_detail_tv = (TextView) view.findViewById(R.id
                .guard_privilege_detail_tv);
    }

    /**
     * When check changes the selection, it fires the group listener, which calls this method again
     * with the same tier. The repeated check is then a no-op on the already-checked button, so the
     * recursion stops after one extra pass.
     */
    final void setDetail(boolean isGold) {
        guard_mode_rg.check(isGold ? R.id.guard_gold_rb : R.id.guard_silver_rb);
        String detailStr;
        Html.ImageGetter imageGetter = getImageGetterInstance();
        if (isGold) {
            guard_mount_iv.setImageResource(R.drawable.car_lsls);
            detailStr = getString(R.string.guard_privilege_gold);
            open_tip_iv.setImageResource(R.drawable.guard_picture02);
        } else {
            guard_mount_iv.setImageResource(R.drawable.car_hanma);
            detailStr = getString(R.string.guard_privilege_silver);
            open_tip_iv.setImageResource(R.drawable.guard_picture03);
        }
        // Each token becomes an img tag whose src the image getter parses as a drawable resource
        // id. Newlines become br tags because Html.fromHtml collapses plain line breaks.
        detailStr = detailStr.replaceAll("#p#", "<img src='2130838290' />")
                .replaceAll("#s_m#", "<img src='2130838511' />")
                .replaceAll("#s_y#", "<img src='2130838510' />")
                .replaceAll("#g_m#", "<img src='2130838338' />")
                .replaceAll("#g_y#", "<img src='2130838337' />")
                .replaceAll("\n", "<br/>");
        guard_privilege_detail_tv.setText(Html.fromHtml(detailStr, imageGetter,
                null));
    }

    /**
     * Returns a new getter on every call. Each image is scaled to 1.5 times the d_textsize_14
     * dimension in height while keeping its aspect ratio.
     */
    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                LogUtils.debug(TAG, "getDrawable() called with: " +
                        "source = [" + s + "]");
                //按字号设置图片大小，src 为图片资源 id
                int intH = (int) (getResources().getDimension(R.dimen
                        .d_textsize_14) * 1.5);
                Drawable drawable = getResources().getDrawable(Integer
                        .parseInt(s));
                float div = (float) drawable.getIntrinsicWidth() / drawable
                        .getIntrinsicHeight();
                int intW = (int) (div * intH);
                // When the scaled width rounds to 0, the intrinsic width is used instead.
                drawable.setBounds(0, 0, intW == 0 ? drawable
                        .getIntrinsicWidth() : intW, intH);
                return drawable;
            }
        };
        return imageGetter;
    }

}
