package com.ralsavex.model;

import com.ralsavex.entity.AdminEntity;
import com.ralsavex.entity.AliPayInfo;
import com.ralsavex.entity.BadgeListEntity;
import com.ralsavex.entity.BankerListEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.ConsumerLogEntity;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.entity.FansEntity;
import com.ralsavex.entity.FollowEntity;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.entity.GuardEntity;
import com.ralsavex.entity.GuardInfoEntity;
import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.entity.MountListEntity;
import com.ralsavex.entity.NiuniuGiftListEntity;
import com.ralsavex.entity.NiuniuMatchHistory;
import com.ralsavex.entity.NiuniuRankListEntity;
import com.ralsavex.entity.NiuniuRewardListEntity;
import com.ralsavex.entity.NiuniuRoomData;
import com.ralsavex.entity.NiuniuRoomList;
import com.ralsavex.entity.NiuniuViewerListEntity;
import com.ralsavex.entity.PaylogEntity;
import com.ralsavex.entity.RoomGiftEntity;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.SongListEntity;
import com.ralsavex.entity.SongOrderListEntity;
import com.ralsavex.entity.SpecialGiftPrice;
import com.ralsavex.entity.ToolListEntity;
import com.ralsavex.entity.UpdateInfo;
import com.ralsavex.entity.UserCenterJsonEntity;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.entity.ViewHistoryEntity;
import com.ralsavex.entity.VipEnumEntity;
import com.ralsavex.entity.WxPayInfo;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Retrofit-2的接口定义
 */
public interface CggApi {

