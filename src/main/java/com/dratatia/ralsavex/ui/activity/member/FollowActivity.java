/*
 * Shows a follow list in a ListView, loaded page by page through CggApi and displayed by
 * OwnerFollowAdapter. setContentLayout creates the api and fetches page 1, which replaces the
 * users list and sets totalPages, and the scroll listener fetches later pages and appends them.
 * Tapping a row opens that entry's live room according to its livetype; a child-view tap sends an
 * unfollow request and drops that user from the list on success. initializeListener must run
 * before initializeData and setContentLayout, since both use the listView, adapter and users it
 * creates. Every Rx result is observed on the main thread, so page, loading and users only change
 * there.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.adapter.OnItemChildClickListener;
import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.OwnerFollowAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.FollowEntity;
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

public class FollowActivity extends BaseActivity {

    private ListView listView;
    OwnerFollowAdapter adapter;
    List<UserEntity> users;
    /**
     * totalPages stays 0 until page 1 reports it, so no further page is requested before then, or
     * at all if the server sends it empty. lastVisibleItem is one past the last row on screen,
     * written by onScroll; -1 means no scroll event has arrived yet.
     */
    int totalPages, lastVisibleItem = -1;
    /**
     * Set before a next-page request and cleared when it ends, so one fling at the
     * bottom cannot start a second request.
     */
    boolean loading = false;
    /**
     * The number of the last page requested; it starts at 1 for the first load and moves with the
     * paging requests.
     */
    int page = 1;
    /**
     * Created in setContentLayout; the unfollow and scroll handlers call it, so they need that to
     * have run first.
     */
    CggApi api;
    /**
     * One Bundle reused for every live-room launch; it is cleared before each use so keys from an
     * earlier tap do not carry over.
     */
    Bundle extras;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_follow);
    }

    @Override
    protected void initializeListener() {
        listView = (ListView) findViewById(R.id.follow_data_lv);

        // Created here rather than at first load because the unfollow handler and the paging
        // callbacks read and change this same list.
        users = new ArrayList<>();
        if (adapter == null) {
            adapter = new OwnerFollowAdapter(this);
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
                // The row's livetype picks the route: "0" opens LiveRoomActivity for that room id,
                // any other non-empty value goes through the live-push cache, and an empty or null
                // livetype makes the tap do nothing.
                UserEntity owner = (UserEntity) adapter.getItem(position);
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
                        // The shared cache gets the tapped room id as roomId, and the ids of every
                        // row now in the adapter are added to roomIdList in list order, after
                        // whatever it already holds.
                        LivePushDataCache cache = LivePushDataCache.getInstance();
                        cache.roomId = owner.id;
                        int count = adapter.getCount();
                        for (int i = 0; i < count; i++) {
                            cache.roomIdList.add(((UserEntity) adapter.getItem(i)).id);
                        }
                        cache.roomTitle = "";
                        // livePush_skip defaults to true, so the first such tap opens
                        // LivePushGuideActivity and stores false; each later tap enters the room
                        // directly through LivePushChatUtil with the cache filled above.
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

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View view, int position) {
                LogUtils.debug("FollowActivity", "onItemChildClick() called with: position = [" + position + "]");
                // The unfollow request is the base params plus the target uid and type "un".
                Map<String, String> map = ApiHelper.getBaseParams(context);
                // The user object is captured now so the success callback removes that entry by
                // object rather than by index, even if positions have shifted by the time the
                // reply arrives.
                final UserEntity user = users.get(position);
                map.put("uid",user.id);
                map.put("type", "un");
                // The request runs on the io scheduler and the callbacks run on the main thread,
                // where the list and adapter may be touched.
                api.updateFollowStatus(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RalsavexBaseEntity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                ToastUtils.showText("网络不给力");
                            }

                            @Override
                            public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                                // Only a status of "1" counts as success; any other status leaves
                                // the list as it is and shows no message.
                                if ("1".equals(ralsavexBaseEntity.status)) {
                                    users.remove(user);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (!loading && lastVisibleItem == adapter.getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With totalPages 3, two stops at the bottom fetch pages 2 and 3; once page is
                    // 3 this test fails and nothing more is requested.
                    if (page < totalPages) {
                        loading = true;
                        // The page number goes up before the request is sent; a failed request
                        // steps it back so that page is asked for again.
                        page++;
                        Map<String, String> map = ApiHelper.getBaseParams(context);
                        map.put("page", page + "");
                        api.getFollowList(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<FollowEntity>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loading = false;
                                        page--;
                                        e.printStackTrace();
                                        ToastUtils.showText("网络不给力");
                                    }

                                    @Override
                                    public void onNext(FollowEntity followEntity) {
                                        loading = false;
                                        // Later pages are appended after the rows already loaded,
                                        // and the whole list is handed back to the adapter.
                                        users.addAll(followEntity.rowsData);
                                        adapter.setData(users);
                                    }
                                });
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded on every scroll so onScrollStateChanged can tell, once scrolling stops,
                // whether the last row is on screen.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void setContentLayout() {
        // The api is built here before the first request; the handlers set in initializeData use
        // this same instance.
        api = ApiHelper.createApi(CggApi.class,this);
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("page", page + "");

        api.getFollowList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<FollowEntity, Boolean>() {
                    @Override
                    public Boolean call(FollowEntity followEntity) {

                        if (followEntity == null || followEntity.rowsData.size() == 0) {
                            ToastUtils.showText("还没有粉丝哦");
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<FollowEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(FollowEntity followEntity) {
                        // rowsData.get(0) always has a row here because the filter has already
                        // dropped empty results.
                        LogUtils.debug("FollowActivity", "onNext() called with: followEntity = [" + followEntity.rowsData.get(0).nickName + "]");
                        // totalPages arrives as a string; if it is empty the field stays 0 and
                        // paging never starts.
                        if (!TextUtils.isEmpty(followEntity.totalPages)) {
                            totalPages = Integer.parseInt(followEntity.totalPages);
                            LogUtils.debug("FollowActivity", "call: total pages: " + totalPages);
                        }
                        // The first page replaces the list rather than appending to it, so users
                        // holds exactly page 1 afterwards.
                        users.clear();
                        users.addAll(followEntity.rowsData);
                        adapter.setData(users);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // ActivityLauncher.finish is called with this activity before the default back handling;
        // the title bar back button also routes here.
        ActivityLauncher.finish(this,true);
        super.onBackPressed();
    }

}
