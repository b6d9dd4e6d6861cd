/*
 * Runs a live-push screen built on the NodeMedia LivePublisher: it starts the camera preview, asks
 * the server for the user's status and, if the reply carries a positive room id, requests a push
 * URL to publish to. All three server calls follow one pattern: a small form body, common headers
 * from FormEncoder, retries 0, and a tag of this activity's toString, enqueued on RequestManager.
 * Publisher events and the mic and camera toggles post message codes to
 * DemoNodeMediaClientPushHandler. The release button publishes to rtmpUrl, or stops publishing and
 * tells the server the live has ended.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;

import cn.nodemedia.LivePublisher;

import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.ralsavex.entity.LivePushJsonEntity;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.dratatia.ralsavex.R;

import java.util.HashMap;

/**
 * 具体操作逻辑：
 * 1.先启动预览服务，初始化预览界面
 * (DemoNodeMediaClientPushActivity#startPreview)
 * 2.检查房间状态后调用开始上播接口，告知后台，APP可以进行推流
 * (DemoNodeMediaClientPushActivity#fetchPushUrl)
 * 3.获取推流地址，进行推流
 * 4.点击结束直播，调用结束直播接口，通知后台，APP推流结束(只是推流结束，预览界面仍存在)
 */
public class DemoNodeMediaClientPushActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout functionLayout;
    Button microphoneButton;
    Button releaseButton;
    private Button flashButton;
    Button switchButton;
    /**
     * Stays null until fetchPushUrl succeeds; until then a release press while not publishing does
     * nothing.
     */
    String rtmpUrl;//推流地址
    /**
     * Gates the mic, camera and release buttons and the stop-live call in onDestroy;
     * setContentLayout resets it to false.
     */
    public boolean publishing = false;
    /**
     * Flipped only while publishing; each new value is pushed to LivePublisher and reported to the
     * handler.
     */
    private boolean micEnabled = true;
    private boolean camEnabled = true;

    /**
     * Receives both the publisher's event codes and the toggle codes that onClick sends.
     */
    Handler handler = new DemoNodeMediaClientPushHandler(this);
    private SurfaceView previewView;
    private Button cameraSwitchButton;

    /**
     * 检查房间状态
     **/
    private void checkRoomStatus() {
        // The body is an empty encoded form; only the common headers added below carry request
        // data.
        HashMap<String, String> map = new HashMap<>();
        String bodyContent = FormEncoder.encode(map, "UTF-8");
        Request<UserStatusJsonEntity> request
                = new Request<>(UrlConstants.loginStatusUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, context);
        request.setHandler(new GsonParser<UserStatusJsonEntity>() {
            @Override
            public void onError(AppException error) {
                LogUtils.printException(error);
            }

            @Override
            public void onSuccess(UserStatusJsonEntity bean) {
                // An empty roomid starts nothing; Integer.valueOf still throws if it is not numeric.
                if (bean != null && bean.user != null && !TextUtils.isEmpty(bean.user.roomid)
                        && Integer.valueOf(bean.user.roomid) > 0) {
                    fetchPushUrl();
                }
            }
        });
        request.body = bodyContent;
        // With no retries, a failed status check is only logged and no push URL is requested for
        // this screen.
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }


    /**
     * 获取推流地址
     **/
    final void fetchPushUrl() {
        HashMap<String, String> map = new HashMap<>();
        // is_app=1 is the only form field sent to the start-live endpoint.
        map.put("is_app", "1");
        String bodyContent = FormEncoder.encode(map, "UTF-8");
        LogUtils.debug("ralsavex", "content: " + bodyContent);
        Request<LivePushJsonEntity> request
                = new Request<>(UrlConstants.startLiveUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, context);
        request.setHandler(new GsonParser<LivePushJsonEntity>() {
            @Override
            public void onError(AppException error) {
                LogUtils.printException(error);
            }

            @Override
            public void onSuccess(LivePushJsonEntity bean) {
                // A null bean leaves rtmpUrl as it was, and an empty rtmp_up is rejected by the
                // release button's isEmpty check.
                if (bean != null) {
                    rtmpUrl = bean.rtmp_up;
                }
            }
        });
        request.body = bodyContent;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }


    /**
     * 结束直播服务
     **/
    private void notifyStopLive() {
        HashMap<String, String> map = new HashMap<>();
        String bodyContent = FormEncoder.encode(map, "UTF-8");
        Request<String> request
                = new Request<>(UrlConstants.stopLiveUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, context);
        request.setHandler(new RawStringParser() {
            @Override
            public void onError(AppException error) {
                LogUtils.printException(error);
            }

            @Override
            public void onSuccess(String bean) {
                // The raw response text is only logged; neither success nor error changes any
                // state.
                if (bean != null) {
                    LogUtils.debug("livePush", bean + "-----");
                }
            }
        });
        request.body = bodyContent;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    private void startPreview() {
        // init is called before the delegate, the stream parameters and the preview that follow.
        LivePublisher.init(this);
        LivePublisher.setDelegate(new LivePublisher.LivePublishDelegate() {
            @Override
            public void onEventCallback(int event, String msg) {
                // Publisher event codes are posted as message "what" values to
                // DemoNodeMediaClientPushHandler, which runs on the main thread.
                handler.sendEmptyMessage(event);
            }
        });
        LivePublisher.setAudioParam(32000, 1);
        LivePublisher.setVideoParam(640, 360, 15, 400000, 1);
        LivePublisher.setDenoiseEnable(true);
        // The preview takes the display rotation current at the moment this runs.
        LivePublisher.startPreview(previewView, getWindowManager().getDefaultDisplay().getRotation(), 0);

    }

    @Override
    protected void initializeView() {
        // Window features have to be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_livepush_nodemediaclient_demo);
    }

    @Override
    protected void initializeListener() {
        previewView = (SurfaceView) findViewById(R.id.livePush_cameraView_sfv);
        functionLayout = (RelativeLayout) findViewById(R.id.livePush_function_rl);
        microphoneButton = (Button) findViewById(R.id.livePush_microphone_bt);
        cameraSwitchButton = (Button) findViewById(R.id.livePush_camera_switch_bt);
        releaseButton = (Button) findViewById(R.id.livePush_video_release_bt);
        flashButton = (Button) findViewById(R.id.livePush_flash_bt);
        switchButton = (Button) findViewById(R.id.button_sw);
    }

    @Override
    protected void initializeData() {
        microphoneButton.setOnClickListener(this);
        cameraSwitchButton.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The tag holds the flash state as a Boolean that onClick unboxes, so it has to be set
        // before any flash press.
        flashButton.setTag(false);
    }

    @Override
    protected void setContentLayout() {
        // Reset before the preview starts so the publish-dependent buttons stay inactive.
        publishing = false;
        startPreview();
        checkRoomStatus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityLauncher.finish(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.livePush_microphone_bt:
                if (publishing) {
                    // Example: with micEnabled true, a press disables the mic and posts 2100; the
                    // next press re-enables it and posts 2101.
                    micEnabled = !micEnabled;
                    LivePublisher.setMicEnable(micEnabled);
                    if (micEnabled)
                        handler.sendEmptyMessage(2101);
                    else
                        handler.sendEmptyMessage(2100);
                }
                break;
            case R.id.button_sw:
                if (publishing) {
                    camEnabled = !camEnabled;
                    LivePublisher.setCamEnable(camEnabled);
                    if (camEnabled) {
                        handler.sendEmptyMessage(2103);
                    } else {
                        handler.sendEmptyMessage(2102);
                    }
                }
                break;

            case R.id.livePush_video_release_bt:
                // The stream is stopped locally before the server is told; the preview keeps
                // running.
                if (publishing) {
                    //结束publish----结束直播
                    LivePublisher.stopPublish();
                    //结束直播
                    notifyStopLive();
                } else {
                    //进行Publish---开启直播
                    if (!TextUtils.isEmpty(rtmpUrl)) {
                        LivePublisher.startPublish(rtmpUrl);
                    }
                }
                break;

            case R.id.livePush_flash_bt:
                Boolean isOpen = (Boolean) flashButton.getTag();
                // The return value drives the icon: -1 leaves icon and tag untouched, 0 shows
                // flash off, any other value shows flash on, so the tag follows what the publisher
                // reports rather than what was asked.
                int result;
                if (isOpen) {
                    result = LivePublisher.setFlashEnable(false);
                } else {
                    result = LivePublisher.setFlashEnable(true);
                }
                if (result == -1) {
                    break;
                } else if (result == 0) {
                    flashButton.setBackgroundResource(R.drawable.livepush_ic_flash_off);
                    isOpen = false;
                } else {
                    flashButton.setBackgroundResource(R.drawable.livepush_ic_flash_on);
                    isOpen = true;
                }
                flashButton.setTag(isOpen);
                break;

            case R.id.livePush_camera_switch_bt:
                // After a camera switch the flash is forced off and icon and tag reset, so the
                // next flash press tries to turn it on.
                LivePublisher.switchCamera();
                LivePublisher.setFlashEnable(false);
                flashButton.setTag(false);
                flashButton.setBackgroundResource(R.drawable.livepush_ic_flash_off);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The server hears that the live ended only if publishing is still true, and before the
        // base teardown runs.
        if (publishing) {
            notifyStopLive();
        }
        super.onDestroy();
        // Drops messages already queued for the handler before the publisher is stopped.
        handler.removeCallbacksAndMessages(null);
        LivePublisher.stopPreview();
        LivePublisher.stopPublish();
    }


}
