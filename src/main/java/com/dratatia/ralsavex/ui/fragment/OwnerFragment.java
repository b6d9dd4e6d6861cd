/*
 * Shows the member's profile page: avatar, name, coin balance and a spending-grade row, plus menu
 * items that each open another screen. onCreateView reads the stored login state and profile
 * values from preferences, binds the views, and builds the logout dialog. onStart then fills the
 * header from preferences and, when logged in, requests the user center over HTTP and redraws on
 * each result. The isLogin field is shared state read by the click gate, the header setup and the
 * grade-row visibility; it is changed by activity results, logout and refreshFragment.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CircleTransform;
import com.ralsavex.widget.CustomLoginItem;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.AdminActivity;
import com.dratatia.ralsavex.ui.activity.member.ConsumerCenterActivity;
import com.dratatia.ralsavex.ui.activity.member.FansActivity;
import com.dratatia.ralsavex.ui.activity.member.FollowActivity;
import com.dratatia.ralsavex.ui.activity.member.GuardActivity;
import com.dratatia.ralsavex.ui.activity.member.HistoryActivity;
import com.dratatia.ralsavex.ui.activity.member.MemberCenterActivity;
import com.dratatia.ralsavex.ui.activity.member.MemberLoginActivity;
import com.dratatia.ralsavex.ui.activity.member.PaylogActivity;
import com.dratatia.ralsavex.ui.activity.member.makemoney.MakeMoneyListActivity;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.dratatia.ralsavex.ui.activity.setting.SettingActivity;

public class OwnerFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Set true once the layout is inflated in onCreateView; lazyLoad returns early until this is
     * true and the fragment is visible.
     */
    private boolean isPrepared;
    private View view;
    private RelativeLayout fragment_owner_userhead_rl;
    private TextView fragment_owner_login_text;
    private ImageView fragment_owner_head_icon_iv;
    private LinearLayout fragment_owner_login_ll;
    private CustomLoginItem fragment_owner_voucher_cli;
    private CustomLoginItem fragment_owner_login_history;
    private CustomLoginItem fragment_owner_login_admin;
    private CustomLoginItem fragment_owner_login_guard;
    private CustomLoginItem fragment_owner_login_paylog;
    private CustomLoginItem fragment_owner_login_myattention;
    private CustomLoginItem fragment_owner_login_myfans;
    private CustomLoginItem fragment_owner_login_membercenter;
    private CustomLoginItem fragment_owner_login_consumercenterr;
    private CustomLoginItem fragment_owner_login_set;
    private CustomLoginItem fragment_owner_logout_set;
    private CustomLoginItem fragment_owner_nologin_makemoney;
    private LinearLayout fragment_owner_login_grade_ll;
    private TextView fragment_owner_login_consumption_tip_tv;
    private ImageView fragment_owner_login_grade_left_iv;
    private ProgressBar fragment_owner_login_grade_tip_pb;
    private ImageView fragment_owner_login_grade_right_iv;

    private Context mContext;
    private static final String TAG = "OwnerFragment";

    /**
     * Package-private login flag. It is set from preferences in loadData, to true on a successful
     * login or member-center result, to false by userLogout, and by any caller through
     * refreshFragment.
     */
    boolean isLogin = false;
    private String username = null;
    private String avatarUrl = null;
    private String access_token;
    private String expires_in;
    /**
     * Built once in initView and shown only by the logout item, so it exists before that item can
     * be tapped.
     */
    private MaterialDialog logoutDialog;


    /**
     * Needs getActivity() to be non-null, which holds here because it runs from onCreateView
     * through initView. Only the positive button has a callback; confirming runs userLogout, which
     * clears the session and resets the header.
     */
    private void createLogoutDialog() {
        logoutDialog = new MaterialDialog.Builder(getActivity())
                .title("提示")
                .content("确认注销?").positiveText("确认").negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        userLogout();
                    }
                })
                .build();
    }

    /**
     * Must run after inflation and before setupUserInfo, userLogout or showItem, because those
     * dereference the view fields bound here without null checks. All fourteen clickable views
     * share this fragment's onClick, which tells them apart by view id.
     */
    private void initView(View view) {
        fragment_owner_userhead_rl = (RelativeLayout) view.findViewById(R.id.fragment_owner_userhead_rl);

        fragment_owner_login_text = (TextView) view.findViewById(R.id.fragment_owner_login_text);
        fragment_owner_head_icon_iv = (ImageView) view.findViewById(R.id.fragment_owner_head_icon_iv);

        fragment_owner_voucher_cli = (CustomLoginItem) view.findViewById(R.id.fragment_owner_voucher_cli);

        fragment_owner_login_ll = (LinearLayout) view.findViewById(R.id.fragment_owner_login_ll);

        fragment_owner_login_history = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_history);

        fragment_owner_login_admin = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_admin);

        fragment_owner_login_guard = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_guard);

        fragment_owner_login_myattention = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_myattention);

        fragment_owner_login_myfans = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_myfans);

        fragment_owner_nologin_makemoney = (CustomLoginItem) view.findViewById(R.id.fragment_owner_nologin_makemoney);

        fragment_owner_login_membercenter = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_member_center);

        fragment_owner_login_consumercenterr = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_consumer_center);

        fragment_owner_login_paylog = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_paylog);

        fragment_owner_login_set = (CustomLoginItem) view.findViewById(R.id.fragment_owner_login_set);

        fragment_owner_logout_set = (CustomLoginItem) view.findViewById(R.id.fragment_owner_logout_set);

        //owner等級佈局顯示
        fragment_owner_login_grade_ll = (LinearLayout) view.findViewById(R.id.fragment_owner_login_grade_ll);
        fragment_owner_login_consumption_tip_tv = (TextView) view.findViewById(R.id.fragment_owner_login_consumption_tip_tv);
        fragment_owner_login_grade_left_iv = (ImageView) view.findViewById(R.id.fragment_owner_login_grade_left_iv);
        fragment_owner_login_grade_right_iv = (ImageView) view.findViewById(R.id.fragment_owner_login_grade_right_iv);
        fragment_owner_login_grade_tip_pb = (ProgressBar) view.findViewById(R.id.fragment_owner_login_grade_tip_pb);

        fragment_owner_userhead_rl.setOnClickListener(this);
        fragment_owner_voucher_cli.setOnClickListener(this);
        fragment_owner_login_ll.setOnClickListener(this);
        fragment_owner_login_history.setOnClickListener(this);
        fragment_owner_login_admin.setOnClickListener(this);
        fragment_owner_login_guard.setOnClickListener(this);
        fragment_owner_login_myattention.setOnClickListener(this);
        fragment_owner_login_myfans.setOnClickListener(this);
        fragment_owner_nologin_makemoney.setOnClickListener(this);
        fragment_owner_login_membercenter.setOnClickListener(this);
        fragment_owner_login_consumercenterr.setOnClickListener(this);
        fragment_owner_login_paylog.setOnClickListener(this);
        fragment_owner_login_set.setOnClickListener(this);
        fragment_owner_logout_set.setOnClickListener(this);

        //显示登录信息
        showItem(isLogin);
        // Created last, after the views are bound; the builder only needs the activity, so this
        // order is a convenience rather than a requirement.
        createLogoutDialog();
    }

    /**
     * Must run before initView, since initView calls showItem with the isLogin value read here. An
     * expired session forces isLogin to false and clears it through LoginSession.logout. In that
     * case username, access_token, expires_in and avatarUrl are not read and keep their previous
     * values, which are null on first creation.
     */
    private void loadData() {
        mContext = getActivity();
        isLogin = (boolean) PrefsUtils.get(mContext, "isLogin", false);
        if (LoginSession.isSessionExpired(mContext)) {
            isLogin = false;
            LoginSession.logout(mContext);
        } else {
            username = (String) PrefsUtils.get(mContext, "username", "");
            access_token = (String) PrefsUtils.get(mContext, "access_token", "");
            expires_in = (String) PrefsUtils.get(mContext, "expires_in", "");
            avatarUrl = (String) PrefsUtils.get(mContext, "avatar", "");
        }
    }

    /**
     * Attaches an empty Bundle, so getArguments() on the new fragment is non-null but holds no
     * keys.
     */
    public static OwnerFragment newInstance() {
        Bundle args = new Bundle();
        OwnerFragment fragment = new OwnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * 设置用户信息*
     */
    final void setupUserInfo(boolean isLogin) {
        //获取用户的VIP等级和经验

        if (isLogin) {
            // When isLogin is false nothing is touched, and the views keep whatever they last
            // showed. Every value is re-read from preferences on each call as a string, with "0"
            // as the default for the numeric keys; the header therefore shows only what is stored,
            // never the network entity directly.
            username = (String) PrefsUtils.get(mContext, "username", "");
            String userimage = (String) PrefsUtils.get(mContext, "avatar", "");
            String coin = (String) PrefsUtils.get(mContext, "coin", "0");
            String richLevel = (String) PrefsUtils.get(mContext, "richlevel", "0");
            String richLevelLeft = (String) PrefsUtils.get(mContext, "richLevelLeft", "0");
            String richLevelRatio = (String) PrefsUtils.get(mContext, "richLevelRatio", "0");

            fragment_owner_login_text.setText(username);
            Glide.with(mContext)
                    .load(userimage)
                    .placeholder(R.drawable.default_avatar_round)
                    .error(R.drawable.default_avatar_round)
                    .bitmapTransform(new CircleTransform(mContext))
                    .into(fragment_owner_head_icon_iv);
            //owner用户余额用户信息
            fragment_owner_voucher_cli.setLogin_custom_title_tv(String.format("%s果币", coin));

            //owner图标消费等级

            fragment_owner_login_consumption_tip_tv.setText(String.format("还需消费%s果币", richLevelLeft));
            assert richLevel != null;
            // parseInt throws NumberFormatException on an empty or non-numeric stored value; the
            // assert above has no effect unless assertions are enabled. Both grade ImageViews must
            // already have a drawable, since getDrawable() is dereferenced here.
            int rl = Integer.parseInt(richLevel);
            Drawable d = fragment_owner_login_grade_left_iv.getDrawable();
            d.setLevel(rl);

            // the next level is capped at 31
            d = fragment_owner_login_grade_right_iv.getDrawable();
            // The right icon shows the next grade, capped at 31: rl 5 gives 5 on the left and 6 on
            // the right, rl 30 gives 30 and 31, and rl 31 or 40 leaves the left at that value and
            // the right at 31.
            if (rl < 31) rl++;
            else rl = 31;
            d.setLevel(rl);

            //owner更新等级进度条level

            assert richLevelRatio != null;
            // The stored ratio is applied as-is, so its meaning depends on the progress bar's max
            // set in the layout; a non-numeric value throws as above.
            fragment_owner_login_grade_tip_pb.setProgress(Integer.parseInt(richLevelRatio));


        }
    }

    /**
     * owner的VIP等级和经验显示
     */
    @Deprecated
    private void showItem(boolean isLogin) {

        // Only the grade row depends on login state; GONE removes it from layout rather than
        // leaving blank space.
        fragment_owner_login_grade_ll.setVisibility(isLogin ? View.VISIBLE : View.GONE);  //VIP等级
    }

    /**
     * 用户登出函数
     */
    final void userLogout() {
        // The flag is cleared before the session so that any later click is gated to the login
        // screen. The header is reset to the logged-out text, the default avatar and a "0果币"
        // balance, and the grade row is hidden. The username field is left as it was.
        isLogin = false;
        LoginSession.logout(mContext);
        fragment_owner_login_text.setText(R.string.member_set_memberlogin);//未登录状态
        fragment_owner_head_icon_iv.setImageResource(R.drawable.default_avatar_round);//未登录状态
        fragment_owner_voucher_cli.setLogin_custom_title_tv(String.format("%s果币", "0"));//默认值
        showItem(isLogin);
    }

    @Override
    protected void lazyLoad() {
        LogUtils.error("lazy","lazy "+this.toString());
        // isVisible is inherited from LazyFragment; the body only logs and returns, so
        // onCreateView calling this right after setting isPrepared has no further effect.
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the login screen, and code 102 from the member center opened by the
        // header or the member-center item.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    isLogin = true;
                    // Redraws the header from preferences right away, since returning from login
                    // does not go through the onStart path that would otherwise do it.
                    setupUserInfo(isLogin);
                    showItem(isLogin);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // The member center signals a logout by returning "logout" in the username
                    // extra. A result intent with no such extra makes getStringExtra return null
                    // and equals throws.
                    if (data.getStringExtra("username").equals("logout")) {
                        userLogout();
                    } else {
                        isLogin = true;
                    }
                    // The non-logout branch sets only the flag and the grade-row visibility; the
                    // header text and avatar are not redrawn here.
                    showItem(isLogin);
                }
            default:
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        FragmentActivity activity = getActivity();
        // The settings item is the only one reachable while logged out. For any other item,
        // including logout, a logged-out user is sent to the login screen with code 100 and the
        // target never opens. For example, tapping history while logged out opens
        // MemberLoginActivity, not HistoryActivity.
        if (id != R.id.fragment_owner_login_set) {
            if (!isLogin) {
                ActivityLauncher.startForResult(this, new Intent(activity, MemberLoginActivity.class), 100, false);
                return;
            }
        }
        switch (id) {
            case R.id.fragment_owner_userhead_rl:
                // Opened for result with 102 so the member center can report a logout back through
                // onActivityResult.
                ActivityLauncher.startForResult(this, new Intent(activity, MemberCenterActivity.class), 102, false);
                break;
            case R.id.fragment_owner_voucher_cli:
                ActivityLauncher.start(activity, RechargeActivity.class, null, false);
                break;
            case R.id.fragment_owner_login_history:
                ActivityLauncher.start(activity, HistoryActivity.class, null, false);
                break;
            case R.id.fragment_owner_login_admin:
                ActivityLauncher.start(activity, AdminActivity.class, null, false);
                break;
            case R.id.fragment_owner_login_guard:
                ActivityLauncher.start(activity, GuardActivity.class, null, false);
                break;
            case R.id.fragment_owner_login_myattention:
                ActivityLauncher.start(activity, FollowActivity.class, null, false);
                break;
            case R.id.fragment_owner_login_myfans:
                ActivityLauncher.start(activity, FansActivity.class, null, false);
                break;
            case R.id.fragment_owner_nologin_makemoney:
                // Uses a plain startActivity instead of ActivityLauncher, but is still behind the
                // login gate above.
                startActivity(new Intent(activity, MakeMoneyListActivity.class));
                break;
            case R.id.fragment_owner_login_member_center:
                // Same target and request code as the header, so both paths share the 102 result
                // handling.
                ActivityLauncher.startForResult(this, new Intent(activity, MemberCenterActivity.class), 102, false);
                break;
            case R.id.fragment_owner_login_consumer_center:
                ActivityLauncher.start(activity, ConsumerCenterActivity.class, null, false);
                break;
            case R.id.fragment_owner_login_paylog:
                ActivityLauncher.start(activity, PaylogActivity.class, null, false);
                break;
            case R.id.fragment_owner_login_set:
                ActivityLauncher.start(activity, SettingActivity.class, null, false);
                break;
            case R.id.fragment_owner_logout_set:
                // Logging out always goes through the confirmation dialog and is never done
                // directly from the click.
                logoutDialog.show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: loadData sets isLogin before initView uses it, and isPrepared is set
        // before lazyLoad checks it.
        view = inflater.inflate(R.layout.fragment_owner, container, false);
        isPrepared = true;
        loadData();
        initView(view);
        lazyLoad();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Draws from preferences first, so the header fills without waiting for the network. The
        // subscription field is not declared in this class; the request is started only when
        // logged in.
        setupUserInfo(isLogin);
        if (isLogin) {
            subscription = HttpMethods.getInstance().loadUserCenter(new SubscriberAdapter() {
                //reactivex监听到来自onNext的数据，并且设置UI
                public void refreshUserInfo(RalsavexBaseEntity userInfo) {
                    setupUserInfo(isLogin);
                }

                @Override
                public void onNext(Object o) {
                    // Each emitted item is cast to RalsavexBaseEntity; an item of another type
                    // throws ClassCastException here.
                    refreshUserInfo((RalsavexBaseEntity) o);
                }
            });
        }
    }

    /**
     * Lets a caller push login state in from outside. It calls onStart directly, which repeats the
     * header redraw and, when logged in, the user-center request, then sets the grade-row
     * visibility to match.
     */
    public void refreshFragment(boolean isLogin) {
        this.isLogin = isLogin;
        this.onStart();
        showItem(isLogin);
    }
}
