/*
 * Displays the week-star list in a ListView through WeekStarListAdapter, reusing the contribution
 * page layout. The list goes into the arguments under the key "list" in newInstance and is read
 * back in initData, so it returns with the arguments when the fragment is recreated.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.fragment.base.fragment.LFragment;

import com.ralsavex.adapter.WeekStarListAdapter;
import com.ralsavex.entity.ContributionEntity;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;

public class WeekStarFragment extends LFragment {


    private ListView data_lv;
    private WeekStarListAdapter mAdapter;

    public WeekStarFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments, while initData reads getArguments(); pages that show data are built with
     * the list overload.
     */
    public static WeekStarFragment newInstance() {
        WeekStarFragment contributionFragment = new WeekStarFragment();
        return contributionFragment;
    }

    public static WeekStarFragment newInstance(ArrayList<ContributionEntity.WeekStarEntity> list) {
        WeekStarFragment contributionFragment = new WeekStarFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in initData.
        bundle.putParcelableArrayList("list", list);
        contributionFragment.setArguments(bundle);
        return contributionFragment;
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with ContributionFragment, so that layout must contain data_lv.
        return R.layout.fragment_live_contribution;
    }

    @Override
    protected void initView(View view) {
        data_lv = (ListView) view.findViewById(R.id.data_lv);
        mAdapter = new WeekStarListAdapter(getContext());
        data_lv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        ArrayList<ContributionEntity.WeekStarEntity> list = getArguments().getParcelableArrayList("list");
        // The adapter is created in initView, so initView has to run before this method.
        mAdapter.setData(list);
    }

    @Override
    protected void initListener() {

    }

}
