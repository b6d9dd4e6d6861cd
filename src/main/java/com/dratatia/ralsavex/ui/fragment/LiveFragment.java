/*
 * Builds the live-channel screen: a strip of radio-button tabs in a horizontal scroller, kept in
 * step with a ViewPager that holds one child page per channel, plus a search box and a popup menu
 * for history and follows. Channels come from ChannelDataCache, and each tab's id is its channel
 * index, so a checked id and a page position mean the same thing. Checking a tab moves the pager,
 * and selecting a page checks its tab and scrolls the strip to centre it. onCreateView builds the
 * view hierarchy once and hands back the same view on later calls.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.livehome.FragmentLiveAdapter;
import com.ralsavex.cache.ChannelDataCache;
import com.ralsavex.entity.ChannelData;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontLoader;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.SearchResultActivity;
import com.dratatia.ralsavex.ui.activity.member.FollowActivity;
import com.dratatia.ralsavex.ui.activity.member.HistoryActivity;

import java.util.ArrayList;

/**
 * 页面  - 直播列表
 */
public class LiveFragment extends LazyFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The inflated root is kept for the fragment's lifetime, so widgets, tabs and child pages are
	 * built only on the first onCreateView.
	 */
	private View view = null;
	private EditText live_search_text;
	private ImageView live_search;
	private ImageView live_like;

	private RadioGroup rgChannel = null;
	ViewPager viewPager;
	private FragmentLiveAdapter adapter;
	private TextView fragment_live_more_tv;
	private HorizontalScrollView hvChannel = null;
	private Context context = null;
	/**
	 * One child page per channel, in the same order as the cache's channel list and the radio
	 * buttons.
	 */
	private ArrayList<Fragment> childChannelList = new ArrayList<Fragment>();
	private ChannelDataCache cache;
	private PopupWindow mMenu;

	/**
	 * Set in onCreateView; lazyLoad returns early unless this and the inherited isVisible are both
	 * true.
	 */
	private boolean isPrepared;
	
	public LiveFragment() {

	}
	
	public static LiveFragment newInstance() {
		LiveFragment fragment = new LiveFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is used rather than the host activity, and only when no context
		// is set yet.
		if (context == null) {
			context = MyApplication.getAppContext();
		}
		cache = ChannelDataCache.getInstance();
		isPrepared = true;
		// Only the first call builds the hierarchy; later calls skip straight to detaching and
		// returning the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_live, container, false);
			rgChannel = (RadioGroup) view.findViewById(R.id.fragment_live_channelName_rg);
			viewPager = (ViewPager) view.findViewById(R.id.fragment_live_viewpager);
			hvChannel = (HorizontalScrollView) view.findViewById(R.id.fragment_live_childChannel);
			fragment_live_more_tv = (TextView) view.findViewById(R.id.fragment_live_more_tv);

			Typeface fontFace = FontLoader.getTypeface(context);
			fragment_live_more_tv.setTypeface(fontFace);

			initTitle(view);
			// Tab ids are channel indices set in initTab, so the checked id is the page to show;
			// checking the third tab (id 2) shows page 2.
			rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					viewPager.setCurrentItem(i);
				}
			});

			initTab(inflater);
			initViewPager();
			initLeftMenu(inflater);
			lazyLoad();
		}
		// A reused view may still be attached to the container from an earlier call, and Android
		// lets a view have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Adds one radio button per cached channel and checks the first; the id of each button is its
	 * index, starting at 0.
	 */
	private void initTab(LayoutInflater inflater) {
		ArrayList<ChannelData> channelList = cache.getChannels();
		for (int i = 0; i < channelList.size(); i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.tab_rb, null);
			rb.setId(i);
			rb.setText(channelList.get(i).getChannelName());
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rgChannel.addView(rb, params);
		}
		rgChannel.check(0);
	}

	private void initTitle(View view) {
		live_search_text = (EditText) view.findViewById(R.id.live_search_text);
		live_search = (ImageView) view.findViewById(R.id.live_search);
		live_search.setOnClickListener(this);
		live_like = (ImageView) view.findViewById(R.id.live_like);
		live_like.setOnClickListener(this);
	}

	/**
	 * Creates one LiveChannelLazyFragment per channel, passing its index and label, in the same
	 * order as the tabs.
	 */
	private void initViewPager() {
		ArrayList<ChannelData> list = cache.getChannels();
		int leng = list.size();
		for (int i = 0; i < leng; i++) {
			LiveChannelLazyFragment fagTemp = LiveChannelLazyFragment.newInstance(i, list.get(i).getLabel());
			childChannelList.add(fagTemp);
		}

		// The adapter is built on this fragment's child manager, so the pages live and die with
		// this fragment.
		adapter = new FragmentLiveAdapter(getChildFragmentManager(), childChannelList);
		viewPager.setAdapter(adapter);
		// Keeps up to two pages on each side of the current one alive, so nearby channels are not
		// rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(2);
		// 设置当前显示标签页为第一页
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		setTab(position);
	}

	/**
	 * Checks the tab for the page and scrolls the strip so the tab's centre lands at the screen's
	 * centre. With left 900, width 120 and a 1080-pixel screen, the offset is 900 + 60 - 540 =
	 * 420.
	 */
	private void setTab(int position) {
		RadioButton rb = (RadioButton) rgChannel.getChildAt(position);
		// This fires the group's listener, which sets the pager to the same position it already
		// shows.
		rb.setChecked(true);
		int left = rb.getLeft();
		int width = rb.getMeasuredWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		super.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int len = left + width / 2 - screenWidth / 2;
		hvChannel.smoothScrollTo(len, 0);
	}

	@Override
	public void onClick(View view) {
		// Read once for every branch, but only the history and follow items check it; an empty
		// token means the user is not logged in.
		String token = (String) PrefsUtils.get(getContext(), "access_token", "");
		switch (view.getId()) {
			case R.id.live_search:
				String tag = live_search_text.getText().toString();
				if (TextUtils.isEmpty(tag)) {
					ToastUtils.showResId(R.string.not_empty_tip);
				} else {
					// The box is cleared before the search starts, so the keyword is not left
					// behind when the user returns.
					live_search_text.setText("");
					doSearch(tag);
				}
			break;
			case R.id.live_like:
				switchMenuState();
			break;
			case R.id.history_tv:
				if (TextUtils.isEmpty(token)) {
					ToastUtils.showResId(R.string.please_login);
				} else {
					ActivityLauncher.start(getContext(), HistoryActivity.class, null, true);
				}
				// The item was clicked inside the open popup, so toggling here closes it whether
				// or not the activity was started.
				switchMenuState();
			break;
			case R.id.follow_tv:
				if (TextUtils.isEmpty(token)) {
					ToastUtils.showResId(R.string.please_login);
				} else {
					ActivityLauncher.start(getContext(), FollowActivity.class, null, true);
				}
				switchMenuState();
			break;
		}
	}

	/**
	 * Builds the popup once; both of its items send their clicks back to onClick. A background
	 * drawable plus outside-touchable and focusable lets a tap outside or the back key dismiss it.
	 */
	private void initLeftMenu(LayoutInflater inflater) {
		View popup = LayoutInflater.from(getContext()).inflate(R.layout.layout_like_popup, null);
		mMenu = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		TextView history_tv = (TextView) popup.findViewById(R.id.history_tv);
		TextView follow_tv = (TextView) popup.findViewById(R.id.follow_tv);
		history_tv.setOnClickListener(this);
		follow_tv.setOnClickListener(this);
		mMenu.setBackgroundDrawable(new BitmapDrawable());
		mMenu.setOutsideTouchable(true);
		mMenu.setFocusable(true);
	}

	/**
	 * Toggles the popup, dropping it below the like icon when it is closed.
	 */
	private void switchMenuState() {
		if (mMenu.isShowing()) {
			mMenu.dismiss();
		} else {
			mMenu.showAsDropDown(live_like);
		}
	}

	/**
	 * Hides the keyboard, then opens the result screen with the text under the key "keyword".
	 */
	private void doSearch(String tag) {
		KeyboardUtils.hideSoftInput(getActivity());
		Bundle arg = new Bundle();
		arg.putString("keyword", tag);
		ActivityLauncher.start(getContext(), SearchResultActivity.class, arg, true);
	}
}
