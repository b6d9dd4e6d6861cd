/*
 * Inflates its layout only once and caches the view, then defers setup until the fragment is both
 * prepared and visible. onCreateView marks the fragment prepared and triggers lazyLoad, which runs
 * loadData, initView, initData and initListener in that order.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;

import com.dratatia.ralsavex.R;

public class DemoFragment extends LazyFragment {

	private  Context mContext = null;
	private  Activity mActivity = null;
	private boolean isPrepared;
	/**
	 * Cached root view; once set, later onCreateView calls return it instead of inflating again.
	 */
	private View view=null;
	public static DemoFragment newInstance() {
        DemoFragment fragment = new DemoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public DemoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = MyApplication.getAppContext();
        }
        mActivity = getActivity();
        isPrepared = true;
        // Inflation and the first lazyLoad happen only on the first call; later calls skip setup
        // here.
        if (view==null) {
            view=inflater.inflate(R.layout.fragment_live, container, false);
            lazyLoad();
        }

        return view;
    }


    @Override
    protected void lazyLoad() {
        // isVisible comes from LazyFragment; the call returns early unless onCreateView has
        // already set isPrepared and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        loadData();
        initView(view);
        initData();
        initListener();
    }


    private void loadData() {

    }

    private void initView(View view) {

    }

    private void initData() {

    }

    private void initListener() {

    }


}
