/*
 * Serializable bean describing a channel by name, id, index, label, a trueDate flag and its room
 * list, read and written only through getters and setters.
 */
package com.ralsavex.entity;

import java.io.Serializable;

public class ChannelData implements Serializable {
	private String channelName;
	private int id;
	private int index;
	/**
	 * Starts false until setTrueDate is called.
	 */
	private boolean trueDate = false;
	private int label;
	/**
	 * Starts as an empty RoomList, so getRoomList returns non-null unless setRoomList is passed
	 * null.
	 */
	private RoomList roomList = new RoomList();

	public String getChannelName() {
		return channelName;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public int getLabel() {
		return label;
	}

	public RoomList getRoomList() {
		return roomList;
	}

	public boolean isTrueDate() {
		return trueDate;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(int label) {
		this.label = label;
	}

	public void setRoomList(RoomList roomList) {
		this.roomList = roomList;
	}

	public void setTrueDate(boolean trueDate) {
		this.trueDate = trueDate;
	}
}
