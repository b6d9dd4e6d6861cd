package com.dratatia.ralsavex.ui.activity.livepush;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the guide's pages, one per entry in LivePushGuideActivity.tipTexts. Each page is
 * inflated once and kept in mViewList for reuse whenever the pager asks for it again. Every page's
 * button sends its clicks to the guide activity.
 */
class MyViewpagerAdapter extends PagerAdapter{

    /**
     * Index i holds the view for page i, which holds true only when pages are first built in
     * position order.
     */
    private List<View> mViewList = new ArrayList<View>();

    final LivePushGuideActivity guideActivity;

    public MyViewpagerAdapter(LivePushGuideActivity activity) {
        guideActivity = activity;
    }

    @Override
    public int getCount() {
        return LivePushGuideActivity.tipTexts.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so identity matches a view to
        // its page.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the pager but stays cached for the next instantiateItem.
        container.removeView(mViewList.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view is built only when position lies past the cached views; for example, with one
        // view cached, position 1 creates and appends the second.
        if(mViewList.size() - 1 < position){
            // The pager is passed as parent for layout params, but the view is not attached; the
            // container adds it below.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_live_mobile_tip,guideActivity.viewPager,false);
            TextView tv = (TextView)view.findViewById(R.id.func_tip_tv);
            ImageView iv = (ImageView)view.findViewById(R.id.func_tip_iv);
            TextView btn = (TextView)view.findViewById(R.id.func_known_tv);
            tv.setText(LivePushGuideActivity.tipTexts[position]);
            iv.setImageResource(LivePushGuideActivity.tipImages[position]);
            btn.setOnClickListener(guideActivity);
            mViewList.add(view);
        }
        // Adds the cached view at child index 0 of the container.
        container.addView(mViewList.get(position), 0);
        return mViewList.get(position);
    }
}
