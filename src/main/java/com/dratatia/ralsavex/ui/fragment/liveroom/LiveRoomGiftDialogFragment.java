/*
 * Shows one page of a live-room gift picker. The gift list passed in the arguments is split into
 * pages of grids inside a ViewPager, with a dot indicator, and the user picks a gift, a quantity
 * and a recipient before sending. onCreateView reads the arguments and calls lazyLoad. Once the
 * view exists and the fragment is visible, lazyLoad wires the views, builds the pages, fills the
 * labels, attaches listeners and requests the coin balance. The recipient list and room id come
 * from the shared LiveRoomDataCache singleton. Static nested listener and callback classes hold
 * the fragment and write its fields (selectList, personListIndex, the quantity text) directly, and
 * sendGift reads those fields later.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.CollectionUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.ralsavex.adapter.liveroom.GiftGridAdapter;
import com.ralsavex.adapter.liveroom.ChatRoomPersonAdapter;
import com.ralsavex.adapter.liveroom.LiveRoomGiftViewPagerAdapter;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.InputNumberDialog;
import com.ralsavex.widget.InputNumberListener;
import com.ralsavex.widget.live.ChooseNumberDialog;
import com.ralsavex.widget.live.OnNumberClickListener;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间礼物pageViewer
 *
 */
public class LiveRoomGiftDialogFragment extends LazyFragment implements android.view.View.OnClickListener {
    /**
     * Reused while building the indicator, so after loadData it refers only to the last dot
     * created.
     */
    private ImageView dotImageView;
    private TextView liveRoom_gift_name_tv;
    /**
     * Quantity field. initView sets its input type to none, so only the number dialogs write it;
     * onClick reads it as text when sending.
     */
    EditText liveRoom_gift_giftNumber_et;
    TextView liveRoom_gift_spareMoney_tv;
    private TextView liveRoom_gift_voucher_tv;
    private TextView liveRoom_gift_giftSend_tv;
    private ViewPager liveRoom_gift_viewPager;
    private LinearLayout liveRoom_gift_dot_ll;
    ScrollView liveRoom_gift_sv;
    private View view;
    private ListView liveRoom_gift_listView;

    /**
     * One GridView per page, built in loadData and handed to the pager adapter in initData.
     */
    private ArrayList<GridView> mLists;
    /**
     * Gifts for this page set, read from the "giftlist" argument; when it is null or empty,
     * loadData builds no pages.
     */
    private ArrayList<LiveRoomGiftJsonEntity.List> list;
    private ArrayList<String> personList = new ArrayList<String>();
    private LiveRoomGiftViewPagerAdapter adapter;
    /**
     * Indicator dots, one per page, kept in page order so MyOnPageChanger can index them by the
     * pager position.
     */
    ImageView[] dotImageViewArray;
    LiveRoomDataCache liveRoomDataSingletonCache;
    /**
     * Recipient chooser. A new one is built each time it is opened; the field is used to check or
     * dismiss the one currently shown.
     */
    PopupWindow personPopupWindow;
    private View popupWindowView;
    /**
     * The gift last tapped in any page's grid. Null means nothing is chosen, which blocks sending,
     * and it goes back to null after a successful send.
     */
    LiveRoomGiftJsonEntity.List selectList;
    /**
     * Position of the current recipient in the cache's chatPersons list; both the shown name and
     * the tid sent to the server use it.
     */
    int personListIndex;
    int index = 0;//横向viewPager index
    //Fragment的View加载完毕的标记
    private boolean isPrepared;
    /**
     * 选择数量
     */
    ChooseNumberDialog mChooseNumberDialog;
    // 输入框
    InputNumberDialog mInputNumberDialog;
    /**
     * Page title from the arguments; sendGift compares it with the fixed depot title to decide
     * is_depot.
     */
    private String title = null;
    /**
     * Application context, used for adapters, prefs and headers; mActivity is used for inflation,
     * window metrics and finishing.
     */
    Context mContext;
    Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @Override
    public void onResume() {
        // Shows the balance last saved in prefs by BalanceCallback, or "0" before any fetch. The
        // views are null until lazyLoad has run, which is why both are checked.
        super.onResume();
        //保存的数据
        String coin = (String) PrefsUtils.get(mContext, "coin", "0");
        if (liveRoom_gift_spareMoney_tv != null) {
            liveRoom_gift_spareMoney_tv.setText(String.format("果币:%s", coin));
        }
        if (liveRoom_gift_sv != null) {
            // Scrolls the panel to its bottom each time the fragment resumes.
            liveRoom_gift_sv.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chatroom_gift, container, false);
        mActivity = getActivity();
        mContext = MyApplication.getContext();
        // The cache is a shared singleton. It supplies chatPersons and roomId, so it must be
        // filled before the person name or a send can be used.
        if (liveRoomDataSingletonCache == null) {
            liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
        }
        //获取参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            title = bundle.getString("title");
            list = (ArrayList<LiveRoomGiftJsonEntity.List>) bundle.getSerializable("giftlist");
            personListIndex = bundle.getInt("personListIndex");
        }
        // A caller value of -1 is replaced with 1, so chatPersons must then hold at least two
        // entries; e.g. newInstance(0, t, gifts, -1) shows chatPersons.get(1).name.
        if (personListIndex == -1) {
            personListIndex = 1;
        }
        // lazyLoad returns early unless isPrepared is true, and it reads the view from the field,
        // so both must be set before the call.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * Packs the arguments under the same keys onCreateView reads: "index", "title", "giftlist" and
     * "personListIndex".
     */
    public static LiveRoomGiftDialogFragment newInstance(int index, String text, ArrayList<LiveRoomGiftJsonEntity.List> list, int personListIndex) {

        LiveRoomGiftDialogFragment mFragment = new LiveRoomGiftDialogFragment();

        Bundle mBundle = new Bundle();
        mBundle.putInt("index", index);
        mBundle.putString("title", text);
        mBundle.putSerializable("giftlist", list);
        mBundle.putInt("personListIndex", personListIndex);
        mFragment.setArguments(mBundle);

        return mFragment;
    }

