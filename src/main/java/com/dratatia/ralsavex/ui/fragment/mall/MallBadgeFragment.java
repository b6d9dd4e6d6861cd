/*
 * Lists purchasable badges and handles their purchase. initData fetches the badge list off the
 * main thread and refills the adapter's data on the main thread. Tapping a row remembers its
 * position and opens a BuyBadgeDialogFragment with this fragment as listener. Its confirm callback
 * sends a buy request with the position-derived id and month count, shows a progress dialog
 * meanwhile, and chooses a success, recharge, login or toast response from the returned status.
 */
package com.dratatia.ralsavex.ui.fragment.mall;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.adapter.BadgeMallAdapter;
import com.ralsavex.entity.BadgeListEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberLoginActivity;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.dratatia.ralsavex.ui.fragment.livepush.DialogButtonListener;
import com.dratatia.ralsavex.ui.fragment.livepush.TipDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 徽章
 */
public class MallBadgeFragment extends LFragment implements ConfirmListener {
    private static final String TAG = "MallBadgeFragment";

    private RecyclerView badge_data_rv;
    BadgeMallAdapter mAdapter;
    List<BadgeListEntity.BadgeEntity> badgeList;

    /**
     * Position of the last tapped row, -1 until a tap. Both the buy request and the success
     * message read it, so it must still match the row when the response arrives.
     */
    int selectPosition = -1;
    /**
     * Created once in initView and reused for every purchase. initListener and the purchase path
     * depend on initView having run first.
     */
    MaterialDialog progressDialog;
    TipDialogFragment rechargeDialog; //果币不足
    TipDialogFragment loginDialog; //去登录
    TipDialogFragment successDialog;

    private CggApi clientApi;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_badge;
    }

    @Override
    protected void initData() {
        // The list is requested on the io scheduler and delivered on the main thread. The
        // subscription is kept in the inherited subscription field. A failure only logs and shows
        // a toast, leaving the list as it was.
        clientApi = ApiHelper.createApi(CggApi.class,
                getActivity());
        subscription =
                clientApi.getBadgeList(ApiHelper.getBaseParams(getContext()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                ToastUtils.showText("网络不给力");
                            }

                            @Override
                            public void onNext(Object o) {
                                handleBadgeList((BadgeListEntity) o);
                            }
                        });
    }

    /**
     * Clears and refills the same list object given to the adapter in initView, then notifies it.
     * Replacing the list object would not go through setData.
     */
    void handleBadgeList(BadgeListEntity entity) {
        badgeList.clear();
        badgeList.addAll(entity.badgeList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, int
                    position) {
                // The position is stored before showing the dialog because the confirm callback
                // carries only the month count.
                selectPosition = position;
                BuyBadgeDialogFragment fragment =
                        BuyBadgeDialogFragment.newInstance();
                BadgeListEntity.BadgeEntity entity
                        = mAdapter.getItem(position);
                fragment.setImageUrl(entity.badgeImg);
                fragment.setPrice(entity.badgePrice);
                fragment.setMountName(entity.badgeName);
                // This fragment is the dialog's ConfirmListener, so onPositive below receives the
                // user's choice.
                fragment.setOnClickListener(MallBadgeFragment.this);
                fragment.show(getFragmentManager(),
                        BuyBadgeDialogFragment.TAG);
            }
        });
    }

    @Override
    protected void initView(View view) {
        badge_data_rv = (RecyclerView) view.findViewById(R.id.badge_data_rv);
        badgeList = new ArrayList<>();
        mAdapter = new BadgeMallAdapter(badge_data_rv);
        badge_data_rv.setLayoutManager(new LinearLayoutManager(mContext));
        badge_data_rv.setAdapter(mAdapter);
        mAdapter.setData(badgeList);

        // Cannot be cancelled, so it stays up until the request completes or fails. progress(true,
        // 0) makes it indeterminate.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.paying)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
        rechargeDialog = TipDialogFragment.newInstance();
        rechargeDialog.setMsg("果币不足！\n是否要充值？");
        rechargeDialog.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                // Only the positive button acts, opening the recharge screen. The negative button
                // does nothing beyond what TipDialogFragment itself does.
                ActivityLauncher.start(mContext, RechargeActivity.class, null, false);
            }

            @Override
            public void onNegativeClick(DialogFragment dialog) {

            }
        });
        loginDialog = TipDialogFragment.newInstance();
        loginDialog.setMsg("<font color='#f68211'>登录后</font>才能购买徽章");
        loginDialog.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                // The login screen is started for a result with request code 100, which goes to
                // the hosting activity.
                ActivityLauncher.startForResult(getActivity(), new Intent(getActivity(), MemberLoginActivity.class), 100, false);
            }

            @Override
            public void onNegativeClick(DialogFragment dialog) {

            }
        });
        successDialog = TipDialogFragment.newInstance();
        // The message is set fresh for each success in handleResponse.
        successDialog.IsChooseDialog(false);
    }

    @Override
    public void onPositive(DialogFragment dialog, int month) {
        // The badge id is the row position plus one, so the third row (position 2) with 12 months
        // sends lvl "3" and num "12".
        httpBuyBadge(selectPosition + 1, month);
    }

    //购买徽章
    private void httpBuyBadge(int badgeId, int month) {
        Map<String, String> paramsMap = ApiHelper.getBaseParams(getContext());
        paramsMap.put("lvl", badgeId + "");
        paramsMap.put("num", month + "");
        // The response is held back 800 ms before delivery. onStart runs as soon as subscribe is
        // called here, so the progress dialog shows immediately, and both onCompleted and onError
        // hide it again.
        subscription = clientApi.buyBadge(paramsMap)
                .delay(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((RalsavexBaseEntity) o);
                    }
                });
    }

    void handleResponse(RalsavexBaseEntity entity) {
        // The status is compared as a string: "1" means success, "-2" means not enough coins, "-1"
        // means login is needed, and any other value shows the server's info text.
        switch (entity.status) {
            case "1":
                //成功弹窗
                BadgeListEntity.BadgeEntity badge = mAdapter.getItem(selectPosition);
                String badgeName = badge.badgeName;
                successDialog.setMsg(String.format("恭喜您！</br><font color='#1FAA4F'>成功获得 %s</font>", badgeName));
                successDialog.show(getFragmentManager(), "success");
                break;
            case "-2":
                // 果币不足
                rechargeDialog.show(getFragmentManager(), "recharge");
                break;
            case "-1":
                //去登录
                loginDialog.show(getFragmentManager(), "login");
                break;
            default:
                // Covers every status not matched above, including null or empty info, which is
                // passed straight to the toast.
                ToastUtils.showText(entity.info);
        }
    }
}
