/*
 * Shows the invite-friends screen as a full-screen layout without a title bar, and its only
 * behavior is closing itself when the title bar's left button is tapped.
 */
package com.dratatia.ralsavex.ui.activity.member.makemoney;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import base.fragment.base.fragment.BaseActivity;

import com.dratatia.ralsavex.R;

public class MakeMoneyInviteFriendsActivity extends BaseActivity{

	@Override
	protected void initializeView() {	
		// Must run before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_member_makemoney_friends);
	}

	@Override
	protected void initializeListener() {
		
	}

	
	@Override
	protected void initializeData() {
		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void setContentLayout() {
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
     
        switch (requestCode) {
		default:
			break;
		}
    }
}
