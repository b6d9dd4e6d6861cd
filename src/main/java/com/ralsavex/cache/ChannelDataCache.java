package com.ralsavex.cache;

import base.fragment.base.fragment.MyApplication;

import com.dratatia.ralsavex.R;
import com.ralsavex.entity.ChannelData;
import com.ralsavex.entity.RoomList;

import java.util.ArrayList;

/**
 * The home page channels: tab i shows channel i, and each channel keeps the rooms loaded for it.
 */
public class ChannelDataCache {

    private static final ChannelDataCache INSTANCE = new ChannelDataCache();

    private final ArrayList<ChannelData> channels = new ArrayList<ChannelData>();

    private ChannelDataCache() {
    }

    public static ChannelDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * The channels of R.array.live_channels, read on first use; channel i has label i.
     */
    public ArrayList<ChannelData> getChannels() {
        // Filled once; later calls return the same list object. An empty string array leaves it
        // empty, so it is read again on every call.
        if (channels.isEmpty()) {
            String[] names = MyApplication.getContext().getResources().getStringArray(R.array.live_channels);
            for (int i = 0; i < names.length; i++) {
                ChannelData channel = new ChannelData();
                channel.setChannelName(names[i]);
                channel.setLabel(i);
                channels.add(channel);
            }
        }
        return channels;
    }

    public void clearRooms(int channelIndex) {
        // getChannels must have run first and channelIndex must be in range, or get throws
        // IndexOutOfBoundsException.
        channels.get(channelIndex).getRoomList().rooms.clear();
    }

    /**
     * Appends the page to the channel's rooms. The channel keeps its RoomList object, because the
     * grid and its click listener hold that object and its rooms list.
     */
    public void setRoomList(int channelIndex, RoomList roomList) {
        RoomList cached = channels.get(channelIndex).getRoomList();
        // Pages accumulate: 20 cached rooms plus a page of 20 give 40. Call clearRooms first to
        // start again from page one.
        cached.rooms.addAll(roomList.rooms);
        cached.totalPages = roomList.totalPages;
        cached.total = roomList.total;
    }

    public void setTrueDate(int channelIndex, boolean trueDate) {
        channels.get(channelIndex).setTrueDate(trueDate);
    }
}
