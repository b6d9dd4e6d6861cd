/*
 * Gson model holding the requestUrl returned alongside the inherited status and info.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

public class AliPayInfo extends RalsavexBaseEntity{
    @SerializedName("requestUrl")
    public String requestUrl;
}
