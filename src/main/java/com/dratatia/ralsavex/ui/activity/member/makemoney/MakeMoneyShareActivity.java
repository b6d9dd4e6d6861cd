/*
 * Shows the share screen of the earning section without a title bar. It looks up its text view and
 * share button in initializeListener, then in initializeData attaches the button's click handler
 * and a back action that closes the screen.
 */
package com.dratatia.ralsavex.ui.activity.member.makemoney;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;

import com.dratatia.ralsavex.R;

public class MakeMoneyShareActivity extends BaseActivity{

	private TextView shareText;
	private Button shareButton;

	@Override
	protected void initializeView() {	
		// Must run before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_member_makemoney_share);
	}

	@Override
	protected void initializeListener() {
		// Looked up here rather than in initializeData, because initializeData dereferences
		// shareButton, so this method must run first.
		shareText=(TextView)findViewById(R.id.member_makemoney_share_tv);
		shareButton=(Button)findViewById(R.id.member_makemoney_share_bt);
		
	}

	
	@Override
	protected void initializeData() {
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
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
