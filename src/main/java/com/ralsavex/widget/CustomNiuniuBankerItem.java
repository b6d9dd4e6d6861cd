/*
 * Shows a banker's row in a niuniu-style card game: five card ImageViews, a card-type image and a
 * selection image are bound into fields inherited from BaseCardContainerView, plus a label for the
 * banker's remaining betable coins. setBankerCoin sets the balance and subtractCoin lowers it, and
 * both rewrite the label from the stored value.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

public class CustomNiuniuBankerItem extends BaseCardContainerView {

	private TextView bankerCoinText;
	/**
	 * Balance shown in bankerCoinText; subtractCoin never takes it below 0, though setBankerCoin
	 * stores any value as given.
	 */
	private int bankerCoin = 0;

	public CustomNiuniuBankerItem(Context context) {
		super(context);
	}

	public CustomNiuniuBankerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomNiuniuBankerItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 减去筹码
	 */
	public void subtractCoin(int coin) {
		// Clamps at zero: with 500 left, subtracting 800 gives -300, which is not > 0, so the
		// balance becomes 0; subtracting exactly 500 also gives 0.
		bankerCoin = bankerCoin - coin > 0 ? bankerCoin - coin : 0;
		this.bankerCoinText.setText(String.format("总可下注:%d", bankerCoin));
	}

	@Override
	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.custom_niuniu_banker_item, this, true);
		ImageView card1View = (ImageView) findViewById(R.id.item_card_1_iv);
		ImageView card2View = (ImageView) findViewById(R.id.item_card_2_iv);
		ImageView card3View = (ImageView) findViewById(R.id.item_card_3_iv);
		ImageView card4View = (ImageView) findViewById(R.id.item_card_4_iv);
		ImageView card5View = (ImageView) findViewById(R.id.item_card_5_iv);
		this.bankerCoinText = (TextView) findViewById(R.id.item_banker_coin_tv);
		cardTypeView = (ImageView) findViewById(R.id.item_card_type_iv);
		selectedView = (ImageView) findViewById(R.id.item_banker_selected_iv);

		// Array order follows the layout ids, so cardViews[i] is the (i+1)th card slot, card 1 at
		// index 0.
		cardViews = new ImageView[5];
		cardViews[0] = card1View;
		cardViews[1] = card2View;
		cardViews[2] = card3View;
		cardViews[3] = card4View;
		cardViews[4] = card5View;

		this.bankerCoinText.setText(String.format("总可下注:%d", 0));
	}

	/**
	 * The banker row reads no custom XML attributes.
	 */
	@Override
	protected void applyAttributes(AttributeSet attrs) {
	}

	public void setBankerCoin(int coin) {
		this.bankerCoin = coin;
		this.bankerCoinText.setText(String.format("总可下注:%d", bankerCoin));
	}

}
