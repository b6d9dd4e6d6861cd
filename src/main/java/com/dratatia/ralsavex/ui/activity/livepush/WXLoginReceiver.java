/*
 * Reacts to the WeChat login broadcast registered by VideoLivePushUserActivity: a true "result"
 * extra reloads the room with flag 2; a false or missing extra does nothing.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WXLoginReceiver extends BroadcastReceiver {

	final VideoLivePushUserActivity activity;
	
    WXLoginReceiver(VideoLivePushUserActivity activity)
    {
        this.activity = activity;
    }

    @Override
	 public void onReceive(Context context, Intent intent)
    {
	        if(intent.getBooleanExtra("result", false))
	        {
	            activity.httpGetRoomHome(2);
	        }
    }

}
