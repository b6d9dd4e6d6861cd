package com.ralsavex.entity;

/**
 * User-centre answer; callers only see it as a RalsavexBaseEntity. HttpMethods.loadUserCenter
 * stores the profile fields in the preferences of the same names, the nickname in "username".
 */
public class UserCenterJsonEntity extends RalsavexBaseEntity {
	public String nickname;
	public String avatar;
	public String richlevel;
	/**
	 * All of these are strings, stored unchanged. One missing from the answer stays null and
	 * leaves the stored value alone.
	 */
	public String richLevelRatio;
	public String richLevelLeft;
	public String coin;
	public String sex;
	public String birthday;
	public String address;
	public String constellation;
	public String height;
	public String weight;
}
