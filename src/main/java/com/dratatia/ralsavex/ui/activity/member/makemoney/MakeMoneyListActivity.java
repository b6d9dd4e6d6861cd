/*
 * Acts as a menu screen for the member earning section: it inflates a layout without a title bar,
 * looks up five CustomComonItem rows, and wires three of them to open the share, invite friends
 * and income screens with plain explicit intents. The view lookups happen in initializeListener
 * and the click wiring in initializeData, so the second needs the first to have run, or the fields
 * are still null. The title bar's left button closes the screen.
 */
package com.dratatia.ralsavex.ui.activity.member.makemoney;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import base.fragment.base.fragment.BaseActivity;

import com.ralsavex.widget.CustomComonItem;
import com.dratatia.ralsavex.R;

public class MakeMoneyListActivity extends BaseActivity{
    private CustomComonItem makeMoneyItem;
    private CustomComonItem inviteFriendsItem;
    private CustomComonItem myIncomeItem;//我的收益
    private CustomComonItem getCashItem;//申请提现
    private CustomComonItem cashSetupItem;//提现设置
    @Override
    protected void initializeView() {

        // Has to precede setContentView, since Android throws if a window feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_member_makemoney);
    }

    @Override
    protected void initializeListener() {

        // Each cast assumes the layout declares this id as a CustomComonItem view; a different
        // view type there fails with ClassCastException, and a missing id leaves the field null.
        makeMoneyItem=(CustomComonItem)findViewById(R.id.member_makeMoney_cci);
        inviteFriendsItem=(CustomComonItem)findViewById(R.id.member_inviteFriends_cci);
        myIncomeItem=(CustomComonItem)findViewById(R.id.member_myIncome_cci);
        getCashItem=(CustomComonItem)findViewById(R.id.member_getCash_cci);
        cashSetupItem=(CustomComonItem)findViewById(R.id.member_cashSetup_cci);
    }

    @Override
    protected void initializeData() {

        makeMoneyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row starts its target activity without extras, so the target screen
                // receives nothing from this one.
                Intent intent=new Intent(MakeMoneyListActivity.this,MakeMoneyShareActivity.class);
                startActivity(intent);
            }
        });
        inviteFriendsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MakeMoneyListActivity.this,MakeMoneyInviteFriendsActivity.class);
                startActivity(intent);
            }
        });
        myIncomeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MakeMoneyListActivity.this,MakeMoneyIncomeActivity.class);
                startActivity(intent);
            }
        });
        getCashItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cashSetupItem.setOnClickListener(new View.OnClickListener() {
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
