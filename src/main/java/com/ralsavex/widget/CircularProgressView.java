package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round, endlessly turning spinner shown while a list is being requested. Callers only show
 * and hide it.
 */
public class CircularProgressView extends ProgressBar {

    /**
     * Only the XML constructor exists, so the spinner can't be created in code.
     */
    public CircularProgressView(Context context, AttributeSet attrs) {
        // The platform's default progress bar style is the indeterminate circle.
        super(context, attrs);
    }
}
