/*
 * Shows the user's pay log in a paged ListView: setContentLayout loads page 1 and records the
 * total page count. The scroll listener appends the next page when the list comes to rest with its
 * last row visible. Requests run on the io scheduler and results arrive on the main thread, where
 * rows go into rowsList and are pushed to the adapter.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.PaylogAdapter;
import com.ralsavex.entity.PaylogEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaylogActivity extends BaseActivity{

	private ListView listView;
	PaylogAdapter adapter;
	List<PaylogEntity.RowsEntity> rowsList;

	CggApi api;

	/**
	 * 1-based number of the last page loaded. pageCount stays 0 until the first response arrives,
	 * so no further page is requested before then.
	 */
	int currentPage = 1;
	int pageCount = 0;

	/**
	 * Only one page request runs at a time; the flag is cleared on success or failure.
	 */
	boolean loading = false;
	/**
	 * One past the last visible row, set by onScroll; it equals adapter.getCount() when the end of
	 * the list is on screen. Example: first visible 15 with 5 visible gives 20, matching a 20-row
	 * adapter.
	 */
	int lastVisibleItem = -1;

	@Override
	protected void initializeView() {
		this.setContentView(R.layout.activity_paylog);
	}

	@Override
	protected void initializeListener() {
		listView = (ListView)findViewById(R.id.paylog_data_lv);
	}

	@Override
	protected void initializeData() {
		findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// All four conditions must hold: no load running, end reached, scrolling stopped
				// and pages left. Example: on page 2 of 3 it loads page 3; on page 3 of 3 it does
				// not.
				if (!loading && lastVisibleItem == adapter.getCount()
						&& scrollState == SCROLL_STATE_IDLE && currentPage < pageCount) {
					loading = true;
					// The page number is advanced before the request; if it fails the page number
					// is restored and loading is cleared so the page can be requested again.
					currentPage++;
					Map<String,String> params = ApiHelper.getBaseParams(context);
					params.put("page", "" + currentPage);
					api.getPayLogList(params)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {
									e.printStackTrace();
									currentPage--;
									loading = false;
									ToastUtils.showText("网络不给力");
								}

								@Override
								public void onNext(Object o) {
									showPage((PaylogEntity) o);
								}

								public void showPage(PaylogEntity entity) {
									loading = false;
									// Rows are appended rather than replaced, so the list grows
									// page by page.
									rowsList.addAll(entity.rowsData);
									adapter.setData(rowsList);
								}
							});
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	@Override
	protected void setContentLayout() {
		rowsList = new ArrayList<>();
		// rowsList is recreated on every call, but the adapter is created and attached only once.
		if(null == adapter){
			adapter = new PaylogAdapter(this);
			listView.setAdapter(adapter);
		}

		api = ApiHelper.createApi(CggApi.class, PaylogActivity.this);
		currentPage = 1;
		Map<String, String> params = ApiHelper.getBaseParams(context);
		params.put("page", "" + currentPage);
		api.getPayLogList(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						ToastUtils.showText("网络不给力");
						LogUtils.debug("PaylogActivity", "onError() called with: e = [" + e.getMessage() + "]");
					}

					@Override
					public void onNext(Object o) {
						applyFirstPage((PaylogEntity) o);
					}

					public void applyFirstPage(PaylogEntity entity) {
						// An empty totalPages leaves pageCount unchanged; with its initial 0, no
						// further pages load.
						if (!TextUtils.isEmpty(entity.totalPages))
							pageCount = Integer.parseInt(entity.totalPages);
						// Clearing first makes a reload replace the rows instead of appending to
						// them.
						rowsList.clear();
						rowsList.addAll(entity.rowsData);
						adapter.setData(rowsList);
					}
				});
	}

	@Override
	public void onBackPressed() {
		ActivityLauncher.finish(this, true);
		super.onBackPressed();
	}
}
