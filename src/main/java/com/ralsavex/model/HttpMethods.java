/*
 * Wraps each CggApi call: a method builds a fresh form map, adds its own fields (room-scoped calls
 * add rid), and hands the observable to toSubscribe, which runs it on the io scheduler and
 * delivers to the caller's Subscriber on the main thread. The lazily built singleton holds one
 * context and one API object, whose client attaches the stored access token when each request is
 * sent. loadUserCenter and aliPay add a step before delivery: saving the profile to preferences,
 * or turning the order into an Alipay result. QQ and WeChat sign-in are started by loginQQ2 and
 * loginWeChat, and their answers arrive through other classes.
 */
package com.ralsavex.model;

import android.app.Activity;
import android.content.Context;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.PrefsUtils;

import com.alipay.sdk.app.PayTask;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.AliPayInfo;
import com.ralsavex.entity.BankerListEntity;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.entity.NiuniuGiftListEntity;
import com.ralsavex.entity.NiuniuMatchHistory;
import com.ralsavex.entity.NiuniuRankListEntity;
import com.ralsavex.entity.NiuniuRewardListEntity;
import com.ralsavex.entity.NiuniuRoomData;
import com.ralsavex.entity.NiuniuRoomList;
import com.ralsavex.entity.NiuniuViewerListEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.SpecialGiftPrice;
import com.ralsavex.entity.UpdateInfo;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.entity.UserCenterJsonEntity;
import com.ralsavex.entity.VipEnumEntity;
import com.ralsavex.entity.WxPayInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The shared request layer over CggApi: each call runs on the io scheduler and delivers on the
 * main thread, returning the subscription so the screen can cancel it.
 */
public class HttpMethods {

    /**
     * Used both to create the WeChat API object and to register the app with it in loginWeChat.
     */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Passed to Tencent.createInstance in loginQQ2.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Built on the first getInstance and dropped by clearInstance; both methods are synchronized
     * on the class, so they never race.
     */
    private static HttpMethods instance;

    /**
     * The context from MyApplication, used for the base form map, the profile preferences and the
     * WeChat API object.
     */
    private final Context context;
    /**
     * Built once per instance; its client reads the token on every send, so a new login does not
     * need a rebuild.
     */
    private final CggApi api;

    /**
     * Runs only from getInstance, under its lock.
     */
    private HttpMethods() {
        context = MyApplication.getContext();
        api = ApiHelper.createApi(CggApi.class, context);
    }

    /**
     * Synchronized, so two threads calling it at once cannot build two instances.
     */
    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    /**
     * The next getInstance builds a new instance.
     */
    public static synchronized void clearInstance() {
        // Callers that kept the old instance go on using it; only later getInstance calls see the
        // new one.
        instance = null;
    }

    /**
     * subscribeOn puts the network call on the io pool and observeOn moves onNext, onError and
     * onCompleted to the main thread, so subscribers may touch views. Unsubscribing the returned
     * Subscription stops delivery.
     */
    private <T> Subscription toSubscribe(Observable<T> observable, Subscriber<? super T> subscriber) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Returns a new map on each call, so fields from one request never leak into another.
     */
    private Map<String, String> params() {
        return ApiHelper.getBaseParams(context);
    }

    /**
     * The base map plus the room id under "rid", shared by every room-scoped call below.
     */
    private Map<String, String> roomParams(String roomId) {
        Map<String, String> params = params();
        params.put("rid", roomId);
        return params;
    }

    /**
     * Asks the server to send a captcha to phone; the subscriber gets the common status answer.
     */
    public Subscription getCaptcha(Subscriber<? super RalsavexBaseEntity> subscriber, String phone) {
        Map<String, String> params = params();
        params.put("phone", phone);
        return toSubscribe(api.getCaptcha(params), subscriber);
    }

    /**
     * Checks the typed captcha against the phone it was sent to.
     */
    public Subscription validCaptcha(Subscriber<? super RalsavexBaseEntity> subscriber, String phone, String captcha) {
        Map<String, String> params = params();
        params.put("phone", phone);
        params.put("captcha", captcha);
        return toSubscribe(api.validCaptcha(params), subscriber);
    }

