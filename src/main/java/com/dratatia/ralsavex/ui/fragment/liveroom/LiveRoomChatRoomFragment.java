/*
 * Drives the chat tab of a live room: a public message list and a private one, choosing who to
 * chat with, and actions that need a logged-in user, such as sending chat, gifts, "果果" and song
 * requests. Socket messages arrive through EventBus as LiveRoomChatMessage, are parsed by
 * ChatFaceHelper, and are either passed to the host activity through LiveRoomViewCallback or
 * appended to infos/privateInfos and shown by their adapters. Outgoing chat goes to
 * ChatSocketService as startService intents. Room state, including the login flag, user status,
 * chat persons and gift info, lives in the shared LiveRoomDataCache singleton. Views are wired in
 * lazyLoad, which runs only once onCreateView has set isPrepared and the fragment is visible; the
 * click and event handlers that touch views depend on that having run.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.util.GsonHelper;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.ralsavex.adapter.liveroom.ChatMessageAdapter;
import com.ralsavex.adapter.liveroom.ChatRoomPersonAdapter;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.ChatRoomPersonEntity;
import com.ralsavex.entity.LiveRoomChatMessage;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.SendFlowerResultJsonEntity;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.DropdownListView;
import com.ralsavex.widget.LoadingDialogFactory;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomGiftDialogActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomSongActivity;
import com.dratatia.ralsavex.ui.activity.member.MemberRegisterActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Must be attached to an activity that implements LiveRoomViewCallback; most actions end in a call
 * on that host (mListener).
 */
public class LiveRoomChatRoomFragment extends LazyFragment implements View.OnClickListener {
	private View view;
	private DropdownListView liveRoom_listView;
	private LinearLayout liveRoom_chat_ll;
	private ListView liveRoom_chat_listView;
	private LinearLayout liveRoom_private_ll;
	TextView liveroom_chat_who_tv;
	private TextView btn_msg_music;
	private ImageView liveRoom_guoguo_iv;
	private DropdownListView liveRoom_private_listView;
	TextView liveRoom_guobi_number_tv;
	public TextView liveRoom_msg_gift_send_tv;
	/**
	 * The checkbox's Boolean tag, not its checked state, holds private-chat mode; initData sets it
	 * to false, and setSelectCbx and setChatPerson flip it together with the background.
	 */
	CheckBox liveRoom_msg_cbx;//私聊选择框
	private RelativeLayout liveRoom_guobi_number_rl;
	MaterialDialog progressDialog;
	/**
	 * Built in initData with this fragment and passed to the QQ login call in onClick.
	 */
	public QqLoginListener iUiListener;
	private ImageView liveRoom_msg_number_iv;
	private TextView liveRoom_private_close_tv;
	private RelativeLayout liveRoom_msg_number_rl;
	private TextView liveRoom_msg_number_tv;
	private ChatMessageAdapter mLvAdapter;
	private ChatMessageAdapter mPrivateAdapter;
	/**
	 * Backing lists for the public and private adapters; onEventMainThread appends to them even
	 * before the adapters exist, so earlier messages appear once initData wraps the same lists.
	 */
	private LinkedList<ChatInfo> infos = new LinkedList<ChatInfo>();
	private LinkedList<ChatInfo> privateInfos = new LinkedList<ChatInfo>();
	
	
	Context mContext;
	Activity mActivity;
	private String ownerid;
	LiveRoomViewCallback mListener;
	/**
	 * Set by userLogin and cleared in both handlers of the three-argument httpForLogin, so a
	 * second tap on the login button does nothing while a request is in flight.
	 */
	boolean logining = false;
	/**
	 * Set at the end of onCreateView; lazyLoad returns early until it is true and the fragment is
	 * visible.
	 */
	private boolean isPrepared;
	/**
	 * Count of private messages that arrived while the private panel was hidden;
	 * showPrivateListView resets it to 0.
	 */
	private int msgNumber = 0;
	 //当前聊天对象
	ChatRoomPersonEntity chatPerson = null;
	/**
	 * Sent to sendGift from onClick and then as the "index" extra of the gift dialog; nothing in
	 * this class assigns it after -1.
	 */
	int index = -1;
	LiveRoomDataCache liveRoomDataSingletonCache;
	private Context mAppContext;
	private PopupWindow loginPopupMenu;
	PopupWindow personPopupWindow;
	private View popupWindowView;
	protected Dialog mLoading;
	
	// 缓存
	protected DbController dbController;

