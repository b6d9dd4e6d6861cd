/*
 * Base for plain activities: onCreate redirects to HomeActivity when MyApplication.appState is -1
 * and otherwise runs the four subclass hooks. A subclass may store one Rx subscription in the
 * shared field, and onDestroy unsubscribes it if it is still active. Pause and resume report the
 * page keyed by toString(), and onStop cancels RequestManager requests tagged with that same
 * string.
 */
package base.fragment.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import base.fragment.base.fragment.util.LogUtils;

import com.base.http.RequestManager;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.DeviceInfoUtils;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;

/**
 * Activity的基类。
 */
public abstract class BaseActivity extends Activity {
    /**
     * Set to this activity in onCreate, so unlike BaseActionbarActivity it is an activity context.
     */
    public Context context;

    /**
     * Only one subscription is tracked; assigning a new one before the old ends drops the old one
     * from onDestroy's cleanup.
     */
    protected Subscription subscription;

    /**
     * Starts HomeActivity with CLEAR_TOP, which removes activities above an existing HomeActivity
     * in the task, then finishes this one.
     */
    protected void protectApp() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Runs before the default handling, which finishes the activity.
        ActivityLauncher.finish(this, true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟统计设置
        MobclickAgent.openActivityDurationTrack(true);

        context = this;
        if (MyApplication.appState == -1) {
            protectApp();
        } else {
            // initializeView() sets the content view, so the next hooks can look its views up;
            // setContentLayout() runs last.
            initializeView();
            initializeListener();
            initializeData();
            setContentLayout();
        }
    }

    /**
     * 初始化界面元素
     */
    protected abstract void initializeView();

    /**
     * 为界面元素设置监听器
     */
    protected abstract void initializeListener();

    /**
     * 在界面显示之前进行初始化操作。
     */
    protected abstract void initializeData();

    /**
     * 设置xml布局
     */
    protected abstract void setContentLayout();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        DeviceInfoUtils.onPausePage(context, this.toString());

    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceInfoUtils.onResumePage(context, this.toString());
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtils.error("base", "base BaseActivity onStop" + this.toString());
        RequestManager.getInstance().cancelByTag(this.toString(), true);
    }
}
