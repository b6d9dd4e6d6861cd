/*
 * Shows the VIP membership purchase page and sends the purchase request. The VIP or senior VIP
 * radio choice picks a VipPrivilege constant, and setInfo copies its texts, images and per-month
 * price into the views. initData fills the page with the VIP tier and fetches a VipEnumEntity
 * once. The open button combines the chosen tier and the chosen cost button into a level and a
 * count for httpBuyVip. The server's status string then decides which prepared dialog or toast to
 * show.
 */
package com.dratatia.ralsavex.ui.fragment.mall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.VipEnumEntity;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberLoginActivity;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.dratatia.ralsavex.ui.fragment.livepush.DialogButtonListener;
import com.dratatia.ralsavex.ui.fragment.livepush.TipDialogFragment;

import rx.Subscriber;

public class MallMemberFragment extends LFragment {
    private static final String TAG = "MallMemberFragment";
    /**
     * Month counts shown on the cost buttons, one per button by position; setCost multiplies each
     * by the tier's monthly price.
     */
    private static final int[] numEnum = {1, 3, 6, 12};
    /**
     * Updated by the tier radio listener and read only when a purchase response arrives, so the
     * success text reflects the tier checked at that moment.
     */
    boolean isHeigherVip = false;
    RadioGroup member_vip_mode_rg;
    RadioGroup member_vip_cost_rg;
    MaterialDialog progressDialog;
    TipDialogFragment rechargeDialog;
    TipDialogFragment loginDialog;
    TipDialogFragment successDialog;
    VipEnumEntity vipEnumEntity;
    private CggApi clientApi;
    private TextView member_sub_title_tv;
    private TextView qualification_tv;
    private TextView member_identity_desp_tv;
    private TextView member_color_desp_tv;
    private TextView member_guoguo_desp_tv;
    private TextView member_car_desp_tv;
    private ImageView member_identity_iv;
    private ImageView member_guoguo_iv;
    private ImageView member_car_iv;
    private TextView member_open_privilege_tv;

    /**
     * Number of cost buttons in the layout, captured once in initView, so setCost never writes
     * past the last button.
     */
    private int costRgCount;

    /**
     * Sends the purchase and maps the reply's status: "1" shows the success dialog, "-1" asks the
     * user to log in, "-2" offers a recharge, and any other status toasts the server's info text.
     */
    final void httpBuyVip(int lvl, int num) {
        Subscriber subscriber = new Subscriber() {

            public void handleStatus(RalsavexBaseEntity entity) {
                switch (entity.status) {
                    case "1":
                        successDialog.setMsg(String.format("恭喜您！</br><font color='#1FAA4F'>成功获得 %s</font>",
                                isHeigherVip ? "高级VIP会员" : "VIP会员"));
                        successDialog.show(getFragmentManager(), "success");
                        break;

                    case "-1":
                        loginDialog.show(getFragmentManager(), "login");
                        break;

                    case "-2":
                        rechargeDialog.show(getFragmentManager(), "recharge");
                        break;

                    default: {
                        ToastUtils.showText(entity.info);
                    }
                }
            }

            @Override
            public void onStart() {
                // The progress dialog is built non-cancelable, so it stays until onCompleted or
                // onError dismisses it.
                progressDialog.show();
            }

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showText("网络不给力");
                progressDialog.dismiss();
            }

            @Override
            public void onNext(Object o) {
                handleStatus((RalsavexBaseEntity) o);
            }
        };

