/*
 * Runs a live-video room screen for two roles kept in the shared LivePushDataCache singleton: role
 * 1 publishes a stream through LivePublisher, and role 0 plays one through LivePlayer. It binds
 * the room's views, turns EventBus chat messages into chat rows, queued gift animations, danmaku
 * and hearts, and sends chat, likes and follow changes through ChatSocketService and HTTP
 * requests. A handler refreshes audience, contribution and room data every 60 seconds until
 * release() stops it and tears down the player or publisher. Subclasses supply getRoomData and
 * must call initDataForSetContentView, then bindViews, then initData, then initListener, because
 * each step uses objects the one before it creates.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.util.GsonHelper;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePlayer;
import cn.nodemedia.LivePublisher;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralsavex.adapter.IndicatorPagerAdapter;
import com.ralsavex.adapter.PageChange;
import com.ralsavex.adapter.live.AudienceListAdapter;
import com.ralsavex.adapter.live.ChatRecordAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.LivePushAnimationControls;
import com.ralsavex.entity.LivePushChatInfo;
import com.ralsavex.entity.LivePushJsonEntity;
import com.ralsavex.entity.LivePushJsonTiming;
import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.entity.LiveRoomChatMessage;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.PicWall;
import com.ralsavex.entity.UserMessageJsonEntity;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.ImageOptions;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.model.TouchHitTester;
import com.ralsavex.model.animation.AnimationEndListener;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.model.animation.PushMessageAnimator;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.ChatConstants;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.CacheHelper;
import com.ralsavex.utils.DeviceInfo;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.utils.blur.BlurTransformation;
import com.ralsavex.utils.danmu.DanmuControl;
import com.ralsavex.utils.danmu.DanmuInfo;
import com.ralsavex.widget.CircleTransform;
import com.ralsavex.widget.LiveShareHelper;
import com.ralsavex.widget.BackgroundFrameAnimator;
import com.ralsavex.widget.LoadingDialogFactory;
import com.ralsavex.widget.live.ChatEditText;
import com.github.glomadrian.materialanimatedswitch.TextSwitch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.livepush.DialogButtonListener;
import com.dratatia.ralsavex.ui.fragment.livepush.ProfileDialogFragment;
import com.dratatia.ralsavex.ui.fragment.livepush.TipDialogFragment;
import com.dratatia.ralsavex.ui.fragment.livepush.ViewerCloseDialogFragment;
import com.dratatia.ralsavex.ui.fragment.livepush.ViewerCloseListener;

import de.greenrobot.event.EventBus;

import in.championswimmer.sfg.lib.SimpleFingerGestures;

import io.pcyan.periscopelibrary.PeriscopeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频直播推流 activity
 */

