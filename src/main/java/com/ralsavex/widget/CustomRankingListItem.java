/*
 * Shows one ranking list entry: avatar, a rank badge or rank number on the left, a level image on
 * the right, a username and an optional description line. The constructor reads rank (default 1),
 * username and description from the RankingListItem styleable and applies them. setRanking shows a
 * badge image for small ranks and plain text otherwise, and setDesp hides the description when it
 * is empty. The avatar can come from a URL through Universal Image Loader or be set directly as a
 * Bitmap or Drawable.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.model.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

public class CustomRankingListItem extends FrameLayout {

	private ImageView avatarImage;
	private ImageView leftImage;
	private TextView leftText;
	private ImageView rightImage;
	private TextView usernameText;
	private TextView despText;

	private String username;
	private int ranking;
	private String desp;

	public CustomRankingListItem(Context context) {
		this(context, null);
	}

	public CustomRankingListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

		final TypedArray attrArray = context.obtainStyledAttributes(attrs,
				R.styleable.RankingListItem);
		// Default rank 1, so an XML entry with no rank shows the first badge.
		ranking = attrArray.getInteger(0, 1);
		username = attrArray.getString(1);
		desp = attrArray.getString(2);
		attrArray.recycle();

		setRanking(ranking);
		setUsername(username);
		setDesp(desp);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_ranking_list_item,
				this, true);
		this.avatarImage = (ImageView) findViewById(R.id.ranking_list_item_avatar_civ);
		this.leftImage = (ImageView) findViewById(R.id.ranking_list_item_left_image);
		this.leftText = (TextView) findViewById(R.id.ranking_list_item_left_tv);
		this.rightImage = (ImageView) findViewById(R.id.ranking_list_item_right_image);
		this.usernameText = (TextView) findViewById(R.id.ranking_list_item_username);
		this.despText = (TextView) findViewById(R.id.ranking_list_item_desp);
	}

	/**
	 * Installs the rich or star drawable, then sets the level on that drawable, which must come
	 * after setImageResource.
	 */
	public void setRightLevel(int level, boolean isSinger) {
		if (!isSinger) {
			this.rightImage.setImageResource(R.drawable.ranking_rich_list);
		} else {
			this.rightImage.setImageResource(R.drawable.ranking_star_list);
		}
		this.rightImage.getDrawable().setLevel(level);
	}

	public void setAvatar(String avatarUrl) {
		// Goes through the ImageLoader singleton with the shared avatar options; setAvatarBitmap
		// and setAvatarDrawable write the view directly instead.
		ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, ImageOptions.avatarOptions());
	}
	
	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarImage.setImageBitmap(avatarBitmap);
	}
	
	public void setAvatarDrawable(Drawable drawable) {
		this.avatarImage.setImageDrawable(drawable);
	}

	/**
	 * Spanned overload, used with Html output; emptiness is judged on its plain-text form, and
	 * GONE frees the line's space.
	 */
	public void setDesp(Spanned despValue) {
		if (TextUtils.isEmpty(despValue.toString())) {
			this.despText.setVisibility(View.GONE);
		} else {
			this.despText.setVisibility(View.VISIBLE);
			this.despText.setText(despValue);
		}
	}

	/**
	 * Null or "" hides the description line; any other text shows it.
	 */
	public void setDesp(String despValue) {
		if (TextUtils.isEmpty(despValue)) {
			this.despText.setVisibility(View.GONE);
		} else {
			this.despText.setVisibility(View.VISIBLE);
			this.despText.setText(despValue);
		}
	}

	/**
	 * Any value up to 3, including 0 or below, takes the badge branch, picking a drawable by
	 * offset from a base id (rank 2 adds 1). Rank 4 and above shows the number as text, so 12
	 * shows "12".
	 */
	public void setRanking(int rankingValue) {
		if (rankingValue <= 3) {
			// the top-three badges are consecutive drawable resources
			this.leftImage.setImageResource(2130838261
					+ rankingValue - 1);
			this.leftImage.setVisibility(View.VISIBLE);
			this.leftText.setVisibility(View.GONE);
		} else {
			this.leftImage.setVisibility(View.GONE);
			this.leftText.setVisibility(View.VISIBLE);
			this.leftText.setText(String.format("%d", rankingValue));
		}
	}

	public void setUsername(String value) {
		this.usernameText.setText(value);
	}
}
