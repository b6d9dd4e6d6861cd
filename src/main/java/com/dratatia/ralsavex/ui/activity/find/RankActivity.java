/*
 * Fills a screen of ranking cards, each showing the top three names and levels of one ranking, and
 * opens the detail list when a card is tapped. initializeData loads four rankings through
 * getRankDataByType and the week-star ranking through getWeekStarData. Each loader first reads the
 * local cache under a key built from the lowercased entity class name, the rank type, DATETYPE and
 * "0", and POSTs a form to the rank list URL only when the cache is empty; a non-empty reply is
 * saved under that key and then parsed into the card. The views found in initializeView are needed
 * by initializeListener, and dbController must be set before either loader runs.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.util.LogUtils;

import com.base.http.Request;
import com.base.http.Request.RequestMethod;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**<pre>
 * Title:  排行榜页面
 * </pre>
 */
public class RankActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Used only as the log tag for the request URL and body written before each network load.
	 */
	private static final String TAG = "RankActivity";

	// 魅力排行榜
	private CustomRankingItem ranking_charm_item;
	// 财富排行榜
	private CustomRankingItem ranking_rich_item;
	// 人气排行榜
	private CustomRankingItem ranking_popularity_item;
	// 点歌排行榜
	private CustomRankingItem ranking_demand_item;
	/**
	 * Clicking these opens the charm and rich detail lists, with the same titles and artist flags
	 * as the charm and rich cards.
	 */
	private CustomRankingItem ranking_charm_gvg;
	private CustomRankingItem ranking_rich_gvg;
	// 周星排行榜
	private CustomRankingItem ranking_week_artist_item;
	// 周星排行榜
	private CustomRankingItem ranking_week_rich_item;
	
	/**
	 * Sent as the datetype form field in every request here and used in every cache key, together
	 * with the date diff "0"; for the charm card the key parts are "rankingitem", "recvgift",
	 * "all" and "0".
	 */
	private String DATETYPE = "all";
	
	DbController dbController;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_rank);
	}

	@Override
	protected void initializeView() {
		ranking_charm_item = (CustomRankingItem) findViewById(R.id.ranking_charm_item);
		ranking_rich_item = (CustomRankingItem) findViewById(R.id.ranking_rich_item);
		ranking_popularity_item  = (CustomRankingItem) findViewById(R.id.ranking_popularity_item);
		ranking_demand_item  = (CustomRankingItem) findViewById(R.id.ranking_demand_item);
		ranking_charm_gvg = (CustomRankingItem) findViewById(R.id.ranking_charm_gvg);
		ranking_rich_gvg   = (CustomRankingItem) findViewById(R.id.ranking_rich_gvg);
		ranking_week_artist_item = (CustomRankingItem) findViewById(R.id.ranking_week_artist_item);
		ranking_week_rich_item = (CustomRankingItem) findViewById(R.id.ranking_week_rich_item);
	}

	@Override
	protected void initializeListener() {
		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
			
		});
		
		ranking_charm_item.setOnClickListener(this);
		ranking_rich_item.setOnClickListener(this);
		ranking_popularity_item.setOnClickListener(this);
		ranking_demand_item.setOnClickListener(this);
		ranking_charm_gvg.setOnClickListener(this);
		ranking_rich_gvg.setOnClickListener(this);
		ranking_week_artist_item.setOnClickListener(this);
		ranking_week_rich_item.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		// Must be assigned before the loads below, which all use it to build cache keys and read
		// the cache.
		dbController = DbController.getInstance(mContext);
		// The third argument picks which level a card shows: true takes singerlevel and false
		// takes richlevel; of these four, only the sendgift card shows rich levels.
		getRankDataByType("recvgift", ranking_charm_item, true);
		getRankDataByType("sendgift", ranking_rich_item, false);
		getRankDataByType("recvflower", ranking_popularity_item, true);
		getRankDataByType("recvsong", ranking_demand_item, true);
		getWeekStarData("weekstar");
	}
	
	@Override
	public void onClick(View v) {
		// The title string resource id is also the ranking identifier for the detail screen, which
		// maps it back to a rank type such as recvgift.
		int rankTitleResId = 0;
		boolean isArtist = false;
		Bundle bundle = new Bundle();
		switch(v.getId()){
			case R.id.ranking_charm_item:
				rankTitleResId = R.string.s_ranking_charm;
				isArtist = true;
				break;
			case R.id.ranking_rich_item:
				rankTitleResId = R.string.s_ranking_rich;
				isArtist = false;
				break;
			case R.id.ranking_popularity_item:
				rankTitleResId = R.string.s_ranking_popularity;
				isArtist = true;
				break;
			case R.id.ranking_demand_item:
				rankTitleResId = R.string.s_ranking_demand;
				isArtist = true;
				break;
			case R.id.ranking_charm_gvg:
				rankTitleResId = R.string.s_ranking_charm;
				isArtist = true;
				break;
			case R.id.ranking_rich_gvg:
				rankTitleResId = R.string.s_ranking_rich;
				isArtist = false;
				break;
			case R.id.ranking_week_artist_item:
				rankTitleResId = R.string.s_ranking_week_artist;
				isArtist = true;
				break;
			case R.id.ranking_week_rich_item:
				rankTitleResId = R.string.s_ranking_week_rich;
				isArtist = false;
				break;
			default:
				return;
		}
		bundle.clear();
		bundle.putInt("rankType", rankTitleResId);
		bundle.putBoolean("rank_is_artist", isArtist);
		// The keys "rankType" and "rank_is_artist" must match the ones RankingListActivity reads
		// from its intent extras.
		ActivityLauncher.start(mContext, RankingListActivity.class, bundle, false);
	}
	
	/**
	 * 获取周星排行的详细信息
	 * @param ranktype
	 */
	private void getWeekStarData(final String ranktype) {
		
		// For this class the first key part is "weekstarrankingitem", so week-star entries in the
		// cache are kept apart from the "rankingitem" entries of the other cards.
		final String cachekey = dbController.buildCacheKey(WeekStarRankingItem.class.getSimpleName().toLowerCase(), ranktype, DATETYPE, "0");
		String cacheContent = dbController.loadCache(cachekey);
		
		// When the cache holds content for this key, it is parsed at once and no request is sent.
		if(!TextUtils.isEmpty(cacheContent)) {
			
			parseWeekDataJson(cacheContent);
			
		} else {
			
			String url = UrlConstants.rankListUrl; 
			
			Request request = new Request(url, RequestMethod.POST);
			
			Map<String, String> entityMap = new HashMap<String, String>();
			entityMap.put("ranktype", ranktype);
			entityMap.put("datetype", DATETYPE);
			entityMap.put("datediff", "0");
			request.body = FormEncoder.encode(entityMap, "UTF-8");
			LogUtils.debug(TAG, "url: " + url);
			LogUtils.debug(TAG, "content: " + request.body);
			
			request.setCallback(new RawStringParser() {
				
				@Override
				public void onSuccess(String raw) {
					
					// An empty reply is neither cached nor parsed, and onError below is empty, so
					// either case leaves the card's current names and levels as they were.
					if(!TextUtils.isEmpty(raw)){
						dbController.saveCache(raw, cachekey);
						parseWeekDataJson(raw);
					}
				}
				
				@Override
				public void onError(AppException error) {
				}
			});
			
			RequestManager.getInstance().enqueue(request);
		}
	}
	
	/**
	 * Only the first list entry is read: its recv users fill the artist card with singer levels,
	 * and its send users fill the rich card with rich levels. A null or empty list leaves both
	 * cards unchanged.
	 */
	final void parseWeekDataJson(String json) {
		
		WeekStarRankingItem item = new Gson().fromJson(json, WeekStarRankingItem.class);
		
		if(item.list != null && item.list.size() > 0) {
			setWeekStarData(item.list.get(0).recv, ranking_week_artist_item, true);
			setWeekStarData(item.list.get(0).send, ranking_week_rich_item, false);
		}
		
	}

	private void setWeekStarData(List<UserEntity> list, CustomRankingItem itemView, boolean isArtist) {
		// Fills at most three rows and stops early at the list end; a null list fills none. With
		// two users, the first and second rows are set and the third row keeps whatever it showed
		// before.
		for(int i=0; list != null && i<list.size() && i<3; i++) {
			
			UserEntity item = list.get(i);
			
			String level = "0";
			if(isArtist) {
				level = item.singerlevel;
			} else {
				level = item.richlevel;
			}
			
			int levelint = 0;
			
			// An empty or null level string leaves the level at 0; otherwise a string such as "12"
			// becomes 12.
			if(!TextUtils.isEmpty(level)) {
				levelint = Integer.parseInt(level);
			}

			switch(i) {
			case 0:
				itemView.setRanking_first_tv(item.nickname);
				itemView.setFirstLevel(levelint, isArtist);
				
				break;
			case 1:
				itemView.setRanking_second_tv(item.nickname);
				itemView.setSecondLevel(levelint, isArtist);
				
				break;
			case 2:
				itemView.setRanking_third_tv(item.nickname);
				itemView.setThirdLevel(levelint, isArtist);
				
				break;
			}
		}
	}

	private void getRankDataByType(final String rankType, final CustomRankingItem rankItem,
			final boolean isArtist) {
		
		// For the sendgift card the key parts are "rankingitem", "sendgift", "all" and "0", so
		// each rank type has its own cache entry.
		final String cachekey = dbController.buildCacheKey(RankingItem.class.getSimpleName().toLowerCase(), rankType, DATETYPE, "0");
		String cacheContent = dbController.loadCache(cachekey);
		
		if(!TextUtils.isEmpty(cacheContent)) {
			
			parseRankDataJson(cacheContent, isArtist, rankItem);
			
		} else {
			
			String url = UrlConstants.rankListUrl; 
			
			Request request = new Request(url, RequestMethod.POST);
			
			Map<String, String> entityMap = new HashMap<String, String>();
			entityMap.put("ranktype", rankType);
			entityMap.put("datetype", DATETYPE);
			entityMap.put("datediff", "0");
			
			request.body = FormEncoder.encode(entityMap, "UTF-8");
			LogUtils.debug(TAG, "url: " + url);
			LogUtils.debug(TAG, "content: " + request.body);
			
			request.setCallback(new RawStringParser() {
				
				@Override
				public void onSuccess(String raw) {
					if(!TextUtils.isEmpty(raw)){
						dbController.saveCache(raw, cachekey);
						parseRankDataJson(raw, isArtist, rankItem);
					}
				}
				
				@Override
				public void onError(AppException error) {
					
				}
			});
			
			RequestManager.getInstance().enqueue(request);
		}

	}

	/**
	 * Row index 0, 1 or 2 picks the first, second or third slot of the card; users past the third
	 * are not shown.
	 */
	final void parseRankDataJson(String json, boolean isArtist, CustomRankingItem itemView) {
		
		RankingItem item = new Gson().fromJson(json, RankingItem.class);
		List<UserEntity> order = item.list;
		
		for(int i=0; order != null && i<order.size() && i<3; i++) {
			
			UserEntity entity = order.get(i);
			String richOrSingerLevel = "0";
			
			if(isArtist) {
				richOrSingerLevel = entity.singerlevel;
			} else {
				richOrSingerLevel = entity.richlevel;
			}
			
			int level = 0;
			
			if(!TextUtils.isEmpty(richOrSingerLevel)) {
				level = Integer.parseInt(richOrSingerLevel);
			}
			
			switch(i) {
			case 0:
				itemView.setRanking_first_tv(entity.nickname);
				itemView.setFirstLevel(level, isArtist);
				
				break;
				
			case 1:
				itemView.setRanking_second_tv(entity.nickname);
				itemView.setSecondLevel(level, isArtist);
				
				break;
			case 2:
				itemView.setRanking_third_tv(entity.nickname);
				itemView.setThirdLevel(level, isArtist);
				
				break;
			}
			
		}
		
	}
}
