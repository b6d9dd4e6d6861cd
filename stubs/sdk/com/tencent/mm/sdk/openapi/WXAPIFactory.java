// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk packages), which no registry serves
// under these names. No WeChat app is reached from here: the stand-in answers in its place, "not
// signed in" and "not paid" unless a test has set otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the app's handle on WeChat, and holds the answers that the stand-in gives in WeChat's
 * place.
 */
public class WXAPIFactory {

    /** Code of the signed-in answer; null means sign-ins answer "cancelled". */
    static String signInCode;

    /** Whether payments answer paid; false means they answer "cancelled". */
    static boolean paid;

    private WXAPIFactory() {
    }

    /**
     * For tests only: the next sign-ins answer signed in with this code. Null makes them answer
     * "cancelled" again.
     */
    public static void setSignInAnswer(String code) {
        signInCode = code;
    }

    /** For tests only: whether the next payments answer paid (true) or cancelled (false). */
    public static void setPayAnswer(boolean isPaid) {
        paid = isPaid;
    }

    /** For the server stand-in: whether payments answer paid, as WeChat would tell the app's server. */
    public static boolean payAnswer() {
        return paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId is ignored here, while the real factory ties the handle it makes to that
        // WeChat app id.
        return new LocalWXAPI(context);
    }
}