    /**
     * 获取短信验证码
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/captcha/sendmobile")
    Observable<RalsavexBaseEntity> getCaptcha(@FieldMap Map<String, String> params);

    /**
     * 验证用户输入的验证码是否正确
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/captcha/ismobilevalid")
    Observable<RalsavexBaseEntity> validCaptcha(@FieldMap Map<String, String> params);


    /**
     * 获取贡献排行
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/ranklist")
    Observable<ContributionEntity> getContributionList(@FieldMap Map<String, String> params);

    /**
     * 获取观众列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/viewerlist")
    Observable<LiveRoomAudience> getViewerList(@FieldMap Map<String, String> params);

    /**
     * 获取直播间列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/list")
    Observable<RoomList> getRoomList(@FieldMap Map<String, String> params);

    /**
     * 领取乐视商店vip
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/shop/giveletvstorevip")
    Observable<ResponseBody> getLetvVip(@FieldMap Map<String, String> params);

    /**
     * 检测新版本
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("app/bootstrap")
    Observable<UpdateInfo> checkUpdate(@FieldMap Map<String, String> params);


    /**
     * 领取流量
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/traffic/receive")
    Observable<ResponseBody> getLetvData(@FieldMap Map<String, String> params);

    /**
     * 获取VIP等级信息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/getVipEnum")
    Observable<VipEnumEntity> getVipEnum(@FieldMap Map<String, String> params);

    /**
     * 获取礼物列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/giftlist")
    Observable<RoomGiftEntity> getGiftList(@FieldMap Map<String, String> params);

    /**
     * 获取道具列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/getUserFuncEnum")
    Observable<ToolListEntity> getToolList(@FieldMap Map<String, String> params);

    /**
     * 获取守护信息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/getGuardInfo")
    Observable<GuardInfoEntity> getGuardInfo(@FieldMap Map<String, String> params);

    /**
     * 发送飞屏道具消耗
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/sendflyword")
    Observable<RalsavexBaseEntity> sendFlyWord(@FieldMap Map<String, String> params);

    /**
     * 发送广播道具消耗
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/broadcast")
    Observable<RalsavexBaseEntity> sendBroadcast(@FieldMap Map<String, String> params);

    /**
     * 购买守护
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/buyguard")
    Observable<RalsavexBaseEntity> buyGuard(@FieldMap Map<String, String> params);

    /**
     * 获取守护列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/guardSingerList?pagesize=10")
    Observable<GuardEntity> getGuardList(@FieldMap Map<String, String> params);

    /**
     * 购买族徽
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/buyFamilyBadge")
    Observable<RalsavexBaseEntity> buyBadge(@FieldMap Map<String, String> params);

    /**
     * 购买道具
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/buyUserFunc")
    Observable<RalsavexBaseEntity> buyTool(@FieldMap Map<String, String> params);

    /**
     * 族徽列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/getFamilyBadgeEnum")
    Observable<BadgeListEntity> getBadgeList(@FieldMap Map<String, String> params);

    /**
     * 购买坐骑
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/buyMount")
    Observable<RalsavexBaseEntity> buyMount(@FieldMap Map<String, String> params);

    /**
     * 坐骑列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/mountList")
    Observable<MountListEntity> getMountList(@FieldMap Map<String, String> params);

    /**
     * 获取支付宝支付数据
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("pay/submit")
    Observable<AliPayInfo> aliPay(@FieldMap Map<String, String> params);

    /**
     * 获取微信支付数据
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("pay/submit")
    Observable<WxPayInfo> wxPay(@FieldMap Map<String, String> params);

    /**
     * 买VIP
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("shop/buyVip")
    Observable<RalsavexBaseEntity> buyVip(@FieldMap Map<String, String> params);

    /**
     * 管理列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/adminSingerList?pagesize=10")
    Observable<AdminEntity> getAdminList(@FieldMap Map<String, String> params);

    /**
     * 发送礼物时获取特殊的礼物价格
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/getSpecialGiftPrice")
    Observable<SpecialGiftPrice> getSpecialGiftPrice(@FieldMap Map<String, String> params);

    /**
     * 观看历史
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/viewerSingerList?pagesize=10")
    Observable<ViewHistoryEntity> getViewHistory(@FieldMap Map<String, String> params);

    /**
     * 关注列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/followSingerList?pagesize=10")
    Observable<FollowEntity> getFollowList(@FieldMap Map<String, String> params);

    /**
     * 关注、解除关注
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("user/follow?")
    Observable<RalsavexBaseEntity> updateFollowStatus(@FieldMap Map<String, String> params);

    /**
     * 获取粉丝列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/fansList?pagesize=10")
    Observable<FansEntity> getFansList(@FieldMap Map<String, String> params);

    /**
     * 提交反馈意见
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/feedback")
    Observable<RalsavexBaseEntity> commitFeedback(@FieldMap Map<String, String> params);

    /**
     * 消费记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/consumeLog?pagesize=10")
    Observable<ConsumerLogEntity> getConsumeLogList(@FieldMap Map<String, String> params);

    /**
     * 充值记录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("ucenter/payLog?pagesize=10")
    Observable<PaylogEntity> getPayLogList(@FieldMap Map<String, String> params);

    /**
     * 获取坑位列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/seatlist")
    Observable<ResponseBody> getSeatList(@FieldMap Map<String, String> params);

    /**
     * 购买坑位
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/sendseat")
    Observable<RalsavexBaseEntity> buySeat(@FieldMap Map<String, String> params);

    /**
     * 一键提升
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/incSongCoin")
    Observable<RalsavexBaseEntity> raiseOrder(@FieldMap Map<String, String> params);

    /**
     * 获取点歌列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/songorderlist")
    Observable<SongOrderListEntity> getSongOrderList(@FieldMap Map<String, String> params);

    /**
     * 获取歌曲列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/songlist")
    Observable<SongListEntity> getSongList(@FieldMap Map<String, String> params);

    /**
     * 增加歌曲
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("room/addsongorder")
    Observable<RalsavexBaseEntity> addSongOrder(@FieldMap Map<String, String> params);

    /**
     * 获取贡献总排行
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/room/ranktotal")
    Observable<ResponseBody> getContributionTotal(@FieldMap Map<String, String> params);

    /**
     * 修改用户信息
     */
    @FormUrlEncoded
    @POST("ucenter/editInfo")
    Observable<RalsavexBaseEntity> updateUserInfo(@FieldMap Map<String, String> params);

    /**
     * 获取用户中心信息
     */
    @FormUrlEncoded
    @POST("ucenter")
    Observable<UserCenterJsonEntity> getUserCenterInfo(@FieldMap Map<String, String> params);

    /**
     * QQ登录
     */
    @FormUrlEncoded
    @POST("user/qqlogin")
    Observable<UserReturnResult> loginQQ(@FieldMap Map<String, String> params);

    /**
     * 更新房间设置
     */
    @FormUrlEncoded
    @POST("room/setting")
    Observable<RalsavexBaseEntity> updateRoomSetting(@FieldMap Map<String, String> params);

    /**
     * 设置通知开关信息
     */
    @FormUrlEncoded
    @POST("/ucenter/setNotificationStatus")
    Observable<ResponseBody> setNotificationStatus(@FieldMap Map<String, String> params);

    /**
     * 举报房间
     */
    @FormUrlEncoded
    @POST("room/report")
    Observable<RalsavexBaseEntity> reportRoom(@FieldMap Map<String, String> params);

