/*
 * Shows one page of the guide pager as a full-screen image and, on the last page only, adds an
 * animated button that leaves the guide for HomeActivity. newInstance packs the image id, page
 * index and page count into the arguments, onCreate unpacks them into fields, and onViewCreated
 * uses them once the layout is inflated. onResume and onPause pass the fragment's toString to
 * DeviceInfoUtils.
 */
package com.dratatia.ralsavex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.ActivityUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.utils.DeviceInfoUtils;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;

/**
 * 
 * <pre>
 *     desc   : 指导页里面的fragment 
 * </pre>
 */
public class IndicatorFragment extends Fragment {

    /**
     * These argument keys are shared by newInstance and onCreate, so values are read back under
     * the same strings they were stored with.
     */
    private static final String IMAGE_ID = "imageId";
    private static final String CUCRNT = "curcent";
    private static final String TOTAL = "total";
    private int mImageId;
    private int mCurcent;
    private int mTotal;

    public IndicatorFragment() {
        // Required empty public constructor
    }

    public static IndicatorFragment newInstance(int imageId,int curcent,int total) {
        IndicatorFragment fragment = new IndicatorFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_ID, imageId);
        args.putInt(CUCRNT, curcent);
        args.putInt(TOTAL, total);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay 0, so the page shows resource 0, and since 0 !=
        // 0 - 1, it gets no button.
        if (getArguments() != null) {
            mImageId = getArguments().getInt(IMAGE_ID);
            mCurcent = getArguments().getInt(CUCRNT);
            mTotal = getArguments().getInt(TOTAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceInfoUtils.onPauseFragment(IndicatorFragment.this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceInfoUtils.onResumeFragment(IndicatorFragment.this.toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        /**
         * 隐藏状态栏
         */
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.indicator_image);
        imageView.setImageResource(mImageId);
        // mCurcent is zero-based: with a total of 3, only the page with index 2 gets the button.
        if(mCurcent == mTotal-1){

            final RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
            // The button is built in code with the application context and added to the layout's
            // RelativeLayout, not declared in XML.
            ImageButton imageButton = new ImageButton(getActivity().getApplicationContext());
            imageButton.setBackgroundResource(R.drawable.last_button_selector);
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.indicatoralpha);
            imageButton.startAnimation(animation);

            //获取屏幕高度
            int screen_height = ScreenUtils.getScreenHeight();
            int screen_width = ScreenUtils.getScreenWidth();
            int des_width = ScreenUtils.dp2px(200.0F);
            int des_height = ScreenUtils.dp2px(40.0F);
            RelativeLayout.LayoutParams layoutParams ;
            // On screens of exactly 480x800 or 480x854 px, the button gets a fixed size of 200x40
            // dp; on every other screen it wraps its background.
            if (screen_width == 480 && screen_height == 800) {
                //屏幕宽度为480*800px 的屏幕
               layoutParams = new RelativeLayout.LayoutParams(des_width,des_height);

            } else if (screen_width == 480 && screen_height == 854) {
                //屏幕宽度为480*854px 的屏幕
                layoutParams = new RelativeLayout.LayoutParams(des_width,des_height);

            }else{
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            // The button sits at the bottom center, raised 80 dp above the parent's bottom edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = ScreenUtils.dp2px(80.0F);
            rLayout.addView(imageButton,layoutParams);

            /*
            直接跳转到HomeActivity里面
             */
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores true in preferences under the status bar height as the key (a 63 px
                    // bar gives the key "63") and resets the shared guide position to 0. It then
                    // opens HomeActivity and finishes the guide activity, so pressing back does
                    // not return to it.
                    int height = ActivityUtils.getStatusBarHeight(getActivity());
                    PrefsUtils.put(MyApplication.getAppContext(),String.valueOf(height),Boolean.valueOf(true));
                    MyApplication.indicatorPosition = 0;
                    Intent intent = new Intent(getActivity(),HomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

        }
    }
}
