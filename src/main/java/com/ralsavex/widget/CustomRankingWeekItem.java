/*
 * Shows a weekly ranking block: a gift image plus three CustomRankingListItem rows with separator
 * views. bindItems fills up to three rows from a user list, choosing singer or rich level and a
 * "received" or "sent" label by isSinger, and hides slots past the list's end. The gift image
 * loads through Glide with the default avatar as placeholder and error image.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.RankingItem.UserEntity;
import com.dratatia.ralsavex.R;

import java.util.List;

public class CustomRankingWeekItem extends RelativeLayout {

	private ImageView giftImage;
	private CustomRankingListItem[] items;
	private View[] lines;

	public CustomRankingWeekItem(Context context) {
		this(context, null);
	}

	public CustomRankingWeekItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_ranking_week_item,
				this, true);
		this.giftImage = (ImageView) findViewById(R.id.ranking_gift_iv);
		items = new CustomRankingListItem[3];
		this.items[0] = (CustomRankingListItem) findViewById(R.id.ranking_week_right_item1);
		this.items[1] = (CustomRankingListItem) findViewById(R.id.ranking_week_right_item2);
		this.items[2] = (CustomRankingListItem) findViewById(R.id.ranking_week_right_item3);
		lines = new View[3];
		// lines[0] is created here and never added to the layout, so lines lines up index by index
		// with items; its visibility changes show nothing on screen.
		this.lines[0] = new View(context);
		this.lines[1] = findViewById(R.id.line1);
		this.lines[2] = findViewById(R.id.line2);
	}

	public void bindItems(List<UserEntity> datas, boolean isSinger) {
		// Always walks three slots: a list of 5 shows only the first three; a list of 1 hides
		// slots 1 and 2 and their lines.
		for (int i = 0; i < 3; i++) {
			if (i < datas.size()) {
				UserEntity user = datas.get(i);
				items[i].setAvatar(user.avatar);
				items[i].setUsername(user.nickname);
				String value;
				if (isSinger) {
					value = user.singerlevel;
				} else {
					value = user.richlevel;
				}
				int level = 0;
				// A null or empty level string maps to 0; a non-numeric one makes parseInt throw
				// NumberFormatException.
				if (!TextUtils.isEmpty(value)) {
					level = Integer.parseInt(value);
				}

				items[i].setRightLevel(level, isSinger);
				// Builds markup such as 收到: <font color='#f13782'>1200</font> so the value shows
				// in color; Html.fromHtml turns it into a Spanned for setDesp's Spanned overload.
				String despText = (isSinger ? "收到" : "送出") + ": "
						+ "<font color='#f13782'>" + user.value + "</font>";
				items[i].setDesp(Html.fromHtml(despText));
				items[i].setVisibility(View.VISIBLE);
				lines[i].setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps each row's space, so the block's height does not change with the
				// list size.
				items[i].setVisibility(View.INVISIBLE);
				lines[i].setVisibility(View.INVISIBLE);
			}
		}

	}

	public void setGiftImage(String giftUrl) {
		Glide.with(getContext()).load(giftUrl).error(R.drawable.default_avatar)
				.placeholder(R.drawable.default_avatar).into(this.giftImage);
	}

	public void setGiftImageDrawable(Drawable drawable) {
		this.giftImage.setImageDrawable(drawable);
	}

}
