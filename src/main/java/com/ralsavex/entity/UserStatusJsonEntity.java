package com.ralsavex.entity;

/**
 * Login status answer with the logged-in user.
 */
public class UserStatusJsonEntity extends RalsavexBaseEntity {
	/**
	 * Stays null when the answer has no user object.
	 */
	public User user;

	public static class User {
		public String id;
		public String roomid;
		public String coin;
		public String richlevel;
		public String is_try_live;
		public String rapplying;
	}
}