	/**
	 * Creates the fragment with an empty arguments Bundle.
	 */
	public static LiveRoomChatRoomFragment newInstance() {
		LiveRoomChatRoomFragment fragment = new LiveRoomChatRoomFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public LiveRoomChatRoomFragment() {
	}
	
	/**
	 * Shared by both password-login paths. A null result is ignored; status "1" saves the session,
	 * sets the cache's loggedIn flag, closes the login popup and has the host connect the socket
	 * with argument 1 (QQ login uses 3); any other status logs out and shows the server's info
	 * text.
	 */
	final void afterLandingHandle(UserReturnResult result,String userName){
		if (result != null) {
			if (result.getStatus().equals("1")) {
				LoginSession.saveLoginInfo(mContext, result, userName);
				liveRoomDataSingletonCache.loggedIn = true;
				ToastUtils.showText("登陆成功");
				dismissLoginPopupWindow();
				
				// 连接socket;
				mListener.connectLiveRoomSocket(1);
				
			} else {
				LoginSession.logout(mContext);
				ToastUtils.showText(result.getInfo());
			}
		}
	}

	/**
	 * Toggles the chat-target list: a call while it is showing only dismisses it, otherwise a new
	 * window, adapter and ListView are built each time over the cache's chatPersons.
	 */
	private void chatWhoPopupWindow(View anchor) {
		if (personPopupWindow != null && personPopupWindow.isShowing()) {
			personPopupWindow.dismiss();
			return;
		} else {
			// 实例化一个主布局popupWindowView的LayoutInflater
			popupWindowView = mActivity.getLayoutInflater().inflate(R.layout.liveroom_gift_person_listview, null);
			// 获取主布局popupWindowView布局中的id---giftListView
			liveRoom_chat_listView = (ListView) popupWindowView.findViewById(R.id.liveRoom_gift_listView);
			
			// 实例化一个giftpersonAdapter
			ChatRoomPersonAdapter chatPersonsAdapter = new ChatRoomPersonAdapter(mContext, liveRoomDataSingletonCache.chatPersons, R.layout.liveroom_gift_person_item);
			liveRoom_chat_listView.setAdapter(chatPersonsAdapter);
			liveRoom_chat_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					ChatRoomPersonEntity person = liveRoomDataSingletonCache.chatPersons.get(position);
					// In private mode the "all" entry can't be the target; the tip is shown and
					// chatPerson stays as it was.
					if ((Boolean) (liveRoom_msg_cbx.getTag()) && person.name.equals(getString(R.string.btn_msg_all))) {
						ToastUtils.showResId(R.string.s_liveRoom_chat_tip2);
					} else {
						chatPerson = ChatFaceHelper.bindChatRoomPerson(liveRoomDataSingletonCache, position, liveroom_chat_who_tv);
					}
					// The list closes after either branch, so a rejected pick still closes it.
					if (personPopupWindow != null && personPopupWindow.isShowing()) {
						personPopupWindow.dismiss();
					}
				}
			});
			// 宽度与聊天对象文本框一致，高度为200
			personPopupWindow = new PopupWindow(popupWindowView, liveroom_chat_who_tv.getWidth(), 200);

			// A background drawable is set so that outside touches can close the window on older
			// Android versions.
			ColorDrawable dw = new ColorDrawable(Color.WHITE);
			personPopupWindow.setBackgroundDrawable(dw);
			personPopupWindow.update();

