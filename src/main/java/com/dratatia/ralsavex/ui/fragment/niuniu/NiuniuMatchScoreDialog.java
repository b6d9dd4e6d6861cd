/*
 * Shows a top dialog with a match-score grid of seven rows of five ints. The grid starts filled
 * with -1 and is overwritten by the room's history from the server. initData gives the grid to the
 * adapter and loads history only on the first open or when hasNewData is set. While the dialog is
 * started, an EventNiuniuMatchScore with hasNewData also triggers a load. Each load turns up to
 * seven server rows into five scores each and refreshes the adapter.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.fragment.base.fragment.BaseDialogFragment;

import com.ralsavex.data.AppDataHolder;
import com.ralsavex.adapter.niuniu.NiuniuMatchScoreAdapter;
import com.ralsavex.entity.EventNiuniuMatchScore;
import com.ralsavex.entity.NiuniuMatchHistory;
import com.ralsavex.entity.NiuniuRoomData;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.dratatia.ralsavex.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NiuniuMatchScoreDialog extends BaseDialogFragment {

    /**
     * isFirst forces one load on the first initData. hasNewData lets the host ask for a load on a
     * later open and is cleared after each applied response.
     */
    private boolean isFirst = true;
    boolean hasNewData = true;
    NiuniuMatchScoreAdapter mAdapter;
    List<int[]> matchScoreList;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_match_score;
    }

    public void hasNewData(boolean hasNewData) {
        this.hasNewData = hasNewData;
    }

    @Override
    protected void initData() {
        // The grid is built only once, so a reopened instance shows its last scores until a new
        // load replaces them.
        if (matchScoreList == null) {
            matchScoreList = new ArrayList<>();

            for (int i = 0; i < 7; i++)
                matchScoreList.add(new int[]{-1, -1, -1, -1, -1});
        }

        mAdapter.setData(matchScoreList);

        if (isFirst || hasNewData) {
            loadData();
            isFirst = false;
        }
    }

    private void loadData() {
        NiuniuRoomData niuniuRoomData = AppDataHolder.getInstance().roomData;
        // Without room data nothing is requested and the grid keeps its current values.
        if (niuniuRoomData != null) {
            String roomId = niuniuRoomData.roomData.id;
            subscription = HttpMethods.getInstance().getNiuniuHistoryLog(new SubscriberAdapter<NiuniuMatchHistory>() {
                @Override
                public void onNext(NiuniuMatchHistory niuniuMatchHistory) {
                    applyMatchHistory(niuniuMatchHistory);
                }

                protected void applyMatchHistory(NiuniuMatchHistory niuniuMatchHistory) {
                    //更新比赛弹窗
                    List<List<NiuniuMatchHistory.RowEntity>> rowsData = niuniuMatchHistory.rowsData;
                    List<NiuniuMatchHistory.RowEntity> rowList;
                    // Stops at seven rows or at the end of the server list, whichever comes first.
                    // Each row needs at least five entries, since get(col) is called for col 0 to
                    // 4.
                    for (int row = 0; row < 7 && row < rowsData.size(); row++) {
                        rowList = rowsData.get(row);
                        int[] rowScore = new int[5];
                        for (int col = 0; col < 5; col++) {
                            rowScore[col] = rowList.get(col).niuNum;
                            // isBomb takes precedence over isGongniu. An entry with niuNum 7 and
                            // both flags set stores 12; with only isGongniu set it stores 11; with
                            // neither it stores 7.
                            if (rowList.get(col).isBomb)
                                rowScore[col] = 12;
                            else if (rowList.get(col).isGongniu)
                                rowScore[col] = 11;
                        }
                        // Replacing in place keeps the list at exactly 7 rows. Applying 3 server
                        // rows puts them at indexes 0 to 2 and leaves the rest as they were.
                        matchScoreList.set(row, rowScore);
                    }

                    mAdapter.notifyDataSetChanged();
                    hasNewData = false;
                }

            }, roomId);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.match_score_rv);
        // Horizontal layout, so the adapter's items sit side by side.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);


        mAdapter = new NiuniuMatchScoreAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_TopDialog);
    }

    /**
     * Reloads only while registered, between onStart and onStop. An event with hasNewData false is
     * ignored.
     */
    public void onEventMainThread(EventNiuniuMatchScore matchScoreTag) {
        if (matchScoreTag.hasNewData)
            loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
