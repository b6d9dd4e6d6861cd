package com.ralsavex.entity;

import java.util.List;

/**
 * Week star ranking: per gift, the users who received it and who sent it.
 */
public class WeekStarRankingItem extends RalsavexBaseEntity {
	public List<ListEntity> list;

	public static class ListEntity {
		public Gift gift;
		/**
		 * Both lists use RankingItem.UserEntity, not the top-level UserEntity.
		 */
		public List<RankingItem.UserEntity> recv;
		public List<RankingItem.UserEntity> send;
	}

	public static class Gift {
		public String showimg;
	}
}
