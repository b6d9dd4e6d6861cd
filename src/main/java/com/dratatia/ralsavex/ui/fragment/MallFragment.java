/*
 * Shows the mall as five tabs, each a title paired by index with its own fragment, in a ViewPager
 * linked to a TabLayout.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import base.fragment.base.fragment.BaseFragment;

import com.ralsavex.adapter.MallPagerAdapter;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.mall.MallBadgeFragment;
import com.dratatia.ralsavex.ui.fragment.mall.MallGuardFragment;
import com.dratatia.ralsavex.ui.fragment.mall.MallMemberFragment;
import com.dratatia.ralsavex.ui.fragment.mall.MallMountFragment;
import com.dratatia.ralsavex.ui.fragment.mall.MallToolFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 馆馆商城
 */
public class MallFragment extends BaseFragment{

    private static final String           TAG         = "MallFragment";
    private TabLayout                       mTabLayout;
    private ViewPager                       mViewPager;
    private List<Fragment>                  fragmentList;
    private List<String>                   titleList;
    private MallPagerAdapter               pagerAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initView(View view) {

        mTabLayout  = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager  = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        // Titles and fragments are matched by index, so tab i shows title i over fragment i; both
        // lists must keep the same order and length.
        titleList = new ArrayList<>();
        titleList.add("会员");
        titleList.add("座驾");
        titleList.add("守护");
        titleList.add("道具");
        titleList.add("徽章");

        fragmentList    =   new ArrayList<>();
        fragmentList.add(new MallMemberFragment());
        fragmentList.add(new MallMountFragment());
        fragmentList.add(new MallGuardFragment());
        fragmentList.add(new MallToolFragment());
        fragmentList.add(new MallBadgeFragment());
        // The adapter is created and bound only on the first call. Later calls build new lists but
        // only notify the existing adapter, and the new lists are not passed to it.
        if (pagerAdapter == null) {
            // The pages are managed by getFragmentManager(), not by this fragment's child manager.
            pagerAdapter = new MallPagerAdapter(getFragmentManager(), fragmentList, titleList);
            mViewPager.setAdapter(pagerAdapter);
            // Builds the tabs from the pager's adapter and links selection both ways between the
            // tabs and the pager.
            mTabLayout.setupWithViewPager(mViewPager);
        }else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
    }

}
