/*
 * Adapter for an email autocomplete dropdown that builds each row from the owning
 * EmailAutoCompleteTextView's current text. Each row shows the part typed before the first '@',
 * followed directly by the item string at that position. Rows are recomputed on every getView
 * call, so they follow the live input.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

import base.fragment.base.fragment.util.LogUtils;

// 自定义adapter
class EmailSuggestAdapter extends ArrayAdapter<String> {

    /**
     * The text field whose current text is read each time a row is bound.
     */
    final EmailAutoCompleteTextView textView;

    public EmailSuggestAdapter(EmailAutoCompleteTextView textView, Context context, int textViewResourceId,
            String[] objects) {
        super(context, textViewResourceId, objects);
        this.textView = textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.info("EmailAutoCompleteTextView", "in GetView");
        // 如果没有可复用的convertView,则重新生成一个view
        if (convertView == null) {
            // With no recycled row, the item layout is inflated without a parent.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_complete_item, null);
        }
        // 获取view对应的textview控件
        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        String txt = textView.getText().toString();// 获取输入文本框中的字串
        // For example, typed text "tom@q" gives the prefix "tom", and text with no '@' is used
        // whole. The item string is then appended unchanged.
        int position2 = txt.indexOf("@");// 判断其中是否已经包含@符号
        String uName = null;
        if (position2 != -1) {// 为-1则为不包含@
            uName = txt.substring(0, position2);// 获取@之前的用户名
        } else {// 为-1时
            uName = txt;
        }
        String content = uName + getItem(position);
        tv.setText(content);// 设置文本
        LogUtils.info("EmailAutoCompleteTextView", tv.getText().toString());
        return convertView;
    }
}
