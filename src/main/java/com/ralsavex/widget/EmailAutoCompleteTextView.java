package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.dratatia.ralsavex.R;

/**
 * An e-mail field. Once "@" is typed it offers the name before "@" followed by the common mail
 * domains that start with what follows "@"; picking one fills in the whole address.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] EMAIL_SUFFIXES = new String[] {"@qq.com", "@163.com", "@126.com",
            "@sina.com", "@sohu.com", "@139.com", "@foxmail.com", "@gmail.com", "@hotmail.com",
            "@yahoo.com"};

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new EmailSuggestAdapter(this, context, R.layout.layout_auto_complete_item, EMAIL_SUFFIXES));
        // Filtering starts from the first character typed; performFiltering keeps the dropdown
        // closed until an "@" appears.
        setThreshold(1);
    }

    /**
     * Filters the suffixes by the part from "@" on, e.g. "tom@1" offers @163.com and @126.com.
     * Without "@" nothing is offered.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String typed = text.toString();
        int at = typed.indexOf('@');
        if (at == -1) {
            dismissDropDown();
        } else {
            // The first "@" counts; anything after it, a second "@" included, is part of the
            // filter text.
            super.performFiltering(typed.substring(at), keyCode);
        }
    }

    /**
     * text is the chosen suffix; it replaces everything from "@" on.
     */
    @Override
    protected void replaceText(CharSequence text) {
        String typed = getText().toString();
        int at = typed.indexOf('@');
        // Without an "@", the whole text is kept as the name and the suffix is appended to it.
        String name = at == -1 ? typed : typed.substring(0, at);
        super.replaceText(name + text);
    }
}
