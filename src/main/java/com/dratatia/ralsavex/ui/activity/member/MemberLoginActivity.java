/*
 * Signs a user in by password, QQ or WeChat, or accepts a fresh registration, and every successful
 * path ends in onLoginResult. The password path checks the fields and POSTs them, and its callback
 * saves or clears the session. QQ goes through QqLoginListener, which gets the SDK's answer via
 * onActivityResult, and then loginByQq. WeChat's answer arrives as a broadcast to
 * LoginResultReceiver, which is registered in initializeListener and unregistered in onDestroy.
 * loadingDialog is shared by all the paths.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.dratatia.ralsavex.R;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.tencent.tauth.Tencent;

import rx.Subscriber;

/**
 * Login screen: username and password, QQ or WeChat. A successful login saves the session and
 * returns RESULT_OK to the caller; registering from here counts as a login.
 */
public class MemberLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Marks the register screen's result in onActivityResult; every other request code is passed
     * to the QQ SDK.
     */
    private static final int REQUEST_REGISTER = 101;

    private EditText usernameEdit;
    private EditText passwordEdit;

    /** Shown while a login is pending; QqLoginListener dismisses it when QQ answers. */
    MaterialDialog loadingDialog;

    private QqLoginListener qqLoginListener;

    /** Receives the WeChat result that WXEntryActivity broadcasts. */
    private LoginResultReceiver loginResultReceiver;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_member_login);
    }

    @Override
    protected void initializeView() {
        usernameEdit = (EditText) findViewById(R.id.member_login_username_et);
        passwordEdit = (EditText) findViewById(R.id.member_login_password_et);
        // The dialog is not cancelable, so it stays up until code dismisses it, as the password
        // callbacks and onResume do.
        loadingDialog = new MaterialDialog.Builder(this)
                .title("正在登录")
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.title_left_button).setOnClickListener(this);
        findViewById(R.id.member_login_bt).setOnClickListener(this);
        findViewById(R.id.member_login_register_bt).setOnClickListener(this);
        findViewById(R.id.member_login_qq_bt).setOnClickListener(this);
        findViewById(R.id.member_login_wx_bt).setOnClickListener(this);

        // The receiver holds this activity, and onDestroy unregisters this same object.
        loginResultReceiver = new LoginResultReceiver(this);
        IntentFilter filter = new IntentFilter("com.dratatia.ralsavex.action.wxlogin");
        // From API 33 the receiver must say whether other apps may reach it; the broadcast comes
        // from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginResultReceiver, filter);
        }
    }

    @Override
    protected void initializeData() {
        // Both the QQ button and onActivityResult pass this listener on, so it must exist before
        // either of them runs.
        qqLoginListener = new QqLoginListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                ActivityLauncher.finish(this, true);
                break;
            case R.id.member_login_bt:
                // The username is trimmed but the password is passed as typed, so spaces in a
                // password count.
                loginByPassword(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString());
                break;
            case R.id.member_login_register_bt:
                ActivityLauncher.startForResult(this, new Intent(this, MemberRegisterActivity.class), REQUEST_REGISTER, true);
                break;
            case R.id.member_login_qq_bt:
                loadingDialog.show();
                // loginQQ2 is given the activity and the listener; QQ's answer comes back through
                // onActivityResult below.
                HttpMethods.getInstance().loginQQ2(this, qqLoginListener);
                break;
            case R.id.member_login_wx_bt:
                // WXEntryActivity answers through the broadcast; the dialog closes in onResume.
                loadingDialog.show();
                HttpMethods.getInstance().loginWeChat();
                break;
        }
    }

    private void loginByPassword(final String username, String password) {
        // A username of only spaces is empty after the trim and stops here; neither check sends a
        // request or shows the dialog.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showResId(R.string.member_register_check_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showResId(R.string.member_register_check_password);
            return;
        }
        loadingDialog.show();
        Request request = new Request(UrlConstants.loginUrl, RequestMethod.POST, RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        // Both callbacks dismiss the dialog before anything else, so it closes on a failure and on
        // any answer.
        request.setCallback(new GsonParser<UserReturnResult>() {

            @Override
            public void onFailure(AppException error) {
                loadingDialog.dismiss();
                LogUtils.printException(error);
                ToastUtils.showText("网络不给力");
            }

            @Override
            public void onSuccess(UserReturnResult result) {
                loadingDialog.dismiss();
                // An answer that does not parse arrives as null.
                if (result == null) {
                    ToastUtils.showText("网络不给力");
                } else if ("1".equals(result.getStatus())) {
                    LoginSession.saveLoginInfo(mContext, result, username);
                    ToastUtils.showText("登陆成功");
                    onLoginResult();
                } else {
                    // Any other status clears the saved session and shows the server's info text
                    // as the toast.
                    LoginSession.logout(mContext);
                    ToastUtils.showText(result.getInfo());
                }
            }
        });
        request.body = LoginSession.buildLoginBody(username, password);
        // A login POST is sent once.
        request.retries = 0;
        // The activity's own toString identifies this request when requests are cancelled by tag.
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Logs in with the token and openid that QQ returned; QQ logins are saved with an empty
     * username.
     */
    void loginByQq(String accessToken, String openId) {
        // The subscription goes into the inherited pendingSubscriptions, and the token and openid
        // are passed after the subscriber.
        pendingSubscriptions.add(HttpMethods.getInstance().loginQQ(new Subscriber<UserReturnResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(UserReturnResult result) {
                        // The same rule as the password path: status "1" saves the session and any
                        // other status clears it.
                        if ("1".equals(result.getStatus())) {
                            LoginSession.saveLoginInfo(mContext, result, "");
                            ToastUtils.showText("登陆成功");
                            onLoginResult();
                        } else {
                            LoginSession.logout(mContext);
                            ToastUtils.showText(result.getInfo());
                        }
                    }
                }, accessToken, openId));
    }

    /**
     * The session is saved by now; the caller gets RESULT_OK.
     */
    void onLoginResult() {
        // The result is set before finish, so whichever screen started this one for a result
        // receives RESULT_OK.
        setResult(RESULT_OK);
        ActivityLauncher.finish(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER) {
            // The register screen has saved the new account's session already.
            if (resultCode == RESULT_OK) {
                onLoginResult();
            }
        } else {
            // Hands QQ's result to the SDK, which reports it to qqLoginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the WeChat screen: its answer comes as a broadcast, not to this dialog.
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Registered only when setup ran (not when protectApp redirected).
        if (loginResultReceiver != null) {
            unregisterReceiver(loginResultReceiver);
        }
        super.onDestroy();
    }
}
