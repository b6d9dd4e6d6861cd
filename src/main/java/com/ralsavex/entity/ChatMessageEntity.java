/*
 * Chat message model built from nested parts: Fuser and Tuser user records, a Gift, and New_ico
 * holding Club, Family and badge data. Every nested class takes the owning ChatMessageEntity in
 * its only constructor and keeps it in a final entity field. Most values, including numeric ones
 * such as num, coin and price, are held as strings.
 */
package com.ralsavex.entity;

import java.util.ArrayList;

public class ChatMessageEntity {
	public String game_id;

	/**
	 * fuser, tuser and gift have no initializer, so they stay null until assigned; check them
	 * before reading their fields.
	 */
	public Fuser fuser;

	public Tuser tuser;

	public String message;
	public String tm;
	public String num;

	public String winning_coin;
	public String gid;

	public boolean showInfo;

	/**
	 * -1-non, 0-发送消息，1-进入房间 ，2-送礼 3-关注 4-系统提示 5 -系统公告 7 创建家族 8 创建用户
	 * 
	 * @SYSTEM_ALERT 4
	 * @SYS_NOTICE 5
	 * @CREATE_FAMILY 7
	 * @CREATE_USER 8 6 加入手游小组 9 主播开播 10 主播关播 11 主播分数变化 12 比赛获胜 13 头条 15 升级 16
	 *               游戏私人房创建
	 */
	public int type = -1;

	public Gift gift;

	public static class Club {
		public String id;
		public String name;	
		public String level;

		final ChatMessageEntity entity;
		public Club(ChatMessageEntity chatMessageEntity){
			entity = chatMessageEntity;
		}
	}

	public static class Family {
		public String id;
		public String name;	
		public String level;

		final ChatMessageEntity entity;
		public Family(ChatMessageEntity chatMessageEntity){
			entity = chatMessageEntity;
		}
	}

	public static class Fuser {
		public String nickname;
		public String gm;
		public String ico;
		public String id;
		public String roomid;
		public String show_mount_effect;
		public String pic;
		public String viewtime;
		public String coin_light;
		public String mountid;
		public String singerleft;
		public String richleft;
		public String richlevel;
		public String singerlevel;
		public String richratio;
		public String singerratio;
		/**
		 * Also has no initializer and is null until assigned.
		 */
		public New_ico new_ico;
		public String spoker_type;
		public String spoker_id;
		public String spoker_sid;
		public String club_role;
		public String club_id;

		final ChatMessageEntity entity;
		public Fuser(ChatMessageEntity chatMessageEntity){
			entity = chatMessageEntity;
		}
	}

	public static class Gift {
		public String id;
		public String price;

		final ChatMessageEntity entity;
		public Gift(ChatMessageEntity chatMessageEntity){
			entity = chatMessageEntity;
		}
	}

	/**
	 * Groups club and family membership with level, vip, gm and badge values; Fuser reaches it
	 * through new_ico.
	 */
	public static class New_ico {
		public Club club;
		public Family family;
		public String mount;
		public String isAnchor;
		public String gm;
		public String richlevel;
		public String singerlevel;
		public String vip;
		/**
		 * Private with no accessor, so outside ChatMessageEntity it can be reached only by
		 * reflection.
		 */
		private ArrayList<User_badge> user_badge;
		final ChatMessageEntity entity;

		public New_ico(ChatMessageEntity chatMessageEntity){
			entity = chatMessageEntity;
		}
	}

	public static class Tuser {
		public String pic;
		public String roomid;
		public String id;
		public String ico;
		public String nickname;
		public String coin;
		public String shell;
		public String status;
		public String consume_lazytimer;
		public String recommend_uid;
		public String fid;
		public String consume;
		public String gain;
		public String mountid;
		public String richlevel;
		public String recharge_money;
		public String singerlevel;
		public String vip;

		final ChatMessageEntity entity;
		public Tuser(ChatMessageEntity chatMessageEntity){
			entity = chatMessageEntity;
		}
	}

	public static class User_badge {

		/**
		 * Private fields with no getters; only code inside ChatMessageEntity can read them
		 * directly.
		 */
		private String text;
		private String icon;
		private String condition_desc;
		final ChatMessageEntity entity;
		public User_badge(ChatMessageEntity chatMessageEntity){
			entity = chatMessageEntity;
		}
	}
}
