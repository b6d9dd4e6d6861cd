/*
 * Shows the live room's "more" panel, a set of text buttons laid out in two rows. initView gathers
 * the direct TextView children of both rows, and initListener then makes this fragment their click
 * handler. onClick routes each button id either to a bottom dialog shown in the child fragment
 * manager or to a separate activity. The container activity must implement LiveRoomActionListener,
 * which onAttach enforces.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.LFragment;

import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.liveroom.BroadcastActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.FlyWordActivity;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.dratatia.ralsavex.ui.fragment.liveroom.more.ArchiveDialogFragment;
import com.dratatia.ralsavex.ui.fragment.liveroom.more.ContributionDialogFragment;
import com.dratatia.ralsavex.ui.fragment.liveroom.more.GiftDynamicDialog;
import com.dratatia.ralsavex.ui.fragment.liveroom.more.GuardDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomMoreFragment extends LFragment implements View.OnClickListener {
    /**
     * Filled by initView in layout order, row one then row two. initListener iterates it, so
     * initListener must run after initView or it meets a null list.
     */
    private List<TextView> btnTvs;
    /**
     * Created on the first click and reused on later clicks, as guardDialog and giftDynamicDialog
     * are.
     */
    private ArchiveDialogFragment archiveDialog;
    private GuardDialogFragment guardDialog;
    private LiveRoomActionListener mListener;

    public LiveRoomMoreFragment() {
    }

    /**
     * Only direct children that are TextViews are added. Other views and anything nested deeper
     * are skipped, so a button wrapped in another layout gets no click handler.
     */
    private void addTextView(LinearLayout ll) {
        int childNum = ll.getChildCount();
        for (int i = 0; i < childNum; i++) {
            View v = ll.getChildAt(i);
            if (v instanceof TextView) {
                btnTvs.add((TextView) v);
            }
        }
    }

    /**
     * Attaches an empty arguments bundle, because the fragment takes no parameters.
     */
    public static LiveRoomMoreFragment newInstance() {
        LiveRoomMoreFragment fragment = new LiveRoomMoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liveroom_more;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        for (TextView tv : btnTvs) {
            tv.setOnClickListener(this);
        }
    }

    @Override
    protected void initView(View view) {
        LinearLayout line1 = (LinearLayout) view.findViewById(R.id.line1_ll);
        LinearLayout line2 = (LinearLayout) view.findViewById(R.id.line2_ll);
        btnTvs = new ArrayList<>();
        addTextView(line1);
        addTextView(line2);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails at attach time if the activity lacks the interface, rather than later
            // at first use.
            mListener = (LiveRoomActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {
        String text = ((TextView) v).getText().toString();
        // Every button in btnTvs reaches this switch, so a TextView whose id has no case is
        // clickable but does nothing.
        switch (v.getId()) {
            case R.id.more_archives_tv:
                if (archiveDialog == null) {
                    archiveDialog = ArchiveDialogFragment.newInstance();
                }
                archiveDialog.show(getChildFragmentManager(), ArchiveDialogFragment.TAG);
                break;
            case R.id.more_guard_tv:
                if (guardDialog == null) {
                    guardDialog = GuardDialogFragment.newInstance();
                }
                guardDialog.show(getChildFragmentManager(), "GuardDialogFragment");
                break;
            case R.id.more_contribution_tv:
                // Unlike the other dialogs, a new contribution dialog is built on every click.
                ContributionDialogFragment.newInstance().show(getChildFragmentManager(),
                        "ContributionDialogFragment");
                break;
            case R.id.more_gift_dynamic_tv:
                if (giftDynamicDialog == null) {
                    giftDynamicDialog = GiftDynamicDialog.newInstance();
                }
                giftDynamicDialog.show(getChildFragmentManager(), "GiftDynamicDialog");
                break;
            case R.id.more_broadcast_tv:
                // All three activities are started with no extras and the same false flag passed
                // to ActivityLauncher.
                ActivityLauncher.start(getActivity(), BroadcastActivity.class, null, false);
                break;
            case R.id.more_fly_msg_tv:
                ActivityLauncher.start(getActivity(), FlyWordActivity.class, null, false);
                break;
            case R.id.more_recharge_tv:
                ActivityLauncher.start(getActivity(), RechargeActivity.class, null, false);
                break;
        }
    }

    /**
     * Cached like archiveDialog and read by the gift-dynamic case in onClick.
     */
    private GiftDynamicDialog giftDynamicDialog;


}
