/*
 * Builds each HTTP endpoint of the live-room API as a static string from one base address. The
 * values are fixed when the class is first loaded, so changing the base address later at runtime
 * has no effect.
 */
package com.ralsavex.staticvariable;

public class UrlConstants {

  /**
   * The system property ralsavex.baseUrl overrides the base address, but it must be set before
   * this class is loaded. Without it, the comparison of the two literals is false, so the second
   * host is used.
   */
  public static final String baseUrl = System.getProperty("ralsavex.baseUrl", ("release".equals("debug")?"http://new.testliveroom.example":"http://api.liveroom.example"));
    /**
     * Room endpoints: lists, details, heartbeat, flowers, starting and stopping a live broadcast,
     * viewer count and reports.
     */
    public static final String roomListUrl = baseUrl + "/room/list";//房间列表
    public static final String roomUrl = baseUrl + "/room";//房间详情
    public static final String roomScrollListUrl = baseUrl + "/room/scrolllist";//滚动房间列表
    public static final String heartbeatUrl = baseUrl + "/room/heartbeat";//心跳
    public static final String sendFlowerUrl = baseUrl + "/room/sendflower";//赠送鲜花
    public static final String startLiveUrl = baseUrl + "/room/startLive";//开始直播
    public static final String stopLiveUrl = baseUrl + "/room/stopLive";//结束直播
    public static final String viewerCountUrl = baseUrl + "/room/getviewercount";//在线人数
    public static final String reportUrl = baseUrl + "/room/report";//检举


    /**
     * Gift catalogue and gift sending; the sending path is under /room, not /gift.
     */
    public static final String giftListUrl = baseUrl + "/gift/list";//礼物列表
    public static final String sendGiftUrl = baseUrl + "/room/sendgift";//送礼物


    /**
     * Account endpoints: login, registration, VIP gifting, follow checks, login status, captcha
     * image and payment submission.
     */
    public static final String loginUrl = baseUrl + "/user/login";//登录
    public static final String registerUrl = baseUrl + "/user/register";//注册
    public static final String giveWeekVipUrl = baseUrl + "/shop/giveweekvip";//赠送vip
    public static final String  giveLetvStoreVipUrl= baseUrl + "/shop/giveletvstorevip";//赠送vip
    public static final String isFollowUrl = baseUrl + "/user/isFollow";//是否关注
    public static final String userUrl = baseUrl + "/user";//用户详情
    public static final String loginStatusUrl = baseUrl + "/user/getLoginStatus";// 是否登录
    public static final String captchaImgUrl = baseUrl + "/captcha/outputImg";//验证码
    public static final String paySubmitUrl = baseUrl + "/pay/submit";//提交支付


    /**
     * Start-up data, the user centre's payment and spending logs, photos, viewer and rank lists,
     * and profile edits.
     */
    public static final String bootstrapUrl = baseUrl + "/app/bootstrap";//首屏数据
    public static final String payLogUrl = baseUrl + "/ucenter/payLog";//用户 充值列表
    public static final String consumeLogUrl = baseUrl + "/ucenter/consumeLog";//用户消费列表
    public static final String photoUrl = baseUrl + "/photo";//选中封面头像
    public static final String viewerListUrl = baseUrl + "/room/viewerlist";//房间观众列表
    public static final String rankListUrl = baseUrl + "/rank/list";//排行榜
    public static final String ucenterUrl = baseUrl + "/ucenter";//用户基本信息
    public static final String followUrl = baseUrl + "/user/follow";//关注
    /**
     * Third-party login endpoints: QQ and WeChat each have their own path.
     */
    public static final String qqLoginUrl = baseUrl + "/user/qqlogin";//qq登录
    public static final String wxLoginUrl = baseUrl + "/user/wxlogin";//wx登录
    public static final String updateNicknameUrl = baseUrl + "/user/updateNickname";//更新昵称

    /**
     * User-centre lists of singers and fans, all under the /ucenter prefix.
     */
    public static final String editInfoUrl = baseUrl + "/ucenter/editInfo";//编辑信息
    public static final String viewerSingerListUrl = baseUrl + "/ucenter/viewerSingerList";//关注主播
    public static final String adminSingerListUrl = baseUrl + "/ucenter/adminSingerList";//管理主播
    public static final String guardSingerListUrl = baseUrl + "/ucenter/guardSingerList";//守护主播
    public static final String followSingerListUrl = baseUrl + "/ucenter/followSingerList";//粉丝主播
    public static final String fansListUrl = baseUrl + "/ucenter/fansList";//粉丝列表

    /**
     * Search and shop endpoints; each purchasable kind (VIP, mount, user function, family badge)
     * has a paired listing path and buying path.
     */
    public static final String searchListUrl = baseUrl + "/search/list";//搜索列表
    public static final String getVipEnumUrl = baseUrl + "/shop/getVipEnum";//vip price
    public static final String buyVipUrl = baseUrl + "/shop/buyVip";//购买vip
    public static final String mountListUrl = baseUrl + "/shop/mountList";//座驾列表
    public static final String buyMountUrl = baseUrl + "/shop/buyMount";//购买座驾
    public static final String getUserFuncEnumUrl = baseUrl + "/shop/getUserFuncEnum";//特权列表
    public static final String buyUserFuncUrl = baseUrl + "/shop/buyUserFunc";//购买特权
    public static final String getFamilyBadgeEnumUrl = baseUrl + "/shop/getFamilyBadgeEnum";//修改荣誉列表
    public static final String buyFamilyBadgeUrl = baseUrl + "/shop/buyFamilyBadge";//购买徽章

    /**
     * The mobile apply path sits under /room like the other room endpoints.
     */
    public static final String mobileApplyUrl = baseUrl + "/room/mobileapply";

}
