/*
 * Shows the full list of one ranking, chosen by the title resource id and artist flag that
 * RankActivity puts in the intent extras. setContentLayout reads them, sets the title and tip, and
 * maps the title to a rank type. It also picks a mode: the week-star titles use the week-star
 * adapter and a two-segment this-week/last-week group, and the others use the ranking adapter and
 * a four-segment day/week/month/all group. Each tab change reaches onCheckedChanged, which calls
 * loadRankingByType or loadWeekStarRanking. Both record their cache key in requestedCacheKey and
 * show cached JSON when present, otherwise POSTing to the rank list URL; a parsed reply replaces
 * the adapter's list and switches emptyView to its content state.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.util.NetworkUtils;

import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.RawStringParser;
import com.ralsavex.adapter.RankingListAdapter;
import com.ralsavex.adapter.WeekStarRankingAdapter;
import com.ralsavex.entity.RankingItem;
import com.ralsavex.entity.WeekStarRankingItem;
import com.ralsavex.model.RankingTipMapper;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.widget.ActionBarLeftRightButton;
import com.ralsavex.widget.EmptyView;
import com.ralsavex.widget.SegmentedGroup;
import com.google.gson.Gson;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**<pre>
 * Title:  排行榜详情页
 * </pre>
 */
public class RankingListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**标题*/
	private ActionBarLeftRightButton titleBar;
	
	/**4个分段的排行榜布局*/
	private RelativeLayout fourOptionLayout;
	/**4个分段的排行榜*/
	private SegmentedGroup fourOptionGroup;
	
	/**日排行*/
	private RadioButton dayRadio;
	/**周排行*/
	private RadioButton weekRadio;
	/**月排行*/
	private RadioButton monthRadio;
	/**总排行*/
	private RadioButton allRadio;
	
	/**2个分段的排行榜布局*/
	private RelativeLayout twoOptionLayout;
	/**2个分段的排行榜*/
	private SegmentedGroup twoOptionGroup;
	
	/**排行榜详情列表*/
	private ListView listView;
	/**排行榜提示*/
	private TextView tipText;
	
	private RankingListAdapter rankAdapter;
	private WeekStarRankingAdapter weekAdapter;
	/**
	 * These lists are passed to the adapters in setContentLayout and are refilled in place by the
	 * parse methods, which then call notifyDataSetChanged.
	 */
	private List<RankingItem.UserEntity> rankingItems = new ArrayList<RankingItem.UserEntity>();
	private List<WeekStarRankingItem.ListEntity> weekStarItems = new ArrayList<WeekStarRankingItem.ListEntity>();
	/**排行类型*/
	private String rankType;
	/**The cache key of the ranking most recently requested.*/
	private String requestedCacheKey;
	
	private boolean isArtist = true; 
	
	DbController dbController;
	
	@Override
	protected void initializeView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rankinglist);
		
	}

	@Override
	protected void initializeListener() {
		titleBar = (ActionBarLeftRightButton) findViewById(R.id.ranking_list_title);
		fourOptionLayout = (RelativeLayout) findViewById(R.id.ranking_list_4_rl);
		fourOptionGroup = (SegmentedGroup) findViewById(R.id.ranking_list_segmented_4);
		
		dayRadio = (RadioButton) findViewById(R.id.ranking_list_day_rb);
		weekRadio = (RadioButton) findViewById(R.id.ranking_list_week_rb);
		monthRadio = (RadioButton) findViewById(R.id.ranking_list_month_rb);
		allRadio = (RadioButton) findViewById(R.id.ranking_list_all_rb);
		
		twoOptionLayout = (RelativeLayout) findViewById(R.id.ranking_list_2_rl);
		twoOptionGroup = (SegmentedGroup) findViewById(R.id.ranking_list_segmented_2);
		
		tipText = (TextView) findViewById(R.id.ranking_list_tip);
		listView = (ListView) findViewById(R.id.ranking_listview);
		emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.bindContentView(listView);
        // The retry target is passed by method name; it names loadCheckedRanking below, which
        // reloads the selected tab.
        emptyView.setRetryMethod(this, "loadCheckedRanking");
	}

	@Override
	protected void initializeData() {
		
		// Both groups share this activity as listener, and onCheckedChanged tells them apart only
		// by the checked button id.
		fourOptionGroup.setOnCheckedChangeListener(this);
		twoOptionGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void setContentLayout() {
		dbController = DbController.getInstance(context);
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
			
		});
		
		Bundle bundle = getIntent().getExtras();
		// Missing extras fall back to an artist list and a title id of 0.
		isArtist = bundle.getBoolean("rank_is_artist", true);
		int rankTitleResId = bundle.getInt("rankType", 0);
		
		TextView titleText = (TextView) titleBar.findView(R.id.title_text);
		titleText.setText(rankTitleResId);
		
		// 显示列表
		
		if(rankTitleResId == R.string.s_ranking_week_rich || rankTitleResId == R.string.s_ranking_week_artist) {
			
			weekStarItems.clear();
			
			weekAdapter = new WeekStarRankingAdapter(weekStarItems, isArtist);
			listView.setAdapter(weekAdapter);
			
			twoOptionLayout.setVisibility(View.VISIBLE);
			fourOptionLayout.setVisibility(View.GONE);
			
		} else {
			
			rankingItems.clear();
			
			rankAdapter = new RankingListAdapter(context, rankingItems, isArtist, rankTitleResId);
			listView.setAdapter(rankAdapter);
			
			twoOptionLayout.setVisibility(View.GONE);
			fourOptionLayout.setVisibility(View.VISIBLE);
			
			// If this changes the checked button while the listener is registered, it reaches
			// onCheckedChanged before rankType is set below, and loadRankingByType returns at its
			// empty check; the first real load is the loadDefaultRanking call at the end.
			dayRadio.setChecked(true);
		}
		
		// 设置tip
		int rankTipResId = RankingTipMapper.getRankingTip(rankTitleResId);
		// A tip id of 0 means no tip for this title; the tip view is then made invisible, so it
		// still keeps its space in the layout.
		if(rankTipResId != 0) {
			tipText.setText(rankTipResId);
		} else {
			tipText.setVisibility(View.INVISIBLE);
		}
		
		// These rank types match the ones RankActivity requests for the same titles, and both
		// week-star titles share "weekstar". Any other title id leaves rankType null.
		switch(rankTitleResId) {
		case R.string.s_ranking_charm:
			rankType = "recvgift";
			break;
		case R.string.s_ranking_rich:
			rankType = "sendgift";
			break;
		case R.string.s_ranking_popularity:
			rankType = "recvflower";
			break;
		case R.string.s_ranking_demand:
			rankType = "recvsong";
			break;
		case R.string.s_ranking_week_artist:
		case R.string.s_ranking_week_rich:
			rankType = "weekstar";
			break;
		}
		
		// 请求数据
		if (NetworkUtils.isNetworkAvailable(RankingListActivity.this)) {
			loadDefaultRanking();	
		} else {
			// Without a network connection neither the cache nor the server is read; the error
			// state is shown, and its retry reloads the checked tab.
			emptyView.showError();
		}
	}
	
	private void loadDefaultRanking() {
		// 周星加载本周的排行榜
		if("weekstar".equals(rankType)) {
			// Date type "day" with date diff "0" is the same request that the this-week tab sends.
			loadWeekStarRanking(rankType, "day", "0");
		} else {
			loadRankingByType(rankType, "day", isArtist);
		}
	}
	
	/** 点击重试: loads the tab that is selected again. */
	private void loadCheckedRanking() {
		RadioGroup group = "weekstar".equals(rankType) ? twoOptionGroup : fourOptionGroup;
		// getCheckedRadioButtonId gives the tab currently checked, so the retry repeats that tab's
		// load rather than the default one.
		onCheckedChanged(group, group.getCheckedRadioButtonId());
	}
	
	private void loadWeekStarRanking(String rankType, String dateType, String dateDiff) {
		
		// The key parts are "rankingitem", "weekstar", "day" and the date diff, so this week ("0")
		// and last week ("-1") have separate cache entries.
		final String cachekey = dbController.buildCacheKey(RankingItem.class.getSimpleName().toLowerCase(), rankType, dateType, dateDiff);
		// Recorded before the cache check, so even a load served from cache makes any
		// still-pending reply for an earlier tab stale.
		requestedCacheKey = cachekey;
		String cacheJson = dbController.loadCache(cachekey);
		
		if(!TextUtils.isEmpty(cacheJson)) {
			
			parseWeekStarJson(cacheJson);
			
		} else {
			
			Request r = new Request(UrlConstants.rankListUrl, RequestMethod.POST);
			
			Map<String, String> entityMap = new HashMap<String, String>();
			entityMap.put("ranktype", rankType);
			entityMap.put("datetype", dateType);
			entityMap.put("datediff", dateDiff);
			
			String requestString = FormEncoder.encode(entityMap, "UTF-8");
			
			r.body = requestString;
			r.setCallback(new RawStringParser() {
				
				@Override
				public void onSuccess(String raw) {
					
					// A reply is shown and cached only if its key is still the latest requested
					// one. For example, choosing last week before this week's reply arrives sets
					// requestedCacheKey to the "-1" key, so this week's reply is dropped.
					if(!TextUtils.isEmpty(raw) && cachekey.equals(requestedCacheKey)){
						parseWeekStarJson(raw);
						dbController.saveCache(raw, cachekey);
					}
				}
				
				@Override
				public void onError(AppException error) {
					// A failed request switches emptyView to its error state, whose retry calls
					// loadCheckedRanking.
					emptyView.showError();

				}
			});
			
			RequestManager.getInstance().enqueue(r);
			
		}
	}
	
	/**
	 * 根据日/周/月/总来加载数据
	 * @param rankType
	 * @param dateType
	 * @param isArtist
	 */
	private void loadRankingByType(final String rankType, final String dateType, final boolean isArtist) {
		
		// An empty or null rank type sends nothing and leaves the list as it is.
		if(TextUtils.isEmpty(rankType)) {
			return ;
		}
		// The date diff is fixed at "0" here; for the week tab of the charm ranking the key parts
		// are "rankingitem", "recvgift", "week" and "0".
		final String cachekey = dbController.buildCacheKey(RankingItem.class.getSimpleName().toLowerCase(), rankType, dateType, "0");
		requestedCacheKey = cachekey;
		String cacheJson = dbController.loadCache(cachekey);
		
		if(!TextUtils.isEmpty(cacheJson)) {
			
			parseRankingJson(cacheJson);
			
		} else {
			
			String url = UrlConstants.rankListUrl; 
			
			Request r = new Request(url, RequestMethod.POST);
			
			Map<String, String> entityMap = new HashMap<String, String>();
			entityMap.put("ranktype", rankType);
			entityMap.put("datetype", dateType);
			entityMap.put("datediff", "0");
			
			String requestString = FormEncoder.encode(entityMap, "UTF-8");
			
			r.body = requestString;
			r.setCallback(new RawStringParser() {
				
				@Override
				public void onSuccess(String raw) {
					
					// An empty response neither replaces the list nor changes the empty view. A
					// request error shows the error state. A response for a tab that is no longer
					// selected is ignored.
					if(!TextUtils.isEmpty(raw) && cachekey.equals(requestedCacheKey)){
						parseRankingJson(raw);
						dbController.saveCache(raw, cachekey);
					}
					
				}
				
				@Override
				public void onError(AppException error) {
					emptyView.showError();

				}
			});
			
			RequestManager.getInstance().enqueue(r);
		}
		
	}
	
	/**
	 * Replaces the whole list with the reply's users, refreshes the adapter and shows the content
	 * state. It serves the four-segment mode, the only mode in which rankAdapter is built.
	 */
	final void parseRankingJson(String json) {
		
		RankingItem rankingItem = new Gson().fromJson(json, RankingItem.class);
		
		rankingItems.clear();
		rankingItems.addAll(rankingItem.list);
		rankAdapter.notifyDataSetChanged();
		emptyView.showContent();
	}
	
	EmptyView emptyView;
	/**
	 * Returns without touching the list when Gson yields null; otherwise every week-star entry
	 * replaces the previous ones and the content state is shown.
	 */
	final void parseWeekStarJson(String json) {

		WeekStarRankingItem item = new Gson().fromJson(json, WeekStarRankingItem.class);
		
		if(item == null){
			return;
		}
		weekStarItems.clear();
		weekStarItems.addAll(item.list);
		weekAdapter.notifyDataSetChanged();
		emptyView.showContent();
	}
	
	@Override
	public void onBackPressed() {
		
		// The exit animation is set before super.onBackPressed finishes the activity.
		ActivityLauncher.finish(this, true);
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Day, week, month and all become the datetype field for the four-segment group, and this
		// week and last week load weekstar with date diff "0" and "-1". Other ids do nothing.
		switch(checkedId) {
		case R.id.ranking_list_day_rb:
			loadRankingByType(rankType, "day", isArtist);
			break;
		case R.id.ranking_list_week_rb:
			loadRankingByType(rankType, "week", isArtist);
			break;
		case R.id.ranking_list_month_rb:
			loadRankingByType(rankType, "month", isArtist);
			break;
		case R.id.ranking_list_all_rb:
			loadRankingByType(rankType, "all", isArtist);
			break;
		case R.id.ranking_list_thisweek_rb:
			loadWeekStarRanking("weekstar", "day", "0");
			break;
		case R.id.ranking_list_lastweek_rb:
			loadWeekStarRanking("weekstar", "day", "-1");
			break;
		}
	}
}
