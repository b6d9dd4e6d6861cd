/*
 * Builds live-room share content and sends it through the Umeng ShareAction to WeChat, WeChat
 * Moments, QQ or QZone. showShareDialog shows a bottom sheet, and tapping a platform calls share2.
 * share2 takes its text, link and image from a LiveRoomDataCache if one was given, otherwise from
 * a LivePushDataCache, otherwise from app defaults. It then hands them to doShare, which adds a
 * randomly chosen title from shareTexts. The context passed to any constructor goes into a static
 * field shared by every instance, so the most recently built helper's context is the one all
 * helpers use.
 */
package com.ralsavex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.cache.LiveRoomDataCache;
import com.dratatia.ralsavex.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import base.fragment.base.fragment.util.BitmapUtils;
import base.fragment.base.fragment.util.LogUtils;

import java.util.Random;

/**
 * 直播分享工具类
 *
 */

public class LiveShareHelper {
    /**
     * Pool of share titles; doShare picks one uniformly at random per share, so adding or removing
     * entries only changes that pool.
     */
    private static final String[] shareTexts = {
            "C果果-全球最专业的娱乐直播服务平台！",
            "对方不想打字，并向你扔了一个直播！",
            "直播我只看萌妹，其他都是辣鸡！",
            "狂奔在套好的路上，一播不停！",
            "太胸太胸，不要来，侮辱我的美！",
            "对面的窗帘说拉就拉，果果的主播说喷就喷！",
            "基友聊太多，不如撸友看直播！",
            "你看或者不看，我都盯着你看！",
            "你的好友撤回了一条消息顺便邀请你一起看直播！",
            "看直播吗？看！友谊的小船扬帆起航！"
    };

    private Activity activity;
    /**
     * Static, so each constructor overwrites it for all instances; it is used for string lookups,
     * bitmap loading and inflating the share layout.
     */
    private static Context appContext;
    private LivePushDataCache liveRoomInfo;
    private LiveRoomDataCache liveRoomDetail;

    /**
     * Only failures are acted on, by logging the throwable; success and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.printThrowable(throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * With neither cache set, share2 takes its default branch: launcher icon, generic content text
     * and the bare share URL.
     */
    public LiveShareHelper(Activity view, Context context) {
        this.activity = view;
        LiveShareHelper.appContext = context;
    }

    /**
     * Room data from the push side; share2 uses it only when no LiveRoomDataCache was given.
     */
    public LiveShareHelper(Activity view, Context context, LivePushDataCache roomInfo) {
        this.activity = view;
        LiveShareHelper.appContext = context;
        this.liveRoomInfo = roomInfo;
    }

    /**
     * When this is set, share2 uses it ahead of any push-side data.
     */
    public LiveShareHelper(Activity view, Context context, LiveRoomDataCache roomDetail) {
        this.activity = view;
        LiveShareHelper.appContext = context;
        this.liveRoomDetail = roomDetail;
    }

