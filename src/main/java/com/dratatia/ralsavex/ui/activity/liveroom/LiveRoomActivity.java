/*
 * Runs a live-stream viewing screen: it takes the room id from the intent or from the shared
 * LiveRoomDataCache, fetches the room details over HTTP, starts the LivePlayer stream into a
 * SurfaceView, and then starts ChatSocketService with the chat host, port and token from that
 * reply. Three fragments (chat, audience, more) sit in a tabbed ViewPager and call back through
 * LiveRoomActionListener and LiveRoomViewCallback to send chat, switch tabs, queue gift animations
 * and show headline marquees. A Handler receives player events as Messages and runs a heartbeat
 * that refreshes the flower balance every minute. The cache singleton carries room state between
 * the activity, the fragments and the service. Each exit path here calls release() before
 * finishing, which stops the player, the service, the pending callbacks and the receiver, and
 * clears that cache.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.FileUtils;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.NetworkUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePlayer;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.base.http.parser.StringParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.adapter.IndicatorPagerAdapter;
import com.ralsavex.adapter.PageChange;
import com.ralsavex.adapter.liveroom.LiveRoomAdapter;
import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.FlowerJsonEntity;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.entity.LiveRoomScrollListEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.TouchHitTester;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.model.animation.live.LiveEffectLauncher;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.ChatConstants;
import com.ralsavex.staticvariable.CguouguoEnum;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.CacheHelper;
import com.ralsavex.utils.DeviceInfoUtils;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.LiveShareHelper;
import com.ralsavex.widget.live.ChatEditText;
import com.ralsavex.widget.live.GiftAnimationCallback;
import com.google.gson.Gson;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomActionListener;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomAudienceFragment;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomChatRoomFragment;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomMoreFragment;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomViewCallback;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 直播
 */