        // The returned subscription is stored in the shared subscription field, replacing the one
        // from any earlier call.
        subscription = HttpMethods.getInstance().buyVip(subscriber, lvl, num);
    }

    /**
     * Labels each cost button with its month count and total price; for price 30000 and cost[1] =
     * 3 the label is "3个月\n90000果币". The loop stops at the shorter of the button count and the
     * array.
     */
    private void setCost(int[] cost, int price) {
        for (int i = 0; i < costRgCount && i < cost.length; i++) {
            ((RadioButton) member_vip_cost_rg.getChildAt(i))
                    .setText(String.format("%d个月\n%d果币", cost[i], cost[i] * price));
        }
    }

    /**
     * Refreshes every privilege view for the given tier. It runs on the first initData call and on
     * each tier change, and it always relabels the cost buttons with that tier's price.
     */
    final void setInfo(VipPrivilege privilege) {
        member_sub_title_tv.setText(privilege.subTitle);
        qualification_tv.setText(String.format("(开通资格,%d富以上)", privilege.qualification));

        // img src holds a drawable resource id, resolved by getImageGetterInstance()
        String tmp = privilege.identity
                .replaceAll("#yellow_v#", "<img src='2130838495' />")
                .replaceAll("#red_v#", "<img src='2130838496' />")
                .replaceAll("\n", "<br/>")
                ;
        member_identity_desp_tv.setText(Html.fromHtml(tmp, getImageGetterInstance(), null));
        member_color_desp_tv.setText(privilege.color);
        member_guoguo_desp_tv.setText(privilege.guoguo);
        member_car_desp_tv.setText(privilege.car);

        member_identity_iv.setImageResource(privilege.guanId);
        member_guoguo_iv.setImageResource(privilege.guoguoId);
        member_car_iv.setImageResource(privilege.carId);

        setCost(numEnum, privilege.price);
    }

    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                LogUtils.debug(TAG, "getDrawable() called with: " + "source = [" + source + "]");
                // Images are drawn 1.5 times the 14sp text dimension tall, so badges line up with
                // the surrounding text.
                int imgSize = (int) (getResources().getDimension(R.dimen.d_textsize_14) * 1.5);
                // The img source must be a decimal resource id; a non-numeric source makes
                // parseInt throw.
                Drawable d = getResources().getDrawable(Integer.parseInt(source));
                // The width/height ratio is cast to int before scaling, so a 40x60 drawable gives
                // 0 * imgSize = 0. The next line then falls back to the intrinsic width of 40.
                int width = (int) ((float) d.getIntrinsicWidth() / d.getIntrinsicHeight()) * imgSize;
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, imgSize);
                return d;
            }
        };
        return imgGetter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_member;
    }

    private boolean isFirst = true;

    @Override
    protected void initData() {
        // initData can run more than once, but the default tier and the enum request happen only
        // on the first call.
        if (isFirst) {
            isFirst = false;
            isHeigherVip = false;
            setInfo(VipPrivilege.VIP);

            // Only onNext is overridden. Until the reply arrives, vipEnumEntity stays null and the
            // open button buys one month.
            SubscriberAdapter subscriber = new SubscriberAdapter() {
                public void saveVipEnum(VipEnumEntity vipEnum) {
                    vipEnumEntity = vipEnum;
                }

                @Override
                public void onNext(Object o) {
                    saveVipEnum((VipEnumEntity) o);
                }
            };

            subscription = HttpMethods.getInstance().getVipEnum(subscriber);
        }
    }

    /**
     * Static display data and monthly price for the two tiers. qualification is inserted into the
     * "开通资格" hint, and the identity text carries the #yellow_v# or #red_v# marker that setInfo
     * turns into an image.
     */
    enum VipPrivilege {
        VIP("VIP会员的专属特权",
                3,
                "名字前佩戴专属标志#yellow_v#\n防普通管理踢人,防管理禁言\n发言无时间限制,无私聊显示,随时随地更自由\n无限使用VIP专属表情\n排于同等级非VIP用户之上",
                "昵称显示拥有专属颜色,更显眼,更独一无二",
                "每天可以赠送20颗果果",
                "享有VIP,更有豪华座驾(兰博基尼)相伴",
                R.drawable.yellow_guan,
                R.drawable.big_guoguo20,
                R.drawable.car_lbjn,
                30000),
        SENIOR_VIP("高级VIP会员的专属特权",
                10,
                "名字前佩戴专属标志#red_v#\n防普通管理踢人,一皇冠艺人以下踢人\n踢人和禁言\n发言无时间限制,无私聊显示,随时随地更自由\n无限使用VIP专属表情\n排于同等级非VIP用户之上",
                "昵称显示拥有专属颜色,更显眼,更独一无二",
                "每天可以赠送30颗果果",
                "享有VIP,更有豪华座驾(布加迪威航)相伴",
                R.drawable.red_guan,
                R.drawable.big_guoguo30,
                R.drawable.car_bjdwh,
                50000);

        String subTitle;
        int qualification;
        String identity;
        String color;
        String guoguo;
        String car;

        int guanId;
        int guoguoId;
        int carId;

        /**
         * 月价格
         */
        int price;

        VipPrivilege(String subTitle, int qualification, String identity, String color, String guoguo, String car, int guanId, int guoguoId, int carId, int price) {
            this.subTitle = subTitle;
            this.qualification = qualification;
            this.identity = identity;
            this.color = color;
            this.guoguo = guoguo;
            this.car = car;

            this.guanId = guanId;
            this.guoguoId = guoguoId;
            this.carId = carId;

            this.price = price;
        }
    }

    @Override
    protected void initListener() {
        // Keeps isHeigherVip and the displayed tier in step. Checked ids other than the two tier
        // buttons are ignored.
        member_vip_mode_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.member_vip_rb:
                        isHeigherVip = false;
                        setInfo(VipPrivilege.VIP);
                        break;

                    case R.id.member_senior_vip_rb:
                        isHeigherVip = true;
                        setInfo(VipPrivilege.SENIOR_VIP);
                        break;
                }
            }
        });

        member_open_privilege_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are view ids, not positions. The level comes from a switch, and the
                // month count comes from the id's offset into the server's numEnum.
                int checkedLvl = member_vip_mode_rg.getCheckedRadioButtonId();
                int checkedIndex = member_vip_cost_rg.getCheckedRadioButtonId();

                // If neither tier id matches, the request defaults to level 1 (VIP); senior VIP
                // sends level 2.
                int lvl = 1;
                int num = 1;

                switch (checkedLvl) {
                    case R.id.member_vip_rb:
                        lvl = 1;
                        break;

                    case R.id.member_senior_vip_rb:
                        lvl = 2;
                        break;
                }

                // the cost buttons have consecutive ids starting at member_vip_num_rb1
                if (vipEnumEntity != null) {
                    // For example, with the third cost button checked the offset is 2 and num is
                    // vipEnumEntity.numEnum[2]. This means the server's list, not the local
                    // numEnum labels, decides the count sent.
                    num = vipEnumEntity.numEnum[checkedIndex - R.id.member_vip_num_rb1];
                }

                LogUtils.debug(TAG, "buyVip call: " +
                        "lvl[" + lvl + "]" +
                        "--num[" + num + "]");

                httpBuyVip(lvl, num);
            }
        });
    }

    @Override
    protected void initView(View root) {
        member_sub_title_tv = (TextView) root.findViewById(R.id.member_sub_title_tv);
        qualification_tv = (TextView) root.findViewById(R.id.qualification_tv);
        member_identity_desp_tv = (TextView) root.findViewById(R.id.member_identity_desp_tv);
        member_color_desp_tv = (TextView) root.findViewById(R.id.member_color_desp_tv);
        member_guoguo_desp_tv = (TextView) root.findViewById(R.id.member_guoguo_desp_tv);
        member_car_desp_tv = (TextView) root.findViewById(R.id.member_car_desp_tv);

        member_identity_iv = (ImageView) root.findViewById(R.id.member_identity_iv);
        member_guoguo_iv = (ImageView) root.findViewById(R.id.member_guoguo_iv);
        member_car_iv = (ImageView) root.findViewById(R.id.member_car_iv);

        member_vip_mode_rg = (RadioGroup) root.findViewById(R.id.member_vip_mode_rg);
        member_vip_cost_rg = (RadioGroup) root.findViewById(R.id.member_vip_cost_rg);
        // Read here because setCost needs the button count before any price is written.
        costRgCount = member_vip_cost_rg.getChildCount();
        member_open_privilege_tv = (TextView) root.findViewById(R.id.member_open_privilege_tv);

        // Built once and reused by every purchase request's onStart, onCompleted and onError.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.paying)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();

        // The three tip dialogs are created once here and shown by tag from httpBuyVip's status
        // handling. Only the success dialog's message changes per purchase.
        rechargeDialog = TipDialogFragment.newInstance();
        rechargeDialog.setMsg("果币不足！\n是否要充值？");
        rechargeDialog.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                // A positive answer opens the recharge screen. The negative button just closes the
                // dialog.
                ActivityLauncher.start(mContext, RechargeActivity.class, null, false);
            }

            @Override
            public void onNegativeClick(DialogFragment dialog) {

            }
        });

        loginDialog = TipDialogFragment.newInstance();
        loginDialog.setMsg("<font color='#f68211'>登录后</font>才能购买会员");
        loginDialog.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                // Login is started for a result with request code 100 from the hosting activity
                // rather than from this fragment.
                ActivityLauncher.startForResult(getActivity(), new Intent(getActivity(), MemberLoginActivity.class), 100, false);
            }

            @Override
            public void onNegativeClick(DialogFragment dialog) {
            }
        });

        // Its message is left unset here because httpBuyVip writes the tier-specific text just
        // before showing it.
        successDialog = TipDialogFragment.newInstance();
        successDialog.IsChooseDialog(false);
    }
}
