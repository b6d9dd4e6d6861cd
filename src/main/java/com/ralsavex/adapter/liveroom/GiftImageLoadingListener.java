/*
 * Receives Universal Image Loader callbacks for gift images; every callback body is empty, so
 * loading start, success, failure and cancel change nothing beyond what the loader itself does
 * with the image view.
 */
package com.ralsavex.adapter.liveroom;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class GiftImageLoadingListener implements ImageLoadingListener {

	final GiftGridAdapter adapter;
	
	GiftImageLoadingListener(GiftGridAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

}
