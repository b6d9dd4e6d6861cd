/*
 * An Android screen for a live-video betting room: it loads room data and the banker queue over
 * HTTP, plays the stream, and turns socket chat messages received through EventBus into game
 * phases, card reveals, bet totals, profit dialogs and gift banners. One Handler runs the phase
 * countdown, and RxJava delayed emissions on the main thread drive the card highlighting and the
 * staggered reveals. Room state lives in the shared AppDataHolder singleton, filled in
 * initializeData and cleared in onDestroy. The views must be bound in initializeView before the
 * countdown, the listeners or the player are used. EventBus registration and room loading follow
 * onStart and onStop.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.ralsavex.adapter.BankerListAdapter;
import com.ralsavex.data.AppDataHolder;
import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.LiveRoomChatMessage;
import com.ralsavex.entity.NiuniuData;
import com.ralsavex.entity.NiuniuRoomData;
import com.ralsavex.entity.NiuniuRoomList;
import com.ralsavex.model.ChatMessageParser;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LivePlayerController;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.model.animation.PushMessageAnimator;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.staticvariable.ChatConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.BaseCardContainerView;
import com.ralsavex.widget.CustomNiuniuBankerItem;
import com.ralsavex.widget.CustomNiuniuBeautyItem;
import com.ralsavex.widget.BackgroundFrameAnimator;
import com.ralsavex.widget.RatioLayout;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuChatDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuExchangeDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuExitDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuHelpDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuLoginDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuMatchScoreDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuProfitDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuRankListDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuRewardDialog;
import com.dratatia.ralsavex.ui.fragment.niuniu.NiuniuTipDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the click listener for every control on the screen and for the apply button inside the
 * banker popup, and chooses the action in onClick by view id.
 */
