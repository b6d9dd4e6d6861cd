/*
 * Receives a broadcast and calls the given MemberLoginActivity's onLoginResult only when the
 * intent's "result" extra is true; a missing extra counts as false.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultReceiver extends BroadcastReceiver {
    final MemberLoginActivity activity;

    LoginResultReceiver(MemberLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("result", false)) {
            activity.onLoginResult();
        }
    }
}
