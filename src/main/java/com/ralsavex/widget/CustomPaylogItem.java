/*
 * Shows one payment record as a LinearLayout row: trade number, time, coin amount, money, payment
 * method and status in six TextViews. The two-argument constructor inflates the layout, reads six
 * string attributes from the PaylogItem styleable and passes each through its public setter, so
 * XML and code share the same setters. The String fields hold only the values read at
 * construction; the setters change the TextViews and leave those fields untouched.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

public class CustomPaylogItem extends LinearLayout {

	private String tradeNo;
	private String tm;
	private String coin;
	private String money;
	private String method;
	private String status;

	private TextView tradeNoText;
	private TextView tmText;
	private TextView coinText;
	private TextView moneyText;
	private TextView methodText;
	private TextView statusText;

	public CustomPaylogItem(Context context) {
		// Delegates with null attrs so rows built in code go through the same inflate-and-bind
		// path.
		this(context, null);
	}

	public CustomPaylogItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before the setters below, since they write to the TextViews it looks up.
		initView(context);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PaylogItem);
		// Reads by styleable index: 0 trade number, 1 time, 2 coin, 3 money, 4 method, 5 status;
		// an attribute missing from XML yields null.
		tradeNo = a.getString(0);
		coin = a.getString(2);
		money = a.getString(3);
		tm = a.getString(1);
		method = a.getString(4);
		status = a.getString(5);
		a.recycle();

		setPaylogTradeNoValue(tradeNo);
		setPaylogTmValue(tm);
		setPaylogCoinValue(coin);
		setPaylogMoneyValue(money);
		setPaylogMethodValue(method);
		setPaylogStatusValue(status);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_paylog_item, this,
				true);
		this.tradeNoText = (TextView) findViewById(R.id.paylog_custom_item_trade_no);
		this.tmText = (TextView) findViewById(R.id.paylog_custom_item_tm);
		this.coinText = (TextView) findViewById(R.id.paylog_custom_item_coin);
		this.moneyText = (TextView) findViewById(R.id.paylog_custom_item_money);
		this.methodText = (TextView) findViewById(R.id.paylog_custom_item_method);
		this.statusText = (TextView) findViewById(R.id.paylog_custom_item_status);
	}

	public void setPaylogCoinValue(String readCoinValue) {
		this.coinText.setText(readCoinValue);
	}

	public void setPaylogMethodValue(String cardText) {
		this.methodText.setText(cardText);
	}

	public void setPaylogMoneyValue(String moneyValue) {
		this.moneyText.setText(moneyValue);
	}

	public void setPaylogStatusValue(String readStatus) {
		this.statusText.setText(readStatus);
	}

	public void setPaylogTmValue(String tmText) {
		this.tmText.setText(tmText);
	}

	public void setPaylogTradeNoValue(String readTrade) {
		this.tradeNoText.setText(readTrade);
	}
}
