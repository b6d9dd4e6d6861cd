package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import base.fragment.base.fragment.util.ScreenUtils;

/**
 * A row of the "my" and "find" pages: the menu row of CustomComonItem with a value (e.g. the
 * coin balance) shown right before the arrow.
 */
public class CustomLoginItem extends CustomComonItem {

    private TextView titleValueText;

    public CustomLoginItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after super has built the icon, title and arrow, so getChildCount() - 1 is the
        // arrow's index.
        titleValueText = new TextView(context);
        titleValueText.setTextSize(13);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = ScreenUtils.dip2px(context, 8);
        // The arrow is the last child; the value goes just before it.
        addView(titleValueText, getChildCount() - 1, params);
    }

    /**
     * Sets the right-hand value, e.g. "123果币".
     */
    public void setLogin_custom_title_tv(String value) {
        // Null shows an empty value.
        titleValueText.setText(value);
    }
}
