/*
 * Wires the tab bar, a login popup and the startup checks together. initializeView builds one
 * TextView per tab name, tagged with its index; onClick reads that tag and either switches
 * fragments through selectTab or, for the tab without a fragment, opens the start-live screen or
 * the login popup. Logins come from the account form, QQ, a broadcast on the wxlogin action and
 * the register screen's result, and each successful one ends in onLoggedIn. The startup update
 * check decides between the update dialog and showPromotion.
 */
package com.dratatia.ralsavex.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.auth.AuthLiveStartActivity;
import com.dratatia.ralsavex.ui.activity.find.MallActivity;
import com.dratatia.ralsavex.ui.activity.member.MemberRegisterActivity;
import com.dratatia.ralsavex.ui.fragment.OwnerFragment;
import com.dratatia.ralsavex.ui.fragment.leshiactivity.LeshiAlertDialog;
import com.dratatia.ralsavex.ui.fragment.leshiactivity.LeshiConfirmDialog;
import com.dratatia.ralsavex.ui.fragment.privilege.PrivilegeClickCallback;
import com.dratatia.ralsavex.ui.fragment.privilege.PrivilegeHomeShowDialogFragment;
import com.ralsavex.entity.UpdateInfo;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.MainTabConfig;
import com.ralsavex.model.PromoGate;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.DownloadCallback;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.utils.UpdateAppUtils;
import com.ralsavex.utils.UpdateCheckCallback;
import com.ralsavex.widget.LoginCallback;
import com.ralsavex.widget.LoginPopupController;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import rx.Subscriber;

/**
 * The main screen: a bottom tab bar built from MainTabConfig over the tab fragments. The tab
 * without a fragment is the start-live button, which asks for a login first. At start it checks
 * for a new version, and when there is none shows the promotion.
 */
public class HomeActivity extends BaseFragmentActivity implements LoginCallback, View.OnClickListener {
    /**
     * Request code of the register screen, kept apart from 100 and 102, which the tab fragments
     * use through super.onActivityResult.
     */
    private static final int REQUEST_REGISTER = 601;
    /**
     * Fragment tags of the two promotion dialogs; onActivityResult finds the alert again by its
     * tag to dismiss it.
     */
    private static final String TAG_LESHI_ALERT = "leshi_alert";
    private static final String TAG_LESHI_CONFIRM = "leshi_confirm";

    /** Set while a login from the popup is on its way, so it is not sent twice. */
    public boolean logining;

    /**
     * One fragment class per tab, index-aligned with MainTabConfig's names and icons; a null entry
     * marks the start-live tab.
     */
    private final Class[] tabFragments = MainTabConfig.getTabFragments();
    /**
     * Filled lazily by selectTab, so a tab's fragment exists only after that tab was first chosen;
     * later switches reuse it.
     */
    private final Fragment[] fragments = new Fragment[tabFragments.length];
    private TextView[] tabViews;
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;
    private LinearLayout tabBar;
    private LoginPopupController loginPopup;

