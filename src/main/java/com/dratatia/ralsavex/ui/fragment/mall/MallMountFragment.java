/*
 * Shows a three-column grid of mounts loaded from the server and runs the purchase flow for one of
 * them. A tap records the item position and opens BuyMountDialogFragment with this fragment as its
 * PurchaseConfirmListener. Confirming calls onPositive, which sends the item's id and the chosen
 * quantity through httpBuyMount. The reply's status picks one of three prepared TipDialogFragment
 * prompts (recharge, login, success) or a toast. The adapter and dialogs are built in initView and
 * clientApi in initData, so both must run before a purchase is confirmed.
 */
package com.dratatia.ralsavex.ui.fragment.mall;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.adapter.MountMallAdapter;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.MountListEntity;
import com.ralsavex.entity.MountListEntity.MountEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberLoginActivity;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.dratatia.ralsavex.ui.fragment.livepush.DialogButtonListener;
import com.dratatia.ralsavex.ui.fragment.livepush.TipDialogFragment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MallMountFragment extends LFragment implements PurchaseConfirmListener {
    private static final String TAG = "MallMountFragment";
    private RecyclerView mount_rv;
    TipDialogFragment rechargeDialog;
    TipDialogFragment loginDialog;
    TipDialogFragment successDialog;
    MountMallAdapter    mAdapter;
    /**
     * Index into mAdapter of the last tapped mount, read again when the purchase is confirmed and
     * when the success text is built. Because it is static, every instance of this fragment shares
     * it, and it keeps its value after the fragment is gone. It starts at 0.
     */
    static int selectPosition=0;
    /**
     * Created in initData and reused by httpBuyMount, so initData has to run before any purchase.
     */
    private CggApi clientApi;
    MaterialDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_car;
    }

    @Override
    protected void initView(View view) {

        mount_rv=(RecyclerView)view.findViewById(R.id.mount_rv);
        mAdapter=new MountMallAdapter(mount_rv);
        // Three mounts per row.
        mount_rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mount_rv.setAdapter(mAdapter);

        // Non-cancelable indeterminate progress dialog, shown while the purchase request runs.
        progressDialog=new MaterialDialog.Builder(getActivity())
                .title(R.string.paying)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
        rechargeDialog=TipDialogFragment.newInstance();
        // Offers a recharge because the balance is too low. The positive button opens
        // RechargeActivity and the negative button does nothing.
        rechargeDialog.setMsg("果币不足！\n是否要充值？");
        rechargeDialog.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogFragment dialog) {

            }

            @Override
            public void onPositiveClick(DialogFragment dialog) {
                ActivityLauncher.start(mContext, RechargeActivity.class, null, false);
            }
        });

        loginDialog=TipDialogFragment.newInstance();
        loginDialog.setMsg("<font color='#f68211'>登录后</font>才能购买座驾");
        loginDialog.setOnClickListener(new DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogFragment dialog) {

            }

            @Override
            public void onPositiveClick(DialogFragment dialog) {
                // Opens MemberLoginActivity for a result with request code 100. The negative
                // button does nothing.
                ActivityLauncher.startForResult(getActivity(), new Intent(getActivity(), MemberLoginActivity.class), 100, false);
            }
        });
        successDialog=TipDialogFragment.newInstance();
        // Gets its message only once a purchase succeeds, because the text includes the bought
        // mount's name.
        successDialog.IsChooseDialog(false);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View item, int index) {
                // Stored before the dialog opens because onPositive receives only the quantity,
                // not the item. Both onPositive and the success message look the item up again by
                // this index.
                selectPosition=index;
                BuyMountDialogFragment dialogFragment = BuyMountDialogFragment.newInstance();
                MountEntity  mount = mAdapter.getItem(index);
                dialogFragment.setImageUrl(mount.mountImg);
                dialogFragment.setPrice(mount.mountPrice);
                dialogFragment.setMountName(mount.mountName);
                // The confirmation comes back to this fragment through onPositive.
                dialogFragment.setOnClickListener(MallMountFragment.this);
                dialogFragment.show(getFragmentManager(), "BuyMountDialogFragment");
            }
        });
    }

    @Override
    protected void initData() {
        LogUtils.debug(TAG, "initData() called with: refresh data");
        clientApi = ApiHelper.createApi(CggApi.class, getActivity());
         // The list is fetched on an IO thread and delivered on the main thread. The subscription
         // goes into the inherited subscription field, which httpBuyMount later overwrites.
         subscription=clientApi.getMountList(ApiHelper.getBaseParams(getContext()))
                 .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter(){
                    @Override
                    public void onNext(Object o) {
                        handleMountList((MountListEntity)o);
                    }
                    private void handleMountList(MountListEntity mountListEntity){
                        mAdapter.setData(mountListEntity.mountList);
                    }});

    }

    /**
     * Maps a checked radio button id to a month count. mount_month_rb2 gives 3, mount_month_rb3
     * gives 12, and any other id gives 1.
     */
    private int getNumByCheckId(int checkedId) {
        switch (checkedId) {
            case R.id.mount_month_rb2:
                return 3;
            case R.id.mount_month_rb3:
                return 12;
            default:
                return 1;
        }
    }


    @Override
    public void onPositive(DialogFragment dialog, int num) {
        // The quantity comes from the dialog, while the item is resolved from selectPosition at
        // confirmation time. For example, tapping the third mount stores 2, so getItem(2).moundId
        // is sent.
        httpBuyMount(num,mAdapter.getItem(selectPosition).moundId);
    }

    /**
     * http 请求
     */
    private void httpBuyMount(int num, String mountId) {
                // The base request parameters are extended with the item id and the quantity as a
                // decimal string, so num 3 becomes "3".
                Map<String,String> params= ApiHelper.getBaseParams(getContext());
                params.put("id",mountId);
                params.put("num",num+"");
                // The 800 ms delay holds back the reply, so the progress dialog stays up at least
                // that long after the response arrives.
                subscription=clientApi.buyMount(params)
                .delay(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }
                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((RalsavexBaseEntity)o);
                    }

                    private void handleResult(RalsavexBaseEntity data){
                        // Status "-2" reports a short balance and offers a recharge, "-1" asks the
                        // user to log in, and "1" is success. Any other value shows the server's
                        // info text as a toast.
                        switch (data.status){
                            case "-2":
                                rechargeDialog.show(getFragmentManager(), "recharge");
                                break;
                            case "-1":
                                loginDialog.show(getFragmentManager(), "login");
                                break;
                            case "1":
                                // The name is read again through selectPosition, so the text names
                                // the mount tapped last. It replaces %s in the HTML-styled
                                // template.
                                String mountName=mAdapter.getItem(selectPosition).mountName;
                                successDialog.setMsg(String.format("恭喜您！</br><font color='#1FAA4F'>成功获得 %s</font>",mountName));
                                successDialog.show(getFragmentManager(), "success");
                                break;

                            default:
                                ToastUtils.showText(data.info);
                                break;
                        }
                    }
                });
    }
}