public abstract class BaseVideoLivePushActivity extends BaseFragmentActivity
        implements View.OnClickListener {
    /**
     * Log tag for the debug and error messages this class writes.
     */
    private static final String TAG = "BaseVideoLivePush";
    /**
     * Set to the application context, not this activity, in initDataForSetContentView; Glide, the
     * danmaku id lookup and most requests use it.
     */
    public Context mContext = null;
    /**
     * Set to this activity in initDataForSetContentView; the loading dialog, the keyboard and the
     * chat-service stop call need an Activity rather than the application context.
     */
    protected Activity mActivity = null;

    /**
     * Created each time httpGetGift runs, and dismissed on every way that request can end:
     * transport failure, a non-1 status, a JSON error or success.
     */
    protected Dialog mLoading;

    /**
     * Holds the shared room state (roomId, role, user status, gift list, audience) that every
     * request and click handler here reads. release() clears it and sets this field to null, so
     * methods that dereference it without a check must not run after release(); only close(),
     * release() and the audience callback test it for null.
     */
    public LivePushDataCache livePushDataSingletonCache;

    /**
     * 缓存实例
     */
    protected DbController dbController;

    /**
     * Created lazily and then reused by openDialogFragment, so the same dialog instance shows both
     * a chat user's profile and an audience member's.
     */
    protected ProfileDialogFragment profileDialogFragment;
    /**
     * 切换用户信息
     */
    private boolean isShow = false;
    /**
     * 界面控件
     */
    protected FrameLayout livePush_root;

    /**
     * Shows the loading frames that loadingAnim, created in initData, steps through.
     */
    protected ImageView livePush_loading_iv;
    /**
     * Background image that either blur() overload fills; bindViews gives it the full screen
     * height as its minimum height.
     */
    protected ImageView livePush_blur_iv;

    //用户信息
    protected RelativeLayout livePush_user_root_rl;
    protected RelativeLayout livePush_user_info_rl;
    protected ImageView livePush_user_userAvatar, livePush_user_attention;
    protected TextView livePush_user_name, livePush_user_number, livePush_room_title_tv, livePush_room_number_tv, livePush_fans_number_tv;
    protected ImageView livePush_user_close;
    protected RecyclerView livePush_user_audience_rv;
    /**
     * Filled from the audience list that httpLoadAudience fetches; its item clicks open the
     * profile dialog.
     */
    protected AudienceListAdapter livePushAudienceAdapter;

    //贡献排行榜
    protected LinearLayout livePush_contribution_ll;
    protected TextView livePush_contribution_tv, livePush_contribution_angle_tv;

    //发送礼物
    protected RelativeLayout livepush_sendgift_one_id;
    protected RelativeLayout livePush_user_sendGift_rl_one, livepush_sendgift_two_id, livePush_user_sendGift_rl_two, livePush_user_partInfo_rl_one, livePush_user_partInfo_rl_two;
    protected ImageView livePush_user_sendGift_userAvatar_one, livePush_user_sendGift_image_one, livePush_user_sendGift_userAvatar_two, livePush_user_sendGift_image_two;
    protected TextView livePush_user_sendGift_name_one, livePush_user_sendGift_giftName_one, livePush_user_sendGift_number_one, livePush_user_sendGift_name_two, livePush_user_sendGift_giftName_two, livePush_user_sendGift_number_two;

    /**
     * Kept as the danmaku interface type and handed to mDanmuControl, which does the drawing.
     */
    protected master.flame.danmaku.controller.IDanmakuView mDanmakuView;
    /**
     * Receives messages from sendDanmuMsg; it is paused and resumed with the activity and released
     * in onDestroy.
     */
    public DanmuControl mDanmuControl;

    //滚动聊天内容
    protected RelativeLayout livePush_user_chatRecord_rl;
    protected RecyclerView livePush_user_chatRecord;
    /**
     * Shows livePsuhInfos, the full chat history, which setRecyclerViewData passes to it again
     * after each append.
     */
    protected ChatRecordAdapter livePushChatRecordAdapter;

    /**
     * Floats a heart for each tap on the like area and for each incoming like message (type 24).
     */
    protected PeriscopeLayout livePush_periscope_layout;

    //底部切换按键
    protected RelativeLayout livepush_bottom_button_include_id;
    protected ImageView livePush_user_edit_iv, livePush_user_beauty_iv, livePush_user_switching_iv, livePush_user_flash_iv, livePush_user_share_iv, livePush_user_sendGift_bt;
    //弹动效果
    protected View livePush_good_ll;

    //底部聊天键盘
    protected LinearLayout livePush_edit_include_id;
    protected ChatEditText livePush_msg_et;
    protected TextView livePush_msg_send_tv;
    protected TextSwitch livePush_barrage;
    protected ImageView livePush_msg_image_face;
    protected RelativeLayout livePush_face_viewpager_rl;
    protected LinearLayout livePush_face_viewpager_ll, livePush_face_dots_container;
    protected ViewPager livePush_face_viewpager;
    /**
     * Points at ChatConstants.faceList itself; assigning the field does not make a copy, so the
     * face grid reads the shared list.
     */
    protected ArrayList<String> staticFacesList;
    /**
     * One page view for each face page, appended by initChatFaceViewPager and handed to the
     * pager's adapter.
     */
    protected ArrayList<View> views = new ArrayList<>();


    /**
     * Holds the two gift-banner slots. The index that msgAnimControl.findIdleIndex returns is used
     * as an index into this list, so bindViews registers effects in the same order as the slots
     * are added.
     */
    protected ArrayList<LivePushAnimationControls> viewList; //动画集合
    /**
     * Pending gift messages, oldest first. initData creates it as a synchronized list; enqueueMsg
     * merges gifts into it, and sendMsgAnim takes entries from the head only while a slot is free.
     */
    protected List<LivePushChatInfo> msgQueue; //信息队列
    protected volatile boolean isStarting = false;
    //控制麦克风是否开启
    protected boolean isMicOn = true;
    //控制摄像头切换
    protected boolean isCamOn = true;
    //推流地址
    public String pubUrl;
    //标识自己是否关注当前注播
    protected String isFollow = "0";
    //聊天记录
    protected LinkedList<LivePushChatInfo> livePsuhInfos = new LinkedList<>();
    //动画
    protected PushMessageAnimator msgAnimControl;

    //观看
    protected SurfaceView livePush_viewer_surfaceView;
    //推流
    protected SurfaceView livePush_user_surfaceView;

    /**
     * Finds every view and wires the adapters, the danmaku control and the gift slots. It needs
     * msgAnimControl and mContext, which initDataForSetContentView creates, and it must run before
     * initData and initListener, which use the views it binds.
     */
    protected void bindViews() {
        //root
        livePush_root = (FrameLayout) findViewById(R.id.livePush_root);

        livePush_loading_iv = (ImageView) findViewById(R.id.livePush_loading_iv);
        //模糊背景
        livePush_blur_iv = (ImageView) findViewById(R.id.livePush_blur_iv);
        // The screen height in pixels becomes the minimum height of the blurred background, so the
        // image covers the full screen even before any content arrives.
        float screenHeight = ScreenUtils.getHeightPixels();
        livePush_blur_iv.setMinimumHeight((int) screenHeight);

        //用户信息
        livePush_user_root_rl = (RelativeLayout) findViewById(R.id.livePush_user_root_rl);
        livePush_user_info_rl = (RelativeLayout) findViewById(R.id.livePush_user_info_rl);
        livePush_user_userAvatar = (ImageView) findViewById(R.id.livePush_user_userAvatar);
        livePush_user_name = (TextView) findViewById(R.id.livePush_user_name);
        livePush_user_number = (TextView) findViewById(R.id.livePush_user_number);
        livePush_room_title_tv = (TextView) findViewById(R.id.livePush_room_title_tv);
        livePush_room_number_tv = (TextView) findViewById(R.id.livePush_room_number_tv);
        livePush_fans_number_tv = (TextView) findViewById(R.id.livePush_fans_number_tv);
        livePush_user_attention = (ImageView) findViewById(R.id.livePush_user_attention);
        livePush_user_close = (ImageView) findViewById(R.id.livePush_user_close);
        livePush_user_audience_rv = (RecyclerView) findViewById(R.id.livePush_user_audience_rv);
        // The audience strip scrolls sideways. Over-scroll glow is turned off here, as it is for
        // the chat list.
        livePush_user_audience_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        livePush_user_audience_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //贡献
        livePush_contribution_ll = (LinearLayout) findViewById(R.id.livePush_contribution_ll);
        livePush_contribution_tv = (TextView) findViewById(R.id.livePush_contribution_tv);
        livePush_contribution_angle_tv = (TextView) findViewById(R.id.livePush_contribution_angle_tv);
        // Applies a custom typeface to the contribution label through the shared font loader.
        FontLoader.applyFont(mContext, livePush_contribution_angle_tv);

        // isShow starts false, so the header first appears collapsed at its short fixed height,
        // with its tag set to true.
        showUserInfo(isShow);

        //礼物赠送
        livepush_sendgift_one_id = (RelativeLayout) findViewById(R.id.livepush_sendgift_one_id);
        livePush_user_sendGift_rl_one = (RelativeLayout) findViewById(R.id.livePush_user_sendGift_rl_one);
        livePush_user_partInfo_rl_one = (RelativeLayout) findViewById(R.id.livePush_user_partInfo_rl_one);
        livePush_user_sendGift_userAvatar_one = (ImageView) findViewById(R.id.livePush_user_sendGift_userAvatar_one);
        livePush_user_sendGift_name_one = (TextView) findViewById(R.id.livePush_user_sendGift_name_one);
        livePush_user_sendGift_giftName_one = (TextView) findViewById(R.id.livePush_user_sendGift_giftName_one);
        livePush_user_sendGift_image_one = (ImageView) findViewById(R.id.livePush_user_sendGift_image_one);
        livePush_user_sendGift_number_one = (TextView) findViewById(R.id.livePush_user_sendGift_number_one);

        livepush_sendgift_two_id = (RelativeLayout) findViewById(R.id.livepush_sendgift_two_id);
        livePush_user_sendGift_rl_two = (RelativeLayout) findViewById(R.id.livePush_user_sendGift_rl_two);
        livePush_user_partInfo_rl_two = (RelativeLayout) findViewById(R.id.livePush_user_partInfo_rl_two);
        livePush_user_sendGift_userAvatar_two = (ImageView) findViewById(R.id.livePush_user_sendGift_userAvatar_two);
        livePush_user_sendGift_name_two = (TextView) findViewById(R.id.livePush_user_sendGift_name_two);
        livePush_user_sendGift_giftName_two = (TextView) findViewById(R.id.livePush_user_sendGift_giftName_two);
        livePush_user_sendGift_image_two = (ImageView) findViewById(R.id.livePush_user_sendGift_image_two);
        livePush_user_sendGift_number_two = (TextView) findViewById(R.id.livePush_user_sendGift_number_two);

        //滚动弹幕
        mDanmakuView = (DanmakuView) findViewById(R.id.livePush_danmakuView);
        mDanmuControl = new DanmuControl(this);
        mDanmuControl.setDanmakuView(mDanmakuView);

        // The logged-in user id comes from preferences. An empty value falls back to "1" so that
        // parseInt has a number, but a stored value that is not numeric would still throw
        // NumberFormatException.
        String uid = (String) PrefsUtils.get(mContext, "userid", "");
        if (TextUtils.isEmpty(uid))
            uid = "1";
        mDanmuControl.setUserId(Integer.parseInt(uid));

        //滚动聊天内容
        livePush_user_chatRecord_rl = (RelativeLayout) findViewById(R.id.livePush_user_chatRecord_rl);
        livePush_user_chatRecord = (RecyclerView) findViewById(R.id.livePush_user_chatRecord);
        livePush_user_chatRecord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        livePush_user_chatRecord.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //弹动爱心
        livePush_periscope_layout = (PeriscopeLayout) findViewById(R.id.livePush_periscope_layout);

        //底部按键
        livePush_face_viewpager_rl = (RelativeLayout) findViewById(R.id.livePush_face_viewpager_rl);
        livepush_bottom_button_include_id = (RelativeLayout) findViewById(R.id.livepush_bottom_button_include_id);
        livePush_user_edit_iv = (ImageView) findViewById(R.id.livePush_user_edit_iv);
        livePush_user_beauty_iv = (ImageView) findViewById(R.id.livePush_user_beauty_iv);
        livePush_user_switching_iv = (ImageView) findViewById(R.id.livePush_user_switching_iv);
        livePush_user_flash_iv = (ImageView) findViewById(R.id.livePush_user_flash_iv);
        livePush_user_share_iv = (ImageView) findViewById(R.id.livePush_user_share_iv);
        livePush_user_sendGift_bt = (ImageView) findViewById(R.id.livePush_user_sendGift_bt);

        //聊天键盘
        livePush_edit_include_id = (LinearLayout) findViewById(R.id.livePush_edit_include_id);
        livePush_barrage = (TextSwitch) findViewById(R.id.livePush_barrage);
        livePush_msg_et = (ChatEditText) findViewById(R.id.livePush_msg_et);
        livePush_msg_send_tv = (TextView) findViewById(R.id.livePush_msg_send_tv);
        livePush_msg_image_face = (ImageView) findViewById(R.id.livePush_msg_image_face);
        livePush_face_viewpager_ll = (LinearLayout) findViewById(R.id.livePush_face_viewpager_ll);
        livePush_face_viewpager = (ViewPager) findViewById(R.id.livePush_face_viewpager);
        livePush_face_dots_container = (LinearLayout) findViewById(R.id.livePush_face_dots_container);
        // PageChange receives the dots container so that it can mark the dot for the page
        // currently shown.
        livePush_face_viewpager.setOnPageChangeListener(new PageChange(livePush_face_dots_container));
        staticFacesList = ChatConstants.faceList;

        // Must run after the message field, the pager and the dots container are bound, since the
        // face grids insert into the field and the dots go into the container.
        initChatFaceViewPager();

        //设置礼物弹出依赖关系
        viewList = new ArrayList<>();
        // Groups the first banner's views so that setGiftInfo can fill any slot through one
        // object; the second slot below is built the same way.
        LivePushAnimationControls first = new LivePushAnimationControls(livepush_sendgift_one_id,
                livePush_user_sendGift_rl_one, livePush_user_partInfo_rl_one, livePush_user_sendGift_userAvatar_one, livePush_user_sendGift_name_one, livePush_user_sendGift_giftName_one, livePush_user_sendGift_image_one, livePush_user_sendGift_number_one);

        viewList.add(first);
        LivePushAnimationControls middle = new LivePushAnimationControls(livepush_sendgift_two_id,
                livePush_user_sendGift_rl_two, livePush_user_partInfo_rl_two, livePush_user_sendGift_userAvatar_two, livePush_user_sendGift_name_two, livePush_user_sendGift_giftName_two, livePush_user_sendGift_image_two, livePush_user_sendGift_number_two);
        viewList.add(middle);
        // For each slot, the info row, gift image and count view are registered with the animator.
        // Slot 0 is registered first, so an idle index of 0 from findIdleIndex maps back to
        // viewList.get(0).
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            msgAnimControl.addEffect(viewList.get(i).livePush_user_partInfo_rl,
                    viewList.get(i).livePush_user_sendGift_image,
                    viewList.get(i).livePush_user_sendGift_number);
        }


        // Each adapter receives its RecyclerView. initListener later attaches click listeners to
        // these adapters, so it must run after this method.
        livePushAudienceAdapter = new AudienceListAdapter(livePush_user_audience_rv);
        livePush_user_audience_rv.setAdapter(livePushAudienceAdapter);

        livePushChatRecordAdapter = new ChatRecordAdapter(livePush_user_chatRecord);
        livePush_user_chatRecord.setAdapter(livePushChatRecordAdapter);

        //弹动效果点击区域控件
        livePush_good_ll = (View) findViewById(R.id.livePush_good_ll);

    }

    /**
     * 模糊处理背景图片
     */
    protected void blur() {
        // Shows the local default background. The blur transformation is applied only when the
        // first element of the CPU info equals one of the two compared values; on any other CPU
        // the picture is shown sharp.
        livePush_blur_iv.setVisibility(View.VISIBLE);
        //背景
        DrawableRequestBuilder<Integer> builder = Glide.with(mContext).load(R.drawable.liveroom_video_bg_no).placeholder(R.drawable.liveroom_video_bg_no).error(R.drawable.liveroom_video_bg_no);
        Object[] obj = DeviceInfo.getInstance().getCpuInfo();
        if ("".equals(obj[0]) || "INTEL".equals(obj[0]))
            builder.bitmapTransform(new BlurTransformation(mContext, 10, 2));
        // A SimpleTarget sets the drawable by hand once the load finishes, rather than loading
        // straight into the ImageView.
        builder.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource,
                          GlideAnimation<? super GlideDrawable> glideAnimation) {
                livePush_blur_iv.setImageDrawable(resource);

            }
        });
    }

    /**
     * 模糊处理图片
     *
     * @param url 图片url
     */
    public void blur(final String url) {
        // Same as blur() above, but loads a remote image, with the local background as placeholder
        // and as the image shown when the load fails.
        livePush_blur_iv.setVisibility(View.VISIBLE);
        //背景
        DrawableRequestBuilder<String> builder = Glide.with(mContext).load(url).placeholder(R.drawable.liveroom_video_bg_no).error(R.drawable.liveroom_video_bg_no);
        Object[] obj = DeviceInfo.getInstance().getCpuInfo();
        if ("".equals(obj[0]) || "INTEL".equals(obj[0]))
            builder.bitmapTransform(new BlurTransformation(mContext, 10, 2));
        builder.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource,
                          GlideAnimation<? super GlideDrawable> glideAnimation) {
                livePush_blur_iv.setImageDrawable(resource);

            }
        });
    }

    /**
     * 监听滑动操作
     */
    private SimpleFingerGestures mySfg = new SimpleFingerGestures();

    /**
     * 是否正在关闭界面
     */
    protected boolean isClose = false;

    /**
     * A broadcaster (role 1) has to confirm before the live show ends. Any other role, or a cache
     * that release() has already cleared, closes at once.
     */
    public void close() {
        if (livePushDataSingletonCache != null && livePushDataSingletonCache.role == 1) {
            final TipDialogFragment fragment = TipDialogFragment.newInstance();
            fragment.setMsg("是否结束直播？");
            fragment.setOnClickListener(new DialogButtonListener() {
                @Override
                public void onPositiveClick(DialogFragment dialogFragment) {
                    closeLivePush();
                }

                @Override
                public void onNegativeClick(DialogFragment dialogFragment) {

                }
            });
            // The return stops the method here; closing then depends only on the positive button
            // of the dialog.
            fragment.show(getSupportFragmentManager(), "TipDialogFragment");
            return;
        }
        closeLivePush();
    }

    /**
     * isClose makes the method run its body once. A swipe, the back key and the dialog can all
     * reach it, but the second and later calls do nothing, so release() never runs twice.
     */
    public void closeLivePush() {
        if (!isClose) {
            isClose = true;
            release();
            ActivityLauncher.finish(this, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only folds the chat panel back into the bottom buttons. Unlike
        // hideChatLayout, it leaves the keyboard and the face pager alone; a back press with the
        // panel hidden goes to close().
        if (livePush_edit_include_id.getVisibility() == View.VISIBLE) {
            livePush_edit_include_id.setVisibility(View.GONE);
            livepush_bottom_button_include_id.setVisibility(View.VISIBLE);
        } else {
            close();
        }
    }


    /**
     * The subclass loads the room data for the given action. Values used here are -1 after a
     * follow change, 0 once publishing starts, 1 on the broadcaster's timer and 5 on the viewer's
     * timer.
     */
    protected abstract void getRoomData(int actionType);

    /**
     * 网络接口管理类
     */
    protected CggApi cggApi;
    /**
     * 控制连点
     */
    protected long clickLikeTime;

    /**
     * Follows the room when isFollow is "0" and unfollows otherwise. The toast is chosen from
     * isFollow before the refresh, so it reports the change just made. getRoomData(-1) then
     * reloads the room data.
     */
    final void httpFollowArtists() {
        SubscriberAdapter subscriber = new SubscriberAdapter() {
            void handleFollowResult(RalsavexBaseEntity entity) {
                if ("1".equals(entity.status)) {
                    if (isFollow.equals("0"))
                        ToastUtils.showResId(R.string.s_follow_success);
                    else
                        ToastUtils.showResId(R.string.s_follow_cancel);

                    getRoomData(-1);
                } else
                    ToastUtils.showText(entity.info);
            }

            @Override
            public void onNext(Object o) {
                handleFollowResult((RalsavexBaseEntity) o);
            }
        };
        // The call is made with the roomId from the cache, so it must not run after release(); the
        // returned subscription is stored in the inherited field.
        subscription = HttpMethods.getInstance().updateFollowStatus(subscriber, livePushDataSingletonCache.roomId, isFollow.equals("0"));
    }

    /**
     * 发送格式化的图文聊天
     */
    public void sendChatMsgAndFlyWord() {
        // The barrage switch's tag picks the path: true sends a paid fly-word over HTTP, false
        // sends ordinary chat. The tag is a Boolean set in initData and by the switch listener, so
        // calling this before initData would unbox a null tag and throw.
        cggApi = ApiHelper.createApi(CggApi.class, mContext);
        String content = livePush_msg_et.getText().toString();
        if ((Boolean) livePush_barrage.getTag()) {
            Map<String, String> params = ApiHelper.getBaseParams(mContext);
            params.put("", livePushDataSingletonCache.roomId);
            params.put("word", content);
            // The send is delayed by 800 ms, runs on the io scheduler and reports on the main
            // thread, so the view updates below run on the UI thread.
            cggApi.sendFlyWord(params)
                    .delay(800L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        void handleSendResult(RalsavexBaseEntity entity) {
                            if ("1".equals(entity.status))
                                ToastUtils.showText("");
                            else
                                ToastUtils.showText(entity.info);
                        }

                        @Override
                        public void onCompleted() {
                            // The text is cleared and the panel closed only on completion; after
                            // an error the typed words stay in the field so the user can retry.
                            livePush_msg_et.setText("");
                            LivePushChatUtil.closeInputPanel(BaseVideoLivePushActivity.this, livePush_face_viewpager_ll);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showText("");
                            LogUtils.printThrowable(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleSendResult((RalsavexBaseEntity) o);
                        }
                    });
        } else {
            // Ordinary chat clears the field only when sendMsg accepted the text, so rejected
            // input stays for editing.
            if (sendMsg(content)) {
                livePush_msg_et.setText("");
                LivePushChatUtil.closeInputPanel(this, livePush_face_viewpager_ll);
            }

        }
    }

    /**
     * 发送聊天及礼物信息
     */
    public boolean sendMsg(String content) {
        // Checks the text, then hands it to ChatSocketService. It returns true only when an intent
        // was started; the server's reply is not awaited.
        boolean isSentSuccess = false;
        if (TextUtils.isEmpty(content))
            ToastUtils.showText("您还没有输入聊天内容！");
        else {
            // Lengths are measured on the text after ChatFaceHelper.maskText has converted it, not
            // on the raw input.
            String convertedText = ChatFaceHelper.maskText(mContext, livePushDataSingletonCache.cacheHelper, content);
            int length = convertedText.length();
            UserStatusJsonEntity userStatus = livePushDataSingletonCache.userStatus;
            if (userStatus == null)
                ToastUtils.showText("发送聊天内容出错，请重新登陆进入聊天室！");
            else {
                UserStatusJsonEntity.User user1 = userStatus.user;
                if (user1 == null)
                    ToastUtils.showText("发送聊天内容出错，请重新登陆进入聊天室！");
                else {
                    // A viewer (role 0) whose richlevel is 0 may send at most 7 characters: 8
                    // masked characters are rejected here, while a richlevel-3 user sending 30
                    // passes. richlevel must be numeric, or Integer.valueOf throws.
                    if (livePushDataSingletonCache.role == 0 && Integer.valueOf(user1.richlevel) == 0 && length > 7)
                        ToastUtils.showWithDuration(mContext, "0富级别不能超过7个字!", Toast.LENGTH_SHORT);
                    else {
                        // Every sender is capped at 50 characters, so 51 is rejected and exactly
                        // 50 is sent.
                        if (length > 50)
                            ToastUtils.showWithDuration(mContext, "聊天内容不能超过50个字!", Toast.LENGTH_SHORT);
                        else {
                            Intent intent = new Intent(this, ChatSocketService.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("chatType", 1);
                            intent.putExtra("", "0");
                            intent.putExtra("content", convertedText);
                            // The service receives type 1 with chatType 1. Type 24, used for likes
                            // below, is the same code that onEventMainThread treats as an incoming
                            // like.
                            startService(intent);
                            isSentSuccess = true;
                        }
                    }
                }
            }

        }
        return isSentSuccess;
    }

    /**
     * 点赞 发送
     *
     * @return boolean
     */
    protected boolean sendGoodMsg() {
        // Sends a like as a type-24 request through the chat service. It returns true
        // unconditionally, since nothing is checked before the intent starts.
        Intent intent = new Intent(this, ChatSocketService.class);
        intent.putExtra("type", 24);
        startService(intent);
        return true;
    }

    /**
     * 设置表情面板
     */
    private void initChatFaceViewPager() {
        // Builds one face grid page and one 16 by 16 pixel dot for each page that ChatFaceHelper
        // counts from the face list, then marks the first dot selected. At least one page is
        // needed, since getChildAt(0) returns null on an empty container.
        int pageCount = ChatFaceHelper.getPageCount(staticFacesList);
        for (int i = 0; i < pageCount; i++) {
            views.add(ChatFaceHelper.createFaceGridView(this, mContext, i, staticFacesList, livePush_msg_et));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(16, 16);
            livePush_face_dots_container.addView(ChatFaceHelper.createDotImage(mContext, i), layoutParams);
        }
        IndicatorPagerAdapter mVpAdapter = new IndicatorPagerAdapter(views);
        livePush_face_viewpager.setAdapter(mVpAdapter);
        livePush_face_dots_container.getChildAt(0).setSelected(true);
    }

    /**
     * 用户信息
     */
    final void openDialogFragment() {
        // The fragment is created on first use. It is shown only when not already added, which
        // prevents a second show on rapid taps. The data it displays is chosen by profileSource,
        // set by the caller.
        if (profileDialogFragment == null)
            profileDialogFragment = ProfileDialogFragment.newInstance();
        if (!profileDialogFragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(profileDialogFragment);
            profileDialogFragment.show(ft, "ProfileDialogFragment");
        }
    }

    /**
     * 获取礼物列表
     */
    protected void httpGetGift() {
        // Fetches the gift list with a blocking loading dialog. On success the raw JSON is saved
        // under the same DbController key that onClick checks, parsed into the cache's giftEntity,
        // and the gift picker activity is opened.
        mLoading = LoadingDialogFactory.getInstance().createDialog(mActivity, false);
        mLoading.show();
        Request request = new Request(UrlConstants.giftListUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setHandler(new RawStringParser() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
                ToastUtils.showText("");
                mLoading.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a status of exactly 1 counts as success; a missing field reads as 0 and
                    // takes the error branch.
                    int status = object.optInt("", 0);
                    if (status == 1) {
                        //礼物缓存更新了
                        DbController.getInstance(mContext).saveCache(result, "");
                        GsonHelper<?> gsonHelper = GsonHelper.getInstance();
                        livePushDataSingletonCache.giftEntity = gsonHelper.fromJson(result, LiveRoomGiftJsonEntity.class);
                        mLoading.dismiss();
                        Intent intent = new Intent(BaseVideoLivePushActivity.this, LivePushGiftDialogActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.showText("");
                        mLoading.dismiss();
                    }
                } catch (JSONException e) {
                    LogUtils.printException(e);
                    ToastUtils.showText("");
                    mLoading.dismiss();
                }
            }
        });
        // The body is an empty form. Like every request here it gets no retries and is tagged with
        // this activity's string form.
        Map<String, String> params = new HashMap<>();
        String content = FormEncoder.encode(params, "UTF-8");
        request.body = content;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * 获取贡献
     */
    protected void httpGetContribution() {
        // Shows the contribution total. It sets text only for status 1 with total above 0, or
        // resets it for a zero total; a failure replaces the text only if the current text does
        // not contain the compared marker.
        cggApi = ApiHelper.createApi(CggApi.class, mContext);
        String roomid = livePushDataSingletonCache.roomId;
        Map<String, String> params = ApiHelper.getBaseParams(BaseVideoLivePushActivity.this);
        params.put("", roomid);
        cggApi = ApiHelper.createApi(CggApi.class, BaseVideoLivePushActivity.this);
        // Runs on the io scheduler and reports on the main thread; the container becomes VISIBLE
        // on completion and INVISIBLE, keeping its layout space, on error.
        cggApi.getContributionTotal(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    void handleContributionBody(ResponseBody body) {
                        try {
                            // ResponseBody.string() reads the whole body once. An IOException from
                            // the read and a JSONException from parsing fall into the same error
                            // text below.
                            String content = body.string();
                            JSONObject jsonObject = new JSONObject(content);
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                int total = jsonObject.optInt("total", 0);
                                if (total > 0)
                                    livePush_contribution_tv.setText(String.format("", total));
                                else
                                    livePush_contribution_tv.setText("");
                            } else {
                                String text0 = livePush_contribution_tv.getText().toString();
                                if (!text0.contains(""))
                                    livePush_contribution_tv.setText("获取果币贡献出错");
                            }
                        } catch (IOException | JSONException e) {
                            LogUtils.printException(e);
                            String text0 = livePush_contribution_tv.getText().toString();
                            if (!text0.contains(""))
                                livePush_contribution_tv.setText("获取果币贡献出错");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        livePush_contribution_ll.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.printThrowable(e);
                        livePush_contribution_ll.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleContributionBody((ResponseBody) o);
                    }
                });
    }

    /**
     * 开始推流
     */
    protected void httpGetStartLive() {

        // Asks the server to start the show. On status 1 it stores rtmp_up in pubUrl, sets
        // orientation 0 and publishes only if the URL is non-empty. isLiving is still set and
        // getRoomData(0) still runs when the URL is empty. Failure is only logged.
        HashMap<String, String> params = new HashMap<>();
        params.put("is_app", "1");
        String content = FormEncoder.encode(params, "UTF-8");
        LogUtils.error("", "content: " + content);
        Request requestStartLive = new Request(UrlConstants.startLiveUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(requestStartLive, mContext);
        requestStartLive.setHandler(new GsonParser<LivePushJsonEntity>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }

            @Override
            public void onSuccess(LivePushJsonEntity jsonEntity) {
                if (jsonEntity != null) {
                    if (jsonEntity.status.equals("1")) {
                        pubUrl = jsonEntity.rtmp_up;
                        LivePublisher.setVideoOrientation(0);
                        if (!TextUtils.isEmpty(pubUrl)) {
                            //开启推流
                            LivePublisher.startPublish(pubUrl);
                        }
                        livePushDataSingletonCache.isLiving = true;
                        // The room is loaded once the show is live, so its answer starts the danmaku.
                        getRoomData(0);
                    } else {
                        ToastUtils.showText(jsonEntity.info);
                    }
                }
            }
        });
        requestStartLive.body = content;
        requestStartLive.retries = 0;
        requestStartLive.setTag(this.toString());
        RequestManager.getInstance().enqueue(requestStartLive);
    }

    /**
     * Posts the room id and, on status 1, stores the audience in the cache and hands its viewers
     * to the strip's adapter.
     */
    protected void httpLoadAudience() {
        HashMap<String, String> params = new HashMap<>();
        params.put("", livePushDataSingletonCache.roomId);
        String content = FormEncoder.encode(params, "UTF-8");
        Request requestLoadAudience = new Request(UrlConstants.viewerListUrl, Request.RequestMethod.POST);
        requestLoadAudience.setHandler(new GsonParser<LiveRoomAudience>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }

            @Override
            public void onSuccess(LiveRoomAudience liveRoomAudience) {
                if (liveRoomAudience != null) {
                    // The reply can arrive after release() has set the cache field to null, so the
                    // cache is checked before it is written.
                    if (livePushDataSingletonCache != null) {
                        if (liveRoomAudience.status.equals("1")) {
                            livePushDataSingletonCache.audience = liveRoomAudience;
                            livePushAudienceAdapter.setData(liveRoomAudience.viewers);
                        }
                    }
                }
            }
        });
        requestLoadAudience.body = content;
        requestLoadAudience.retries = 0;
        requestLoadAudience.setTag(this.toString());
        RequestManager.getInstance().enqueue(requestLoadAudience);
    }


    /**
     * Tells the server the show has stopped. The request is made from release() for role 1 after
     * publishing stops; its response is ignored and failures are only logged.
     */
    private void httpGetStopLive() {
        Map<String, String> params = new HashMap<>();
        String content = FormEncoder.encode(params, "UTF-8");
        Request requestStopLive = new Request(UrlConstants.stopLiveUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(requestStopLive, mContext);
        requestStopLive.setHandler(new RawStringParser() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }

            @Override
            public void onSuccess(String result) {

            }
        });
        requestStopLive.body = content;
        requestStopLive.retries = 0;
        requestStopLive.setTag(this.toString());
        RequestManager.getInstance().enqueue(requestStopLive);
    }

    /**
     * 获取用户信息
     *
     * @param uid 用户ID
     */

    protected void httpUserMessage(String uid) {
        // Loads a user's profile by uid. On status 1 it stores it in the cache, sets profileSource
        // to 1 so the dialog shows this user, and opens the dialog.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        String content = FormEncoder.encode(params, "UTF-8");
        Request request = new Request(UrlConstants.userUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setHandler(new GsonParser<UserMessageJsonEntity>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }

            @Override
            public void onSuccess(UserMessageJsonEntity userMessageJsonEntity) {
                if (userMessageJsonEntity != null) {
                    if (userMessageJsonEntity.status.equals("1")) {
                        livePushDataSingletonCache.userMessage = userMessageJsonEntity;
                        livePushDataSingletonCache.profileSource = 1;
                        openDialogFragment();
                    } else {
                        ToastUtils.showText(userMessageJsonEntity.info);
                    }
                }
            }
        });
        request.body = content;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * 获取房间数据
     */

    protected void httpTimingGetRoomHomeForSinger() {
        // Run by subclasses to refresh the room. On status 1 only the viewer and follower counts
        // are updated, through setViewerAndFollow; other statuses show the server's message.
        HashMap<String, String> params = new HashMap<>();
        params.put("", livePushDataSingletonCache.roomId);
        String content = FormEncoder.encode(params, "UTF-8");
        Request request = new Request(UrlConstants.roomUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setHandler(new GsonParser<LivePushJsonTiming>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }

            @Override
            public void onSuccess(LivePushJsonTiming livePushJsonTiming) {
                if (livePushJsonTiming != null) {
                    if (livePushJsonTiming.status.equals("1")) {
                        setViewerAndFollow(livePushJsonTiming.liveviewer, livePushJsonTiming.livefollow);
                    } else {
                        ToastUtils.showText(livePushJsonTiming.info);
                    }
                }
            }
        });
        request.body = content;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * 获取轮播图
     */
    private void httpGetBannerImages() {
        // Requests photos of type 9 with limit 0, but uses only the notice text. A non-empty
        // notice becomes a type -2 row at the end of the chat list.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "9");
        params.put("limit", "0");
        String content = FormEncoder.encode(params, "UTF-8");
        Request request = new Request(UrlConstants.photoUrl, Request.RequestMethod.POST);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setHandler(new GsonParser<PicWall>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(TAG, "onFailure() called with: e = [" + e + "]");
            }

            @Override
            public void onSuccess(PicWall picWall) {
                LogUtils.debug(TAG, "banner image result: " + picWall);
                if (picWall != null && picWall.status.equals("1")) {
                    // setRecyclerViewData needs linearLayoutManager, which initData creates before
                    // it calls this method.
                    if (!TextUtils.isEmpty(picWall.notice)) {
                        LivePushChatInfo liveRoomChatInfo = new LivePushChatInfo();
                        liveRoomChatInfo.type = -2;
                        liveRoomChatInfo.message = picWall.notice;
                        setRecyclerViewData(liveRoomChatInfo);
                    }
                }
            }
        });
        request.body = content;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction() is compared without masking, so only the first finger's ACTION_DOWN matches;
        // the event then still reaches super, so the touched view handles it as well.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LinearLayout livePush_edit_include_id = this.livePush_edit_include_id;
                // A touch outside the chat panel (its input row and faces) closes it.
                if (!TouchHitTester.getInstance().isTouchInside(livePush_edit_include_id, event)) {
                    hideChatLayout();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hides the keyboard, shows the bottom buttons and hides the face pager and the input panel,
     * in that order. It returns true only when the panel was visible and has now been hidden.
     */
    private boolean hideChatLayout() {
        if (livePush_edit_include_id.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideSoftInput(this);
            livepush_bottom_button_include_id.setVisibility(View.VISIBLE);
            livePush_face_viewpager_ll.setVisibility(View.GONE);
            livePush_edit_include_id.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Created in initData and reused by setRecyclerViewData on each append.
     */
    LinearLayoutManager linearLayoutManager;

    //相应x,y坐标
    float downX, downY;
    //pointId
    int downPointId;


    /**
     * Must run first, before setContentView work and bindViews: it sets both contexts and creates
     * msgAnimControl. The cache is looked up only while the field is null; a missing roomId is
     * filled from preferences, and a new CacheHelper is made each time.
     */
    protected void initDataForSetContentView() {
        mContext = MyApplication.getAppContext();
        mActivity = this;
        if (livePushDataSingletonCache == null) {
            livePushDataSingletonCache = LivePushDataCache.getInstance();
            if (livePushDataSingletonCache.roomId == null) {
                livePushDataSingletonCache.roomId = (String) PrefsUtils.get(mContext, "roomid", "");
            }
            livePushDataSingletonCache.cacheHelper = new CacheHelper(mContext);
        }

        msgAnimControl = new PushMessageAnimator();
        // FLAG_KEEP_SCREEN_ON stops the display from sleeping for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Attaches all click, touch and animation listeners. It needs the views and adapters from
     * bindViews and the animator from initDataForSetContentView, so it runs after both.
     */
    protected void initListener() {
        livePush_user_info_rl.setOnClickListener(this);
        livePush_user_attention.setOnClickListener(this);
        livePush_user_close.setOnClickListener(this);
        livePush_contribution_ll.setOnClickListener(this);
        //底部按键
        livePush_user_edit_iv.setOnClickListener(this);
        livePush_user_beauty_iv.setOnClickListener(this);
        livePush_user_switching_iv.setOnClickListener(this);
        livePush_user_flash_iv.setOnClickListener(this);
        livePush_user_share_iv.setOnClickListener(this);
        livePush_user_sendGift_bt.setOnClickListener(this);
        //聊天界面
        livePush_msg_send_tv.setOnClickListener(this);
        livePush_msg_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field hides the face pager; returning false lets the field
                // still get focus and place the cursor.
                ChatFaceHelper.hideLayout(livePush_face_viewpager_ll);
                return false;
            }
        });
        livePush_msg_image_face.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden first and the face pager toggled 200 ms later, so that
                // the keyboard and the faces do not both take the screen; when the pager ends up
                // hidden, the keyboard is brought back.
                KeyboardUtils.hideSoftInput(BaseVideoLivePushActivity.this);
                livePush_msg_image_face.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatFaceHelper.toggleLayoutVisibility(livePush_face_viewpager_ll);
                        if (livePush_face_viewpager_ll.getVisibility() == View.GONE)
                            showSoftInputView(mActivity);
                    }
                }, 200);
                return false;
            }
        });
        livePush_barrage.setOnCheckedChangeListener(new TextSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The tag keeps the checked state as a Boolean for sendChatMsgAndFlyWord; the hint
                // then tells the user which mode is active.
                livePush_barrage.setTag(livePush_barrage.isChecked());
                if (isChecked) {
                    livePush_msg_et.setHint(R.string.s_livePush_chat_tip2);
                } else {
                    livePush_msg_et.setHint(R.string.s_livePush_chat_tip1);
                }
            }
        });

        // Each time a banner animation ends, a slot is free again, so the next queued gift is
        // pulled through sendMsgAnim.
        msgAnimControl.setListener(new AnimationEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                sendMsgAnim();
            }
        });
        //观众 点击事件
        livePushAudienceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                //观众 查看信息
                livePushDataSingletonCache.profileSource = 0;// 1 标识用户信息 0 标识 观众列表
                livePushDataSingletonCache.audiencePosition = position; //设置用户列表点击的位置
                openDialogFragment();
            }
        });
        // Rows of type 3 are ignored; any other row loads the profile of the sender in fuserid.
        livePushChatRecordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                LivePushChatInfo info = livePushChatRecordAdapter.getItem(position);
                if (info.type != 3) {
                    String fuserId = info.fuserid;
                    //发送网络请求
                    httpUserMessage(fuserId);
                }
            }
        });

        // Only viewers (role 0) get the swipe-right-to-close gesture on the root view.
        if (livePushDataSingletonCache.role == 0) {
            setGestureListener();
        }
        //弹动效果
        livePush_good_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downPointId = event.getPointerId(0);
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the release of the same finger that pressed is judged, so a second
                        // finger lifting does not count as a tap.
                        if (downPointId == event.getPointerId(0)) {
                            float upX = event.getX();
                            float upY = event.getY();
                            float X = Math.abs(upX - downX);
                            float Y = Math.abs(upY - downY);
                            // Each tap shows a heart, but a like goes to the server at most once
                            // per second. Taps at 0, 400 and 1200 ms show 3 hearts and send 2
                            // likes; the first tap sends because clickLikeTime starts at 0.
                            if (X < 10 && Y < 10) {
                                //认为是点击 多双击事件做二次减免
                                livePush_periscope_layout.addHeart();
                                if (System.currentTimeMillis() - clickLikeTime > 1000) {
                                    clickLikeTime = System.currentTimeMillis();
                                    sendGoodMsg();
                                }
                                result = true;
                            } else {
                                // Example: a press at (50, 300) and a release at (170, 320) give X
                                // = 120 and Y = 20. That is not a tap; X > 10 and Y < 45, and upX
                                // - downX = 120 > 100, so the room closes. A swipe to the left
                                // never closes it.
                                if (X > 10 && Y < 45) {
                                    //此处认为是move
                                    LogUtils.debug(TAG, "livePush_good_ll onTouch() called with: " + "[move]");
                                    if (upX - downX > 100) {
                                        close();
                                    }
                                }
                            }
                        }
                        break;
                }
                return result;
            }
        });
    }

    /**
     * Resets the per-screen state and must follow bindViews. The layout manager and msgQueue are
     * created before httpGetBannerImages, whose reply appends to the chat list. The tags set here
     * are the Booleans read by the click handlers and the send path.
     */
    protected void initData() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        isStarting = false;
        msgQueue = Collections.synchronizedList(new ArrayList<LivePushChatInfo>());
        livePush_user_info_rl.setTag(false);
        livePush_barrage.setTag(false);
        livePush_user_flash_iv.setTag(false);

        // The refresh timer's first run is 60 seconds after startup; mRunnable then reschedules
        // itself.
        mHandler.postDelayed(mRunnable, 60 * 1000);
        livePush_loading_iv.setVisibility(View.VISIBLE);
        loadingAnim = new BackgroundFrameAnimator(livePush_loading_iv, ChatConstants.loadingFrames, 50);
        blur();
        httpGetBannerImages();
    }

    /**
     * Routes clicks from the views registered in initListener; an id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.livePush_user_info_rl:
                // Each tap flips the header between expanded and collapsed.
                isShow = !isShow;
                showUserInfo(isShow);
                break;
            case R.id.livePush_user_attention:
                follow();
                break;
            case R.id.livePush_user_close:
                close();
                break;
            case R.id.livePush_contribution_ll:
                ActivityLauncher.start(this, ContributionActivity.class, null, false);
                break;
            case R.id.livePush_user_edit_iv:
                livepush_bottom_button_include_id.setVisibility(View.GONE);
                livePush_edit_include_id.setVisibility(View.VISIBLE);
                livePush_face_viewpager_ll.setVisibility(View.GONE);
                showSoftInputView(mActivity);
                break;
            case R.id.livePush_user_switching_iv:
                LivePushChatUtil.switchCamera(livePush_user_flash_iv);
                break;
            case R.id.livePush_user_flash_iv://闪光灯处理
                LivePushChatUtil.toggleFlash(livePush_user_flash_iv);
                break;
            case R.id.livePush_user_share_iv:
                LiveShareHelper helper = new LiveShareHelper(this, mContext, livePushDataSingletonCache);
                helper.showShareDialog();
                break;
            case R.id.livePush_user_sendGift_bt:
                dbController = DbController.getInstance(mContext);
                // A non-empty cached gift list opens the picker without a network call; an empty
                // cache fetches it first through httpGetGift.
                String giftCache = dbController.loadCache("");
                if (TextUtils.isEmpty(giftCache)) {
                    httpGetGift();
                } else {
                    GsonHelper<?> gsonHelper = GsonHelper.getInstance();
                    livePushDataSingletonCache.giftEntity = gsonHelper.fromJson(giftCache, LiveRoomGiftJsonEntity.class);
                    Intent intent = new Intent(this, LivePushGiftDialogActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.livePush_msg_send_tv:
                sendChatMsgAndFlyWord();
                break;
        }
    }


    /**
     * Set to null in onDestroy. release() uses it without a null check, so release() must run
     * before onDestroy, as it does through closeLivePush.
     */
    public Handler mHandler = new VideoLivePushHandler(this);

    /* 定时刷新观众列表、贡献、房间数据 */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            httpLoadAudience();
            httpGetContribution();
            if (livePushDataSingletonCache.role == 1)
                getRoomData(1);
            else if (livePushDataSingletonCache.role == 0)
                getRoomData(5);
            mHandler.postDelayed(this, 60000);
        }
    };

    /**
     * EventBus delivers chat messages here on the main thread while the activity is between
     * onStart and onStop. Handled gifts (type 11) with gifttype 1 or more go to the banner queue,
     * likes (type 24) add a heart, and every handled type except likes is appended to the chat
     * list.
     */
    public void onEventMainThread(LiveRoomChatMessage liveRoomChatMessage) {
        LivePushChatInfo chatInfo = LivePushChatUtil.parseChatMessage(liveRoomChatMessage.chatMessage);
        if (chatInfo.isHandle) {
            if (chatInfo.type == 11) {
                // gifttype must be numeric, or Integer.valueOf throws. A gift with gifttype below
                // 1 becomes danmaku only when its giftname equals the compared string.
                int giftType = Integer.valueOf(chatInfo.gifttype);
                if (giftType >= 1) {
                    enqueueMsg(chatInfo);
                    sendMsgAnim();
                } else {
                    if (chatInfo.giftname.equals("")) {
                        sendDanmuMsg(chatInfo);
                    }
                }
            } else if (chatInfo.type == 24) {
                livePush_periscope_layout.addHeart();
            }
            if (chatInfo.type != 24)
                setRecyclerViewData(chatInfo);
        } else {//直播间关闭
            // An unhandled message of type 5 means the room has closed. A viewer releases
            // everything and is offered the close dialog; the broadcaster ignores it.
            if (chatInfo.type == 5) {
                if (livePushDataSingletonCache.role == 0) {
                    release();
                    viewFinish();
                }
            }
        }
    }

    /**
     * Queues a deep copy, so later changes to the incoming message do not reach the queue; if the
     * copy fails, the gift is dropped. An entry that equals the copy absorbs its count, so "3"
     * queued plus "2" arriving leaves one entry with "5". giftnum must be numeric.
     */
    private synchronized void enqueueMsg(LivePushChatInfo msg) {

        LivePushChatInfo entity = null;
        try {
            entity = (LivePushChatInfo) msg.deepCopy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (entity != null) {
            int size = msgQueue.size();
            if (size > 0) {
                boolean isScuess = true;
                for (int i = 0; i < size; i++) {
                    if (entity.equals(msgQueue.get(i))) {
                        int sum = Integer.parseInt(msgQueue.get(i).giftnum) + Integer.parseInt(entity.giftnum);
                        msgQueue.get(i).giftnum = String.valueOf(sum);
                        isScuess = false;
                        break;
                    }
                }
                if (isScuess) {
                    msgQueue.add(entity);
                }
            } else {
                msgQueue.add(entity);
            }
        }
    }

    /**
     * Peeks at the head without removing it; sendMsgAnim removes the head only once a slot is
     * free, so a gift waits in the queue while both banners are busy.
     */
    private synchronized LivePushChatInfo getMsg() {
        if (msgQueue.size() > 0) {
            return msgQueue.get(0);
        }
        return null;
    }


    /**
     * Fills free banner slots from the queue. With two slots and three queued gifts, the first two
     * start at once and the third waits until an animation ends and the listener calls this again.
     * The recursion stops when the queue is empty or no slot is idle.
     */
    final void sendMsgAnim() {
        LivePushChatInfo msg = getMsg();
        if (msg != null) {
            //有礼物在赠送
            int position = msgAnimControl.findIdleIndex();
            if (position != -1) {
                msgQueue.remove(0);
                setGiftInfo(viewList.get(position), msg);
                msgAnimControl.startEntity(position);
                //递归发送
                sendMsgAnim();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Danmaku scrolling stops while the activity is paused and restarts in onResume.
        mDanmuControl.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDanmuControl.resume();
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks, including the refresh timer, are dropped and the handler is set to
        // null before super.onDestroy, so no timer fires into a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
        if (mDanmuControl != null)
            mDanmuControl.release();
        super.onDestroy();
        LogUtils.error("liveroom", " BaseVideoLivePushActivity onDestroy 退出");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, so chat events are received only
        // while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关闭 释放资源
     */
    protected void release() {
        // Stops the chat service and the timer, then tears down by role: a viewer's player is
        // stopped inside a try block whose errors are only logged, while a broadcaster's preview
        // and publishing are stopped before the server is told. Finally it clears the shared cache
        // and stops both animators.
        ChatFaceHelper.stopChatService(mActivity);
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
        if (livePushDataSingletonCache != null) {
            if (livePushDataSingletonCache.role == 0) {
                try {
                    LivePlayer.stopPlay();
                    LivePlayer.setUIVIew(null);
                    LivePlayer.setDelegate(null);
                    livePush_viewer_surfaceView.setBackgroundResource(R.drawable.liveroom_video_bg_no);
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            } else if (livePushDataSingletonCache.role == 1) {
                LivePublisher.stopPreview();
                LivePublisher.stopPublish();
                httpGetStopLive();
            }
            // The singleton's data is cleared and this field is set to null, so code that later
            // reads roomId or role through the field must not run after release().
            livePushDataSingletonCache.clear();
            livePushDataSingletonCache = null;
        }
        if (msgAnimControl != null) {
            msgAnimControl.cancelAll();
            msgAnimControl = null;
        }
        if (loadingAnim != null) {
            loadingAnim.stop();
            loadingAnim = null;
        }
    }

    /**
     * 直播结束时显示关闭弹窗
     */
    public void viewFinish() {
        // Shows a close dialog that cannot be dismissed, for a viewer whose room has ended.
        // Closing leaves through closeLivePush; a followed next room is written into the singleton
        // and entered, and otherwise the screen closes.
        ViewerCloseDialogFragment viewerCloseDialogFragment = new ViewerCloseDialogFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(viewerCloseDialogFragment).add(viewerCloseDialogFragment, "ViewerCloseDialogFragment").commit();
        viewerCloseDialogFragment.setCancelable(false);
        viewerCloseDialogFragment.setOnClickListener(new ViewerCloseListener() {
            @Override
            public void onClose() {
                closeLivePush();
            }

            @Override
            public void onRoomsReady(ArrayList<String> listName, String roomid, String roomName, boolean isFollow) {
                if (isFollow) {
                    final LivePushDataCache cache = LivePushDataCache.getInstance();
                    cache.roomId = roomid;
                    cache.roomNames = listName;
                    cache.roomTitle = roomName;
                    LivePushChatUtil.enterRoom(cache, false, mActivity);
                } else {
                    closeLivePush();
                }
            }
        });
    }


    /**
     * The field must be focusable and focused before the keyboard is toggled, so that the keyboard
     * types into it.
     */
    public void showSoftInputView(Activity ac) {
        livePush_msg_et.setFocusable(true);
        livePush_msg_et.requestFocus();
        KeyboardUtils.toggleSoftInput(ac);
    }

    /**
     * Created in initData and stopped and set to null in release().
     */
    private BackgroundFrameAnimator loadingAnim;

    /**
     * 把弹幕消息单独拎出来显示
     *
     * @param info info
     */

    private void sendDanmuMsg(final LivePushChatInfo info) {
        //显示弹幕
        int userId = Integer.parseInt(info.fuserid);
        // fuserid must be numeric for parseInt; the sender's avatar, name and ext text go into the
        // danmaku item.
        DanmuInfo danmu = new DanmuInfo(0L, userId, "", info.fuserAvatar, info.fusername, info.ext);
        mDanmuControl.addDanmu2(danmu);
    }

    /**
     * 设置礼物动画信息
     */
    public void setGiftInfo(LivePushAnimationControls viewsTwo, final LivePushChatInfo userGiftUserInfo) {
        // Fills one banner slot: the sender's avatar cropped to a circle, name, gift text, gift
        // image and count. The count is the one enqueueMsg may have merged, so repeated gifts show
        // as one total.
        viewsTwo.livepush_sendgift_id.setVisibility(View.VISIBLE);
        LogUtils.debug(TAG, "setGiftInfo() called with: showImage: " + userGiftUserInfo.showimg);
        Glide.with(mContext).load(userGiftUserInfo.fuserAvatar)
                .bitmapTransform(new CircleTransform(mContext))
                .placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round)
                .into(viewsTwo.livePush_user_sendGift_userAvatar);
        viewsTwo.livePush_user_sendGift_name.setText(userGiftUserInfo.fusername);
        viewsTwo.livePush_user_sendGift_giftName.setText(String.format("", userGiftUserInfo.giftnum, userGiftUserInfo.giftname));
        ImageLoader.getInstance().displayImage(userGiftUserInfo.showimg, viewsTwo.livePush_user_sendGift_image, ImageOptions.avatarOptions());
        Glide.with(mContext).load(userGiftUserInfo.showimg).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round).into(viewsTwo.livePush_user_sendGift_image);
        viewsTwo.livePush_user_sendGift_number.setText(String.format("", userGiftUserInfo.giftnum));
    }

    /**
     * 直播间 开启滑动手势操作
     */
    private void setGestureListener() {
        // Viewers only: the root view passes touches to the gesture detector. Every callback
        // returns false, and a right swipe closes the room only when its third argument exceeds
        // 100.
        mySfg.setDebug(true);
        mySfg.setConsumeTouchEvents(true);
        mySfg.setOnFingerGestureListener(new SimpleFingerGestures.OnFingerGestureListener() {
            @Override
            public boolean onDoubleTap(int i) {
                return false;
            }

            @Override
            public boolean onSwipeUp(int i, long l, double v) {
                return false;
            }

            @Override
            public boolean onSwipeDown(int i, long l, double v) {
                return false;
            }

            @Override
            public boolean onSwipeLeft(int i, long l, double v) {
                return false;
            }

            @Override
            public boolean onSwipeRight(int i, long l, double v) {
                //向右
                LogUtils.debug(TAG, "onSwipeRight() called with: " + "i = [" + i + "" + l + "" + v + "]");
                if (v > 100) {//滑动距离足够 ，结束当前 直播间
                    LogUtils.debug(TAG, "onSwipeRight() called with: " + "close activity");
                    close();
                }
                return false;
            }

            @Override
            public boolean onPinch(int i, long l, double v) {

                return false;
            }

            @Override
            public boolean onUnpinch(int i, long l, double v) {
                return false;
            }
        });
        livePush_root.setOnTouchListener(mySfg);

    }

    /**
     * 关注
     */
    public void follow() {
        // Unfollowing asks for confirmation first; following (isFollow "0") sends at once.
        if (!isFollow.equals("0")) {
            final TipDialogFragment fragment = TipDialogFragment.newInstance();
            fragment.setMsg("真的要对我取消关注吗？");
            fragment.setPositiveText("");
            fragment.setNegativeText("");
            fragment.setOnClickListener(new DialogButtonListener() {
                @Override
                public void onPositiveClick(DialogFragment dialogFragment) {
                    httpFollowArtists();
                }

                @Override
                public void onNegativeClick(DialogFragment dialogFragment) {

                }
            });
            fragment.show(getSupportFragmentManager(), "TipDialogFragment");
        } else {
            httpFollowArtists();
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(boolean isShow) {
        // true expands the header to wrap its content and tags it false; false shrinks it to the
        // fixed short height and tags it true. The view must already have layout params, which it
        // does once it is in the inflated layout.
        if (isShow) {
            ViewGroup.LayoutParams params = livePush_user_info_rl.getLayoutParams();
            params.height = (int) ScreenUtils.getDimen(R.dimen.d_livePush_singer_info_height_all);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            livePush_user_info_rl.setLayoutParams(params);
            livePush_user_info_rl.setTag(false);
        } else {
            ViewGroup.LayoutParams params = livePush_user_info_rl.getLayoutParams();
            params.height = (int) ScreenUtils.getDimen(R.dimen.d_livePush_singer_info_height);
            livePush_user_info_rl.setLayoutParams(params);
            livePush_user_info_rl.setTag(true);
        }
    }

    /**
     * 添加聊天内容到界面上
     */
    final void setRecyclerViewData(LivePushChatInfo liveRoomChatInfo) {
        // Appends to the full history and hands the whole list to the adapter. It needs
        // linearLayoutManager from initData; stack-from-end plus the smooth scroll keep the newest
        // row in view.
        livePsuhInfos.add(liveRoomChatInfo);
        livePushChatRecordAdapter.setData(livePsuhInfos);
        linearLayoutManager.setStackFromEnd(true);
        livePush_user_chatRecord.setLayoutManager(linearLayoutManager);
        livePush_user_chatRecord.smoothScrollToPosition(livePsuhInfos.size() - 1);
    }

    /**
     * Fills the header from cache.roomHome, which must be loaded first. The follow button appears
     * only for viewers, and an empty room title falls back to the welcome text saved in
     * preferences.
     */
    public void setSingerData() {
        livePush_user_info_rl.setVisibility(View.VISIBLE);
        Glide.with(BaseVideoLivePushActivity.this).load(livePushDataSingletonCache.roomHome.avatar)
                .bitmapTransform(new CircleTransform(BaseVideoLivePushActivity.this))
                .placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round).into(livePush_user_userAvatar);
        livePush_user_name.setText(livePushDataSingletonCache.nickname);
        if (livePushDataSingletonCache.role == 0)
            livePush_user_attention.setVisibility(View.VISIBLE);
        else
            livePush_user_attention.setVisibility(View.GONE);
        //直播间标题
        String roomName = livePushDataSingletonCache.roomTitle;
        if (TextUtils.isEmpty(roomName))
            roomName = (String) PrefsUtils.get(mContext, "priwelcome", "");
        livePush_room_title_tv.setText(roomName);
        //房间号
        livePush_room_number_tv.setText(String.format("", livePushDataSingletonCache.roomHome.showid));

        setViewerAndFollow(livePushDataSingletonCache.roomHome.liveviewer, livePushDataSingletonCache.roomHome.livefollow);
    }

    /**
     * Shared by the first header fill in setSingerData and the timed refresh in
     * httpTimingGetRoomHomeForSinger, so both format the counts the same way.
     */
    protected void setViewerAndFollow(String viewer, String follow) {
        livePush_user_number.setText(String.format("", viewer));
        livePush_fans_number_tv.setText(String.format("", follow));

    }
}