    /**
     * 提交手机端申请
     */
    @Multipart
    @POST("/room/mobileapply")
    Observable<ResponseBody> getMobileApply(@PartMap Map<String, RequestBody> params);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("user/wxlogin")
    Observable<UserReturnResult> loginWeChat(@FieldMap Map<String, String> params);

    /**
     * 上传头像
     */
    @Multipart
    @POST("ucenter/updatemobileavatar")
    Observable<RalsavexBaseEntity> uploadAvatar(@Part("img\"; filename=\"avatar.jpeg\"") RequestBody imgFile);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("user/updateNickname")
    Observable<RalsavexBaseEntity> updateNickName(@FieldMap Map<String, String> params);

    /**
     * 获取登录状态
     */
    @FormUrlEncoded
    @POST("user/getLoginStatus")
    Observable<UserStatusJsonEntity> getLoginStatus(@FieldMap Map<String, String> params);

    /**
     * 发送礼物
     */
    @FormUrlEncoded
    @POST("/niuniu/sendgift")
    Observable<ResponseBody> sendNiuniuGift(@FieldMap Map<String, String> params);

    /**
     * 获取直播间聊天礼物列表
     */
    @FormUrlEncoded
    @POST("/niuniu/giftlist")
    Observable<NiuniuGiftListEntity> getChatGiftList(@FieldMap Map<String, String> params);

    /**
     * 获取牛牛房间数据
     */
    @FormUrlEncoded
    @POST("/niuniu/index")
    Observable<NiuniuRoomData> getNiuniuRoomData(@FieldMap Map<String, String> params);

    /**
     * 获取牛牛房间列表
     */
    @FormUrlEncoded
    @POST("/niuniu/list")
    Observable<NiuniuRoomList> getNiuniuList(@FieldMap Map<String, String> params);

    /**
     * 发起下注
     */
    @FormUrlEncoded
    @POST("/niuniu/bet")
    Observable<ResponseBody> addNiuniuBet(@FieldMap Map<String, String> params);

    /**
     * 获取幸运排行榜
     */
    @FormUrlEncoded
    @POST("/niuniu/luckyrank")
    Observable<NiuniuRankListEntity> getLuckRank(@FieldMap Map<String, String> params);

    /**
     * 获取礼物排行榜
     */
    @FormUrlEncoded
    @POST("/niuniu/giftrank")
    Observable<NiuniuRankListEntity> getGiftRank(@FieldMap Map<String, String> params);

    /**
     * 获取牛牛庄家列表
     */
    @FormUrlEncoded
    @POST("/niuniu/bankers")
    Observable<BankerListEntity> getNiuniuBankerList(@FieldMap Map<String, String> params);

    /**
     * 获取牛牛礼物列表
     */
    @FormUrlEncoded
    @POST("/niuniu/gifts")
    Observable<NiuniuRewardListEntity> getNiuniuGiftList(@FieldMap Map<String, String> params);

    /**
     * 获取系统牛牛房间数
     */
    @FormUrlEncoded
    @POST("/games/getsysniuniuroomnum")
    Observable<ResponseBody> getSysNiuniuRoomNum(@FieldMap Map<String, String> params);

    /**
     * 获取游戏排行榜
     */
    @FormUrlEncoded
    @POST("/games/ranklist")
    Observable<GameRankListEntity> getGameRankList(@FieldMap Map<String, String> params);

    /**
     * 获取牛牛观众列表
     */
    @FormUrlEncoded
    @POST("/games/viewerlist")
    Observable<NiuniuViewerListEntity> getNiuniuViewerList(@FieldMap Map<String, String> params);

    /**
     * 牛牛豆兑换
     */
    @FormUrlEncoded
    @POST("/niuniu/exchange")
    Observable<ResponseBody> niuniuExchangeCoin(@FieldMap Map<String, String> params);

    /**
     * 获取牛牛历史记录
     */
    @FormUrlEncoded
    @POST("/niuniu/historyLog")
    Observable<NiuniuMatchHistory> getNiuniuHistoryLog(@FieldMap Map<String, String> params);

    /**
     * 抢庄
     */
    @FormUrlEncoded
    @POST("/niuniu/grabBanker")
    Observable<RalsavexBaseEntity> niuniuGrabBanker(@FieldMap Map<String, String> params);

    /**
     * 下庄
     */
    @FormUrlEncoded
    @POST("/niuniu/downBanker")
    Observable<RalsavexBaseEntity> niuniuDownBanker(@FieldMap Map<String, String> params);
}
