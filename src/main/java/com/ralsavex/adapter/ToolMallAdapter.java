/*
 * Binds tool mall recycler items: the HTML-styled monthly price, the name, the image through
 * Glide, and the buy button as a child click target. Only the tool named 广播券 gets two description
 * lines.
 */
package com.ralsavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ImageView;

import base.fragment.adapter.CommonRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.ToolListEntity;
import com.dratatia.ralsavex.R;

/**
 * 道具商城适配类
 */
public class ToolMallAdapter extends CommonRecyclerAdapter<ToolListEntity.ToolEntity> {

    public ToolMallAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_mall_tool_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, ToolListEntity.ToolEntity toolEntity) {
        // toolPrice is formatted with %d and must be integral.
        viewHolder.getTextView(R.id.tool_price_tv)
                .setText(Html.fromHtml(String.format("价格:<font color='#f13782'>%d果币/月</font>", toolEntity.toolPrice)));
        viewHolder.setText(R.id.tool_name_tv, toolEntity.toolName);
        // toolName must be non-null because trim is called on it. Surrounding spaces are ignored
        // in the comparison.
        if ("广播券".equals(toolEntity.toolName.trim())) {
            viewHolder.getTextView(R.id.tool_gbj_desp_tv)
                    .setText(Html.fromHtml(String.format("说明:%s", "每天可免费发布 <font color='#f13782'>20</font> 条广播")));
            viewHolder.setText(R.id.tool_gbj_desp2_tv, "(当天的数量未用完将清零哦!)");
        }else {
            // Both descriptions are cleared for other tools, so recycled holders do not keep the
            // 广播券 text.
            viewHolder.setText(R.id.tool_gbj_desp_tv, "");
            viewHolder.setText(R.id.tool_gbj_desp2_tv, "");
        }
        ImageView image = viewHolder.getImageView(R.id.tool_gbj_iv);
        Glide.with(context).load(toolEntity.toolImg)
                .into(image);
        // Only the buy button, not the whole item, is registered for child clicks.
        viewHolder.setItemChildClickListener(R.id.tool_buy_now_btn);
    }
}
