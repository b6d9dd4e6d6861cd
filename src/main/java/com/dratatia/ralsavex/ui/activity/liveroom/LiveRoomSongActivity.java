/*
 * Lets a user order songs in a live room and raise the price on existing orders. The room id comes
 * from the intent extra "rid" and is sent with each of the four requests, all of which run on the
 * io scheduler and deliver results to the main thread. One tab shows the artist's song list, where
 * tapping a song orders it, plus free-text fields for ordering by name and singer; the other shows
 * current orders, where tapping one opens a price dialog. A completed raise reloads the order
 * list, and switching to the order tab reloads it as well.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.adapter.SongListAdapter;
import com.ralsavex.adapter.SongOrderAdapter;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.SongListEntity;
import com.ralsavex.entity.SongOrderListEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.widget.SegmentedGroup;
import com.dratatia.ralsavex.R;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * initializeListener binds the views and adapters that initializeData and the load callbacks
 * started from setContentLayout use, so it must have run before either.
 */
public class LiveRoomSongActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RelativeLayout songListLayout;
    private RelativeLayout orderedLayout;
    private ListView orderedListView;
    private EditText nameEditText;
    private EditText singerEditText;
    private Button orderButton;
    private ListView songListView;
    private SegmentedGroup segmentedGroup;

    TextView tipTextView;
    SongListAdapter songListAdapter;
    SongOrderAdapter orderListAdapter;
    MaterialDialog priceDialog;

    private CggApi api;
    String roomId;
    /**
     * Index of the order row last tapped; the price dialog reads it only when the user confirms,
     * so it must be set before priceDialog.show().
     */
    int selectedPosition;

    /**
     * Format for the tip text; %d is filled with songPrice from the song list response, so a
     * songPrice of 200 puts 200 in the first line.
     */
    private final String tipText = "1、每次点歌艺人默认%d果币，用户可以自己随意加价。\n2、艺人接受点歌之后，才正式开始收费。";

    @Override
    protected void initializeView() {
        setContentView(R.layout.activtiy_live_room_song);
    }

    @Override
    protected void initializeListener() {
        tipTextView = (TextView) findViewById(R.id.song_tip_tv);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.song_segmented_1);

        songListLayout = (RelativeLayout) findViewById(R.id.song_list_rl);
        orderedLayout = (RelativeLayout) findViewById(R.id.song_ordered_rl);
        orderedListView = (ListView) findViewById(R.id.song_ordered_lv);

        nameEditText = (EditText) findViewById(R.id.song_name_et);
        singerEditText = (EditText) findViewById(R.id.song_singer_et);
        orderButton = (Button) findViewById(R.id.song_order_btn);

        songListView = (ListView) findViewById(R.id.song_list_lv);
        songListAdapter = new SongListAdapter(context);
        songListView.setAdapter(songListAdapter);


        orderListAdapter = new SongOrderAdapter(context);
        orderedListView.setAdapter(orderListAdapter);

        // Built once and reused for every raise; cancelable(false) means only the buttons close
        // it. The number input starts with "100" and may not be empty, so the positive button
        // stays disabled until digits are entered.
        priceDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .title(R.string.raise)
                .negativeText(R.string.negative)
                .positiveText(R.string.positive)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("请输入价码", "100", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Maps the saved position back to its order row and sends that row's id
                        // with the typed amount as the coin value, so typing 150 on the third row
                        // sends the third order's id with coin "150".
                        SongOrderListEntity.OrderEntity entity = (SongOrderListEntity.OrderEntity) orderListAdapter.getItem(selectedPosition);
                        String id = entity.id;
                        submitRaise(id, input.toString());
                    }
                })
                .build();
    }

    @Override
    protected void initializeData() {
        // The tab group and the order button share this activity as listener; onCheckedChanged and
        // onClick dispatch by view id.
        segmentedGroup.setOnCheckedChangeListener(this);
        orderButton.setOnClickListener(this);
        //item click
        songListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parentView, View clickView, int position) {
                // Tapping a song orders it at once with the song's name and author; no
                // confirmation is shown.
                SongListEntity.SongEntity songEntity = (SongListEntity.SongEntity) songListAdapter.getItem(position);
                orderSong(roomId, songEntity.name, songEntity.author);
            }
        });
        orderListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parentView, View clickView, int position) {
                selectedPosition = position;
                priceDialog.show();
            }
        });
    }

    @Override
    protected void setContentLayout() {
        // The extras must be present, since "rid" is read from them and every request sends it.
        Bundle bundle = getIntent().getExtras();
        roomId = bundle.getString("rid");

        // The api is created before either load, since both loaders use it immediately.
        api = ApiHelper.createApi(CggApi.class, context);
        loadSongList(roomId);
        loadOrderList(roomId);
    }

    /**
     * Fetches the song catalogue for the room; on success it replaces the list adapter's data and
     * fills the price tip, on failure it logs and toasts a network message and leaves the list
     * unchanged.
     */
    private void loadSongList(String rid) {
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("rid", rid);

        api.getSongList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("LiveRoomSongActivity", "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object object) {
                        handleSongList((SongListEntity) object);
                    }

                    public void handleSongList(SongListEntity entity) {
                        songListAdapter.setData(entity.songList);
                        tipTextView.setText(String.format(tipText, entity.songPrice));
                    }

                });
    }

    /**
     * Sends a price raise for one order and toasts the server's message from onNext; only a
     * completed request reloads the order list, so after a failed raise the shown prices stay as
     * they were.
     */
    final void submitRaise(String id, String coin) {
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("id", id);
        map.put("coin", coin);

        api.raiseOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        loadOrderList(roomId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("LiveRoomSongActivity", "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object object) {
                        showInfo((RalsavexBaseEntity) object);
                    }

                    public void showInfo(RalsavexBaseEntity entity) {
                        ToastUtils.showText(entity.info);
                    }

                });
    }


    /**
     * Adds an order for a song by name and author and toasts the server's reply; it does not
     * reload the order list, which refreshes when the order tab is next selected.
     */
    final void orderSong(String rid, String name, String author) {
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("rid", rid);
        map.put("name", name);
        map.put("author", author);

        api.addSongOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("LiveRoomSongActivity", "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object object) {
                        showInfo((RalsavexBaseEntity) object);
                    }

                    public void showInfo(RalsavexBaseEntity entity) {
                        ToastUtils.showText(entity.info);
                    }

                });
    }

    /**
     * Replaces the order adapter's data with the room's current orders; it runs on start, after a
     * completed raise and on each switch to the order tab.
     */
    final void loadOrderList(String rid) {
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("rid", rid);

        api.getSongOrderList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug("LiveRoomSongActivity", "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object object) {
                        handleOrderList((SongOrderListEntity) object);
                    }

                    public void handleOrderList(SongOrderListEntity entity) {
                        orderListAdapter.setData(entity.orderList);
                    }

                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows one layout and hides the other with INVISIBLE, so the hidden one keeps its place
        // in the layout; the keyboard is hidden first on both tabs.
        switch (checkedId) {
            case R.id.song_list_rb:
                KeyboardUtils.hideSoftInput(this);
                songListLayout.setVisibility(View.VISIBLE);
                orderedLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.song_ordered_rb:
                KeyboardUtils.hideSoftInput(this);
                songListLayout.setVisibility(View.INVISIBLE);
                orderedLayout.setVisibility(View.VISIBLE);
                loadOrderList(roomId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.song_order_btn:
                String name = nameEditText.getText().toString();
                String singer = singerEditText.getText().toString();
                // TextUtils.isEmpty rejects only zero-length text and the values are not trimmed,
                // so spaces count as content.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showText("歌曲名不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(singer)) {
                    ToastUtils.showText("歌手名不能为空！");
                    return;
                }
                // The fields are cleared before the request goes out; their values were already
                // copied into name and singer.
                nameEditText.setText("");
                singerEditText.setText("");
                KeyboardUtils.hideSoftInput(this);

                orderSong(roomId, name, singer);
                break;
            default:
                break;
        }
    }

}