public class LiveRoomActivity extends BaseFragmentActivity implements
		View.OnClickListener, GiftAnimationCallback,
		LiveRoomActionListener, LiveRoomViewCallback {
	/**
	 * Screen and sound modes that btnMenu hands to LiveHomeLogic so the popup rows show the
	 * current state.
	 */
	public CguouguoEnum.LiveRoomFullScreenFlag fullScreenEnum = CguouguoEnum.LiveRoomFullScreenFlag.NOFULLSCREEN;
	public CguouguoEnum.LiveRoomFlag giftEnum = CguouguoEnum.LiveRoomFlag.ABLE;
	public CguouguoEnum.LiveRoomFullSoundVideoFlag soundEnum = CguouguoEnum.LiveRoomFullSoundVideoFlag.VIDEO;
	/**
	 * Set once a marquee headline has been built. showRoomHeadlines(true) reshows the bar only
	 * while this is true, and a failed headline image download clears it.
	 */
	boolean isLiveRoomHeadlines = false;
	/**
	 * Room identity fields. They are copied from the cache for entry type 0, and otherwise filled
	 * from the room-home reply. A livestatus of "0" means the room is not live.
	 */
	String roomId = null;
	String showid = null;
	String nickname = null;
	String ownerid = null;
	String livestatus = null;
	/**
	 * Follow flag from the server. "0" shows 关注 and makes httpFollowArtists send type add; any
	 * other value sends un. It stays null until getRoomHome succeeds.
	 */
	String isFollow;
	/**
	 * Set after a room-home reply has started playback, so later replies do not restart the
	 * stream. release() clears it.
	 */
	boolean videoFlag = false;
	private PopupWindow popupMenu;
	private ObjectAnimator marqueeAnim;
	public long exitTime = 0;
	/**
	 * 0 means the caller already put the room data in the cache. Any other value means only the
	 * room id arrives in the intent and the rest comes from getRoomHome; the value 1 is logged as
	 * a push entry.
	 */
	int enterLiveRoomType = 0;
	/**
	 * Static, so it is loaded once from the application context and shared. initializeView gives
	 * it a linear interpolator.
	 */
	static final Animation loadingAnimation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.loading_rotate);
	/**
	 * FIFO queue of gift messages waiting to animate, with one playing at a time under isRunning.
	 * release() sets it to null, after which showAnimator and callbackPlay queue and start
	 * nothing.
	 */
	private ArrayList<ChatInfo> animationList = new ArrayList<ChatInfo>();
	/**
	 * True from the moment a queued gift is taken until callbackPlay frees the slot for the next
	 * entry.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Image list read only by playAnimationTest.
	 */
	private static final String[] array = new String[]{"http://upload.media.example/upload/2015-06-05/55716a80d532f.png", "http://upload.media.example/upload/2015-06-09/5576aa0a06c06.png", "http://upload.media.example/upload/2015-06-02/556d2912e4820.png", "http://upload.media.example/upload/2015-06-02/556d2b004a864.png", "http://upload.media.example/upload/2015-06-02/556d2b0933df3.png", "http://upload.media.example/upload/2015-05-31/556ad99915e0b.png", "http://upload.media.example/upload/2015-05-31/556ad99915e0b.png", "http://upload.media.example/upload/2015-05-31/556ad99915e0b.png",};
	/**
	 * Passed to ChatFaceHelper.showGiftAnimation so the animation can report back through this
	 * activity's GiftAnimationCallback methods.
	 */
	GiftAnimationCallback giftAnimationCallback = this;
	/**
	 * Mirrors the present_effect preference. When it is false, showAnimator queues nothing.
	 */
	private boolean isRun = true;
	private ImageView activity_liveRoom_guoguo_iv;
	LinearLayout chat_face_container;
	/**
	 * Shared room state. It is set in setContentView and nulled by release(); most methods here
	 * read it without a null check.
	 */
	LiveRoomDataCache liveRoomDataSingletonCache;
	/**
	 * Listens for the wxlogin broadcast. It is registered in initializeListener and unregistered
	 * in release().
	 */
	private RoomResultReceiver mLoginFroWXReceiver;
	private CggApi clientApi;
	private LiveRoomMoreFragment liveRoomMoreFragment;
	private LiveRoomAudienceFragment liveRoomAudienceFragment;
	LiveRoomChatRoomFragment liveRoomChatRoomFragment;
	/**
	 * Landscape title bar. onConfigurationChanged inflates it when the screen turns landscape and
	 * removes and nulls it on return to portrait, so it exists only in landscape.
	 */
	private View liveRoom_title_land;
	private TextView liveRoom_back_land;
	private PowerManager.WakeLock mWakeLock;
	private TabLayout liveRoom_tabLayout;
	SurfaceView liveRoom_surfaceview;
	ImageView liveRoom_loading_iv;
	private LinearLayout liveRoom_guobi_number_ll;
	TextView liveRoom_guobi_number_tv;
	private RelativeLayout liveRoom_ll;
	private ViewPager liveRoom_viewPager;
	private LinearLayout liveRoom_below_ll;
	private LinearLayout liveRoom_total_ll;
	RelativeLayout liveRoom_root;
	private TextView liveRoom_menu;
	private TextView liveRoom_menu_land;
	private LinearLayout liveRoom_marquee_ll;
	private RelativeLayout face_viewpager_rl;
	private TextView liveRoom_back;
	private RelativeLayout liveRoom_title;
	private ImageView liveRoom_guobi_number_iv;
	private TextView liveRoom_share;
	private TextView liveRoom_share_land;
	private RelativeLayout liveRoom_guobi_number_rl;
	TextView liveRoom_follow;
	TextView liveRoom_guibi_number;
	private RelativeLayout liveroom_msg_send_include;
	private ChatEditText liveroom_msg_et;
	TextView liveRoom_nick_name;
	private TextView liveRoom_nick_name_land;
	private TextView liveRoom_msg_send_tv;
	ImageView liveRoom_msg_image_face;
	private LinearLayout mDotsLayout;

	/**
	 * Emoji picker pager and its page-dot row, both filled by initChatFaceViewPager.
	 */
	private ViewPager mViewPager;
	private ArrayList<String> staticFacesList;

	/**
	 * Reads the entry type; the string extra "type" overrides it when present and must then parse
	 * as an integer. It then loads the room identity from the cache (type 0) or from the roomid
	 * extra, which is written back to the cache. Example: enterLiveRoomType 0 with type "2" gives
	 * entry type 2, so roomid comes from the extras. The null check keeps a repeated call from
	 * reloading state. The window also keeps the screen on.
	 */
	@Override
	protected void setContentView() {
		LogUtils.error("liveroom", " LiveRoomActivity setContentView");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liveroom);
		LogUtils.error("umeng", DeviceInfoUtils.getDeviceInfo(this.mContext));
		Intent intent = getIntent();
		enterLiveRoomType = intent.getIntExtra("enterLiveRoomType", 0);
		String type = intent.getStringExtra("type");
		if (!TextUtils.isEmpty(type)) {
			enterLiveRoomType = Integer.parseInt(type);
		}
		if (liveRoomDataSingletonCache == null) {
			liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
			if (enterLiveRoomType == 0) {
				roomId = liveRoomDataSingletonCache.roomId;
				nickname = liveRoomDataSingletonCache.nickname;
				ownerid = liveRoomDataSingletonCache.ownerId;
				showid = liveRoomDataSingletonCache.showId;
				livestatus = liveRoomDataSingletonCache.liveStatus;
			} else {
				// Only the room id is known here. Nickname, owner and show id stay null until
				// getRoomHome fills them.
				roomId = intent.getExtras().getString("roomid");
				if (enterLiveRoomType == 1) {
					LogUtils.error("liveroom", "push roomid " + roomId);
				}
				liveRoomDataSingletonCache.roomId = roomId;
			}
			// A fresh CacheHelper is bound to this activity's context for the fragments that read
			// the cache.
			liveRoomDataSingletonCache.cacheHelper = new CacheHelper(this.mContext);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Uses liveRoom_viewPager and liveRoom_tabLayout, so initializeView must have run first. Tabs
	 * are added in the order chat, audience, more, so index 0 is the chat tab; selectTab and the
	 * page listener rely on that order. It then fires the room, marquee and heartbeat requests and
	 * schedules the repeating heartbeat.
	 */
	@Override
	protected void initializeData() {
		// PrefsUtils.get returns an Object that is cast to Boolean. It defaults to true when the
		// key was never saved.
		isRun = (Boolean) PrefsUtils.get(this.mContext, "present_effect",
				Boolean.valueOf(true));
		final boolean isLogin = LoginSession.checkLogin(this.mContext);
		liveRoomDataSingletonCache.loggedIn = isLogin;

		ArrayList<Fragment> list = new ArrayList<>();
		liveRoomChatRoomFragment = LiveRoomChatRoomFragment.newInstance();
		liveRoomAudienceFragment = LiveRoomAudienceFragment.newInstance();
		liveRoomMoreFragment = LiveRoomMoreFragment.newInstance();

		list.add(liveRoomChatRoomFragment);
		list.add(liveRoomAudienceFragment);
		list.add(liveRoomMoreFragment);

		// The audience tab receives the room id and the more tab the owner id. For entry types
		// other than 0, ownerid is still null here because getRoomHome has not answered yet.
		Bundle args = new Bundle();
		args.putString("roomId", roomId);
		liveRoomAudienceFragment.setArguments(args);

		args = new Bundle();
		args.putString("ownerId", ownerid);
		liveRoomMoreFragment.setArguments(args);

		LiveRoomAdapter adapter = new LiveRoomAdapter(getSupportFragmentManager(), mContext, list);
		liveRoom_viewPager.setAdapter(adapter);
		liveRoom_tabLayout.setupWithViewPager(liveRoom_viewPager);
		liveRoom_tabLayout.setTabMode(TabLayout.MODE_FIXED);

		getRoomHome(0); //先从Http获取直播间信息,得到赋值直播间号码后,再连接webSocket,获取直播间信息
		getRoomScrollList();//获取走马灯
		httpGetHeartHeat();
		// The first repeat runs after 1 s. mRunnable then reposts itself every 60 s until
		// release() removes it.
		mHandler.postDelayed(mRunnable, 1000L);
	}

	/**
	 * Reposts itself on each run, so a single removeCallbacks(mRunnable) ends the loop.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			httpGetHeartHeat();
			mHandler.postDelayed(this, 60000L);
		}
	};

	/**
	 * Sets the player's buffer time and its maximum before starting the given stream URL. It
	 * depends on initNodemediaVideo having bound the player to the surface.
	 */
	final void videoPlay(String url) {
		LivePlayer.setBufferTime(100);
		LivePlayer.setMaxBufferTime(1000);
		LivePlayer.startPlay(url);
	}

	/**
	 * Binds the views, attaches the player to the SurfaceView and builds the emoji pager.
	 * initNodemediaVideo runs after liveRoom_surfaceview is bound because it hands that view to
	 * the player.
	 */
	@Override
	protected void initializeView() {
		liveRoom_root = (RelativeLayout) this.findViewById(R.id.liveRoom_root);

		liveRoom_title = (RelativeLayout) this.findViewById(R.id.liveRoom_title);
		liveRoom_back = (TextView) this.findViewById(R.id.liveRoom_back);
		liveRoom_nick_name = (TextView) this.findViewById(R.id.liveRoom_nick_name);
		liveRoom_share = (TextView) this.findViewById(R.id.liveRoom_share);
		liveRoom_menu = (TextView) this.findViewById(R.id.liveRoom_menu);
		liveRoom_guibi_number = (TextView) this.findViewById(R.id.liveRoom_guobi_number);

		FontLoader.applyFont(this.mContext, liveRoom_back, liveRoom_share, liveRoom_menu);

		liveRoom_total_ll = (LinearLayout) this.findViewById(R.id.liveRoom_total_ll);
		liveRoom_guobi_number_ll = (LinearLayout) this.findViewById(R.id.liveRoom_guobi_number_ll);
		liveRoom_guobi_number_iv = (ImageView) this.findViewById(R.id.liveRoom_guobi_number_iv);
		liveRoom_surfaceview = (SurfaceView) this.findViewById(R.id.liveRoom_surfaceview);
		liveRoom_loading_iv = (ImageView) this.findViewById(R.id.liveRoom_loading_iv);
		liveRoom_guobi_number_rl = (RelativeLayout) this.findViewById(R.id.liveRoom_guobi_number_rl);
		activity_liveRoom_guoguo_iv = (ImageView) this.findViewById(R.id.activity_liveRoom_guoguo_iv);
		liveRoom_guobi_number_tv = (TextView) this.findViewById(R.id.liveRoom_guobi_number_tv);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		initNodemediaVideo();

		liveRoom_below_ll = (LinearLayout) findViewById(R.id.liveRoom_below_ll);
		liveRoom_ll = (RelativeLayout) findViewById(R.id.liveRoom_ll);
		liveRoom_tabLayout = (TabLayout) findViewById(R.id.liveRoom_tabLayout);
		liveRoom_follow = (TextView) findViewById(R.id.liveRoom_follow);
		liveRoom_viewPager = (ViewPager) findViewById(R.id.liveRoom_viewPager);
		liveRoom_marquee_ll = (LinearLayout) this.findViewById(R.id.liveRoom_marquee_ll);

		// Placeholder background until video shows; release() puts it back.
		liveRoom_surfaceview.setBackgroundResource(R.drawable.liveroom_video_bg_no);

		liveroom_msg_send_include = (RelativeLayout) this.findViewById(R.id.liveroom_msg_send_include);
		liveroom_msg_et = (ChatEditText) this.findViewById(R.id.liveRoom_msg_et);
		liveRoom_msg_send_tv = (TextView) this.findViewById(R.id.liveRoom_msg_send_tv);
		liveRoom_msg_image_face = (ImageView) this.findViewById(R.id.liveRoom_msg_image_face);
		face_viewpager_rl = (RelativeLayout) this.findViewById(R.id.face_viewpager_rl);
		chat_face_container = (LinearLayout) findViewById(R.id.chat_face_container);
		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
		mViewPager.setOnPageChangeListener(new PageChange(mDotsLayout));
		staticFacesList = ChatConstants.faceList;
		initChatFaceViewPager();
	}

	/**
	 * 初始化表情之ViewPager
	 */

	private void initChatFaceViewPager() {
		// Creates one grid page for each page ChatFaceHelper counts in the face list. Each page
		// writes picked faces into liveroom_msg_et, and each page gets a 16×16 px dot in the
		// indicator row.
		int pageSize = ChatFaceHelper.getPageCount(staticFacesList);
		for (int i = 0; i < pageSize; i++) {
			views.add(ChatFaceHelper.createFaceGridView(this, mContext, i, staticFacesList,
					liveroom_msg_et));
			// 添加页卡视图
			mDotsLayout.addView(ChatFaceHelper.createDotImage(mContext, i),
					new ViewGroup.LayoutParams(16, 16));
		}

		IndicatorPagerAdapter mVpAdapter = new IndicatorPagerAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// Marks the dot for page 0 because the pager starts there. This expects the face list to
		// yield at least one page.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	/**
	 * Each player event is wrapped in a Message whose what is the event code and whose data holds
	 * the text under key "msg". It is then sent to mHandler, so LiveRoomHandler handles it on the
	 * handler's thread rather than the player's callback thread.
	 */
	private void initNodemediaVideo() {
		LivePlayer.init(this.mContext);
		LivePlayer.setDelegate(new LivePlayer.LivePlayerDelegate() {
			@Override
			public void onEventCallback(int event, String msg) {
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("msg", msg);
				message.setData(bundle);
				message.what = event;
				mHandler.sendMessage(message);
			}
		});
		LivePlayer.setUIVIew(liveRoom_surfaceview);
	}

	/**
	 * 点击播放动画 *
	 */
	private void playAnimation() {
		// Starts the head of the queue only when nothing is running. It removes the entry, sets
		// isRunning, and loads the gift image through Glide at 100×100. On success the helper
		// shows the animation with the gift count; on failure callbackPlay frees the slot and
		// tries the next entry. Example: queue [A(giftnum "5"), B] with isRunning false, so A
		// starts with count 5 and B waits for callbackPlay.
		if (!isRunning) {
			if (animationList.size() > 0) {
				final ChatInfo info = animationList.get(0);
				animationList.remove(0);
				isRunning = true;
				// giftnum must be numeric text. It is parsed before the load so the callbacks use
				// a fixed count.
				final int parseInt = Integer.parseInt(info.giftnum);
				SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(100, 100) {
					@Override
					public void onResourceReady(
							Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {

						ChatFaceHelper
								.showGiftAnimation(LiveRoomActivity.this.mContext, giftAnimationCallback,
										bitmap, liveRoom_root, parseInt, info);
					}

					@Override
					public void onLoadFailed(Exception e,
											 Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						callbackPlay();
					}
				};

				Glide.with(this.mContext).load(info.showimg).asBitmap().into(target);
			} else {
				// With an empty queue the flag simply stays cleared.
				isRunning = false;
			}
		}
	}

	/**
	 * Shows one gift animation with a fixed count of 1314, bypassing the queue and isRunning. The
	 * index is drawn from 0 to array.length - 2; for 8 entries that is 0 to 6.
	 */
	private void playAnimationTest() {
		final ChatInfo info = new ChatInfo();
		int num;
		Random mRandom = new Random();
		num = mRandom.nextInt(array.length - 1);
		info.showimg = array[num];
		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(100, 100) {

			@Override
			public void onResourceReady(
					Bitmap bitmap,
					GlideAnimation<? super Bitmap> glideAnimation) {
				ChatFaceHelper
						.showGiftAnimation(LiveRoomActivity.this.mContext, giftAnimationCallback,
								bitmap, liveRoom_root, 1314, info);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
			}
		};
		Glide.with(this.mContext).load(info.showimg).asBitmap().into(target);
	}

	/**
	 * Index 0 is the chat tab. getTabAt returns null when no tabs exist yet, and the check covers
	 * that case.
	 */
	private void selectTab() {
		TabLayout.Tab tabAt = liveRoom_tabLayout.getTabAt(0);
		if (tabAt != null) tabAt.select();
	}

	/**
	 * roomType decides what follows the reply. -1 only refreshes the screen and skips the chat
	 * service. 0 starts the service with type 0. 1 to 4 first stop the running service; on success
	 * they restart it with type 2, close the login popup and mark the cache logged in. Any other
	 * value also restarts it with type 2. The request posts rid=roomId and the raw reply is parsed
	 * with Gson.
	 */
	final void getRoomHome(final int roomType) {
		// These four types lead to a fresh connection (on success they mark the user logged in),
		// so the old socket service is stopped before asking again.
		if (roomType == 1 || roomType == 2 || roomType == 3 || roomType == 4) {
			ChatFaceHelper.stopChatService(this);
		}
		Map<String, String> commonParams = new HashMap<String, String>();

		commonParams.put("rid", roomId);
		String content = FormEncoder.encode(commonParams, "UTF-8");
		LogUtils.error("ralsavex", "content: " + content);
		Request request = new Request(UrlConstants.roomUrl, Request.RequestMethod.POST,
				Request.RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(request, mContext);
		request.setHandler(new RawStringParser() {
			@Override
			public void onFailure(AppException ex) {
				LogUtils.printException(ex);
			}

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					LiveRoomHome liveRoomHome;
					Gson gson = new Gson();
					try {
						// Malformed JSON is logged and the reply dropped, and nothing on screen
						// changes.
						liveRoomHome = gson.fromJson(result, LiveRoomHome.class);
					} catch (Exception e) {
						LogUtils.printException(e);
						return;
					}
					// Status "1" is success. Any other value shows the server's info text.
					if (liveRoomHome.status.equals("1")) {
						//赋值直播间资料
						if (enterLiveRoomType != 0) {
							// For entries without cached data, the cache is filled from this reply
							// and the local fields are then refreshed from the cache.
							liveRoomDataSingletonCache.ownerId = liveRoomHome.ownerid;
							liveRoomDataSingletonCache.showId = liveRoomHome.showid;
							liveRoomDataSingletonCache.nickname = liveRoomHome.nickname;
							liveRoomDataSingletonCache.liveStatus = liveRoomHome.livestatus;
							LiveHomeLogic.recordRoomView(mContext, liveRoomHome.id);
							// buildChatKey reads the cache, so it must follow the owner, show and
							// nickname assignments above.
							liveRoomDataSingletonCache.chatKey = LiveHomeLogic.buildChatKey(liveRoomDataSingletonCache);
							nickname = liveRoomDataSingletonCache.nickname;
							ownerid = liveRoomDataSingletonCache.ownerId;
							showid = liveRoomDataSingletonCache.showId;
							livestatus = liveRoomDataSingletonCache.liveStatus;
							liveRoom_nick_name.setText(nickname);
							// The chat tab may have listed its targets before this answer named the anchor.
							if (liveRoomDataSingletonCache.chatPersons != null) {
								// Slot 1 is rewritten to point at the owner, so the list must hold
								// at least two entries.
								liveRoomDataSingletonCache.chatPersons.get(1).personID = ownerid;
								liveRoomDataSingletonCache.chatPersons.get(1).name = nickname;
							}
						}
						// A livestatus of "0" shows a not-live toast and starts no playback.
						// Integer.valueOf needs numeric text here.
						if (Integer.valueOf(liveRoomHome.livestatus).intValue() == 0) {
							ToastUtils.show(mContext, R.string.s_liveRoom_liveStatus_no);
						} else {
							if (!NetworkUtils.isWifiConnected(mContext)) {
								ToastUtils.showText("您在移动网络中观看直播，请注意流量或者切换到WIFI情况下观看！");
							}
							LogUtils.error("liveroom", "rtmp " + liveRoomHome.liveurl.rtmp_up + " roomid " + liveRoomHome.id);

							// Plays only if the stored status was "0" or nothing has played yet.
							// Example: first reply with livestatus "1" and videoFlag false, so it
							// plays; a later reply (such as after a follow change) finds videoFlag
							// true and status "1", so the stream is left alone.
							if (livestatus.equals("0")
									|| !videoFlag) {
								videoPlay(liveRoomHome.liveurl.rtmp_up);
								videoFlag = true;
							}
							// Marks the local status live, so the first clause of the restart
							// check fails on later replies.
							livestatus = "1";
						}
						//赋值粉丝鲜花数量
						if (!TextUtils.isEmpty(liveRoomHome.liveflower)) {
							liveRoom_guibi_number.setText(liveRoomHome.liveflower);
						}
						//判断是否关注
						isFollow = liveRoomHome.isfollow;
						// Example: isfollow "0" and livefollow "12" give the button text 关注, a
						// line break, then 12.
						String text = isFollow.equals("0") ? "关注" : "已关注";
						liveRoom_follow.setText(String.format("%s\n%s", text, liveRoomHome.livefollow));

						// Any type except -1 caches the reply as the room detail and (re)starts
						// ChatSocketService with the chat host, port and token from it plus the
						// room number.
						if (roomType != -1) {
							liveRoomDataSingletonCache.roomDetail = liveRoomHome;
							String id = liveRoomDataSingletonCache.roomDetail.chat.ip;
							String port = liveRoomDataSingletonCache.roomDetail.chat.port;
							String token = liveRoomDataSingletonCache.roomDetail.chat.token;
							Intent newIntent = new Intent(LiveRoomActivity.this, ChatSocketService.class);
							// The service gets type 0 on the first connection and 2 on every later
							// one.
							if (roomType == 0) {
								newIntent.putExtra("type", 0);
							} else {
								newIntent.putExtra("type", 2);
								if (roomType == 1 || roomType == 2 || roomType == 3 || roomType == 4) {
									liveRoomChatRoomFragment.dismissLoginPopupWindow();
									liveRoomDataSingletonCache.loggedIn = true;
								}
								// Later connections also refresh the flower balance at once rather
								// than waiting for the next minute tick.
								httpGetHeartHeat();
							}
							newIntent.putExtra("id", id);
							newIntent.putExtra("port", port);
							newIntent.putExtra("token", token);
							newIntent.putExtra("roomNumber", roomId);
							startService(newIntent);
							if (liveRoomDataSingletonCache.loggedIn) {
								LiveHomeLogic.loadUserInfo(mContext, toString());
							}
						}
					} else {
						ToastUtils.showText(liveRoomHome.info);
					}
				}
			}
		});
		request.body = content;
		request.retries = 0;
		// Every Request built in this activity carries this activity's toString() as its tag and
		// is sent with no retries.
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * Posts an empty form for recent scroll entries. Walking them in order, it downloads the image
	 * for the first entry that has a sender, a receiver and a gift of type 1, then stops; entries
	 * that fail any check are skipped. Example: gift types [2, 1, 1] means only the second entry
	 * is used. result.list must be non-null.
	 */
	private void getRoomScrollList() {
		Map<String, String> commonParams = new HashMap<String, String>();

		String content = FormEncoder.encode(commonParams, "UTF-8");
		LogUtils.error("ralsavex", "content: " + content + " " + mContext.getResources().getDisplayMetrics().density);
		Request request = new Request(UrlConstants.roomScrollListUrl, Request.RequestMethod.POST,
				Request.RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(request, mContext);
		request.setHandler(new GsonParser<LiveRoomScrollListEntity>() {
			@Override
			public void onFailure(AppException ex) {
				LogUtils.printException(ex);
			}

			@Override
			public void onSuccess(LiveRoomScrollListEntity result) {
				if (result != null) {
					int size = result.list.size();
					for (int i = 0; i < size; i++) {
						com.ralsavex.entity.LiveRoomScrollListEntity.List listData = result.list
								.get(i);
						if (listData != null) {
							LiveRoomScrollListEntity.Fuser fuser = result.list
									.get(i).fuser;
							LiveRoomScrollListEntity.Tuser tuser = result.list
									.get(i).tuser;
							LiveRoomScrollListEntity.Gift gift = result.list
									.get(i).gift;
							if (fuser != null
									&& tuser != null
									&& gift != null
									&& gift.type != null
									&& Integer.valueOf(gift.type).intValue() == 1) {
								getRoomScrollListForImage(listData);
								break;
							}
						}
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
	 * Downloads the gift image to ralsavex/gift/gift.jpg on external storage, then builds the
	 * headline span from the entry and that file. The ChatInfo overload writes to the same path,
	 * so whichever download comes last owns the image.
	 */
	private void getRoomScrollListForImage(
			final com.ralsavex.entity.LiveRoomScrollListEntity.List list) {
		Map<String, String> commonParams = new HashMap<String, String>();

		String content = FormEncoder.encode(commonParams, "UTF-8");
		Request request = new Request(list.gift.showimg, Request.RequestMethod.GET,
				Request.RequestTool.URLCONNECTION);
		LogUtils.error("liveroom", "filename url " + list.gift.showimg);
		String filepath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "ralsavex"
				+ File.separator
				+ "gift";
		FileUtils.createDir(filepath);
		final String path = filepath + File.separator + "gift.jpg";
		// The old file is removed before the download, so a failed download leaves no stale image
		// behind. onFailure also clears isLiveRoomHeadlines.
		FileUtils.deleteFile(path);
		FormEncoder.addCommonHeaders(request, mContext);
		request.setHandler(new StringParser() {
			@Override
			public void onFailure(AppException ex) {
				isLiveRoomHeadlines = false;
				LogUtils.printException(ex);
			}

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					SpannableStringBuilder span = ChatFaceHelper.buildGiftSpan(
							mContext, list, path);
					setRoomHeadline(span);
				}
			}
		}.setOutputPath(path));
		request.body = content;
		request.retries = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * Same download-then-marquee flow for a headline pushed through chat. It returns early when
	 * the message has no headline image.
	 */
	public void getRoomScrollListForImage(final ChatInfo info) {

		if (info.roomTouTiao13 == null || info.roomTouTiao13.showimg == null)
			return;
		Map<String, String> commonParams = new HashMap<String, String>();

		String content = FormEncoder.encode(commonParams, "UTF-8");
		Request request = new Request(info.roomTouTiao13.showimg,
				Request.RequestMethod.GET, Request.RequestTool.URLCONNECTION);
		LogUtils.error("liveroom", "filename url " + info.roomTouTiao13.showimg);
		String filepath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "ralsavex"
				+ File.separator
				+ "gift";
		FileUtils.createDir(filepath);
		final String path = filepath + File.separator + "gift.jpg";
		FileUtils.deleteFile(path);
		FormEncoder.addCommonHeaders(request, mContext);
		request.setHandler(new StringParser() {
			@Override
			public void onFailure(AppException ex) {
				isLiveRoomHeadlines = false;
				LogUtils.printException(ex);
			}

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					SpannableStringBuilder span = ChatFaceHelper
							.buildTouTiaoSpan(mContext, info, path);
					setRoomHeadline(span);
				}
			}
		}.setOutputPath(path));
		request.body = content;
		request.retries = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 跑马灯
	 */
	final void setRoomHeadline(SpannableStringBuilder span) {
		// An empty span changes nothing and leaves any current marquee running. Otherwise the old
		// animator is cancelled and the bar is rebuilt with a single white, centred, 10 sp line.
		// translationX loops through 0, 0, -screenWidth, 0, 0 over 25 s forever, and the five
		// values split that time into four 6.25 s legs. Example: with a width of 1080 px the text
		// holds, reaches -1080 at 12.5 s, slides back by 18.75 s, then holds.
		if (!TextUtils.isEmpty(span)) {
			if (marqueeAnim != null) {
				marqueeAnim.cancel();
			}
			liveRoom_marquee_ll.removeAllViews();
			TextView marquee = new TextView(this.mContext);
			liveRoom_marquee_ll.addView(marquee);
			marquee.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			marquee.setText(span);
			marquee.setTextSize(10.0f);
			marquee.setSingleLine(true);
			marquee.setTextColor(Color.WHITE);
			marquee.setGravity(Gravity.CENTER);
			liveRoom_marquee_ll.setVisibility(View.VISIBLE);
			float screenWidth = ScreenUtils.getScreenWidth();
			float translationX = marquee.getTranslationX();
			ObjectAnimator mAnim = ObjectAnimator.ofFloat(marquee, "translationX", translationX, translationX, -screenWidth, translationX, translationX);
			mAnim.setDuration(25000);//动画时间
			mAnim.setInterpolator(new LinearInterpolator());//线性
			mAnim.setRepeatCount(ValueAnimator.INFINITE);//循环
			mAnim.start();// 开始动画
			// Kept so the next call and release() can cancel this loop.
			marqueeAnim = mAnim;
			isLiveRoomHeadlines = true;
		}
	}

	/**
	 * Wires click handling, the page listener that shows and hides the input bar, the touch hooks
	 * for the input and emoji panel, and the wxlogin receiver that release() unregisters.
	 */
	@Override
	protected void initializeListener() {
		liveRoom_root.setOnClickListener(this);
		liveRoom_back.setOnClickListener(this);
		liveRoom_menu.setOnClickListener(this);
		liveRoom_share.setOnClickListener(this);
		liveRoom_follow.setOnClickListener(this);
		liveRoom_guobi_number_rl.setOnClickListener(this);
		liveRoom_surfaceview.setOnClickListener(this);

		// For entry types other than 0 this is still null; getRoomHome sets the label again when
		// its reply arrives.
		liveRoom_nick_name.setText(nickname);

		liveRoom_msg_send_tv.setOnClickListener(this);
		liveRoom_viewPager.addOnPageChangeListener(listener);
		liveroom_msg_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				ChatFaceHelper.hideLayout(chat_face_container);
				// Returning false lets the edit text still take focus and open the keyboard.
				return false;
			}
		});
		liveRoom_msg_image_face.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				KeyboardUtils.hideSoftInput(LiveRoomActivity.this);
				// Toggles the emoji panel 200 ms after the keyboard hide request instead of at the
				// same moment.
				liveRoom_msg_image_face.postDelayed(new Runnable() {
					@Override
					public void run() {
						ChatFaceHelper.toggleLayoutVisibility(chat_face_container);
					}
				}, 200);
				return false;
			}
		});

		mLoginFroWXReceiver = new RoomResultReceiver(this);
		IntentFilter filterg = new IntentFilter();
		filterg.addAction("com.dratatia.ralsavex.action.wxlogin");
		registerReceiver(mLoginFroWXReceiver, filterg);
	}

	/**
	 * On each ACTION_DOWN for which TouchHitTester.isTouchInside returns true for the message bar,
	 * the emoji panel and keyboard are hidden. The event is then dispatched as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			RelativeLayout mTouchView = liveroom_msg_send_include;
			if (TouchHitTester.getInstance().isTouchInside(mTouchView, event)) {
				ChatFaceHelper.hideLayout(chat_face_container);
				KeyboardUtils.hideSoftInput(this);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Builds a 100 dp wide popup that is focusable and closes on outside touch, using an empty
	 * drawable as its background. It opens 40 dp below the anchor's top-left corner, and 70 dp
	 * further left in landscape. Example at density 2 with the anchor at (900, 50): the popup
	 * opens at (900, 130) in portrait and at (760, 130) in landscape. The rows show the current
	 * mode and follow state, and each listener receives popupMenu. The field lets
	 * onConfigurationChanged dismiss it.
	 */
	public void btnMenu(View view) {
		View contentViewMenu = LayoutInflater.from(this).inflate(R.layout.liveroom_menu, null);
        final boolean isFullScreen = ScreenUtils.isLandscape(mContext);

		popupMenu = new PopupWindow(contentViewMenu, ScreenUtils.dip2px(
				this.mContext, 100.0f), WindowManager.LayoutParams.WRAP_CONTENT);
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.setBackgroundDrawable(new BitmapDrawable());

		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		popupMenu.setAnimationStyle(R.style.popwin_anim_alert);

		if (isFullScreen) {
			popupMenu.showAtLocation(view, Gravity.NO_GRAVITY, pos[0] - ScreenUtils.dip2px(
					this.mContext, 70.0f), pos[1] + ScreenUtils.dip2px(
					this.mContext, 40.0f));
		} else {
			popupMenu.showAtLocation(view, Gravity.NO_GRAVITY, pos[0], pos[1] + ScreenUtils.dip2px(
					this.mContext, 40.0f));
		}

		LiveHomeLogic.updateFullScreenMenu(fullScreenEnum,
				contentViewMenu);
		LiveHomeLogic.updateSoundMenu(soundEnum,
				contentViewMenu);
		LiveHomeLogic.updateFollowMenu(isFollow,
				contentViewMenu);
		RelativeLayout liveRoom_menu_fullScreen_rl = (RelativeLayout) contentViewMenu
				.findViewById(R.id.liveRoom_menu_fullScreen_rl);
		liveRoom_menu_fullScreen_rl.setOnClickListener(new FullScreenClickListener(
				this, popupMenu));

		RelativeLayout liveRoom_menu_sound_rl = (RelativeLayout) contentViewMenu
				.findViewById(R.id.liveRoom_menu_sound_rl);
		liveRoom_menu_sound_rl.setOnClickListener(new SoundToggleListener(this,
				popupMenu));

		RelativeLayout liveRoom_menu_like_rl = (RelativeLayout) contentViewMenu
				.findViewById(R.id.liveRoom_menu_like_rl);
		liveRoom_menu_like_rl.setOnClickListener(new FollowClickListener(this,
				popupMenu));

		RelativeLayout liveRoom_menu_bug_rl = (RelativeLayout) contentViewMenu
				.findViewById(R.id.liveRoom_menu_bug_rl);
		liveRoom_menu_bug_rl.setOnClickListener(new ReportClickListener(this,
				popupMenu));
	}

	/**
	 * Both back buttons release everything before finishing. The _land ids belong to the title bar
	 * that onConfigurationChanged adds in landscape.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.liveRoom_root:
				ChatFaceHelper.hideLayout(chat_face_container);
				KeyboardUtils.hideSoftInput(this);
				break;
			case R.id.liveRoom_back: {
				release();
				ActivityLauncher.finish(LiveRoomActivity.this,
						true);
			}
			break;
			case R.id.liveRoom_back_land:
				release();
				ActivityLauncher
						.finish(LiveRoomActivity.this, true);
				break;
			case R.id.liveRoom_share:
				new LiveShareHelper(this, this.mContext, liveRoomDataSingletonCache).showShareDialog();
				break;
			case R.id.liveRoom_share_land:
				new LiveShareHelper(this, this.mContext, liveRoomDataSingletonCache).showShareDialog();
				break;
			case R.id.liveRoom_menu:
				btnMenu(v);
				break;
			case R.id.liveRoom_menu_land:
				btnMenu(v);
				break;
			// In landscape a tap on the video shows or hides the overlay title bar. In portrait
			// nothing happens, so liveRoom_title_land is only touched while it exists.
			case R.id.liveRoom_surfaceview:
				boolean isFullScreen = ScreenUtils.isLandscape(mContext);
				if (isFullScreen) {
					if (liveRoom_title_land.getVisibility() == View.VISIBLE) {
						liveRoom_title_land.setVisibility(View.GONE);
					} else {
						liveRoom_title_land.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.liveRoom_guobi_number_rl:// 送鲜花
				liveRoomChatRoomFragment.sendGuobi();
				break;
			case R.id.liveRoom_follow://关注
				// A known user status allows the follow request. Otherwise the chat fragment opens
				// its login popup anchored to this button.
				if (liveRoomDataSingletonCache.userStatus != null) {
					httpFollowArtists();
				} else {
					liveRoomChatRoomFragment.openPopupWindowByLogin(v);
				}
				break;

			case R.id.liveRoom_msg_et:
				ChatFaceHelper.hideLayout(chat_face_container);
				break;
			case R.id.liveRoom_msg_send_tv:
				// The text is cleared only when the chat fragment accepts it, so a rejected
				// message stays in the box.
				chatContent = liveroom_msg_et.getText().toString();
				boolean sendMsg = liveRoomChatRoomFragment.sendMsg(chatContent,
						v);
				if (sendMsg) {
					liveroom_msg_et.setText("");
					chatContent = null;
				}
				KeyboardUtils.hideSoftInput(this);
				ChatFaceHelper.hideLayout(chat_face_container);
				break;
			case R.id.liveRoom_msg_image_face: //显示表情
				KeyboardUtils.hideSoftInput(this);
				ChatFaceHelper.toggleLayoutVisibility(chat_face_container);
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reopens the tab stored by onSaveInstanceState; getInt yields 0, the chat tab, when the
		// key is absent.
		int pos = savedInstanceState.getInt("liveroom_flag");
		liveRoom_viewPager.setCurrentItem(pos);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("liveroom_flag",
				liveRoom_tabLayout.getSelectedTabPosition());
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open emoji panel. A later press releases everything and
		// finishes.
		if (chat_face_container.getVisibility() == View.VISIBLE) {
			chat_face_container.setVisibility(View.GONE);
		} else {
			release();
			ActivityLauncher.finish(LiveRoomActivity.this,
					true);
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String userName;
		String password;
		// Request code 102 returns a username and password that are used to log in through the
		// chat fragment. Every other code is passed to the Tencent SDK with the fragment's
		// listener.
		if (requestCode != 102) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					liveRoomChatRoomFragment.iUiListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 102:
				if (resultCode == RESULT_OK) {
					userName = data.getStringExtra("username");
					password = data.getStringExtra("password");
					liveRoomChatRoomFragment.userLogin(userName, password);
				}
		}
	}

	/**
	 * 释放播放器、动画、缓存和广播接收者
	 */
	private void release() {
		// Tears down the marquee, gift queue, page listener, player, cache, chat service,
		// heartbeat, queued handler messages and receiver.
		int childCount = liveRoom_marquee_ll.getChildCount();
		for (int i = 0; i < childCount; i++) {
			liveRoom_marquee_ll.getChildAt(i).clearAnimation();
		}
		if (marqueeAnim != null) {
			marqueeAnim.cancel();
			marqueeAnim = null;
		}
		if (animationList != null) {
			this.animationList.clear();
		}
		// With the list null, showAnimator and callbackPlay stop touching the queue for late gift
		// callbacks.
		animationList = null;
		liveRoom_viewPager.removeOnPageChangeListener(listener);
		videoFlag = false;
		try {
			// A failure while stopping the player is logged so the rest of the cleanup still runs.
			LivePlayer.stopPlay();
		} catch (Exception e) {
			LogUtils.printException(e);
		}
		liveRoom_surfaceview
				.setBackgroundResource(R.drawable.liveroom_video_bg_no);
		if (liveRoomDataSingletonCache != null) {
			liveRoomDataSingletonCache.clear();
			liveRoomDataSingletonCache = null;
		}
		ChatFaceHelper.stopChatService(this);
		mHandler.removeCallbacks(mRunnable);
		// Also drops queued player-event messages, not only the heartbeat runnable.
		mHandler.removeCallbacksAndMessages(null);
		if (mLoginFroWXReceiver != null) {
			try {
				// unregisterReceiver throws when the receiver is not registered. The catch keeps a
				// repeated release from crashing.
				unregisterReceiver(mLoginFroWXReceiver);
			} catch (Exception e) {
				LogUtils.printException(e);
			}
		}
		LogUtils.error("liveroom", " LiveRoomActivity release 释放");
	}

	/**
	 * Receives player events (what holds the event code) and runs the heartbeat runnable.
	 * onDestroy nulls it.
	 */
	Handler mHandler = new LiveRoomHandler(this);

	/**
	 * Shows the input bar while the chat page at position 0 fills most of the screen, and hides it
	 * on other pages. Example while dragging from page 0 to 1: at an offset of 0.3 the bar still
	 * shows, from 0.5 to 1 nothing changes, and once settled at position 1 with offset 0 the bar
	 * hides.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
			if (position == 0) {
				if (positionOffset < 0.5) {
					showEditText();
				}
			} else {
				if (positionOffset < 0.5) {
					goneEditText();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * 消息内容
	 */
	private String chatContent = "";
	/**
	 * Emoji grid pages handed to the face pager adapter by initChatFaceViewPager.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	/**
	 * 跳转Fragment
	 */
	@Override
	public void privateChat(int position) {
		// Switches to the chat tab, then passes the chosen person to the chat fragment with false;
		// publicChat passes true.
		selectTab();
		liveRoomChatRoomFragment.setChatPerson(position, false);
	}

	@Override
	public void publicChat(int position) {
		selectTab();
		liveRoomChatRoomFragment.setChatPerson(position, true);
	}

	@Override
	public void setGuoGuoNumber(String guoGuoNumber) {
		// Shows the given count at once; the heartbeat reply then overwrites it with the server's
		// flower_left.
		httpGetHeartHeat();
		liveRoom_guobi_number_tv.setText(guoGuoNumber);
	}

	/**
	 * Runs only when the cache holds a user status or a login. It posts an empty form, and when
	 * the reply includes flower_left the value goes to the chat fragment and the balance label. It
	 * is called at start, once a minute, after later connections and from setGuoGuoNumber.
	 */
	final void httpGetHeartHeat() {
		if (liveRoomDataSingletonCache.userStatus != null
				|| liveRoomDataSingletonCache.loggedIn) {
			Map<String, String> commonParams = new HashMap<String, String>();

			String content = FormEncoder.encode(commonParams, "UTF-8");
			Request request = new Request(UrlConstants.heartbeatUrl,
					Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
			FormEncoder.addCommonHeaders(request, mContext);
			request.setHandler(new GsonParser<FlowerJsonEntity>() {
				@Override
				public void onFailure(AppException ex) {
					LogUtils.printException(ex);
				}

				@Override
				public void onSuccess(FlowerJsonEntity result) {
					if (result != null && result.flower != null) {
						if (result.flower.flower_left != null) {
							liveRoomChatRoomFragment
									.setGuoGuoNumber(String
											.valueOf(result.flower.flower_left));
							liveRoom_guobi_number_tv.setText(String
									.valueOf(result.flower.flower_left));
							LogUtils.error("liveroom", "heartbeat " + result.flower.flower_left);
						}
					}
				}
			});
			request.body = content;
			request.retries = 0;
			request.setTag(this.toString());
			RequestManager.getInstance().enqueue(request);
		}
	}

	@Override
	public void connectVideo(final ChatInfo info) {
		// Starts playback only when a chat message reports livestatus "1" with a non-empty
		// update_down_url. The stream played is info.livename.
		if ("1".equals(info.livestatus)) {
			if (!TextUtils.isEmpty(info.update_down_url)) {
				videoPlay(info.livename);
			}
		}
	}

	/**
	 * Sends uid=roomId with type add when isFollow is "0" and un otherwise. The call runs on the
	 * io scheduler and the result arrives on the main thread. On status "1" it re-reads the room
	 * with type -1, which refreshes the follow text without caching the reply or touching the chat
	 * service.
	 */
	final void httpFollowArtists() {
		clientApi = ApiHelper.createApi(CggApi.class, this.mContext);
		Map<String, String> commonParams = ApiHelper
				.getBaseParams(this.mContext);
		commonParams.put("uid", roomId);
		commonParams.put("type", isFollow.equals("0") ? "add" : "un");
		clientApi.updateFollowStatus(commonParams)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RalsavexBaseEntity>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						ToastUtils.showText(
								 "网络不给力");
					}

					@Override
					public void onNext(RalsavexBaseEntity data) {
						if ("1".equals(data.status)) {
							getRoomHome(-1);
						} else {
							ToastUtils.showText(data.info);
						}
					}
				});
	}

	/**
	 * Runs when a gift image fails to load here and through GiftAnimationCallback. It frees the
	 * slot, and in portrait, before release, starts the next queued gift; in landscape the queue
	 * is left waiting.
	 */
	@Override
	public void callbackPlay() {
		isRunning = false;
		if (!ScreenUtils.isLandscape(this.mContext)) {
			if (animationList != null) {
				playAnimation();
			}
		}
	}

	@Override
	public void showAnimator(final ChatInfo info) {
		// Gifts are queued only in portrait, with effects on and before release. Gifts arriving in
		// landscape are dropped, not deferred.
		if (!ScreenUtils.isLandscape(this.mContext) && isRun && animationList != null) {
			animationList.add(info);
			playAnimation();
		}
	}

	@Override
	public void goneInputAndFace() {
		KeyboardUtils.hideSoftInput(this);
		ChatFaceHelper.hideLayout(chat_face_container);
	}

	@Override
	public void showEditText() {
		// Shows the input bar and the emoji area, and lifts the content by 40 dp so the bar does
		// not cover it. goneEditText undoes both.
		liveroom_msg_send_include.setVisibility(View.VISIBLE);
		face_viewpager_rl.setVisibility(View.VISIBLE);
		liveroom_msg_send_include.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
		layoutParams.bottomMargin = ScreenUtils.dp2px(40f);
		liveRoom_total_ll.setLayoutParams(layoutParams);
	}

	@Override
	public void goneEditText() {
		face_viewpager_rl.setVisibility(View.GONE);
		liveroom_msg_send_include.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
		layoutParams.bottomMargin = 0;
		liveRoom_total_ll.setLayoutParams(layoutParams);

	}

	@Override
	public void showRoomHeadlines(ChatInfo chat) {
		getRoomScrollListForImage(chat);
	}

	@Override
	public void showRoomHeadlines(boolean b) {
		// true brings the bar back only if a headline was built earlier. false always hides it.
		if (b) {
			if (isLiveRoomHeadlines) {
				liveRoom_marquee_ll.setVisibility(View.VISIBLE);
			}
		} else {
			liveRoom_marquee_ll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.error("liveroom", " LiveRoomActivity onStop 不可见");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation is handled in place, and any open menu popup is closed first. Landscape turns
		// on full screen, hides the portrait title and lower area, shows the flower button, and
		// adds a newly inflated hidden title bar whose buttons use the _land ids. Portrait
		// reverses this and removes that bar.
		super.onConfigurationChanged(newConfig);
		LogUtils.error("liveroom", " LiveRoomActivity onConfigurationChanged");
		boolean isFullScreen = ScreenUtils.isLandscape(mContext);

		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}

		if (isFullScreen) {
			// 全屏显示设置
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			liveRoom_title.setVisibility(View.GONE);
			liveRoom_below_ll.setVisibility(View.GONE);
			face_viewpager_rl.setVisibility(View.GONE);
			liveRoom_guobi_number_rl.setVisibility(View.VISIBLE);
			if (liveRoomDataSingletonCache.loggedIn && liveRoomDataSingletonCache.userStatus != null) {
				String charSequence = liveRoom_guobi_number_tv.getText().toString();
				if (!TextUtils.isEmpty(charSequence)) {
					// The balance text must be an integer. For example "0" keeps it hidden and
					// "25" shows it, and only for a logged-in user with a known status.
					if (Integer.parseInt(charSequence) > 0) {
						liveRoom_guobi_number_tv.setVisibility(View.VISIBLE);
					}
				}
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
			layoutParams.bottomMargin = 0;
			liveRoom_total_ll.setLayoutParams(layoutParams);

			FrameLayout.LayoutParams guoguoLayoutParams = (FrameLayout
					.LayoutParams) liveRoom_guobi_number_ll.getLayoutParams();
			guoguoLayoutParams.bottomMargin = ScreenUtils.dp2px(10f);
			liveRoom_guobi_number_ll.setLayoutParams(guoguoLayoutParams);

			//本地生成的布局
			liveRoom_title_land = LayoutInflater.from(this).inflate(R.layout.liveroom_title_include,
					liveRoom_root, false);
			liveRoom_back_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_back_land);
			liveRoom_nick_name_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_nick_name_land);
			liveRoom_share_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_share_land);
			liveRoom_menu_land = (TextView) liveRoom_title_land.findViewById(R.id.liveRoom_menu_land);

			FontLoader.applyFont(mContext, liveRoom_back_land, liveRoom_share_land, liveRoom_menu_land);

			liveRoom_nick_name_land.setText(nickname);
			liveRoom_back_land.setOnClickListener(this);
			liveRoom_share_land.setOnClickListener(this);
			liveRoom_menu_land.setOnClickListener(this);

			// Starts hidden; a tap on the video toggles it.
			liveRoom_title_land.setVisibility(View.GONE);
			liveRoom_root.addView(liveRoom_title_land);
		} else {
			// 取消全屏设置
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			liveRoom_title.setVisibility(View.VISIBLE);
			liveRoom_below_ll.setVisibility(View.VISIBLE);
			face_viewpager_rl.setVisibility(View.VISIBLE);

			liveRoom_guobi_number_rl.setVisibility(View.GONE);
			liveRoom_guobi_number_tv.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveRoom_total_ll.getLayoutParams();
			layoutParams.bottomMargin = ScreenUtils.dp2px(40f);
			liveRoom_total_ll.setLayoutParams(layoutParams);

			FrameLayout.LayoutParams guoguoLayoutParams = (FrameLayout
					.LayoutParams) liveRoom_guobi_number_ll.getLayoutParams();
			guoguoLayoutParams.bottomMargin = ScreenUtils.dp2px(10f);
			liveRoom_guobi_number_ll.setLayoutParams(guoguoLayoutParams);

			liveRoom_root.removeView(liveRoom_title_land);
			liveRoom_title_land = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages and nulls the handler. Clearing the player delegate stops player
		// events from reaching this activity.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		LivePlayer.setDelegate(null);
		super.onDestroy();
		LogUtils.error("liveroom", " LiveRoomActivity onDestroy 退出");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.error("liveroom", " LiveRoomActivity onStart");
	}

	@Override
	public void connectLiveRoomSocket(final int roomType) {
		// Fragments call this to reconnect with a room type; getRoomHome decides what each type
		// does.
		getRoomHome(roomType);
	}

	@Override
	public void setTabFroSendGift(int giftType) {
		// giftType is not used; this only switches to the chat tab.
		selectTab();
	}

	@Override
	public void showGuoGuoAnimator(ImageView guoGuoImage) {
		// Flies a 30 dp gift icon into the balance area. The start point is
		// activity_liveRoom_guoguo_iv in landscape and the image passed in otherwise, both read in
		// window coordinates.
		int[] location = new int[2];
		if (ScreenUtils.isLandscape(mContext)) {
			activity_liveRoom_guoguo_iv.getLocationInWindow(location);
		} else {
			guoGuoImage.getLocationInWindow(location);
		}
		ImageView guobiImage = new ImageView(mContext);
		guobiImage
				.setImageResource(R.drawable.liveroom_chat_zui_gift);
		guobiImage.setMaxHeight(20);
		guobiImage.setMaxWidth(20);
		int imageSize = ScreenUtils.dp2px(30.0f);
		guobiImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
		LiveEffectLauncher.getInstance().flyToTarget(this,
				liveRoom_guobi_number_ll, guobiImage, location);
	}

	@Override
	public void sendGiftCallBack(int parseInt) {
		// Switches to the chat tab, then sends the gift through the chat fragment with a null
		// first argument and the given count.
		selectTab();
		liveRoomChatRoomFragment.sendGift(null, parseInt);
	}
}
