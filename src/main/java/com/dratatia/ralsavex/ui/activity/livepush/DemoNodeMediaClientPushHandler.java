/*
 * Turns publisher event codes posted to it into feedback on a DemoNodeMediaClientPushActivity:
 * each handled code shows a toast, swaps a button background, or both. Codes 2001 and 2004 also
 * set the activity's publishing flag. The activity is held only weakly, so a message that arrives
 * after the activity is gone is dropped, and codes not listed are ignored.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.os.Handler;
import android.os.Message;

import base.fragment.base.fragment.util.ToastUtils;

import com.dratatia.ralsavex.R;

import java.lang.ref.WeakReference;

class DemoNodeMediaClientPushHandler extends  Handler {
    /**
     * Weak so that queued messages do not keep a finished activity alive; get() can return null,
     * which handleMessage checks before touching any view.
     */
    private final WeakReference<DemoNodeMediaClientPushActivity> activityRef;

    public DemoNodeMediaClientPushHandler(DemoNodeMediaClientPushActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DemoNodeMediaClientPushActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what)
            {
                case 2004:// 发布视频结束
                    ToastUtils.showText("视频发布结束");
                    // 2004 and 2001 are the only cases that change publishing and the release
                    // button icon, so the two stay in step.
                    activity.releaseButton.setBackgroundResource(R.drawable.livepush_ic_video_stop);
                    activity.publishing = false;
                    break;
                case 2000:// 发布视频
                    ToastUtils.showText("正在发布视频");
                    break;
                // A failure only shows a toast; the release button and publishing keep whatever
                // state the last 2001 or 2004 left.
                case 2002:// 发布视频失败
                    ToastUtils.showText("视频发布失败");
                    break;
                case 2001:// 发布视频开始
                    activity.releaseButton.setBackgroundResource(R.drawable.livepush_ic_video_start);
                    activity.publishing = true;
                    break;
                case 2100:// 麦克风关闭
                    activity.microphoneButton.setBackgroundResource(R.drawable.livepush_ic_mic_off);
                    ToastUtils.showText("麦克风静音");
                    break;
                case 2101: //麦克风恢复
                    activity.microphoneButton.setBackgroundResource(R.drawable.livepush_ic_mic_on);
                    ToastUtils.showText("麦克风恢复");
                    break;
                case 2103://摄像头发送开启
                    activity.switchButton.setBackgroundResource(R.drawable.livepush_ic_cam_on);
                    ToastUtils.showText("摄像头传输打开");
                    break;
                case 2102: //摄像头发送关闭
                    activity.switchButton.setBackgroundResource(R.drawable.livepush_ic_cam_off);
                    ToastUtils.showText("摄像头传输关闭");
                    break;
            }
        }
    }
}
