// Stand-in for the Umeng share SDK, which no registry serves: the share request. No share app is
// reached from here, so every share ends as cancelled.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * One share to one platform, built with the fluent setters and started by share(). The content
 * goes nowhere; the last share started is kept for the tests to read (lastShare()).
 */
public class ShareAction {

    private static ShareAction lastShare;

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;

    public ShareAction(Activity activity) {
    }

    /** For tests only: the last share started, or null; reset(): none. */
    public static ShareAction lastShare() {
        return lastShare;
    }

    public static void reset() {
        lastShare = null;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        // The image is dropped here, while the real ShareAction attaches it to the shared content.
        return this;
    }

    /**
     * No platform app can be reached, so the share is reported to the listener as cancelled.
     */
    public void share() {
        lastShare = this;
        callback.onCancel(platform);
    }
}