public class NiuNiuRoomActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String PARCELABLE_KEY = "niuniu_room_data";
    public static final int HIDE_SINGER_INFO_DURATION = 5000;
    private static final String TAG = "NiuNiuRoomActivity";
    /**
     * The four phase constants are both phase tags and starting second counts: startCountDown
     * stores the same value in countDown and countDownType and switches on it. They must stay
     * distinct, or two phases could not be told apart.
     */
    private static final int BET_TIME = 20;
    private static final int OPEN_TIME = 35;
    private static final int SHOW_CARD_TIME = 40;
    private static final int EMPTY_TIME = 60;
    /**
     * Format strings for setCoinInfo and the profit update; each takes one integer through %d.
     */
    private static final String NIU_COIN_FORMAT_STR = "总牛币：%d";
    private static final String USE_ABLE_COIN_FORMAT_STR = "可下注：%d";
    TextView banker_rank_tv;
    TextView nn_room_count_down_tv;
    private ImageView nn_time_tip_iv;
    ImageView nn_apply_banker_iv;
    private RatioLayout nn_video_container;
    ImageView nn_loading_iv;
    RelativeLayout nn_singer_info_rl;
    RelativeLayout nn_volume_area_rl;
    SeekBar nn_volume_sb;
    ImageView nn_volume_iv;
    TextView nn_singer_name_tv;
    TextView nn_follow_tv;
    TextView nn_banker_nickname_tv;
    TextView nn_banker_balance_tv;
    ImageView nn_banker_avatar_iv;
    private TextView nn_send_gift_tip_tv;
    private RelativeLayout nn_send_gift_tip_rl;
    ImageView nn_send_gift_iv;
    CustomNiuniuBankerItem nn_banker_nb;
    private ImageView nn_rank_list_iv;
    private ImageView nn_chat_iv;
    private ImageView nn_match_score_iv;
    ImageView nn_room_avatar_iv;
    TextView nn_room_username_tv;
    TextView nn_room_niu_coin_tv;
    TextView nn_room_useable_coin_tv;
    private ImageView nn_close_iv;
    private CustomNiuniuBeautyItem nn_beauty_1_nb;
    private ImageView nn_help_iv;
    private CustomNiuniuBeautyItem nn_beauty_2_nb;
    private CustomNiuniuBeautyItem nn_beauty_3_nb;
    private CustomNiuniuBeautyItem nn_beauty_4_nb;
    // services
    LivePlayerController livePlayerControl;
    PushMessageAnimator msgAnimControl;
    // data
    int bankerRankPosition = -1;
    String videoUrl;
    // popup
    private PopupWindow bankerPopup;
    NiuniuMatchScoreDialog niuniuMatchScoreDialog;
    private NiuniuRankListDialog niuniuRankListDialog;
    private NiuniuChatDialog niuniuChatDialog;
    private NiuniuHelpDialog niuniuHelpDialog;
    private NiuniuTipDialog niuniuGrabBankerDialog, niuniuDownBankerDialog, rechargeDialog;
    private NiuniuLoginDialog loginDialog;
    NiuniuProfitDialog niuniuProfitDialog;
    private BackgroundFrameAnimator loadingAnimation;
    private NiuniuExitDialog exitDialog;
    private List<ImageView> chipList;
    private ImageView nn_room_exchange_iv;
    private ImageView nn_room_reward_iv;
    private ImageView nn_room_recharge_iv;
    private View nn_red_point;
    private ImageView nn_room_chip_100_iv, nn_room_chip_1k_iv, nn_room_chip_10k_iv, nn_room_chip_50k_iv;
    /**
     * Gift messages wait here when msgAnimControl has no idle slot. It is a concurrent queue, so
     * it tolerates adds and removes from different callbacks.
     */
    final ConcurrentLinkedQueue<ChatInfo> chatInfoQueue = new ConcurrentLinkedQueue<>();
    /**
     * Chip slot from 1 to 4, matching chipList index plus one; initializeView sets it to 1 before
     * any click can read it.
     */
    int selectChipPosition = -1;
    boolean isCurrentBanker = false;
    // count down
    int countDown = EMPTY_TIME;
    int countDownType = EMPTY_TIME;
    Handler mCountDownHandler = new Handler();
    /**
     * Index 0 is the banker container and 1 to 4 are the bet positions, so a bet position or a
     * message niuPosition can be used directly as an index.
     */
    BaseCardContainerView cardContainerViews[];
    /**
     * Refuses bets only in the idle phase; the bet, open and show-card phases all let the request
     * through.
     */
    private void httpAddBet(final int position){
        if (countDownType == EMPTY_TIME) {
            ToastUtils.showText("空闲时间无法下注");
            return;
        }
        // The room id comes from the room entity that initializeData placed in the shared holder.
        String roomId = niuniuRoomSingletonCache.roomInfo.id;
        // Maps the chip slot to a stake, for example slot 3 becomes 10000; any value outside 1 to
        // 4 keeps the default of 100.
        int coin = 100;
        switch (selectChipPosition) {
            case 1:
                coin = 100;
                break;
            case 2:
                coin = 1000;
                break;
            case 3:
                coin = 10000;
                break;
            case 4:
                coin = 50000;
                break;
            default:
                break;
        }
        NiuniuBetSubscriber subscriber = new NiuniuBetSubscriber(this, position);
        // The subscription is kept in pendingSubscriptions with the other HTTP and timer work;
        // NiuniuBetSubscriber receives the result along with the bet position.
        Subscription subscription = HttpMethods.getInstance().addNiuniuBet(subscriber, roomId, coin, position);
        pendingSubscriptions.add(subscription);
    }

    /**
     * Sends a follow request for the current room; onClick checks login before this is reached.
     */
    private void httpFollow(){
        String roomId = niuniuRoomSingletonCache.roomInfo.id;
        Subscription subscription = HttpMethods.getInstance().updateFollowStatus(new NiuniuFollowSubscriber(this), roomId, true);
        pendingSubscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK reloads the user center, and
        // NiuniuUserCenterSubscriber handles the reply.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // 重新加载用户中心
                    subscription = HttpMethods.getInstance().loadUserCenter(new NiuniuUserCenterSubscriber(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog is created once and reused. Back never calls super, so leaving the room
        // always goes through this dialog.
        if (exitDialog == null) {
            exitDialog = new NiuniuExitDialog();
        }
        // Removing the cached fragment and adding it again in one transaction lets the same
        // instance be shown repeatedly; every dialog in this class follows this pattern.
        getSupportFragmentManager().beginTransaction().remove(exitDialog).add(exitDialog, "nn_exit_dialog").commit();
    }

    @Override
    protected void initializeData() {
        Bundle bundle = getIntent().getExtras();
        // The holder is the process-wide instance, and the room entity from the launching intent
        // is stored on it so the HTTP calls and message handlers can read roomInfo.id.
        niuniuRoomSingletonCache = AppDataHolder.getInstance();
        niuniuRoomSingletonCache.roomInfo = bundle.getParcelable(PARCELABLE_KEY);
        // Needs the views to be bound already, because startCountDown writes to nn_time_tip_iv and
        // nn_room_count_down_tv and iterates cardContainerViews.
        startCountDown(EMPTY_TIME);
    }

    private void initRoomData() {
        // Runs on every onStart, so coming back to the screen fetches the room data and the banker
        // list again; nothing is requested when no room entity is stored.
        NiuniuRoomList.RoomEntity roomInfo = AppDataHolder.getInstance().roomInfo;
        if (roomInfo != null) {
            NiuniuRoomInfoSubscriber subscriber = new NiuniuRoomInfoSubscriber(this);
            Subscription subscription = HttpMethods.getInstance().getNiuniuRoomData(subscriber, roomInfo.id);
            pendingSubscriptions.add(subscription);
            // The banker list is requested alongside the room data rather than after it completes,
            // so the two replies can arrive in either order.
            httpGetBankerList(niuniuRoomSingletonCache.roomInfo.id);
        }
    }

    /**
     * Needs roomData to be loaded already, since it is dereferenced before chatData is checked;
     * the socket service starts only when chat connection data is present.
     */
    final void initChatSocket() {
        NiuniuRoomData roomDataEntity = AppDataHolder.getInstance().roomData;
        if (roomDataEntity.chatData != null) {
            NiuniuRoomData.ChatEntity chatConfig = roomDataEntity.chatData;
            Intent intent = new Intent(mContext, ChatSocketService.class);
            intent.putExtra("type", 0);
            intent.putExtra("isNiuniu", true);
            // The "id" extra carries the chat server IP and is sent with port, token and path to
            // ChatSocketService.
            intent.putExtra("id", chatConfig.ip);
            intent.putExtra("port", chatConfig.port);
            intent.putExtra("token", chatConfig.token);
            intent.putExtra("path", chatConfig.path);
            startService(intent);
        }
    }

    AudioManager mAudioManager;
    private VolumeReceiver mVolumeReceiver;
    private boolean isRegisterVolumeReceiver = false;

    final void initVolumeController() {
        // The seek bar range and position are taken from STREAM_MUSIC, so bar progress maps
        // one-to-one onto that stream's volume steps.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        nn_volume_sb.setMax(maxVolume);
        int index = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        nn_volume_sb.setProgress(index);
        nn_volume_sb.setOnSeekBarChangeListener(new NiuniuVolumeSeekListener(this));

        nn_video_container.setOnTouchListener(new NiuniuVideoTouchListener(this));

        // monitor volume
        if (isRegisterVolumeReceiver) {
            unregisterReceiver(mVolumeReceiver);
        }
        mVolumeReceiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mVolumeReceiver, filter);
        isRegisterVolumeReceiver = true;

        // 设置隐藏时间
        hideSingerInfoRunnable = new NiuniuSingerInfoHider(this);
        // The singer info panel hides itself after HIDE_SINGER_INFO_DURATION milliseconds, which
        // is 5000.
        nn_singer_info_rl.postDelayed(hideSingerInfoRunnable, HIDE_SINGER_INFO_DURATION);
    }

    Runnable hideSingerInfoRunnable;

    @Override
    protected void initializeListener() {
        nn_apply_banker_iv.setOnClickListener(this);
        nn_follow_tv.setOnClickListener(this);
        nn_close_iv.setOnClickListener(this);
        nn_help_iv.setOnClickListener(this);
        nn_video_container.setOnClickListener(this);
        nn_match_score_iv.setOnClickListener(this);
        nn_rank_list_iv.setOnClickListener(this);
        nn_chat_iv.setOnClickListener(this);
        nn_beauty_1_nb.setOnClickListener(this);
        nn_beauty_2_nb.setOnClickListener(this);
        nn_beauty_3_nb.setOnClickListener(this);
        nn_beauty_4_nb.setOnClickListener(this);
        nn_room_recharge_iv.setOnClickListener(this);
        nn_room_exchange_iv.setOnClickListener(this);
        nn_room_reward_iv.setOnClickListener(this);
        nn_room_chip_100_iv.setOnClickListener(this);
        nn_room_chip_1k_iv.setOnClickListener(this);
        nn_room_chip_10k_iv.setOnClickListener(this);
        nn_room_chip_50k_iv.setOnClickListener(this);

        // livePlayerControl is created in initializeView, so this method depends on initializeView
        // having run first.
        livePlayerControl.setListener(new NiuniuPlayerStateListener(this));

        // 动画结束后显示队列中的下一条礼物提示
        msgAnimControl.setListener(new NiuniuMessageAnimationEndListener(this));
    }

    @Override
    protected void initializeView() {
        nn_apply_banker_iv = (ImageView) findViewById(R.id.nn_apply_banker_iv);
        nn_video_container = (RatioLayout) findViewById(R.id.nn_video_container);
        nn_room_count_down_tv = (TextView) findViewById(R.id.nn_room_count_down_tv);
        nn_time_tip_iv = (ImageView) findViewById(R.id.nn_time_tip_iv);
        nn_loading_iv = (ImageView) findViewById(R.id.nn_loading_iv);
        nn_banker_avatar_iv = (ImageView) findViewById(R.id.nn_banker_avatar_iv);
        nn_volume_sb = (SeekBar) findViewById(R.id.nn_volume_sb);
        nn_volume_iv = (ImageView) findViewById(R.id.nn_volume_iv);
        nn_banker_nickname_tv = (TextView) findViewById(R.id.nn_banker_nickname_tv);
        nn_singer_name_tv = (TextView) findViewById(R.id.nn_singer_name_tv);
        nn_follow_tv = (TextView) findViewById(R.id.nn_follow_tv);
        nn_send_gift_tip_tv = (TextView) findViewById(R.id.nn_send_gift_tip_tv);
        nn_send_gift_iv = (ImageView) findViewById(R.id.nn_send_gift_iv);
        nn_volume_area_rl = (RelativeLayout) findViewById(R.id.nn_volume_area_rl);
        nn_singer_info_rl = (RelativeLayout) findViewById(R.id.nn_singer_info_rl);
        nn_send_gift_tip_rl = (RelativeLayout) findViewById(R.id.nn_send_gift_tip_rl);
        nn_banker_balance_tv = (TextView) findViewById(R.id.nn_banker_balance_tv);

        SurfaceView mLivePlayView = (SurfaceView) findViewById(R.id.surface_view);
        nn_close_iv = (ImageView) findViewById(R.id.nn_close_iv);
        nn_help_iv = (ImageView) findViewById(R.id.nn_help_iv);
        nn_banker_nb = (CustomNiuniuBankerItem) findViewById(R.id.nn_banker_nb);
        mBankerListAdapter = new BankerListAdapter(mContext);
        nn_match_score_iv = (ImageView) findViewById(R.id.nn_match_score_iv);
        nn_rank_list_iv = (ImageView) findViewById(R.id.nn_rank_list_iv);
        nn_chat_iv = (ImageView) findViewById(R.id.nn_chat_iv);
        nn_beauty_1_nb = (CustomNiuniuBeautyItem) findViewById(R.id.nn_beauty_1_nb);
        nn_beauty_2_nb = (CustomNiuniuBeautyItem) findViewById(R.id.nn_beauty_2_nb);
        nn_beauty_3_nb = (CustomNiuniuBeautyItem) findViewById(R.id.nn_beauty_3_nb);
        nn_beauty_4_nb = (CustomNiuniuBeautyItem) findViewById(R.id.nn_beauty_4_nb);
        nn_red_point = findViewById(R.id.nn_red_point);
        nn_room_avatar_iv = (ImageView) findViewById(R.id.nn_room_avatar_iv);
        nn_room_username_tv = (TextView) findViewById(R.id.nn_room_username_tv);
        nn_room_niu_coin_tv = (TextView) findViewById(R.id.nn_room_niu_coin_tv);
        nn_room_useable_coin_tv = (TextView) findViewById(R.id.nn_room_useable_coin_tv);
        nn_room_recharge_iv = (ImageView) findViewById(R.id.nn_room_recharge_iv);
        nn_room_exchange_iv = (ImageView) findViewById(R.id.nn_room_exchange_iv);
        nn_room_reward_iv = (ImageView) findViewById(R.id.nn_room_reward_iv);

        nn_room_chip_100_iv = (ImageView) findViewById(R.id.nn_room_chip_100_iv);
        nn_room_chip_1k_iv = (ImageView) findViewById(R.id.nn_room_chip_1k_iv);
        nn_room_chip_10k_iv = (ImageView) findViewById(R.id.nn_room_chip_10k_iv);
        nn_room_chip_50k_iv = (ImageView) findViewById(R.id.nn_room_chip_50k_iv);

        // chipList order matches selectChipPosition minus one: 100, 1k, 10k, then 50k.
        chipList = new ArrayList<>();
        chipList.add(nn_room_chip_100_iv);
        chipList.add(nn_room_chip_1k_iv);
        chipList.add(nn_room_chip_10k_iv);
        chipList.add(nn_room_chip_50k_iv);
        // Marks the 100 chip as selected at startup, so httpAddBet always has a valid slot.
        selectChipPosition = 1;
        setSelectedChip(selectChipPosition);

        // The array order is the index contract used by bets, bet messages and
        // setCardContainerSelected: banker at 0, then the four beauty positions.
        cardContainerViews = new BaseCardContainerView[5];
        cardContainerViews[0] = nn_banker_nb;
        cardContainerViews[1] = nn_beauty_1_nb;
        cardContainerViews[2] = nn_beauty_2_nb;
        cardContainerViews[3] = nn_beauty_3_nb;
        cardContainerViews[4] = nn_beauty_4_nb;

        // The player is bound to the surface view and initialised here; onStop stops it and
        // onDestroy releases it.
        livePlayerControl = new LivePlayerController(mContext, mLivePlayView);
        livePlayerControl.initPlayer();

        // Frame animation for the loading image, using the shared loadingFrames and an interval
        // argument of 50.
        loadingAnimation = new BackgroundFrameAnimator(nn_loading_iv, ChatConstants.loadingFrames, 50);
        msgAnimControl = new PushMessageAnimator();
        // The gift tip layout is the only view handed to msgAnimControl here, and its
        // findIdleIndex decides whether a new gift banner plays now or waits in chatInfoQueue.
        msgAnimControl.addMessage(nn_send_gift_tip_rl);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_niuniu_room);
    }

    /**
     * 设置倒数时间
     */
    final void startCountDown(int second) {
        // Clearing every queued callback first keeps only one tick chain running, even when a
        // phase message arrives in the middle of a countdown.
        mCountDownHandler.removeCallbacksAndMessages(null);
        countDownType = second;
        countDown = second;
        // Only the show-card phase starts the cycling highlight; setCardData stops it once real
        // cards arrive.
        if (second == SHOW_CARD_TIME) {
            startRandomSelectCardContainer();
        }
        switch (second) {
            case BET_TIME:
                setCardContainerSelected(-1);
                nn_time_tip_iv.setImageResource(R.drawable.nn_time_bet);
                break;
            case OPEN_TIME:
            case SHOW_CARD_TIME:
                nn_time_tip_iv.setImageResource(R.drawable.nn_time_open);

                // 重置牌面
                for (BaseCardContainerView cardContainerView : cardContainerViews) {
                    cardContainerView.resetCards();
                }
                break;
            case EMPTY_TIME:
                setCardContainerSelected(-1);
                nn_time_tip_iv.setImageResource(R.drawable.nn_time_empty);
                break;
            default:
                break;
        }
        // Shows the phase's starting second, for example "20" when the bet phase begins. A value
        // that matches no phase constant only updates this text and schedules a tick.
        nn_room_count_down_tv.setText(String.format("%d", second));

        // The first tick runs one second later; NiuniuCountdownTick receives the activity and
        // takes over from there.
        mCountDownHandler.postDelayed(countDownRunnable, 1000);
    }

    /**
     * A single runnable instance, so removeCallbacksAndMessages can always cancel it.
     */
    private final Runnable countDownRunnable = new NiuniuCountdownTick(this);

    /**
     * Every container drops its cards; those that are CustomNiuniuBeautyItem also lose their chips
     * and bet state.
     */
    final void resetGameData() {
        for (BaseCardContainerView cardContainerView : cardContainerViews) {
            cardContainerView.resetCards();
            if (cardContainerView instanceof CustomNiuniuBeautyItem) {
                ((CustomNiuniuBeautyItem) cardContainerView).clearChips();
                ((CustomNiuniuBeautyItem) cardContainerView).reset();
            }
        }
    }

    /**
     * Treats a missing or empty access_token preference as logged out, and as a side effect opens
     * the login dialog before returning false.
     */
    private boolean isLogin() {
        if (TextUtils.isEmpty((String) PrefsUtils.get(mContext, "access_token", ""))) {
            showLoginTip();
            return false;
        }
        return true;
    }

    /**
     * Reuses one cached login dialog instance for every prompt.
     */
    public void showLoginTip() {
        if (loginDialog == null) {
            loginDialog = new NiuniuLoginDialog();
        }
        getSupportFragmentManager().beginTransaction().remove(loginDialog).add(loginDialog, "nn_login_dialog").commit();
    }

    /**
     * The recharge prompt is a NiuniuTipDialog whose type is set once, when it is first created.
     */
    public void showRechargeTip() {
        if (rechargeDialog == null) {
            rechargeDialog = new NiuniuTipDialog();
            rechargeDialog.setType(259);
        }
        getSupportFragmentManager().beginTransaction().remove(rechargeDialog).add(rechargeDialog, "nn_recharge_dialog").commit();
    }

    @Override
    public void onClick(View v) {
        // First switch is a login gate: each listed id falls through to the check and returns
        // early when logged out; ids not listed skip the gate.
        switch (v.getId()) {
            case R.id.nn_room_recharge_iv:
            case R.id.nn_room_exchange_iv:
            case R.id.nn_room_reward_iv:
            case R.id.nn_beauty_1_nb:
            case R.id.nn_beauty_2_nb:
            case R.id.nn_beauty_3_nb:
            case R.id.nn_beauty_4_nb:
            case R.id.nn_follow_tv:
            case R.id.nn_apply_banker_iv:
            case R.id.banker_apply_iv:
                // When the user is logged in, control falls through to default and then reaches
                // the dispatch switch below.
                if (!isLogin()) {
                    return;
                }
            default:
                break;
        }
        // Close, help, the chip buttons, match score, rank list and chat work without login.
        switch (v.getId()) {
            case R.id.nn_close_iv:
                onBackPressed();
                break;
            case R.id.nn_help_iv:
                if (niuniuHelpDialog == null) {
                    niuniuHelpDialog = new NiuniuHelpDialog();
                }
                getSupportFragmentManager().beginTransaction().remove(niuniuHelpDialog).add(niuniuHelpDialog, "nn_help_dialog").commit();
                break;
            case R.id.nn_room_recharge_iv:
                ActivityLauncher.start(mContext, RechargeActivity.class, null, false);
                break;
            case R.id.nn_room_exchange_iv:
                showExchangeDialog();
                break;
            case R.id.nn_room_chip_100_iv:
                selectChipPosition = 1;
                setSelectedChip(selectChipPosition);
                break;
            case R.id.nn_room_chip_1k_iv:
                selectChipPosition = 2;
                setSelectedChip(selectChipPosition);
                break;
            case R.id.nn_room_chip_10k_iv:
                selectChipPosition = 3;
                setSelectedChip(selectChipPosition);
                break;
            case R.id.nn_room_chip_50k_iv:
                selectChipPosition = 4;
                setSelectedChip(selectChipPosition);
                break;
            case R.id.nn_room_reward_iv:
                // Reward and exchange dialogs are new instances on every click, unlike the cached
                // dialogs.
                NiuniuRewardDialog rewardDialog = new NiuniuRewardDialog();
                getSupportFragmentManager().beginTransaction().remove(rewardDialog).add(rewardDialog, "nn_reward_dialog").commit();
                break;
            case R.id.nn_beauty_1_nb:
                httpAddBet(1);
                break;
            case R.id.nn_beauty_2_nb:
                httpAddBet(2);
                break;
            case R.id.nn_beauty_3_nb:
                httpAddBet(3);
                break;
            case R.id.nn_beauty_4_nb:
                httpAddBet(4);
                break;
            case R.id.nn_match_score_iv:
                if (niuniuMatchScoreDialog == null) {
                    niuniuMatchScoreDialog = new NiuniuMatchScoreDialog();
                }
                getSupportFragmentManager().beginTransaction().remove(niuniuMatchScoreDialog).add(niuniuMatchScoreDialog, "nn_match_score_dialog").commit();
                break;
            case R.id.nn_rank_list_iv:
                if (niuniuRankListDialog == null) {
                    niuniuRankListDialog = new NiuniuRankListDialog();
                }
                getSupportFragmentManager().beginTransaction().remove(niuniuRankListDialog).add(niuniuRankListDialog, "nn_rank_list_dialog").commit();
                break;
            case R.id.nn_chat_iv:
                nn_red_point.setVisibility(View.INVISIBLE);
                if (niuniuChatDialog == null) {
                    niuniuChatDialog = new NiuniuChatDialog();
                }
                getSupportFragmentManager().beginTransaction().remove(niuniuChatDialog).add(niuniuChatDialog, "nn_chat_dialog").commit();
                break;
            case R.id.nn_follow_tv:
                httpFollow();
                break;
            case R.id.nn_apply_banker_iv:
                // Someone not yet banker gets the queue popup; the current banker goes straight to
                // the step-down dialog.
                if (!isCurrentBanker) {
                    showBankerPopup(nn_apply_banker_iv);
                } else {
                    showBankerTipDialog();
                }
                break;
            case R.id.banker_apply_iv:
                // A stored rank means the user is already queued, so only a toast is shown;
                // otherwise the grab dialog opens, because isCurrentBanker is false here.
                if (bankerRankPosition != -1) {
                    ToastUtils.showText("您已成功抢庄，请耐心等候");
                    break;
                }
                showBankerTipDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Example: setCoinInfo(200, 1000) puts 1000 into the total-coin text and 200 into the
     * usable-coin text.
     */
    public void setCoinInfo(int useableCoin, int niuCoin) {
        nn_room_niu_coin_tv.setText(String.format(NIU_COIN_FORMAT_STR, niuCoin));
        nn_room_useable_coin_tv.setText(String.format(USE_ABLE_COIN_FORMAT_STR, useableCoin));
    }

    public void showExchangeDialog() {
        NiuniuExchangeDialog exchangeDialog = new NiuniuExchangeDialog();
        getSupportFragmentManager().beginTransaction().remove(exchangeDialog).add(exchangeDialog, "nn_exchange_dialog").commit();
    }


    BankerListAdapter mBankerListAdapter;

    /**
     * Called from initRoomData and for each "niuniu_banker" message; NiuniuBankerListSubscriber
     * handles the reply.
     */
    private void httpGetBankerList(String roomId) {
        LogUtils.debug(TAG, "httpGetBankerList() called with: roomId = [" + roomId + "]");
        NiuniuBankerListSubscriber subscriber = new NiuniuBankerListSubscriber(this);
        Subscription subscription = HttpMethods.getInstance().getNiuniuBankerList(subscriber, roomId);
        pendingSubscriptions.add(subscription);
    }

    /**
     * The popup is built only once. banker_rank_tv stays null until that first build, so the rank
     * text can only be set from here.
     */
    private void showBankerPopup(View v) {
        if (bankerPopup == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_niuniu_banker, null);
            banker_rank_tv = (TextView) contentView.findViewById(R.id.banker_rank_tv);

            ImageView bankerApplyIv = (ImageView) contentView.findViewById(R.id.banker_apply_iv);
            bankerApplyIv.setOnClickListener(this);

            ListView bankerListRv = (ListView) contentView.findViewById(R.id.banker_list_rv);
            bankerListRv.setAdapter(mBankerListAdapter);

            // Wraps its content size and takes focus, so it consumes key and touch events while it
            // is open.
            bankerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bankerPopup.setFocusable(true);
            bankerPopup.setOutsideTouchable(true);
            // Setting a background drawable together with outside-touchable lets taps outside the
            // popup dismiss it on platform versions that need a background for that.
            bankerPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // With an empty queue the popup is skipped and the grab or step-down dialog opens instead.
        if (mBankerListAdapter.getData().size() == 0) {
            showBankerTipDialog();
        } else {
            // Example: bankerRankPosition 3 makes the text read "您当前排在第3位".
            if (bankerRankPosition == -1) {
                banker_rank_tv.setText("当前尚未做庄");
            } else {
                banker_rank_tv.setText(String.format("您当前排在第%d位", bankerRankPosition));
            }
            // Each click toggles the popup, showing it below the anchor or dismissing it.
            if (!bankerPopup.isShowing()) {
                bankerPopup.showAsDropDown(v);
            } else {
                bankerPopup.dismiss();
            }
        }
    }

    /**
     * Picks a dialog by isCurrentBanker and closes the popup first, so the two never show at the
     * same time.
     */
    private void showBankerTipDialog() {
        if (isCurrentBanker) {
            if (bankerPopup != null && bankerPopup.isShowing()) {
                bankerPopup.dismiss();
            }
            if (niuniuDownBankerDialog == null) {
                niuniuDownBankerDialog = new NiuniuTipDialog();
                niuniuDownBankerDialog.setType(258);
                // Neither banker dialog can be cancelled with back, matching the rule stated for
                // the grab dialog below.
                niuniuDownBankerDialog.setCancelable(false);
            }
            getSupportFragmentManager().beginTransaction().remove(niuniuDownBankerDialog).add(niuniuDownBankerDialog, "nn_down_banker_dialog").commit();
        } else {
            if (bankerPopup != null && bankerPopup.isShowing()) {
                bankerPopup.dismiss();
            }
            if (niuniuGrabBankerDialog == null) {
                niuniuGrabBankerDialog = new NiuniuTipDialog();
                niuniuGrabBankerDialog.setType(257);
                // 上下庄在没有成功前，不能返回
                niuniuGrabBankerDialog.setCancelable(false);
            }
            getSupportFragmentManager().beginTransaction().remove(niuniuGrabBankerDialog).add(niuniuGrabBankerDialog, "nn_grab_banker_dialog").commit();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and nulled, which is why onStop checks it for null.
        if (livePlayerControl != null) {
            livePlayerControl.release();
            livePlayerControl = null;
        }
        // clear() is called on the shared holder instance itself, so every reader of AppDataHolder
        // sees the result.
        if (niuniuRoomSingletonCache != null) {
            niuniuRoomSingletonCache.clear();
            niuniuRoomSingletonCache = null;
        }
        // Queued ticks are removed before the handler is dropped, so no countdown tick runs after
        // destroy.
        mCountDownHandler.removeCallbacksAndMessages(null);
        mCountDownHandler = null;

        loadingAnimation.stop();

        // Cancels any highlight steps still scheduled from the show-card phase.
        stopRandomSelectCardContainer();

        // Only unregisters when initVolumeController registered the receiver.
        if (isRegisterVolumeReceiver) {
            unregisterReceiver(mVolumeReceiver);
        }
        super.onDestroy();
    }

    AppDataHolder niuniuRoomSingletonCache;

    /**
     * Reveals up to five card sets, one container at a time; NiuniuShowCardsAction gets the whole
     * list and the target position.
     */
    final void setCardData(final List<NiuniuData.DataListEntity> cardList, int randNum) {
        // 停止随机
        stopRandomSelectCardContainer();

        Observable<Integer> observable;
        // The banker container's animation length sets the gap between reveals, so each card set
        // starts once the previous one has finished animating.
        int duration = cardContainerViews[0].getAnimDuration();

        for (int i = 0; i < cardList.size() && i < cardContainerViews.length; i++) {
            // For a non-negative randNum this rotates the start among 0 to 4. With randNum 0 the
            // order is 3, 4, 0, 1, 2; with randNum 4 the first card goes to 2. With duration 300
            // the delays are 0, 300, 600, 900 and 1200 ms.
            int position = (i + randNum + 3) % cardContainerViews.length;
            observable = Observable.just(position).delay(duration * i, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
            Subscription subscription = observable.subscribe(new NiuniuShowCardsAction(this, cardList));
            pendingSubscriptions.add(subscription);

            // The end action is scheduled only when a fifth card set exists, one duration after
            // the last reveal, which is 1500 ms in the example above.
            if (i == cardContainerViews.length - 1) {
                observable = Observable.just(position).delay(duration * (i + 1), TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                subscription = observable.subscribe(new NiuniuRevealEndAction(this));
                pendingSubscriptions.add(subscription);
            }
        }
    }

    /**
     * Clears every container and then selects index n; -1, or any index out of range, leaves all
     * of them unselected.
     */
    final void setCardContainerSelected(int n) {
        for (int i = 0; i < cardContainerViews.length; i++) {
            cardContainerViews[i].setSelected(false);
            if (i == n) {
                cardContainerViews[i].setSelected(true);
            }
        }
    }

    /**
     * Schedules 70 steps, 5 containers times 14, every 600 ms, cycling positions 0 to 4, so the
     * last step fires at 41400 ms unless it is stopped first.
     */
    private void startRandomSelectCardContainer() {
        for (int i = 0; i < cardContainerViews.length * 14; i++) {
            int position = i % 5;
            // Each step is delivered on the main thread, because NiuniuHighlightStepAction changes
            // views.
            Observable<Integer> observable = Observable.just(position).delay(600 * i, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
            Subscription subscription = observable.subscribe(new NiuniuHighlightStepAction(this));
            randomSelectSubscriptions.add(subscription);
        }
    }

    /**
     * Kept apart from pendingSubscriptions so the highlight can be cancelled on its own.
     */
    private final CompositeSubscription randomSelectSubscriptions = new CompositeSubscription();

    private void stopRandomSelectCardContainer() {
        // clear() unsubscribes all steps and leaves the composite usable for the next show-card
        // phase, whereas unsubscribe() would leave it unusable.
        randomSelectSubscriptions.clear();
    }

    /**
     * findIdleIndex returns -1 when no slot is free; the gift then waits in chatInfoQueue instead
     * of being dropped.
     */
    private void sendGiftTipAnim(ChatInfo chatInfo) {
        int index = msgAnimControl.findIdleIndex();
        if (index != -1) {
            showGiftTipAnim(chatInfo);
        } else {
            chatInfoQueue.add(chatInfo);
        }
    }

    final void showGiftTipAnim(ChatInfo chatInfo) {
        // Sender name and gift count are wrapped in font color tags, so Html.fromHtml renders them
        // in that color while the recipient name stays plain.
        String giftTip = String.format("<font color='#fe7c13'>%s</font> 打赏给 %s <font color='#fe7c13'>%s</font> 个", chatInfo.fusername, chatInfo.tusername, chatInfo.giftnum);
        nn_send_gift_tip_tv.setText(Html.fromHtml(giftTip));

        // The gift image loads into NiuniuGiftTipTarget, which receives the activity once the
        // image is ready.
        Glide.with(mContext).load(chatInfo.showimg).into(new NiuniuGiftTipTarget(this));
    }

    int volumeDownY = -1;

    /**
     * Takes a slot from 1 to 4; for example 2 clears all four chip images and draws the selected
     * marker on the 1k chip at chipList index 1.
     */
    private void setSelectedChip(int position) {
        for (ImageView chip : chipList) {
            chip.setImageBitmap(null);
        }
        Glide.with(mContext).load(R.drawable.nn_chip_selected).into(chipList.get(position - 1));
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread, so the view updates below run
     * directly.
     */
    public void onEventMainThread(LiveRoomChatMessage message) {
        // region 聊天消息发送的牛牛数据
        String msg = message.chatMessage;
        LogUtils.debug(TAG, "onEventMainThread() called with: message = [" + msg + "]");
        // Messages that parse as game data are dispatched by nnType; everything else is treated as
        // plain chat.
        if (ChatMessageParser.getInstance().isNonNumericType(msg)) {
            NiuniuData data = ChatMessageParser.getInstance().parseNiuniuData(msg);
            if (data != null) {
                // The last parsed game message is stored on the holder before it is dispatched,
                // even when its type matches no case.
                AppDataHolder.getInstance().lastNiuniuData = data;
                switch (data.nnType) {
                    // Round data moves the screen to the open phase and reveals the cards 4000 ms
                    // later through NiuniuDelayedRevealAction.
                    case "niuniu_datas":
                        startCountDown(OPEN_TIME);
                        if (data.cardDataList != null) {
                            Observable<NiuniuData> observable = Observable.just(data).delay(4000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                            Subscription subscription = observable.subscribe(new NiuniuDelayedRevealAction(this));
                            pendingSubscriptions.add(subscription);
                        }
                        break;
                    case "niuniu_banker":
                        // Drops the first seven characters of the message room id before
                        // requesting the list, so a shorter id throws
                        // StringIndexOutOfBoundsException.
                        httpGetBankerList(data.roomId.substring(7));
                        break;
                    case "niuniu_profit":
                        // The cached profit dialog is given the new data before it is shown again.
                        if (niuniuProfitDialog == null) {
                            niuniuProfitDialog = new NiuniuProfitDialog();
                        }
                        niuniuProfitDialog.setNiuniuData(data);
                        getSupportFragmentManager().beginTransaction().remove(niuniuProfitDialog).add(niuniuProfitDialog, "nn_profit_dialog").commit();

                        // 更新下注信息
                        nn_room_niu_coin_tv.setText(String.format(NIU_COIN_FORMAT_STR, data.coin));
                        // Usable coin is a fifth of the total, using integer division; for example
                        // 1003 coins give 200.
                        nn_room_useable_coin_tv.setText(String.format(USE_ABLE_COIN_FORMAT_STR, data.coin / 5));
                        niuniuRoomSingletonCache.roomData.userData.nCoin = data.coin;
                        break;
                    case "niuniu_bet":
                        // niuPosition must be 0 to 4. Only containers that are
                        // CustomNiuniuBeautyItem take the bet, and the same amount is then
                        // subtracted from the banker container at index 0.
                        BaseCardContainerView cardContainerView = cardContainerViews[data.niuPosition];
                        if (cardContainerView instanceof CustomNiuniuBeautyItem) { // 更新下注信息
                            ((CustomNiuniuBeautyItem) cardContainerView).addTotalBet(data.coin);
                            ((CustomNiuniuBankerItem) cardContainerViews[0]).subtractCoin(data.coin);
                        }
                        break;
                    case "niuniu_gift":
                        // 通过Dialog是否显示来判断是否显示飞入通知
                        if (niuniuChatDialog != null && niuniuChatDialog.isVisible()) {
                            break;
                        }
                        ChatInfo chatInfo = ChatMessageParser.getInstance().parseChatInfo(msg);
                        // Only gifts whose isHandle flag is set are stored and animated.
                        if (chatInfo.isHandle) {
                            AppDataHolder.getInstance().addChatInfo(chatInfo);
                            sendGiftTipAnim(chatInfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (niuniuChatDialog == null || !niuniuChatDialog.isVisible()) {
            ChatInfo chatInfo = ChatFaceHelper.parseChatInfo(msg);
            if (chatInfo.type == 1) {
                AppDataHolder.getInstance().addChatInfo(chatInfo);
                nn_red_point.setVisibility(View.VISIBLE);
            }
        }
    }

    // endregion
    @Override
    protected void onStart() {
        // Registers with EventBus and reloads room data on every start.
        super.onStart();
        // Paired with the unregister in onStop, so there is one registration per visible period.
        EventBus.getDefault().register(this);
        initRoomData();
    }

    @Override
    public void onStop() {
        // Stops receiving events, playback, the chat service and the highlight steps once the
        // screen is no longer visible.
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (livePlayerControl != null) {
            livePlayerControl.stop();
        }
        LogUtils.error("niuniu", "NiuNiuRoomActivity onStop----");
        // ChatFaceHelper stops the chat service here; initChatSocket starts it again once room
        // data is loaded.
        ChatFaceHelper.stopChatService(this);
        stopRandomSelectCardContainer();
    }
}
