/*
 * Shows a paged list of users from getAdminList, and opens a room when a row is tapped.
 * setContentLayout loads page 1 and replaces the list. The scroll listener fetches later pages and
 * appends them when the user stops scrolling at the last row. page, totalPages, loading and
 * lastVisibleItem are shared by the scroll listener and the request callbacks, and all of them run
 * on the main thread. setContentLayout uses listView and sets api, so initializeListener must run
 * before it, and paging only works after setContentLayout has run.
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

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.adapter.LiveOwnerListAdapter;
import com.ralsavex.entity.AdminEntity;
import com.ralsavex.entity.UserEntity;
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

public class AdminActivity extends BaseActivity {
    private ListView listView;
    LiveOwnerListAdapter adapter;

    CggApi api;
    Bundle extras;

    /**
     * The 1-based page most recently requested. It goes up before a load-more request and back
     * down if that request fails.
     */
    int page = 1;
    /**
     * Stays 0 until a response carries a non-empty totalPages, so page < totalPages stops all
     * paging until then.
     */
    int totalPages;

    /**
     * Set while a load-more request is in flight so that another idle-at-end scroll does not send
     * the same page twice.
     */
    boolean loading = false;

    /**
     * The first visible index plus the visible count. It equals the adapter count only when the
     * last row is on screen.
     */
    int lastVisibleItem = -1;

    /**
     * The one list given to the adapter. The first page clears and refills it, and later pages
     * append to it.
     */
    List<UserEntity> users;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_admin);
    }

    @Override
    protected void initializeListener() {
        listView = (ListView) findViewById(R.id.admin_data_lv);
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
                UserEntity userEntity = (UserEntity) adapter.getItem(position);

                // Rows with a null or empty livetype do nothing. "0" opens LiveRoomActivity, and
                // any other value goes to the push flow.
                if (!TextUtils.isEmpty(userEntity.livetype)) {
                    if (userEntity.livetype.equals("0")) {
                        if (extras == null) {
                            extras = new Bundle();
                        }
                        // The Bundle is reused across taps, so clearing it keeps keys from an
                        // earlier tap out of this launch.
                        extras.clear();
                        extras.putInt("enterLiveRoomType", 2);
                        extras.putString("roomid", userEntity.id);
                        ActivityLauncher.start(context, LiveRoomActivity.class, extras, true);
                    } else {
                        LivePushDataCache livePushDataCache = LivePushDataCache.getInstance();
                        livePushDataCache.roomId = userEntity.id;
                        int count = adapter.getCount();
                        // Only the rows loaded so far are added, in list order, to the cache's
                        // roomIdList; rows on pages not yet fetched are absent.
                        for (int i = 0; i < count; i++) {
                            UserEntity userEntity4Temp = (UserEntity) adapter.getItem(i);
                            livePushDataCache.roomIdList.add(userEntity4Temp.id);
                        }


                        livePushDataCache.roomTitle = "";


                        // The flag defaults to true. The first push tap sets it to false and opens
                        // the guide screen instead of the room, and later taps call enterRoom
                        // directly.
                        if ((Boolean) PrefsUtils.get(context, "livePush_skip", true)) {
                            PrefsUtils.put(context, "livePush_skip", false);
                            ActivityLauncher.start(context, LivePushGuideActivity.class, null, true);
                        } else {
                            LivePushChatUtil.enterRoom(livePushDataCache, false, context);
                        }
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //loading 代表当滑动到最后一行的时候 是否已经在刷新中，如果是不必要再刷新一次了
                if (!loading && lastVisibleItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with page 2 and totalPages 3, page 3 is requested; once page is 3,
                    // no further requests are sent.
                    if (page < totalPages) {
                        loading = true;
                        page++;
                        Map<String, String> params = ApiHelper.getBaseParams(context);
                        params.put("page", page + "");
                        api.getAdminList(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<AdminEntity>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loading = false;
                                        // Moves page back so that the next idle scroll at the end
                                        // asks for the same page again.
                                        page--;
                                        e.printStackTrace();
                                        ToastUtils.showText("网络不给力");
                                    }

                                    @Override
                                    public void onNext(AdminEntity adminEntity) {
                                        // Reset on success here; onError also resets it and steps
                                        // page back so the same page can be requested again.
                                        loading = false;

                                        // New rows are appended to the same list and then handed
                                        // to the adapter again.
                                        users.addAll(adminEntity.rowsData);
                                        adapter.setData(users);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: rows 10 to 19 visible out of 20 give 10 + 10 = 20, which matches an
                // adapter count of 20.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void setContentLayout() {
        // A fresh list each time this runs, so the first page does not mix with rows from an
        // earlier load.
        users = new ArrayList<>();
        // The adapter is created and set on the ListView only once.
        if (adapter == null) {
            adapter = new LiveOwnerListAdapter(this);
            listView.setAdapter(adapter);
        }

        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> params = ApiHelper.getBaseParams(context);
        params.put("page", page + "");
        //查询不为空的话 刷新数据
        api.getAdminList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<AdminEntity, Boolean>() {
                    @Override
                    public Boolean call(AdminEntity adminEntity) {
                        // A null or empty response shows a toast and is dropped. So onNext always
                        // has at least one row for get(0), and totalPages keeps its previous
                        // value.
                        if (adminEntity == null || adminEntity.rowsData.size() == 0) {
                            ToastUtils.showText("还没有管理的主播");
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<AdminEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showText("网络不给力");
                LogUtils.debug("AdminActivity", "onError() called with: " + "e = [" + e.getMessage() + "]");
            }

            @Override
            public void onNext(AdminEntity adminEntity) {
                LogUtils.debug("AdminActivity", "onNext() called with: " + "adminEntity = [" + adminEntity.rowsData.get(0).nickName + "]");
                // totalPages is only updated when the field is non-empty; otherwise the old count
                // stays.
                if (!TextUtils.isEmpty(adminEntity.totalPages)) {
                    totalPages = Integer.parseInt(adminEntity.totalPages);
                }

                // Clearing first makes page 1 replace the list instead of adding to it.
                users.clear();
                users.addAll(adminEntity.rowsData);
                adapter.setData(users);
            }
        });
    }

}
