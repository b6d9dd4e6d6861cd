/*
 * Shows the live rooms of one channel in a pull-to-refresh grid, and for channel label 0 adds an
 * image banner as a grid header. newInstance stores the tab index and channel label. onCreateView
 * builds the views and then calls lazyLoad, which binds an adapter to that channel's room list in
 * the shared ChannelDataCache. Cached data flagged as real is shown as it is; otherwise a first
 * page is requested. Initial load, pull-down refresh and pull-up load-more all go through
 * httpGetRoomList, and RoomListCallback writes the reply into the cache and refreshes the adapter,
 * with request type 0, 1 or 2 choosing which view state it updates. Banner JSON is drawn first
 * from a file in the cache directory and redrawn and rewritten when the network reply arrives.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.NetworkUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ralsavex.adapter.livehome.LiveHomeAdapter;
import com.ralsavex.cache.ChannelDataCache;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.PicWall;
import com.ralsavex.entity.RoomList;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.EmptyView;
import com.ralsavex.widget.pull.OnRefreshListener;
import com.ralsavex.widget.pull.PullToRefreshLayout;
import com.ralsavex.widget.pull.PullableGridView;
import com.google.gson.Gson;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.WebActivity;
import com.dratatia.ralsavex.ui.activity.livepush.LivePushGuideActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 延迟加载的Fragment
 * 懒加载的Fragment需要注意:
 * 1. 什么时候加载
 * 2. 第一次及每次加载做什么
 * 3. 什么时候不可见
 */
public class LiveChannelLazyFragment extends LazyFragment implements OnRefreshListener {
    private static final String TAG = "LiveChannelLazyFragment";

    private View view;
    LiveHomeAdapter mAdapter;
    private Bundle bundle;
    Context mContext;
    private PullableGridView mGridView;
    private PullToRefreshLayout refreshLayout;
    /**
     * Page number for the next room request: set back to 1 by onRefresh, raised by onLoadMore, and
     * lowered again by RoomListCallback when a load-more fails.
     */
    private int mPage = 1;
    EmptyView emptyView;
    /**
     * Filled in lazily on the first click on a room whose livetype is "0".
     */
    LiveRoomDataCache liveRoomDataSingletonCache;
    private boolean isFirstIn = true;
    /**
     * channelIndex picks the entry in cache.getChannels(); channelLabel is sent as the channel
     * code in room requests, and the value 0 also turns on the banner header.
     */
    int channelIndex;
    int channelLabel;
    ChannelDataCache cache;
    private int displayWidth;
    private ConvenientBanner convenientBanner;
    /**
     * Set at the start of intiViewAndData; lazyLoad does nothing until this is true and the
     * inherited isVisible is also true.
     */
    private boolean isPrepared;

    /**
     * Parses PicWall JSON from either the file cache or the network. A null or empty string, a
     * parse error, a null result or a null list leaves the banner as it was. Otherwise the photo
     * of each entry becomes one page, in list order, so page i and result.list.get(i) describe the
     * same entry.
     */
    final void setupBannerWithImages(String messageBody) {
        if (!TextUtils.isEmpty(messageBody)) {
            Gson gson = new Gson();
            final PicWall result;

            try {
                result = gson.fromJson(messageBody, PicWall.class);
                if (result == null || result.list == null) {
                    return;
                }
            } catch (Exception e) {
                LogUtils.printException(e);
                return;
            }

            List<String> urls = new ArrayList<>();
            // A body that parses but has no list field returned above, so result.list is set here.
            for (PicWall.ListEntity entity : result.list) {
                urls.add(entity.photo);
            }

            // The page indicator switches between the unchecked and checked drawables, 5000 is the
            // auto-turning interval given to startTurning, and the click listener keeps the same
            // parsed result, so a click on page i opens the link of entry i.
            convenientBanner.setPages(new BannerHolderCreator(this), urls)
                    .setPageIndicator(new int[]{R.drawable.indicator_unchecked, R.drawable.indicator_checked})
                    .startTurning(5000)
                    .setOnItemClickListener(new BannerClickListener(this, result));
        }
    }

