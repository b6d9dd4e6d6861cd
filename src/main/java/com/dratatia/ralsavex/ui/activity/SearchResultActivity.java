/*
 * Searches for singers by the keyword extra and lets a tap on a result open that singer's room.
 * The list view is found first, then the adapter is created and bound, and the search POST fills
 * the adapter when its answer arrives. The click handler and the request callback both read
 * adapter, so the view and adapter must be set up before either can fire. enterRoom picks the room
 * type per singer and, for a mobile room, hands the whole result list to the shared
 * LivePushDataCache.
 */
package com.dratatia.ralsavex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.ralsavex.adapter.SingerSearchAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.SearchResultEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.livepush.LivePushGuideActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;

import java.util.Map;

/**
 * The singers found for the "keyword" extra (from the live page's search box); a tap enters the
 * singer's room.
 */
public class SearchResultActivity extends BaseActivity {

    private ListView listView;
    private SingerSearchAdapter adapter;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_search_result);
        listView = (ListView) findViewById(R.id.search_result_lv);
    }

    @Override
    protected void initializeListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current data, which is the list last set by
                // the search callback.
                enterRoom(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void initializeData() {
        adapter = new SingerSearchAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setContentLayout() {
        Map<String, String> params = ApiHelper.getBaseParams(this);
        params.put("keyword", getIntent().getStringExtra("keyword"));
        Request request = new Request(UrlConstants.searchListUrl, Request.RequestMethod.POST);
        FormEncoder.addCommonHeaders(request, this);
        request.setCallback(new GsonParser<SearchResultEntity>() {
            @Override
            public void onFailure(AppException e) {
                ToastUtils.showText("网络不给力");
            }

            @Override
            public void onSuccess(SearchResultEntity result) {
                // A null answer, a missing list and an empty list all end here with a toast;
                // setData is skipped, so the list keeps whatever it showed before.
                if (result == null || result.list == null || result.list.isEmpty()) {
                    ToastUtils.showText("没有搜索到相关主播");
                    return;
                }
                adapter.setData(result.list);
            }
        });
        request.body = FormEncoder.encode(params, "UTF-8");
        // BaseActivity.onStop cancels requests by this tag.
        request.setTag(toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * As HistoryActivity does: livetype "0" opens the live room by id, any other value the mobile
     * room (through its guide the first time).
     */
    private void enterRoom(SearchResultEntity.SingerEntity singer) {
        // A singer without a livetype opens nothing, so the tap is ignored.
        if (TextUtils.isEmpty(singer.livetype)) {
            return;
        }
        if (singer.livetype.equals("0")) {
            Bundle extras = new Bundle();
            extras.putInt("enterLiveRoomType", 2);
            extras.putString("roomid", singer.id);
            ActivityLauncher.start(this, LiveRoomActivity.class, extras, true);
        } else {
            LivePushDataCache cache = LivePushDataCache.getInstance();
            cache.roomId = singer.id;
            // Appends the id of every singer in the list, in list order and not only the tapped
            // one, so the cache holds all result ids next to the chosen roomId.
            for (int i = 0; i < adapter.getCount(); i++) {
                cache.roomIdList.add(adapter.getItem(i).id);
            }
            cache.roomTitle = "";
            // With no stored flag the default true applies, so the first mobile-room entry shows
            // the guide. The flag is written false before the guide starts, and each later entry
            // goes straight to LivePushChatUtil.enterRoom with the filled cache.
            if ((Boolean) PrefsUtils.get(this, "livePush_skip", true)) {
                PrefsUtils.put(this, "livePush_skip", false);
                ActivityLauncher.start(this, LivePushGuideActivity.class, null, true);
            } else {
                LivePushChatUtil.enterRoom(cache, false, this);
            }
        }
    }
}
