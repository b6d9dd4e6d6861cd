/*
 * Runs the host's live-push screen: it fixes the role and user type, inflates the host's own video
 * surface, starts the camera and sends the start-live request. A successful reply starts
 * publishing to the returned RTMP address, marks the session as living and loads room details.
 * That room reply fills the shared cache, starts ChatSocketService with the chat address and
 * token, and starts danmu while living. Publisher events are forwarded as message codes to the
 * inherited mHandler.
 */
package com.dratatia.ralsavex.ui.activity.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePublisher;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.parser.GsonParser;
import com.base.http.error.AppException;
import com.ralsavex.entity.LivePushJsonEntity;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.FormEncoder;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.livepush.BaseVideoLivePushActivity;

import java.util.HashMap;

/**
 * 主播身份的视频直播活动，主要完成推流
 */
public class VideoLivePushAuthActivity extends BaseVideoLivePushActivity
		implements View.OnClickListener {

	// 初始化推流库并开始预览
	private void initLivePushVideo() {
		// Every publisher event goes to mHandler as a bare message code, and its string parameter
		// is dropped.
		LivePublisher.init(this);
		LivePublisher.setDelegate(new LivePublisher.LivePublishDelegate() {
			@Override
			public void onEventCallback(int msg, String param) {
				mHandler.sendEmptyMessage(msg);
			}
		});

		//采样率
        LivePublisher.setAudioParam(32000, 1);
        //设置视频 分辨率 fps 码率
        LivePublisher.setVideoParam(720, 405, 15, 400000, 1);
        // The settings just above request a 720x405 frame (720 × 9/16 = 405, a 16:9 shape) at 15
        // fps and 400000 as the bit rate, or about 26,667 per frame.
        LivePublisher.setDenoiseEnable(true);//噪声抑制

        // cameraId 0 passes 0, and any other value passes 1 to startPreview.
        if (livePushDataSingletonCache.cameraId == 0) {
            LivePublisher.startPreview(livePush_user_surfaceView, getWindowManager().getDefaultDisplay().getRotation(), 0);
        } else {
            LivePublisher.startPreview(livePush_user_surfaceView, getWindowManager().getDefaultDisplay().getRotation(), 1);
        }
    }

    @Override
    protected void getRoomData(int type) {
        // Hook called by the base class; this screen always loads room data as the host.
        httpGetRoomHomeForSinger(type);
    }

    public void httpGetRoomHomeForSinger(int type) {
        // Type 1 is handed to the base class's timed variant; any other value runs the one-off
        // request below.
        if (type == 1) {
            httpTimingGetRoomHomeForSinger();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // Because setContentView sets userType to 1, this screen sends the stored user id as
            // rid, and caches it in userId first.
            if (livePushDataSingletonCache.userType == 0) {
                params.put("rid", livePushDataSingletonCache.roomId);
            } else {
                livePushDataSingletonCache.userId = (String) PrefsUtils.get(mContext, "userid", "");
                params.put("rid", livePushDataSingletonCache.userId);
            }
            String content = FormEncoder.encode(params, "UTF-8");
            Request request = new Request(UrlConstants.roomUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
            FormEncoder.addCommonHeaders(request, mContext);
            request.setHandler(new GsonParser<LiveRoomHome>() {
                @Override
                public void onError(AppException exception) {
                    LogUtils.printException(exception);
                }

                @Override
                public void onSuccess(LiveRoomHome entity) {
                    if (entity != null) {
                        // Status other than "1" only shows the server text; the cache, chat socket
                        // and danmu are left untouched.
                        if (!entity.status.equals("1")) {
                            ToastUtils.showText(entity.info);
                        } else {
                            // The chat address below is read back from the cache, so fillRoomState
                            // must run before it.
                            LivePushChatUtil.fillRoomState(livePushDataSingletonCache, entity);
                            setSingerData();
                            blur(entity.avatar);
                            // 连上聊天socket
                            String ip = livePushDataSingletonCache.roomHome.chat.ip;
                            String port = livePushDataSingletonCache.roomHome.chat.port;
                            String token = livePushDataSingletonCache.roomHome.chat.token;
                            // Type 0 plus the room number and token go to ChatSocketService; the
                            // chat IP travels under the "id" key.
                            Intent intent = new Intent(VideoLivePushAuthActivity.this, ChatSocketService.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("id", ip);
                            intent.putExtra("port", port);
                            intent.putExtra("token", token);
                            intent.putExtra("roomNumber", livePushDataSingletonCache.roomId);
                            startService(intent);
                            // Danmu is started only while isLiving is set, which httpGetStartLive
                            // does before calling this method.
                            if (livePushDataSingletonCache.isLiving) {
                                LiveHomeLogic.startDanmu(mContext, VideoLivePushAuthActivity.this.toString(), mDanmuControl);
                            }
                        }
                    }
                }
            });
            request.body = content;
            // With zero retries a failed room request is logged and not repeated.
            request.retries = 0;
            request.setTag(toString());
            RequestManager.getInstance().enqueue(request);
        }
    }

    @Override
    protected void httpGetStartLive() {
        HashMap<String, String> params = new HashMap<String, String>();
        // is_app is the only parameter of the start-live request.
        params.put("is_app", "1");
        String content = FormEncoder.encode(params, "UTF-8");
        LogUtils.error("ralsavex", "content: " + content);
        Request request = new Request(UrlConstants.startLiveUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setHandler(new GsonParser<LivePushJsonEntity>() {
            @Override
            public void onError(AppException exception) {
                LogUtils.printException(exception);
            }

            @Override
            public void onSuccess(LivePushJsonEntity entity) {
                if (entity != null) {
                    if (!entity.status.equals("1")) {
                        ToastUtils.showText(entity.info);
                    } else {
                        // rtmp_up is the push address. An empty value skips publishing, yet
                        // isLiving is still set and room data still loads.
                        pubUrl = entity.rtmp_up;
                        // Orientation 0 is applied before publishing starts.
                        LivePublisher.setVideoOrientation(0);
                        if (!TextUtils.isEmpty(pubUrl)) {
                            LivePublisher.startPublish(pubUrl);
                        }
                        // Set before the room request so its reply sees isLiving true and starts
                        // danmu.
                        livePushDataSingletonCache.isLiving = true;
                        httpGetRoomHomeForSinger(0);
                    }
                }
            }
        });
        request.body = content;
        request.retries = 0;
        request.setTag(toString());
        RequestManager.getInstance().enqueue(request);
    }

    @Override
    protected void initializeData() {
        // initData runs before the preview, which then reads cameraId from the cache.
        initData();
        initLivePushVideo();
        // flashState 1 from the setup screen turns the flash on once the preview is running.
        if (livePushDataSingletonCache.flashState == 1) {
            LivePublisher.setFlashEnable(true);
        }
        // The three requests are queued independently; only the start-live reply goes on to
        // trigger the room request.
        httpGetStartLive();
        httpGetContribution();
        httpLoadAudience();
    }

    @Override
    protected void initializeListener() {
        initListener();
    }

    @Override
    protected void initializeView() {
        // livePush_user_surfaceView is assigned here and must exist before initLivePushVideo
        // passes it to startPreview.
        bindViews();
        // 当前为主播 显示自己的视频
        View userView = ((ViewStub) findViewById(R.id.livePush_user_surfaceView_vs))
                .inflate();
        livePush_user_surfaceView = (SurfaceView) userView.findViewById(R.id.livePush_user_surfaceView);
        // The stub's view is given at least the full screen height in pixels.
        userView.setMinimumHeight((int) ScreenUtils.getHeightPixels());
        livePush_user_attention.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setContentView() {
        // Android needs window features requested before content is set, so this line must stay
        // before setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_livepush_video_user);
        // role and userType are forced to 1 here, after the shared setup, so this screen
        // always runs as a host pushing their own room.
        initDataForSetContentView();
        livePushDataSingletonCache.role = 1;
        livePushDataSingletonCache.userType = 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
