/*
 * Builds a single tab of the gift picker from a serialized gift list and sends the picked gift
 * through the shared RequestManager queue. onCreateView reads the arguments and marks the view
 * prepared. lazyLoad then runs only when the LazyFragment base also reports the tab visible, and
 * it sets up views, grid pages, the pager, listeners and a balance request, in that order.
 * Selection is held both in selectList and in each gift's isSelected flag, which the grid adapters
 * draw. sendGift reads the room and anchor ids from LivePushDataCache.
 */
package com.dratatia.ralsavex.ui.fragment.livepush;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.CollectionUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.ralsavex.adapter.live.GiftGridAdapter;
import com.ralsavex.adapter.liveroom.LiveRoomGiftViewPagerAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.InputNumberDialog;
import com.ralsavex.widget.InputNumberListener;
import com.ralsavex.widget.live.ChooseNumberDialog;
import com.ralsavex.widget.live.OnNumberClickListener;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One gift category page of the live-push gift picker (LivePushGiftDialogActivity): the gifts in
 * grid pages of eight, the amount, the balance and recharge, and sending the chosen gift to the
 * anchor of the push room.
 */
public class LivePushGiftDialogFragment extends LazyFragment implements View.OnClickListener {
    private View view;
    private ViewPager liveRoom_gift_viewPager;
    private LinearLayout liveRoom_gift_dot_ll;
    private TextView liveRoom_gift_name_tv;
    private EditText liveRoom_gift_giftNumber_et;
    private TextView liveRoom_gift_spareMoney_tv;
    private TextView liveRoom_gift_voucher_tv;
    private TextView liveRoom_gift_giftSend_tv;
    private ScrollView liveRoom_gift_sv;

