/*
 * Displays one contribution ranking list in a ListView. The list travels in the fragment arguments
 * under the key "list": newInstance writes it and initData reads it back. Because it lives in the
 * arguments, it comes back with them when Android recreates the fragment.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.fragment.base.fragment.LFragment;

import com.ralsavex.adapter.ContributionItemAdapter;
import com.ralsavex.entity.ContributionEntity;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;

public class ContributionFragment extends LFragment {


    private ListView data_lv;
    private ContributionItemAdapter mAdapter;

    public ContributionFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments, while initData reads getArguments(); pages that show data are built with
     * the list overload.
     */
    public static ContributionFragment newInstance() {
        ContributionFragment contributionFragment = new ContributionFragment();
        return contributionFragment;
    }

    public static ContributionFragment newInstance(ArrayList<ContributionEntity.ListEntity> list) {
        ContributionFragment contributionFragment = new ContributionFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in initData.
        bundle.putParcelableArrayList("list", list);
        contributionFragment.setArguments(bundle);
        return contributionFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_contribution;
    }

    @Override
    protected void initView(View view) {
        data_lv = (ListView) view.findViewById(R.id.data_lv);
        mAdapter = new ContributionItemAdapter(getContext());
        data_lv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        ArrayList<ContributionEntity.ListEntity> list = getArguments().getParcelableArrayList("list");
        // The adapter is created in initView, so initView has to run before this method.
        mAdapter.setData(list);
    }

    @Override
    protected void initListener() {

    }

}
