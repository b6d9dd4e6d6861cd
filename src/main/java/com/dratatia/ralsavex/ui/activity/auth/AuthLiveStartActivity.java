/*
 * Runs the pre-broadcast setup screen: a camera preview, a title field, camera/flash toggles and
 * share buttons, plus a server check of whether the user may go live. Each onStart restarts the
 * preview, rebuilds the two review dialogs and sends a status request whose reply sets
 * `authorized` and may show one of those dialogs. Tapping start checks the title and that flag,
 * then asks the server to save the room title. On success it stops the preview and hands over to
 * VideoLivePushAuthActivity. Camera, flash and user-type choices are written to the
 * LivePushDataCache instance rather than kept here.
 */
package com.dratatia.ralsavex.ui.activity.auth;

import android.app.Activity;
import android.content.Context;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.parser.GsonParser;
import com.base.http.error.AppException;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.LiveShareHelper;
import com.dratatia.ralsavex.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * Every clickable view uses this activity as its listener, and onClick dispatches by view id.
 */
public class AuthLiveStartActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView closeView;
	private SurfaceView coverView;
	private EditText titleEdit;
	private ImageView changeCameraView;
	private ImageView prettyView;
	private ImageView changeFlashView;
	private LinearLayout shareLayout; // 分享入口布局
	private TextView startLiveView;

	/**
	 * Instance from LivePushDataCache.getInstance(); cameraId, flashState and userType written
	 * here land in that object, not in this activity.
	 */
	LivePushDataCache liveConfig;

	// 是否允许开播
	boolean authorized = false;

	/**
	 * Both dialogs are rebuilt on every showAuthDialogs call, and only the status reply decides
	 * which one, if either, is shown.
	 */
	MaterialDialog authDialog;
	MaterialDialog liveStartDialog;

	private Activity activity;

	// 友盟分享监听器
	private UMShareListener shareListener = new UMShareListener() {

		// All three callbacks are empty, so this activity itself reacts to no share result, error
		// or cancel.
		@Override
		public void onResult(SHARE_MEDIA share_media) {
		};

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		};

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		};
	};

	@Override
	protected void setContentLayout() {
		// Captures the cache and this instance for the dialog builders and share calls, which take
		// `activity` rather than `context`.
		liveConfig = LivePushDataCache.getInstance();
		activity = this;
	}

	@Override
	protected void initializeView() {
		// BaseActivity calls setContentLayout() after this hook, so the layout is set here first.
		setContentView(R.layout.activity_live_start);
		closeView = (ImageView) findViewById(R.id.close_iv);
		coverView = (SurfaceView) findViewById(R.id.cover_iv);
		titleEdit = (EditText) findViewById(R.id.title_et);
		changeCameraView = (ImageView) findViewById(R.id.change_camera_iv);
		prettyView = (ImageView) findViewById(R.id.pretty_iv);
		changeFlashView = (ImageView) findViewById(R.id.change_flash_iv);
		shareLayout = (LinearLayout) findViewById(R.id.share_btn_ll);
		startLiveView = (TextView) findViewById(R.id.start_live_tv);

	}

	@Override
	protected void initializeListener() {
		closeView.setOnClickListener(this);
		changeCameraView.setOnClickListener(this);
		prettyView.setOnClickListener(this);
		changeFlashView.setOnClickListener(this);
		startLiveView.setOnClickListener(this);
		// Every direct child of the share layout gets the listener; a child whose id matches no
		// case in onClick does nothing when tapped.
		for (int i = 0; i < shareLayout.getChildCount(); i++) {
			View view = shareLayout.getChildAt(i);
			view.setOnClickListener(this);
		}
	}

	@Override
	protected void initializeData() {
		// Reads back the title that startLiveRoom saved after the last successful room update, so
		// the previous title is pre-filled.
		String welcome = (String) PrefsUtils.get(context, "priwelcome", "");
		if (!TextUtils.isEmpty(welcome)) {
			titleEdit.setText(welcome.trim());
		}

		// 初始化闪光灯按钮状态
		changeFlashView.setTag(false);

	}

	public void startLive() {
		String title = titleEdit.getText().toString();
		// Counts UTF-16 chars, so a 16-character title is rejected and a 15-character one passes;
		// surrogate-pair emoji count as two.
		if (title.length() > 15) {
			ToastUtils.showText(String.format("标题不能超过%d字！", 15));
			return;
		}

		// Stays false until requestAuthStatus gets status "1", so tapping start before that reply,
		// or after a failed request, only shows a toast.
		if (authorized) {
			startLiveRoom(title);
		} else {
			ToastUtils.showText("不能进入手机直播中！");
		}
	}

	/**
	 * 停止预览和推流
	 */
	public void stopLive() {
		// Releases the preview before publishing is stopped; called before every hand-off so the
		// next screen can take the camera.
		LivePublisher.stopPreview();
		LivePublisher.stopPublish();
	}

	private void startLiveRoom(final String title) {
		SubscriberAdapter<RalsavexBaseEntity> subscriber = new SubscriberAdapter<RalsavexBaseEntity>() {

			@Override
			public void onNext(RalsavexBaseEntity ralsavexBaseEntity)
			{
				LogUtils.debug(
						"SubscriberAdapter",
						"onNext() called with: ralsavexBaseEntity = ["
								+ ralsavexBaseEntity.info + "]--["
								+ ralsavexBaseEntity.status + "]");
				// Only status "1" counts as success; any other status shows the server's info text
				// and keeps the user on this screen.
				if ("1".equals(ralsavexBaseEntity.status)) {
					// 保存欢迎语到SP
					PrefsUtils.put(context, "priwelcome", title);
					// 停止预览和推流
					stopLive();
					// userType 1 is set before launching the push screen, which reads the cache
					// when it starts.
					liveConfig.userType = 1;
					// 跳转至主播推流页面
					ActivityLauncher.start(context, VideoLivePushAuthActivity.class, null, false);
					// Finishing removes the setup screen from the back stack, so Back from the
					// push screen does not return here.
					finish();
				} else {
					ToastUtils.showText(ralsavexBaseEntity.info);
				}
			}

		};
		// Kept in the inherited `subscription` field.
		subscription = HttpMethods.getInstance().updateRoomSetting(subscriber,
				title);
	}

	private void startPreview() {
		// init must come before startPreview. The last argument is always 0 here, whereas
		// VideoLivePushAuthActivity passes 0 or 1 from cameraId.
		LivePublisher.init(this);
		LivePublisher.startPreview(coverView, getWindowManager()
				.getDefaultDisplay().getRotation(), 0);
	}

	private void showAuthDialogs() {
		if (authDialog != null) {
			authDialog = null;
		}
		// Shown for an approved user whose trial flag is "1" and rapplying is "0"; it offers
		// applying or trying first.
		authDialog = new MaterialDialog.Builder(activity)
				.cancelable(true)
				.title("您还未通过审核")
				.content("通过审核，您可以展现在首页更好的位置，被更多人看到哦！\n\n")
				.positiveText("成为正式主播").negativeText("先试试再说")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					// Stops the preview before opening ApplySingerActivity but does not finish, so
					// Back returns here, and onStart restarts the preview.
					public void onClick(MaterialDialog dialog, DialogAction which) {
						stopLive();
						// 跳转至申请页面
						ActivityLauncher.start(context, ApplySingerActivity.class, null, false);
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					// 先试试看再说
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// "Try first" chains to the second dialog, which is why both are built
						// before the status request is sent.
						liveStartDialog.show();
					}
				}).build();

		if (liveStartDialog != null) {
			liveStartDialog = null;
		}
		// Not cancelable, so the user must confirm. Unlike startLiveRoom, its button neither saves
		// the title nor finishes this screen.
		liveStartDialog = new MaterialDialog.Builder(activity)
				.cancelable(false)
				.title("现在可以开播啦！")
				.content("（温馨提示：通过审核，您可以展现在首页更好的位置，被更多人看到哦！）\n")
				.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// 开始直播跳转
						stopLive();
						// Same hand-off as startLiveRoom.
						liveConfig.userType = 1;
						ActivityLauncher.start(context, VideoLivePushAuthActivity.class, null, false);
					}

				}).build();

		// 判断审核状态
		requestAuthStatus(context);
	}

	/***
	 * 获取用户状态
	 * 
	 * @param context
	 */
	private void requestAuthStatus(Context context) {
		// No parameters are sent; the request relies on the common headers added below.
		HashMap<String, String> params = new HashMap<String, String>();
		String content = FormEncoder.encode(params, "UTF-8");

		Request request = new Request(UrlConstants.loginStatusUrl,
				Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(request, context);
		request.setHandler(new GsonParser<UserStatusJsonEntity>() {

			@Override
			public void onError(AppException exception) {
				LogUtils.printException(exception);
			}

			@Override
			public void onSuccess(UserStatusJsonEntity entity) {
				// A null entity or user leaves `authorized` unchanged, so it keeps its last value,
				// false on first entry.
				if (entity != null && entity.user != null) {
					if (entity.status.equals("1")) {
						authorized = true;
						// For an approved user: trial "1" with rapplying "0" shows the review
						// prompt, rapplying "1" shows the go-live notice, and any other
						// combination shows nothing.
						if (entity.user.is_try_live.equals("1")) {
							if (entity.user.rapplying.equals("0")) {
								authDialog.show();
							} else if (entity.user.rapplying.equals("1")) {
								liveStartDialog.show();
							}
						}

					} else {
						authorized = false;
					}
				}
			}

		});
		request.body = content;
		// With zero retries one failed attempt only logs and leaves starting blocked.
		request.retries = 0;
		request.setTag(toString());
		RequestManager.getInstance().enqueue(request);

	}

	// 分享直播
	public void shareLive(SHARE_MEDIA plat) {
		// Image, text and link all come from string resources, so the same share content goes to
		// every platform.
		UMImage image = new UMImage(activity, context.getString(R.string.s_liveRoom_share_living_share_image));
		String content = context.getString(R.string.s_liveRoom_share_living_share_content);
		String url = context.getString(R.string.s_liveRoom_share_living_share_url);
		LiveShareHelper.showProgressDialog(activity);
		LiveShareHelper
				.doShare(plat, activity, content.toString(), url, image, shareListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_iv:
			onBackPressed();
			break;
		case R.id.change_camera_iv: // 切换摄像头
			LivePushChatUtil.switchCamera(changeFlashView);
			// Flips cameraId between 0 and 1; any other stored value becomes 0.
			liveConfig.cameraId = liveConfig.cameraId == 0 ? 1 : 0;
			break;
		case R.id.change_flash_iv: // 切换闪光灯
			// With cameraId 1 the flash tap is refused and flashState is left as it was.
			if (liveConfig.cameraId == 1) {
				ToastUtils.showResId(R.string.s_livePush_noSupport_flash);
				return;
			}
			LivePushChatUtil.toggleFlash(changeFlashView);
			// Flips flashState between 0 and 1; the push screen turns the flash on when it reads
			// 1.
			liveConfig.flashState = liveConfig.flashState == 0 ? 1 : 0;
			break;
		case R.id.wx_share_tv: // 分享 微信
			shareLive(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.pyq_share_tv: // 朋友圈
			shareLive(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qzone_share_tv: // QZone
			shareLive(SHARE_MEDIA.QZONE);
			break;
		case R.id.qq_share_tv: // QQ分享
			shareLive(SHARE_MEDIA.QQ);
			break;
		case R.id.start_live_tv:
			startLive();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving the setup screen releases the camera that onStart took.
		stopLive();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so the preview restarts and the status check and
		// dialogs repeat each time.
		startPreview();
		showAuthDialogs();
	}
}