    /**
     * Delivers the raw ResponseBody, so the caller must parse it.
     */
    public Subscription getLetvData(Subscriber<? super ResponseBody> subscriber, String phone) {
        Map<String, String> params = params();
        params.put("phone", phone);
        return toSubscribe(api.getLetvData(params), subscriber);
    }

    /**
     * Sends the base map with no extra fields.
     */
    public Subscription checkUpdate(Subscriber<? super UpdateInfo> subscriber) {
        return toSubscribe(api.checkUpdate(params()), subscriber);
    }

    /**
     * Numbers go as decimal strings; for example, page 2 of type 1 sends page=2 and type=1.
     */
    public Subscription getRoomList(Subscriber<? super RoomList> subscriber, int page, int liveType) {
        Map<String, String> params = params();
        params.put("page", String.valueOf(page));
        params.put("type", String.valueOf(liveType));
        return toSubscribe(api.getRoomList(params), subscriber);
    }

    public Subscription getContributionList(Subscriber<? super ContributionEntity> subscriber, String rid) {
        return toSubscribe(api.getContributionList(roomParams(rid)), subscriber);
    }

    /**
     * For the live room the user is in.
     */
    public Subscription getSpecialGiftPrice(Subscriber<? super SpecialGiftPrice> subscriber) {
        // Reads roomId when called, so LiveRoomDataCache must already hold the room; after its
        // clear, rid would be null.
        return toSubscribe(api.getSpecialGiftPrice(roomParams(LiveRoomDataCache.getInstance().roomId)), subscriber);
    }

    /**
     * follow true follows uid, false unfollows.
     */
    public Subscription updateFollowStatus(Subscriber<? super RalsavexBaseEntity> subscriber, String uid, boolean follow) {
        Map<String, String> params = params();
        params.put("uid", uid);
        // follow true sends type=add, and false sends type=un.
        params.put("type", follow ? "add" : "un");
        return toSubscribe(api.updateFollowStatus(params), subscriber);
    }

    /**
     * Sends only the title, with no room id.
     */
    public Subscription updateRoomSetting(Subscriber<? super RalsavexBaseEntity> subscriber, String title) {
        Map<String, String> params = params();
        params.put("title", title);
        return toSubscribe(api.updateRoomSetting(params), subscriber);
    }

    /**
     * The parts go straight through without the base map, so the caller builds every part.
     */
    public Subscription getMobileApply(Subscriber<? super ResponseBody> subscriber, Map<String, RequestBody> parts) {
        return toSubscribe(api.getMobileApply(parts), subscriber);
    }

    public Subscription getVipEnum(Subscriber<? super VipEnumEntity> subscriber) {
        return toSubscribe(api.getVipEnum(params()), subscriber);
    }

    public Subscription buyVip(Subscriber<? super RalsavexBaseEntity> subscriber, int lvl, int num) {
        Map<String, String> params = params();
        // For example, lvl 2 with num 3 sends lvl=2 and num=3.
        params.put("lvl", String.valueOf(lvl));
        params.put("num", String.valueOf(num));
        return toSubscribe(api.buyVip(params), subscriber);
    }

    /**
     * Before the subscriber sees the answer, a successful one is stored in the profile preferences
     * that the member screens read.
     */
    public Subscription loadUserCenter(Subscriber<? super UserCenterJsonEntity> subscriber) {
        // doOnNext runs on the io thread before observeOn, so the preferences are written before
        // onNext reaches the subscriber.
        Observable<UserCenterJsonEntity> observable = api.getUserCenterInfo(params())
                .doOnNext(new Action1<UserCenterJsonEntity>() {
                    @Override
                    public void call(UserCenterJsonEntity entity) {
                        // Saves only on status "1"; any other answer still reaches the subscriber
                        // unchanged.
                        if ("1".equals(entity.status)) {
                            saveProfile(entity);
                        }
                    }
                });
        return toSubscribe(observable, subscriber);
    }

