/*
 * Binds each room in a RoomList to one row of an AdapterView list, showing nickname, viewer count,
 * logo, a live badge and a level icon. getView inflates a row once, stores its child views in a
 * LiveHomeViewHolder as the view's tag, and on reuse only rebinds data.
 */
package com.ralsavex.adapter.livehome;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.RoomList;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;

/**
 * 主页列表适配器
 */
public class LiveHomeAdapter extends BaseAdapter {
    private Context context;
    public ArrayList<RoomList.Room> rooms;
    private LayoutInflater inflater;

    /**
     * 构造函数
     *
     * @param context  上下文环境
     * @param roomlist 用户list集合
     */
    public LiveHomeAdapter(Context context, RoomList roomlist, int mPosition) {
        this.context = context;
        // The list is held by reference, not copied, so getCount and getView read whatever the
        // RoomList's rooms list holds at that moment.
        this.rooms = roomlist.rooms;
        inflater = LayoutInflater.from(context);
    }

    public RoomList.Room getRoom(int position) {
        return rooms.get(position);
    }

    /**
     * 获取list集合的长度
     */
    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return getRoom(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LiveHomeViewHolder holder = null;
        // A recycled view that has no tag is inflated afresh too, because every later step reads
        // its child views from the holder in the tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new LiveHomeViewHolder();
            convertView = inflater.inflate(R.layout.adapter_livechangel_homepage, parent, false);

            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.live_fragment_adapter_rl);
            holder.nickname = (TextView) convertView.
                    findViewById(R.id.live_fragment_adapter_nickname_tv);
            holder.liveViewer = (TextView) convertView.
                    findViewById(R.id.live_fragment_adapter_liveviewer_tv);
            holder.logo = (ImageView) convertView.
                    findViewById(R.id.live_fragment_adapter_logo_iv);
            holder.liveStatus = (TextView) convertView.
                    findViewById(R.id.live_fragment_adapter_livestatus_iv);
            holder.level = (ImageView) convertView.
                    findViewById(R.id.live_fragment_adapter_level_iv);
            convertView.setTag(holder);
        } else {
            holder = (LiveHomeViewHolder) convertView.getTag();
        }

        RoomList.Room room = rooms.get(position);

        holder.nickname.setText(room.nickname);
        holder.liveViewer.setText(room.liveviewer);

        // Glide shows the loading drawable until the logo arrives and the failure drawable if the
        // load fails; loading into the holder's view lets Glide drop an earlier request when the
        // row is reused.
        Glide.with(parent.getContext()).load(room.logo)
            .placeholder(R.drawable.livehome_ing).error(R.drawable.livehome_fail).into(holder.logo);

        // A null or other livestatus hides the badge, because equals is called on the literal;
        // when live, livetype "1" picks the push-stream text and background, any other value the
        // room ones.
        if ("1".equals(room.livestatus)) {
            if ("1".equals(room.livetype)) {
                holder.liveStatus.setText(R.string.s_livePush_ing);
                holder.liveStatus.setBackgroundResource(R.drawable.liveroom_livepush_zhibo_shape);
            } else {
                holder.liveStatus.setText(R.string.s_liveRoom_ing);
                holder.liveStatus.setBackgroundResource(R.drawable.liveroom_zhibo_shape);
            }

            // Visibility is set in both branches since a reused row may still carry the badge of
            // an earlier room.
            holder.liveStatus.setVisibility(View.VISIBLE);
        } else {
            holder.liveStatus.setVisibility(View.GONE);
        }
        String str = room.singerlevel;
        int intLevel = 0;
        // An empty or null singerlevel leaves the level at 0; "7" becomes 7.
        if (!TextUtils.isEmpty(str)) {
            intLevel = Integer.parseInt(str);
        }

        // The level picks which image the level drawable shows, so the icon follows the singer
        // level without swapping resources.
        holder.level.getDrawable().setLevel(intLevel);
        return convertView;
    }
}
