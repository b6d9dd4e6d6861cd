/*
 * Shows a login form in a full-width popup at the bottom of the screen and routes its button taps
 * to a LoginCallback. Each constructor records one of two activity kinds; the other activity is
 * left null. Login taps go through attemptLogin. It reads the selected activity's logining flag to
 * ignore taps while a login is in progress, sets that flag, and passes the typed name, password
 * and login button to the callback. This class only sets the flag and never clears it.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsavex.utils.FontLoader;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.dratatia.ralsavex.ui.activity.livepush.VideoLivePushUserActivity;

/**
 * 登录弹出框控制器
 */
public class LoginPopupController implements View.OnClickListener {

    private Context context;
    /**
     * Supplies the window token when the popup is shown.
     */
    private View anchorView;// 锚点
    private PopupWindow popupWindow;
    private LoginCallback callback;
    /**
     * Exactly one of homeActivity and liveActivity is non-null, depending on the constructor used.
     */
    private HomeActivity homeActivity;

    private VideoLivePushUserActivity liveActivity;

    public LoginPopupController(Context context, HomeActivity homeActivity, View anchorView,
            LoginCallback callback) {
        super();
        this.context = context;
        this.liveActivity = null;
        this.homeActivity = homeActivity;
        this.anchorView = anchorView;
        this.callback = callback;
    }

    public LoginPopupController(Context context, VideoLivePushUserActivity liveActivity, View anchorView,
            LoginCallback callback) {
        super();
        this.context = context;
        this.liveActivity = liveActivity;
        this.homeActivity = null;
        this.anchorView = anchorView;
        this.callback = callback;
    }

    public void show() {
        // An open popup is closed before a new one is built. Each show inflates a new view, so
        // typed text does not carry over.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View loginView = layoutInflater.inflate(R.layout.liveroom_login_popup, null);

        EditText userName = (EditText) loginView.findViewById(R.id.liveRoom_login_username_et);
        EditText userPassword = (EditText) loginView.findViewById(R.id.liveRoom_login_userPassword_et);
        Button loginButton = (Button) loginView.findViewById(R.id.liveRoom_login_bt);
        Button registerButton = (Button) loginView.findViewById(R.id.liveRoom_register_bt);

        TextView weixinLoginBt = (TextView) loginView.findViewById(R.id.liveRoom_login_wx_tv);
        TextView qqLoginBt = (TextView) loginView.findViewById(R.id.liveRoom_login_qq_tv);
        // The icon font is applied to the WeChat and QQ labels so they draw as icon glyphs.
        Typeface iconfont = FontLoader.getTypeface(context);
        weixinLoginBt.setTypeface(iconfont);
        qqLoginBt.setTypeface(iconfont);

        // The name and password fields are registered too, but onClick has no case for them, so
        // tapping them only focuses them.
        userPassword.setOnClickListener(this);
        userName.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        weixinLoginBt.setOnClickListener(this);
        qqLoginBt.setOnClickListener(this);

        popupWindow = new PopupWindow(loginView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditTexts take keyboard input. Outside-touch with a background
        // drawable lets a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Resize mode lets the popup's window shrink so the soft keyboard does not cover the
        // fields.
        popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // 在屏幕底部居中显示此popupWindow窗口
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Does nothing when show() was never called or the popup is already hidden.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Each button maps to one callback method; login first goes through the in-progress guard.
        switch (view.getId()) {
        /** 注册 **/
        case R.id.liveRoom_register_bt:
            callback.callBackRegister();
            break;
        /** 登陆 **/
        case R.id.liveRoom_login_bt:
            attemptLogin();
            break;
        /** 微信登陆 **/
        case R.id.liveRoom_login_wx_tv:
            callback.callBackWXLogin();
            break;
        /** QQ登陆 **/
        case R.id.liveRoom_login_qq_tv:
            callback.callBackQQLogin();
            break;
        }
    }

    // 尝试登陆
    private void attemptLogin() {
        // Acts only while the popup is showing, since the fields are read from its current
        // content.
        if (popupWindow != null && popupWindow.isShowing()) {
            // If the flag is already true, a second tap returns without calling back; otherwise
            // the flag is set and the login proceeds.
            if (liveActivity != null) {
                if (!liveActivity.logining) {
                    liveActivity.logining = true;
                }
                else {
                    return;// 正在登录
                }
            }

            if (homeActivity != null) {
                if (!homeActivity.logining) {
                    homeActivity.logining = true;
                }
                else {
                    return;// 正在登录
                }
            }

            // show() keeps no field references, so the inputs are looked up again in the popup's
            // content view.
            View contentView = popupWindow.getContentView();
            EditText userName = (EditText) contentView.findViewById(R.id.liveRoom_login_username_et);
            EditText userPassword = (EditText) contentView
                    .findViewById(R.id.liveRoom_login_userPassword_et);
            Button loginButton = (Button) contentView.findViewById(R.id.liveRoom_login_bt);
            // The button shows an in-progress label and is passed to the callback with the typed
            // values.
            loginButton.setText("正在登陆中...");
            callback.callBackLogin(userName.getText().toString(), userPassword.getText().toString(),
                    loginButton);
        }
    }
}
