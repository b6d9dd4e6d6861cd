/*
 * Fragment base that inflates its layout once per instance and keeps it, then wires listeners and
 * loads data each time the view is created. onDestroy hands the fragment to LeakCanary when a
 * watcher exists and unsubscribes the tracked subscription.
 */
package base.fragment.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.utils.DeviceInfoUtils;
import com.squareup.leakcanary.RefWatcher;

import rx.Subscription;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected Subscription subscription;

    public Context mContext;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every call, so it follows the current activity.
        mContext = getActivity();
        // The cached view is reused when the fragment's view is recreated, so initView runs only
        // the first time while initListener and initData run on every onViewCreated.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        initData();
    }

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = MyApplication.getRefWatcher(getActivity());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceInfoUtils.onPauseFragment(this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceInfoUtils.onResumeFragment(this.toString());
    }
}
