/*
 * Binds mount mall recycler items. The level-limit label is derived from a name table, and its
 * background switches between a low and a high style. The item also shows the mount image through
 * Glide, the name and the monthly price, and the row root is registered as a child click target.
 */
package com.ralsavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import base.fragment.adapter.CommonRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.MountListEntity;
import com.dratatia.ralsavex.R;

/**
 * 坐骑商城适配类
 */
public class MountMallAdapter extends CommonRecyclerAdapter<MountListEntity.MountEntity> {

    /**
     * Holds 32 names, indices 0 to 31. levelLimit indexes into this table directly.
     */
    private String[] levelNames = {
            "平民", "1富",
            "2富", "3富", "4富",
            "5富", "6富", "7富",
            "8富", "9富", "10富",
            "男爵", "子爵", "伯爵", "侯爵",
            "公爵", "郡公", "国公", "王爵",
            "藩王", "郡王", "亲王", "国王",
            "皇帝", "大帝", "天君", "神",
            "上神", "神皇", "神尊", "诸神之神", "创世神" };

    public MountMallAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_mall_car_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, MountListEntity.MountEntity mountEntity) {
        String levelName;

        // A limit of 0 means no restriction. It shows 不限等级 with the low background, so index 0 of
        // the table is never reached through the else branch.
        if(mountEntity.levelLimit == 0){
            levelName = "不限等级";
            viewHolder.setBackgroundResource(R.id.item_limit_tv, R.drawable.low_mount_bg_round);
        }else {
            // Limits past the table reuse the last name. A limit of 5 gives "5富以上", and 40 gives
            // "创世神以上".
            levelName = String.format("%s以上",
                    mountEntity.levelLimit < levelNames.length
                            ? levelNames[mountEntity.levelLimit]
                            : levelNames[levelNames.length - 1]);
            viewHolder.setBackgroundResource(R.id.item_limit_tv, R.drawable.height_mount_bg_round);
        }
        viewHolder.setText(R.id.item_limit_tv, levelName);

        ImageView image = viewHolder.getImageView(R.id.item_mount_iv);
        Glide.with(context).load(mountEntity.mountImg)
                .into(image);
        viewHolder.setText(R.id.item_name_tv, mountEntity.mountName);
        // mountPrice is formatted with %d and must be integral.
        viewHolder.setText(R.id.item_price_tv, String.format("%d果币/月", mountEntity.mountPrice));
        // Clicks are registered on the whole item root, not on a separate buy button.
        viewHolder.setItemChildClickListener(R.id.item_root_ll);
    }
}
