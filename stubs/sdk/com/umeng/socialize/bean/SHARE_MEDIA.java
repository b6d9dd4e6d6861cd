// Stand-in for the Umeng share SDK, which no registry serves: the share platforms the app uses.
package com.umeng.socialize.bean;

/**
 * Share platforms: WeChat chat, WeChat Moments, QQ and Qzone.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
