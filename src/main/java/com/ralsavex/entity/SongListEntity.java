package com.ralsavex.entity;

import java.util.List;

/**
 * The singer's song list and the price of one song order.
 */
public class SongListEntity extends RalsavexBaseEntity {
	public List<SongEntity> songList;
	/**
	 * Gson leaves this at 0 when the answer lacks the field.
	 */
	public int songPrice;

	public static class SongEntity {
		public String name;
		public String author;
	}
}
