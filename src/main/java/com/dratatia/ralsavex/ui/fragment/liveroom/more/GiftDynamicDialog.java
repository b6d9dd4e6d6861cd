/*
 * Shows a bottom-sheet dialog listing the recent gifts in the current live room. initData shows a
 * spinner, builds the base request parameters plus the room id, and calls the gift-list API on an
 * IO thread. The result is delivered on the main thread, where the list goes into the adapter that
 * initView created. Completion and error both hide the spinner, and an error also shows a toast
 * and logs the error message.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom.more;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.adapter.GiftDynamicAdapter;
import com.ralsavex.entity.RoomGiftEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.widget.CircularProgressView;
import com.dratatia.ralsavex.R;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GiftDynamicDialog extends BaseBottomDialogFragment {
    public static final String TAG = "GiftDynamicDialog";
    private ListView gift_data_lv;
    CircularProgressView gift_cpv;
    GiftDynamicAdapter mAdapter;

    public GiftDynamicDialog() {
        super();
    }

    public static GiftDynamicDialog newInstance() {
        GiftDynamicDialog contributionDialogFragment = new GiftDynamicDialog();
        contributionDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
        return contributionDialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gift_dynamic;
    }

    @Override
    protected void initView(View dialogView) {
        gift_data_lv = (ListView) dialogView.findViewById(R.id.gift_data_lv);
        gift_cpv = (CircularProgressView) dialogView.findViewById(R.id.gift_cpv);
        // The adapter is built with the hosting activity as its context.
        mAdapter = new GiftDynamicAdapter(getActivity());
        gift_data_lv.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        // Made visible before the request starts so it covers the whole request; onCompleted or
        // onError hides it again.
        gift_cpv.setVisibility(View.VISIBLE);
        String rid = LiveRoomDataCache.getInstance().roomId;
        Map<String, String> params = ApiHelper.getBaseParams(getActivity());
        // The room id from the shared cache is added on top of the base parameters that ApiHelper
        // supplies.
        params.put("rid", rid);
        // subscribeOn(Schedulers.io()) runs the network call off the main thread, and
        // observeOn(mainThread) delivers the callbacks, which touch views, on the UI thread.
        ApiHelper.createApi(CggApi.class, getActivity())
                .getGiftList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void showGifts(RoomGiftEntity entity) {
                        // Replaces whatever the adapter shows with the response's giftList.
                        mAdapter.setData(entity.giftList);
                    }

                    @Override
                    public void onCompleted() {
                        gift_cpv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The user only sees a short toast; the error message goes to the debug
                        // log.
                        ToastUtils.showText("网络不给力");
                        LogUtils.debug(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                        gift_cpv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(Object entity) {
                        // The cast assumes getGiftList emits a RoomGiftEntity; any other type
                        // throws ClassCastException.
                        showGifts((RoomGiftEntity) entity);
                    }
                });
    }

    @Override
    protected void initListener() {

    }
}
