package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * Holds only the request URL the server returns for a payment.
 */
public class AliPayInfo extends RalsavexBaseEntity{
    @c(a = "requestUrl")
    public String requestUrl;
}
