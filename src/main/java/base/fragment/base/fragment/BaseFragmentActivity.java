/*
 * Base for activities hosting fragments: onCreate redirects to HomeActivity when
 * MyApplication.appState is -1, otherwise calls setContentView, initializeView, initializeListener
 * and initializeData in that order so views exist before lookups. Cleanup is split over the
 * lifecycle: onStop cancels RequestManager requests tagged with toString(), and onDestroy watches
 * for leaks and ends the single subscription and every subscription added to pendingSubscriptions.
 */
package base.fragment.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import base.fragment.base.fragment.util.LogUtils;

import com.base.http.RequestManager;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.DeviceInfoUtils;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 带有fragment的activity的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    public Context mContext;

    protected Subscription subscription;
    /**
     * Subclasses add subscriptions here; after onDestroy unsubscribes the composite, any later add
     * is unsubscribed at once.
     */
    protected final CompositeSubscription pendingSubscriptions = new CompositeSubscription();

    @Override
    public void onBackPressed() {
        // Runs before the default handling finishes the activity.
        ActivityLauncher.finish(this, true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 友盟统计设置
        MobclickAgent.openActivityDurationTrack(false);

        mContext = this;

        if (MyApplication.appState == -1) {
            protectApp();
        } else {
            setContentView();
            initializeView();
            initializeListener();
            initializeData();
        }

    }

    protected abstract void setContentView();

    protected abstract void initializeView();

    protected abstract void initializeListener();

    protected abstract void initializeData();

    /**
     * Starts HomeActivity with CLEAR_TOP and finishes this activity, so it does not stay on the
     * back stack.
     */
    protected void protectApp() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RefWatcher refWatcher = MyApplication.getRefWatcher(this);
        if(refWatcher != null){
            refWatcher.watch(this);
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        pendingSubscriptions.unsubscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports by activity context, not by a toString() page name as the plain activity bases
        // do.
        DeviceInfoUtils.onPauseActivity(mContext);
    }

    protected void onResume() {
        super.onResume();
        DeviceInfoUtils.onResumeActivity(mContext);
    }

    @Override
    public void onStop() {
        super.onStop();

        RequestManager.getInstance().cancelByTag(this.toString(), true);

        LogUtils.error("base", "base BaseFragmentActivity onStop " + this.toString());
    }
}