			// 设置popuwindow弹出窗体可点击
			personPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			personPopupWindow.setTouchable(true);
			personPopupWindow.setOutsideTouchable(true);
			personPopupWindow.setFocusable(true);
			// 获取view在屏幕上的位置:
			int[] viewLocation = new int[2];
			// The window is placed at the anchor's y minus the window height, so its bottom edge
			// meets the anchor's top; an anchor at y=1500 puts the list at y=1300.
			anchor.getLocationOnScreen(viewLocation);
			
			
			// 显示该PopupWindow
			personPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, viewLocation[0], viewLocation[1] - personPopupWindow.getHeight());
			// 点击窗体外部时关闭
			personPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes the outside touch after dismissing; any other touch
					// returns false and is handled normally.
					boolean flag = false;
					// dismiss the popupwindow when touch other area
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						personPopupWindow.dismiss();
						flag = true;
					}
					return flag;
				}
			});
		}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that doesn't implement LiveRoomViewCallback fails here with
			// ClassCastException, so later mListener calls can assume it is set.
			mListener = (LiveRoomViewCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}
	@Override
	public void onClick(View v) {
		// One handler serves the chat-bar widgets (registered in initListener) and the login popup
		// widgets (registered in openPopupWindowByLogin); clicks on the popup's two text fields
		// match no case and do nothing.
		switch (v.getId()) {
		case R.id.liveroom_chat_who_tv://选择聊天对象
			chatWhoPopupWindow(v);
			break;
		case R.id.btn_msg_music://点歌
			dingSong(v);
			break;
		case R.id.liveRoom_msg_gift_send_tv://送出礼物
			sendGift(v,index);
			break;
		case R.id.liveRoom_guobi_number_rl://直播间点击果果币以及送出果果
			sendGuobi();
			break;
		case R.id.liveRoom_register_bt://跳转到注册页面
			Intent intent = new Intent(mActivity, MemberRegisterActivity.class);
			intent.putExtra("registerType", "liveRoom");
			ActivityLauncher.startForResult(mActivity, intent, 102, true);
			break;
		case R.id.liveRoom_login_bt: //登陆按钮
			userLogin();
			break;
		case R.id.liveRoom_msg_cbx://选择是否私聊
			clickPrivateTextView(v);
			break;
		case R.id.liveRoom_msg_number_iv://切换私聊列表
			// The unread-count icon and the close text both just toggle private mode, with none of
			// the rank checks in clickPrivateTextView.
			setSelectCbx();
			break;
		case R.id.liveRoom_private_close_tv://隐藏私聊
			setSelectCbx();
			break;
		case R.id.liveRoom_login_wx_tv:
			// The spinner is non-cancelable; onResume dismisses it when the user comes back from
			// the third-party login screen.
			progressDialog.show();
			HttpMethods.getInstance().loginWeChat();

			break;
		case R.id.liveRoom_login_qq_tv:
			progressDialog.show();
			HttpMethods.getInstance().loginQQ2(mActivity, iUiListener);
			break;
		}
	}

	/**
	 * With no user status or user, opens the login popup. Otherwise rich level 3 or below is
	 * refused, and so is a target named "all"; only then is private mode toggled. These checks run
	 * whether the toggle would turn the mode on or off.
	 */
	private void clickPrivateTextView(View v) {
		UserStatusJsonEntity userInfo = liveRoomDataSingletonCache.userStatus;
		if(userInfo == null){
			openPopupWindowByLogin(v);
		}else{
			UserStatusJsonEntity.User user = userInfo.user;
			if(user == null){
				openPopupWindowByLogin(v);
			}else{
				// richlevel is held as a string and parsed here; the gate is stricter than the one
				// in sendMsg (level 3 passes there but not here).
				int richLevel = Integer.valueOf(user.richlevel);
				if(richLevel <= 3){
					ToastUtils.showResId(R.string.s_liveRoom_chat_tip1);
				}else if(chatPerson.name.equals(getString(R.string.btn_msg_all))){
					ToastUtils.showResId(R.string.s_liveRoom_chat_tip2);
				}else{
					setSelectCbx();
				}
			}
		}
		
	}

	/**
	 * Flips the mode tag and checkbox background, then swaps which list is shown.
	 */
	private void setSelectCbx() {
		if ((Boolean) (liveRoom_msg_cbx.getTag())) {
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_none);
			liveRoom_msg_cbx.setTag(false);
			gonePrivateListView();
		} else {
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_zi);
			liveRoom_msg_cbx.setTag(true);
			showPrivateListView();
		}
	}

	/**
	 * Back to public mode: hides the private panel with its exit animation, shows the public list
	 * and the unread badge area, and asks the host to show the room headlines again.
	 */
	private void gonePrivateListView() {
		liveRoom_private_ll.setVisibility(View.GONE);
		Animation rightOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.liveroom_private_chat_out);
		liveRoom_private_ll.setAnimation(rightOutAnimation);
		liveRoom_listView.setVisibility(View.VISIBLE);
		liveRoom_msg_number_rl.setVisibility(View.VISIBLE);
		mListener.showRoomHeadlines(true);
	}

	private void showPrivateListView() {
		// Entering private mode counts as reading everything, so the unread counter and badge are
		// cleared.
		msgNumber = 0;
		liveRoom_msg_number_tv.setText(String.valueOf(msgNumber));
		liveRoom_msg_number_tv.setVisibility(View.GONE);
		liveRoom_private_ll.setVisibility(View.VISIBLE);
		Animation rightInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.liveroom_gift_push_bottom_in);
		liveRoom_private_ll.setAnimation(rightInAnimation);
		liveRoom_listView.setVisibility(View.GONE);
		liveRoom_msg_number_rl.setVisibility(View.GONE);
		// Headlines are hidden while the private panel covers the public list.
		mListener.showRoomHeadlines(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chatroom, container, false);
		mActivity = getActivity();
		mContext = getActivity();
		mAppContext = MyApplication.getAppContext();
		// 初始化直播间数据缓存
		if (liveRoomDataSingletonCache == null) {
			liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
			
			ownerid = liveRoomDataSingletonCache.ownerId;
			// 加载聊天对象
			if (liveRoomDataSingletonCache.chatPersons == null || liveRoomDataSingletonCache.chatPersons.size() == 0) {
				liveRoomDataSingletonCache.chatPersons = LiveHomeLogic.loadChatPersons(liveRoomDataSingletonCache);
			}
			// The chat target defaults to entry 0 of chatPersons, which is loaded from the cache
			// first if it is empty.
			chatPerson = liveRoomDataSingletonCache.chatPersons.get(0);
		}
		isPrepared = true;
		lazyLoad();
		return view;
	}
	
	/**
	 * Every listener is this fragment, so all clicks go through the onClick switch.
	 */
	private void initListener(){
		// 当前聊天对象
		liveroom_chat_who_tv.setOnClickListener(this);

		// 是否私聊模式
		liveRoom_msg_cbx.setOnClickListener(this);

		// 点歌
		btn_msg_music.setOnClickListener(this);

		// 送出礼物
		liveRoom_msg_gift_send_tv.setOnClickListener(this);

		// 送出一个果
		liveRoom_guobi_number_rl.setOnClickListener(this);
		liveRoom_msg_number_iv.setOnClickListener(this);
		liveRoom_private_close_tv.setOnClickListener(this);
	}
	
	private void initView(View view) {
		// The host is asked to show its input box before the chat views are looked up.
		mListener.showEditText();
		liveRoom_listView = (DropdownListView) view.findViewById(R.id.liveRoom_listView);
		liveRoom_chat_ll = (LinearLayout) view.findViewById(R.id.liveRoom_chat_ll);
		liveroom_chat_who_tv = (TextView) view.findViewById(R.id.liveroom_chat_who_tv);
		liveRoom_msg_cbx = (CheckBox) view.findViewById(R.id.liveRoom_msg_cbx);
		btn_msg_music = (TextView) view.findViewById(R.id.btn_msg_music);
		liveRoom_msg_gift_send_tv = (TextView) view.findViewById(R.id.liveRoom_msg_gift_send_tv);
		liveRoom_guobi_number_rl = (RelativeLayout) view.findViewById(R.id.liveRoom_guobi_number_rl);
		liveRoom_guoguo_iv = (ImageView) view.findViewById(R.id.liveRoom_guoguo_iv);
		liveRoom_guobi_number_tv = (TextView) view.findViewById(R.id.liveRoom_guobi_number_tv);
		liveRoom_private_ll = (LinearLayout) view.findViewById(R.id.liveRoom_private_ll);
		liveRoom_private_listView = (DropdownListView) view.findViewById(R.id.liveRoom_private_listView);
		
		liveRoom_msg_number_iv = (ImageView) view.findViewById(R.id.liveRoom_msg_number_iv);
		liveRoom_msg_number_rl = (RelativeLayout) view.findViewById(R.id.liveRoom_msg_number_rl);
		liveRoom_msg_number_tv = (TextView) view.findViewById(R.id.liveRoom_msg_number_tv);
		liveRoom_private_close_tv = (TextView) view.findViewById(R.id.liveRoom_private_close_tv);
		FontLoader.applyFont(mContext, liveRoom_private_close_tv);
		// Indeterminate, non-cancelable login spinner shown by the QQ and WeChat clicks; those
		// clicks depend on this having run in lazyLoad.
		progressDialog = new MaterialDialog.Builder(mActivity).title("正在登录").content(R.string.please_wait).cancelable(false).progress(true, 0).build();
	}
	private void initData() {
		mLvAdapter = new ChatMessageAdapter(mContext, infos);
		liveRoom_listView.setAdapter(mLvAdapter);
		mPrivateAdapter = new ChatMessageAdapter(mContext, privateInfos);
		liveRoom_private_listView.setAdapter(mPrivateAdapter);
		// Every (Boolean) cast of this tag elsewhere relies on this starting value; each lazyLoad
		// pass sets it back to public mode.
		liveRoom_msg_cbx.setTag(false);

		iUiListener = new QqLoginListener(this);
	}
	private void loadData(){
	}

	// 底部弹出登录框
	public void openPopupWindowByLogin(View anchor) {
		if (loginPopupMenu != null && loginPopupMenu.isShowing()) {
			loginPopupMenu.dismiss();
			return;
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View popuView = inflater.inflate(R.layout.liveroom_login_popup, null);
			EditText liveRoom_login_username_et = (EditText) popuView.findViewById(R.id.liveRoom_login_username_et);
			EditText liveRoom_login_userPassword_et = (EditText) popuView.findViewById(R.id.liveRoom_login_userPassword_et);
			Button liveRoom_login_bt = (Button) popuView.findViewById(R.id.liveRoom_login_bt);
			Button liveRoom_register_bt = (Button) popuView.findViewById(R.id.liveRoom_register_bt);
			TextView liveRoom_login_wx_tv = (TextView) popuView.findViewById(R.id.liveRoom_login_wx_tv);
			TextView liveRoom_login_qq_tv = (TextView) popuView.findViewById(R.id.liveRoom_login_qq_tv);

			// 字体
			Typeface typeface = FontLoader.getTypeface(mAppContext);
			liveRoom_login_wx_tv.setTypeface(typeface);
			liveRoom_login_qq_tv.setTypeface(typeface);

			liveRoom_login_userPassword_et.setOnClickListener(this);
			liveRoom_login_username_et.setOnClickListener(this);
			liveRoom_login_bt.setOnClickListener(this);
			liveRoom_register_bt.setOnClickListener(this);
			liveRoom_login_wx_tv.setOnClickListener(this);
			liveRoom_login_qq_tv.setOnClickListener(this);

			// 定义loginPopupMenu窗体的宽和高
			loginPopupMenu = new PopupWindow(popuView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			loginPopupMenu.setFocusable(true);
			loginPopupMenu.setOutsideTouchable(true);
			// An empty background drawable lets outside touches dismiss the sheet, together with
			// setOutsideTouchable.
			loginPopupMenu.setBackgroundDrawable(new BitmapDrawable());
			// Resizes the window for the soft keyboard so the input fields stay visible.
			loginPopupMenu.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// 获取view在屏幕上的位置:
			int[] viewLocation = new int[2];
			anchor.getLocationOnScreen(viewLocation);
			loginPopupMenu.setAnimationStyle(R.style.AnimBottom);
			// 显示该PopupWindow,popu在底部居中
			loginPopupMenu.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 登陆操作
	 */
	private void userLogin() {
		// Acts only when the login sheet is showing and no login is in flight; the field values
		// are read from the sheet's current content view.
		if (loginPopupMenu != null && loginPopupMenu.isShowing() && !logining) {
			logining = true;
			View popuView = loginPopupMenu.getContentView();
			// 用户名输入框
			EditText liveRoom_login_username_et = (EditText) popuView.findViewById(R.id.liveRoom_login_username_et);
			// 密码输入框
			EditText liveRoom_login_userPassword_et = (EditText) popuView.findViewById(R.id.liveRoom_login_userPassword_et);
			// 登陆按钮
			Button liveRoom_login_bt = (Button) popuView.findViewById(R.id.liveRoom_login_bt);
			// The button text is restored by both handlers of the request.
			liveRoom_login_bt.setText("正在登陆中...");
			httpForLogin(liveRoom_login_username_et.getText().toString(), liveRoom_login_userPassword_et.getText().toString(), liveRoom_login_bt);
		}
	}

	/**
	 * Safe to call when the sheet was never created or is already closed.
	 */
	public void dismissLoginPopupWindow() {
		if (loginPopupMenu != null && loginPopupMenu.isShowing()) {
			loginPopupMenu.dismiss();
		}
	}

	/**
	 * POSTs the built login body to the login URL with the common headers and no retries; the
	 * response is parsed into UserReturnResult and goes to afterLandingHandle.
	 */
	private void httpForLogin(final String userName, final String password, final Button loginBt) {
		String body = LoginSession.buildLoginBody(userName, password);
		Request req = new Request(UrlConstants.loginUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(req, mContext);
		req.setHandler(new GsonParser<UserReturnResult>() {

			@Override
			public void onError(AppException exception) {
				logining = false;
				loginBt.setText(R.string.member_login_text);
				LogUtils.printException(exception);
				
				// A failed request also clears any stored session.
				LoginSession.logout(mContext);
			}

			@Override
			public void onSuccess(UserReturnResult reponse) {
				logining = false;
				loginBt.setText(R.string.member_login_text);
				afterLandingHandle(reponse,userName);
			}

		});
		req.body = body;
		req.retries = 0;
		req.setTag(this.toString());
		RequestManager.getInstance().enqueue(req);
	}
	/**
	 * Same request without the button, used by the public userLogin(String, String); it neither
	 * checks nor sets the logining flag.
	 */
	private void httpForLogin(final String userName, final String password) {
		String body = LoginSession.buildLoginBody(userName, password);
		Request req = new Request(UrlConstants.loginUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(req, mContext);
		req.setHandler(new GsonParser<UserReturnResult>() {

			@Override
			public void onError(AppException exception) {
				LogUtils.printException(exception);
				LoginSession.logout(mContext);
			}

			@Override
			public void onSuccess(UserReturnResult reponse) {
				afterLandingHandle(reponse,userName);
			}

		});
		req.body = body;
		req.retries = 0;
		req.setTag(this.toString());
		RequestManager.getInstance().enqueue(req);
	}
	
	/**
	 * Logs in with a QQ token and openid. Base params are extended with the token fields, and the
	 * call runs on the io scheduler while the result is delivered on the main thread.
	 */
	final void loginByQQTokenAndOpenId(String token,String  openId){
		Map<String, String > mapParams = ApiHelper.getBaseParams(mContext);
		mapParams.put("access_token", token);
		mapParams.put("openid", openId);
		mapParams.put("grant_type", "password");
		mapParams.put("client_secret", "YOUR_CLIENT_SECRET");
		
		ApiHelper.createApi(CggApi.class, mContext).loginQQ(mapParams)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber() {
				
				final void handleLoginResult(UserReturnResult result){
					// Status "1" saves the session with an empty user name and has the host
					// connect the socket with argument 3.
					if (result.getStatus().equals("1")) {
						LoginSession.saveLoginInfo(mContext, result, ""); 
					    ToastUtils.showText("登陆成功");
						dismissLoginPopupWindow();
						// 连接socket;
						mListener.connectLiveRoomSocket(3);
						
						LogUtils.error("qq", " 登陆成功了    ");
						
					} else {
						LoginSession.logout(mContext);
						ToastUtils.showText(result.getInfo());
					}
				}
				
				@Override
				public void onNext(Object o) {
					// The raw Subscriber hands over an Object, which is cast to UserReturnResult
					// here.
					handleLoginResult((UserReturnResult)o);
				}
				
				@Override
				public void onError(Throwable e) {
					// Any error, including a failed cast in onNext, ends in the generic network
					// toast.
					e.printStackTrace();
					ToastUtils.showText("网络不给力");
				}
				
				@Override
				public void onCompleted() {
					
				}
			});
	}
	
	/**
	 * Any Integer posted on EventBus makes the host switch to tab 0; the value is ignored.
	 */
	public void onEventMainThread(Integer number){
		mListener.setTabFroSendGift(0);
	}

	/**
	 * Routes parsed socket messages. Messages not marked isHandle are dropped. Type 5 goes to the
	 * host's video connection, 13 to the headlines and 14 is ignored. Type 2 joins the private
	 * list and every other type joins the public list, where type 11 also triggers a gift
	 * animation.
	 */
	public void onEventMainThread(LiveRoomChatMessage event) {
		String message = event.chatMessage;
		
		ChatInfo info = ChatFaceHelper.parseChatInfo(message);
		LogUtils.error("chatroom", " onEventMainThread ");
		if(info.isHandle){
			// 在线视频
			if (info.type == 5) {
				mListener.connectVideo(info);
			} else if(info.type == 13){
				mListener.showRoomHeadlines(info);
			} else if(info.type == 14){
				// 不处理
			} else {
				if(info.type == 2){
					// The message is stored before the adapter check, so nothing is lost if it
					// arrives before lazyLoad built the adapters.
					privateInfos.add(info);
					if (mPrivateAdapter == null) {
						return;
					}
					mPrivateAdapter.setChatMessages(privateInfos);
					mPrivateAdapter.notifyDataSetChanged();
					liveRoom_private_listView.setSelection(privateInfos.size() - 1);
					// Unread counting happens only while the private panel is hidden.
					if(liveRoom_private_ll.getVisibility() == View.GONE){
						msgNumber++;
						// Counts 1 to 98 are shown as digits; from the 99th unread message on the
						// badge reads "...".
						if(msgNumber < 99){
							liveRoom_msg_number_tv.setText(String.valueOf(msgNumber));
						}else{
							liveRoom_msg_number_tv.setText("...");
						}
						liveRoom_msg_number_tv.setVisibility(View.VISIBLE);
					}
				}else{
					infos.add(info);
					if (mLvAdapter == null) {
						return;
					}
					mLvAdapter.setChatMessages(infos);
					mLvAdapter.notifyDataSetChanged();
					liveRoom_listView.setSelection(infos.size() - 1);
					if (info.type == 11) {
						// A gift named "果果" animates the fixed icon in the chat bar; other gifts
						// get the host's general gift animation.
						if (info.giftname != null && info.giftname.equals("果果")) {
							// 直播间送果果
							mListener.showGuoGuoAnimator(liveRoom_guoguo_iv);
						} else {
							// 显示礼物动画
							mListener.showAnimator(info);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取礼物列表
	 */
	protected void httpGetGift(final int index) {
		mLoading = LoadingDialogFactory.getInstance().createDialog(mActivity, false);
		mLoading.show();
		
		Request req = new Request(UrlConstants.giftListUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(req, mContext);
		
		req.setHandler(new RawStringParser() {

			@Override
			public void onError(AppException exception) {
				LogUtils.printException(exception);
				ToastUtils.showText("获取礼物信息出错，请重试！");
				mLoading.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json =new JSONObject(response);
					int strStatus = json.optInt("status",0);
					if(strStatus == 1){
						// The raw response is cached under "ralsavex_gift". sendGift reads this key
						// and only goes to the network when it is empty.
						DbController.getInstance(mContext).saveCache(response, "ralsavex_gift");
						GsonHelper gh = GsonHelper.getInstance();
						liveRoomDataSingletonCache.giftInfo = (LiveRoomGiftJsonEntity) gh.fromJson(response, LiveRoomGiftJsonEntity.class);
						mLoading.dismiss();
						final Intent intent = new Intent(mActivity,LiveRoomGiftDialogActivity.class);
						intent.putExtra("index", index);
						startActivity(intent);
					}else{
						ToastUtils.showText("获取礼物信息出错，请重试！");
						mLoading.dismiss();
					}
				} catch (JSONException e) {
					LogUtils.printException(e);

					ToastUtils.showText("获取礼物信息出错，请重试！");
					mLoading.dismiss();
				}
			}

		});
		// No form fields are sent; the request relies on the common headers only.
		req.body = FormEncoder.encode(new HashMap<String, String>(), "UTF-8");
		req.retries = 0;
		req.setTag(this.toString());
		RequestManager.getInstance().enqueue(req);
	}
	
	public void setGuoGuoNumber(String number){
		// The first heartbeat can answer before the chat tab has built its views; the next one sets it.
		if (liveRoom_guobi_number_tv == null) {
			return;
		}
		liveRoom_guobi_number_tv.setText(number);
		liveRoom_guobi_number_tv.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void lazyLoad() {
		LogUtils.error("lazy", "lazy LiveRoomChatRoomFragment "+ toString());
		if (!isPrepared || !isVisible) {
			return;
		}
		// The cache may still be null here if onCreateView has not run, so it is fetched again.
		if (liveRoomDataSingletonCache == null) {
			liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
		}
		
		loadData();
		initView(view);
		initData();
		initListener();
		if(liveRoom_listView != null){
			// Scrolls to the newest public message; with an empty list the position is -1.
			liveRoom_listView.setSelection(mLvAdapter.getCount()-1);
		}
		
	}

	

	/**
	 * 送礼物
	 */
	public void sendGift(View view,int index) {
		if (liveRoomDataSingletonCache.loggedIn) {
			mListener.goneInputAndFace();
			
			// The cache lookup and startActivity need the fragment attached, so nothing happens
			// while it is detached.
			if (isAdded()) {
				dbController = DbController.getInstance(mContext);

				// 1.先从本地缓存中获取礼物列表信息
				String giftInfo = dbController.loadCache("ralsavex_gift");

				// 2.缓存为空则进行网络请求
				if (TextUtils.isEmpty(giftInfo)) {
					httpGetGift(index);
				} else {
					GsonHelper gh = GsonHelper.getInstance();
					// The cached string is parsed the same way as a fresh response in httpGetGift,
					// so both paths fill giftInfo before the dialog starts.
					liveRoomDataSingletonCache.giftInfo = (LiveRoomGiftJsonEntity) gh.fromJson(giftInfo, LiveRoomGiftJsonEntity.class);
					final Intent intent = new Intent(mActivity,LiveRoomGiftDialogActivity.class);
					intent.putExtra("index", index);
					startActivity(intent);
				}
			}

		} else {
			openPopupWindowByLogin(view == null ? liveRoom_msg_gift_send_tv : view );
		}
	}
	
	/**
	 * 点歌
	 */
	public void dingSong(View view) {
		// Passes the room id as "rid" to the song screen; if not logged in, opens the login sheet
		// at the given view.
		if (liveRoomDataSingletonCache.loggedIn) {
			Bundle bundle = new Bundle();
			bundle.putString("rid",liveRoomDataSingletonCache.roomId);
			ActivityLauncher.start(getActivity(), LiveRoomSongActivity.class, bundle, false);
		} else {
			openPopupWindowByLogin(view);
		}
	}
	
	/**
	 * 送出果果
	 */
	public void sendGuobi() {
		if (liveRoomDataSingletonCache.loggedIn) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("rid", liveRoomDataSingletonCache.roomId);
			String body = FormEncoder.encode(params, "UTF-8");
			Request req = new Request(UrlConstants.sendFlowerUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
			FormEncoder.addCommonHeaders(req, mContext);
			req.setHandler(new GsonParser<SendFlowerResultJsonEntity>() {

				@Override
				public void onError(AppException exception) {
					LogUtils.printException(exception);
				}

				@Override
				public void onSuccess(SendFlowerResultJsonEntity response) {
					if(response!=null){
						if(response.status.equals("1")){
							if(response.flower_left != null){
								liveRoom_guobi_number_tv.setText(response.flower_left);
							}
							mListener.setGuoGuoNumber(response.flower_left);
						}else{
							ToastUtils.showText(response.info);
						}
					}
				}

			});
			req.body = body;
			req.retries = 0;
			req.setTag(this.toString());
			RequestManager.getInstance().enqueue(req);
		} else {
			openPopupWindowByLogin(liveRoom_guobi_number_rl);
		}
	}
	
	/**
	 * 发送聊天信息
	 */
	public boolean sendMsg(String msg,View view){
		String content = "";
		if(!liveRoomDataSingletonCache.loggedIn){
			openPopupWindowByLogin(view);
			return false;
		}else{
			if(TextUtils.isEmpty(msg)){
				ToastUtils.showText("您还没有输入聊天内容！");
				return false;
			}else{
				// Masking runs before the length check, so the limits below apply to the masked
				// text.
				content = ChatFaceHelper.maskText(mContext, liveRoomDataSingletonCache.cacheHelper, msg);
				
				int length = content.length();
				UserStatusJsonEntity userInfo = liveRoomDataSingletonCache.userStatus;
				if (userInfo == null){
					ToastUtils.showText("发送聊天内容出错，请重新登陆进入聊天室！"); 
					return false;
				}
				UserStatusJsonEntity.User user = userInfo.user;
				if (user == null){
					ToastUtils.showText("发送聊天内容出错，请重新登陆进入聊天室！"); 
					return false;
				}
				int richLevel = Integer.valueOf(user.richlevel);
				// Length is measured on content after masking, not on the raw msg. Rich
				// level 0 may send at most 7 characters and everyone else at most 50, so 8
				// characters fails at level 0 but passes at level 1.
				if (richLevel == 0 && length > 7) {
					ToastUtils.showWithDuration(mContext, "0富级别不能超过7个字!", Toast.LENGTH_SHORT);
					return false;
				} else if (length > 50) {
					ToastUtils.showWithDuration(mContext, "聊天内容不能超过50个字!", Toast.LENGTH_SHORT);
					return false;
				} else {
					// Private sends need rich level 3 or above (level 2 is refused, 3 passes) and
					// a specific target rather than "all".
					if ((Boolean) (liveRoom_msg_cbx.getTag())) {
						if(richLevel<=2){
							ToastUtils.showWithDuration(mContext, "3富级别以上才能私聊!", Toast.LENGTH_SHORT);
							return false;
						}
						if(chatPerson.name.equals(getString(R.string.btn_msg_all))){
							ToastUtils.showResId(R.string.s_liveRoom_chat_tip2);
							return false;
						}
						// Private message: type 1 with chatType 2, addressed to the chosen
						// person's id.
						Intent intent = new Intent(mActivity, ChatSocketService.class);
						intent.putExtra("type", 1);
						intent.putExtra("chatType", 2);
						intent.putExtra("id", chatPerson.personID);
						intent.putExtra("content", content);
						mActivity.startService(intent);
					}else{
						// Public message: chatType 1, still carrying the current target's id.
						Intent intent = new Intent(mActivity, ChatSocketService.class);
						intent.putExtra("type", 1);
						intent.putExtra("chatType", 1);
						intent.putExtra("id", chatPerson.personID);
						intent.putExtra("content", content);
						mActivity.startService(intent);
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		 // Registered only between onStart and onStop, so chat events and Integer tab events
		 // posted while the fragment is stopped are not delivered to it.
		 EventBus.getDefault().register(this); 
	}
	@Override
	public void onStop() {
		super.onStop();
		 EventBus.getDefault().unregister(this); 
	}
	
	@Override
	public void onResume() {
		super.onResume();  
		// Clears a login spinner left from leaving for a QQ or WeChat login screen; the null check
		// covers a resume before lazyLoad built it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	/**
	 * Binds the target at selectedItem and sets the mode from checked, inverted: checked=true
	 * switches private mode off and hides the private panel, while checked=false switches it on
	 * and shows it.
	 */
	public void setChatPerson(int selectedItem,boolean checked) {
		chatPerson = ChatFaceHelper.bindChatRoomPerson(liveRoomDataSingletonCache, selectedItem, liveroom_chat_who_tv);
		if(checked){
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_none);
			liveRoom_msg_cbx.setTag(false);
			gonePrivateListView();
		}else{
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_zi);
			liveRoom_msg_cbx.setTag(true);
			showPrivateListView();
		}
		
	}

	/**
	 * Logs in without the sheet's button feedback or the logining guard, ending in the same
	 * afterLandingHandle as the sheet's login.
	 */
	public void userLogin(String userName, String userPassword) {
		httpForLogin(userName, userPassword);
	}


}
