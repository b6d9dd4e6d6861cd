/*
 * Shows and edits the signed-in member's profile: name, avatar, level progress, sex, birthday and
 * address. loadUserData fills the views from stored preferences; the dialogs and click handlers
 * then change only the views and the isFemale flag, and nothing reaches the server until
 * saveUserInfo sends the edits. Avatars take a separate path: a camera or gallery image is cropped
 * to a square into cropUri, then uploadAvatar sends that file. cropUri is shared across several
 * activity results, so it is kept in the saved instance state.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.PhotoFileHelper;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.soundcloud.android.crop.Crop;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One onClick dispatches every tap by view id, and the date picker reports the chosen date back
 * through onDateSet.
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    ImageView avatarView;
    TextView usernameText;
    private TextView usernameEditText;
    private TextView consumptionTipText;
    private ProgressBar gradeProgressBar;
    private ImageView gradeRightImage;
    private ImageView gradeLeftImage;
    private TextView maleText;
    private TextView femaleText;
    private TextView birthdayText;
    private TextView addressText;
    private LinearLayout exitLayout;

    private CggApi api;
    /**
     * The sex picked on screen, held until saveUserInfo sends it as "2" for female and "1" for
     * male.
     */
    private boolean isFemale = false;
    private DatePickerDialog datePickerDialog;
    private MaterialDialog logoutDialog, addressDialog, usernameDialog, avatarDialog;
    /**
     * Shared by uploadAvatar and saveUserInfo; each request dismisses it in both onCompleted and
     * onError.
     */
    MaterialDialog progressDialog;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_member_center);
    }

    @Override
    protected void initializeListener() {
        Typeface typeface = FontLoader.getTypeface(getApplicationContext());
        avatarView = (ImageView) findViewById(R.id.membercenter_avatar_iv);
        usernameText = (TextView) findViewById(R.id.membercenter_username_tv);
        usernameEditText = (TextView) findViewById(R.id.membercenter_username_edit_tv);
        usernameEditText.setTypeface(typeface);
        consumptionTipText = (TextView) findViewById(R.id.membercenter_consumption_tip_tv);
        gradeProgressBar = (ProgressBar) findViewById(R.id.membercenter_grade_tip_pb);
        gradeRightImage = (ImageView) findViewById(R.id.membercenter_grade_right_iv);
        gradeLeftImage = (ImageView) findViewById(R.id.membercenter_grade_left_iv);
        maleText = (TextView) findViewById(R.id.membercenter_sex_male_tv);
        femaleText = (TextView) findViewById(R.id.membercenter_sex_female_tv);
        birthdayText = (TextView) findViewById(R.id.membercenter_brother_tv);
        addressText = (TextView) findViewById(R.id.membercenter_address_tv);
        exitLayout = (LinearLayout) findViewById(R.id.membercenter_user_exit_ll);
        ((TextView) findViewById(R.id.membercenter_user_exit_tv)).setTypeface(typeface);
        initDatePicker();
        initLogoutDialog();
        initAddressDialog();
        initUsernameDialog();
        // Not cancelable and indeterminate, so it stays up until a request's subscriber dismisses
        // it.
        progressDialog = new MaterialDialog.Builder(this)
                .title("正在修改").content(R.string.please_wait).cancelable(false)
                .progress(true, 0).build();
        avatarDialog = new MaterialDialog.Builder(context)
                .items(R.array.update_avatar_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        // Position 0 takes a photo with the camera and position 1 picks from the
                        // gallery, in the order of the update_avatar_items array.
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The target uri is created before the camera starts, so the full
                                // photo is written there and case 513 can crop it in place.
                                cropUri = PhotoFileHelper.getInstance().createImageUri();
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                                // 513 is the request code that onActivityResult matches for a
                                // camera result.
                                startActivityForResult(intent, 513);
                                break;
                            case 1:
                                Crop.pickImage(MemberCenterActivity.this);
                                break;
                        }
                    }
                })
                .build();
    }

    @Override
    protected void initializeData() {
        exitLayout.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        maleText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        usernameEditText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    protected void setContentLayout() {
        // uploadAvatar and saveUserInfo both use this api instance.
        api = ApiHelper.createApi(CggApi.class, context);
        // Cached values are shown at once; when the user-center request delivers a result, the
        // preferences are read and shown again.
        loadUserData();
        subscription = HttpMethods.getInstance().loadUserCenter(new SubscriberAdapter<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                loadUserData();
            }
        });
    }

    Uri cropUri;

    /**
     * Keeps the camera target across recreation of the activity; without it, case 513 would crop
     * from a null uri after the camera returns.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cropUri", cropUri);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cropUri = savedInstanceState.getParcelable("cropUri");
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and super is only called for RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // image picked from the gallery
                case 514:
                case 9162:
                    // A gallery result gets a new destination uri, and the crop reads from the
                    // picked content uri.
                    cropUri = PhotoFileHelper.getInstance().createImageUri();
                    Crop.of(data.getData(), cropUri).asSquare().start(this);
                    break;
                // photo taken with the camera
                case 513:
                    // The source and output are the same uri, so the crop overwrites the camera
                    // photo.
                    Crop.of(cropUri, cropUri).asSquare().start(this);
                    break;
                // cropped image is ready
                case 6709:
                    // cropUri can only be null here if it was never set or was not restored.
                    if (cropUri != null) {
                        uploadAvatar(cropUri);
                    } else {
                        ToastUtils.showResId(R.string.s_choose_image_fail);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void uploadAvatar(Uri uri) {
        progressDialog.show();
        // The upload reads the file at the uri's path, so cropUri must name a local file.
        File file = new File(uri.getPath());
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // dialog and toasts are touched only on the UI thread.
        subscription = api.uploadAvatar(requestFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RalsavexBaseEntity>() {
                    @Override public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.showText("上传失败");
                        LogUtils.debug("MemberCenterActivity", "onError() called with: e = [" + e.getMessage() + "]");
                    }

                    @Override public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                        ToastUtils.showText(ralsavexBaseEntity.info);
                        // Shows the local cropped file, not a server copy, rounded the same way as
                        // in loadUserData.
                        Glide.with(context).load(cropUri).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round).bitmapTransform(new CircleTransform(context)).into(avatarView);
                        LogUtils.debug("MemberCenterActivity", "onNext() called with: ralsavexBaseEntity = status[" + ralsavexBaseEntity.status
                                + "]--info[" + ralsavexBaseEntity.info + "]");
                    }
                });

    }

    private void initUsernameDialog() {
        // autoDismiss(false) keeps the dialog open on empty input, so the negative button must
        // dismiss it itself. The prefill is the name shown when the dialog is built, not when it
        // is opened.
        usernameDialog = new MaterialDialog.Builder(this).title(R.string.member_register_username).autoDismiss(false).negativeText(R.string.negative).inputType(1)
                .input("请输入新的用户名", usernameText.getText(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        // An empty name only shows a toast and leaves the dialog open.
                        if (TextUtils.isEmpty(charSequence.toString())) {
                            ToastUtils.showResId(R.string.member_register_check_username);
                        } else {
                            // Changes only the view; saveUserInfo reads the new name back from it.
                            usernameText.setText(charSequence);
                            materialDialog.dismiss();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        dialog.dismiss();
                    }
                }).build();
    }

    private void initAddressDialog() {
        // The entered address is shown right away but only sent when saveUserInfo runs; empty
        // input brings back the placeholder text.
        addressDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("地址")
                .negativeText(R.string.negative)
                .inputType(1)
                .input(R.string.address_input_hint,
                        R.string.address_input_prefill,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                setAddress(charSequence.toString());
                            }
                        })
                .build();
    }

    private void initLogoutDialog() {
        // Not cancelable, so the user must pick a button; only the positive one logs out.
        logoutDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("提示")
                .content("确认注销?")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction action) {
                        logout();
                    }
                })
                .build();
    }

    private void initDatePicker() {
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date.
        datePickerDialog = DatePickerDialog.newInstance(
                this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    @Override public void onBackPressed() {
        ActivityLauncher.finish(this, true);
        super.onBackPressed();
    }

    /**
     * Edits are only sent to the server from the title_right_text branch, through saveUserInfo.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.membercenter_avatar_iv:
                avatarDialog.show();
                break;
            case R.id.membercenter_username_edit_tv:
                usernameDialog.show();
                break;
            case R.id.membercenter_sex_male_tv:
                setSex(false);
                break;
            case R.id.membercenter_sex_female_tv:
                setSex(true);
                break;
            case R.id.membercenter_brother_tv:
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
                break;
            case R.id.membercenter_address_tv:
                addressDialog.show();
                break;
            case R.id.membercenter_user_exit_ll:
                logoutDialog.show();
                break;
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.title_right_text:
                saveUserInfo();
                break;
        }
    }

    private void setBirthday(String birthday) {
        // saveUserInfo compares against this exact placeholder, so the two strings must stay
        // identical.
        if (TextUtils.isEmpty(birthday)) {
            birthdayText.setText("还没有填写生日");
        } else {
            // The prefix before %s is four characters long, and saveUserInfo strips it with
            // substring(4).
            birthdayText.setText(String.format("生日: %s", birthday));
        }
    }

    private void setSex(boolean isFemale) {
        // The flag is set before the styling so saveUserInfo sends whatever is highlighted.
        this.isFemale = isFemale;
        if (isFemale) {
            maleText.setBackgroundResource(R.drawable.circle_membercenter_sex_man_no);
            femaleText.setBackgroundResource(R.drawable.circle_membercenter_sex_female_yes);
            maleText.setTextColor(getResources().getColor(R.color.gray));
            femaleText.setTextColor(getResources().getColor(R.color.white));
        } else {
            maleText.setBackgroundResource(R.drawable.circle_membercenter_sex_man_yes);
            femaleText.setBackgroundResource(R.drawable.circle_membercenter_sex_female_no);
            maleText.setTextColor(getResources().getColor(R.color.white));
            femaleText.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * As with the birthday, the four-character prefix and the placeholder text are matched in
     * saveUserInfo.
     */
    final void setAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            addressText.setText("还没有填写地址");
        } else {
            addressText.setText(String.format("地址: %s", address));
        }
    }

    /**
     * Every preference is read as a String; level fields default to "0" and text fields to the
     * empty string.
     */
    final void loadUserData() {
        LogUtils.debug("MemberCenterActivity", "setData()");
        String username = (String) PrefsUtils.get(context, "username", "");
        String avatar = (String) PrefsUtils.get(context, "avatar", "");
        String richLevel = (String) PrefsUtils.get(context, "richlevel", "0");
        String richLevelLeft = (String) PrefsUtils.get(context, "richLevelLeft", "0");
        String richLevelRatio = (String) PrefsUtils.get(context, "richLevelRatio", "0");
        String address = (String) PrefsUtils.get(context, "address", "");
        String birthday = (String) PrefsUtils.get(context, "birthday", "");
        String sex = (String) PrefsUtils.get(context, "sex", "0");

        usernameText.setText(username);
        Glide.with(context).load(avatar).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round).bitmapTransform(new CircleTransform(context)).into(avatarView);
        assert richLevel != null;
        // parseInt throws NumberFormatException if the stored level is not a whole number.
        int level = Integer.parseInt(richLevel);
        // The drawable level selects the badge image; the left badge shows the current level.
        gradeLeftImage.getDrawable().setLevel(level);
        // The right badge shows the next level, capped at 31: level 5 gives 6, and level 31 or
        // higher gives 31.
        gradeRightImage.getDrawable().setLevel(level < 31 ? level + 1 : 31);
        consumptionTipText.setText(String.format("还需消费%s果币", richLevelLeft));
        assert richLevelRatio != null;
        // The stored ratio is used directly as the bar's progress value.
        gradeProgressBar.setProgress(Integer.parseInt(richLevelRatio));
        setBirthday(birthday);
        setAddress(address);
        // Only "2" means female; the default "0" and any other value show male.
        setSex("2".equals(sex));
    }

    private void saveUserInfo() {
        progressDialog.show();
        String nickName = usernameText.getText().toString();
        String temp = birthdayText.getText().toString();
        // The "生日: " prefix is removed, so "生日: 1990-5-3" is sent as "1990-5-3", and the
        // placeholder is sent as an empty string.
        String birthday = "还没有填写生日".equals(temp) ? "" : temp.substring(4);
        temp = addressText.getText().toString();
        String address = "还没有填写地址".equals(temp) ? "" : temp.substring(4);
        // Height, weight and constellation can't be edited here, so their stored values are sent
        // back unchanged.
        String height = (String) PrefsUtils.get(this, "height", "0");
        String weight = (String) PrefsUtils.get(this, "weight", "0");
        String constellation = (String) PrefsUtils.get(this, "constellation", "0");
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("nickname", nickName);
        Observable<RalsavexBaseEntity> obNickName = api.updateNickName(map);

        // A fresh base map is built so the profile request does not carry the nickname entry.
        map = ApiHelper.getBaseParams(context);
        map.put("sex", isFemale ? "2" : "1");
        map.put("constellation", constellation);
        map.put("address", address);
        map.put("height", height);
        map.put("birthday", birthday);
        map.put("weight", weight);
        Observable<RalsavexBaseEntity> obUserInfo = api.updateUserInfo(map);

        // Both requests run together. The filter shows a success toast and drops each response
        // with status "1", and first() takes the first failed response. If both succeed, first()
        // fails with NoSuchElementException, so two success toasts appear and no error toast
        // follows.
        subscription = Observable.merge(obNickName, obUserInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RalsavexBaseEntity, Boolean>() {
                    @Override
                    public Boolean call(RalsavexBaseEntity ralsavexBaseEntity) {
                        if (!"1".equals(ralsavexBaseEntity.status)) {
                            return true;
                        }
                        ToastUtils.showText("保存成功");
                        return false;
                    }
                })
                .first()
                .subscribe(new Subscriber<RalsavexBaseEntity>() {
                    @Override public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // The NoSuchElementException from first() means both saves succeeded, so
                        // only other errors show the network message.
                        if (!(e instanceof NoSuchElementException)) {
                            ToastUtils.showText("网络不给力");
                        }
                    }

                    @Override public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                        // Only a failed response reaches here, and its server message is shown.
                        showInfo(ralsavexBaseEntity);
                    }

                    public void showInfo(RalsavexBaseEntity info) {
                        ToastUtils.showText(info.info);
                    }
                });
    }


    final void logout() {
        // Clears the session first; the "username" extra set to "logout" in the result tells the
        // caller about it.
        LoginSession.logout(context);
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("username", "logout");
        setResult(Activity.RESULT_OK, homeIntent);
        // Closes this screen through the same path as the back button, so the result set above is
        // returned.
        onBackPressed();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based and there is no zero padding: year 2020, month 0, day 5 gives
        // "2020-1-5".
        String date = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
        setBirthday(date);
    }
}
