/*
 * Fills one week-star row with the star's name, a rank label built from the first element of the
 * rank array, and an image loaded through Glide, using the default avatar as both placeholder and
 * error image.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.ContributionEntity;
import com.dratatia.ralsavex.R;

public class WeekStarListAdapter extends CommonAdapter<ContributionEntity.WeekStarEntity> {


    public WeekStarListAdapter(Context context) {
        super(context, R.layout.item_week_star);
    }

    @Override
    protected void convert(ViewHolder holder, int i, ContributionEntity.WeekStarEntity weekStar) {

        holder.setText(R.id.item_star_tv, weekStar.name);
        // Only rank[0] is shown and it goes into "第%d名"; an empty array throws
        // ArrayIndexOutOfBoundsException.
        holder.setText(R.id.item_ranking_tv, String.format("第%d名", weekStar.rank[0]));
        ImageView staridImageView = holder.getImageView(R.id.item_star_iv);
        Glide.with(context).load(weekStar.imgUrl)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar).into(staridImageView);
    }
}