    /**
     * Each field goes to the preference key of the same name, except the nickname.
     */
    private void saveProfile(UserCenterJsonEntity entity) {
        // The screens show the name from "username"; nothing logs in again with it.
        putIfPresent("username", entity.nickname);
        putIfPresent("avatar", entity.avatar);
        putIfPresent("richlevel", entity.richlevel);
        putIfPresent("richLevelRatio", entity.richLevelRatio);
        putIfPresent("richLevelLeft", entity.richLevelLeft);
        putIfPresent("coin", entity.coin);
        putIfPresent("sex", entity.sex);
        putIfPresent("birthday", entity.birthday);
        putIfPresent("address", entity.address);
        putIfPresent("constellation", entity.constellation);
        putIfPresent("height", entity.height);
        putIfPresent("weight", entity.weight);
    }

    /**
     * A field missing from the answer keeps the stored value.
     */
    private void putIfPresent(String key, String value) {
        // Checks only for null, so an empty string still overwrites the stored value.
        if (value != null) {
            PrefsUtils.put(context, key, value);
        }
    }

    /**
     * Submits the order, hands the returned order string to the Alipay SDK on the io thread and
     * emits its result. A refused order gives a result whose memo is the server's info text.
     */
    public Subscription aliPay(final Activity activity, Subscriber<? super PayResult> subscriber, int amount) {
        Map<String, String> params = params();
        params.put("amount", String.valueOf(amount));
        params.put("method", "alipay");
        // map runs on the io scheduler, so the blocking payV2 call stays off the main thread.
        Observable<PayResult> observable = api.aliPay(params)
                .map(new Func1<AliPayInfo, PayResult>() {
                    @Override
                    public PayResult call(AliPayInfo info) {
                        // Any status other than "1" skips the SDK and builds the result from a
                        // one-entry map that holds the server's info as memo.
                        if (!"1".equals(info.status)) {
                            Map<String, String> refused = new HashMap<String, String>();
                            refused.put("memo", info.info);
                            return new PayResult(refused);
                        }
                        // The map returned by the SDK becomes the PayResult the subscriber
                        // receives.
                        return new PayResult(new PayTask(activity).payV2(info.requestUrl, true));
                    }
                });
        return toSubscribe(observable, subscriber);
    }

    /**
     * Returns only the order parameters; the caller builds and sends the PayReq from the WxPayInfo
     * getters.
     */
    public Subscription wxPay(Subscriber<? super WxPayInfo> subscriber, int amount) {
        Map<String, String> params = params();
        params.put("amount", String.valueOf(amount));
        params.put("method", "wxpay");
        return toSubscribe(api.wxPay(params), subscriber);
    }

    /**
     * The answer comes back through Tencent.onActivityResultData in the calling activity.
     */
    public void loginQQ2(Activity activity, IUiListener listener) {
        // Creates a Tencent instance on every call and asks for the "all" scope.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).login(activity, "all", listener);
    }

    /**
     * Logs in on the server with the token and openid that QQ's sign-in answered.
     */
    public Subscription loginQQ(Subscriber<? super UserReturnResult> subscriber, String accessToken, String openid) {
        Map<String, String> params = params();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        // The server's login takes the QQ token and openid under a password grant.
        params.put("grant_type", "password");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        return toSubscribe(api.loginQQ(params), subscriber);
    }

