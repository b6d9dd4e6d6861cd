/*
 * Shows one betting spot: a background image, five card slots, a total-bet count, the player's own
 * bet and an area where chip images are scattered. addTotalBet adds a coin amount to the running
 * total and drops a matching chip image at a random spot in the chip area, while addMyBet maps a
 * chip index to an amount and adds it to the player's sum. reset zeroes both counts and labels but
 * leaves the chip images, which clearChips removes separately.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

import java.util.Random;

public class CustomNiuniuBeautyItem extends BaseCardContainerView {

	private ImageView beautyImage;

	private RelativeLayout chipArea;

	/**
	 * Drawable id read from the first styleable attribute in applyAttributes and shown in
	 * beautyImage.
	 */
	private int beautyResId;

	private int myBet = 0;
	private int totalBet = 0;

	private TextView totalBetText;
	private TextView myBetText;

	public CustomNiuniuBeautyItem(Context context) {
		super(context);
	}

	public CustomNiuniuBeautyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomNiuniuBeautyItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Picks the chip image by amount: 1000, 10000 and 50000 have their own drawables; any other
	 * amount, such as 100 or 500, falls back to the 100 chip.
	 */
	private synchronized void addChipView(int beChipShowed) {
		Drawable dr;
		int resId = R.drawable.nn_chip_s_100;
		switch (beChipShowed) {
		case 1000:
			resId = R.drawable.nn_chip_s_1k;
			break;
		case 10000:
			resId = R.drawable.nn_chip_s_10k;
			break;
		case 50000:
			resId = R.drawable.nn_chip_s_50k;
			break;
		default:
			break;
		}
		dr = getResources().getDrawable(resId);
		if (dr == null)
			return;

		// Measured sizes come from chipArea's most recent measure pass.
		int chipAreaHeight = chipArea.getMeasuredHeight();
		int chipAreaWitdh = chipArea.getMeasuredWidth();
		int chipWidth = dr.getIntrinsicWidth();
		int chipHeight = dr.getIntrinsicHeight();

		RelativeLayout.LayoutParams chipParam = new RelativeLayout.LayoutParams(chipWidth,
				chipHeight);
		// Random margins keep the chip inside the area: with an area 300 wide and a chip 40 wide,
		// leftMargin falls in 0 to 259, so the right edge is at most 299.
		chipParam.leftMargin = new Random().nextInt(chipAreaWitdh - chipWidth);
		chipParam.topMargin = new Random().nextInt(chipAreaHeight - chipHeight);

		ImageView iv = new ImageView(context);
		iv.setImageDrawable(dr);
		iv.setLayoutParams(chipParam);

		chipArea.addView(iv);
	}

	/**
	 * Takes a coin amount, the same values addChipView switches on, unlike addMyBet which takes a
	 * chip index.
	 */
	public synchronized void addTotalBet(int beChipShowed) {
		totalBet += beChipShowed;
		this.totalBetText.setText(String.format("%d", totalBet));
		addChipView(beChipShowed);
	}

	@Override
	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_niuniu_beauty_item,
				this, true);
		beautyImage = (ImageView) findViewById(R.id.item_beauty_iv);
		this.totalBetText = (TextView) findViewById(R.id.item_total_bet_tv);
		ImageView card1View = (ImageView) findViewById(R.id.item_card_1_iv);
		ImageView card2View = (ImageView) findViewById(R.id.item_card_2_iv);
		ImageView card3View = (ImageView) findViewById(R.id.item_card_3_iv);
		ImageView card4View = (ImageView) findViewById(R.id.item_card_4_iv);
		ImageView card5View = (ImageView) findViewById(R.id.item_card_5_iv);
		// The player's bet label is bound to the layout view with id item_banker_coin_tv.
		this.myBetText = (TextView) findViewById(R.id.item_banker_coin_tv);
		cardTypeView = (ImageView) findViewById(R.id.item_card_type_iv);
		selectedView = (ImageView) findViewById(R.id.item_beauty_selected_iv);
		chipArea = (RelativeLayout) findViewById(R.id.item_chip_area_rl);

		cardViews = new ImageView[5];
		cardViews[0] = card1View;
		cardViews[1] = card2View;
		cardViews[2] = card3View;
		cardViews[3] = card4View;
		cardViews[4] = card5View;

		this.myBetText.setText(String.format("我的下注:%d", 0));
		this.totalBetText.setText(String.format("%d", 0));
	}

	@Override
	protected void applyAttributes(AttributeSet attrs) {
		final TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.CustomNiuniuBeautyItem);

		// Index 0 of the CustomNiuniuBeautyItem styleable; when unset the nn_beauty_bg_1
		// background is used.
		beautyResId = attrArray.getResourceId(0, R.drawable.nn_beauty_bg_1);
		beautyImage.setImageResource(beautyResId);
		attrArray.recycle();
	}

	public void clearChips() {
		chipArea.removeAllViews();
	}

	/**
	 * The argument is a chip index, not an amount: 2 adds 1000, 3 adds 10000, 4 adds 50000, and
	 * any other value, 1 included, adds 100. Calling addMyBet(3) twice shows 20000.
	 */
	public synchronized void addMyBet(int beChipShowed) {
		int score = 100;
		switch (beChipShowed) {
		case 2:
			score = 1000;
			break;
		case 3:
			score = 10000;
			break;
		case 4:
			score = 50000;
			break;
		default:
			break;
		}
		myBet += score;
		this.myBetText.setText(String.format("我的下注:%d", myBet));
	}

	/**
	 * Chip views stay in chipArea; call clearChips as well to empty it.
	 */
	public void reset() {
		myBet = 0;
		totalBet = 0;

		this.myBetText.setText(String.format("我的下注:%d", 0));
		this.totalBetText.setText(String.format("%d", 0));
	}

}
