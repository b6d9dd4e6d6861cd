/*
 * Shows a ranking page of eight cards, six of which are filled with the top three users of a
 * board. Each board is read from a local cache keyed by board type and date settings, or else
 * fetched by a POST form request whose reply is cached and then parsed with Gson into names and
 * levels. onCreateView binds the cards, loads the data and sets click listeners in that order. A
 * click opens RankingListActivity with the board's title string id and whether it ranks artists.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.util.LogUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.ralsavex.entity.RankingItem;
import com.ralsavex.entity.RankingItem.UserEntity;
import com.ralsavex.entity.WeekStarRankingItem;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.CustomRankingItem;
import com.google.gson.Gson;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.find.RankingListActivity;

import java.util.HashMap;
import java.util.List;

public class RankingFragment extends LazyFragment implements View.OnClickListener {

    private static final String TAG = "RankingFragment";
    //控件
    private CustomRankingItem ranking_charm_item;
    private CustomRankingItem ranking_rich_item;
    private CustomRankingItem ranking_popularity_item;
    private CustomRankingItem ranking_demand_item;
    private CustomRankingItem ranking_charm_gvg;
    private CustomRankingItem ranking_rich_gvg;
    private CustomRankingItem ranking_week_artist_item;
    private CustomRankingItem ranking_week_rich_item;



    /**
     * Sent as the datetype field and used in every cache key; it is only set here, so all requests
     * and keys use "all".
     */
    private String DATETYPE = "all";
    private View view;
    /**
     * onClick returns at once while this is false.
     */
    private boolean isFinished = true;

    /**
     * Set at the end of onCreateView so that lazyLoad does nothing before the views exist.
     */
    private boolean isPrepared;

    /**
     * Cache store read and written by both loaders and their callbacks; it must be assigned, as
     * initData does first, before any loader runs.
     */
    DbController dbController;

    /**
     * 根据榜单类型获取数据展示里面前三名
     */
    private void getRankDataByType(final String rankType,
                                   final CustomRankingItem customRankingItem, final boolean isArtist) {
        // For rankType "recvgift" the key is built from "rankingitem", "recvgift", "all" and "0",
        // the same values sent in the form below.
        String cacheKey = dbController.buildCacheKey(RankingItem.class.getSimpleName().toLowerCase(), rankType,
                DATETYPE, "0");
        String dataJson = dbController.loadCache(cacheKey);

        // On a non-empty cache hit no request is sent, and the card is filled from the stored
        // reply.
        if (!TextUtils.isEmpty(dataJson)) {
            parseRankDataJson(dataJson, isArtist, customRankingItem);
        } else {
            String url = UrlConstants.rankListUrl;
            Request request = new Request(url, Request.RequestMethod.POST);

            // FormEncoder turns these fields into the request body using UTF-8.
            HashMap<String, String> content = new HashMap<>();
            content.put("ranktype", rankType);
            content.put("datetype", DATETYPE);
            content.put("datediff", "0");
            String utf8 = "UTF-8";
            request.body = FormEncoder.encode(content, utf8);

            LogUtils.debug(TAG,"url: " + url);
            LogUtils.debug(TAG, "content: " + request.body);

            request.setCallback(new RawStringParser() {
                @Override
                public void onSuccess(String result) {
                    // An empty reply is neither cached nor parsed, so the card keeps what it
                    // showed and the next load goes to the network again.
                    if (!TextUtils.isEmpty(result)) {
                        dbController.saveCache(result, cacheKey);
                        parseRankDataJson(result, isArtist, customRankingItem);
                    }
                }

                // Failures are ignored, so the card keeps its previous contents.
                @Override
                public void onFailure(AppException error) {
                }
            });

            RequestManager.getInstance().enqueue(request);
        }
    }

    /**
     * 根据榜单类型获取周星榜数据
     */
    private void getWeekStarData(final String rankType) {
        // Same cache-then-network path as getRankDataByType, but the key starts with
        // "weekstarrankingitem" so week-star replies are stored apart from board replies, and one
        // reply fills both week cards.
        String cacheKey = dbController.buildCacheKey(WeekStarRankingItem.class.getSimpleName().toLowerCase(), rankType,
                DATETYPE, "0");
        String dataJson = dbController.loadCache(cacheKey);
        if (!TextUtils.isEmpty(dataJson)) {
            parseWeekDataJson(dataJson);
        } else {
            String url = UrlConstants.rankListUrl;
            Request request = new Request(url, Request.RequestMethod.POST);
            HashMap<String, String> content = new HashMap<>();
            content.put("ranktype", rankType);
            content.put("datetype", DATETYPE);
            content.put("datediff", "0");
            String utf8 = "UTF-8";
            request.body = FormEncoder.encode(content, utf8);

            LogUtils.debug(TAG,"url: " + url);
            LogUtils.debug(TAG, "content: " + request.body);

            request.setCallback(new RawStringParser() {
                @Override
                public void onSuccess(String result) {
                    // Only a non-empty reply is cached and parsed.
                    if (!TextUtils.isEmpty(result)) {
                        dbController.saveCache(result, cacheKey);
                        parseWeekDataJson(result);
                    }
                }

                @Override
                public void onFailure(AppException error) {
                }
            });

            RequestManager.getInstance().enqueue(request);

        }
    }

    /**
     * Must run after initView, because it passes the bound cards to the loaders. The artist flag
     * is true for gifts received, flowers and songs, and false for gifts sent. The single
     * week-star load fills the two week cards.
     */
    private void initData() {
        dbController = DbController.getInstance(getActivity());

        getRankDataByType("recvgift", ranking_charm_item, true);
        getRankDataByType("sendgift", ranking_rich_item, false);
        getRankDataByType("recvflower", ranking_popularity_item, true);
        getRankDataByType("recvsong", ranking_demand_item, true);
        getWeekStarData("weekstar");
    }


    /**
     * All eight cards get this fragment as listener, including the two gvg cards that no loader
     * fills.
     */
    private void initListener() {

        ranking_charm_item.setOnClickListener(this);
        ranking_rich_item.setOnClickListener(this);
        ranking_popularity_item.setOnClickListener(this);
        ranking_demand_item.setOnClickListener(this);
        ranking_charm_gvg.setOnClickListener(this);
        ranking_rich_gvg.setOnClickListener(this);
        ranking_week_artist_item.setOnClickListener(this);
        ranking_week_rich_item.setOnClickListener(this);

    }

    /**
     * The inflated layout must hold a CustomRankingItem for each of these ids; any other view type
     * makes the cast throw.
     */
    private void initView(View view) {
        ranking_charm_item = (CustomRankingItem) view.findViewById(R.id.ranking_charm_item);
        ranking_rich_item = (CustomRankingItem) view.findViewById(R.id.ranking_rich_item);
        ranking_popularity_item = (CustomRankingItem) view.findViewById(R.id.ranking_popularity_item);
        ranking_demand_item = (CustomRankingItem) view.findViewById(R.id.ranking_demand_item);
        ranking_charm_gvg = (CustomRankingItem) view.findViewById(R.id.ranking_charm_gvg);
        ranking_rich_gvg = (CustomRankingItem) view.findViewById(R.id.ranking_rich_gvg);
        ranking_week_artist_item = (CustomRankingItem) view.findViewById(R.id.ranking_week_artist_item);
        ranking_week_rich_item = (CustomRankingItem) view.findViewById(R.id.ranking_week_rich_item);

    }

    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static RankingFragment newInstance() {

        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: views are bound before initData hands them to the loaders and before
        // initListener sets listeners, and isPrepared is set just before lazyLoad so its guard can
        // pass.
        view = inflater.inflate(R.layout.fragment_ranking, container, false);
        initView(view);
        initData();
        initListener();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onClick(View v) {
        if (!isFinished) {
            return;
        }
        // The bundle carries rankType, a string resource id for the board's title, and
        // rank_is_artist, which matches the isArtist flag the loaders use for the same card.
        int id = v.getId();
        Bundle bundle = new Bundle();
        switch (id) {

            case R.id.ranking_charm_item:
                bundle.clear();
                bundle.putInt("rankType", R.string.s_ranking_charm);
                bundle.putBoolean("rank_is_artist", true);

                break;
            case R.id.ranking_rich_item:
                bundle.clear();
                bundle.putInt("rankType", R.string.s_ranking_rich);
                bundle.putBoolean("rank_is_artist", false);

                break;
            case R.id.ranking_popularity_item:
                bundle.clear();
                bundle.putInt("rankType", R.string.s_ranking_popularity);
                bundle.putBoolean("rank_is_artist", true);
                break;
            case R.id.ranking_demand_item:
                bundle.clear();
                bundle.putInt("rankType", R.string.s_ranking_demand);
                bundle.putBoolean("rank_is_artist", true);

                break;
            // The gvg cards put nothing in the bundle, and the code below still starts
            // RankingListActivity, with that empty bundle.
            case R.id.ranking_charm_gvg:
                break;
            case R.id.ranking_rich_gvg:
                break;
            case R.id.ranking_week_artist_item:
                bundle.clear();
                bundle.putInt("rankType", R.string.s_ranking_week_artist);
                bundle.putBoolean("rank_is_artist", true);

                break;
            case R.id.ranking_week_rich_item:
                bundle.clear();
                bundle.putInt("rankType", R.string.s_ranking_week_rich);
                bundle.putBoolean("rank_is_artist", false);
                break;
        }
        ActivityLauncher.start(getContext(), RankingListActivity.class, bundle, false);

    }

    @Override
    protected void lazyLoad() {
        // Returns unless onCreateView has set isPrepared and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }

    }

    /**
     * Writes up to three names and levels into the card in list order. For example, a list of five
     * users fills slots 0 to 2 and skips the rest, while a list of two leaves the third slot with
     * its earlier content.
     */
    final void parseRankDataJson(String json, boolean isArtist, CustomRankingItem customRankingItem) {

        Gson gson = new Gson();
        // Gson maps the JSON onto RankingItem; JSON that does not parse makes fromJson throw.
        RankingItem rankingResult = gson.fromJson(json, RankingItem.class);

        List<UserEntity> list = rankingResult.list;
        // A reply without a list leaves the card as it was.
        for (int i = 0; list != null && i < list.size() && i < 3; i++) {
            UserEntity data = list.get(i);
            String levelStr;
            // Artist boards show the singer level and the others the rich level, and the same flag
            // is passed on to the card's level setters.
            if (isArtist) {
                levelStr = data.singerlevel;
            } else {
                levelStr = data.richlevel;
            }
            // A missing or empty level shows as 0, "12" becomes 12, and a non-numeric string makes
            // parseInt throw NumberFormatException.
            int level = 0;
            if (!TextUtils.isEmpty(levelStr)) {
                level = Integer.parseInt(levelStr);
            }
            // The loop index picks the slot: 0 is first, 1 second and 2 third.
            switch (i) {
                case 0:
                    customRankingItem.setRanking_first_tv(data.nickname);
                    customRankingItem.setFirstLevel(level, isArtist);
                    break;

                case 1:
                    customRankingItem.setRanking_second_tv(data.nickname);
                    customRankingItem.setSecondLevel(level, isArtist);
                    break;

                case 2:
                    customRankingItem.setRanking_third_tv(data.nickname);
                    customRankingItem.setThirdLevel(level, isArtist);
                    break;

            }
        }
    }

    /**
     * Only the first element of list is read. Its recv users fill the week artist card with singer
     * levels, and its send users fill the week rich card with rich levels. An empty or missing
     * list leaves both cards unchanged.
     */
    final void parseWeekDataJson(String json) {
        Gson gson = new Gson();
        WeekStarRankingItem rankingResult = gson.fromJson(json, WeekStarRankingItem.class);
        if (rankingResult.list != null && rankingResult.list.size() > 0) {
            List<UserEntity> recvList = rankingResult.list.get(0).recv;
            List<UserEntity> sendList = rankingResult.list.get(0).send;


            setWeekStarData(recvList, ranking_week_artist_item, true);
            setWeekStarData(sendList, ranking_week_rich_item, false);
        }
    }

    /**
     * Fills one week card from an already parsed user list. The per-user steps match
     * parseRankDataJson, so a change to level or slot handling there needs the same change here.
     */
    private void setWeekStarData(List<UserEntity> list,
                                 CustomRankingItem customRankingItem, boolean isArtist) {

        // Same top-three fill as parseRankDataJson; a null list leaves the card as it was.
        for (int i = 0; list != null && i < list.size() && i < 3; i++) {
            UserEntity data = list.get(i);
            String levelStr;
            if (isArtist) {
                levelStr = data.singerlevel;
            } else {
                levelStr = data.richlevel;
            }
            // As in parseRankDataJson, an empty or missing level shows as 0.
            int level = 0;
            if (!TextUtils.isEmpty(levelStr)) {
                level = Integer.parseInt(levelStr);
            }
            switch (i) {
                case 0:
                    customRankingItem.setRanking_first_tv(data.nickname);
                    customRankingItem.setFirstLevel(level, isArtist);
                    break;

                case 1:
                    customRankingItem.setRanking_second_tv(data.nickname);
                    customRankingItem.setSecondLevel(level, isArtist);
                    break;

                case 2:
                    customRankingItem.setRanking_third_tv(data.nickname);
                    customRankingItem.setThirdLevel(level, isArtist);
                    break;

            }
        }

    }

}
