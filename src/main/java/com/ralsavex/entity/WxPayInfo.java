/*
 * Gson fills the private fields from the order answer, and the getters expose each one read-only,
 * one per PayReq parameter.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay order parameters for a PayReq.
 */
public class WxPayInfo extends RalsavexBaseEntity {
	private String appid;
	private String noncestr;
	private String partnerid;
	private String prepayid;
	/**
	 * package is a Java keyword, so the JSON key is mapped onto packageValue.
	 */
	@SerializedName("package")
	private String packageValue;
	private String timestamp;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
