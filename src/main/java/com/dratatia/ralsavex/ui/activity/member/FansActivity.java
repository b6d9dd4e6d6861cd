/*
 * Lists fans from getFansList one page at a time. setContentLayout fetches page 1, replaces the
 * fans list and reads totalPages. When the user stops scrolling at the last row, the scroll
 * listener asks for the next page and appends it to the same list. page, totalPages, loading and
 * lastVisibleItem are shared by the scroll listener and the request callbacks. setContentLayout
 * uses listView and creates api, so initializeListener must run before it, and paging needs it to
 * have run first.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.FansListAdapter;
import com.ralsavex.entity.FansEntity;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FansActivity extends BaseActivity {
    private ListView listView;
    FansListAdapter adapter;

    /**
     * Stays 0 until a response carries a non-empty totalPages, so paging is off until then.
     */
    int totalPages;

    CggApi api;

    /**
     * Blocks a second load-more while one is in flight.
     */
    boolean loading = false;

    /**
     * The first visible index plus the visible count. It reaches the adapter count once the last
     * row is on screen.
     */
    int lastVisibleItem = -1;

    /**
     * The page last requested, starting at 1. It is raised before a load-more and lowered again on
     * failure.
     */
    int page = 1;

    /**
     * The single list shared with the adapter, replaced by page 1 and extended by later pages.
     */
    List<UserEntity> fans;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_fans);
    }

    @Override
    protected void initializeListener() {
        listView = (ListView) findViewById(R.id.fans_data_lv);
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
                //loading 代表当滑动到最后一行的时候 是否已经在刷新中，如果是不必要再刷新一次了
                if (!loading && lastVisibleItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: page 3 with totalPages 3 sends no request, because no later page
                    // exists.
                    if (page < totalPages) {
                        loading = true;
                        page++;
                        Map<String, String> params = ApiHelper.getBaseParams(context);
                        params.put("page", page + "");
                        api.getFansList(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<FansEntity>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        ToastUtils.showText("网络不给力");
                                        loading = false;
                                        // Stepping back lets the next idle scroll at the end ask
                                        // for the same page again.
                                        page--;
                                    }

                                    @Override
                                    public void onNext(FansEntity fansEntity) {
                                        // Reset here on success; onError resets it and steps the
                                        // page back so the same page is requested again.
                                        loading = false;

                                        // Appended to the existing rows, and the same list object
                                        // is passed to the adapter again.
                                        fans.addAll(fansEntity.rowsData);
                                        adapter.setData(fans);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: rows 0 to 7 visible gives 0 + 8 = 8, which matches an adapter holding 8
                // rows.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void setContentLayout() {
        // A fresh list each time this runs, so old rows do not carry over into the first page.
        fans = new ArrayList<>();
        if (adapter == null) {
            adapter = new FansListAdapter(this);
            listView.setAdapter(adapter);
        }
        
        // Created here and reused by the scroll listener for every later page.
        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> params = ApiHelper.getBaseParams(context);
        params.put("page", page + "");
        //查询不为空的话 刷新数据
        api.getFansList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<FansEntity, Boolean>() {
                    @Override
                    public Boolean call(FansEntity filters) {
                        // Null or empty results show a toast and are dropped, so get(0) in onNext
                        // always has a row.
                        if (filters == null || filters.rowsData.size() == 0) {
                            ToastUtils.showText("还没有粉丝哦");
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<FansEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showText("网络不给力");
            }

            @Override
            public void onNext(FansEntity fansEntity) {
                LogUtils.debug("FansActivity", "onNext() called with: " + "fansEntity = [" + fansEntity.rowsData.get(0).nickName + "]");
                // An empty totalPages leaves the stored count unchanged.
                if (!TextUtils.isEmpty(fansEntity.totalPages)) {
                    totalPages = Integer.parseInt(fansEntity.totalPages);
                }

                // Clear before adding, so page 1 replaces the list instead of appending to it.
                fans.clear();
                fans.addAll(fansEntity.rowsData);
                adapter.setData(fans);
            }
        });

    }
}
