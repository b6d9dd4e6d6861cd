/*
 * Shows a paged list of consumption log rows from getConsumeLogList. setContentLayout loads page 1
 * into logs and replaces the list. When the user stops scrolling at the last row, the scroll
 * listener requests the next page, appends it and hands the same list to the adapter again. page,
 * totalPages, loading and lastVisibleItem are shared by the scroll listener and the request
 * callbacks. Paging depends on setContentLayout having already set api and totalPages.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.ConsumerLogAdapter;
import com.ralsavex.entity.ConsumerLogEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConsumerCenterActivity extends BaseActivity  {
    private ListView listView;
    ConsumerLogAdapter adapter;

    /**
     * Stays 0 until a response gives a non-empty totalPages, which blocks paging until then.
     */
    int totalPages;

    CggApi api;

    /**
     * Keeps a second load-more request from starting while one is pending.
     */
    boolean loading = false;

    /**
     * The first visible index plus the visible count. It equals the adapter count when the last
     * row is showing.
     */
    int lastVisibleItem = -1;

    List<ConsumerLogEntity.RowsEntity> logs;

    /**
     * The page most recently requested, starting at 1. A failed load-more steps it back.
     */
    int page = 1;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_consumer_center);
    }

    @Override
    protected void initializeListener() {
        listView = (ListView) findViewById(R.id.consumer_center_data_lv);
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
                    // Example: with page 1 and totalPages 2, page 2 is requested, and after that
                    // the check fails.
                    if (page < totalPages) {
                        loading = true;
                        page++;
                        Map<String, String> params = ApiHelper.getBaseParams(context);
                        params.put("page", page + "");
                        api.getConsumeLogList(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ConsumerLogEntity>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        loading = false;
                                        // Going back one page means the next idle scroll at the
                                        // end retries the same page.
                                        page--;
                                        ToastUtils.showText("网络不给力");
                                    }

                                    @Override
                                    public void onNext(ConsumerLogEntity consumerLogEntity) {
                                        // Cleared here on success, and in onError on failure.
                                        loading = false;

                                        // Appends to the shared list instead of replacing it, so
                                        // earlier pages stay in the list.
                                        logs.addAll(consumerLogEntity.rowsData);
                                        adapter.setData(logs);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first index 5 with 10 visible rows gives 15, which matches a 15-row
                // adapter when the end is reached.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void setContentLayout() {
        // A new list on each run, so a reload starts without earlier rows.
        logs = new ArrayList<>();
        if (adapter == null) {
            adapter = new ConsumerLogAdapter(this);
            listView.setAdapter(adapter);
        }

        // api is created here and reused by the scroll listener for later pages.
        api = ApiHelper.createApi(CggApi.class, this);
        Map<String, String> params = ApiHelper.getBaseParams(context);
        params.put("page", page + "");
        //查询不为空的话 刷新数据
        api.getConsumeLogList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ConsumerLogEntity, Boolean>() {
                    @Override
                    public Boolean call(ConsumerLogEntity consumerLogEntity) {
                        // A null or empty first page shows a toast and is filtered out, so onNext
                        // never receives an empty page.
                        if (consumerLogEntity == null || consumerLogEntity.rowsData.size() == 0) {
                            ToastUtils.showText("还没有消费记录哦");
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<ConsumerLogEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.showText("网络不给力");
            }

            @Override
            public void onNext(ConsumerLogEntity consumerLogEntity) {
                // Only a non-empty totalPages replaces the stored count.
                if (!TextUtils.isEmpty(consumerLogEntity.totalPages)) {
                    totalPages = Integer.parseInt(consumerLogEntity.totalPages);
                }

                // Clear and then add, so page 1 replaces what the list held before.
                logs.clear();
                logs.addAll(consumerLogEntity.rowsData);
                adapter.setData(logs);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls ActivityLauncher.finish on this activity before the default back handling runs.
        ActivityLauncher.finish(this,true);
        super.onBackPressed();
    }
}
