/*
 * Banner page holder for the ConvenientBanner library that shows one image per page from a URL
 * string. The banner calls createView to inflate the page layout, which also keeps the ImageView
 * for this holder. UpdateUI then loads that page's URL into it with Glide, using the owning
 * fragment's mContext.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.fragment.base.fragment.util.LogUtils;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.dratatia.ralsavex.R;

class NetworkImageHolderView implements Holder<String> {
  private ImageView imageView;

  NetworkImageHolderView(LiveChannelLazyFragment liveChannelFragment) {
    this.liveChannelFragment = liveChannelFragment;
  }

  final LiveChannelLazyFragment liveChannelFragment;

  @Override
  public View createView(Context context) {
    View view1 = LayoutInflater.from(context).inflate(R.layout.layout_banner_item, null);
    imageView = (ImageView) view1.findViewById(R.id.banner_iv);
    return view1;
  }

  @Override
  public void UpdateUI(Context context, int position, String data) {
    LogUtils.debug(TAG, "UpdateUI() called with: " + "data = [" + data + "]");
    // Needs createView to have run first, since imageView is only assigned there.
    Glide.with(liveChannelFragment.mContext)
        .load(data)
        .into(imageView);
  }

  private static final String TAG = "NetworkImageHolderView";
}
