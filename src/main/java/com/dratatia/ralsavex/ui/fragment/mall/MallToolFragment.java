/*
 * Lists purchasable tools one per row and runs the same purchase flow as the mount shop, reusing
 * BuyMountDialogFragment for the confirmation. initView builds the list, a progress dialog and
 * three TipDialogFragment prompts. initData creates clientApi and fills a fragment-owned list that
 * the adapter was given. A tap stores the position and opens the dialog, and its confirmation
 * reaches onPositive and then httpBuyTool. The server's status string chooses the recharge, login
 * or success prompt, or a toast showing its info text.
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
import com.ralsavex.adapter.ToolMallAdapter;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.ToolListEntity;
import com.ralsavex.entity.ToolListEntity.ToolEntity;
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

public class MallToolFragment extends LFragment implements  PurchaseConfirmListener {

    private static final String TAG = "MallToolFragment";
    ToolMallAdapter mAdapter;
    /**
     * Owned by this fragment and handed to the adapter in initView. initData refills it in place
     * instead of passing the adapter a new list.
     */
    List<ToolEntity>    toolList;
    private RecyclerView tool_data_rv;
    TipDialogFragment rechargeDialog;
    TipDialogFragment loginDialog;
    TipDialogFragment successDialog;
    /**
     * Index of the last tapped tool, -1 until the first tap. As an instance field, each fragment
     * keeps its own selection.
     */
    int selectPosition=-1;
    /**
     * Set in initData and reused by httpBuyTool, so initData must run before a purchase.
     */
    private CggApi clientApi;
    MaterialDialog progressDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_tool;
    }

    @Override
    protected void initView(View view) {
        tool_data_rv = (RecyclerView)view.findViewById(R.id.tool_data_rv);
        toolList = new ArrayList<>();
        mAdapter =  new  ToolMallAdapter(tool_data_rv) ;
        tool_data_rv.setLayoutManager(new LinearLayoutManager(mContext));
        tool_data_rv.setAdapter(mAdapter);
        // The adapter starts with the empty list, so no rows appear until the response from
        // initData arrives.
        mAdapter.setData(toolList);

        // Non-cancelable indeterminate dialog, shown from the purchase request's onStart until
        // completion or error.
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
        loginDialog.setMsg("<font color='#f68211'>登录后</font>才能购买道具");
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
        // Its message is set only after a successful purchase, because the text includes the
        // tool's name.
        successDialog.IsChooseDialog(false);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View item, int index) {
                // Stored because onPositive and the success message find the tool again by this
                // index.
                selectPosition=index;
                // The mount purchase dialog is reused for tools, with its setters given the tool's
                // image, price and name.
                BuyMountDialogFragment dialogFragment = BuyMountDialogFragment.newInstance();
                ToolEntity mount = mAdapter.getItem(index);
                dialogFragment.setImageUrl(mount.toolImg);
                dialogFragment.setPrice(mount.toolPrice);
                dialogFragment.setMountName(mount.toolName);
                dialogFragment.setOnClickListener(MallToolFragment.this);
                dialogFragment.show(getFragmentManager(),"BuyMountDialogFragment");
            }
        });
    }

    @Override
    public void onPositive(DialogFragment dialog, int num) {
        // The id goes first and the quantity second, matching httpBuyTool(toolId, num). For
        // example, confirming 5 of the tool at index 1 sends getItem(1).id with num "5".
        httpBuyTool(mAdapter.getItem(selectPosition).id,num);
    }

    @Override
    protected void initData() {
        clientApi=ApiHelper.createApi(CggApi.class,getActivity());
        // The list is requested on an IO thread and observed on the main thread. The subscription
        // is stored in the inherited field that httpBuyTool later overwrites.
        subscription= clientApi.getToolList(ApiHelper.getBaseParams(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber(){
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
                        handleToolList((ToolListEntity)o);
                    }
                    private void handleToolList(ToolListEntity toolListEntity){
                        // Clearing before addAll replaces the rows rather than appending, so a
                        // repeated load adds no duplicates. notifyDataSetChanged is needed because
                        // the list changed without a call to setData.
                        toolList.clear();
                        toolList.addAll(toolListEntity.toolList);
                        mAdapter.notifyDataSetChanged();

                    }
                });
    }

    private void httpBuyTool(String toolId,int num) {
        // The base parameters gain the tool id and the quantity as a decimal string.
        Map<String,String> params= ApiHelper.getBaseParams(getContext());
        params.put("id",toolId);
        params.put("num",num+"");
        // The 800 ms delay keeps the progress dialog visible at least that long after the response
        // arrives.
        subscription=clientApi.buyTool(params)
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
                        // Status "-2" offers a recharge, "-1" asks for a login, and "1" reports
                        // success. Any other value shows the server's info text.
                        switch (data.status){
                            case "-2":
                                rechargeDialog.show(getFragmentManager(), "recharge");
                                break;
                            case "-1":
                                loginDialog.show(getFragmentManager(), "login");
                                break;
                            case "1":
                                // The tool is looked up again by selectPosition, and its name
                                // fills %s in the HTML-styled success template.
                                String toolName=mAdapter.getItem(selectPosition).toolName;
                                successDialog.setMsg(String.format("恭喜您！</br><font color='#1FAA4F'>成功获得 %s</font>",toolName));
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
