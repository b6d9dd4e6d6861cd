/*
 * Shows two rankings for the current room in a right-side dialog, with one RecyclerView per tab of
 * a radio group. initView creates a list and adapter for each tab. initData fetches both rankings
 * through one call that delivers them to two separate callbacks, and each callback refreshes the
 * visible tab. One empty-state label is shared by both lists, and showInfoByCheckId sets its text
 * and visibility for whichever list is shown.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.adapter.niuniu.NiuniuRankListAdapter;
import com.ralsavex.data.AppDataHolder;
import com.ralsavex.entity.NiuniuRankListEntity;
import com.ralsavex.model.HttpMethods;
import com.dratatia.ralsavex.R;

import rx.functions.Action1;

public class NiuniuRankListDialog extends BaseDialogFragment {

	private TextView rank_list_empty_tv;
	private RecyclerView rank_list_luck_rv;
	private RecyclerView rank_list_reward_rv;
	RadioGroup rank_type_rg;

	NiuniuRankListAdapter mLuckAdapter;
	NiuniuRankListAdapter mRewardAdapter;

	/**
	 * Makes the list for the given radio id visible and the other INVISIBLE, then shows the empty
	 * label with that tab's prompt only when the visible list has no items. Any id other than the
	 * two radio buttons changes nothing. It reads the adapters attached in initView, so it must
	 * not run before initView.
	 */
	final void showInfoByCheckId(int checkId) {

		switch (checkId) {
			case R.id.rank_type_luck_rb:
				rank_list_luck_rv.setVisibility(View.VISIBLE);
				rank_list_reward_rv.setVisibility(View.INVISIBLE);
				if (rank_list_luck_rv.getAdapter().getItemCount() > 0) {
					rank_list_empty_tv.setVisibility(View.INVISIBLE);
				} else {
					rank_list_empty_tv.setText("玩游戏就能上榜哦！");
					rank_list_empty_tv.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rank_type_gift_rb:
				rank_list_luck_rv.setVisibility(View.INVISIBLE);
				rank_list_reward_rv.setVisibility(View.VISIBLE);
				if (rank_list_reward_rv.getAdapter().getItemCount() > 0) {
					rank_list_empty_tv.setVisibility(View.INVISIBLE);
				} else {
					rank_list_empty_tv.setText("送礼就可以上榜哦！");
					rank_list_empty_tv.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_niuniu_rank_list;
	}

	/**
	 * Reads roomInfo.id from AppDataHolder without a null check, so room info has to be set before
	 * this dialog loads data. The returned handle is kept in subscription.
	 */
	@Override
	protected void initData() {

		// first callback fills the luck ranking, second one the reward ranking
		subscription = HttpMethods.getInstance().loadRankings(new Action1<NiuniuRankListEntity>() {
											   @Override
											   public void call(NiuniuRankListEntity niuniuRankListEntity) {
												   handleRankList(niuniuRankListEntity);
											   }

											   void handleRankList(NiuniuRankListEntity entity) {
												   // Each callback fills only its own adapter and then
												   // re-runs showInfoByCheckId for the tab that is
												   // checked now. The empty label then matches the
												   // visible list even if the other ranking arrives
												   // later.
												   mLuckAdapter.setData(entity.rankList);
												   int checkId = rank_type_rg.getCheckedRadioButtonId();
												   showInfoByCheckId(checkId);
											   }
										   },
				new Action1<NiuniuRankListEntity>() {
					@Override
					public void call(NiuniuRankListEntity niuniuRankListEntity) {
						handleRankList(niuniuRankListEntity);
					}

					void handleRankList(NiuniuRankListEntity entity) {
						mRewardAdapter.setData(entity.rankList);
						int checkId = rank_type_rg.getCheckedRadioButtonId();
						showInfoByCheckId(checkId);
					}
				}, AppDataHolder.getInstance().roomInfo.id);
	}

	@Override
	protected void initListener() {
		// Switching tabs runs the same routine, so visibility and the empty label are worked out
		// again for the newly checked list.
		rank_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showInfoByCheckId(checkedId);
			}
		});
	}

	@Override
	protected void initView(View contentView) {

		rank_list_empty_tv = (TextView) contentView.findViewById(R.id.rank_list_empty_tv);
		rank_list_luck_rv = (RecyclerView) contentView.findViewById(R.id.rank_list_luck_rv);
		rank_list_reward_rv = (RecyclerView) contentView.findViewById(R.id.rank_list_reward_rv);
		rank_type_rg = (RadioGroup) contentView.findViewById(R.id.rank_type_rg);

		rank_list_luck_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rank_list_reward_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);

		rank_list_luck_rv.setLayoutManager(new LinearLayoutManager(getContext()));
		rank_list_reward_rv.setLayoutManager(new LinearLayoutManager(getContext()));

		// Each adapter is built with the RecyclerView it is then attached to; the luck adapter
		// gets the first callback's data and the reward adapter the second's.
		mLuckAdapter = new NiuniuRankListAdapter(rank_list_luck_rv);
		mRewardAdapter = new NiuniuRankListAdapter(rank_list_reward_rv);

		rank_list_luck_rv.setAdapter(mLuckAdapter);
		rank_list_reward_rv.setAdapter(mRewardAdapter);

		rank_list_luck_rv.setEnabled(false);
		rank_list_reward_rv.setEnabled(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the right-side style is applied here; setCancelable is not called, unlike the
		// profit dialog.
		setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, R.style.NiuniuDialog_RightDialog);
	}

}
