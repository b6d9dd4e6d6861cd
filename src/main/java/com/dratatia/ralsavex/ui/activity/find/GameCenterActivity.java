/*
 * Shows a game-center screen: a RecyclerView of rooms from the room-list request, topped by a
 * header with three game slots whose logo, top-ranked player's avatar, nickname and level drawable
 * come from one rank-list response. initializeView builds the header view arrays and the adapter
 * that initializeData and initializeListener later use, so it has to run first. initializeData
 * issues three requests and hands their subscriptions to pendingSubscriptions. The third request
 * stores a room id in specificNiuniuId, which gotoNiuniu later uses to pick the room opened from
 * the first game logo. Clicks on logos, rank buttons and list rows meet in onClick or the adapter
 * listener and open either a room screen or GameRankListActivity.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.ToastUtils;
import base.fragment.adapter.OnItemClickListener;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ralsavex.adapter.niuniu.NiuniuRoomAdapter;
import com.ralsavex.entity.GameListEntity;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.entity.NiuniuRoomList;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CircleTransform;
import com.ralsavex.widget.CircularProgressView;
import com.dratatia.ralsavex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class GameCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The four header arrays share one slot order, 0 niuniu, 1 luck gift, 2 fruit, matching the
     * order of gameList built in showRankList.
     */
    ImageView[] game_list_logo;
    ImageView[] game_list_avatar;
    ImageView[] game_list_rich_lvl;
    TextView[] game_list_username;

    /**
     * Progress indicator tied only to the room-list request, not to the rank-list or room-id
     * requests.
     */
    CircularProgressView cpv;

    NiuniuRoomAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_game_center);
    }

    @Override
    protected void initializeView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.room_list_rv);
        cpv = (CircularProgressView) findViewById(R.id.cpv);

        mAdapter = new NiuniuRoomAdapter(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        // Header views are looked up on the header object rather than on the activity, since they
        // live in the attached header layout.
        RecyclerViewHeader header = RecyclerViewHeader.fromXml(mContext, R.layout.layout_game_center_header);
        header.attachTo(recyclerView);

        ImageView game_1_iv = (ImageView) header.findViewById(R.id.game_1_logo_iv);
        ImageView game_2_iv = (ImageView) header.findViewById(R.id.game_2_logo_iv);
        ImageView game_3_iv = (ImageView) header.findViewById(R.id.game_3_logo_iv);
        // The order of elements here fixes the slot index used by showRankList when it fills
        // logos, avatars, names and levels.
        game_list_logo = new ImageView[]{game_1_iv, game_2_iv, game_3_iv};

        ImageView game_1_avatar_iv = (ImageView) header.findViewById(R.id.game_1_avatar_iv);
        ImageView game_2_avatar_iv = (ImageView) header.findViewById(R.id.game_2_avatar_iv);
        ImageView game_3_avatar_iv = (ImageView) header.findViewById(R.id.game_3_avatar_iv);
        game_list_avatar = new ImageView[]{game_1_avatar_iv, game_2_avatar_iv, game_3_avatar_iv};

        ImageView game_1_rich_lvl_iv = (ImageView) header.findViewById(R.id.game_1_rich_lvl_iv);
        ImageView game_2_rich_lvl_iv = (ImageView) header.findViewById(R.id.game_2_rich_lvl_iv);
        ImageView game_3_rich_lvl_iv = (ImageView) header.findViewById(R.id.game_3_rich_lvl_iv);
        game_list_rich_lvl = new ImageView[]{game_1_rich_lvl_iv, game_2_rich_lvl_iv, game_3_rich_lvl_iv};

        TextView game_1_username_tv = (TextView) header.findViewById(R.id.game_1_username_tv);
        TextView game_2_username_tv = (TextView) header.findViewById(R.id.game_2_username_tv);
        TextView game_3_username_tv = (TextView) header.findViewById(R.id.game_3_username_tv);
        game_list_username = new TextView[]{game_1_username_tv, game_2_username_tv, game_3_username_tv};

        Button game_1_luck_list_btn = (Button) header.findViewById(R.id.game_1_luck_list_btn);
        Button game_2_luck_list_btn = (Button) header.findViewById(R.id.game_2_luck_list_btn);
        Button game_3_luck_list_btn = (Button) header.findViewById(R.id.game_3_luck_list_btn);
        // All three rank buttons share onClick, which tells them apart by view id.
        game_1_luck_list_btn.setOnClickListener(this);
        game_2_luck_list_btn.setOnClickListener(this);
        game_3_luck_list_btn.setOnClickListener(this);
    }

    /**
     * Stays "-1" until the room-id request succeeds with status 1. Until then gotoNiuniu finds no
     * matching room and falls back to the first one, unless a room's id is itself "-1".
     */
    String specificNiuniuId = "-1";

    @Override
    protected void initializeData() {
        // Rank list request; only onNext is overridden here, so a failure leaves the header with
        // its layout defaults.
        Subscription subscription = HttpMethods.getInstance().getGameRankList(new SubscriberAdapter<GameRankListEntity>() {
            public void showRankList(GameRankListEntity gameRankListEntity) {
                List<GameListEntity> gameList = new ArrayList<GameListEntity>();
                // Always builds exactly three entries, one per slot. A null or empty ranking
                // leaves that entry's avatar, nickname and level at GameListEntity's defaults.
                for (int i = 0; i < 3; i++) {
                    GameListEntity mGameListEntity = new GameListEntity();
                    List<GameRankListEntity.RankListEntity> listEntity = null;
                    switch (i) {
                        case 0:
                            listEntity = gameRankListEntity.niuniuRankList;
                            break;
                        case 1:
                            listEntity = gameRankListEntity.luckGiftRankList;
                            break;
                        case 2:
                            listEntity = gameRankListEntity.fruitRankList;
                            break;
                    }

                    // The top entry of each ranking is shown in the header
                    if (listEntity != null && listEntity.size() > 0) {
                        GameRankListEntity.RankListEntity rankListEntity = listEntity.get(0);
                        mGameListEntity.avatarUrl = rankListEntity.avatarUrl;
                        mGameListEntity.nickName = rankListEntity.nickName;
                        mGameListEntity.richLevel = rankListEntity.richLevel;
                    }
                    gameList.add(mGameListEntity);
                }

                // Logos and names are set after the loop, so each slot gets them whether or not
                // its ranking had any entries.
                gameList.get(0).logoRes = R.drawable.game_center_niuniu;
                gameList.get(0).gameName = getResources().getString(R.string.beauty_niuniu);

                gameList.get(1).logoRes = R.drawable.game_center_luck_gift;
                gameList.get(1).gameName = getResources().getString(R.string.luck_gift);

                gameList.get(2).logoRes = R.drawable.game_center_fruit;
                gameList.get(2).gameName = getResources().getString(R.string.cut_fruit);

                // gameList always holds three entries, so i stays inside the three-element header
                // arrays.
                for (int i = 0; i < gameList.size(); i++) {
                    GameListEntity mGameListEntity = gameList.get(i);
                    game_list_logo[i].setImageResource(mGameListEntity.logoRes);
                    // Avatar goes through Glide: the round default shows while loading and on
                    // error, and the loaded image is cropped by CircleTransform.
                    Glide.with(mContext)
                            .load(mGameListEntity.avatarUrl)
                            .error(R.drawable.default_avatar_round)
                            .placeholder(R.drawable.default_avatar_round)
                            .bitmapTransform(new Transformation[]{new CircleTransform(mContext)})
                            .into(game_list_avatar[i]);
                    game_list_username[i].setText(mGameListEntity.nickName);

                    int richLevel = mGameListEntity.richLevel;
                    // Changes the level of the drawable already set on the rich-level view instead
                    // of swapping images. Only the top end is clamped: a level of 50 becomes 35,
                    // while 12 is passed unchanged.
                    Drawable mDrawable = game_list_rich_lvl[i].getDrawable();
                    // The level drawable has at most 35 levels
                    if (richLevel >= 35) {
                        richLevel = 35;
                    }
                    mDrawable.setLevel(richLevel);
                }

            }

            @Override
            public void onNext(GameRankListEntity gameRankListEntity) {
                showRankList(gameRankListEntity);
            }
        });

        // Room list request: onStart shows the spinner, onNext fills the adapter and hides it, and
        // onError hides it without touching the list.
        Subscription subscription1 = HttpMethods.getInstance().getNiuniuList(new SubscriberAdapter<NiuniuRoomList>() {
            public void showRoomList(NiuniuRoomList mNiuniuRoomList) {
                mAdapter.setData(mNiuniuRoomList.roomList);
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
            public void onNext(NiuniuRoomList mNiuniuRoomList) {
                showRoomList(mNiuniuRoomList);
            }
        });

        // The body is parsed by hand as JSON. A status other than 1, or an IO or JSON error,
        // leaves specificNiuniuId unchanged. A status of 1 without "roomid" sets it to the empty
        // string.
        Subscription subscription2 = HttpMethods.getInstance().getSysNiuniuRoomNum(new SubscriberAdapter<ResponseBody>() {
            public void updateSpecificNiuniuId(ResponseBody result) {
                try {
                    String resultStr = result.string();
                    JSONObject jObject = new JSONObject(resultStr);
                    int status = jObject.getInt("status");
                    if (1 == status) {
                        specificNiuniuId = jObject.optString("roomid", "");
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(ResponseBody result) {
                updateSpecificNiuniuId(result);
            }
        });

        // All three subscriptions go to the inherited pendingSubscriptions list.
        pendingSubscriptions.add(subscription);
        pendingSubscriptions.add(subscription1);
        pendingSubscriptions.add(subscription2);
    }

    @Override
    protected void initializeListener() {
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Uses the logo array built in initializeView, so that method must already have run.
        ImageView[] mImages = this.game_list_logo;
        for (ImageView mImageView : mImages) {
            mImageView.setOnClickListener(this);
        }

        // A row tap opens the room at that position, passed as a parcelable under the same
        // "niuniu_room_data" key gotoNiuniu uses.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                NiuniuRoomList.RoomEntity room = (NiuniuRoomList.RoomEntity) mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("niuniu_room_data", room);
                ActivityLauncher.start(mContext, NiuNiuRoomActivity.class, bundle, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the first logo opens a room; the other two show a toast instead. The rank buttons
        // pass 1, 2 and 3 as SELECT_TAG, which GameRankListActivity maps to the niuniu, luck gift
        // and fruit rankings.
        switch (v.getId()) {
            case R.id.game_1_logo_iv:
                gotoNiuniu();
                break;
            case R.id.game_1_luck_list_btn:
                Bundle bundle = new Bundle();
                bundle.putInt(GameRankListActivity.SELECT_TAG, 1);
                ActivityLauncher.start(mContext, GameRankListActivity.class, bundle, false);
                break;
            case R.id.game_2_logo_iv:
            case R.id.game_3_logo_iv:
                ToastUtils.showText("暂未开放，敬请期待！");
                break;
            case R.id.game_2_luck_list_btn:
                Bundle bundle2 = new Bundle();
                bundle2.putInt(GameRankListActivity.SELECT_TAG, 2);
                ActivityLauncher.start(mContext, GameRankListActivity.class, bundle2, false);
                break;
            case R.id.game_3_luck_list_btn:
                Bundle bundle3 = new Bundle();
                bundle3.putInt(GameRankListActivity.SELECT_TAG, 3);
                ActivityLauncher.start(mContext, GameRankListActivity.class, bundle3, false);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the room list has filled the adapter. The loop scans every room without
     * breaking, so with duplicate ids the last match wins. With the default "-1", the first room
     * opens.
     */
    private void gotoNiuniu() {
        if (null != mAdapter && mAdapter.getItemCount() > 0) {
            List<NiuniuRoomList.RoomEntity> rooms = mAdapter.getData();
            // Prefer the last room matching the specific id, otherwise the first room
            NiuniuRoomList.RoomEntity room = null;
            for (NiuniuRoomList.RoomEntity entity : rooms) {
                if (specificNiuniuId.equals(entity.id)) {
                    room = entity;
                }
            }

            if (room == null) {
                room = (NiuniuRoomList.RoomEntity) mAdapter.getItem(0);
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("niuniu_room_data", room);
            ActivityLauncher.start(mContext, NiuNiuRoomActivity.class, bundle, false);
        }
    }
}
