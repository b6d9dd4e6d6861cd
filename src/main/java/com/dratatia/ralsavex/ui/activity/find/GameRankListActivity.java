/*
 * Shows one of three rank lists in a ListView, chosen by an int selector passed in through
 * SELECT_TAG and changed through a popup menu under the title. The whole rank response is fetched
 * once into mGameRankListEntity, so switching the selection only rebinds the adapter to another
 * list. Selector 1 means niuniu and 2 luck gift, while 0 and 3 both mean fruit. This lets the
 * menu's modulo-3 steps agree with the 3 the game center sends. isShow, toggleMenu and the popup's
 * dismiss listener keep the title arrow in step with the menu.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;

import com.ralsavex.adapter.GameRankListAdapter;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.widget.CircularProgressView;
import com.dratatia.ralsavex.R;

public class GameRankListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Key for the int extra; initializeData falls back to 1 (niuniu) when it is absent.
     */
    public final static String SELECT_TAG = "intent_select_position";

    private TextView game_rank_list_title_tv;
    private TextView game_rank_list_arrow_tv;
    private TextView game_rank_list_empty_tv;
    private ListView game_rank_list_lv;
    CircularProgressView cpv;

    private GameRankListAdapter mAdapter;

    GameRankListEntity mGameRankListEntity;

    /**
     * Selector: 1 niuniu, 2 luck gift, 0 or 3 fruit, and any other value niuniu, in
     * setCurrentTitle and setListData alike.
     */
    int currentSelect = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_game_rank_list);
    }

    @Override
    protected void initializeView() {
        game_rank_list_title_tv = (TextView) findViewById(R.id.game_rank_list_title_tv);
        game_rank_list_arrow_tv = (TextView) findViewById(R.id.game_rank_list_arrow_tv);
        game_rank_list_empty_tv = (TextView) findViewById(R.id.game_rank_list_empty_tv);
        cpv = (CircularProgressView) findViewById(R.id.cpv);

        game_rank_list_arrow_tv.setTypeface(FontLoader.getTypeface(mContext));
        game_rank_list_lv = (ListView) findViewById(R.id.game_rank_list_lv);

        mAdapter = new GameRankListAdapter(mContext);
        game_rank_list_lv.setAdapter(mAdapter);
    }

    /**
     * Mirrors whether the popup is open; flipped on title or arrow clicks and reset by the dismiss
     * listener.
     */
    boolean isShow = false;

    /**
     * Raised by setListData each time it finds no data yet, and reset to 0 on a successful load.
     * Requests are only sent while it is at most 2.
     */
    int tryCount = 0;

    private void httpGetGameRankList() {
        // Give up after a few failed attempts
        if (tryCount <= 2) {
            // The new subscription replaces whatever the inherited subscription field held before.
            subscription = HttpMethods.getInstance().getGameRankList(new SubscriberAdapter<GameRankListEntity>() {
                public void onRankListLoaded(GameRankListEntity gameRankListEntity) {
                    tryCount = 0;
                    mGameRankListEntity = gameRankListEntity;
                    // Uses currentSelect as it stands when data arrives, so a menu choice made
                    // during loading is shown.
                    setListData(currentSelect);
                    cpv.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    cpv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    cpv.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onNext(GameRankListEntity gameRankListEntity) {
                    onRankListLoaded(gameRankListEntity);
                }
            });
        }
    }

    @Override
    protected void initializeData() {
        // Expects the launching intent to carry an extras bundle; only the SELECT_TAG entry inside
        // it is optional.
        Bundle bundle = getIntent().getExtras();
        currentSelect = bundle.getInt(SELECT_TAG, 1);
        setCurrentTitle(currentSelect);
        // The arrow starts in the closed, upward state.
        toggleMenu(false);

        httpGetGameRankList();
    }

    @Override
    protected void initializeListener() {
        game_rank_list_title_tv.setOnClickListener(this);
        game_rank_list_arrow_tv.setOnClickListener(this);
    }

    private PopupWindow mMenu;

    private TextView menu_tv1, menu_tv2;

    /**
     * The popup is built once, on first use; later calls only relabel its two entries and show it
     * again. An outside tap closes it through the background drawable and outside-touchable
     * setting, and the dismiss listener then resets isShow and the arrow.
     */
    private void showMenuPopup() {
        if (null == mMenu) {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_game_rank_popup, null);

            mMenu = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

            menu_tv1 = (TextView) mView.findViewById(R.id.menu_tv1);
            menu_tv2 = (TextView) mView.findViewById(R.id.menu_tv2);

            menu_tv1.setOnClickListener(this);
            menu_tv2.setOnClickListener(this);

            mMenu.setBackgroundDrawable(new BitmapDrawable());
            mMenu.setOutsideTouchable(true);
            mMenu.setFocusable(true);
            mMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isShow = false;
                    toggleMenu(false);
                }
            });
        }

        // The menu offers the two games other than the current one
        switch (currentSelect) {
            case 0:
            case 3:
                menu_tv1.setText(R.string.beauty_niuniu);
                menu_tv2.setText(R.string.luck_gift);
                break;
            case 1:
                menu_tv1.setText(R.string.luck_gift);
                menu_tv2.setText(R.string.cut_fruit);
                break;
            case 2:
                menu_tv1.setText(R.string.cut_fruit);
                menu_tv2.setText(R.string.beauty_niuniu);
                break;
            default:
                menu_tv1.setText(R.string.luck_gift);
                menu_tv2.setText(R.string.cut_fruit);
                break;
        }

        mMenu.showAsDropDown(game_rank_list_title_tv);
    }

    /**
     * The parameter shadows the isShow field and only picks the arrow glyph: true shows
     * angle-down, false angle-up, drawn with the icon typeface set in initializeView.
     */
    final void toggleMenu(boolean isShow) {
        if (isShow)
            game_rank_list_arrow_tv.setText(R.string.fa_angle_down);
        else
            game_rank_list_arrow_tv.setText(R.string.fa_angle_up);
    }

    /**
     * Same selector mapping as setListData, so the title always names the list being shown.
     */
    private void setCurrentTitle(int current) {
        switch (current) {
            case 0:
            case 3:
                game_rank_list_title_tv.setText(R.string.cut_fruit);
                break;
            case 1:
                game_rank_list_title_tv.setText(R.string.beauty_niuniu);
                break;
            case 2:
                game_rank_list_title_tv.setText(R.string.luck_gift);
                break;
            default:
                game_rank_list_title_tv.setText(R.string.beauty_niuniu);
                break;
        }
    }

    /**
     * With no data yet, counts an attempt and refetches instead of binding. Once tryCount passes
     * 2, the fetch is skipped and the list stays as it was. The empty label appears whenever the
     * chosen list leaves the adapter with no rows.
     */
    final void setListData(int select) {
        if (mGameRankListEntity == null) {
            tryCount++;
            httpGetGameRankList();
        } else {
            switch (select) {
                case 0:
                case 3:
                    mAdapter.setData(mGameRankListEntity.fruitRankList);
                    break;
                case 1:
                    mAdapter.setData(mGameRankListEntity.niuniuRankList);
                    break;
                case 2:
                    mAdapter.setData(mGameRankListEntity.luckGiftRankList);
                    break;
                default:
                    mAdapter.setData(mGameRankListEntity.niuniuRankList);
                    break;
            }
            if (mAdapter.getCount() <= 0) {
                game_rank_list_empty_tv.setVisibility(View.VISIBLE);
            } else {
                game_rank_list_empty_tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_rank_list_title_tv:
            case R.id.game_rank_list_arrow_tv:
                // Flips the arrow before showing; a second tap while the menu is open dismisses
                // the focusable popup first.
                isShow = !isShow;
                toggleMenu(isShow);
                showMenuPopup();
                break;
            case R.id.menu_tv1:
                // Wraps the selector into 0..2. From 3 it gives 4 % 3 = 1 (niuniu); from 1 it
                // gives 2 (luck gift).
                currentSelect += 1;
                currentSelect = currentSelect % 3;
                setCurrentTitle(currentSelect);
                setListData(currentSelect);
                mMenu.dismiss();
                break;
            case R.id.menu_tv2:
                // Two steps ahead modulo 3, the second entry's game: from 1 it gives 3 % 3 = 0
                // (fruit).
                currentSelect += 2;
                currentSelect = currentSelect % 3;
                setCurrentTitle(currentSelect);
                setListData(currentSelect);
                mMenu.dismiss();
                break;
            case R.id.title_left_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
