package com.dratatia.ralsavex.ui.fragment;

import base.fragment.base.fragment.util.LogUtils;

import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.ralsavex.entity.RoomList;
import com.ralsavex.widget.pull.PullToRefreshLayout;
import com.google.gson.Gson;

/**
 * Room list callback. requestType comes from httpGetRoomList: 0 is the first load, 1 a refresh, 2
 * a load-more.
 */
class LiveChannelLazyFragment$5 extends RawStringParser {
    final LiveChannelLazyFragment fragment;
    final int requestType;
    final PullToRefreshLayout layout;

    LiveChannelLazyFragment$5(LiveChannelLazyFragment fragment, int requestType, PullToRefreshLayout layout) {
        this.fragment = fragment;
        this.requestType = requestType;
        this.layout = layout;
    }

    public String parseResponse(String s) {
        return s;
    }

    public String getRequestBody() {
        return null;
    }

    @Override
    public void onFailure(AppException e) {
        e.printStackTrace();
        LogUtils.debug("LiveChannelLazyFragment", "get failure");
        // A failed refresh or load-more over content already on screen only shows a tip.
        showResultError();
    }

    public void onSuccess(String messageBody) {
        handleResult(messageBody);
    }

    private void showResultError() {
        if (requestType == 1) {
            fragment.refreshErrorTip(layout);
        } else if (requestType == 2) {
            fragment.loadMoreErrorTip(layout);
        } else if (requestType == 0) {
            fragment.emptyView.showError();
        }
    }

    public void handleResult(String messageBody) {
        LogUtils.debug("LiveChannelLazyFragment", (new StringBuilder("result: ")).append(messageBody).toString());
        Gson gson = new Gson();
        RoomList roomList;
        try {
            roomList = gson.fromJson(messageBody, RoomList.class);
            // A null or unparseable body is reported like a failed request.
            if (roomList == null) {
                showResultError();
                return;
            }
        } catch (Exception e) {
            LogUtils.printException(e);
            showResultError();
            return;
        }
        LogUtils.error("ralsavex", (new StringBuilder("net return: channelIndex = ")).append(fragment.channelIndex).append(" channelLabel = ").append(fragment.channelLabel).append(" size ")
                .append(roomList.rooms.size()).toString());
        int size = roomList.rooms.size();
        if (requestType == 0) {
            fragment.emptyView.showContent();
            // An empty page leaves the cache and grid as they were.
            if (size > 0) {
                fragment.cache.setTrueDate(fragment.channelIndex, true);
                fragment.cache.clearRooms(fragment.channelIndex);
                fragment.cache.setRoomList(fragment.channelIndex, roomList);
                fragment.notifyData();
            }
        } else if (requestType == 1) {
            if (size > 0) {
                fragment.cache.setTrueDate(fragment.channelIndex, true);
                fragment.cache.clearRooms(fragment.channelIndex);
                fragment.cache.setRoomList(fragment.channelIndex, roomList);
                fragment.notifyData();
            }
            layout.finishRefresh(0);
        } else if (requestType == 2) {
            if (size > 0) {
                if (fragment.cache.getChannels().get(fragment.channelIndex).isTrueDate()) {
                    fragment.cache.setTrueDate(fragment.channelIndex, true);
                    // When cached data is already marked true, setRoomList runs without
                    // clearRooms, so this page is added to the existing rooms. Otherwise it
                    // replaces them.
                    fragment.cache.setRoomList(fragment.channelIndex, roomList);
                    fragment.notifyData();
                } else {
                    fragment.cache.setTrueDate(fragment.channelIndex, true);
                    fragment.cache.clearRooms(fragment.channelIndex);
                    fragment.cache.setRoomList(fragment.channelIndex, roomList);
                    fragment.notifyData();
                }
            }
            layout.finishLoadMore(0);
        }
    }
}
