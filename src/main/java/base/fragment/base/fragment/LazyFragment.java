/*
 * Fragment base that tracks visibility from two sources, the ViewPager user-visible hint and
 * show/hide, and calls lazyLoad whenever either reports the fragment shown. It also reports
 * fragment pause and resume under toString(), and onStop cancels RequestManager requests tagged
 * with that string.
 */
package base.fragment.base.fragment;

import android.support.v4.app.Fragment;

import base.fragment.base.fragment.util.LogUtils;

import com.base.http.RequestManager;
import com.ralsavex.utils.DeviceInfoUtils;

import rx.Subscription;

public abstract class LazyFragment extends Fragment {
    /**
     * True after the latest hint or show/hide change reported visible; false until one of them
     * runs.
     */
    protected boolean isVisible;
    protected Subscription subscription;

    /**
     * 实现懒加载，重载该方法
     */
    protected abstract void lazyLoad();
    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Empty hook for subclasses to react when the fragment is hidden.
     */
    protected void onInvisible() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {  //用于ViewPager嵌套时
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super so the branch follows the stored value.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) { //用于单独使用fragment的show和hide时
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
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

    @Override
    public void onStop() {
        super.onStop();
        RequestManager.getInstance().cancelByTag(this.toString(), true);
        LogUtils.error("base", "base LazyFragment onStop " + this.toString());
    }
}
