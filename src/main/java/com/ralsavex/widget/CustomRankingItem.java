/*
 * Shows a ranking summary row: a leading icon, three rows each with a left badge, a text and a
 * right-hand level image, and an optional trailing arrow. The two-argument constructor inflates
 * the layout, reads eleven styleable attributes (icon, three badge/text/level triples, arrow
 * visibility) and applies them through the setters. Each level setter installs a rich or star
 * drawable and then sets that drawable's level. The constructor passes isSinger as true for all
 * three rows, so XML-declared rows start with the star drawable.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.utils.FontLoader;
import com.dratatia.ralsavex.R;

public class CustomRankingItem extends LinearLayout {

	private Context context;

	private ImageView iconImage;

	private RelativeLayout firstRow;
	private ImageView firstLeftImage;
	private TextView firstText;
	private ImageView firstRightImage;

	private RelativeLayout secondRow;
	private ImageView secondLeftImage;
	private TextView secondText;
	private ImageView secondRightImage;

	private RelativeLayout thirdRow;
	private ImageView thirdLeftImage;
	private TextView thirdText;
	private ImageView thirdRightImage;

	private TextView rightText;

	private int iconRes;

	private int firstLeftRes;
	private String firstValue;
	private int firstLevel;

	private int secondLeftRes;
	private String secondValue;
	private int secondLevel;

	private int thirdLeftRes;
	private String thirdValue;
	private int thirdLevel;

	private boolean rightVisible;

	public CustomRankingItem(Context context) {
		this(context, null);
	}

	public CustomRankingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Stored after initView but before setRanking_right_tv, which needs this field to load the
		// font.
		this.context = context;

		final TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.RankingCustom);
		// Defaults when an attribute is absent: live_none icon, top1/top2/top3 badges, level 0 and
		// a hidden arrow.
		iconRes = attrArray.getResourceId(0, R.drawable.live_none);
		firstLeftRes = attrArray.getResourceId(1, R.drawable.ranking_top1);
		firstValue = attrArray.getString(2);
		firstLevel = attrArray.getInteger(3, 0);
		secondLeftRes = attrArray.getResourceId(4, R.drawable.ranking_top2);
		secondValue = attrArray.getString(5);
		secondLevel = attrArray.getInteger(6, 0);
		thirdLeftRes = attrArray.getResourceId(7, R.drawable.ranking_top3);
		thirdValue = attrArray.getString(8);
		thirdLevel = attrArray.getInteger(9, 0);
		rightVisible = attrArray.getBoolean(10, false);

		attrArray.recycle();

		setRanking_icon_iv(iconRes);
		setRanking_first_left_iv(firstLeftRes);
		setRanking_first_tv(firstValue);
		// XML levels always use the star drawable; setFirstLevel(level, false) switches a row to
		// the rich drawable.
		setFirstLevel(firstLevel, true);

		setRanking_second_left_iv(secondLeftRes);
		setRanking_second_tv(secondValue);
		setSecondLevel(secondLevel, true);

		setRanking_third_left_iv(thirdLeftRes);
		setRanking_third_tv(thirdValue);
		setThirdLevel(thirdLevel, true);

		setRanking_right_tv(rightVisible);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_ranking_item, this,
				true);
		iconImage = (ImageView) findViewById(R.id.ranking_icon_iv);

		secondRow = (RelativeLayout) findViewById(R.id.ranking_second_rl);
		secondLeftImage = (ImageView) findViewById(R.id.ranking_second_left_iv);
		secondText = (TextView) findViewById(R.id.ranking_second_tv);
		secondRightImage = (ImageView) findViewById(R.id.ranking_second_right_iv);

		firstRow = (RelativeLayout) findViewById(R.id.ranking_first_rl);
		firstLeftImage = (ImageView) findViewById(R.id.ranking_first_left_iv);
		firstText = (TextView) findViewById(R.id.ranking_first_tv);
		firstRightImage = (ImageView) findViewById(R.id.ranking_first_right_iv);

		thirdRow = (RelativeLayout) findViewById(R.id.ranking_third_rl);
		thirdLeftImage = (ImageView) findViewById(R.id.ranking_third_left_iv);
		thirdText = (TextView) findViewById(R.id.ranking_third_tv);
		thirdRightImage = (ImageView) findViewById(R.id.ranking_third_right_iv);

		rightText = (TextView) findViewById(R.id.ranking_right_tv);
	}

	private void setRanking_first_left_iv(int ID) {
		firstLeftImage.setImageResource(ID);
	}

	/**
	 * 设置左侧主题图标
	 */
	private void setRanking_icon_iv(int ID) {
		iconImage.setImageResource(ID);
	}

	/**
	 * 设置右侧指示器图标
	 */
	private void setRanking_right_tv(boolean visible) {
		// The string resource is drawn in the typeface FontLoader returns for this context.
		Typeface font = FontLoader.getTypeface(context);

		this.rightText.setText(R.string.fa_angle_right);
		this.rightText.setTypeface(font);

		if (visible) {
			rightText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the arrow's space, so the row does not shift when it is hidden.
			rightText.setVisibility(View.INVISIBLE);
		}
	}

	private void setRanking_second_left_iv(int ID) {
		secondLeftImage.setImageResource(ID);
	}

	private void setRanking_third_left_iv(int ID) {
		thirdLeftImage.setImageResource(ID);
	}

	/**
	 * 一行右侧图标
	 */
	public void setFirstLevel(int level, boolean isSinger) {
		if (!isSinger) {
			this.firstRightImage.setImageResource(R.drawable.ranking_rich_list);
		} else {
			this.firstRightImage.setImageResource(R.drawable.ranking_star_list);
		}
		// The level goes on the drawable just installed, so it has to follow setImageResource;
		// changing the resource discards any earlier level.
		this.firstRightImage.getDrawable().setLevel(level);
	}

	public void setSecondLevel(int level, boolean isSinger) {
		if (!isSinger) {
			this.secondRightImage
					.setImageResource(R.drawable.ranking_rich_list);
		} else {
			this.secondRightImage
					.setImageResource(R.drawable.ranking_star_list);
		}
		this.secondRightImage.getDrawable().setLevel(level);
	}

	public void setThirdLevel(int level, boolean isSinger) {
		if (!isSinger) {
			this.thirdRightImage.setImageResource(R.drawable.ranking_rich_list);
		} else {
			this.thirdRightImage.setImageResource(R.drawable.ranking_star_list);
		}
		this.thirdRightImage.getDrawable().setLevel(level);
	}

	/**
	 * Public text setters let callers update each row after construction.
	 */
	public void setRanking_first_tv(String text) {
		firstText.setText(text);
	}

	public void setRanking_second_tv(String text) {
		secondText.setText(text);
	}

	public void setRanking_third_tv(String text) {
		thirdText.setText(text);
	}

}
