/*
 * Shows a bottom-sheet dialog with the guards of the current live room in a four-column grid, a
 * guard count, and a button that opens the guard purchase dialog. initData fetches the room's
 * viewer list through CggApi on an IO thread. On the main thread it copies the guards into
 * mDataList, which the grid adapter displays, and writes their count into the header text.
 * initListener wires the confirm button to onClick, which shows a single BuyGuardDialogFragment
 * that is kept for reuse.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom.more;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.adapter.liveroom.GuardGridAdapter;
import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.widget.CircularProgressView;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuardDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {
    public static final String TAG = "GuardDialogFragment";
    private RecyclerView guard_data_rl;
    CircularProgressView guard_cpv;
    GuardGridAdapter mAdapter;
    /**
     * Created once and kept across initData calls; the same list instance goes to the adapter on
     * every response.
     */
    List<LiveRoomAudience.AudienceEntity> mDataList;
    private Button guard_confirm_btn;
    /**
     * Rebuilt on each initData call and kept in this field.
     */
    private CggApi cggApi;
    /**
     * Created on the first click and reused for later clicks.
     */
    private BuyGuardDialogFragment guardDialog;
    TextView guard_num_tv;

    public GuardDialogFragment() {
        super();
    }

    public static GuardDialogFragment newInstance() {
        GuardDialogFragment guardDialogFragment = new GuardDialogFragment();
        guardDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
        return guardDialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guard;
    }

    @Override
    protected void initView(View dialogView) {
        guard_num_tv = (TextView) dialogView.findViewById(R.id.guard_num_tv);
        guard_confirm_btn = (Button) dialogView.findViewById(R.id.guard_confirm_btn);
        guard_cpv = (CircularProgressView) dialogView.findViewById(R.id.guard_cpv);
        guard_data_rl = (RecyclerView) dialogView.findViewById(R.id.guard_data_rl);
        // A span count of 4 puts four guards on each row; for example, 9 guards fill three rows of
        // 4, 4 and 1.
        guard_data_rl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter receives the RecyclerView itself, not a context.
        mAdapter = new GuardGridAdapter(guard_data_rl);
        guard_data_rl.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        // The null check keeps the existing list if initData runs again on the same instance.
        if (mDataList == null){
            mDataList = new ArrayList<>();
        }
        guard_cpv.setVisibility(View.VISIBLE);
        String rid = LiveRoomDataCache.getInstance().roomId;
        Map<String, String> params = ApiHelper.getBaseParams(getActivity());
        params.put("rid", rid);
        cggApi = ApiHelper.createApi(CggApi.class, getActivity());
        cggApi.getViewerList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void showGuards(LiveRoomAudience entity) {
                        // Clearing before addAll replaces the contents rather than appending, so a
                        // repeated response does not duplicate guards.
                        mDataList.clear();
                        mDataList.addAll(entity.guards);
                        mAdapter.setData(mDataList);
                        // The count is the size of entity.guards only, not of the whole viewer
                        // list; %s turns the int into its decimal text, so 3 guards puts 3 after
                        // the label.
                        guard_num_tv.setText(String.format("守护人数：%s", entity.guards.size()));
                    }

                    @Override
                    public void onCompleted() {
                        guard_cpv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showText("网络不给力");
                        LogUtils.debug(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                        // The spinner is hidden on error as well as on completion.
                        guard_cpv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(Object entity) {
                        // The cast assumes getViewerList emits a LiveRoomAudience; any other type
                        // throws ClassCastException.
                        showGuards((LiveRoomAudience) entity);
                    }
                });
    }

    @Override
    protected void initListener() {
        // guard_confirm_btn is looked up in initView, so initView must run before this method.
        guard_confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the confirm button is handled; clicks from any other view do nothing.
            case R.id.guard_confirm_btn:
                if (guardDialog == null) {
                    guardDialog = BuyGuardDialogFragment.newInstance();
                }
                // Shown with getFragmentManager(), the manager that holds this dialog, under the
                // tag "BuyGuardDialogFragment".
                guardDialog.show(getFragmentManager(), "BuyGuardDialogFragment");
                break;
        }
    }
}
