package com.dratatia.ralsavex.ui.activity.find;

import android.content.Intent;
import android.support.v4.app.Fragment;

import base.fragment.base.fragment.BaseFragmentActivity;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.MallFragment;

/**
 * The mall screen: hosts MallFragment, whose tabs are the member, mount, guard, tool and badge
 * pages. The pages start the login screen through this activity (request 100); after a login the
 * page on show loads its data again.
 */
public class MallActivity extends BaseFragmentActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mall);
    }

    @Override
    protected void initializeView() {
        // After a restart the fragment manager has put the mall back already.
        if (getSupportFragmentManager().findFragmentById(R.id.mall_container) == null) {
            // Added only when absent, so a restart does not stack a second mall.
            getSupportFragmentManager().beginTransaction().add(R.id.mall_container, new MallFragment()).commit();
        }
    }

    @Override
    protected void initializeListener() {
    }

    @Override
    protected void initializeData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the login request started from the pages; only a successful login reloads.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The list can hold null entries, hence the null check below.
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                // The page on show is told again that it shows, which reloads it (LFragment.lazyLoad).
                if (page != null && page.isVisible() && page.getUserVisibleHint()) {
                    page.setUserVisibleHint(true);
                }
            }
        }
    }
}
