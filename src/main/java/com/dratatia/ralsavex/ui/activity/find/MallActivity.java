package com.dratatia.ralsavex.ui.activity.find;

import base.fragment.base.fragment.BaseFragmentActivity;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.MallFragment;

/**
 * The mall screen: hosts MallFragment, whose tabs are the member, mount, guard, tool and badge
 * pages. The pages start the login screen through this activity and need nothing back from it.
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
            getSupportFragmentManager().beginTransaction().add(R.id.mall_container, new MallFragment()).commit();
        }
    }

    @Override
    protected void initializeListener() {
    }

    @Override
    protected void initializeData() {
    }
}
