package com.ralsavex.utils;

import android.content.Context;
import android.provider.Settings;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Umeng page and session statistics for the base screens, reported under the page's name.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /**
     * For activities that report both the page and the session.
     */
    public static void onResumePage(Context context, String page) {
        // Every onPageStart must be matched by an onPageEnd with the same page name, so pair each
        // onResume method with its onPause counterpart.
        MobclickAgent.onPageStart(page);
        MobclickAgent.onResume(context);
    }

    public static void onPausePage(Context context, String page) {
        MobclickAgent.onPageEnd(page);
        MobclickAgent.onPause(context);
    }

    /**
     * For activities that report only the session; their fragments report the pages.
     */
    public static void onResumeActivity(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPauseActivity(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * For fragments, whose host activity reports the session.
     */
    public static void onResumeFragment(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPauseFragment(String page) {
        MobclickAgent.onPageEnd(page);
    }

    /**
     * The JSON Umeng asks for to register a test device: {"device_id": the Android id}.
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            // When the Android id is null, JSONObject.put leaves the key out and the result is
            // "{}".
            json.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, neither of which can occur
            // here, so the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
