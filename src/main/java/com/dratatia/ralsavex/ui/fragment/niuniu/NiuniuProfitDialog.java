/*
 * Shows profit figures from a NiuniuData in a dialog with the bottom-dialog style. The caller
 * passes the data in through setNiuniuData. After initView has bound the view fields, initData
 * writes the total, four numbered profits, maxCoin and maxNickname into them. It picks the
 * backgrounds from the sign of the total and each text color from the sign of its own value.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.entity.NiuniuData;
import com.dratatia.ralsavex.R;

public class NiuniuProfitDialog extends BaseDialogFragment {

    private RelativeLayout profit_root_rl;
    private LinearLayout profit_max_user_info_ll;
    private TextView total_profit_tv;
    private TextView num1_profit_tv;
    private TextView num2_profit_tv;
    private TextView num3_profit_tv;
    private TextView num4_profit_tv;
    private ImageView close_iv;
    private TextView max_coin_tv;
    private TextView max_nickname_tv;
    /**
     * Must be set before initData runs; if it is still null there, every view keeps what the
     * layout defines.
     */
    private NiuniuData niuniuData;


    /**
     * Picks a color from the value's sign alone: anything below zero gets the lose color, while
     * zero and above get the win color. So -5 is drawn as a loss and 0 as a win.
     */
    private int getColorByProfit(int profit) {
        if (profit < 0) {
            return getResources().getColor(R.color.nn_lose_text_color);
        }
        return getResources().getColor(R.color.nn_win_text_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_profit;
    }

    @Override
    protected void initData() {
        if (niuniuData != null) {
            // The total's sign chooses both backgrounds together: a negative total gets the lose
            // background with a blue box, and zero or more gets the win background with a red box.
            if (niuniuData.totalProfit < 0) {
                profit_root_rl.setBackgroundResource(R.drawable.nn_profit_lose_bg);
                profit_max_user_info_ll.setBackgroundResource(R.drawable.shape_round_blue);
            } else {
                profit_root_rl.setBackgroundResource(R.drawable.nn_profit_win_bg);
                profit_max_user_info_ll.setBackgroundResource(R.drawable.shape_round_red);
            }

            // Each number is written with %d and colored by its own sign, not the total's. One
            // numbered profit can therefore show in the win color while the total shows as a loss.
            total_profit_tv.setText(String.format("%d", niuniuData.totalProfit));
            total_profit_tv.setTextColor(getColorByProfit(niuniuData.totalProfit));

            num1_profit_tv.setText(String.format("%d", niuniuData.num1profit));
            num1_profit_tv.setTextColor(getColorByProfit(niuniuData.num1profit));

            num2_profit_tv.setText(String.format("%d", niuniuData.num2profit));
            num2_profit_tv.setTextColor(getColorByProfit(niuniuData.num2profit));


            num3_profit_tv.setText(String.format("%d", niuniuData.num3profit));
            num3_profit_tv.setTextColor(getColorByProfit(niuniuData.num3profit));

            num4_profit_tv.setText(String.format("%d", niuniuData.num4profit));
            num4_profit_tv.setTextColor(getColorByProfit(niuniuData.num4profit));

            max_coin_tv.setText(String.format("%d", niuniuData.maxCoin));
            // maxCoin goes through the same sign rule as the profits, so a negative value here
            // gets the lose color.
            max_coin_tv.setTextColor(getColorByProfit(niuniuData.maxCoin));

            max_nickname_tv.setText(niuniuData.maxNickname);
        }
    }

    @Override
    protected void initListener() {
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        profit_root_rl = (RelativeLayout) contentView.findViewById(R.id.profit_root_rl);
        profit_max_user_info_ll = (LinearLayout) contentView.findViewById(R.id.profit_max_user_info_ll);

        total_profit_tv = (TextView) contentView.findViewById(R.id.total_profit_tv);
        num1_profit_tv = (TextView) contentView.findViewById(R.id.num1_profit_tv);
        num2_profit_tv = (TextView) contentView.findViewById(R.id.num2_profit_tv);
        num3_profit_tv = (TextView) contentView.findViewById(R.id.num3_profit_tv);
        num4_profit_tv = (TextView) contentView.findViewById(R.id.num4_profit_tv);

        max_coin_tv = (TextView) contentView.findViewById(R.id.max_coin_tv);
        max_nickname_tv = (TextView) contentView.findViewById(R.id.max_nickname_tv);

        close_iv = (ImageView) contentView.findViewById(R.id.close_iv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, R.style.NiuniuDialog_BottomDialog);
        // Back presses and outside taps no longer dismiss the dialog, so the dismiss call on
        // close_iv is the way to close it.
        setCancelable(false);
    }

    public void setNiuniuData(NiuniuData niuniuData) {
        this.niuniuData = niuniuData;
    }
}
