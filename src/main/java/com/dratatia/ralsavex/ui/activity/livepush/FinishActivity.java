/*
 * Shows the screen after a live push ends, with close, follow and watch-other actions. Closing, by
 * the close icon or the back key, sets RESULT_OK with an intent naming VideoLivePushUserActivity
 * and finishes through ActivityLauncher; the follow and watch-other taps have no effect here.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;

import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;

public class FinishActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeButton;
    private TextView followButton;
    private TextView watchOtherButton;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_livepush_finished);
    }

    @Override
    protected void initializeListener() {
        closeButton = (ImageView) findViewById(R.id.close_iv);
        followButton = (TextView) findViewById(R.id.live_finished_follow_tv);
        watchOtherButton = (TextView) findViewById(R.id.live_finished_watch_other_tv);
    }

    @Override
    protected void initializeData() {
        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        watchOtherButton.setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen consists only of the layout set in initializeView.
     */
    @Override
    protected void setContentLayout() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                setResult(Activity.RESULT_OK, new Intent(this, VideoLivePushUserActivity.class));
                ActivityLauncher.finish(this, true);
                break;
            case R.id.live_finished_follow_tv:
                break;
            case R.id.live_finished_watch_other_tv:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first back-key event, so a held key finishes only
        // once; other keys and repeats get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK, new Intent(this, VideoLivePushUserActivity.class));
            ActivityLauncher.finish(this, true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
