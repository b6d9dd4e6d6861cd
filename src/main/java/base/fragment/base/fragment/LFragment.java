/*
 * Lazy-loading fragment base: it inflates and caches its view once, then calls initData only when
 * the view exists and the fragment is visible. Since lazyLoad also runs on each change to visible,
 * initData can run more than once.
 */
package base.fragment.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.base.fragment.util.LogUtils;

import com.squareup.leakcanary.RefWatcher;

import rx.Subscription;

/**
 * 实现懒加载的Fragment基类
 */
public abstract class LFragment extends LazyFragment {
    private static final String TAG = "LFragment";
    public Context mContext;

    private View rootView;

    /**
     * Shadows LazyFragment's subscription field; subclass code uses this one, and each class's
     * onDestroy unsubscribes its own.
     */
    protected Subscription subscription;

    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        isPrepared = true;

        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
            initListener();
            lazyLoad();
        }
        return rootView;
    }

    /**
     * 加载数据
     */
    @Override
    protected void lazyLoad() {
        // Example: a ViewPager page whose hint is false returns early from onCreateView's call;
        // swiping to it sets the hint true and loads. Outside a pager the hint keeps its default
        // true, so onCreateView loads.
        if (!isPrepared || !(isVisible || getUserVisibleHint())) {
            return;
        }
        LogUtils.debug(TAG, "lazyLoad() called with: " + "");
        initData();
    }

    /**
     * 获取Fragment的布局Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化Fragment
     */
    protected abstract void initView(View rootView);

    /**
     * 设置监听器
     */
    protected abstract void initListener();

    /**
     * 进行数据初始化
     */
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
}
