/*
 * Shows a recharge option row: a coin count and a yuan price read from the RechargeItem styleable,
 * and a button that reports this row's price to a RechargeListener. The row registers itself as
 * its button's click listener, and clicks before setOnRechargeListener is called do nothing.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

public class CustomRechargeItem extends RelativeLayout implements
		View.OnClickListener {

	private int guobi;
	private int amount;

	private TextView guobiText;
	private TextView rmbText;
	private Button rechargeButton;

	private RechargeListener listener;

	public CustomRechargeItem(Context context) {
		this(context, null);
	}

	public CustomRechargeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RechargeItem);
		// Both default to 0 when the attribute is missing, so the row shows "0" and "0元".
		guobi = a.getInt(0, 0);
		amount = a.getInt(1, 0);
		a.recycle();

		setRecharge_custom_left_tv(guobi);
		setRecharge_custom_right_tv(amount);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_recharge_item,
				this, true);
		this.guobiText = (TextView) findViewById(R.id.recharge_custom_guobi_tv);
		this.rmbText = (TextView) findViewById(R.id.recharge_custom_rmb_tv);
		this.rechargeButton = (Button) findViewById(R.id.recharge_custom_recharge_btn);
		this.rechargeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v.getId() == R.id.recharge_custom_recharge_btn) {
				// Reports amount, the yuan price, not the coin count guobi.
				listener.recharge(amount);
			}
		}
	}

	public void setOnRechargeListener(RechargeListener listener) {
		this.listener = listener;
	}

	public void setRecharge_custom_left_tv(int guobiValue) {
		this.guobiText.setText(String.format("%d", guobiValue));
	}

	public void setRecharge_custom_right_tv(int rmbValue) {
		// Appends the yuan sign: 30 shows as "30元".
		this.rmbText.setText(String.format("%d元", rmbValue));
	}
}
