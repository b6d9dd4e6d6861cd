package com.ralsavex.model;

import android.content.Context;

import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.utils.FormEncoder;

import java.util.HashMap;

/**
 * The signed-in session, kept in the preferences the screens read: isLogin, username,
 * access_token, expires_in, userid, avatar, roomid, richlevel, coin and issinger. Logout also
 * clears the profile that HttpMethods.loadUserCenter stores.
 */
public class LoginSession {

    /**
     * Time of the last saveLoginInfo in milliseconds; expires_in counts from it.
     */
    private static final String LOGIN_TIME = "login_time";

    /**
     * These are the only keys that logout removes. A new key written at login or by the profile
     * load must be added here, or it will outlive the session.
     */
    private static final String[] SESSION_KEYS = {"isLogin", "username", "access_token", "expires_in",
            "userid", "avatar", "roomid", "richlevel", "coin", "issinger", LOGIN_TIME, "sex", "birthday", "address",
            "constellation", "height", "weight", "richLevelLeft", "richLevelRatio"};

    /**
     * The form body for /user/login, the same password grant that registration sends.
     */
    public static String buildLoginBody(String username, String password) {
        // HashMap gives no fixed field order, so the server has to read the form fields by name.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("grant_type", "password");
        params.put("client_id", "2");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        return FormEncoder.encode(params, "UTF-8");
    }

    /**
     * QQ and WeChat logins pass an empty username.
     */
    public static void saveLoginInfo(Context context, UserReturnResult result, String username) {
        PrefsUtils.put(context, "isLogin", true);
        putString(context, "username", username);
        putString(context, "access_token", result.access_token);
        putString(context, "expires_in", result.expires_in);
        putString(context, "userid", result.userid);
        putString(context, "avatar", result.avatar);
        putString(context, "roomid", result.roomid);
        putString(context, "richlevel", result.richlevel);
        putString(context, "coin", result.coin);
        // Only the exact string "1" marks a singer. A null or any other value is stored as false.
        PrefsUtils.put(context, "issinger", "1".equals(result.issinger));
        // This is stored as a long, which the Long cast in isSessionExpired relies on.
        PrefsUtils.put(context, LOGIN_TIME, System.currentTimeMillis());
    }

    /**
     * True while a session is stored and its token has not expired.
     */
    public static boolean checkLogin(Context context) {
        // The Boolean cast matches the boolean stored by saveLoginInfo. A value of another type
        // under "isLogin" would throw ClassCastException here.
        return (Boolean) PrefsUtils.get(context, "isLogin", false) && !isSessionExpired(context);
    }

    /**
     * The token lasts expires_in seconds from when it was saved. A missing or unreadable lifetime
     * counts as expired.
     */
    public static boolean isSessionExpired(Context context) {
        long savedAt = (Long) PrefsUtils.get(context, LOGIN_TIME, 0L);
        String expiresIn = (String) PrefsUtils.get(context, "expires_in", "");
        try {
            // Example: saved at 1,000,000 ms with expires_in "7200" expires at 1,000,000 + 7,200 ×
            // 1000 = 8,200,000 ms. The session counts as expired from that millisecond on.
            return System.currentTimeMillis() >= savedAt + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            // This also covers a session that was never saved, because expires_in then defaults to
            // "".
            return true;
        }
    }

    public static void logout(Context context) {
        for (String key : SESSION_KEYS) {
            PrefsUtils.remove(context, key);
        }
    }

    /**
     * PrefsUtils cannot store null, so a field missing from the answer is stored as "".
     */
    private static void putString(Context context, String key, String value) {
        PrefsUtils.put(context, key, value == null ? "" : value);
    }
}
