package com.ralsavex.entity;

/**
 * One user's profile as shown in the push-side profile dialog.
 */
public class UserMessageJsonEntity extends RalsavexBaseEntity {
	public String id;
	public String nickname;
	public String avatar;
	public String richlevel;
	/**
	 * The int fields stay 0 when the answer lacks them.
	 */
	public int richratio;
	public int singerleft;
	public int singerratio;
}
