/*
 * Binds a list of ranking user entries to rows built around a custom ranking item view, one row
 * per list position. getView reuses each row through a RankingViewHolder stored as the view's tag.
 * It fills in the rank, nickname and level, then starts an asynchronous circular avatar load that
 * RankingAvatarTarget passes back into the row. It then picks the description text by comparing
 * rankingType against string resource ids. singerMode decides which level string is read, and it
 * is also passed on to the row so the row can draw that kind of level.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsavex.entity.RankingItem;
import com.ralsavex.widget.CircleTransform;
import com.ralsavex.widget.CustomRankingListItem;
import com.dratatia.ralsavex.R;

import java.util.List;

public class RankingListAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private Context context;
    private LayoutInflater inflater;
    // 图片加载器
    private ImageLoader imageLoader;
    private int rankingType;
    /**
     * The constructor stores the caller's list itself, not a copy, so getCount and getView always
     * read whatever the list holds at that moment.
     */
    public List<RankingItem.UserEntity> entities;
    private boolean singerMode;

    /**
     * rankingType should be one of the four string resource ids matched in getView; any other
     * value never calls setDesp, so a recycled row keeps its previous description.
     */
    public RankingListAdapter(Context context,
                              List<RankingItem.UserEntity> entities, boolean singerMode, int rankingType) {
        this.context = context;
        this.entities = entities;
        this.rankingType = rankingType;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(context);
        this.singerMode = singerMode;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder viewHolder;
        // A view without a tag is handled like a missing view and a fresh row is inflated, so only
        // views this adapter tagged are ever cast to RankingViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new RankingViewHolder();
            convertView = inflater.inflate(
                    R.layout.adapter_rankinglist_item, parent, false);
            viewHolder.item = (CustomRankingListItem) convertView
                    .findViewById(R.id.ranking_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankingViewHolder) convertView.getTag();
        }

        // Ranks are one-based: position 0 shows rank 1.
        viewHolder.item.setRanking(position + 1);
        final RankingItem.UserEntity userEntity = entities.get(position);
        viewHolder.item.setUsername(userEntity.nickname);
        // The level stays 0 when the chosen string is null or empty; a non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        int level = 0;
        // 设置级别
        if(singerMode){
            String value = userEntity.singerlevel;
            if (!TextUtils.isEmpty(value))
                level = Integer.parseInt(userEntity.singerlevel);
        }else{
            String value = userEntity.richlevel;
            if (!TextUtils.isEmpty(value))
                level = Integer.parseInt(userEntity.richlevel);
        }

        viewHolder.item.setRightLevel(level,singerMode);

        // Every bind starts a new load into a new target wrapping the row, and the target hands
        // the drawable to setAvatarDrawable; the placeholder and the error image are the same
        // default round avatar.
        Glide.with(parent.getContext())
                .load(userEntity.avatar)
                .bitmapTransform(new CircleTransform(parent.getContext()))
                .placeholder(R.drawable.default_avatar_round)
                .error(R.drawable.default_avatar_round)
                .into(new RankingAvatarTarget(this, viewHolder.item));

        // 设置描述信息
        switch (rankingType) {
            // The case labels are string resource ids, so the "demand" and "charm" types both show
            // the room number taken from rshowid.
            case R.string.s_ranking_demand:
                String demand = String.format("房间号: %s", userEntity.rshowid);
                viewHolder.item.setDesp(demand);
                break;

            case R.string.s_ranking_popularity:
                // The value is wrapped in a font tag and rendered through Html.fromHtml, so only
                // the number appears in the color #f13782.
                String popularity = "收到果果: <font color='#f13782'>"
                        + userEntity.value + "</font>";
                viewHolder.item.setDesp(Html.fromHtml(popularity));
                break;

            case R.string.s_ranking_charm:
                String charm = String.format("房间号: %s", userEntity.rshowid);
                viewHolder.item.setDesp(charm);
                break;

            case R.string.s_ranking_rich:
                // The rich ranking sets an empty description, which also clears any text left over
                // from a recycled row.
                String rich = "";
                viewHolder.item.setDesp(rich);
                break;
        }

        return convertView;
    }
}
