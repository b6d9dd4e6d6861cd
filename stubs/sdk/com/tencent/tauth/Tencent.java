// Stand-in for the Tencent QQ open SDK, which no registry serves: QQ sign-in. No QQ app is reached
// from here, so a sign-in answers "cancelled" unless a test has set a signed-in answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in. login() answers its listener on the main thread: onCancel() by default, or
 * onComplete(JSONObject with "access_token" and "openid") once a test has called setSignInAnswer.
 */
public class Tencent {

    /** Token and openid of the signed-in answer; null means "not signed in". */
    private static String answerToken;
    private static String answerOpenId;

    private Tencent() {
    }

    /**
     * For tests only: the next sign-ins answer signed in with this token and openid. Null for
     * either clears it, so sign-ins answer "cancelled" again.
     */
    public static void setSignInAnswer(String accessToken, String openId) {
        answerToken = accessToken;
        answerOpenId = openId;
    }

    public static Tencent createInstance(String appId, Context context) {
        // The appId and context are ignored here, while the real SDK ties the instance to that QQ
        // app id.
        return new Tencent();
    }

    /**
     * Starts a QQ sign-in and answers the listener, posted to the main thread as a real answer
     * comes back later.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final String token = answerToken;
        final String openId = answerOpenId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || openId == null) {
                    listener.onCancel();
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("access_token", token);
                    response.put("openid", openId);
                } catch (JSONException e) {
                    // put() only throws for a null key or a non-finite number
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    /**
     * Hands a QQ activity result to the listener. This stand-in starts no QQ activity (login answers
     * its listener itself), so no result is a QQ one: nothing is called and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }
}