    /**
     * The state sent to WeChat is kept in "wx_login_flag", which WXEntryActivity compares with the
     * state of the answer.
     */
    public void loginWeChat() {
        // A new random state for each attempt, so an answer that carries the state of an earlier
        // attempt fails the WXEntryActivity check.
        String state = UUID.randomUUID().toString();
        // Must be stored before sendReq, because the answer can arrive as soon as WeChat returns.
        PrefsUtils.put(context, "wx_login_flag", state);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        // The app is registered before sendReq so that WeChat accepts the request.
        wxApi.registerApp(WECHAT_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        wxApi.sendReq(req);
    }

    public Subscription getGameRankList(Subscriber<? super GameRankListEntity> subscriber) {
        return toSubscribe(api.getGameRankList(params()), subscriber);
    }

    public Subscription getNiuniuList(Subscriber<? super NiuniuRoomList> subscriber) {
        return toSubscribe(api.getNiuniuList(params()), subscriber);
    }

    public Subscription getSysNiuniuRoomNum(Subscriber<? super ResponseBody> subscriber) {
        return toSubscribe(api.getSysNiuniuRoomNum(params()), subscriber);
    }

    public Subscription getNiuniuRoomData(Subscriber<? super NiuniuRoomData> subscriber, String roomId) {
        return toSubscribe(api.getNiuniuRoomData(roomParams(roomId)), subscriber);
    }

    public Subscription getNiuniuBankerList(Subscriber<? super BankerListEntity> subscriber, String roomId) {
        return toSubscribe(api.getNiuniuBankerList(roomParams(roomId)), subscriber);
    }

    public Subscription addNiuniuBet(Subscriber<? super ResponseBody> subscriber, String roomId, int coin, int position) {
        // Coin amount and bet position are added to the room map as decimal strings.
        Map<String, String> params = roomParams(roomId);
        params.put("coin", String.valueOf(coin));
        params.put("position", String.valueOf(position));
        return toSubscribe(api.addNiuniuBet(params), subscriber);
    }

    public Subscription niuniuGrabBanker(Subscriber<? super RalsavexBaseEntity> subscriber, String uid) {
        Map<String, String> params = params();
        // The banker calls identify the user by uid and send no room id.
        params.put("uid", uid);
        return toSubscribe(api.niuniuGrabBanker(params), subscriber);
    }

    public Subscription niuniuDownBanker(Subscriber<? super RalsavexBaseEntity> subscriber, String uid) {
        Map<String, String> params = params();
        params.put("uid", uid);
        return toSubscribe(api.niuniuDownBanker(params), subscriber);
    }

    public Subscription getChatGiftList(Subscriber<? super NiuniuGiftListEntity> subscriber, String roomId) {
        return toSubscribe(api.getChatGiftList(roomParams(roomId)), subscriber);
    }

    public Subscription getNiuniuViewerList(Subscriber<? super NiuniuViewerListEntity> subscriber, String roomId) {
        return toSubscribe(api.getNiuniuViewerList(roomParams(roomId)), subscriber);
    }

    public Subscription getNiuniuGiftList(Subscriber<? super NiuniuRewardListEntity> subscriber) {
        return toSubscribe(api.getNiuniuGiftList(params()), subscriber);
    }

    public Subscription sendNiuniuGift(Subscriber<? super ResponseBody> subscriber, String roomId, String giftId, int num) {
        // Gift id under gid and count under num, on top of the room map.
        Map<String, String> params = roomParams(roomId);
        params.put("gid", giftId);
        params.put("num", String.valueOf(num));
        return toSubscribe(api.sendNiuniuGift(params), subscriber);
    }

    public Subscription getNiuniuHistoryLog(Subscriber<? super NiuniuMatchHistory> subscriber, String roomId) {
        return toSubscribe(api.getNiuniuHistoryLog(roomParams(roomId)), subscriber);
    }

    public Subscription niuniuExchangeCoin(Subscriber<? super ResponseBody> subscriber, int coin) {
        Map<String, String> params = params();
        params.put("coin", String.valueOf(coin));
        return toSubscribe(api.niuniuExchangeCoin(params), subscriber);
    }

    /**
     * Loads the luck and the gift rankings of a room; each callback gets its own list.
     */
    public Subscription loadRankings(final Action1<NiuniuRankListEntity> luck, final Action1<NiuniuRankListEntity> gift, String roomId) {
        // The two requests run on their own, so the luck and gift callbacks can arrive in either
        // order.
        Subscription luckSubscription = toSubscribe(api.getLuckRank(roomParams(roomId)), new SubscriberAdapter<NiuniuRankListEntity>() {
            @Override
            public void onNext(NiuniuRankListEntity entity) {
                luck.call(entity);
            }
        });
        Subscription giftSubscription = toSubscribe(api.getGiftRank(roomParams(roomId)), new SubscriberAdapter<NiuniuRankListEntity>() {
            @Override
            public void onNext(NiuniuRankListEntity entity) {
                gift.call(entity);
            }
        });
        // Unsubscribing the composite cancels both requests at once.
        return new CompositeSubscription(luckSubscription, giftSubscription);
    }
}
