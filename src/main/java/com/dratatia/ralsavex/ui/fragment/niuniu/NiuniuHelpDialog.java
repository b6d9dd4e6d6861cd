/*
 * Shows a bottom help dialog with two tabs, game rules and card types, that are switched by a
 * RadioGroup. Each tab swaps the background of the frame. Only the game-rule tab shows the scroll
 * view, and the close icon dismisses the dialog.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import base.fragment.base.fragment.BaseDialogFragment;

import com.dratatia.ralsavex.R;

public class NiuniuHelpDialog extends BaseDialogFragment implements View.OnClickListener{

    FrameLayout nn_help_bg_fl;
    private RadioGroup help_type_rg;
    ScrollView nn_help_sv;
    private ImageView nn_help_close_iv;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_help;
    }

    @Override
    protected void initData() {
        // Starts on the game-rule tab. The change listener reacts to this only if initListener has
        // already attached it; otherwise the first look comes from the layout.
        help_type_rg.check(R.id.help_type_game_rule);
    }

    @Override
    protected void initListener() {
        nn_help_close_iv.setOnClickListener(this);


        help_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The card-type tab sets the scroll view to INVISIBLE, not GONE, so the view keeps
                // its space while its content is hidden. Any other id changes nothing.
                switch (checkedId) {
                    case R.id.help_type_card_type:
                        nn_help_bg_fl.setBackgroundResource(R.drawable.nn_help_card_type_bg);
                        nn_help_sv.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.help_type_game_rule:
                        nn_help_bg_fl.setBackgroundResource(R.drawable.nn_help_game_rule_bg);
                        nn_help_sv.setVisibility(View.VISIBLE);

                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        nn_help_bg_fl = (FrameLayout) view.findViewById(R.id.nn_help_bg_fl);
        help_type_rg = (RadioGroup) view.findViewById(R.id.help_type_rg);
        nn_help_sv = (ScrollView)view.findViewById(R.id.nn_help_sv);
        nn_help_close_iv = (ImageView) view.findViewById(R.id.nn_help_close_iv);

        // Turns off the overscroll effect of the rules text.
        nn_help_sv.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nn_help_close_iv:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_BottomDialog);
    }
}