    private final BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with result true counts as a login; a missing extra reads as false
            // and is ignored.
            if (intent.getBooleanExtra("result", false)) {
                onLoggedIn();
            }
        }
    };

    private final UpdateCheckCallback updateCheckCallback = new UpdateCheckCallback() {
        @Override
        public void onNoUpdate() {
            // The answer may come after the activity began closing; no promotion is added then.
            if (!isFinishing()) {
                showPromotion();
            }
        }

        @Override
        public void onUpdate(final UpdateInfo updateInfo) {
            if (isFinishing()) {
                return;
            }
            // The negative button has no callback, so declining only closes the dialog and the
            // promotion does not follow.
            new MaterialDialog.Builder(HomeActivity.this)
                    .title("发现新版本")
                    .content("新版本 " + updateInfo.current_version + "，是否现在更新？")
                    .positiveText("立即更新")
                    .negativeText("以后再说")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            downloadUpdate(updateInfo);
                        }
                    })
                    .show();
        }
    };

    /**
     * Passed to loginQQ2 and to Tencent.onActivityResultData in onActivityResult, so the QQ SDK's
     * answer reaches it either way.
     */
    private final IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            try {
                // The answer is a JSONObject with access_token and openid; a missing key is logged
                // and the login silently stops.
                JSONObject answer = (JSONObject) response;
                loginByQq(answer.getString("access_token"), answer.getString("openid"));
            } catch (JSONException e) {
                LogUtils.printException(e);
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showText("登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.showText("取消授权");
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initializeView() {
        tabBar = (LinearLayout) findViewById(R.id.home_tab_ll);
        String[] names = MainTabConfig.getTabNames();
        tabViews = new TextView[names.length];
        // One equal-width TextView per tab name, tagged with its index so onClick can tell tabs
        // apart; names and tabFragments must have the same length, since that index is used in
        // both.
        for (int i = 0; i < names.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tab;
        }
    }

    @Override
    protected void initializeListener() {
        // tabBar is passed in, so initializeView must run before this.
        loginPopup = new LoginPopupController(this, this, tabBar, this);
        // Listens for the wxlogin broadcast until onDestroy unregisters it.
        registerReceiver(wxLoginReceiver, new IntentFilter("com.dratatia.ralsavex.action.wxlogin"));
    }

    @Override
    protected void initializeData() {
        // Shows the first tab, so tabFragments[0] must be a fragment class, then starts the
        // version check whose callback decides on the dialogs.
        selectTab(0);
        UpdateAppUtils.checkUpdate2(this, updateCheckCallback);
    }

    /**
     * Downloads the new version into Downloads, then hands it to the installer.
     */
    private void downloadUpdate(UpdateInfo updateInfo) {
        // Indeterminate and not cancelable; it is handed to downloadApk along with the update
        // info.
        MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("正在下载").content(R.string.please_wait).cancelable(false)
                .progress(true, 0).build();
        UpdateAppUtils.downloadApk(this, "ralsavex", updateInfo, progressDialog, new DownloadCallback() {
            @Override
            public void onSuccess(String file) {
                // The finished file path is opened with the APK MIME type, which the system hands
                // to its package installer.
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
                startActivity(install);
            }

            @Override
            public void onError(AppException e) {
                // A failed download is only logged; the user sees no message.
                LogUtils.printException(e);
            }
        });
    }

    /**
     * While the data-pack promotion lasts, a guest is asked to register for it and a user claims
     * it by phone; after it, the privilege prompt, whose button opens the mall.
     */
    private void showPromotion() {
        if (PromoGate.getInstance().isRegisterPending()) {
            if (LoginSession.checkLogin(this)) {
                showDialog(LeshiConfirmDialog.newInstance(), TAG_LESHI_CONFIRM);
            } else {
                showDialog(LeshiAlertDialog.newInstance(), TAG_LESHI_ALERT);
            }
        } else {
            PrivilegeHomeShowDialogFragment privilege = PrivilegeHomeShowDialogFragment.newInstance();
            privilege.setOnClickListener(new PrivilegeClickCallback() {
                @Override
                public void onCallBock() {
                    ActivityLauncher.start(HomeActivity.this, MallActivity.class, null, true);
                }
            });
            showDialog(privilege, PrivilegeHomeShowDialogFragment.TAG);
        }
    }

    /**
     * Allows state loss: the answer it follows may come while another screen is on top.
     */
    private void showDialog(DialogFragment dialog, String tag) {
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the index set in initializeView: tapping tab 2 with tabFragments[2] null
        // opens the start-live screen for a logged-in user and the login popup otherwise.
        int index = (Integer) v.getTag();
        if (tabFragments[index] != null) {
            selectTab(index);
        } else if (LoginSession.checkLogin(this)) {
            ActivityLauncher.start(this, AuthLiveStartActivity.class, null, true);
        } else {
            loginPopup.show();
        }
    }

    private void selectTab(int index) {
        // Tapping the shown tab again does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old tab is hidden, not removed, so its fragment keeps its state for the next switch.
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            // First visit: the class is instantiated by name and added into home_content_fl; later
            // visits only show it.
            fragments[index] = Fragment.instantiate(this, tabFragments[index].getName());
            transaction.add(R.id.home_content_fl, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        currentTab = index;
        // Every tab gets its plain icon except the chosen one, e.g. choosing 3 sets
        // selectedIcons[3] on tab 3 and icons[i] on the rest; both arrays need an entry per tab.
        int[] icons = MainTabConfig.getTabIcons();
        int[] selectedIcons = MainTabConfig.getTabSelectedIcons();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setCompoundDrawablesWithIntrinsicBounds(0, i == index ? selectedIcons[i] : icons[i], 0, 0);
        }
    }

    /**
     * The my tab shows the new account, and the popup closes.
     */
    private void onLoggedIn() {
        loginPopup.dismiss();
        // Index 4 is taken as the my tab; its fragment is refreshed only if that tab was already
        // opened.
        if (fragments[4] != null) {
            ((OwnerFragment) fragments[4]).refreshFragment(true);
        }
    }

    @Override
    public void callBackLogin(String userName, String password, Button loginButton) {
        httpForLogin(userName, password, loginButton);
    }

    @Override
    public void callBackRegister() {
        Intent intent = new Intent(this, MemberRegisterActivity.class);
        intent.putExtra("registerType", "liveHome");
        ActivityLauncher.startForResult(this, intent, REQUEST_REGISTER, true);
    }

    @Override
    public void callBackQQLogin() {
        // The QQ answer comes back to qqLoginListener.
        HttpMethods.getInstance().loginQQ2(this, qqLoginListener);
    }

    @Override
    public void callBackWXLogin() {
        HttpMethods.getInstance().loginWeChat();
    }

    /**
     * Logs in with the account and password; loginButton, when given, is reset afterwards.
     */
    private void httpForLogin(final String username, String password, final Button loginButton) {
        // Posted through HttpURLConnection with the common headers.
        Request request = new Request(UrlConstants.loginUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, this);
        request.setCallback(new GsonParser<UserReturnResult>() {
            @Override
            public void onSuccess(UserReturnResult result) {
                // Both outcomes clear logining and restore the button text, so the popup can try
                // again.
                logining = false;
                if (loginButton != null) {
                    loginButton.setText(R.string.member_login_text);
                }
                // Status "1" is success; any other status logs the session out and shows the
                // server's info; a null result only resets the button.
                if (result != null && "1".equals(result.getStatus())) {
                    LoginSession.saveLoginInfo(mContext, result, username);
                    ToastUtils.showText("登陆成功");
                    onLoggedIn();
                } else if (result != null) {
                    LoginSession.logout(mContext);
                    ToastUtils.showText(result.getInfo());
                }
            }

            @Override
            public void onFailure(AppException e) {
                logining = false;
                if (loginButton != null) {
                    loginButton.setText(R.string.member_login_text);
                }
                // Network failures are logged without a message to the user.
                LogUtils.printException(e);
            }
        });
        request.body = LoginSession.buildLoginBody(username, password);
        // No retries, so a login post is sent at most once.
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    private void loginByQq(String accessToken, String openid) {
        pendingSubscriptions.add(HttpMethods.getInstance().loginQQ(new Subscriber<UserReturnResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(UserReturnResult result) {
                        if ("1".equals(result.getStatus())) {
                            // QQ logins store an empty user name, as there is no typed account.
                            LoginSession.saveLoginInfo(mContext, result, "");
                            ToastUtils.showText("登陆成功");
                            onLoggedIn();
                        } else {
                            ToastUtils.showText(result.getInfo());
                        }
                    }
                }, accessToken, openid));
    }

    /**
     * 601: the register screen came back with the new account, which is logged in here and, while
     * the promotion lasts, claims the data pack in place of the register prompt. Results
     * of the tabs (100 login, 102 member centre) reach their fragment through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super goes first so results of the tab fragments still reach them; the QQ SDK then gets
        // its chance at every result.
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK && data != null) {
            // Logs in with the returned username and password, with no button to reset.
            httpForLogin(data.getStringExtra("username"), data.getStringExtra("password"), null);
            if (PromoGate.getInstance().isRegisterPending()) {
                // The register prompt may still be open; it is closed before the claim dialog
                // replaces it.
                DialogFragment alert = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_LESHI_ALERT);
                if (alert != null) {
                    alert.dismiss();
                }
                showDialog(LeshiConfirmDialog.newInstance(), TAG_LESHI_CONFIRM);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initializeListener.
        unregisterReceiver(wxLoginReceiver);
        super.onDestroy();
    }
}
