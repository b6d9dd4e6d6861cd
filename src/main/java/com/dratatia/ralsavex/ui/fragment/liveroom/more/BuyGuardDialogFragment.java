/*
 * Bottom dialog for buying a guard for the current room. initData fills in the user's name, avatar
 * and capped rich level from preferences and shows a default price, then fetches guard info that
 * replaces both base prices and the discount text. Two radio groups set the guard level and the
 * month count, and each change recomputes the cost as base price times months. The open button
 * posts the room, level and month to the server behind a non-cancelable progress dialog, then
 * shows the reply's message as a toast.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom.more;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.GuardInfoEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.ImageOptions;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.widget.CircularProgressView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*购买守护*/
public class BuyGuardDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {
    public static final String TAG = "BuyGuardDialogFragment";
    private TextView close_tv;
    private ImageView avatar_iv;
    private ImageView level_iv;
    private TextView username_tv;
    // 守护类型
    private RadioGroup type_rg;
    // 守护月数
    private RadioGroup month_rg;
    // 价格
    TextView cost_tv;
    // 购买按钮
    private TextView guard_open_tv;
    // 折扣信息
    TextView discount_tv;
    // 等级
    int level;
    // 月数
    int month;

    /**
     * Fallback prices used until getGuardInfo succeeds. Level 1 uses silverBasePrice and level 2
     * uses goldBasePrice, so the default of level 2 for 1 month shows 30000.
     */
    int goldBasePrice = 30000;
    int silverBasePrice = 12800;

    /**
     * Filled with the total. For example, silver for 3 months at the fallback price is 12800 × 3 =
     * 38400, shown as "共需果币：38400".
     */
    String costFormat = "共需果币：%d";
    /**
     * Copied from LiveRoomDataCache in initData. An empty value makes the open button do nothing.
     */
    private String roomId;
    CircularProgressView guard_cpv;
    /**
     * Built in initView as non-cancelable with an indeterminate spinner, and shown while a
     * purchase request is in flight.
     */
    MaterialDialog progressDialog;

    /**
     * Created in initData and reused by httpBuyGuard, so a purchase depends on initData having
     * run.
     */
    private CggApi cggApi;

    public BuyGuardDialogFragment() {
        // Required empty public constructor
    }

    public static BuyGuardDialogFragment newInstance() {
        BuyGuardDialogFragment fragment = new BuyGuardDialogFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_guard;
    }

    @Override
    protected void initData() {
        // The spinner stays visible until the guard info request completes or fails.
        guard_cpv.setVisibility(View.VISIBLE);

        roomId = LiveRoomDataCache.getInstance().roomId;

        // Resets to gold for one month each time data loads, which matches the first price shown
        // below.
        level = 2;
        month = 1; //每次请求重置默认选择
        String username = (String) PrefsUtils.get(getActivity(), "username", "");
        String avatar = (String) PrefsUtils.get(getActivity(), "avatar", "");
        // The rich level defaults to "0", and parseInt below throws if the stored value is not
        // numeric.
        String _richLevel = (String) PrefsUtils.get(getActivity(), "richlevel", "0");
        cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));
        username_tv.setText(username);
        assert _richLevel != null;
        int richLevel = Integer.parseInt(_richLevel);
        // Only the upper bound is clamped: 40 becomes 31 before it sets the drawable level, while
        // 12 stays 12.
        if (richLevel > 31) {
            richLevel = 31;
        }
        level_iv.getDrawable().setLevel(richLevel);
        ImageLoader.getInstance().displayImage(avatar, avatar_iv,
                ImageOptions.avatarOptions());


        // The request runs on the io scheduler and its callbacks on the main thread, so they can
        // update views directly.
        cggApi = ApiHelper.createApi(CggApi.class, getActivity());
        Map<String, String> params = ApiHelper.getBaseParams(getActivity());
        cggApi.getGuardInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GuardInfoEntity>() {
                    @Override
                    public void onCompleted() {
                        guard_cpv.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onError(Throwable e) {
                        guard_cpv.setVisibility(View.INVISIBLE);
                        LogUtils.debug(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(GuardInfoEntity guardInfoEntity) {
                        // Status "1" means success: levels index 0 supplies the silver price and
                        // index 1 the gold price, and the current selection is then repriced. Any
                        // other status shows the server's info message and keeps the fallback
                        // prices.
                        if ("1".equals(guardInfoEntity.status)) {
                            discount_tv.setText(guardInfoEntity.discountInfo);
                            silverBasePrice = guardInfoEntity.levels.get(0).price;
                            goldBasePrice = guardInfoEntity.levels.get(1).price;

                            cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));
                        } else {
                            ToastUtils.showText(guardInfoEntity.info);
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        close_tv.setOnClickListener(this);
        guard_open_tv.setOnClickListener(this);
        // Recomputes the cost at once, so the displayed total follows the current level and month.
        type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The gold button gives level 2, and any other checked id gives level 1.
                if (checkedId == R.id.buy_gold_rb1) {/// 黄金
                    level = 2;
                } else {
                    level = 1;
                }
                cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));
            }
        });

        month_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the four buttons to 1, 3, 6 and 12 months. An unlisted id keeps the
                // previous month but still reprices.
                switch (checkedId) {
                    case R.id.month_rb1:
                        month = 1;
                        break;
                    case R.id.month_rb2:
                        month = 3;
                        break;
                    case R.id.month_rb3:
                        month = 6;
                        break;
                    case R.id.month_rb4:
                        month = 12;
                        break;
                }
                cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));
            }
        });
    }

    @Override
    protected void initView(View view) {
        close_tv = (TextView) view.findViewById(R.id.close_tv);
        cost_tv = (TextView) view.findViewById(R.id.cost_tv);
        avatar_iv = (ImageView) view.findViewById(R.id.nn_room_avatar_iv);
        level_iv = (ImageView) view.findViewById(R.id.level_iv);
        username_tv = (TextView) view.findViewById(R.id.username_tv);
        type_rg = (RadioGroup) view.findViewById(R.id.type_rg);
        month_rg = (RadioGroup) view.findViewById(R.id.month_rg);
        guard_cpv = (CircularProgressView) view.findViewById(R.id.guard_cpv);
        discount_tv = (TextView) view.findViewById(R.id.discount_tv);

        guard_open_tv = (TextView) view.findViewById(R.id.guard_open_tv);

        Typeface typeface = FontLoader.getTypeface(getActivity());
        close_tv.setTypeface(typeface);

        progressDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.paying)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tv:
                dismiss();
                break;
            case R.id.guard_open_tv:
                // Without a room id the click is ignored, with no toast.
                if (!TextUtils.isEmpty(roomId)) {
                    httpBuyGuard(roomId, level, month);
                }
                break;
        }
    }

    /**
     * Sends the level and month as decimal strings alongside the base params.
     */
    private void httpBuyGuard(String roomId, int guardLevel, int guardMonth) {
        progressDialog.show();
        Map<String, String> params = ApiHelper.getBaseParams(getActivity());
        params.put("rid", roomId);
        params.put("level", guardLevel + "");
        params.put("month", guardMonth + "");

        // delay holds the reply back by 800 ms, so the paying dialog stays visible at least that
        // long after the server answers.
        cggApi.buyGuard(params)
                .delay(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RalsavexBaseEntity>() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        LogUtils.debug(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                        // The reply's info text is shown whatever its content, and the buy dialog
                        // itself stays open afterwards.
                        ToastUtils.showText(ralsavexBaseEntity.info);
                    }
                });
    }

}
