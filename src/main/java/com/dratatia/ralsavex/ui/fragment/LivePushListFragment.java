/*
 * Shows a pull-to-refresh list of live rooms, fetched page by page from HttpMethods.getRoomList
 * for room type 1. The first page loads on the first initData and on each pull-to-refresh and
 * replaces the list. Later pages are appended when scrolling nears the end. The scroll listener
 * and the request subscribers share currentPage, totalPages and isLoadMore, which together keep
 * one load-more request running at a time. Tapping a room records it and every loaded room id in
 * LivePushDataCache, then opens either a one-time guide or the room itself.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.adapter.live.RoomListAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RoomList;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CircularProgressView;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.livepush.LivePushGuideActivity;

public class LivePushListFragment extends BaseFragment {

    private static final String TAG = "LivePushListFragment";
    /**
     * Room type sent with every room-list request from this list.
     */
    public static final int LIVE_TYPE = 1;
    SwipeRefreshLayout swipe_refresh;
    private ListView live_mobile_lv;
    /**
     * Lets initData fetch only on its first call, so later calls keep the rows already loaded.
     */
    private boolean isFirst = true;
    RoomListAdapter mAdapter;
    CircularProgressView cpv;
    boolean isLoadMore = false;
    /**
     * Pages are numbered from 1; totalPages stays 0 until the first response arrives, so no
     * load-more can start before it.
     */
    int currentPage = 1;
    int totalPages = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_mobile;
    }

    @Override
    protected void initView(View view) {
        cpv = (CircularProgressView) view.findViewById(R.id.cpv);
        live_mobile_lv = (ListView) view.findViewById(R.id.live_mobile_lv);
        mAdapter = new RoomListAdapter(mContext);
        live_mobile_lv.setAdapter(mAdapter);
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(R.color.main);
    }

    @Override
    protected void initListener() {
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirst();
            }
        });
        live_mobile_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LivePushDataCache liveDataCache = LivePushDataCache.getInstance();
                // Stores the tapped room, then appends the ids of all rows currently loaded, in
                // list order, so the next screen can move between them.
                liveDataCache.roomId = ((RoomList.Room) mAdapter.getItem(position)).id;
                int len = mAdapter.getCount();
                for (int i = 0; i < len; i++) {
                    liveDataCache.roomIdList.add(((RoomList.Room) mAdapter.getItem(i)).id);
                }
                liveDataCache.roomTitle = ((RoomList.Room) mAdapter.getItem(position)).priWelcome;
                // "livePush_skip" defaults to true, so the first tap ever clears it and shows the
                // guide; every later tap enters the room, passing the "issinger" flag (default
                // false).
                boolean flagNewbie = (Boolean) PrefsUtils.get(mContext, "livePush_skip", Boolean.valueOf(true));
                if (flagNewbie) {
                    PrefsUtils.put(mContext, "livePush_skip", Boolean.valueOf(false));
                    ActivityLauncher.start(mContext, LivePushGuideActivity.class, null, false);
                } else {
                    LivePushChatUtil.enterRoom(liveDataCache, (Boolean) PrefsUtils.get(mContext, "issinger", Boolean.valueOf(false)), (Context) mContext);
                }
            }
        });
        live_mobile_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Starts the next page once the last visible row is within 3 rows of the end. For
                // example, with 20 rows loaded, a last visible row of 17 triggers it. isLoadMore
                // blocks repeat requests until the subscriber's onCompleted or onError clears it.
                if (!isLoadMore && firstVisibleItem + visibleItemCount + 2 >= totalItemCount) {
                    if (currentPage < totalPages) {
                        isLoadMore = true;
                        currentPage++;
                        loadMore(currentPage);
                    }
                }
                // Pull-to-refresh is enabled only while the first row is the top visible one, so
                // the swipe gesture cannot start in the middle of the list.
                if (firstVisibleItem == 0) {
                    swipe_refresh.setEnabled(true);
                } else {
                    swipe_refresh.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (isFirst) {
            loadFirst();
            isFirst = false;
        }
    }

    /**
     * Fetches page 1 and replaces the adapter's rows with it. On completion or error it hides the
     * progress view, clears isLoadMore and stops the refresh spinner.
     */
    final void loadFirst() {
        SubscriberAdapter subscriber = new SubscriberAdapter() {
            public void applyRoomList(RoomList roomList) {
                mAdapter.setData(roomList.rooms);
                totalPages = roomList.totalPages;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                cpv.setVisibility(View.INVISIBLE);
                isLoadMore = false;
                swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                cpv.setVisibility(View.INVISIBLE);
                isLoadMore = false;
                swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onNext(Object o) {
                applyRoomList((RoomList) o);
            }
        };
        // Reset before the request so that load-more counts on from page 1 after a refresh.
        currentPage = 1;
        // Stored in the inherited subscription field, which is overwritten by each new request.
        subscription = HttpMethods.getInstance().getRoomList(
                subscriber, currentPage, LIVE_TYPE);
    }

    /**
     * Fetches page cp, which the scroll listener has already written into currentPage, and appends
     * its rows to the adapter.
     */
    final void loadMore(final int cp) {
        SubscriberAdapter subscriber = new SubscriberAdapter() {
            public void appendRoomList(RoomList roomList) {
                LogUtils.debug("SubscriberAdapter", "onNext() called with: roomList = [" + roomList.total + "]");
                mAdapter.addData(roomList.rooms);
                // Refreshed on every page, so a changed total on the server changes when load-more
                // stops.
                totalPages = roomList.totalPages;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Rolls back only if no other request moved currentPage. If page 3 fails while
                // currentPage is still 3, it goes back to 2 and the next scroll asks for 3 again;
                // if a refresh has reset it to 1, it stays 1.
                if (currentPage == cp) {
                    currentPage = cp - 1;
                }
                isLoadMore = false;
            }

            @Override
            public void onNext(Object o) {
                appendRoomList((RoomList) o);
            }
        };
        subscription = HttpMethods.getInstance().getRoomList(
                subscriber, cp, LIVE_TYPE);
    }
}
