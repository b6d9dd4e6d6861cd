package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Title bar declared in XML. Its children (title_left_button, title_text, ...) come from the
 * layout, so the bar itself only lays them out and finds them.
 */
public class ActionBarLeftRightButton extends RelativeLayout {

    /**
     * Only the XML constructor exists, so the bar can be inflated from a layout but not built in
     * code.
     */
    public ActionBarLeftRightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the id up among the bar's own children, e.g. R.id.title_text.
     */
    public View findView(int id) {
        return findViewById(id);
    }
}