    /**
     * 重写Fragment中的懒加载lazyLoad()方法执行任务
     */
    @Override
    protected void lazyLoad() {
        // Setup runs only when the view is built and LazyFragment's isVisible is true. The order
        // matters: loadData needs the views from initView, initData needs mLists from loadData,
        // and the balance fetch needs the spare-money label to exist.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView(view);
        loadData();
        initData();
        initListener();

        // 开始连网
        httpGetUserGuoBi();
    }

    /**
     * Works as a toggle. A tap while the popup is showing dismisses it and returns. Otherwise a
     * new popup listing chatPersons is built, as wide as the name label and 200 pixels tall, and
     * placed at the parent's screen x.
     */
    private void createPopupWindow(View parent, final TextView showTextView) {
        if (personPopupWindow != null && personPopupWindow.isShowing()) {
            personPopupWindow.dismiss();
            return;
        } else {


            popupWindowView = mActivity.getLayoutInflater().inflate(R.layout.liveroom_gift_person_listview, null);
            liveRoom_gift_listView = (ListView) popupWindowView.findViewById(R.id.liveRoom_gift_listView);
            ChatRoomPersonAdapter adapter = new ChatRoomPersonAdapter(mContext, liveRoomDataSingletonCache.chatPersons, R.layout.liveroom_gift_person_item);
            liveRoom_gift_listView.setAdapter(adapter);
            liveRoom_gift_listView.setOnItemClickListener(new RecipientClickListener(this, showTextView));

            personPopupWindow = new PopupWindow(popupWindowView,
                    showTextView.getWidth() ,
                    200);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            personPopupWindow.setBackgroundDrawable(dw);
            personPopupWindow.update();
            // 键盘不遮挡输入框
            personPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // Being focusable and outside-touchable lets the popup take list clicks while touches
            // outside reach PopupTouchInterceptor.
            personPopupWindow.setTouchable(true);
            personPopupWindow.setOutsideTouchable(true);
            //设置可以获取点击事件
            personPopupWindow.setFocusable(true);

            int[] location = new int[2];
            //获取在整个屏幕内的绝对坐标
            parent.getLocationOnScreen(location);


            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int h = dm.heightPixels;
            // The y offset is a quarter of the parent's screen y minus 30 dp; e.g. y = 1600 with
            // dp2px(30) = 90 gives 400 - 90 = 310, and the popup is shown at 308.
            int height = (location[1] / 4) - ScreenUtils.dp2px(30.0F);

            LogUtils.error("liveRoom", " h " + height);

            personPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                    height-2);

            personPopupWindow.setTouchInterceptor(new PopupTouchInterceptor(this));// 设置菜单外其他地方点击行为
        }

    }

    /**
     * 创建试图
     *
     * @param view
     */
    private void initView(View view) {

        // 堂建viewPager
        liveRoom_gift_viewPager = (ViewPager) view.findViewById(R.id.liveRoom_gift_vp);
        liveRoom_gift_dot_ll = (LinearLayout) view.findViewById(R.id.liveRoom_gift_dot_ll);
        liveRoom_gift_name_tv = (TextView) view.findViewById(R.id.liveRoom_gift_name_tv);
        liveRoom_gift_giftNumber_et = (EditText) view.findViewById(R.id.liveRoom_gift_giftNumber_et);
        liveRoom_gift_spareMoney_tv = (TextView) view.findViewById(R.id.liveRoom_gift_spareMoney_tv);
        liveRoom_gift_voucher_tv = (TextView) view.findViewById(R.id.liveRoom_gift_voucher_tv);
        liveRoom_gift_giftSend_tv = (TextView) view.findViewById(R.id.liveRoom_gift_giftSend_tv);
        liveRoom_gift_sv = (ScrollView) view.findViewById(R.id.liveRoom_gift_sv);

        // Both dialogs are created with the activity as context because a dialog needs a window.
        mChooseNumberDialog = new ChooseNumberDialog(getActivity());

        mInputNumberDialog = new InputNumberDialog(getActivity());

        mChooseNumberDialog.setCancelable(true);
        mInputNumberDialog.setCancelable(true);

        // TYPE_NULL keeps the soft keyboard away, so the quantity comes only from the chooser
        // opened by AmountTouchListener.
        liveRoom_gift_giftNumber_et.setInputType(InputType.TYPE_NULL);

    }

    /**
     * 数据加载
     */
    private void loadData() {
        if (CollectionUtils.isNotEmpty(list)) {

            // Eight gifts per page, rounded up: 17 gifts give ceil(2.125) = 3 pages, and 8 give 1.
            // Each GiftGridAdapter gets the full list plus its page number i.
            int numberOfPage = (int) Math.ceil(list.size() / 8.0f);
            mLists = new ArrayList<GridView>();
            for (int i = 0; i < numberOfPage; i++) {
                GridView grid = new GridView(mActivity);
                GiftGridAdapter gridAdapter = new GiftGridAdapter(mContext, list, i);
                grid.setAdapter(gridAdapter);
                grid.setGravity(Gravity.CENTER);
                grid.setClickable(true);
                grid.setFocusable(true);
                grid.setNumColumns(4);
                // Every page's grid writes the same selectList, so a pick on any page replaces the
                // previous pick.
                grid.setOnItemClickListener(new GiftClickListener(this));
                mLists.add(grid);
            }

            // 重置所有圆点为灰色
            liveRoom_gift_dot_ll.removeAllViews();

            dotImageViewArray = new ImageView[numberOfPage];
            for (int i = 0; i < numberOfPage; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(15, 0, 0, 0);
                dotImageView = new ImageView(mActivity);
                dotImageView
                        .setLayoutParams(new ViewGroup.LayoutParams(3, 3));
                dotImageViewArray[i] = dotImageView;
                // The first dot starts selected to match the pager's initial page 0.
                if (i == 0) {
                    dotImageViewArray[i]
                            .setBackgroundResource(R.drawable.oned);
                } else {
                    dotImageViewArray[i]
                            .setBackgroundResource(R.drawable.indicator_unchecked);
                }
                // The params passed here give each dot a 15 px left margin within the row.
                liveRoom_gift_dot_ll.addView(dotImageViewArray[i],
                        layoutParams);

            }
            LogUtils.error("liveromm", "gift dotImageViewArray " + dotImageViewArray.length);
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {

        // MyOnPageChanger keeps dotImageViewArray in step with the current page and relies on
        // loadData having built that array.
        liveRoom_gift_viewPager.setOnPageChangeListener(new MyOnPageChanger(this));

        // The pager shows the GridViews from loadData, one per page.
        adapter = new LiveRoomGiftViewPagerAdapter(mContext, mLists);
        liveRoom_gift_viewPager.setAdapter(adapter);

        // personListIndex must be a valid position in chatPersons.
        liveRoom_gift_name_tv.setText(liveRoomDataSingletonCache.chatPersons.get(personListIndex).name);

        // A placeholder tip stays until BalanceCallback writes the fetched coin amount.
        liveRoom_gift_spareMoney_tv.setText(R.string.s_liveRoom_gift_spareMoney_tip);
    }

    /**
     * 添加listener
     */
    private void initListener() {
        // All four labels go through onClick; the spare-money label has no case there, so its taps
        // fall to default.
        liveRoom_gift_name_tv.setOnClickListener(this);
        liveRoom_gift_spareMoney_tv.setOnClickListener(this);
        liveRoom_gift_voucher_tv.setOnClickListener(this);
        liveRoom_gift_giftSend_tv.setOnClickListener(this);
        // 选择数量
        liveRoom_gift_giftNumber_et.setOnTouchListener(new AmountTouchListener(this));
        // gift number
        mChooseNumberDialog.setOnNumberClickListener(new PresetAmountListener(this));
        //输入框
        mInputNumberDialog.setOnInputListener(new CustomAmountListener(this));

    }

    /**
     * 实现 . View.OnClickListener接口中的onClick(View v)方法
     */
    @Override
    public void onClick(View v) {
        // The name label toggles the recipient popup, the voucher label opens recharge, and the
        // send label validates the input and then posts.
        switch (v.getId()) {
            case R.id.liveRoom_gift_name_tv:
                createPopupWindow(v, liveRoom_gift_name_tv);
                break;
            case R.id.liveRoom_gift_voucher_tv:
                ActivityLauncher.start(getActivity(), RechargeActivity.class, null, false);
                break;
            case R.id.liveRoom_gift_giftSend_tv:
                if (selectList == null) {
                    ToastUtils.showResId(R.string.s_liveRoom_gift_noSelect);
                } else {
                    // A quantity is required and capped: "" shows the no-selection toast, "10000"
                    // shows the too-many toast, and "9999" is sent as given.
                    String giftNumber = liveRoom_gift_giftNumber_et.getText().toString();

                    if (!TextUtils.isEmpty(giftNumber)) {
                        //商品数量
                        int tempNumber = Integer.valueOf(giftNumber).intValue();
                        if (tempNumber <= 9999) {
                            sendGift(giftNumber);
                        } else {
                            ToastUtils.showResId(R.string.s_liveRoom_gift_moreSelect);
                        }
                    } else {
                        ToastUtils.showResId(R.string.s_liveRoom_gift_noSelect);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 获取账号的余额  http@post
    private void httpGetUserGuoBi() {
        // The body is an empty form. The user is identified by the header that addCommonHeaders adds.
        String content = FormEncoder.encode(new HashMap<String, String>(), "UTF-8");
        // Posted to the login-status URL with retries set to 0, so a failed balance request is
        // only logged by BalanceCallback. The tag is the fragment's toString.
        Request request = new Request(UrlConstants.loginStatusUrl,
                Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);

        request.setCallback(new BalanceCallback(this));
        request.body = content;
        request.retries = 0;
        request.setTag(this.toString());

        RequestManager.getInstance().enqueue(request);
    }

    // 直播间送礼物  http@post
    private void sendGift(String number) {

        // Builds a form with room id rid, recipient tid from chatPersons at personListIndex, gift
        // id gid and count num. It needs a non-null selectList, which onClick checks before
        // calling.
        Request request = new Request(UrlConstants.sendGiftUrl, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("rid", liveRoomDataSingletonCache.roomId);
        data.put("tid", liveRoomDataSingletonCache.chatPersons.get(personListIndex).personID);
        data.put("gid", selectList.id);
        data.put("num", number);

        // is_depot is "1" when the gift's type is "100" or when this page's title equals the depot
        // literal, and "0" otherwise; e.g. a type "5" gift on the depot page sends 1, and on any
        // other page sends 0.
        String depo = "0";
        Boolean isDepo = "仓库".equals(title) ? true : false;
        if (isDepo) {
            depo = "1";
        }
        data.put("is_depot", "100".equals(selectList.type) ? "1" : depo);

        String content = FormEncoder.encode(data, "UTF-8");
        LogUtils.error("gift", "content " + content);

        // retries is 0, so the request library is asked not to repeat a send. SendGiftCallback
        // handles the reply.
        request.setCallback(new SendGiftCallback(this));
        request.body = content;
        request.retries = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Handles a tap on a gift cell: clears the highlight on the grid's cells, then stores the
     * tapped gift in selectList and highlights its cell.
     */
    static class GiftClickListener implements AdapterView.OnItemClickListener
    {

        final LiveRoomGiftDialogFragment fragment;

        GiftClickListener(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            int len = parent.getCount();
            for(int i = 0; i < len; i++)
            {
                View chatfaceview = parent.getChildAt(i);
                RelativeLayout relativeLayout = (RelativeLayout)chatfaceview.findViewById(R.id.liveRoomGift_gridView_rl);
                ImageView chatfaceview_img = (ImageView)chatfaceview.findViewById(R.id.liveRoomGift_gridView_select_iv);
                // getChildAt indexes the grid's on-screen children. Each one gets its select icon
                // set to INVISIBLE (4) and its background restored by ChatFaceHelper using the
                // child index.
                chatfaceview_img.setVisibility(4);
                ChatFaceHelper.setFaceBackground(relativeLayout, i);
            }

            // The item comes from this grid's adapter at the tapped position.
            fragment.selectList = (LiveRoomGiftJsonEntity.List)parent.getAdapter().getItem(position);
            RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.liveRoomGift_gridView_rl);
            relativeLayout.setBackgroundResource(R.drawable.liveroomgift_all_border_select);
            ImageView chatfaceview_img = (ImageView)view.findViewById(R.id.liveRoomGift_gridView_select_iv);
            // VISIBLE (0) shows the select icon on the tapped cell only.
            chatfaceview_img.setVisibility(0);
        }
    }

    /**
     * Parses the balance reply into UserStatusJsonEntity. A non-empty coin is saved under "coin",
     * the key onResume reads, and shown on the spare-money label.
     */
    static class BalanceCallback extends GsonParser<UserStatusJsonEntity>
    {

        final LiveRoomGiftDialogFragment fragment;

        BalanceCallback(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(UserStatusJsonEntity result)
        {
            if (result != null)
            {
                String coin = "";
                if (result.user != null)
                    coin = result.user.coin;
                // An empty or missing coin leaves both the prefs and the label unchanged.
                if (!TextUtils.isEmpty(coin))
                {
                    // 保存余额
                    PrefsUtils.put(fragment.mContext, "coin", coin);
                    fragment.liveRoom_gift_spareMoney_tv.setText((new StringBuilder()).append("\u679C\u5E01\uFF1A").append(coin).toString());
                }
                // 130 is FOCUS_DOWN, the same scroll onResume does.
                if (fragment.liveRoom_gift_sv != null)
                    fragment.liveRoom_gift_sv.fullScroll(130);
            }
        }

        @Override
        public void onFailure(AppException e)
        {
            // Failures are only logged, so the label keeps the tip set in initData.
            LogUtils.printException(e);
        }
    }

    /**
     * Any touch on the read-only quantity field opens the preset chooser; returning false leaves
     * the event unconsumed.
     */
    static class AmountTouchListener implements android.view.View.OnTouchListener
    {

        final LiveRoomGiftDialogFragment fragment;

        AmountTouchListener(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            fragment.mChooseNumberDialog.show();
            return false;
        }
    }

    /**
     * Takes the chooser's pick. Any value but -1 is written to the quantity field, e.g. 66 becomes
     * "66"; -1 opens the free-entry dialog.
     */
    static class PresetAmountListener implements OnNumberClickListener
    {

        final LiveRoomGiftDialogFragment fragment;

        PresetAmountListener(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onNumberClick(int pValue)
        {
            if(pValue != -1)
                fragment.liveRoom_gift_giftNumber_et.setText(String.format("%d", new Object[] {
                    Integer.valueOf(pValue)
                }));
            else
                // 显示输入框
                fragment.mInputNumberDialog.show();
        }
    }

    /**
     * Takes the free-entry text, closes both dialogs, writes the text unchanged into the quantity
     * field and clears the input for its next opening.
     */
    static class CustomAmountListener implements InputNumberListener
    {

        final LiveRoomGiftDialogFragment fragment;

        CustomAmountListener(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onConfirm(String text)
        {
            // Marks the custom entry as the chooser's selection.
            fragment.mChooseNumberDialog.selectItem(fragment.mChooseNumberDialog.getCustomItemPosition());
            fragment.mChooseNumberDialog.dismiss();
            fragment.mInputNumberDialog.dismiss();
            fragment.liveRoom_gift_giftNumber_et.setText(String.format("%s", new Object[] {
                text
            }));
            // 清空输入框
            fragment.mInputNumberDialog.setInputText("");
        }
    }

    /**
     * Reads status and info from the JSON reply. Status 1 means success, and any other status
     * shows info as a toast.
     */
    static class SendGiftCallback extends RawStringParser
    {

        final LiveRoomGiftDialogFragment fragment;

        SendGiftCallback(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(String result)
        {
            LogUtils.error("gift", result);
            try
            {
                // A missing key or malformed body throws JSONException, which the catch only logs,
                // with no toast.
                JSONObject json = new JSONObject(result);
                // 状态码
                int status = json.getInt("status");
                // 返回信息
                String info = json.getString("info");
                if(status == 1)
                {
                    ToastUtils.showResId(R.string.s_liveRoom_gift_succeed);
                    // 通知其他页面刷新
                    int freshChat = 1;
                    // Integer 1 goes to subscribers of the default EventBus. The selection is then
                    // cleared and the hosting activity finished, so another send needs a new pick.
                    EventBus.getDefault().post(new Integer(freshChat));
                    fragment.selectList = null;
                    ActivityLauncher.finish(fragment.mActivity, false);
                } else
                {
                    ToastUtils.showText(info);
                }
            }
            catch(JSONException e)
            {
                LogUtils.printException(e);
            }
        }

        @Override
        public void onFailure(AppException e)
        {
            // Network or parse failures are logged and shown as a fixed toast.
            LogUtils.printException(e);
            ToastUtils.showText("\u83B7\u53D6\u83B7\u53D6\u793C\u7269\u5217\u8868\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E\uFF01");
        }
    }

    /**
     * Handles a tap in the recipient popup. It updates the label and personListIndex together, so
     * a later sendGift targets the name shown, then closes the popup.
     */
    static class RecipientClickListener implements AdapterView.OnItemClickListener
    {

        final LiveRoomGiftDialogFragment fragment;

        final TextView showTextView;

        RecipientClickListener(LiveRoomGiftDialogFragment fragment, TextView textview)
        {
            this.fragment = fragment;
            showTextView = textview;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            showTextView.setText(fragment.liveRoomDataSingletonCache.chatPersons.get(position).name);
            // The position indexes chatPersons directly, because the popup's adapter is built from
            // that same list.
            fragment.personListIndex = position;
            if(fragment.personPopupWindow != null && fragment.personPopupWindow.isShowing())
                fragment.personPopupWindow.dismiss();
        }
    }

    static class PopupTouchInterceptor implements android.view.View.OnTouchListener
    {

        final LiveRoomGiftDialogFragment fragment;

        PopupTouchInterceptor(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // 4 is MotionEvent.ACTION_OUTSIDE: a touch outside the popup dismisses it and is
            // consumed, while other touches pass through to the list.
            if(event.getAction() == 4)
            {
                fragment.personPopupWindow.dismiss();
                return true;
            } else
            {
                return false;
            }
        }
    }

    /**
     * Records the pager's page in fragment.index and keeps the dot indicator in step with it.
     */
    static class MyOnPageChanger
        implements android.support.v4.view.ViewPager.OnPageChangeListener
    {

        final LiveRoomGiftDialogFragment fragment;

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            fragment.index = position;
            int len = fragment.dotImageViewArray.length;
            // Each pass marks the selected dot and unchecks dot i unless it is the selected one,
            // so afterwards only dotImageViewArray[position] shows the selected drawable; e.g.
            // with 3 pages and position 2, dots 0 and 1 end up unchecked.
            for(int i = 0; i < len; i++)
            {
                fragment.dotImageViewArray[fragment.index].setBackgroundResource(R.drawable.oned);
                if(fragment.index != i)
                    fragment.dotImageViewArray[i].setBackgroundResource(R.drawable.indicator_unchecked);
            }

        }

        MyOnPageChanger(LiveRoomGiftDialogFragment fragment)
        {
            this.fragment = fragment;
        }
    }
}
