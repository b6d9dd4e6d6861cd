/*
 * Shows recently viewed rooms. It reads a room id string saved in preferences under "roomIds",
 * sends it to getViewHistory in a single request, and gives the returned rows to UserListAdapter.
 * There is no paging. When the stored value is the default "-1", or the server returns nothing, a
 * toast is shown and the list stays empty. Tapping a row opens that room according to its
 * livetype. initializeListener must run before setContentLayout and initializeData because it sets
 * listView and activity, which both use.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.UserListAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.entity.ViewHistoryEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.livepush.LivePushGuideActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
    UserListAdapter adapter;
	/**
	 * This activity kept as a context for the click handler and the API call; it is set in
	 * initializeListener.
	 */
	HistoryActivity activity;
    /**
     * Reused for each live-room launch and cleared before each use.
     */
    Bundle extras;

	@Override
	protected void initializeView() {
		setContentView(R.layout.activity_history);
	}

	@Override
	protected void initializeListener() {
        activity = this;
        listView = (ListView) findViewById(R.id.history_data_lv);
	}

	@Override
	protected void initializeData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is created in setContentLayout, so taps depend on that having run.
                // livetype "0" opens LiveRoomActivity, other non-empty values go through
                // LivePushDataCache, and an empty livetype does nothing.
                UserEntity owner = (UserEntity) adapter.getItem(position);
                if (!TextUtils.isEmpty(owner.livetype)) {
                    if (owner.livetype.equals("0")) {
                        if (extras == null) {
                            extras = new Bundle();
                        }
                        extras.clear();
                        extras.putInt("enterLiveRoomType", 2);
                        extras.putString("roomid", owner.id);
                        ActivityLauncher.start(activity, LiveRoomActivity.class, extras, true);
                    } else {
                        LivePushDataCache cache = LivePushDataCache.getInstance();
                        cache.roomId = owner.id;
                        int count = adapter.getCount();
                        for (int i = 0; i < count; i++) {
                            // Adds the ids of all rows shown, in order, to the cache's room list.
                            cache.roomIdList.add(((UserEntity) adapter.getItem(i)).id);
                        }
                        cache.roomTitle = "";
                        // The first tap of this kind shows LivePushGuideActivity and sets the
                        // stored flag to false; later taps call enterRoom directly.
                        if ((Boolean)PrefsUtils.get(activity,"livePush_skip",true)){
                            PrefsUtils.put(activity,"livePush_skip",false);
                            ActivityLauncher.start(activity, LivePushGuideActivity.class, null, true);
                        }else{
                            LivePushChatUtil.enterRoom(cache, false,activity);
                        }
                    }
                }
            }
        });
	}

    @Override
    protected void setContentLayout() {
        // The adapter is made and attached here, before the request, so the reply has a list to
        // fill.
        if (adapter == null) {
            adapter = new UserListAdapter(this);
            listView.setAdapter(adapter);
        }
        // "-1" is the default when nothing is stored under "roomIds", and it is treated as having
        // no history.
        String rids = (String) PrefsUtils.get(activity, "roomIds", "-1");
        LogUtils.debug("HistoryActivity", "initializeData called with: rids = [" + rids + "]");
        if (!"-1".equals(rids)) {
            Map<String, String> map = ApiHelper.getBaseParams(activity);
            // The stored string is passed unchanged as the roomids parameter.
            map.put("roomids", rids);
            ApiHelper.createApi(CggApi.class,this).getViewHistory(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<ViewHistoryEntity, Boolean>() {
                        @Override
                        public Boolean call(ViewHistoryEntity viewHistoryEntity) {
                            if (viewHistoryEntity == null ||viewHistoryEntity.rowsData.size()==0){
                                ToastUtils.showText("还没有观看记录");
                                return false;
                            }
                            return true;
                        }
                    })
                    .subscribe(new Subscriber<ViewHistoryEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showText("网络不给力");
                        }

                        @Override
                        public void onNext(ViewHistoryEntity viewHistoryEntity) {
                            // Rows are handed straight to the adapter with no local list, since
                            // there are no further pages to merge.
                            adapter.setData(viewHistoryEntity.rowsData);
                        }
                    });
        }else{
            ToastUtils.showText("还没有观看记录");
        }
    }

    @Override
	public void onBackPressed() {
        // ActivityLauncher.finish runs before the default back handling.
        ActivityLauncher.finish(this,true);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			onBackPressed();
			break;
		default:
			break;
		}

	}
}
