/*
 * Lists the guard entries returned by getGuardList in a ListView through OwnerListAdapter, loading
 * the first page in setContentLayout and later pages as the user scrolls to the end. The guards
 * list, created in setContentLayout together with the api, is replaced by page 1 and appended to
 * by each later page, and the adapter is given the whole list each time. Tapping a row opens that
 * entry's room according to its livetype. listView and adapter come from initializeListener, so it
 * must run before initializeData and setContentLayout. All Rx callbacks are observed on the main
 * thread, which keeps page, loading and guards on one thread.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.liveroom.OwnerListAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.GuardEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.livepush.LivePushGuideActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GuardActivity extends BaseActivity {

    private ListView listView;
    OwnerListAdapter adapter;
    List<GuardEntity.RowsEntity> guards;
    /**
     * totalPages is 0 until the first page sets it. lastVisibleItem is the index just past the
     * last row on screen, and -1 before any scroll.
     */
    int totalPages, lastVisibleItem = -1;
    /**
     * True while a later page is being fetched, so a second idle at the bottom does not send
     * another request.
     */
    boolean loading = false;
    /**
     * The highest page asked for; it begins at 1.
     */
    int page = 1;
    CggApi api;
    /**
     * A reused Bundle for live-room launches, cleared before each one.
     */
    Bundle extras;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_guard);
    }

    @Override
    protected void initializeListener() {
        listView = (ListView) findViewById(R.id.guard_data_lv);
        if (adapter == null) {
            adapter = new OwnerListAdapter(this);
            listView.setAdapter(adapter);
        }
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // livetype "0" goes to LiveRoomActivity with enterLiveRoomType 2 and the entry's
                // id as roomid; other non-empty values fill LivePushDataCache; an empty livetype
                // ignores the tap.
                GuardEntity.RowsEntity owner = (GuardEntity.RowsEntity) adapter.getItem(position);
                if (!TextUtils.isEmpty(owner.livetype)) {
                    if (owner.livetype.equals("0")) {
                        if (extras == null) {
                            extras = new Bundle();
                        }
                        extras.clear();
                        extras.putInt("enterLiveRoomType", 2);
                        extras.putString("roomid", owner.id);
                        ActivityLauncher.start(context, LiveRoomActivity.class, extras, true);
                    } else {
                        LivePushDataCache cache = LivePushDataCache.getInstance();
                        cache.roomId = owner.id;
                        int count = adapter.getCount();
                        // After the tapped id is stored as roomId, every id currently in the
                        // adapter is added to roomIdList in row order.
                        for (int i = 0; i < count; i++) {
                            cache.roomIdList.add(((GuardEntity.RowsEntity) adapter.getItem(i)).id);
                        }
                        cache.roomTitle = "";
                        // The stored flag is true by default: the first time, this shows the guide
                        // screen and records false, and after that it enters the room straight
                        // away.
                        if ((Boolean)PrefsUtils.get(context,"livePush_skip",true)){
                            PrefsUtils.put(context,"livePush_skip",false);
                            ActivityLauncher.start(context, LivePushGuideActivity.class, null, true);
                        }else{
                            LivePushChatUtil.enterRoom(cache, false,context);
                        }
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (!loading && lastVisibleItem == adapter.getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With totalPages 2, one further request for page 2 is made; page then equals
                    // totalPages and no more requests are sent.
                    if (page < totalPages) {
                        loading = true;
                        page++;
                        Map<String, String> map = ApiHelper.getBaseParams(context);
                        map.put("page", page + "");
                        api.getGuardList(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<GuardEntity>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        ToastUtils.showText("网络不给力");
                                        loading = false;
                                        // Returning page to its previous value lets the next idle
                                        // at the bottom request the same page again.
                                        page--;
                                    }

                                    @Override
                                    public void onNext(GuardEntity guardEntity) {
                                        // The flag is cleared on success and on error, which lets the next
                                        // bottom-of-list idle ask for the page after this one.
                                        loading = false;
                                        // Appends the new rows after the existing ones.
                                        guards.addAll(guardEntity.rowsData);
                                        adapter.setData(guards);
                                    }
                                });
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Kept up to date while scrolling so the idle check above can compare it with the
                // adapter count.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void setContentLayout() {
        // guards is created here with the api, before the first request; the paging callbacks
        // append to this same list.
        guards = new ArrayList<>();
        api = ApiHelper.createApi(CggApi.class,this);
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("page", page + "");

        api.getGuardList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<GuardEntity, Boolean>() {
                    @Override
                    public Boolean call(GuardEntity guardEntity) {

                        if (guardEntity == null || guardEntity.rowsData.size() == 0) {
                            ToastUtils.showText("还没有守护的主播");
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<GuardEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(GuardEntity guardEntity) {
                        // get(0) always has a row because the filter passes only non-empty
                        // results.
                        LogUtils.debug("GuardActivity", "onNext() called with: guardEntity = [" + guardEntity.rowsData.get(0).nickName + "]");
                        // Without a totalPages string the count stays 0 and scrolling never loads
                        // more.
                        if (!TextUtils.isEmpty(guardEntity.totalPages)) {
                            totalPages = Integer.parseInt(guardEntity.totalPages);
                        }
                        // Page 1 replaces any earlier contents of the list.
                        guards.clear();
                        guards.addAll(guardEntity.rowsData);
                        adapter.setData(guards);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // ActivityLauncher.finish runs first, then the default back behaviour; the title back
        // button calls this too.
        ActivityLauncher.finish(this,true);
        super.onBackPressed();
    }

}