    /**
     * The gifts of this tab. Every grid adapter gets this same list together with its page index.
     */
    private ArrayList<LiveRoomGiftJsonEntity.List> list;
    /**
     * Kept in step with gridAdapters: index i holds page i's grid and its adapter.
     */
    private ArrayList<GridView> mLists;
    private ArrayList<GiftGridAdapter> gridAdapters;
    /**
     * Built in loadData only when the list is non-empty, with one dot per grid page.
     */
    private ImageView[] dotImageViewArray;
    /**
     * The gift to send. Null means nothing has been picked, and a successful send sets it back to
     * null.
     */
    private LiveRoomGiftJsonEntity.List selectList;
    private ChooseNumberDialog mChooseNumberDialog;
    private InputNumberDialog mInputNumberDialog;
    /**
     * Supplies the anchor nickname shown on the tab, plus the roomId and ownerId used when
     * sending.
     */
    private LivePushDataCache livePushDataSingletonCache;
    /**
     * Tab title read back from the arguments; sendGift also uses it to choose is_depot.
     */
    private String title;
    // Set once the view is inflated; lazyLoad waits for it and for isVisible.
    private boolean isPrepared;
    /**
     * The application context is used for prefs, adapters and request headers. mActivity is used
     * for dialogs, grid views, and starting or finishing screens.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * Builds the page with its arguments; the keys are read back in onCreateView.
     */
    public static LivePushGiftDialogFragment newInstance(int index, String title, ArrayList<LiveRoomGiftJsonEntity.List> gifts) {
        LivePushGiftDialogFragment fragment = new LivePushGiftDialogFragment();
        Bundle bundle = new Bundle();
        // index is stored in the arguments but never read back in this class.
        bundle.putInt("index", index);
        bundle.putString("title", title);
        // The list is stored as a Serializable, so the ArrayList and its elements must be
        // serializable for the arguments to be saved.
        bundle.putSerializable("giftlist", gifts);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chatroom_gift, container, false);
        mActivity = getActivity();
        mContext = MyApplication.getContext();
        livePushDataSingletonCache = LivePushDataCache.getInstance();
        Bundle bundle = getArguments();
        // Without arguments, title and list stay null.
        if (bundle != null) {
            title = bundle.getString("title");
            list = (ArrayList<LiveRoomGiftJsonEntity.List>) bundle.getSerializable("giftlist");
        }
        // Set before calling lazyLoad, because lazyLoad returns early while isPrepared is false.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, the balance is refreshed from the stored "coin" preference, defaulting
        // to "0". The views are null until lazyLoad has run initView, hence the null checks.
        String coin = (String) PrefsUtils.get(mContext, "coin", "0");
        if (liveRoom_gift_spareMoney_tv != null) {
            liveRoom_gift_spareMoney_tv.setText(String.format("果币:%s", coin));
        }
        if (liveRoom_gift_sv != null) {
            liveRoom_gift_sv.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    protected void lazyLoad() {
        // Every call that gets past this check rebuilds the views, pages and listeners and sends a
        // new balance request, so running lazyLoad twice repeats all of that work.
        if (!isPrepared || !isVisible) {
            return;
        }
        // The order matters. initView finds the views that loadData and initData use, loadData
        // builds pages and dots before initData hands them to the pager, and the balance request
        // comes last so its result lands on a ready label.
        initView();
        loadData();
        initData();
        initListener();
        httpGetUserGuoBi();
    }

    private void initView() {
        liveRoom_gift_viewPager = (ViewPager) view.findViewById(R.id.liveRoom_gift_vp);
        liveRoom_gift_dot_ll = (LinearLayout) view.findViewById(R.id.liveRoom_gift_dot_ll);
        liveRoom_gift_name_tv = (TextView) view.findViewById(R.id.liveRoom_gift_name_tv);
        liveRoom_gift_giftNumber_et = (EditText) view.findViewById(R.id.liveRoom_gift_giftNumber_et);
        liveRoom_gift_spareMoney_tv = (TextView) view.findViewById(R.id.liveRoom_gift_spareMoney_tv);
        liveRoom_gift_voucher_tv = (TextView) view.findViewById(R.id.liveRoom_gift_voucher_tv);
        liveRoom_gift_giftSend_tv = (TextView) view.findViewById(R.id.liveRoom_gift_giftSend_tv);
        liveRoom_gift_sv = (ScrollView) view.findViewById(R.id.liveRoom_gift_sv);

        // Both dialogs are built on the host activity, not the application context, because they
        // are windows that need an activity.
        mChooseNumberDialog = new ChooseNumberDialog(mActivity);
        mInputNumberDialog = new InputNumberDialog(mActivity);
        mChooseNumberDialog.setCancelable(true);
        mInputNumberDialog.setCancelable(true);
        // The amount is only set through the two number dialogs, never the soft keyboard.
        liveRoom_gift_giftNumber_et.setInputType(InputType.TYPE_NULL);
    }

    /**
     * One grid page per eight gifts and one dot per page. The gift entities belong to the cached
     * gift list, so their selection flags are cleared first to match selectList being null.
     */
    private void loadData() {
        mLists = new ArrayList<GridView>();
        gridAdapters = new ArrayList<GiftGridAdapter>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (LiveRoomGiftJsonEntity.List gift : list) {
                gift.isSelected = false;
            }
            // Example: 10 gifts give ceil(10 / 8.0) = 2 pages, and 8 gifts give exactly 1. The
            // float division keeps the remainder so the ceiling can round up.
            int numberOfPage = (int) Math.ceil(list.size() / 8.0f);
            for (int i = 0; i < numberOfPage; i++) {
                GridView grid = new GridView(mActivity);
                // Each adapter receives the whole list plus its page index i.
                GiftGridAdapter gridAdapter = new GiftGridAdapter(mContext, list, i);
                grid.setAdapter(gridAdapter);
                grid.setGravity(Gravity.CENTER);
                grid.setClickable(true);
                grid.setFocusable(true);
                grid.setNumColumns(4);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // The item is taken from the clicked grid's own adapter, so the position
                        // counts within that page, not the whole list.
                        selectGift((LiveRoomGiftJsonEntity.List) parent.getAdapter().getItem(position));
                    }
                });
                mLists.add(grid);
                gridAdapters.add(gridAdapter);
            }

            // Old dots are removed first, so a repeated lazyLoad does not add a second row of
            // dots.
            liveRoom_gift_dot_ll.removeAllViews();
            dotImageViewArray = new ImageView[numberOfPage];
            for (int i = 0; i < numberOfPage; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so the 15 left margin between dots is not scaled by
                // screen density.
                layoutParams.setMargins(15, 0, 0, 0);
                ImageView dotImageView = new ImageView(mActivity);
                // The first dot starts marked, matching the pager's initial page.
                dotImageView.setBackgroundResource(i == 0 ? R.drawable.oned : R.drawable.indicator_unchecked);
                dotImageViewArray[i] = dotImageView;
                liveRoom_gift_dot_ll.addView(dotImageView, layoutParams);
            }
        }
    }

    /**
     * Only one gift of this page is selected at a time; the grid adapters draw the flag.
     */
    private void selectGift(LiveRoomGiftJsonEntity.List gift) {
        // The comparison is by reference, so only the exact clicked object is flagged. Every
        // page's adapter is then refreshed, because the previous selection may sit on another
        // page.
        for (LiveRoomGiftJsonEntity.List item : list) {
            item.isSelected = item == gift;
        }
        selectList = gift;
        for (GiftGridAdapter gridAdapter : gridAdapters) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // The listener repaints every dot, so exactly one dot, the current page's, is marked after
        // each swipe.
        liveRoom_gift_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotImageViewArray.length; i++) {
                    dotImageViewArray[i].setBackgroundResource(i == position ? R.drawable.oned : R.drawable.indicator_unchecked);
                }
            }
        });
        liveRoom_gift_viewPager.setAdapter(new LiveRoomGiftViewPagerAdapter(mContext, mLists));
        // The gift always goes to the anchor of the push room.
        liveRoom_gift_name_tv.setText(livePushDataSingletonCache.nickname);
        // This placeholder tip replaces any balance text until the balance request returns or
        // onResume runs again.
        liveRoom_gift_spareMoney_tv.setText(R.string.s_liveRoom_gift_spareMoney_tip);
    }

    private void initListener() {
        liveRoom_gift_voucher_tv.setOnClickListener(this);
        liveRoom_gift_giftSend_tv.setOnClickListener(this);
        // Every touch event on the amount field calls show on the chooser, including each event of
        // one gesture. Returning false still passes the touch on to the field.
        liveRoom_gift_giftNumber_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChooseNumberDialog.show();
                return false;
            }
        });
        // -1 is the custom entry, which opens the keypad dialog.
        mChooseNumberDialog.setOnNumberClickListener(new OnNumberClickListener() {
            @Override
            public void onNumberClick(int amount) {
                // A preset amount goes straight into the field as text; for example, choosing 10
                // sets "10".
                if (amount != -1) {
                    liveRoom_gift_giftNumber_et.setText(String.valueOf(amount));
                } else {
                    mInputNumberDialog.show();
                }
            }
        });
        mInputNumberDialog.setOnInputListener(new InputNumberListener() {
            @Override
            public void onConfirm(String value) {
                // Marks the custom entry as the chooser's selection, as the live room page does.
                mChooseNumberDialog.selectItem(mChooseNumberDialog.getCustomItemPosition());
                // Both dialogs are closed, and the keypad text is cleared after use so the next
                // custom entry starts empty.
                mChooseNumberDialog.dismiss();
                mInputNumberDialog.dismiss();
                liveRoom_gift_giftNumber_et.setText(value);
                mInputNumberDialog.setInputText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveRoom_gift_voucher_tv:
                // Opens recharge without finishing this screen. On return, onResume shows the
                // balance again from prefs.
                ActivityLauncher.start(mActivity, RechargeActivity.class, null, false);
                break;
            case R.id.liveRoom_gift_giftSend_tv:
                // A gift and an amount of at most 9999 are needed before anything is sent.
                if (selectList == null) {
                    // The same message is shown whether the gift or the amount is missing.
                    ToastUtils.showResId(R.string.s_liveRoom_gift_noSelect);
                } else {
                    String giftNumber = liveRoom_gift_giftNumber_et.getText().toString();
                    if (TextUtils.isEmpty(giftNumber)) {
                        ToastUtils.showResId(R.string.s_liveRoom_gift_noSelect);
                    } else if (Integer.valueOf(giftNumber) <= 9999) {
                        sendGift(giftNumber);
                    } else {
                        ToastUtils.showResId(R.string.s_liveRoom_gift_moreSelect);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the user's balance; a non-empty coin is saved to prefs "coin" and shown.
     */
    private void httpGetUserGuoBi() {
        // The body is an empty encoded form; only the common headers are added to the request.
        String content = FormEncoder.encode(new HashMap<String, String>(), "UTF-8");
        Request request = new Request(UrlConstants.loginStatusUrl,
                Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);
        request.setCallback(new GsonParser<UserStatusJsonEntity>() {
            @Override
            public void onSuccess(UserStatusJsonEntity result) {
                // A null result, a missing user or an empty coin leaves both the prefs and the
                // label unchanged.
                if (result != null && result.user != null && !TextUtils.isEmpty(result.user.coin)) {
                    // Saved so that onResume can show the balance later without another request.
                    PrefsUtils.put(mContext, "coin", result.user.coin);
                    liveRoom_gift_spareMoney_tv.setText("果币：" + result.user.coin);
                }
            }

            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }
        });
        request.body = content;
        // A failed balance call is not retried and is only logged.
        request.retries = 0;
        // Both requests here are tagged with this fragment's toString().
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Sends the selected gift to the anchor (ownerId) of the push room; success closes the picker.
     */
    private void sendGift(String number) {
        Request request = new Request(UrlConstants.sendGiftUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);

        HashMap<String, String> data = new HashMap<String, String>();
        // rid and tid come from the push-room cache, gid from the selected gift, and num is the
        // amount text as entered.
        data.put("rid", livePushDataSingletonCache.roomId);
        data.put("tid", livePushDataSingletonCache.ownerId);
        data.put("gid", selectList.id);
        data.put("num", number);
        // Depot gifts: type "100", or any gift on the tab titled "仓库".
        String depo = "仓库".equals(title) ? "1" : "0";
        // Example: a gift of type "100" on any tab sends is_depot 1, any other type on the 仓库 tab
        // also sends 1, and any other type elsewhere sends 0.
        data.put("is_depot", "100".equals(selectList.type) ? "1" : depo);

        request.setCallback(new RawStringParser() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Both status and info must be present. A missing key throws a JSONException,
                    // which is logged with no toast.
                    int status = json.getInt("status");
                    String info = json.getString("info");
                    if (status == 1) {
                        ToastUtils.showResId(R.string.s_liveRoom_gift_succeed);
                        // Cleared before the host activity finishes, so no later send can reuse
                        // this gift.
                        selectList = null;
                        ActivityLauncher.finish(mActivity, false);
                    } else {
                        ToastUtils.showText(info);
                    }
                } catch (JSONException e) {
                    LogUtils.printException(e);
                }
            }

            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
                // On failure the picker stays open and the selection is kept, so the user can
                // press send again.
                ToastUtils.showText("赠送礼物失败，请检查网络设置！");
            }
        });
        request.body = FormEncoder.encode(data, "UTF-8");
        // A failed send is not retried automatically; it goes out again only when the user presses
        // send.
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }
}
