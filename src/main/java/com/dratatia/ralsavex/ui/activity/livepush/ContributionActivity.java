/*
 * Shows a contribution list for the live-push room whose id is read from LivePushDataCache, with a
 * segmented control that picks between the current-live list and the all-time list. The base
 * activity's hooks inflate the layout, bind the list to its adapter and empty view, attach
 * listeners, then start the first load. Each load fetches one ContributionEntity through
 * HttpMethods and hands either its allList or its liveList to the adapter, as showAll says.
 * Switching segments updates showAll and reloads unless suppressCheckEvents is set.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.adapter.ContributionListAdapter;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.ProgressSubscriber;
import com.ralsavex.widget.SegmentedGroup;
import com.dratatia.ralsavex.R;

public class ContributionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    SegmentedGroup segmentedGroup;
    private ListView listView;
    private TextView emptyView;
    /**
     * Chooses which list of a loaded entity the adapter shows; false picks liveList.
     */
    boolean showAll = false;
    /**
     * Set only while cancel() re-checks a segment, so the resulting onCheckedChanged call starts
     * no new load.
     */
    boolean suppressCheckEvents = false;
    ContributionListAdapter adapter;
    private String userId;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_contribution);
    }

    @Override
    protected void initializeListener() {
        segmentedGroup = (SegmentedGroup) findViewById(R.id.contribution_list_segmented);
        emptyView = (TextView) findViewById(R.id.contribution_list_empty_tv);
        listView = (ListView) findViewById(R.id.contribution_list_lv);
        // The empty view shows whenever the adapter holds no rows, including before the first
        // response arrives.
        listView.setEmptyView(emptyView);
        adapter = new ContributionListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initializeData() {
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        segmentedGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Loads the list of the push room whose id (LivePushDataCache.roomId) is read at entry; a later
     * change to the cache is not picked up here.
     */
    @Override
    protected void setContentLayout() {
        userId = LivePushDataCache.getInstance().roomId;
        loadContributions(userId);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any other id leaves showAll unchanged but still triggers a reload.
        switch (checkedId) {
            case R.id.contribution_current_rb:
                showAll = false;
                break;
            case R.id.contribution_all_rb:
                showAll = true;
                break;
        }

        // showAll is updated above even when suppressed, so a programmatic re-check still moves
        // the flag.
        if (!suppressCheckEvents) {
            loadContributions(userId);
        }
    }

    private void loadContributions(String userId) {
        // Each call builds a new subscriber, and the returned subscription replaces the reference
        // held in the inherited subscription field.
        ProgressSubscriber<ContributionEntity> subscriber = new ProgressSubscriber<ContributionEntity>(context) {
            @Override
            public void cancel() {
                super.cancel();
                suppressCheckEvents = true;
                // Checks child 0 when showAll is true and child 1 otherwise, with reloads
                // suppressed; clearing the flag right after works because RadioGroup calls its
                // listener synchronously inside setChecked.
                RadioButton button = showAll ? (RadioButton) segmentedGroup.getChildAt(0) : (RadioButton) segmentedGroup.getChildAt(1);
                button.setChecked(true);
                suppressCheckEvents = false;
            }

            @Override
            public void onNext(ContributionEntity o) {
                showEntity(o);
            }

            void showEntity(ContributionEntity entity) {
                // showAll is read when the response arrives, not when the request was made.
                if (showAll) {
                    adapter.setData(entity.allList);
                } else {
                    adapter.setData(entity.liveList);
                }
            }
        };
        subscription = HttpMethods.getInstance().getContributionList(subscriber, userId);
    }

}
