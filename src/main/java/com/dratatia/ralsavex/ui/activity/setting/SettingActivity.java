/*
 * Runs the settings screen: the present-effect, sound-only and message switches, plus rows that
 * open feedback, about and a share dialog. setContentLayout loads the switch states from
 * preferences into fields, the switch listeners update those fields, and onStop writes them back
 * and turns the push agent on or off. Toggling the message switch after its first state change
 * also reports the new state to the server through updateNotificationStatus. initializeListener
 * finds the views and initializeData attaches the listeners to them, so initializeListener must
 * run first.
 */
package com.dratatia.ralsavex.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.AppUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.widget.LiveShareHelper;
import com.ralsavex.widget.OnSwitchStateChangeListener;
import com.ralsavex.widget.ShSwitchView;
import com.dratatia.ralsavex.R;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned afresh by updateNotificationStatus before each request.
     */
    protected CggApi cggApi;
    private ShSwitchView presentEffectSwitch, soundSwitch, messageSwitch;

    private RelativeLayout messageItemLayout, feedbackLayout, reputablyLayout,
            versionLayout, aboutUsLayout, shareLayout;
    private TextView messageTextView,
            feedbackArrowView, reputablyArrowView, versionTextView, versionArrowView,
            aboutUsArrowView, shareArrowView;
    /**
     * Current switch states, loaded from preferences, changed by the switch listeners and saved in
     * onStop.
     */
    boolean messageEnabled, soundOnly, presentEffect;

    /**
     * Sends "1" for enabled or "0" for disabled along with the base parameters, then toasts the
     * outcome. A network error gives the error toast, a reply whose JSON status is 1 gives the
     * success or cancel toast to match pushEnabled, and any other status gives the fail toast.
     */
    protected void updateNotificationStatus(final boolean pushEnabled) {
        String status = pushEnabled ? "1" : "0";
        if (cggApi == null) {
            cggApi = ApiHelper.createApi(CggApi.class, context);
        }
        Map<String, String> map = ApiHelper.getBaseParams(this);
        map.put("status", status);
        cggApi = ApiHelper.createApi(CggApi.class, this);
        cggApi.setNotificationStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.printThrowable(e);
                        ToastUtils.showResId(R.string.s_setting_push_error);
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePushResponse((ResponseBody) o);
                    }

                    private void handlePushResponse(ResponseBody body) {
                        try {
                            String s = body.string();
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing status, or one that cannot be read as a number, reads as 0
                            // and falls to the fail toast.
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                if (pushEnabled)
                                    ToastUtils.showResId(R.string.s_setting_push_success);
                                else
                                    ToastUtils.showResId(R.string.s_setting_push_cancel);
                            } else {
                                ToastUtils.showResId(R.string.s_setting_push_fail);
                            }
                        } catch (IOException | JSONException e) {
                            // An unreadable body or invalid JSON is only logged, and no toast is
                            // shown.
                            LogUtils.printException(e);
                        }
                    }
                });
    }

    private LiveShareHelper shareDialog;

    @Override
    protected void initializeView() {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setup);
    }

    @Override
    protected void initializeData() {
        presentEffectSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                presentEffect = isOn;
            }
        });
        soundSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                soundOnly = isOn;
            }
        });
        messageSwitch.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {

            @Override
            public void onStateChanged(final boolean on) {
                messageEnabled = on;
                // The first state change after this listener is attached only records the value;
                // each later one also reports it to the server. What onStop saves is the switch
                // state, whatever the server replies.
                if (initialized) {
                    updateNotificationStatus(on);
                }
                initialized = true;
            }
        });
        // All six rows route clicks to onClick, which acts only on feedback, about and share.
        messageItemLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        reputablyLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    protected void initializeListener() {
        presentEffectSwitch = (ShSwitchView) findViewById(R.id.setup_show_present_sv);
        soundSwitch = (ShSwitchView) findViewById(R.id.setup_show_sound_sv);
        messageSwitch = (ShSwitchView) findViewById(R.id.setup_message_sv);


        messageItemLayout = (RelativeLayout) findViewById(R.id.setup_item_message_rl);
        messageTextView = (TextView) findViewById(R.id.setup_item_message_tv);

        feedbackLayout = (RelativeLayout) findViewById(R.id.setup_feedback_rl);
        feedbackArrowView = (TextView) findViewById(R.id.setup_feedback_arrows_tv);

        reputablyLayout = (RelativeLayout) findViewById(R.id.setup_reputably_rl);
        reputablyArrowView = (TextView) findViewById(R.id.setup_reputably_arrows_tv);

        versionLayout = (RelativeLayout) findViewById(R.id.setup_currentVersions_rl);
        versionArrowView = (TextView) findViewById(R.id.setup_currentVersions_arrows_tv);
        versionTextView = (TextView) findViewById(R.id.setup_currentVersions_tv);

        aboutUsLayout = (RelativeLayout) findViewById(R.id.setup_aboutUs_rl);
        aboutUsArrowView = (TextView) findViewById(R.id.setup_aboutUs_arrows_tv);

        shareLayout = (RelativeLayout) findViewById(R.id.setup_shareCguoCguo_rl);
        shareArrowView = (TextView) findViewById(R.id.setup_shareCguoGguo_arrows_tv);
    }

    @Override
    protected void setContentLayout() {
        FontLoader.applyFont(context, feedbackArrowView, reputablyArrowView, versionArrowView, aboutUsArrowView, shareArrowView);
        // The test below compares two fixed strings and is false, so the version text is just the
        // version name; the other branch would show "debug", the channel name and the version.
        String versionName = AppUtils.getVersionName(context);
        // build type, channel and version are shown only for debug builds
        if ("release".equals("debug")) {
            String channelName = MyApplication.getChannelName();
            versionTextView.setText(String.format("%s %s %s", "debug", channelName, versionName));
        } else {
            versionTextView.setText(versionName);
        }
        // Defaults passed are on for message and present effect and off for sound only; the casts
        // rely on booleans being stored under these keys.
        messageEnabled = (boolean) PrefsUtils.get(context, "message", true);
        presentEffect = (boolean) (PrefsUtils.get(context, "present_effect", true));
        soundOnly = (boolean) (PrefsUtils.get(context, "sound_only", false));
        // Switches are set after the fields, so any listener fired by setOn writes back the same
        // value.
        messageSwitch.setOn(messageEnabled);
        presentEffectSwitch.setOn(presentEffect);
        soundSwitch.setOn(soundOnly);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        }
    }

    /**
     * 是否初始化过了
     */
    boolean initialized = false;

    @Override
    public void onBackPressed() {
        ActivityLauncher.finish(this, true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.setup_feedback_rl:
                ActivityLauncher.start(context, FeedbackActivity.class, null, false);
                break;
            case R.id.setup_aboutUs_rl:
                ActivityLauncher.start(context, AboutActivity.class, null, false);
                break;
            case R.id.setup_shareCguoCguo_rl:
                // The share helper is built on the first tap and reused afterwards.
                if (shareDialog == null) {
                    shareDialog = new LiveShareHelper(this, context);
                }
                shareDialog.showShareDialog();
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Saved on every stop rather than only on leaving, so a change is already stored while the
        // screen sits in the background.
        PrefsUtils.put(context, "message", messageEnabled);
        PrefsUtils.put(context, "sound_only", soundOnly);
        PrefsUtils.put(context, "present_effect", presentEffect);
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The push agent follows the local switch state whether or not the server call in
        // updateNotificationStatus succeeded.
        if (messageEnabled) {
            mPushAgent.enable();
        } else {
            mPushAgent.disable();
        }
    }

}
