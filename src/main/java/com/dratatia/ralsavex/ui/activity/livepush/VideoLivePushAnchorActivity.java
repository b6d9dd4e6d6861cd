/*
 * Anchor live-streaming screen built on BaseVideoLivePushActivity: it marks the shared cache role
 * as anchor, inflates the preview surface, configures LivePublisher and starts the preview on the
 * camera chosen on the setup screen. Publisher events are forwarded as message codes to the
 * inherited mHandler. After the preview starts it restores the flash and runs the start-live,
 * contribution and audience requests. Room data is loaded either by a timed refresh or by a
 * one-off POST whose success fills the room state, shows the anchor's info, starts
 * ChatSocketService with the room's chat address and starts the danmu if the room is live.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;
import base.fragment.base.fragment.util.ScreenUtils;

import cn.nodemedia.LivePublisher;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.FormEncoder;
import com.dratatia.ralsavex.R;

import java.util.HashMap;

/**
 * 视频直播主播界面
 */

public class VideoLivePushAnchorActivity extends BaseVideoLivePushActivity implements View.OnClickListener {

    @Override
    protected void setContentView() {
        // Android requires requestWindowFeature to run before setContentView, so it comes first
        // here.
        requestWindowFeature(2);
        setContentView(R.layout.activity_livepush_video_user);
        initDataForSetContentView();
        // role = 1 marks this session as the anchor in the shared cache; it is set right after
        // the base data setup so later steps see it.
        livePushDataSingletonCache.role = 1; //主播
    }

    @Override
    protected void initializeView() {
        bindViews();
        ViewStub vs_livePush_user_surfaceView = (ViewStub) findViewById(R.id.livePush_user_surfaceView_vs);
        // A ViewStub can be inflated only once; the surface is then looked up inside the inflated
        // view, not the activity root.
        View userView = vs_livePush_user_surfaceView.inflate();
        livePush_user_surfaceView = (SurfaceView) userView.findViewById(R.id.livePush_user_surfaceView);
        // Makes the inflated preview at least one screen height tall.
        userView.setMinimumHeight((int) ScreenUtils.getHeightPixels());
        // INVISIBLE hides the attention control but keeps its space in the layout.
        livePush_user_attention.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initializeListener() {
        initListener();
    }

    @Override
    protected void initializeData() {
        initData();
        // The preview must be running before setFlashEnable below, since the flash state restored
        // from the setup screen is applied to the active camera.
        initLivePushVideo();

        if (livePushDataSingletonCache.flashState == 1) {//直播前开启了闪光
            LivePublisher.setFlashEnable(true);
        }

        // These three requests run after the publisher is set up, in this order, each issued
        // without waiting for the previous one.
        httpGetStartLive();

        //初始化贡献榜
        httpGetContribution();

        //获取观众列表
        httpLoadAudience();
    }

    private void initLivePushVideo() {
        //初始相关参数并设置事件回调
        LivePublisher.init(this);
        LivePublisher.setDelegate(new LivePublisher.LivePublishDelegate() {
            @Override
            public void onEventCallback(int event, String msg) {
                // Each publisher event code becomes the what field of an empty message, so
                // mHandler dispatches on the code alone and msg is dropped.
                mHandler.sendEmptyMessage(event);
            }
        });
        LivePublisher.setAudioParam(32000, 1);
        LivePublisher.setVideoParam(720, 405, 15, 400 * 1000, 1);

        LivePublisher.setDenoiseEnable(true);

        //设置预览视频
        if (livePushDataSingletonCache.cameraId == 0) {
            LivePublisher.startPreview(livePush_user_surfaceView, getWindowManager().getDefaultDisplay().getRotation(), 0);
        } else {
            LivePublisher.startPreview(livePush_user_surfaceView, getWindowManager().getDefaultDisplay().getRotation(), 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // This screen adds no click cases of its own; every click goes to the base class.
            default:
                super.onClick(v);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void getRoomData(int flag) {
        // The flag is passed through unchanged: 1 means a timed refresh, anything else a full room
        // load.
        httpGetRoomHomeForSinger(flag);
    }

    /**
     * 获取主播新房间信息
     */
    public void httpGetRoomHomeForSinger(int flag) {
        if (flag == 1) {//定时刷新 http请求
            httpTimingGetRoomHomeForSinger();
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("rid", livePushDataSingletonCache.roomId);
            // The room id from the cache is the only form field, encoded as UTF-8.
            String body = FormEncoder.encode(data, "UTF-8");
            Request request = new Request(UrlConstants.roomUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
            FormEncoder.addCommonHeaders(request, mContext);
            request.setCallback(new GsonParser<LiveRoomHome>() {
                @Override
                public void onError(AppException e) {
                    LogUtils.printException(e);
                }

                @Override
                public void onSuccess(LiveRoomHome liveRoomHome) {
                    if (liveRoomHome != null) {
                        if (!liveRoomHome.status.equals("1")) {
                            ToastUtils.showText(liveRoomHome.info);
                        } else {
                            // Room state is filled first because the chat ip, port and token read
                            // below come from the cached roomHome.
                            LivePushChatUtil.fillRoomState(livePushDataSingletonCache, liveRoomHome);
                            //设置主播信息
                            setSingerData();
                            //主播模糊背景
                            blur(liveRoomHome.avatar);
                            // These values are read from the roomHome that fillRoomState just
                            // stored in the cache.
                            String ip = livePushDataSingletonCache.roomHome.chat.ip;
                            String port = livePushDataSingletonCache.roomHome.chat.port;
                            String token = livePushDataSingletonCache.roomHome.chat.token;
                            Intent service = new Intent(VideoLivePushAnchorActivity.this, ChatSocketService.class);
                            // Type 0 is sent with the chat address; the ip travels under the key
                            // "id", so the service must read it from that key.
                            service.putExtra("type", 0);
                            service.putExtra("id", ip);
                            service.putExtra("port", port);
                            service.putExtra("token", token);
                            service.putExtra("roomNumber", livePushDataSingletonCache.roomId);
                            startService(service);

                            // The danmu is started only when the cache says the room is already
                            // live, keyed by this activity's toString().
                            if (livePushDataSingletonCache.isLiving) {
                                LiveHomeLogic.startDanmu(mContext, VideoLivePushAnchorActivity.this.toString(), mDanmuControl);
                            }
                        }
                    }
                }
            });
            request.body = body;
            // Zero retries means a failed request is only logged by onError and not sent again.
            request.retries = 0;
            // The tag is the activity's toString(), the same string given to startDanmu.
            request.setTag(toString());
            RequestManager.getInstance().enqueue(request);
        }
    }
}
