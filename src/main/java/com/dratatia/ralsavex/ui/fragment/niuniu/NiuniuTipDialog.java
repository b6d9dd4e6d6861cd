/*
 * A bottom-style dialog shown during the game whose texts, images and confirm action depend on the
 * type passed to setType before the view is built. initView reads mType once to pick the rule
 * text, the button images and the title image. A confirm tap goes through confirmByType, which
 * either sends a grab-banker or down-banker request with the current user's uid, or dismisses and
 * asks the hosting room activity to open its exchange dialog. Each request's Subscription is added
 * to the inherited pendingSubscriptions collection. Cancel and close only dismiss.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.data.AppDataHolder;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.find.NiuNiuRoomActivity;

import rx.Subscription;

/**
 * description: 牛牛游戏过程中，弹出的提示框
 */
public class NiuniuTipDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Type for asking to step down as banker; passed to setType and matched in both initView and
     * confirmByType.
     */
    public static final int TYPE_DOWN_BANKER = 0x102;

    public static final int TYPE_GRAB_BANKER = 0x101;

    public static final int TYPE_COIN_INSUFFICIENT = 0x103;
    private ImageView cancel_btn_iv;

    /**
     * 显示不同游戏规则
     */
    private TextView rule_tv;

    private ImageView close_iv;
    private ImageView title_iv;
    private ImageView confirm_btn_iv;
    private TextView tip_tv;
    /**
     * -1 means no type was set; initView then keeps the layout's own texts and images, and confirm
     * does nothing.
     */
    private int mType = -1;

    /**
     * Routes a confirm tap by mType; the two banker types wait for the server reply before
     * deciding whether to dismiss.
     */
    private void confirmByType() {
        switch (mType) {
            case TYPE_DOWN_BANKER:
                httpDownBanker();
                break;
            case TYPE_GRAB_BANKER:
                httpApplyBanker();
                break;
            case TYPE_COIN_INSUFFICIENT:
                // The cast below requires the host activity to be a NiuNiuRoomActivity; any other
                // host makes it throw a ClassCastException.
                dismiss();
                ((NiuNiuRoomActivity)getActivity()).showExchangeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 申请上庄
     */
    private void httpApplyBanker() {
        // Reads the uid from the AppDataHolder singleton, so roomData and userData must already be
        // set when confirm is tapped.
        String id = AppDataHolder.getInstance().roomData.userData.uid;
        Subscription subscription = HttpMethods.getInstance().niuniuGrabBanker(new SubscriberAdapter<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity data) {
                // Status "1" toasts the server message and dismisses; "5" dismisses with no toast
                // and asks the room activity for its recharge tip; any other status toasts the
                // message and keeps the dialog open.
                switch (data.status){
                    case "1":
                        ToastUtils.showText(data.info);
                        dismiss();
                        break;
                    case "5":
                        dismiss();
                        ((NiuNiuRoomActivity)getActivity()).showRechargeTip();
                        break;
                    default:
                        ToastUtils.showText(data.info);
                        break;
                }
            }
        }, id);
        // Stored in the inherited pendingSubscriptions collection instead of being dropped.
        pendingSubscriptions.add(subscription);
    }

    /**
     * 申请下庄
     *
     */
    private void httpDownBanker() {
        String id = AppDataHolder.getInstance().roomData.userData.uid;
        Subscription subscription = HttpMethods.getInstance().niuniuDownBanker(new SubscriberAdapter<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity data) {
                ToastUtils.showText(data.info);
                // The server message is toasted for every reply, but only status "1" closes the
                // dialog.
                if ("1".equals(data.status)) {
                    dismiss();
                }
            }
        }, id);
        pendingSubscriptions.add(subscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_tip;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        confirm_btn_iv.setOnClickListener(this);
        cancel_btn_iv.setOnClickListener(this);
        close_iv.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        tip_tv = (TextView) view.findViewById(R.id.tip_tv);
        close_iv = (ImageView) view.findViewById(R.id.close_iv);
        rule_tv = (TextView) view.findViewById(R.id.rule_tv);
        confirm_btn_iv = (ImageView) view.findViewById(R.id.confirm_btn_iv);
        cancel_btn_iv = (ImageView) view.findViewById(R.id.cancel_btn_iv);
        title_iv = (ImageView) view.findViewById(R.id.title_iv);

        // The exception is thrown and caught on the spot, so a missing type only prints a stack
        // trace and setup goes on.
        if (mType == -1) {
            try {
                throw new Exception("you must set the dialog type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every known type makes tip_tv visible and sets its own rule string plus confirm, cancel
        // and title images; the default case leaves the views untouched.
        switch (mType) {
            case TYPE_DOWN_BANKER:
                tip_tv.setVisibility(View.VISIBLE);
                rule_tv.setText(R.string.down_banker_rule);
                confirm_btn_iv.setImageResource(R.drawable.nn_down_banker_confirm);
                cancel_btn_iv.setImageResource(R.drawable.nn_down_banker_cancel);
                title_iv.setImageResource(R.drawable.nn_is_down_banker);
                break;
            case TYPE_GRAB_BANKER:
                tip_tv.setVisibility(View.VISIBLE);
                rule_tv.setText(R.string.grab_banker_rule);
                confirm_btn_iv.setImageResource(R.drawable.nn_grab_banker_confirm);
                cancel_btn_iv.setImageResource(R.drawable.nn_grab_banker_cancel);
                title_iv.setImageResource(R.drawable.nn_is_grab_banker);
                break;
            case TYPE_COIN_INSUFFICIENT:
                tip_tv.setVisibility(View.VISIBLE);
                rule_tv.setText(R.string.coin_insufficient);
                confirm_btn_iv.setImageResource(R.drawable.nn_confirm);
                cancel_btn_iv.setImageResource(R.drawable.nn_cancel);
                title_iv.setImageResource(R.drawable.nn_coin_insufficient_title);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only confirm depends on the type; cancel and close both just dismiss.
        switch (v.getId()) {
            case R.id.confirm_btn_iv:
                confirmByType();
                break;
            case R.id.cancel_btn_iv:
                dismiss();
                break;
            case R.id.close_iv:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the bottom-dialog theme
        // applies; 0 is STYLE_NORMAL.
        setStyle(0, R.style.NiuniuDialog_BottomDialog);
    }

    /**
     * Must be called before the view is created, since initView reads mType only once; a later
     * call changes the confirm action but not the texts or images.
     */
    public void setType(int type) {
        mType = type;
    }
}