    /**
     * Builds the progress dialog but does not show it here; it is stored in the SDK's static
     * Config.dialog with the editor turned off, so the setting stays in place for later shares.
     */
    public static void showProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle(R.string.s_liveRoom_share_living_dialog_title);
        pd.setMessage(context.getString(R.string.s_liveRoom_share_living_dialog_content));
        Config.OpenEditor = false;
        Config.dialog = pd;
    }

    /**
     * Text is nickname + tip string + a space, and the link is the share-URL string with the room
     * id appended (room id 42 gives that base followed by "42"). The default branch has no room
     * id, so its link is the bare base URL.
     */
    private void share2(SHARE_MEDIA share_media) {
        UMImage image = null;
        String title = null;
        String defaultUrl = null;

        if (liveRoomDetail != null) {
            StringBuilder strB = new StringBuilder();
            strB.append(liveRoomDetail.roomDetail.nickname).append(appContext.getString(R.string.s_liveRoom_share_living_tip)).append(" ");
            defaultUrl = appContext.getString(R.string.s_liveRoom_share_living_share_url) + liveRoomDetail.roomId;
            image = new UMImage(activity, liveRoomDetail.roomDetail.logo);
            showProgressDialog(activity);
            doShare(share_media, activity, strB.toString(), defaultUrl, image, shareListener);
        } else if (liveRoomInfo != null) {
            StringBuilder strB = new StringBuilder();
            strB.append(liveRoomInfo.roomHome.nickname).append(appContext.getString(R.string.s_liveRoom_share_living_tip)).append(" ");
            defaultUrl = appContext.getString(R.string.s_liveRoom_share_living_share_url) + liveRoomInfo.roomId;
            image = new UMImage(activity, liveRoomInfo.roomHome.logo);
            showProgressDialog(activity);
            doShare(share_media, activity, strB.toString(), defaultUrl, image, shareListener);
        } else {
            // No room data: the launcher icon is decoded as the thumbnail, and the progress dialog
            // is built on appContext rather than the activity.
            image = new UMImage(activity, BitmapUtils.getResourceBitmap(appContext, R.drawable.ic_launcher));
            title = appContext.getString(R.string.s_liveRoom_share_living_share_content);
            defaultUrl = appContext.getString(R.string.s_liveRoom_share_living_share_url);
            showProgressDialog(appContext);
            doShare(share_media, activity, title, defaultUrl, image, shareListener);
        }
    }

    /**
     * @param share_media   分享平台
     * @param activity      上下文
     * @param content       分享内容
     * @param targetUrl     分享 url连接地址
     * @param thumb         分享图片
     * @param shareListener 分享回调
     */
    public static void doShare(SHARE_MEDIA share_media, Activity activity, String content, String targetUrl,
                               UMImage thumb, UMShareListener shareListener) {
        // A new Random per call; nextInt(shareTexts.length) yields an index from 0 to 9 for the
        // ten titles.
        Random random = new Random();
        int position = random.nextInt(shareTexts.length);
        String title = shareTexts[position];
        // The caller's content becomes the body text and the random line the title; thumb and
        // targetUrl go in unchanged.
        new ShareAction(activity).setPlatform(share_media)
                .setCallback(shareListener).withText(content).withTitle(title).withTargetUrl(targetUrl).withMedia(thumb)
                .share();
    }

    /**
     * Shows the bottom share sheet and wires every button to one listener. Only the four platform
     * ids start a share; weibo, collect and cancel match no case and simply close the sheet.
     */
    public void showShareDialog() {
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.liveroom_share_layout, null);
        final Dialog dialog = new Dialog(activity, R.style.liveRoom_share_dialog);
        dialog.setContentView(contentView);
        dialog.show();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.liveRoom_share_wechat_rl:
                        share2(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.liveRoom_share_wxcircle_rl:
                        share2(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.liveRoom_share_qq_rl:
                        share2(SHARE_MEDIA.QQ);
                        break;
                    case R.id.liveRoom_share_qzone_rl:
                        share2(SHARE_MEDIA.QZONE);
                        break;
                }
                // Runs for every click, including ids with no case, so any tap closes the sheet
                // after the share is started.
                dialog.dismiss();
            }
        };
        // 分享按钮
        ViewGroup qzone_rl = (ViewGroup) contentView.findViewById(R.id.liveRoom_share_qzone_rl);
        ViewGroup qq_rl = (ViewGroup) contentView.findViewById(R.id.liveRoom_share_qq_rl);
        ViewGroup wechat_rl = (ViewGroup) contentView.findViewById(R.id.liveRoom_share_wechat_rl);
        ViewGroup wxcircle_rl = (ViewGroup) contentView.findViewById(R.id.liveRoom_share_wxcircle_rl);
        ViewGroup weibo_rl = (ViewGroup) contentView.findViewById(R.id.liveRoom_share_weibo_rl);
        ViewGroup collect_rl = (ViewGroup) contentView.findViewById(R.id.liveRoom_share_collect_rl);
        Button cancel_btn = (Button) contentView.findViewById(R.id.liveRoom_share_cancel_btn);

        qzone_rl.setOnClickListener(clickListener);
        qq_rl.setOnClickListener(clickListener);
        wechat_rl.setOnClickListener(clickListener);
        qq_rl.setOnClickListener(clickListener);
        wxcircle_rl.setOnClickListener(clickListener);
        weibo_rl.setOnClickListener(clickListener);
        collect_rl.setOnClickListener(clickListener);
        cancel_btn.setOnClickListener(clickListener);

        // Window attributes are set after show(): zero decor padding plus full width and bottom
        // gravity make the sheet span the screen edge to edge at the bottom, sliding in with
        // AnimBottom.
        Window dialogWin = dialog.getWindow();
        dialogWin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWin.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWin.setAttributes(lp);
        dialogWin.setWindowAnimations(R.style.AnimBottom);
    }
}
