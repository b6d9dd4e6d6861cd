package com.ralsavex.entity;

/**
 * App update check answer; info is "success" when the check worked.
 */
public class UpdateInfo extends RalsavexBaseEntity {
	public String app_upload_url;
	public String current_version;
	/**
	 * Both flags stay false when the answer lacks them.
	 */
	public boolean force_update_version;
	public boolean has_new_version;
}
