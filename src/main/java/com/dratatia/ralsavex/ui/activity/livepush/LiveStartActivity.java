/*
 * Pre-live setup screen: it shows a camera preview through LivePublisher, lets the user switch
 * camera, toggle flash, share the room and enter a title, then asks the server to start the room.
 * Camera and flash choices are written into the shared LivePushDataCache singleton, which the
 * anchor screen reads when it builds its own preview. When the room-setting request returns status
 * "1", the title is saved, the preview and publish are stopped, previewHandedOff is set, and the
 * anchor screen is opened before this one closes. The flag makes onDestroy skip its own
 * stopPreview after that hand-off.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePublisher;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.LiveShareHelper;
import com.dratatia.ralsavex.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class LiveStartActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton;

    private SurfaceView previewView;

    private EditText titleEdit;

    private ImageView changeCameraButton;

    private ImageView prettyButton;

    private ImageView flashButton;

    private LinearLayout shareLayout;

    private TextView startLiveText;

    private LivePushDataCache liveDataCache;

    private Activity activity;

    private boolean previewHandedOff;

    /**
     * All three share callbacks are empty, so the share result (success, error or cancel) does not
     * change this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrition 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrition 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrition 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void setContentLayout() {
        // The cache is the process-wide singleton also read by the anchor screen, so cameraId and
        // flashState written here carry over to it.
        liveDataCache = LivePushDataCache.getInstance();
        activity = this;
    }

    @Override
    protected void initializeView() {
        // BaseActivity calls setContentLayout() after this hook, so the layout is set here first.
        setContentView(R.layout.activity_live_start);
        closeButton = (ImageView) findViewById(R.id.close_iv);
        previewView = (SurfaceView) findViewById(R.id.cover_iv);
        titleEdit = (EditText) findViewById(R.id.title_et);
        changeCameraButton = (ImageView) findViewById(R.id.change_camera_iv);
        prettyButton = (ImageView) findViewById(R.id.pretty_iv);
        flashButton = (ImageView) findViewById(R.id.change_flash_iv);
        shareLayout = (LinearLayout) findViewById(R.id.share_btn_ll);
        startLiveText = (TextView) findViewById(R.id.start_live_tv);
    }

    @Override
    protected void initializeListener() {
        closeButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        prettyButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        startLiveText.setOnClickListener(this);
        // Every child of the share row gets this listener; onClick picks the platform by the
        // child's id, and a child whose id matches no case does nothing.
        for(int i=0, count=shareLayout.getChildCount(); i<count; i++) {
            shareLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    protected void initializeData() {
        // The last successful title is stored under "priwelcome" with "" as the default, so the
        // box stays empty until a room has been started once.
        String title = (String) PrefsUtils.get(context, "priwelcome", "");
        if(!TextUtils.isEmpty(title)) {
            titleEdit.setText(title.trim());
        }
        // Seeds the flash button's tag with false before the preview starts; the same view is
        // passed to the LivePushChatUtil camera and flash calls.
        flashButton.setTag(false);
        startPreview();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close_iv:
                onBackPressed();
                break;
            case R.id.change_camera_iv:
                LivePushChatUtil.switchCamera(flashButton);
                // Toggles between the two camera indexes, e.g. 0 becomes 1 and 1 becomes 0; the
                // anchor screen passes 0 for 0 and 1 for any other value to startPreview.
                liveDataCache.cameraId = liveDataCache.cameraId == 0 ? 1 : 0;
                break;
            case R.id.change_flash_iv:
                // With camera 1 active the flash is not toggled and flashState stays unchanged, so the
                // anchor screen only turns the flash on when it was enabled on camera 0.
                if (liveDataCache.cameraId == 1) {
                    ToastUtils.showResId(R.string.s_livePush_noSupport_flash);
                } else {
                    LivePushChatUtil.toggleFlash(flashButton);
                    // Flash state is mirrored into the cached flashState; the anchor screen reads 1
                    // to re-enable the flash after its own preview starts.
                    liveDataCache.flashState = liveDataCache.flashState == 0 ? 1 : 0;
                }
                break;
            case R.id.wx_share_tv:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.pyq_share_tv:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq_share_tv:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone_share_tv:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.start_live_tv:
                String title = titleEdit.getText().toString();
                // The limit counts Java chars, so a 15-character title is accepted and a
                // 16-character one is rejected; an empty title is not blocked here and goes to the
                // request.
                if(title.length() > 15) {
                    ToastUtils.showText(String.format("标题不能超过%d字！", 15));
                } else {
                    requestStartLive(title);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // After the hand-off the preview was already stopped in the success path; because
        // LivePublisher is called statically, a second stop here could act on the preview the
        // anchor screen has started since.
        if (!previewHandedOff) {
            LivePublisher.stopPreview();
        }
        super.onDestroy();
    }

    private void requestStartLive(final String text) {
        SubscriberAdapter subscriber = new SubscriberAdapter() {
            // On success the title is remembered and the anchor screen is opened
            public void handleEntity(RalsavexBaseEntity ralsavexBaseEntity) {
                LogUtils.debug("SubscriberAdapter", "onNext() called with: ralsavexBaseEntity = [" + ralsavexBaseEntity.info + "]--[" + ralsavexBaseEntity.status + "]");
                // Comparing with "1".equals(...) sends a null status to the else branch, which
                // shows the server's info text.
                if ("1".equals(ralsavexBaseEntity.status)) {
                    PrefsUtils.put(context, "priwelcome", text);
                    // The anchor screen shows the cached title before the saved one.
                    liveDataCache.roomTitle = text;
                    // Preview and publish are stopped before the anchor screen starts, and the
                    // flag is set before launching so this screen's later onDestroy leaves
                    // LivePublisher alone.
                    LivePublisher.stopPreview();
                    LivePublisher.stopPublish();
                    previewHandedOff = true;
                    ActivityLauncher.start(context, VideoLivePushAnchorActivity.class, null, false);
                    // Closes this setup screen so back navigation from the anchor screen does not
                    // return here.
                    onBackPressed();
                } else {
                    ToastUtils.showText(ralsavexBaseEntity.info);
                }
            }

            @Override
            public void onNext(Object o) {
                handleEntity((RalsavexBaseEntity) o);
            }
        };
        // The request handle is kept in the inherited subscription field.
        subscription = HttpMethods.getInstance().updateRoomSetting(subscriber, text);
    }

    private void startPreview() {
        //初始相关参数
        LivePublisher.init(this);
        // The setup preview always opens with camera index 0 and the current display rotation;
        // cameraId in the cache is not read here.
        LivePublisher.startPreview(previewView, getWindowManager().getDefaultDisplay().getRotation(), 0);
    }

    public void share(SHARE_MEDIA platform) {
        // Image, text and link all come from string resources; the progress dialog is shown before
        // doShare, with the empty listener above as callback.
        UMImage image = new UMImage(activity, context.getString(R.string.s_liveRoom_share_living_share_image));
        //图片
        StringBuilder content = new StringBuilder();
        content.append(context.getString(R.string.s_liveRoom_share_living_share_content));
        LiveShareHelper.showProgressDialog(activity);
        LiveShareHelper.doShare(platform, activity, content.toString(), context.getString(R.string.s_liveRoom_share_living_share_url), image, shareListener);
    }
}
