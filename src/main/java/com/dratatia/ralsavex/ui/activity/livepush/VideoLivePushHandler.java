/*
 * Applies player and publisher event codes to a BaseVideoLivePushActivity on the handler's thread.
 * Player codes from 1001 to 1204 show, hide or rebind the viewer SurfaceView to LivePlayer, and
 * change its background. Publisher codes 2001 and 2004 set isStarting, and 2001 also clears the
 * loading overlays and reapplies camera and flash settings from livePushDataSingletonCache. The
 * activity is held weakly, so messages arriving after it is gone are ignored.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePublisher;

import com.dratatia.ralsavex.R;

import java.lang.ref.WeakReference;

/**
 * @Description：直播播放与推流事件处理
 */
class VideoLivePushHandler extends Handler {

	private final WeakReference<BaseVideoLivePushActivity> activityRef;

	public VideoLivePushHandler(BaseVideoLivePushActivity activity) {
		activityRef = new WeakReference<>(activity);
	}

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        BaseVideoLivePushActivity activity = activityRef.get();
        if (activity != null)
        {
            switch (msg.what)
            {
            case 1001:
                // 1001 is the case that reveals the video: the loading and blur images are hidden,
                // the surface is shown, its background resource is removed, and the surface is
                // handed to LivePlayer for drawing.
                activity.livePush_loading_iv.setVisibility(View.INVISIBLE);
                activity.livePush_blur_iv.setVisibility(View.GONE);
                activity.livePush_viewer_surfaceView.setVisibility(View.VISIBLE);
                activity.livePush_viewer_surfaceView.setBackgroundResource(0);
                LivePlayer.setUIVIew(activity.livePush_viewer_surfaceView);
                break;
            case 1002:
                activity.livePush_viewer_surfaceView.setBackgroundResource(R.drawable.liveroom_video_bg_no);
                break;
            case 1004:
                activity.livePush_viewer_surfaceView.setBackgroundResource(R.drawable.liveroom_video_bg_no);
                break;
            // 1203 and 1204 form a pair: 1203 detaches the player from the surface and shows a
            // placeholder background, and 1204 reattaches the same surface and requests a redraw.
            case 1203:
                activity.livePush_viewer_surfaceView.setBackgroundResource(R.drawable.ic_drawer);
                LivePlayer.setUIVIew(null);// 关闭UI显示
                break;
            case 1204:
                LivePlayer.setUIVIew(activity.livePush_viewer_surfaceView);
                activity.livePush_viewer_surfaceView.postInvalidate();
                break;
            case 2001:
                activity.isStarting = true;
                activity.livePush_loading_iv.setVisibility(View.INVISIBLE);
                activity.livePush_blur_iv.setVisibility(View.GONE);
                // Both branches make the same two switchCamera calls, so the value of cameraId
                // does not change what is called here.
                if (activity.livePushDataSingletonCache.cameraId == 1)
                {
                    LivePublisher.switchCamera();
                    LivePublisher.switchCamera();
                }
                else
                {
                    LivePublisher.switchCamera();
                    LivePublisher.switchCamera();
                }
                // Flash is only switched on when flashState is 1; no other value turns it off in
                // this handler.
                if (activity.livePushDataSingletonCache.flashState == 1)
                {
                    LivePublisher.setFlashEnable(true);
                }
                break;
            case 2004:// 停播
                activity.isStarting = false;
                break;
            }
        }
    }
}
