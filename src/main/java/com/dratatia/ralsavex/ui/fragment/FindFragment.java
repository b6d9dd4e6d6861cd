/*
 * Shows a discovery screen with three items that each open their own activity: mall, rank and game
 * center. onCreateView inflates a fresh layout on every call, marks the fragment prepared, logs
 * through loadData, binds the items and their click listeners in initView, and finally calls
 * lazyLoad, which has an empty body here.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.util.LogUtils;

import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CustomLoginItem;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.find.GameCenterActivity;
import com.dratatia.ralsavex.ui.activity.find.MallActivity;
import com.dratatia.ralsavex.ui.activity.find.RankActivity;

public class FindFragment extends LazyFragment implements View.OnClickListener {
	private View view;// 缓存Fragment view
	private boolean isPrepared;
	private CustomLoginItem fragment_find_mall;
	private CustomLoginItem fragment_find_rank;
	private CustomLoginItem fragment_game_center;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public FindFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each call inflates a new layout and replaces view, so initView below rebinds the item
		// fields to the new views.
		view = inflater.inflate(R.layout.fragment_find, container, false);
		isPrepared = true;
		loadData();
		initView(view);
		lazyLoad();
		return view;
	}

	@Override
	public void lazyLoad() {

	}
	
	private void loadData(){
		// Logs the fragment's toString under the tag "lazy" each time onCreateView runs.
		LogUtils.error("lazy", "lazy " +toString());
		if(!isPrepared || isVisible){
			return ;
		}
		
		
	}

	private void initView(View view) {
		// The casts assume the layout declares these ids as CustomLoginItem; any other view type
		// with these ids throws ClassCastException.
		fragment_find_mall = (CustomLoginItem) view
				.findViewById(R.id.fragment_find_mall);
		fragment_find_rank = (CustomLoginItem) view
				.findViewById(R.id.fragment_find_rank);
		fragment_game_center = (CustomLoginItem) view
				.findViewById(R.id.fragment_game_center);

		fragment_find_mall.setOnClickListener(this);
		fragment_find_rank.setOnClickListener(this);
		fragment_game_center.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Dispatches on the view id; clicks with any other id match no case and do nothing.
		switch (v.getId()) {
		case R.id.fragment_find_mall:
			ActivityLauncher.start(getContext(), MallActivity.class, null, false);
			break;
		case R.id.fragment_find_rank:
			ActivityLauncher.start(getContext(), RankActivity.class, null, false);
			break;
		case R.id.fragment_game_center:
			ActivityLauncher.start(getContext(), GameCenterActivity.class, null, false);
			break;

		}

	}

}
