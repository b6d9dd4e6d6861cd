package com.dratatia.ralsavex.ui.fragment;

import base.fragment.base.fragment.util.LogUtils;

import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;

/**
 * Banner request callback, holding the cache path chosen in httpGetBannerImages.
 */
class LiveChannelLazyFragment$2 extends RawStringParser {
    final LiveChannelLazyFragment fragment;
    final String bannerPath;

    LiveChannelLazyFragment$2(LiveChannelLazyFragment fragment, String path) {
        this.fragment = fragment;
        this.bannerPath = path;
    }

    @Override
    public void onFailure(AppException e) {
        LogUtils.error("LiveChannelLazyFragment", (new StringBuilder("onFailure() called with: e = [")).append(e).append("]").toString());
    }

    public void onSuccess(String body) {
        LogUtils.debug("LiveChannelLazyFragment", (new StringBuilder("banner image result: ")).append(body).toString());
        // The body is written to the cache even if it fails to parse, so a bad body replaces the
        // last good cache.
        if (body != null) {
            fragment.setupBannerWithImages(body);
            fragment.WriteBannerToCache(body, bannerPath);
        }
    }
}
