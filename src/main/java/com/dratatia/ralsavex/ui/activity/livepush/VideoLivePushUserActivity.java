/*
 * Viewer-side live room screen: it plays the host's RTMP stream through LivePlayer and puts
 * follow, gifts and chat behind a login. initializeView prepares the surface and player delegate,
 * and initializeData reads the stored session and calls httpGetRoomHome(0), which loads the room,
 * starts playback if the host is live and starts ChatSocketService. Each login route, account and
 * password from the popup or the register screen, QQ via QQLoginListener, and WeChat via a
 * WXLoginReceiver broadcast, ends in httpGetRoomHome with a flag naming that route, which reloads
 * room state and restarts chat. livePushDataSingletonCache carries roomId, login state and room
 * data between these steps.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;

import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.NetworkUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import cn.nodemedia.LivePlayer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.LoginCallback;
import com.ralsavex.widget.LoginPopupController;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberRegisterActivity;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description:NodeMedia观看者的主播间
 */
public class VideoLivePushUserActivity extends BaseVideoLivePushActivity implements View.OnClickListener,
                                                                                   LoginCallback
{
    /** 处理第三方登录Listener */
    private QQLoginListener iUiListener;

    /** 是否正在登录 */
    public boolean logining = false;

    /** 等待对话框 */
    private MaterialDialog progressDialog;

    /** 用于检测WX登录 */
    private WXLoginReceiver mLoginFroWXReceiver;

    /**
     * Set by loginAndRegister; after a successful login it is dismissed and set to null, so later
     * code that checks it for null skips the dismiss.
     */
    LoginPopupController popupWindowLoginAndRegister;

    /**
     * 输入账号和密码，登录
     */
    private void httpForLogin(String username, String password)
    {
        // Used after registration returns: unlike the overload below it has no button to reset and
        // passes flag 4 to httpGetRoomHome.
        String encoder = LoginSession.buildLoginBody(username, password);

        Request request =
                new Request(UrlConstants.loginUrl,
                             Request.RequestMethod.POST,
                             Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setCallback(new GsonParser<UserReturnResult>()
        {

            @Override
            public void onSuccess(UserReturnResult result)
            {
                if (result != null)
                {
                    // getStatus() must not be null; "1" means success, and any other status logs
                    // the user out and shows the server's info text.
                    if (result.getStatus().equals("1"))// 成功
                    {
                        LoginSession.saveLoginInfo(mContext, result, username);
                        livePushDataSingletonCache.isLogin = true;
                        ToastUtils.showText("登陆成功");
                        httpGetRoomHome(4);
                    }
                    else
                    {
                        LoginSession.logout(mContext);
                        ToastUtils.showText(result.getInfo());
                    }
                }
            }

            @Override
            public void onFailure(AppException e)
            {
                LogUtils.printException(e);
                // A network or parse failure clears any saved session but shows nothing to the
                // user.
                LoginSession.logout(mContext);

            }
        });
        request.body = encoder;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * 输入账号和密码，登录
     */
    private void httpForLogin(String username, String password,
                              final Button loginButton)
    {
        // Popup path: both callbacks reset logining and the popup button text first, so the popup
        // can be used again whatever the outcome.
        String encoder = LoginSession.buildLoginBody(username, password);
        Request request =
                new Request(UrlConstants.loginUrl,
                             Request.RequestMethod.POST,
                             Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setCallback(new GsonParser<UserReturnResult>()
        {
            @Override
            public void onSuccess(UserReturnResult result)
            {
                logining = false;
                loginButton.setText(R.string.member_login_text);
                if (result != null)
                {
                    if (result.getStatus().equals("1"))// 成功
                    {
                        LoginSession.saveLoginInfo(mContext, result, username);
                        livePushDataSingletonCache.isLogin = true;
                        ToastUtils.showText("登陆成功");
                        // Flag 1 tells httpGetRoomHome this was an account and password login.
                        httpGetRoomHome(1);
                    }
                    else
                    {
                        LoginSession.logout(mContext);
                        ToastUtils.showText(result.getInfo());
                    }
                }
            }

            @Override
            public void onFailure(AppException e)
            {
                logining = false;
                loginButton.setText(R.string.member_login_text);
                LogUtils.printException(e);
                LoginSession.logout(mContext);
            }
        });
        request.body = encoder;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * 初始化视频播放插件
     */
    private void initNodemediaVideo()
    {
        // Every player event is forwarded to mHandler with the event code as what and the text
        // under "msg", so UI changes happen in the handler rather than inside the delegate.
        LivePlayer.init(mContext);
        LivePlayer.setDelegate(new LivePlayer.LivePlayerDelegate()
        {

            @Override
            public void onEventCallback(int event, String msg)
            {
            	Message message = Message.obtain();
            	Bundle bundle = new Bundle();
            	bundle.putString("msg", msg);
            	message.setData(bundle);
            	message.what = event;
            	mHandler.sendMessage(message);
            }
        });
        LivePlayer.setUIVIew(livePush_viewer_surfaceView);
    }

    /**
     * 腾讯得到TOKEN后进行登录
     */
    final void loginByQQTokenAndOpenId(String accessToken, String openid)
    {
        // 用于登录
        Map<String, String> mapLogin = ApiHelper.getBaseParams(mContext);
        // The QQ token and openid are added to ApiHelper's base params; the call runs on the io
        // scheduler and its result is delivered on the main thread, where the UI is touched.
        mapLogin.put("access_token", accessToken);
        mapLogin.put("openid", openid);
        mapLogin.put("grant_type", "password");
        mapLogin.put("client_secret", "YOUR_CLIENT_SECRET");
        ApiHelper.createApi(CggApi.class, mContext).loginQQ(mapLogin)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserReturnResult>()
                {

                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        // Network errors only show a toast; the saved session is left unchanged.
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(UserReturnResult result)
                    {
                        // On success the session is saved with an empty username and the popup is
                        // closed; isLogin is not set here but by httpGetRoomHome when it handles
                        // flag 3.
                        if (result.getStatus().equals("1"))// 成功
                        {
                            LoginSession.saveLoginInfo(mContext,
                                                        result,
                                                        "");
                            ToastUtils.showText("登陆成功");
                            if (popupWindowLoginAndRegister != null)
                            {
                                popupWindowLoginAndRegister.dismiss();
                                popupWindowLoginAndRegister = null;
                            }
                            httpGetRoomHome(3);
                            LogUtils.error("qq", " 登陆成功了    ");
                        }
                        else
                        {
                            LoginSession.logout(mContext);
                            ToastUtils.showText(result.getInfo());
                        }
                    }
                });

    }

    final void videoPlay(String videoPath)
    {
        // Buffer settings are passed to LivePlayer before each startPlay call, in the player's own
        // units.
        LivePlayer.setBufferTime(100);
        LivePlayer.setMaxBufferTime(1000);
        LivePlayer.startPlay(videoPath);
    }

    @Override
    protected void getRoomData(int flag)
    {
        httpGetRoomHome(flag);
    }

    @Override
    public void callBackLogin(String inputNumber, String inputCode,
                              Button loginButton)
    {
        httpForLogin(inputNumber, inputCode, loginButton);
    }

    // 调用请求授权登陆
    @Override
    public void callBackQQLogin()
    {
        // The dialog shown here is dismissed in onResume, when the activity returns from the QQ
        // login screen.
        progressDialog.show();
        HttpMethods.getInstance().loginQQ2(mActivity, iUiListener);
    }

    @Override
    public void callBackWXLogin()
    {
        progressDialog.show();
        // The WeChat result comes back through the broadcast that WXLoginReceiver listens for, not
        // through a callback here.
        HttpMethods.getInstance().loginWeChat();
    }

    // 跳转注册界面
    @Override
    public void callBackRegister()
    {
        Intent intentReg = new Intent(mActivity, MemberRegisterActivity.class);
        intentReg.putExtra("registerType", "livePush");
        // Request code 102 is how onActivityResult tells a registration result apart from results
        // meant for the QQ SDK.
        ActivityLauncher.startForResult(mActivity, intentReg, 102, true);
    }

    protected void httpGetRoomHome(final int flag)
    {
        // Flag 5 hands off to httpTimingGetRoomHomeForSinger; every other flag fetches the room
        // for roomId.
        if (flag == 5)// 切换到观众
        {
            httpTimingGetRoomHomeForSinger();
        }
        else
        {
            if (flag == 1 || flag == 2 || flag == 3 || flag == 4)
            {
                // After any login (flags 1 to 4) the running chat service is stopped, so the
                // restart below with type 2 replaces it.
                ChatFaceHelper.stopChatService(mActivity);
            }
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("rid", livePushDataSingletonCache.roomId);

            // The room id is sent as a UTF-8 form body in the POST request.
            String encoder = FormEncoder.encode(params, "UTF-8");
            LogUtils.error("ralsavex", "content: " + encoder);
            Request request =
                    new Request(UrlConstants.roomUrl, Request.RequestMethod.POST,
                                 Request.RequestTool.URLCONNECTION);
            FormEncoder.addCommonHeaders(request, mContext);
            request.setCallback(new GsonParser<LiveRoomHome>()
            {
                @Override
                public void onSuccess(LiveRoomHome result)
                {
                    if (result != null)
                    {
                        if (result.status.equals("1"))// 成功
                        {
                            // This must run before the chat ip, port and token are read from
                            // roomHome below.
                            LivePushChatUtil.fillRoomState(livePushDataSingletonCache,
                                                            result);
                            // flag：0 首次获取，1 账号密码登录后，2 微信登录后，3 QQ登录后，4 注册后登录，-1 只更新关注状态
                            if (flag != -1)
                            {
                                // Flag -1 only refreshes the follow state: it skips setSingerData,
                                // playback, chat and danmu, and updates only isFollow and the
                                // heart icon.
                                setSingerData();
                            }
                            isFollow = result.isfollow;
                            // An isfollow of "0" shows the empty heart; any other value shows the
                            // solid one.
                            livePush_user_attention.setImageResource(isFollow.equals("0") ? R.drawable.svg_love_empty
                                                                                          : R.drawable.svg_love_solid);
                            if (flag != -1)
                            {
                                if (flag == 0)
                                {
                                    // The blurred avatar is loaded only on the first fetch (flag
                                    // 0).
                                    blur(result.avatar);
                                }

                                // livestatus must parse as an integer; 0 means not live, so a
                                // toast is shown and the loading image hidden without playing. Any
                                // other value plays rtmp_up, with a mobile-data warning when Wi-Fi
                                // is not connected.
                                if (Integer.valueOf(result.livestatus) == 0)// 未开播
                                {
                                    ToastUtils.show(mContext,
                                                      R.string.s_liveRoom_liveStatus_no);
                                    livePush_loading_iv.setVisibility(View.INVISIBLE);
                                }
                                else
                                {
                                    if (!NetworkUtils.isWifiConnected(mContext))
                                    {
                                        ToastUtils.showText("您在移动网络中观看直播，请注意流量或者切换到WIFI情况下观看！");
                                    }
                                    LogUtils.error("liveroom", "rtmp "
                                                                +
                                                                result.liveurl.rtmp_up +
                                                                " roomid " +
                                                                result.id);
                                    videoPlay(result.liveurl.rtmp_up);
                                }
                                LiveHomeLogic.recordRoomView(mContext, result.id);

                                // 启动聊天服务
                                String ip = livePushDataSingletonCache.roomHome.chat.ip;
                                String port =
                                    livePushDataSingletonCache.roomHome.chat.port;
                                String token =
                                    livePushDataSingletonCache.roomHome.chat.token;
                                Intent intent =
                                        new Intent(VideoLivePushUserActivity.this,
                                                    ChatSocketService.class);
                                // Type 0 is used for the first load; every other flag that reaches
                                // here starts chat with type 2.
                                if (flag == 0)
                                {
                                    intent.putExtra("type",
                                                     0);
                                }
                                else
                                {
                                    intent.putExtra("type",
                                                     2);

                                    // 修改标志位
                                    if (flag == 1 || flag == 2 || flag == 3 || flag == 4)
                                    {
                                        if (popupWindowLoginAndRegister != null)
                                        {
                                            popupWindowLoginAndRegister.dismiss();
                                            popupWindowLoginAndRegister =
                                                    null;
                                        }
                                        // isLogin is set here for every login route, including QQ,
                                        // whose own callback leaves it alone.
                                        livePushDataSingletonCache.isLogin = true;
                                    }
                                }
                                intent.putExtra("id",
                                                 ip);
                                intent.putExtra("port",
                                                 port);
                                intent.putExtra("token",
                                                 token);
                                intent.putExtra("roomNumber",
                                                 livePushDataSingletonCache.roomId);
                                startService(intent);
                                // Danmu starts only for a logged-in viewer; on the first load this
                                // depends on the session check in initializeData.
                                if (livePushDataSingletonCache.isLogin)
                                {
                                    LiveHomeLogic.startDanmu(mContext,
                                                                     VideoLivePushUserActivity.this.toString(),
                                                                     mDanmuControl);
                                }
                            }
                        }
                        else
                        {
                            ToastUtils.showText(result.info);
                        }
                    }
                }

                @Override
                public void onFailure(AppException e)
                {
                    // A failed room request is only logged; the screen keeps its previous state.
                    LogUtils.printException(e);
                }
            });
            request.body = encoder;
            request.retries = 0;
            request.setTag(this.toString());
            RequestManager.getInstance().enqueue(request);

        }
    }

    @Override
    protected void initializeData()
    {
        // iUiListener must exist before any QQ login starts or onActivityResult passes a result to
        // Tencent.onActivityResultData.
        iUiListener = new QQLoginListener(this);
        boolean yesOrNo = LoginSession.checkLogin(mContext);
        // Login state comes from the stored session before the first room fetch, because
        // httpGetRoomHome(0) reads it to decide on danmu.
        livePushDataSingletonCache.isLogin = yesOrNo;
        initData();
        // 获取鼓励榜数据
        httpGetContribution();
        // 获取观众列表
        httpLoadAudience();
        // 获取主播房间信息
        httpGetRoomHome(0);
    }

    @Override
    protected void initializeListener()
    {
        initListener();
        mLoginFroWXReceiver = new WXLoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dratatia.ralsavex.action.wxlogin");
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it; earlier versions use the plain registration. onDestroy
        // unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mLoginFroWXReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mLoginFroWXReceiver, filter);
        }
    }

    @Override
    protected void initializeView()
    {
        bindViews();
        // The surface lives in a ViewStub and is inflated here; it must exist before
        // initNodemediaVideo hands it to LivePlayer.
        View view =
                ((ViewStub) findViewById(R.id.livePush_viewer_surfaceView_vs)).inflate();
        livePush_viewer_surfaceView =
                (SurfaceView) view.findViewById(R.id.livePush_viewer_surfaceView);
        view.setMinimumHeight((int) ScreenUtils.getHeightPixels());
        // Camera switching and flash are publisher controls, so the viewer screen hides them.
        livePush_user_switching_iv.setVisibility(View.GONE);
        livePush_user_flash_iv.setVisibility(View.GONE);
        // The user cannot cancel this dialog; onResume is what dismisses it.
        progressDialog =
                new MaterialDialog.Builder(mActivity).title("正在登录")
                        .content(R.string.please_wait).cancelable(false)
                        .progress(true, 0).build();
        initNodemediaVideo();
    }

    // 弹出登陆注册面板
    protected void loginAndRegister(View view)
    {
        popupWindowLoginAndRegister =
                new LoginPopupController(mContext, this, view, this);
        popupWindowLoginAndRegister.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than the registration code 102 goes to the Tencent SDK with
        // iUiListener, which then calls QQLoginListener.
        if (requestCode != 102)
        {
            Tencent.onActivityResultData(requestCode,
                                          resultCode,
                                          data,
                                          iUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        case 102:
            if (resultCode == Activity.RESULT_OK)
            {
                // A successful registration returns the username and password, which are used at
                // once to log in through the overload that ends in flag 4.
                httpForLogin(data.getStringExtra("username"), data.getStringExtra("password"));
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.livePush_user_attention:
        case R.id.livePush_user_sendGift_bt:
        case R.id.livePush_msg_send_tv:
            // Follow, send-gift and send-message need a login: when logged out the input panel is
            // closed and the login popup is anchored to the clicked view; otherwise the base class
            // handles the click.
            if (!livePushDataSingletonCache.isLogin)// 判断登陆的状态
            {
                // 显示登陆界面
                LivePushChatUtil.closeInputPanel(this,
                                                livePush_face_viewpager_ll);
                loginAndRegister(view);
            }
            else
            // 已经登陆以后
            {
                super.onClick(view);
            }
            break;
        default:
            super.onClick(view);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mLoginFroWXReceiver != null)
        {
            // unregisterReceiver throws if the receiver was never registered; the exception is
            // only logged so teardown continues.
            try
            {
                unregisterReceiver(mLoginFroWXReceiver);
            }
            catch (Exception e)
            {
                LogUtils.printException(e);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Closes the login progress dialog whenever the activity returns, whether or not the login
        // succeeded.
        progressDialog.dismiss();
    }

    @Override
    protected void setContentView()
    {
        // requestWindowFeature must be called before setContentView, so it comes first.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_livepush_video_user);
        initDataForSetContentView();
        // Playback starts out off, and userId falls back to an empty string when nothing is
        // stored.
        livePushDataSingletonCache.playState = 0;// 默认不播放
        livePushDataSingletonCache.userId =(String) PrefsUtils.get(mContext, "userid", "");
    }

}
