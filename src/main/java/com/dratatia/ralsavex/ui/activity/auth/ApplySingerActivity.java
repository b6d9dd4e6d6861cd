/*
 * Collects an anchor applicant's name, phone number, ID number, optional guild ID and two cropped
 * photos, then submits them to the mobile apply endpoint. Tapping a photo sets flag to 1 or 2 and
 * opens a camera/gallery picker. The chosen image goes through Crop, and the crop result stores
 * the shared mDestinationUri into the ID-card or title-page slot that flag selects. Each submit
 * button runs userRegister first, shows progressDialog, then uploads through either the
 * request-queue path or the upload-task path. Both paths pass the server's JSON reply to
 * handleResult.
 */
package com.dratatia.ralsavex.ui.activity.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.CollectionUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.model.FormPart;
import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.base.http.RequestManager;
import com.bumptech.glide.Glide;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.PhotoFileHelper;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.model.task.UploadTask;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.ActionBarLeftRightButton;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.WebActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Implements OnClickListener itself, so one onClick switch on view id serves every clickable view
 * registered in initializeListener.
 */
public class ApplySingerActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ActionBarLeftRightButton auth_applySinger_title;

	// 申请人姓名
	private EditText auth_apply_name_et;
	// 申请人电话
	private EditText auth_apply_mobileNumber_et;
	// 申请人身份证
	private EditText auth_apply_idCard_et;
	//申请人公会ID
	private EditText auth_apply_guildID_et;

	// 身份证照片
	private ImageView auth_apply_idCard_iv;
	private ImageView auth_apply_titlePage_iv;

	// 提交
	private Button auth_apply_agree_bt;
	private Button auth_apply_agree_bt_2;
	private Button auth_apply_agree_bt_3;
	
	private TextView auth_apply_hint_1;
	private TextView auth_apply_hint_2;
	private TextView auth_apply_protocol_tv;
	private MaterialDialog dialog;
	private MaterialDialog okDialog;
	/**
	 * Working URI for the image now being captured or cropped. It is handed to one of the two
	 * slots when the crop finishes, then set back to null.
	 */
	Uri mDestinationUri;
	/**
	 * Filled only by a successful crop while flag is 1. userRegister refuses to submit while it is
	 * null or empty.
	 */
	private Uri mDestinationUri_idCard;
	private Uri mDestinationUri_titlePage;
	MaterialDialog progressDialog;
	/**
	 * 1 while the ID-card photo is being picked and 2 for the title-page photo. It is reset to 0
	 * after each crop result.
	 */
	private int flag = 0;
	/**
	 * status defaults to 0, so a reply with no status field counts as a failure. The toast then
	 * shows the server's info text, or the built-in message when info is absent. A reply that is
	 * not a JSON object throws JSONException, which every caller catches and logs.
	 */
	final void handleResult(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		int status = json.optInt("status", 0);
		if (status == 1) {
			okDialog.show();
		} else {
			ToastUtils.showText(json.optString("info", "服务器接收数据失败！"));
		}
	}

	/**
	 * 校验申请表单输入，全部有效时返回 true
	 */
	private boolean userRegister() {
		// 申请人姓名
		String name = auth_apply_name_et.getText().toString();
		// Checks run in a fixed order and stop at the first failure, so the user sees exactly one
		// toast per tap.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showResId(R.string.s_auth_apply_name_verify_entry);
			return false;
		}
		if (!CollectionUtils.isValidName(name)) {
			ToastUtils.showResId(R.string.s_auth_apply_name_verify_format);
			return false;
		}

		// Allows 2 to 15 characters. A 16-character name that passed the format check is still
		// rejected here. The guild ID field is never validated because it is optional.
		if (name.length() < 2 || name.length() >= 16) {
			ToastUtils.showResId(R.string.s_auth_apply_name_verify_format_1);
			return false;
		}

		// 申请人电话
		String mobileNumber = auth_apply_mobileNumber_et.getText().toString();
		if (TextUtils.isEmpty(mobileNumber)) {
			ToastUtils.showResId(R.string.s_auth_apply_number_verify_entry);
			return false;
		}
		if (!CollectionUtils.isValidMobile(mobileNumber)) {
			ToastUtils.showResId(R.string.s_auth_apply_number_verify_format);
			return false;
		}

		// 申请人身份证
		String idCard = auth_apply_idCard_et.getText().toString();
		if (TextUtils.isEmpty(idCard)) {
			ToastUtils.showResId(R.string.s_auth_apply_idCard_verify_entry);
			return false;
		}
		if (!CollectionUtils.isValidIdCard(idCard)) {
			ToastUtils.showResId(R.string.s_auth_apply_idCard_verify_format);
			return false;
		}
		
		// 身份证照片
		if((mDestinationUri_idCard == null) || TextUtils.isEmpty(mDestinationUri_idCard.toString())){
			ToastUtils.showResId(R.string.s_auth_apply_idCard_image);
			return false;
		}
		
		if((mDestinationUri_titlePage == null) || TextUtils.isEmpty(mDestinationUri_titlePage.toString())){
			ToastUtils.showResId(R.string.s_auth_apply_titlePage_image);
			return false;
		}
		
		return true;
	}

	@Override
	protected void initializeData() {
		
		auth_apply_hint_1.setText(Html.fromHtml(getResources().getString(R.string.s_auth_apply_IDCardImage_hint)));
		auth_apply_hint_2.setText(Html.fromHtml(getResources().getString(R.string.s_auth_apply_hint)));
		
		// Item 0 opens the camera and item 1 opens the gallery. flag was already set by the tapped
		// image, so the picker does not need to know which slot it serves.
		dialog = new MaterialDialog.Builder(mContext).items(R.array.update_avatar_items)
				.itemsCallback(new MaterialDialog.ListCallback() {

					@Override
					public void onSelection(MaterialDialog dialog, View view,
							int which, CharSequence text) {
						switch (which) {
						case 0:
							// The camera writes the full photo to a fresh URI from
							// PhotoFileHelper. Request code 513 routes the result to the in-place
							// crop branch of onActivityResult.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							mDestinationUri = PhotoFileHelper.getInstance()
									.createPhotoUri();
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									mDestinationUri);
							startActivityForResult(intent, 513);
							break;
						case 1:
							// The android-crop library starts the gallery with its own pick
							// request code, 9162, which onActivityResult handles.
							Crop.pickImage(ApplySingerActivity.this);
							break;
						default:
							break;
						}
					}
				}).build();
		// Cannot be cancelled and shows indeterminate progress. Every upload path dismisses it on
		// success and on failure, so the screen is not left blocked.
		progressDialog = new MaterialDialog.Builder(this)
				.title("正在上传")
				.content(R.string.please_wait)
				.cancelable(false)
				.progress(true, 0).build();
		// Shown only by handleResult on status 1. Cannot be cancelled, and its positive button
		// leaves the screen through onBackPressed.
		okDialog = new MaterialDialog.Builder(this)
				.cancelable(false).title("提示")
				.content("资料上传成功，请耐心等待！")
				.positiveText("确定")
				.onPositive(new MaterialDialog.SingleButtonCallback(){
					@Override
					public void onClick(MaterialDialog dialog, DialogAction action) {
						onBackPressed();
					}
				}).build();
	}

	@Override
	protected void initializeListener() {
		// Both image views share one picker dialog. onClick tells them apart by setting flag
		// before showing it.
		auth_apply_idCard_iv.setOnClickListener(this);
		auth_apply_titlePage_iv.setOnClickListener(this);
		auth_apply_protocol_tv.setOnClickListener(this);
		auth_apply_agree_bt.setOnClickListener(this);
		auth_apply_agree_bt_2.setOnClickListener(this);
		auth_apply_agree_bt_3.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {

		// 标题栏
		auth_applySinger_title = (ActionBarLeftRightButton) findViewById(R.id.auth_applySinger_title);

		// 申请人姓名
		auth_apply_name_et = (EditText) findViewById(R.id.auth_apply_name_et);
		// 申请人电话
		auth_apply_mobileNumber_et = (EditText) findViewById(R.id.auth_apply_mobileNumber_et);
		// 申请人身份证
		auth_apply_idCard_et = (EditText) findViewById(R.id.auth_apply_idCard_et);
		
		auth_apply_guildID_et = (EditText) findViewById(R.id.auth_apply_guildID_et);
		// 身份证照片
		auth_apply_idCard_iv = (ImageView) findViewById(R.id.auth_apply_idCard_iv);
		auth_apply_titlePage_iv = (ImageView) findViewById(R.id.auth_apply_titlePage_iv);
		// 主播协议
		auth_apply_protocol_tv = (TextView) findViewById(R.id.auth_apply_protocol_tv);
		// 同意接受
		auth_apply_agree_bt = (Button) findViewById(R.id.auth_apply_agree_bt);
		auth_apply_agree_bt_2 = (Button) findViewById(R.id.auth_apply_agree_bt_2);
		auth_apply_agree_bt_3 = (Button) findViewById(R.id.auth_apply_agree_bt_3);
		
		auth_apply_hint_1 = (TextView) findViewById(R.id.auth_apply_hint_1);
		auth_apply_hint_2 = (TextView) findViewById(R.id.auth_apply_hint_2);

	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled. A cancelled camera or crop leaves flag and mDestinationUri
		// unchanged, so the next successful crop still lands in the last tapped slot.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 514:
			case 9162:
				// A picked image is not overwritten. A new destination file is created and the
				// source is cropped into it as a square.
				mDestinationUri = PhotoFileHelper.getInstance()
						.createPhotoUri();
				Uri sourceUri = data.getData();
				Crop.of(sourceUri, mDestinationUri).asSquare()
						.start(this);
				break;
			case 513:
				// The camera image is cropped in place, with source and destination the same URI.
				Crop.of(mDestinationUri, mDestinationUri).asSquare()
						.start(this);
				break;
			// 6709 is the crop request code of the android-crop library. The cropped file is now
			// at mDestinationUri.
			case 6709:
				if (mDestinationUri != null) {
					// Only flag 1 selects the ID-card slot. Any other value, including 0, fills
					// the title-page slot.
					if(flag == 1){
						mDestinationUri_idCard = mDestinationUri;						
						Glide.with(mContext)
						.load(mDestinationUri_idCard)
						.placeholder(R.drawable.authidcard)
						.error(R.drawable.authidcard)
						.into(auth_apply_idCard_iv);
					}else{
						mDestinationUri_titlePage = mDestinationUri;
						Glide.with(mContext)
						.load(mDestinationUri_titlePage)
						.placeholder(R.drawable.authidcard)
						.error(R.drawable.authidcard)
						.into(auth_apply_titlePage_iv);
					}
					
					// Clearing both values means a crop result arriving without a new pick shows
					// the failure toast instead of reusing an old file.
					flag = 0;
					mDestinationUri = null;
				} else {
					ToastUtils.showResId(R.string.s_choose_image_fail);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			onBackPressed();
			break;
		case R.id.auth_apply_idCard_iv:
			// flag has to be set before the dialog opens, because the crop result reads it much
			// later, after other activities have run.
			flag = 1;
			dialog.show();
			break;
		case R.id.auth_apply_titlePage_iv:
			flag = 2;
			dialog.show();
			break;
		case R.id.auth_apply_protocol_tv:
			Bundle bundle = new Bundle();
			// Opens the applicant agreement page in the in-app web view.
			bundle.putString("url", "http://m.app.example/room/applyprotocol");
			ActivityLauncher.start(mContext, WebActivity.class, bundle, true);
			break;
		case R.id.auth_apply_agree_bt:
			// Both upload methods read the two photo URIs directly, so validation has to succeed
			// before either one runs.
			if(userRegister() == true) {
			    
				progressDialog.show();
				//触发异步action
				uploadHttpAsyncTask();
			}
			
			break;
		// This button sends through the RequestManager queue, while the other two submit buttons
		// use the upload task.
		case R.id.auth_apply_agree_bt_2:
			if(userRegister() == true) {
			    
				progressDialog.show();
				uploadHttp();
			}
			
			break;
		case R.id.auth_apply_agree_bt_3:
			if(userRegister() == true) {
			    
				progressDialog.show();
				uploadHttpAsyncTask();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The camera may run while this activity is destroyed. Saving the working URI and flag lets
	 * the crop step find the captured file and its target slot after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mDestinationUri", mDestinationUri);
		outState.putInt("flag", flag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mDestinationUri = savedInstanceState.getParcelable("mDestinationUri");
		flag = savedInstanceState.getInt("flag", 0);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_applysinger);
	}

	/**
	 * Sends the same fields through HttpMethods as a map of request bodies. The subscriber
	 * dismisses progressDialog in both onCompleted and onError.
	 */
	public void upload() {
		SubscriberAdapter subscriber = new SubscriberAdapter() {
			public void handleResponse(final ResponseBody t) {
				String str;
				try {
					str = t.string();
					handleResult(str);
				} catch (IOException | JSONException e) {
					LogUtils.printException(e);
				}
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				progressDialog.dismiss();
			}

			@Override
			public void onError(final Throwable e) {
				super.onError(e);
				LogUtils.printThrowable(e);
				progressDialog.dismiss();
			}

			@Override
			public void onNext(final Object t) {
				handleResponse((ResponseBody) t);
			}
		};

		// 身份证照片
		File file = new File(mDestinationUri_idCard.getPath());
		File file_2 = new File(mDestinationUri_titlePage.getPath());
		 //创建 RequestBody，用于封装构建RequestBody
		Map<String, RequestBody> map = new HashMap<String, RequestBody>();
		RequestBody req_name =RequestBody.create(
				MediaType.parse("text/plain"), auth_apply_name_et.getText().toString());
		RequestBody req_idCard =RequestBody.create(
				MediaType.parse("text/plain"), auth_apply_idCard_et.getText().toString());
		RequestBody req_mobileNumber =RequestBody.create(
				MediaType.parse("text/plain"), auth_apply_mobileNumber_et.getText().toString());
		RequestBody file_idCard =RequestBody.create(
				MediaType.parse("image/*"), file);
		RequestBody avatar_titlePage =RequestBody.create(
				MediaType.parse("image/*"), file_2);
		map.put("realname", req_name );
		map.put("idcard", req_idCard );
		map.put("tel", req_mobileNumber );
		// The key ends the name value early and adds a filename attribute. When the key is written
		// into a form-data name header, the part is sent as a file named idcardimg.
		map.put("idcardimg\"; filename=\"idcardimg\"", file_idCard);//MediaType.parse("image/*") 上传类型为图片
		map.put("liveimg\"; filename=\"liveimg\"", avatar_titlePage);
		// 公会ID
		String guild_ID = auth_apply_guildID_et.getText().toString();
		// Unlike the other two paths, an empty guild ID is still sent, as an empty fid part.
		if(TextUtils.isEmpty(guild_ID))
			guild_ID = "";
		RequestBody fuid =RequestBody.create(
				MediaType.parse("text/plain"), guild_ID);
		map.put("fid", fuid);
		//上传文件
		Subscription subscription = HttpMethods.getInstance()
				.getMobileApply(subscriber, map);
		// Kept in the base class's pendingSubscriptions collection together with any other
		// in-flight subscriptions.
		pendingSubscriptions.add(subscription);
	}
	

	/**
	 * Builds a multipart request by hand. The text fields are encoded into body, and the two
	 * photos are listed as FormPart entries under the field names idcardimg and liveimg.
	 */
	public void uploadHttp() {
		String urlStr = UrlConstants.mobileApplyUrl;
		Request request = new Request(urlStr, Request.RequestMethod.POST);
		request.addHeader("Connection", "Keep-Alive");
		request.addHeader("Charset", "UTF-8");
		// Uses the same boundary string as the upload-task path.
		request.addHeader("Content-Type",
				"multipart/form-data;boundary=----------cH2gL6ei4Ef1KM7cH2KM7ae0ei4gL6");
		FormEncoder.addCommonHeaders(request, mContext);
		
		//上传文件列表
		ArrayList<FormPart> postedInterceptors = new ArrayList<FormPart>();
		FormPart part = new FormPart();
		// 身份证照片
		String idCardImagePath = mDestinationUri_idCard.getPath();
		part.setName("idcardimg");
		part.setFilePath(idCardImagePath);
		part.setContentType("image/*");
		postedInterceptors.add(part);
		String activityImagePath = mDestinationUri_titlePage.getPath();
		FormPart titlePagePart = new FormPart();
		titlePagePart.setName("liveimg");
		titlePagePart.setFilePath(activityImagePath);
		titlePagePart.setContentType("image/*");
		postedInterceptors.add(titlePagePart);

		// 添加请求包体字段
		HashMap<String, String> extraParams = new HashMap<String, String>();
		// 主播姓名
		extraParams.put("realname", auth_apply_name_et.getText().toString());
		// 申请人身份证
		extraParams.put("idcard", auth_apply_idCard_et.getText().toString());
		// 申请人电话
		extraParams.put("tel", auth_apply_mobileNumber_et.getText().toString());
		// 公会ID
		String guildID = auth_apply_guildID_et.getText().toString();
		// fid is sent only when the user typed a guild ID.
		if(!TextUtils.isEmpty(guildID))
			extraParams.put("fid", guildID);
		
		String postData = FormEncoder.encode(extraParams, "UTF-8");
		request.body = postData;
		request.interceptors = postedInterceptors;

		// The raw reply string goes to handleResult. A transport failure is only logged, after the
		// progress dialog closes.
		request.setCallback(new RawStringParser() {
			@Override
			public void onFailure(AppException e) {
				progressDialog.dismiss();
				LogUtils.printException(e);
			}

			@Override
			public void onSuccess(final String response) {
				progressDialog.dismiss();
				try {
					handleResult(response);
				} catch (JSONException e) {
					LogUtils.printException(e);
				}
			}
		});

		request.setSilent(false);

		request.setTag(toString());

		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * Same fields and the same field names as uploadHttp, passed to UploadTask as a file map and a
	 * parameter map.
	 */
	public void uploadHttpAsyncTask() {
		UploadTask uploadTask = new UploadTask() {
			@Override
			protected void onPostExecute(String response) {
				// A null response skips handleResult and shows no toast. The progress dialog is
				// still dismissed below.
				if (response != null) {
					try {
						handleResult(response);
					} catch (final JSONException e) {
						LogUtils.printException(e);
						// A reply that cannot be parsed as JSON shows the same default failure
						// text that handleResult uses.
						ToastUtils.showText("服务器接收数据失败！");
					}
				}
				progressDialog.dismiss();
			}
		};

		HashMap<String, String> fileList = new HashMap<String, String>();
		// 身份证照片
		fileList.put("idcardimg", mDestinationUri_idCard.getPath());
		fileList.put("liveimg", mDestinationUri_titlePage.getPath());

		HashMap<String, String> paramList = new HashMap<String, String>();
		// 主播姓名
		paramList.put("realname", auth_apply_name_et.getText().toString());
		// 申请人身份证
		paramList.put("idcard", auth_apply_idCard_et.getText().toString());
		// 申请人电话
		paramList.put("tel", auth_apply_mobileNumber_et.getText().toString());
		// 公会ID
		String guildID = auth_apply_guildID_et.getText().toString();
		if(!TextUtils.isEmpty(guildID))
			paramList.put("fid", guildID);

		// The task reads url, boundary, files and params, so all four are set before execute is
		// called.
		uploadTask.url = UrlConstants.mobileApplyUrl;
		uploadTask.boundary = "----------cH2gL6ei4Ef1KM7cH2KM7ae0ei4gL6";
		uploadTask.files = fileList;
		uploadTask.params = paramList;
		uploadTask.execute();

	}

}