    /**
     * finishRefresh(1) and finishLoadMore(1) mark a failed pull, while the success path in
     * RoomListCallback passes 0.
     */
    final void refreshErrorTip(final PullToRefreshLayout refreshLayout) {
        ToastUtils.showText("\u7f51\u7edc\u4e0d\u7ed9\u529b");
        refreshLayout.finishRefresh(1);
    }

    /**
     * Shows the same toast as refreshErrorTip, but closes the load-more state instead of the
     * refresh state.
     */
    final void loadMoreErrorTip(final PullToRefreshLayout refreshLayout) {
        ToastUtils.showText("\u7f51\u7edc\u4e0d\u7ed9\u529b");
        refreshLayout.finishLoadMore(1);
    }

    /**
     * Overwrites the file at bannerPath with the raw reply body. An IOException is only printed,
     * so the file can be left absent or partly written. The finally block flushes and closes only
     * when the writer was opened.
     */
    final void WriteBannerToCache(String messageBody, final String bannerPath) {
        FileWriter out = null;
        try {
            out = new FileWriter(bannerPath);
            out.write(messageBody);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the cached banner at once, then asks for up to 4 type 9 images; on success
     * BannerCallback redraws the banner and rewrites the cache.
     */
    private void httpGetBannerImages() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "9");
        map.put("limit", "4");
        // The two fields are form-encoded as UTF-8 and sent as the POST body.
        final String jsonString = FormEncoder.encode(map, "UTF-8");

        Request request = new Request(UrlConstants.photoUrl, Request.RequestMethod.POST);
        FormEncoder.addCommonHeaders(request, mContext);

        // The file sits in the app's cache directory; getActivity() is non-null here because this
        // runs from onCreateView.
        final String bannerPath = getActivity().getCacheDir().getAbsolutePath() + File.separator + "bannerCache";

        // The read runs before the request is enqueued, so a banner saved on an earlier run
        // appears before any reply.
        readBannerFromCache(bannerPath);

        request.setCallback(new BannerCallback(this, bannerPath));

        request.body = jsonString;
        // With retries set to 0, a failed banner request is not repeated; the cached banner simply
        // stays on screen.
        request.retries = 0;
        request.setTag(this.toString());

        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Joins the file's lines with no separator, so line breaks are dropped before parsing. A
     * missing file does nothing, and a read error is logged and leaves the banner unchanged.
     */
    private void readBannerFromCache(String bannerPath) {
        File bannerFile = new File(bannerPath);
        if (bannerFile.exists()) {
            String sb = "";
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(bannerFile));
                String line;
                while ((line = in.readLine()) != null) {
                    sb += line;
                }

                in.close();

                setupBannerWithImages(sb);
            } catch (IOException e) {
                LogUtils.printException(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LogUtils.printException(e);
                    }
                }
            }
        }
    }

    /**
     * Only created for channelLabel 0. The header shifts grid positions, which RoomClickListener
     * corrects for.
     */
    private void initBannerView() {
        // Inflated with no parent; the view is attached only through addHeaderView.
        View header = LayoutInflater.from(mContext).inflate(R.layout.banner, null);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenient_banner);
        // The header is added here, before lazyLoad sets the grid adapter.
        mGridView.addHeaderView(header);
        httpGetBannerImages();
    }

    /**
     * Builds a new adapter from the application context, the given room list and the screen width
     * taken in onCreateView. The click listener keeps this RoomList object for its lookups.
     */
    private void initGridView(RoomList roomList) {
        mAdapter = new LiveHomeAdapter(getActivity().getApplicationContext(), roomList, displayWidth);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new RoomClickListener(this, roomList));
    }

    /**
     * initialize gridView data. include: request data from net or cache ...
     */
    private void initGridViewData() {
        // Checks the network before anything else, so offline the error view is shown even when
        // the cache holds rooms. Online, a channel flagged as real data is shown without a
        // request; otherwise page mPage is requested as type 0. Its name is passed as a string to
        // emptyView.setRetryMethod in intiViewAndData.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (cache.getChannels().get(channelIndex).isTrueDate()) {
                notifyData();
                emptyView.showContent();
            } else {
                httpGetRoomList(mPage, 0, channelLabel, "", 0, refreshLayout);
            }
        } else {
            emptyView.showError();
        }
    }

    /**
     * 初始化view
     */
    private void intiViewAndData(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        mContext = getActivity().getApplicationContext();
        // If there are no arguments, the two ints keep the values that setArguments stored, or 0
        // if it was never called.
        if (getArguments() != null) {
            channelIndex = getArguments().getInt(ARG_TAB_INDEX);
            channelLabel = getArguments().getInt(ARG_CHANNEL_LABEL);
        }
        // The cache is the shared singleton; lazyLoad repeats this check in case it runs while
        // cache is still null.
        if(cache == null){
            cache = ChannelDataCache.getInstance();
        }
        LogUtils.error(TAG, getClass().getSimpleName() + " onCreateView channelIndex = " + channelIndex + " channelLabel = " + channelLabel);
        view = inflater.inflate(R.layout.fragment_live_child_home,
                container, false);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        mGridView = (PullableGridView) view.findViewById(R.id.content_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.bindContentView(refreshLayout);
        //用于当出错时重新获取数据
        emptyView.setRetryMethod(this, "initGridViewData");
        // Only label 0 builds the banner header, and with it the banner request and cache read.
        if (channelLabel == 0) {
            initBannerView();
        }
    }

    /**
     * Keys shared by newInstance, setArguments and intiViewAndData.
     */
    private static final String ARG_TAB_INDEX = "tab_index";
    private static final String ARG_CHANNEL_LABEL = "channel_label";

    /**
     * build the fragment
     *
     * @param tabIndex
     * @param label    channel_label
     * @return the fragment
     */
    public static LiveChannelLazyFragment newInstance(int tabIndex, int label) {
        LiveChannelLazyFragment fragment = new LiveChannelLazyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_INDEX, tabIndex);
        args.putInt(ARG_CHANNEL_LABEL, label);
        // The overridden setArguments below copies the two ints and also passes the bundle to
        // super, so getArguments() returns the same values.
        fragment.setArguments(args);
        return fragment;
    }

    /*-----------------------------------start lifeCycle-------------------------------------*/
    /*1:onAttach()当fragment被附加到某个Activity上时调用*/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before the views are built so that initGridView, run from lazyLoad, can size the
        // adapter.
        displayWidth = ScreenUtils.getScreenWidth();
        intiViewAndData(inflater, container, savedInstanceState);
        // Called directly once the view exists; it returns at once unless isVisible is already
        // true.
        this.lazyLoad();
        return this.view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*-----------------------------------end lifeCycle-------------------------------------*/

    @Override
    protected void lazyLoad() {
        // Needs both isPrepared and isVisible. Each call that passes creates a new adapter and
        // click listener for the channel's cached room list, then runs initGridViewData, which may
        // show the cache or start a type 0 request.
        LogUtils.error("lazy", "lazy " + this.toString());
        if (!isPrepared || !isVisible)
            return;

        if(cache == null){
            cache = ChannelDataCache.getInstance();
        }
        initGridView(cache.getChannels().get(channelIndex).getRoomList());
        initGridViewData();
    }

    /**
     * Reads both ints on every call, so the bundle passed in must not be null.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        channelIndex = bundle.getInt(ARG_TAB_INDEX);
        channelLabel = bundle.getInt(ARG_CHANNEL_LABEL);
    }

    @Override
    public void onRefresh(PullToRefreshLayout refreshLayout) {
        // Online, it goes back to page 1 and sends a type 1 request, whose success replaces the
        // channel's rooms. Offline, it ends the refresh as failed without sending anything.
        boolean netConnection = NetworkUtils.isNetworkAvailable(mContext);
        LogUtils.debug(TAG, "onRefresh: net?" + (netConnection ? "true" : "false"));
        if (netConnection) {
            mPage = 1;
            httpGetRoomList(mPage, 0, channelLabel, "", 1, refreshLayout);
        } else {
            refreshErrorTip(refreshLayout);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshLayout) {
        // Offline, the load-more ends as failed and mPage stays where it was.
        boolean netConnection = NetworkUtils.isNetworkAvailable(mContext);
        LogUtils.debug(TAG, "onLoadMore: net?" + (netConnection ? "true" : "false"));
        if (netConnection) {
            // mPage is raised before the request; a failed load-more steps it back, so the next
            // one asks for the same page again.
            mPage++;
            httpGetRoomList(mPage, 0, channelLabel, "", 2, refreshLayout);
        } else {
            loadMoreErrorTip(refreshLayout);
        }
    }

    /**
     * @param page            页码
     * @param onlinePersonNum 所有房间人数
     * @param channel         不同频道代号
     * @param area            城市
     */
    public void httpGetRoomList(int page, int onlinePersonNum, int channel, String area, final int type, final PullToRefreshLayout refreshLayout) {
        // type selects the branch in RoomListCallback: 0 is the initial load and is the only one
        // that shows the loading view, 1 is refresh and 2 is load-more. The callers here always
        // pass 0 for onlinePersonNum and "" for area.
        if (type == 0) {
            emptyView.showLoading();
        }
        final String jsonString = LiveHomeLogic.buildRoomListJson(page, onlinePersonNum, channel, area);
        Request request = new Request(UrlConstants.roomListUrl,
                Request.RequestMethod.POST,
                Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, mContext);

        request.setCallback(new RoomListCallback(this, type, refreshLayout));
        request.body = jsonString;
        // No retries, so a single failure goes straight to RoomListCallback.onFailure and
        // showResultError.
        request.retries = 0;
        request.setTag(this.toString());

        RequestManager.getInstance().enqueue(request);
    }

    /**
     * Points the adapter at the rooms list currently held for this channel in the cache. mAdapter
     * is created by initGridView, which lazyLoad runs before any room request is sent.
     */
    final void notifyData() {
        mAdapter.rooms = cache.getChannels().get(channelIndex).getRoomList().rooms;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a grid click into a room. A livetype of "0" fills LiveRoomDataCache and opens
     * LiveRoomActivity; any other livetype goes through the push path.
     */
    static class RoomClickListener implements AdapterView.OnItemClickListener {
        final LiveChannelLazyFragment fragment;
        final RoomList roomList;

        RoomClickListener(LiveChannelLazyFragment fragment, RoomList roomList) {
            this.fragment = fragment;
            this.roomList = roomList;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            LogUtils.debug("LiveChannelLazyFragment", (new StringBuilder("onItemClick() called with: position = [")).append(position).append("], room size = [").append(roomList.rooms.size()).append("]").toString());
            if (fragment.channelLabel == 0) {
                // On channel 0 the click position is shifted down by two, so position 2 becomes
                // room 0, and positions 0 and 1 turn negative and fail the range check below.
                position -= 2;
            }
            if (position >= 0 && position < roomList.rooms.size()) {
                if (roomList.rooms.get(position).livetype.equals("0")) {
                    if (fragment.liveRoomDataSingletonCache == null) {
                        fragment.liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
                    }
                    RoomList.Room room = roomList.rooms.get(position);
                    fragment.liveRoomDataSingletonCache.ownerId = room.ownerid;
                    fragment.liveRoomDataSingletonCache.roomId = room.id;
                    fragment.liveRoomDataSingletonCache.showId = room.showid;
                    fragment.liveRoomDataSingletonCache.nickname = room.nickname;
                    fragment.liveRoomDataSingletonCache.liveStatus = room.livestatus;
                    // The view is recorded before the room params are built, and buildRoomParams
                    // reads the cache fields set just above, so those assignments must come first.
                    LiveHomeLogic.recordRoomView(fragment.mContext, room.id);
                    fragment.liveRoomDataSingletonCache.roomParams = LiveHomeLogic.buildRoomParams(fragment.liveRoomDataSingletonCache);
                    ActivityLauncher.start(fragment.getActivity(), LiveRoomActivity.class, null, true);
                } else {
                    // This branch reads rooms through mAdapter rather than roomList. It appends
                    // the id of every adapter room, in adapter order, to roomIdList with add.
                    LivePushDataCache livepushdatacache = LivePushDataCache.getInstance();
                    livepushdatacache.roomId = fragment.mAdapter.getRoom(position).id;
                    int size = fragment.mAdapter.getCount();
                    for (int i = 0; i < size; i++) {
                        livepushdatacache.roomIdList.add(fragment.mAdapter.getRoom(i).id);
                    }

                    livepushdatacache.roomTitle = fragment.mAdapter.getRoom(position).priWelcome;
                    // livePush_skip defaults to true, so the first push-room click shows the guide
                    // once and stores false; later clicks enter the room directly.
                    Boolean boolean1 = (Boolean)PrefsUtils.get(fragment.mContext, "livePush_skip", Boolean.valueOf(true));
                    if (boolean1) {
                        PrefsUtils.put(fragment.mContext, "livePush_skip", Boolean.valueOf(false));
                        ActivityLauncher.start(fragment.getActivity(), LivePushGuideActivity.class, null, false);
                    } else {
                        LivePushChatUtil.enterRoom(livepushdatacache, false, fragment.getActivity());
                    }
                }
            }
        }
    }

    /**
     * Receives the banner reply. A failure is only logged, so any banner drawn from the file cache
     * stays in place.
     */
    static class BannerCallback extends RawStringParser {
        final LiveChannelLazyFragment fragment;
        final String bannerPath;

        BannerCallback(LiveChannelLazyFragment fragment, String path) {
            this.fragment = fragment;
            this.bannerPath = path;
        }

        @Override
        public void onFailure(AppException e) {
            LogUtils.error("LiveChannelLazyFragment", (new StringBuilder("onFailure() called with: e = [")).append(e).append("]").toString());
        }

        public void onSuccess(String body) {
            LogUtils.debug("LiveChannelLazyFragment", (new StringBuilder("banner image result: ")).append(body).toString());
            if (body != null) {
                // The banner is redrawn before the file is written, so an error while writing does
                // not stop the new images from showing.
                fragment.setupBannerWithImages(body);
                fragment.WriteBannerToCache(body, bannerPath);
            }
        }
    }

    /**
     * Opens WebActivity with the "url" extra taken from the clicked entry; the index matches the
     * page order built in setupBannerWithImages.
     */
    static class BannerClickListener implements OnItemClickListener {
        final LiveChannelLazyFragment fragment;
        final PicWall wall;

        BannerClickListener(LiveChannelLazyFragment fragment, PicWall wall) {
            this.fragment = fragment;
            this.wall = wall;
        }

        @Override
        public void onItemClick(int i) {
            String url = wall.list.get(i).url;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            ActivityLauncher.start(fragment.getActivity(), WebActivity.class, bundle, true);
        }
    }

    /**
     * Creates one NetworkImageHolderView, built with the fragment, for each page holder the banner
     * asks for.
     */
    static class BannerHolderCreator implements CBViewHolderCreator {
        final LiveChannelLazyFragment fragment;

        BannerHolderCreator(LiveChannelLazyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Object createHolder() {
            return new NetworkImageHolderView(fragment);
        }
    }

    /**
     * Receives one room list reply and applies it according to the request type chosen in
     * httpGetRoomList.
     */
    static class RoomListCallback extends RawStringParser {
        final LiveChannelLazyFragment fragment;
        final int requestType;
        final PullToRefreshLayout layout;

        RoomListCallback(LiveChannelLazyFragment fragment, int requestType, PullToRefreshLayout layout) {
            this.fragment = fragment;
            this.requestType = requestType;
            this.layout = layout;
        }

        /**
         * Returns the reply string unchanged; handleResult does the JSON parsing.
         */
        public String parseResponse(String s) {
            return s;
        }

        public String getRequestBody() {
            return null;
        }

        @Override
        public void onFailure(AppException e) {
            e.printStackTrace();
            LogUtils.debug("LiveChannelLazyFragment", "get failure");
            // A failed refresh or load-more over content already on screen shows a tip, and a
            // load-more steps its page back.
            showResultError();
        }

        public void onSuccess(String messageBody) {
            handleResult(messageBody);
        }

        /**
         * Type 0 shows the error view, type 1 ends the refresh as failed, and type 2 first undoes
         * the mPage++ from onLoadMore and then ends the load-more as failed.
         */
        private void showResultError() {
            if (requestType == 1) {
                fragment.refreshErrorTip(layout);
            } else if (requestType == 2) {
                fragment.mPage--;
                fragment.loadMoreErrorTip(layout);
            } else if (requestType == 0) {
                fragment.emptyView.showError();
            }
        }

        /**
         * Parses the reply as a RoomList. For example, a refresh that returns 20 rooms flags the
         * channel as real, clears its rooms, stores the new list, updates the adapter and calls
         * finishRefresh(0). A reply with an empty room list leaves the cache as it was, but still
         * shows content for type 0 and still finishes the refresh or load-more with 0.
         */
        public void handleResult(String messageBody) {
            LogUtils.debug("LiveChannelLazyFragment", (new StringBuilder("result: ")).append(messageBody).toString());
            Gson gson = new Gson();
            RoomList roomList;
            try {
                roomList = gson.fromJson(messageBody, RoomList.class);
                // A null or unparseable body is reported like a failed request.
                if (roomList == null) {
                    showResultError();
                    return;
                }
            } catch (Exception e) {
                LogUtils.printException(e);
                showResultError();
                return;
            }
            LogUtils.error("ralsavex", (new StringBuilder("net return: channelIndex = ")).append(fragment.channelIndex).append(" channelLabel = ").append(fragment.channelLabel).append(" size ")
                    .append(roomList.rooms.size()).toString());
            int size = roomList.rooms.size();
            // The content view is shown even for an empty list, so an empty channel shows an empty
            // grid rather than the error view.
            if (requestType == 0) {
                fragment.emptyView.showContent();
                if (size > 0) {
                    fragment.cache.setTrueDate(fragment.channelIndex, true);
                    fragment.cache.clearRooms(fragment.channelIndex);
                    fragment.cache.setRoomList(fragment.channelIndex, roomList);
                    fragment.notifyData();
                }
            } else if (requestType == 1) {
                if (size > 0) {
                    fragment.cache.setTrueDate(fragment.channelIndex, true);
                    fragment.cache.clearRooms(fragment.channelIndex);
                    fragment.cache.setRoomList(fragment.channelIndex, roomList);
                    fragment.notifyData();
                }
                layout.finishRefresh(0);
            } else if (requestType == 2) {
                // Both branches flag the channel as real and store the page. The else branch
                // clears the rooms first, so when the cache did not yet hold real data for this
                // channel, the new page replaces what was there.
                if (size > 0) {
                    if (fragment.cache.getChannels().get(fragment.channelIndex).isTrueDate()) {
                        fragment.cache.setTrueDate(fragment.channelIndex, true);
                        fragment.cache.setRoomList(fragment.channelIndex, roomList);
                        fragment.notifyData();
                    } else {
                        fragment.cache.setTrueDate(fragment.channelIndex, true);
                        fragment.cache.clearRooms(fragment.channelIndex);
                        fragment.cache.setRoomList(fragment.channelIndex, roomList);
                        fragment.notifyData();
                    }
                }
                layout.finishLoadMore(0);
            }
        }
    }
}
