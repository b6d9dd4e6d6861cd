// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk packages), which no registry serves
// under these names: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Sends requests to WeChat and reads WeChat's answers out of the intents that bring them.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
