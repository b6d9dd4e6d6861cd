/*
 * Binds a list of audience entries to RecyclerView rows, each showing an avatar, a level icon and
 * a nickname. Rows are inflated from one layout and wrapped in AudienceViewHolder, which caches
 * the child views, and onBindViewHolder then fills them by position. Tapping a row's name area
 * hands the entry, the activity, the context and the action listener to an AudienceClickListener.
 */
package com.ralsavex.adapter.liveroom;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.LiveRoomAudience.AudienceEntity;
import com.ralsavex.widget.AudienceClickListener;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomActionListener;

import java.util.List;

public class AudienceRecyclerAdapter extends RecyclerView.Adapter<AudienceViewHolder>{

	private Context context;
	private Activity activity;
	private List<AudienceEntity> entities;
	private LiveRoomActionListener listener;

	public AudienceRecyclerAdapter(Activity activity, Context context,
			List<AudienceEntity> entities,LiveRoomActionListener listener) {
		this.activity = activity;
		this.context = context;
		this.entities = entities;
		this.listener = listener;
	}

	@Override
	public AudienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.liveroom_audience_listview_item, parent, false);
		return new AudienceViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(AudienceViewHolder holder, int position) {

		AudienceEntity item = entities.get(position);
		// Placeholder and error use the same round default avatar, so a row still loading and a
		// failed load look alike.
		Glide.with(context).load(item.avatar)
				.placeholder(R.drawable.default_avatar_round)
				.error(R.drawable.default_avatar_round).into(holder.avatar);

		// richlevel is parsed on every bind; a null or non-numeric value throws
		// NumberFormatException and aborts binding of the row.
		int level = Integer.parseInt(item.richlevel);
		holder.levelIcon.getDrawable().setLevel(level);
		
		String username = item.nickname;
		holder.username.setText(username);
		holder.usernameLayout
				.setOnClickListener(new AudienceClickListener(activity, context,
						item,listener));

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be set on the view before any data
		// exists.
		return entities == null ? 0 : entities.size();
	}
}
