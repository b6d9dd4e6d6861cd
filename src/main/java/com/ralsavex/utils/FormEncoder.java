package com.ralsavex.utils;

import android.content.Context;

import base.fragment.base.fragment.util.PrefsUtils;

import com.base.http.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds form bodies and the headers every request of the app carries.
 */
public final class FormEncoder {

    private FormEncoder() {
    }

    /**
     * URL-encodes params as "k1=v1&k2=v2" in the map's order; an empty map gives "".
     */
    public static String encode(Map<String, String> params, String charset) {
        StringBuilder body = new StringBuilder();
        try {
            // The iteration order comes from the map, so a HashMap gives no fixed order. Pass a
            // LinkedHashMap when the order matters.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // URLEncoder encodes a space as "+", following form encoding.
                body.append(URLEncoder.encode(entry.getKey(), charset))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name fails with that name as the message.
            throw new IllegalArgumentException(charset, e);
        }
        return body.toString();
    }

    /**
     * The server identifies the user by the access token saved at login.
     */
    public static void addCommonHeaders(Request<?> request, Context context) {
        // Before login this sends "Bearer " with an empty token.
        request.addHeader("Authorization", "Bearer " + PrefsUtils.get(context, "access_token", ""));
    }
}
