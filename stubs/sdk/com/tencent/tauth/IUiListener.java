// Stand-in for the Tencent QQ open SDK, which no registry serves: the answer listener of a QQ
// sign-in.
package com.tencent.tauth;

/**
 * Answer of a QQ sign-in. onComplete gets a JSONObject holding "access_token" and "openid".
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
