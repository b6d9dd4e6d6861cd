package com.dratatia.ralsavex.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RoomList;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.ui.activity.livepush.LivePushGuideActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;

/**
 * Grid click handler. It opens a live room for livetype "0" and otherwise opens the push room, or
 * its guide the first time.
 */
class LiveChannelLazyFragment$1 implements AdapterView.OnItemClickListener {
    final LiveChannelLazyFragment fragment;
    final RoomList roomList;

    LiveChannelLazyFragment$1(LiveChannelLazyFragment fragment, RoomList roomList) {
        this.fragment = fragment;
        this.roomList = roomList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtils.debug("LiveChannelLazyFragment", (new StringBuilder("onItemClick() called with: position = [")).append(position).append("], room size = [").append(roomList.rooms.size()).append("]").toString());
        if (fragment.channelLabel == 0) {
            // With the banner header, GridView adds header cells, and an offset of 2 is removed so
            // that position indexes rooms. Clicks on the header itself fall below 0 and are
            // ignored.
            position -= 2;
        }
        if (position >= 0 && position < roomList.rooms.size()) {
            // A null livetype throws here.
            if (roomList.rooms.get(position).livetype.equals("0")) {
                if (fragment.liveRoomDataSingletonCache == null) {
                    fragment.liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
                }
                RoomList.Room room = roomList.rooms.get(position);
                // The room's data is copied into the shared singleton that LiveRoomActivity reads,
                // so it must be filled before launch.
                fragment.liveRoomDataSingletonCache.ownerId = room.ownerid;
                fragment.liveRoomDataSingletonCache.roomId = room.id;
                fragment.liveRoomDataSingletonCache.showId = room.showid;
                fragment.liveRoomDataSingletonCache.nickname = room.nickname;
                fragment.liveRoomDataSingletonCache.liveStatus = room.livestatus;
                LiveHomeLogic.recordRoomView(fragment.mContext, room.id);
                fragment.liveRoomDataSingletonCache.roomParams = LiveHomeLogic.buildRoomParams(fragment.liveRoomDataSingletonCache);
                ActivityLauncher.start(fragment.getActivity(), LiveRoomActivity.class, null, true);
            } else {
                LivePushDataCache livepushdatacache = LivePushDataCache.getInstance();
                livepushdatacache.roomId = fragment.mAdapter.getRoom(position).id;
                int size = fragment.mAdapter.getCount();
                // Every room now in the adapter is appended to audienceIds. The list is not
                // cleared here, so repeated clicks add duplicates.
                for (int i = 0; i < size; i++) {
                    livepushdatacache.roomIdList.add(fragment.mAdapter.getRoom(i).id);
                }

                livepushdatacache.roomTitle = fragment.mAdapter.getRoom(position).priWelcome;
                // The flag defaults to true, so the guide is shown once. After that the flag is
                // false and the user goes straight into the room.
                Boolean boolean1 = (Boolean)PrefsUtils.get(fragment.mContext, "livePush_skip", Boolean.valueOf(true));
                if (boolean1) {
                    PrefsUtils.put(fragment.mContext, "livePush_skip", Boolean.valueOf(false));
                    ActivityLauncher.start(fragment.getActivity(), LivePushGuideActivity.class, null, false);
                } else {
                    LivePushChatUtil.enterRoom(livepushdatacache, false, fragment.getActivity());
                }
            }
        }
    }
}
