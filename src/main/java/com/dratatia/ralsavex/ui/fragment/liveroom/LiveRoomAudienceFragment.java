/*
 * Shows a live room's viewers and administrators in two switchable lists, above a row of five
 * seats that can be bought with tickets. onCreateView reads the room id, inflates the layout once
 * and calls lazyLoad. When the fragment is prepared and visible, lazyLoad binds the views, fetches
 * the audience and seat lists the first time only, and installs the listeners. Pull-to-refresh
 * reloads both lists. Tapping a seat opens a dialog whose minimum ticket count is that seat's
 * current count plus one; confirming posts a purchase and then triggers a refresh. onClick and the
 * dialog callback share seatList, seatId, ticketNum and ticketMin.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.NetworkUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ralsavex.adapter.liveroom.AudienceRecyclerAdapter;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.entity.SeatListEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.FontLoader;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.CircleTransform;
import com.ralsavex.widget.CustomAvatarView;
import com.ralsavex.widget.SegmentedGroup;
import com.google.gson.Gson;
import com.dratatia.ralsavex.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment itself handles seat, minus and plus clicks through onClick, and tab switches
 * through onCheckedChanged.
 */
public class LiveRoomAudienceFragment extends LazyFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    Context mContext = null;
    Activity mActivity = null;

    private View view = null;
    private static final String TAG = "LiveRoomAudience";
    /**
     * Set in onCreateView; until then lazyLoad returns without touching any view.
     */
    private boolean isPrepared;

    private String roomId;

    AudienceRecyclerAdapter adminsAdapter;
    AudienceRecyclerAdapter viewersAdapter;

    LiveRoomActionListener mListener;

    /**
     * The adapters hold these same list instances, so loadAudience refills them in place and only
     * notifies the adapters.
     */
    List<LiveRoomAudience.AudienceEntity> adminsList = new ArrayList<>();
    List<LiveRoomAudience.AudienceEntity> viewersList = new ArrayList<>();
    /**
     * Stays null until the first seat response arrives; onClick indexes into it by seat position.
     */
    List<SeatListEntity.SeatEntity> seatList;

    private SegmentedGroup liveroom_audience_segmented_1;
    RecyclerView liveroom_audience_audience_rv, liveroom_audience_administrator_rv;
    LinearLayout liveroom_seat_ll;

    PtrClassicFrameLayout ptrFrame;
    MaterialDialog progressDialog;
    private MaterialDialog.Builder buySeatDialog;
    private CggApi cggApi;

    private TextView seat_price_tv;
    private EditText seat_num_et;
    /**
     * Price of one ticket; the dialog shows ticketNum times this, so 3 tickets show 300.
     */
    private static final int TICKET_PRICE = 100;
    /**
     * Lowest ticket count the minus button allows; it is reset to the tapped seat's num + 1.
     */
    private int ticketMin = 1;
    int ticketNum = 1;
    /**
     * 1-based seat number of the last tapped seat, or -1 before any tap; it is sent as "seatid"
     * when the purchase is confirmed.
     */
    int seatId = -1;

    /**
     * Makes loadData run its requests only once, even if lazyLoad passes its guard again.
     */
    private boolean isFirst = true;

    public LiveRoomAudienceFragment(){
        // Required empty public constructor
    }

    /**
     * Only an empty Bundle is set here; onCreateView reads "roomId" from the arguments, so without
     * that key roomId is null and every request sends a null rid.
     */
    public static LiveRoomAudienceFragment newInstance() {
        LiveRoomAudienceFragment fragment = new LiveRoomAudienceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited; both flags must be true, or nothing is bound or loaded.
        if (!isPrepared || !isVisible)
            return;
        //填充各控件的数据
        initView(view);

        // initView must run first, because loadAudience and loadSeat write into ptrFrame, the
        // RecyclerViews and the seat row.
        loadData();

        initListener();
    }

    private void loadData(){
        // cggApi is created here and nowhere else, so a pull-to-refresh that calls loadSeat
        // depends on this first pass having run.
        if (isFirst){
            cggApi = ApiHelper.createApi(CggApi.class, mContext);

            loadAudience();
            loadSeat();

            isFirst = false;
        }
    }

    /**
     * HTML template whose %d receives the total price, ticketNum * TICKET_PRICE, with the number
     * shown in colour through Html.fromHtml.
     */
    public static final String TICKET_FORMAT_STR = "门票<font color='#f13782'>%d</font>果币";
    /**
     * Builds the seat-purchase dialog builder and keeps references to its price and count views,
     * which onClick updates before each show.
     */
    private void initBuySeatDialog(){
        View seatView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_buy_seat, null);
        TextView minusTv = (TextView) seatView.findViewById(R.id.seat_minus_tv);
        TextView plusTv = (TextView) seatView.findViewById(R.id.seat_plus_tv);
        seat_price_tv = (TextView) seatView.findViewById(R.id.seat_price_tv);
        seat_num_et = (EditText) seatView.findViewById(R.id.seat_num_et);

        // Both buttons route to this fragment's onClick, under the seat_minus_tv and seat_plus_tv
        // cases.
        minusTv.setOnClickListener(this);
        plusTv.setOnClickListener(this);

        FontLoader.applyFont(getActivity(),minusTv,plusTv);

        buySeatDialog = new MaterialDialog.Builder(getContext())
                .customView(seatView,false)
                .positiveText("抢座")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Reads seatId and ticketNum when the button is pressed, so it sends
                        // whatever the last seat tap and the plus and minus presses left there.
                        httpBuySeat(seatId,ticketNum);
                    }
                })
                .cancelable(false)
                .negativeText(R.string.negative);
    }

    private void initListener(){
        liveroom_audience_segmented_1.setOnCheckedChangeListener(this);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the header is closed at once through refreshComplete, or it
                // would keep spinning.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // loadAudience closes the refresh header from its own callbacks; loadSeat
                    // never touches it.
                    loadAudience();
                    loadSeat();
                } else {
                    ToastUtils.showText("网络不给力");
                    ptrFrame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                RecyclerView scrollView;
                if (liveroom_audience_audience_rv.getVisibility() == View.VISIBLE){
                    scrollView = liveroom_audience_audience_rv;
                }else {
                    scrollView = liveroom_audience_administrator_rv;
                }
                Rect r = new Rect();
                liveroom_seat_ll.getLocalVisibleRect(r);  //判断座位栏和列表第一个item是否都在顶部
                if(scrollView.getChildAt(0) != null) {
                    return r.top==0 && scrollView.getChildAt(0).getTop() == 0;
                }else if (r.top!=0){
                    return false;
                }else{
                    return true;
                }
            }
        });
    }

    /**
     * Indeterminate, non-cancelable dialog shown while a purchase request is running.
     */
    private void initProgressDialog(){
        progressDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.paying)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true,0)
                .build();
    }

    private void initView(View view){
        // mListener comes from onAttach, so the host activity must already be attached.
        mListener.goneEditText();

        liveroom_seat_ll = (LinearLayout) view.findViewById(R.id.liveroom_seat_ll);
        liveroom_audience_segmented_1 = (SegmentedGroup) view.findViewById(R.id.liveroom_audience_segmented_1);
        liveroom_audience_audience_rv = (RecyclerView) view.findViewById(R.id.liveroom_audience_audience_rv);
        liveroom_audience_audience_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        liveroom_audience_administrator_rv = (RecyclerView) view.findViewById(R.id.liveroom_audience_administrator_rv);
        liveroom_audience_administrator_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame);

        final MaterialHeader header = new MaterialHeader(getActivity());
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.main)});
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, 30, 0, 30);
        header.setPtrFrameLayout(ptrFrame);
        // The spinner shows for at least 1000 ms, and closing the header takes 1500 ms.
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setDurationToCloseHeader(1500);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        
        // The dialogs exist only after this, and onClick and httpBuySeat depend on them.
        initBuySeatDialog();
        initProgressDialog();
    }

    /**
     * Posts the room id, form-encoded, and replaces both lists with the server's viewers and
     * admins.
     */
    final void loadAudience() {
        Map<String, String> params = new HashMap<>();
        params.put("rid", roomId);
        String formData = FormEncoder.encode(params, "UTF-8");
        Request request = new Request(UrlConstants.viewerListUrl, Request.RequestMethod.POST);
        request.setCallback(new RawStringParser() {
            @Override
            public void onFailure(AppException error) {
                ptrFrame.refreshComplete();
                ToastUtils.showText("网络不给力");
                
            }

            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    LiveRoomAudience liveRoomAudience = new Gson().fromJson(s, LiveRoomAudience.class);
                    // The lists are replaced only when status is "1"; any other status keeps the
                    // old entries but still closes the refresh header.
                    if ("1".equals(liveRoomAudience.status)) {
                        viewersList.clear();
                        if (liveRoomAudience.viewers != null){
                            viewersList.addAll(liveRoomAudience.viewers);
                        }
                        // The adapter is created on the first successful load and reused
                        // afterwards; a null viewers array leaves the list empty.
                        if (viewersAdapter == null){
                            viewersAdapter = new AudienceRecyclerAdapter(mActivity,mContext,viewersList,mListener);
                            liveroom_audience_audience_rv.setAdapter(viewersAdapter);
                        }else {
                            viewersAdapter.notifyDataSetChanged();
                        }
                        adminsList.clear();
                        if (liveRoomAudience.admins != null){
                            adminsList.addAll(liveRoomAudience.admins);
                        }
                        if (adminsAdapter == null){
                            adminsAdapter = new AudienceRecyclerAdapter(mActivity,mContext,adminsList,mListener);
                            liveroom_audience_administrator_rv.setAdapter(adminsAdapter);
                        }else {
                            adminsAdapter.notifyDataSetChanged();
                        }
                    }
                    ptrFrame.refreshComplete();
                }
            }
        });
        request.body = formData;
        // No retries, so one failure goes straight to onFailure and closes the header.
        request.retries = 0;
        // The request is tagged with this fragment's toString value.
        request.setTag(toString());
        RequestManager.getInstance().enqueue(request);
    }
    
    /**
     * Sends the base parameters plus rid, seatid and num as decimal strings, showing the progress
     * dialog until the call finishes.
     */
    final void httpBuySeat(int seatId,int num){
        progressDialog.show();
        Map<String,String> params = ApiHelper.getBaseParams(getContext());
        params.put("rid",roomId);
        params.put("seatid",String.format("%d",seatId));
        params.put("num",String.format("%d",num));
        cggApi.buySeat(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber(){

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                        // Completion starts a refresh through the pull-to-refresh handler, which
                        // reloads the audience and seats so the new occupant appears.
                        ptrFrame.autoRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG,"onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                        // On error the progress dialog is dismissed but no refresh is triggered.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is treated as a RalsavexBaseEntity, and its info text
                        // is shown as a toast.
                        showInfo((RalsavexBaseEntity) o);
                    }
                    public void showInfo(RalsavexBaseEntity entity){
                        ToastUtils.showText(entity.info);
                    }

                });
    }

    /**
     * 加载座位
     */
    final void loadSeat() {
        // Errors only toast; seatList and the seat row keep their previous contents.
        Map<String, String> params = ApiHelper.getBaseParams(mContext);
        params.put("rid",roomId);
        
        cggApi.getSeatList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG,"onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.showText("网络不给力");
                    }

                    @Override
                    public void onNext(Object o) {
                        parseSeatList((ResponseBody) o);
                    }

                    // Reads the "list" array of the raw response, keeping one entry per seat in
                    // server order so positions line up with the seat views.
                    void parseSeatList(ResponseBody o) {
                        try {
                            // seatList becomes non-null even if parsing below fails, leaving it
                            // empty on the first load.
                            if (seatList == null){
                                seatList = new ArrayList<>();
                            }
                            // The list is cleared and refilled in place after parsing, so onClick
                            // indexes by seat position into the latest data.
                            List<SeatListEntity.SeatEntity> parsed = new ArrayList<>();

                            JSONObject obj = new JSONObject(o.string());
                            JSONArray array = obj.getJSONArray("list");
                            for (int i = 0 ; i < array.length() ; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                Object uid = jsonObject.get("uid");
                                SeatListEntity.SeatEntity seatEntity = new SeatListEntity.SeatEntity();
                                // A uid that prints as "false" marks an empty seat, whose entity
                                // keeps its default fields with no nickname or avatar set.
                                if (!"false".equals(uid.toString())) {
                                    seatEntity.nickName = jsonObject.getString("nickname");
                                    seatEntity.avatarUrl = jsonObject.getString("avatar");
                                    seatEntity.num = jsonObject.getInt("num");
                                    Log.d(TAG, "onNext: num: " + seatEntity.num);
                                }
                                parsed.add(seatEntity);
                            }
                            seatList.clear();
                            seatList.addAll(parsed);
                            initSeats(seatList);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Pairs the j-th child of the seat row with the j-th seat, stopping at the shorter of the two,
     * so extra seats or extra views are ignored. Every child must be a CustomAvatarView.
     */
    final void initSeats(List<SeatListEntity.SeatEntity> seatList) {

        int childCount = liveroom_seat_ll.getChildCount();
        for (int j = 0 ; j < childCount && j < seatList.size() ; j++) {
            final CustomAvatarView ca = (CustomAvatarView) liveroom_seat_ll.getChildAt(j);
            final SeatListEntity.SeatEntity seat = seatList.get(j);
            // Glide loads the avatar cropped into a circle, showing the default round avatar while
            // loading and on error.
            Glide.with(mContext).load(seat.avatarUrl).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round)
                    .bitmapTransform(new CircleTransform(mContext))
                    .into(new ViewTarget<CustomAvatarView,GlideDrawable>(ca){
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            view.setAvatar(resource);
                        }
                    });         
            ca.setAvatar(seat.avatarUrl);
            ca.setNickname(seat.nickName);
            // Seat clicks go to onClick, which derives the seat number from the view id.
            ca.setOnClickListener(this);
        }
    }

    /**
     * The host activity must implement LiveRoomActionListener; otherwise attaching throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (LiveRoomActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.debug(TAG,"onCheckedChanged() called with: checkedId = [" + checkedId + "]");
        switch (checkedId){
            case R.id.liveroom_audience_audience_rb:
                liveroom_audience_audience_rv.setVisibility(View.VISIBLE);
                liveroom_audience_administrator_rv.setVisibility(View.INVISIBLE);
                break;
            case R.id.liveroom_audience_adimnistrator_rb:
                liveroom_audience_audience_rv.setVisibility(View.INVISIBLE);
                liveroom_audience_administrator_rv.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.liveroom_seat_1:
            case R.id.liveroom_seat_2:
            case R.id.liveroom_seat_3:
            case R.id.liveroom_seat_4:
            case R.id.liveroom_seat_5:{
                // This relies on the five seat ids being consecutive. For liveroom_seat_3, seatId
                // is 3 and the entry read is at index 2.
                seatId = (view.getId() - R.id.liveroom_seat_1) + 1;
                // If that seat's num is 4, ticketMin and ticketNum become 5 and the price shows
                // 500. seatList must already be loaded.
                ticketMin = seatList.get(seatId - 1).num + 1;
                ticketNum = ticketMin;
                seat_num_et.setText(String.format("%d",ticketNum));
                seat_price_tv.setText(Html.fromHtml(String.format(TICKET_FORMAT_STR,ticketNum * TICKET_PRICE)));
                buySeatDialog.show();
            }
                break;
            case R.id.seat_minus_tv:{
                // The count never drops below ticketMin; at ticketNum 5 with ticketMin 5, nothing
                // changes.
                if ((ticketNum - 1) >= ticketMin){
                    ticketNum--;
                    seat_num_et.setText(String.format("%d",ticketNum));
                    seat_price_tv.setText(Html.fromHtml(String.format(TICKET_FORMAT_STR,ticketNum * TICKET_PRICE)));
                }
            }
                break;
            case R.id.seat_plus_tv:{
                // There is no upper limit on the ticket count.
                ticketNum++;
                seat_num_et.setText(String.format("%d",ticketNum));
                seat_price_tv.setText(Html.fromHtml(String.format(TICKET_FORMAT_STR,ticketNum * TICKET_PRICE)));
            }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is the fallback, and Glide and the adapters receive this
        // context.
        if (mContext == null) {
            mContext = MyApplication.getAppContext();
        }
        mActivity = getActivity();
        isPrepared = true;
        // roomId is read here, before the first lazyLoad call below.
        roomId = getArguments().getString("roomId");

        // The view is inflated once and cached; later calls return it without calling lazyLoad
        // here.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_liveroom_audience,container,false);
            lazyLoad();
        }
        return view;
    }

    /**
     * Only passes the arguments through to the base class.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
}
