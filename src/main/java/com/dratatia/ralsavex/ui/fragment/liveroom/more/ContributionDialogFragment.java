/*
 * Shows a bottom-sheet dialog with four tabbed pages of contribution rankings for the current live
 * room. initData requests the room's contribution data through HttpMethods. When the result
 * arrives, the subscriber builds one page fragment per ranking list, hands the pages and the fixed
 * titles to the pager adapter, and then binds the tabs to the pager. initView must run before
 * initData, because the subscriber writes into the adapter, pager and tab layout that initView
 * creates.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom.more;

import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import base.fragment.base.fragment.BaseBottomDialogFragment;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.adapter.MallPagerAdapter;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.widget.CircularProgressView;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;

public class ContributionDialogFragment extends BaseBottomDialogFragment {

    public static final String TAG = "ContributionDialogFragment";
    TabLayout tabLayout;
    ViewPager viewPager;
    CircularProgressView guard_cpv;
    /**
     * Created empty in initView; it gets its pages only when the contribution request delivers a
     * result.
     */
    MallPagerAdapter mViewPagerAdapter;
    List<Fragment> fragmentList;
    /**
     * Holds the four tab titles; the title at index i labels the page at index i of fragmentList.
     */
    List<String> titleList;

    public ContributionDialogFragment() {
    }

    public static ContributionDialogFragment newInstance() {
        ContributionDialogFragment contributionDialogFragment = new ContributionDialogFragment();
        // Style is applied here because setStyle only takes effect when called before the dialog
        // is created.
        contributionDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
        return contributionDialogFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_contribution;
    }

    @Override
    protected void initView(View dialogView) {
        tabLayout = (TabLayout) dialogView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) dialogView.findViewById(R.id.contribution_view_pager);
        guard_cpv = (CircularProgressView) dialogView.findViewById(R.id.guard_cpv);
        // Child fragment manager is used because the pages are fragments nested inside this dialog
        // fragment.
        mViewPagerAdapter = new MallPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    protected void initData() {
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();
        titleList.add("本场贡献");
        titleList.add("30天贡献");
        titleList.add("总贡献");
        titleList.add("周星");
        // Room id comes from the shared live-room cache, so the dialog shows data for whichever
        // room the cache holds when initData runs.
        String rid = LiveRoomDataCache.getInstance().roomId;
        SubscriberAdapter subscriber = new SubscriberAdapter() {
            public void showContributions(ContributionEntity entity) {
                // Clearing first keeps the list at exactly four pages if a result is delivered
                // more than once.
                fragmentList.clear();
                fragmentList.add(ContributionFragment.newInstance(entity.liveList));
                fragmentList.add(ContributionFragment.newInstance(entity.monthList));
                fragmentList.add(ContributionFragment.newInstance(entity.allList));
                fragmentList.add(WeekStarFragment.newInstance(entity.weekStarList));
                // Page order (live, month, all, week star) must match the title order added above,
                // or the tabs would label the wrong lists.
                mViewPagerAdapter.setData(fragmentList, titleList);
                // Called after setData so the TabLayout builds its tabs from the adapter once it
                // holds the pages.
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The spinner is hidden on both completion and error, so it disappears however the
                // request ends.
                guard_cpv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                guard_cpv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNext(Object entity) {
                // The cast assumes getContributionList emits a ContributionEntity; any other type
                // throws ClassCastException.
                showContributions((ContributionEntity) entity);
            }
        };
        // The returned subscription is kept in the inherited subscription field.
        subscription = HttpMethods.getInstance().getContributionList(subscriber, rid);
    }

    @Override
    protected void initListener() {
    }

}
