package com.ralsavex.entity;

/**
 * Login or register answer: the status plus the session values LoginSession stores.
 */
public class UserReturnResult extends RalsavexBaseEntity {
	public String access_token;
	public String expires_in;
	public String userid;
	public String avatar;
	public String roomid;
	public String richlevel;
	public String coin;
	public String issinger;

	/**
	 * status and info are inherited from RalsavexBaseEntity; these getters only expose them.
	 */
	public String getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}
