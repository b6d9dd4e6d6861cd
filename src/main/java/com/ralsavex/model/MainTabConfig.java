/*
 * Supplies the main screen's five tabs as parallel arrays matched by index: name, normal icon,
 * selected icon and fragment class. Each getter returns a new array, so changes a caller makes
 * stay local.
 */
package com.ralsavex.model;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.FindFragment;
import com.dratatia.ralsavex.ui.fragment.LiveFragment;
import com.dratatia.ralsavex.ui.fragment.LivePushListFragment;
import com.dratatia.ralsavex.ui.fragment.OwnerFragment;

public class MainTabConfig {

    public static String[] getTabNames(){
        // Index i in each of the four arrays describes the same tab, so all four must keep the
        // same order.
        String[] mTabNames = {
                "live","quick","rank","find","my",
        };
        return mTabNames;
    }


    public static int[] getTabIcons(){
        int[] mTabIcons = {
                R.drawable.live_none, R.drawable.live_mobile_none, R.drawable.ranking_no,
                R.drawable.found_none, R.drawable.my_none};
        return mTabIcons;
    }

    public static int[] getTabSelectedIcons(){
        int[] mTabSelectedIcons = {
                R.drawable.live_zi, R.drawable.live_mobile_zi, R.drawable.ranking_select,
                R.drawable.found_zi, R.drawable.my_zi};
        return mTabSelectedIcons;
    }


    public static Class[] getTabFragments(){
        // Index 2, the "rank" tab, has no fragment class, so callers get null there.
        Class[] mTabFragments = {LiveFragment.class, LivePushListFragment.class,
                null, FindFragment.class,
                OwnerFragment.class};
        return mTabFragments;
    }

}
