/*
 * Base for action-bar activities: onCreate either sends the user to HomeActivity and finishes,
 * when MyApplication.appState is -1, or runs four subclass hooks in a fixed order. Pause and
 * resume report the page to DeviceInfoUtils. onStop cancels RequestManager requests tagged with
 * this activity's toString(), so a request must carry that same string to be cancelled.
 */
package base.fragment.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import base.fragment.base.fragment.util.LogUtils;

import com.base.http.RequestManager;
import com.ralsavex.utils.DeviceInfoUtils;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActionbarActivity extends ActionBarActivity {
    /**
     * Holds the application context from MyApplication, not this activity, so it can't serve where
     * an activity context is needed.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟统计设置
        MobclickAgent.openActivityDurationTrack(true);

        mContext = MyApplication.getAppContext();

        // On -1 no hook runs, so subclass views and fields stay unset, yet onPause and onStop
        // still run.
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

    protected void protectApp() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceInfoUtils.onPausePage(mContext, this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceInfoUtils.onResumePage(mContext, this.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestManager.getInstance().cancelByTag(this.toString(), true);

        LogUtils.error("base", "base BaseActionbarActivity onStop" + this.toString());
    }
}
