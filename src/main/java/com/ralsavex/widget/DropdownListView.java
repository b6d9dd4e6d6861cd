package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The chat message list of a room. The room only sets its adapter and scrolls it to the newest
 * message, so it is a plain ListView.
 */
public class DropdownListView extends ListView {

    /**
     * Only the XML constructor exists, so the list can only be inflated.
     */
    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
