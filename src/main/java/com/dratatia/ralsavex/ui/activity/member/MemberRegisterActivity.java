/*
 * Runs the member registration screen: the register button validates the stored field strings with
 * userRegister and then posts them, with the captcha answer, to the register endpoint. The captcha
 * image is fetched on start and again on "change", each time under a fresh random captcha_id that
 * the register request later sends back. On success the login info is saved, and the screen
 * finishes with a result intent whose target depends on the registerType extra. For one channel
 * and skin colour it instead chains a status request and a gift request, which ends in a dialog
 * whose button returns home.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.BitmapUtils;
import base.fragment.base.fragment.util.FileUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.SkinUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.base.http.parser.StringParser;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.model.LoginSession;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;
import com.dratatia.ralsavex.ui.activity.livepush.VideoLivePushUserActivity;
import com.dratatia.ralsavex.ui.fragment.livepush.DialogButtonListener;
import com.dratatia.ralsavex.ui.fragment.livepush.TipDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class MemberRegisterActivity extends BaseFragmentActivity{

	private static final String TAG = "MemberRegisterActivity";
	
	/**
	 * 用户名
	 */
	private EditText member_register_username_et;
	/**
	 * 密码
	 */
	private EditText member_register_userpassword_et;
	/**
	 * 重复密码
	 */
	private EditText member_register_repeatpassword_et;
	/**
	 * 验证码输入
	 */
	private EditText member_register_inputcode_et;
	/**
	 * 验证码
	 */
	private ImageView member_register_code_tv;
	
	/**
	 * 换一张
	 */
	private TextView member_register_change_tv;
	/**
	 * 协议同意对齐
	 */
	private LinearLayout member_register_agree_ll;
	/**
	 * 协议同意checkbox
	 */
	CheckBox member_register_agree_cb;
	/**
	 * 立即注册
	 */
	private Button member_register_bt;
	
	/**
	 * Read by userRegister, getRegisterContent and the result intents; TextUtils.isEmpty treats
	 * null the same as empty, so a field that was never set fails validation.
	 */
	String member_register_username_s;
	String member_register_userpassword_s;
	String member_register_repeatpassword_s;
	String member_register_inputcode_s;

	/**
	 * Bitmap currently shown as the captcha; setCodeImage recycles it only after a replacement is
	 * on screen.
	 */
	private Bitmap codeBitmap = null;
	/**
	 * Random id sent with the captcha image URL and again in the register body; it is replaced on
	 * every image fetch, so registration always carries the id of the last image requested.
	 */
	private String captcha_id = null;

	/**
	 * Built once in initializeData and shown by httpForGiveWeekVip; its positive button runs
	 * goBackHome.
	 */
	TipDialogFragment successDialog;

	/**
	 * Chooses the result intent after a successful registration: "" (used when the extra is
	 * missing or empty), "liveRoom", "liveHome" or "livePush". Any other value still saves the
	 * login but leaves the screen open.
	 */
	String registerType;

	@Override
	protected void setContentView(){
		// requestWindowFeature has to run before the layout is set; Android throws if a window
		// feature is requested after content has been added.
		this.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_member_register);
	}
	
	@Override
	protected void initializeView() {
		member_register_username_et = (EditText) findViewById(R.id.member_register_username_et);
		member_register_userpassword_et = (EditText) findViewById(R.id.member_register_userpassword_et);
		member_register_repeatpassword_et = (EditText) findViewById(R.id.member_register_repeatpassword_et);
		member_register_inputcode_et = (EditText) findViewById(R.id.member_register_inputcode_et);
		member_register_code_tv = (ImageView) findViewById(R.id.member_register_code_tv);
		member_register_change_tv = (TextView) findViewById(R.id.member_register_change_tv);
		member_register_agree_ll = (LinearLayout) findViewById(R.id.member_register_agree_ll);
		member_register_agree_cb = (CheckBox) findViewById(R.id.member_register_agree_cb);
		member_register_bt = (Button) findViewById(R.id.member_register_bt);
	}

	@Override
	protected void initializeListener() {
		member_register_username_et.addTextChangedListener(new UsernameTextWatcher(this));
		member_register_userpassword_et.addTextChangedListener(new PasswordTextWatcher(this));
		member_register_repeatpassword_et.addTextChangedListener(new RepeatPasswordTextWatcher(this));
		member_register_inputcode_et.addTextChangedListener(new CodeTextWatcher(this));
		
		member_register_code_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Tapping "change" requests a new captcha image and, with it, a new captcha_id.
		member_register_change_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { httpRofCode(); }
		});
		
		// The whole agreement row toggles the checkbox, so a tap on its text counts as well.
		member_register_agree_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = member_register_agree_cb.isChecked();
				member_register_agree_cb.setChecked(!checked);
			}
		});
		
		member_register_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Registration is posted only after every local check in userRegister passes.
				if(userRegister()) {
					httpForRegister();
				}
			}
		});


		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { ActivityLauncher.finish(MemberRegisterActivity.this, true); }
		});
		
	}

	@Override
	protected void initializeData() {

		// A missing extra becomes "", so the later equals calls on registerType cannot throw.
		registerType = getIntent().getStringExtra("registerType");
		if(TextUtils.isEmpty(registerType))
			registerType = "";

		successDialog = TipDialogFragment.newInstance();
		successDialog.IsChooseDialog(false);
		successDialog.isCancel(true);
		successDialog.isBack(true);
		successDialog.setOnClickListener(new DialogButtonListener(){
			@Override
			public void onNegativeClick(DialogFragment dialog) {

			}

			@Override
			public void onPositiveClick(DialogFragment dialog) {
				goBackHome();
			}
		});

		// httpRofCode sets captcha_id synchronously before it enqueues the request, so an id
		// exists from the moment data is initialised.
		httpRofCode();
	}
	
	/**
	 * 用户注册合法检查
	 */
	boolean userRegister(){
		// The checks run in a fixed order and stop at the first failure, showing one toast:
		// agreement, username, password, repeat, captcha, and then whether the two passwords
		// match. Example: agreed and all filled in, with passwords "abc1" and "abc2", reaches the
		// last check and returns false.
		if(!member_register_agree_cb.isChecked()){
			ToastUtils.showResId(R.string.member_register_check_tip);
			return false;
		}else if(TextUtils.isEmpty(member_register_username_s)){
			ToastUtils.showResId(R.string.member_register_check_username);
			return false;
		}else if(TextUtils.isEmpty(member_register_userpassword_s)){
			ToastUtils.showResId(R.string.member_register_check_password);
			return false;
		}else if(TextUtils.isEmpty(member_register_repeatpassword_s)){
			ToastUtils.showResId(R.string.member_register_check_repeatpassword);
			return false;
		}else if(TextUtils.isEmpty(member_register_inputcode_s)){
			ToastUtils.showResId(R.string.member_register_check_code);
			return false;
		}else if(!member_register_userpassword_s.equals(member_register_repeatpassword_s)){
			ToastUtils.showResId(R.string.member_register_check_repeatpassword_2);
			return false;
		}
		return true;
	}

	/**
	 * Builds the form-encoded register body from the stored field values and the current
	 * captcha_id, plus the fixed grant_type, client_id and client_secret fields.
	 */
	private String getRegisterContent(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("username", member_register_username_s);
		params.put("password", member_register_userpassword_s);
		params.put("captcha", member_register_inputcode_s);
		params.put("captcha_id", captcha_id);
		params.put("grant_type", "password");
		params.put("client_id", "2");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		String requestbody = FormEncoder.encode(params, "UTF-8");
		return requestbody;
	}

	/**
	 * Finishes with RESULT_OK and an intent that carries the credentials and the last is_receive
	 * value; the intent is handed back as the result and is not started.
	 */
	void goBackHome(){

		Intent i = new Intent(this, HomeActivity.class);
		i.putExtra("username", member_register_username_s);
		i.putExtra("password", member_register_userpassword_s);
		i.putExtra("is_receive_lm_data", is_receive_lm_data);
		this.setResult(Activity.RESULT_OK, i);
		ActivityLauncher.finish(this, true);
	}

	/**
	 * Set from the gift response's is_receive field; it is still null when goBackHome runs before
	 * any gift response, as on the "liveHome" path.
	 */
	String is_receive_lm_data;
	/**
	 * Posts the uid to the week-VIP endpoint with no retries. On status "1" it shows
	 * successDialog, which leads on to goBackHome; other statuses, JSON errors and request
	 * failures only log, and the screen stays open.
	 */
	void httpForGiveWeekVip(String uid){

		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", uid);
		String paramsGave = FormEncoder.encode(params, "UTF-8");
		Request request = new Request(UrlConstants.giveWeekVipUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(request, mContext);
		request.setCallback(new RawStringParser() {

			@Override
			public void onFailure(AppException error)
			{
				LogUtils.printException(error);
			}

			@Override
			public void onSuccess(String result)
			{
				LogUtils.debug(TAG, "onSuccess() called with: result = [" + result + "]");
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jobjResult = new JSONObject(result);
						String status = jobjResult.optString("status");
						// Stored before the status check, so it holds the server's value even when
						// no dialog is shown.
						is_receive_lm_data = jobjResult.optString("is_receive");
						if(status.equals("1")){
							successDialog.setMsg(String.format("恭喜您获得7天的VIP大礼包，礼包已自动激活。\n"));
							successDialog.show(getSupportFragmentManager(),"success");
						}
					} catch (JSONException e) {
						LogUtils.printException(e);
					}
				}
			}
		});
		request.body = paramsGave;
		request.retries = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}

	//提交注册信息
	void httpForRegister(){

		// The body is built at submit time, so it uses the captcha_id of the most recent image
		// fetch.
		String requestbody = getRegisterContent();

		Request request = new Request(UrlConstants.registerUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(request, mContext);
		request.setCallback(new GsonParser<UserReturnResult>(){

			@Override
			public void onFailure(AppException error)
			{
				LogUtils.printException(error);
				// A failed request clears any saved login session as well as logging.
				LoginSession.logout(mContext);
			}

			@Override
			public void onSuccess(UserReturnResult userReturnResult)
			{
				// Status "1" means success; the login info is saved under the typed username
				// before any navigation.
				if (userReturnResult.getStatus().equals("1")) {
					LoginSession.saveLoginInfo(mContext, userReturnResult, member_register_username_s);
					ToastUtils.showText("注册成功");

					// 满足渠道与风格条件时 自动领取礼包
					String isShowSkin = MyApplication.getChannel();
					int skinColorDefault = SkinUtils.getSkinColor(mContext);
					// The constant comes first in equals, so a null channel simply fails the
					// check. Only this channel with skin colour 8 takes the gift path, and the
					// screen then stays open until the dialog's button is pressed.
					if("ralsavex_79".equals(isShowSkin) && skinColorDefault == 8){
						// 领取礼包
						httpGetLoginStatus(mContext);
					}else{
						// Each branch returns RESULT_OK and finishes; the default "" branch passes
						// back only the username, while the others also pass the password.
						if(registerType.equals("")){
							Intent i = new Intent(MemberRegisterActivity.this, MemberLoginActivity.class);
							i.putExtra("username", member_register_username_s);

							MemberRegisterActivity.this.setResult(Activity.RESULT_OK, i);
							ActivityLauncher.finish(MemberRegisterActivity.this, true);
						} else if (registerType.equals("liveRoom")) {
							Intent i = new Intent(MemberRegisterActivity.this, LiveRoomActivity.class);
							i.putExtra("username", member_register_username_s);
							i.putExtra("password", member_register_userpassword_s);
							setResult(Activity.RESULT_OK, i);
							ActivityLauncher.finish(MemberRegisterActivity.this, true);
						} else if (registerType.equals("liveHome")) {
                        // "liveHome" reuses goBackHome, so is_receive_lm_data is normally still
                        // null here.
                        goBackHome();
                        } else if (registerType.equals("livePush")) {
							Intent i = new Intent(MemberRegisterActivity.this, VideoLivePushUserActivity.class);
							i.putExtra("username", member_register_username_s);
							i.putExtra("password", member_register_userpassword_s);
							setResult(Activity.RESULT_OK, i);
							ActivityLauncher.finish(MemberRegisterActivity.this, true);
						}

					}
				}else {
					// For any status other than "1", the session is cleared and the server's info
					// text is shown; the screen stays open for another try.
					LoginSession.logout(mContext);
					ToastUtils.showText(userReturnResult.getInfo());
				}
			}
		});
		request.body = requestbody;
		request.retries = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}


	/**
	 * 获取当前用户的状态
	 */
	void httpGetLoginStatus(Context context) {
		HashMap<String,String> params = new HashMap<String,String>();
		String requestbody = FormEncoder.encode(params, "UTF-8");

		Request request = new Request(UrlConstants.loginStatusUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
		FormEncoder.addCommonHeaders(request, context);
		request.setCallback(new GsonParser<UserStatusJsonEntity>() {

			@Override
			public void onFailure(AppException error)
			{
				LogUtils.printException(error);
			}

			@Override
			public void onSuccess(UserStatusJsonEntity jsonEntity)
			{
				// The entity and its user are checked for null before the id is read; on status
				// "1" the id is passed to httpForGiveWeekVip, which chains the second request.
				if(jsonEntity != null && jsonEntity.user != null 
						&& jsonEntity.status.equals("1")){
						httpForGiveWeekVip(jsonEntity.user.id);
				}
			}
		});
		request.body = requestbody;
		request.retries = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 获取验证码
	 */
	void httpRofCode(){
		String url = UrlConstants.captchaImgUrl;
		// The new id is appended with "&", so captchaImgUrl is expected to already carry a query
		// string.
		captcha_id = UUID.randomUUID().toString();
		url = url + "&captcha_id="+captcha_id;
		Request request = new Request(url, RequestMethod.GET, RequestTool.URLCONNECTION);
		// The image goes to one fixed file under external storage that every fetch reuses; the
		// directory and file are prepared before the request is enqueued.
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator
				+"ralsavex"+File.separator+"code";
		FileUtils.createDir(dirPath);
		String filePath  = dirPath+File.separator+"code.jpg";
		FileUtils.prepareFile(filePath);
		// onSuccess passes the string it receives to setCodeImage, which decodes it as an image
		// file path; a failure only logs and keeps the old image.
		request.setCallback(new StringParser(){

			@Override
			public void onFailure(AppException error)
			{
				LogUtils.printException(error);
			}

			@Override
			public void onSuccess(String loaclFilePath)
			{
				LogUtils.error("register", loaclFilePath);
				setCodeImage(loaclFilePath);
			}
		}.setOutputPath(filePath));
		String requestbody = FormEncoder.encode(new HashMap<String, String>(), "UTF-8");
		request.body = requestbody;
		request.setTag(this.toString());
		RequestManager.getInstance().enqueue(request);
	}
	
	void setCodeImage(String imgPath){
		// The new image is decoded first; the old bitmap is recycled only after the view shows the
		// new one, so a failed decode leaves the current image in place.
		Bitmap newBitmap = BitmapUtils.decodeFile(imgPath);
		if(null != newBitmap){
			member_register_code_tv.setImageBitmap(newBitmap);
			BitmapUtils.recycle(codeBitmap);
			codeBitmap = newBitmap;
		}
	}

	@Override
	protected void onDestroy()
	{
		ActivityLauncher.finish(this, true);
		super.onDestroy();
	}
}
