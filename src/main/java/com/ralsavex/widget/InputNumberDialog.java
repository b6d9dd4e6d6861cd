/*
 * Bottom-styled dialog that collects a number from an on-screen keypad grid. It allows at most
 * four digits, caps the value at 9999, and blocks a leading zero. onCreate inflates the layout,
 * finds the views, builds the key list and adapter, and then binds click handlers. A key tap edits
 * a copy of the field's text and writes it back, dispatching on grid position: 0 to 8 are the
 * digits 1 to 9, 9 cancels, 10 is zero, and 11 deletes. Confirm passes any non-empty text to the
 * listener but does not close the dialog.
 */
package com.ralsavex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dratatia.ralsavex.R;

import base.fragment.base.fragment.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示输入键盘
 */
public class InputNumberDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Toast text shown when a digit is pressed while the field already reads maxValue.
     */
    private final String greedyMessage = "不要太贪心哦";
    /**
     * Length limit and ceiling work together: once four digits are present, further digit keys
     * force the text to maxValue.
     */
    private final int maxDigits = 4;
    private final String maxValue = "9999";
    
    private EditText inputField;
    private Button confirmButton;
    private GridView keypadGrid;
    private LinearLayout dismissArea; 
    /**
     * Parallel to values and read by index, so both arrays must keep the same length and order.
     * The grid positions in onItemClick depend on this order.
     */
    private final String[] labels = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "←" };
    /**
     * -1 and -2 mark the cancel and delete keys; onItemClick works from grid position and label
     * instead of these values.
     */
    private final int[] values = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, -1, 0, -2 };
    private List<NumberKeyItem> keys;
    private NumberKeyAdapter keyAdapter;
    private InputNumberListener listener;
    private Context context;
    
    public InputNumberDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    private void initViews() {
        inputField = (EditText) findViewById(R.id.dialog_input_number_et);
        confirmButton = (Button) findViewById(R.id.dialog_input_number_btn);
        keypadGrid = (GridView) findViewById(R.id.dialog_input_number_gv);
        dismissArea = (LinearLayout) findViewById(R.id.dialog_input_number_ll);
    }

    /**
     * Builds one item per label, pairing it with its value, then hands the list to the grid's
     * adapter.
     */
    private void initKeys() {
        keys = new ArrayList<NumberKeyItem>();
        for (int i = 0; i < labels.length; i++) {
            keys.add(new NumberKeyItem(this, labels[i], values[i]));
        }
        keyAdapter = new NumberKeyAdapter(this, context);
        keypadGrid.setAdapter(keyAdapter);
        keyAdapter.setData(keys);
    }

    private void bindListeners() {
        keypadGrid.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
        dismissArea.setOnClickListener(this);
    }

    public void setOnInputListener(InputNumberListener listener) {
        this.listener = listener;
    }

    /**
     * inputField is assigned in onCreate, so this must be called only after the dialog has been
     * created.
     */
    public void setInputText(String text) {
        inputField.setText(text);
    }

    @Override
    public void onClick(View view) {
        // A tap on the dismiss area closes the dialog. Confirm reports the text and leaves the
        // dialog open.
        switch (view.getId()) {
        case R.id.dialog_input_number_ll:
            dismiss();
            break;
        case R.id.dialog_input_number_btn:
            String value = inputField.getText().toString();// 返回的值
            // Empty text shows a toast and skips the listener; without a listener, confirm does
            // nothing.
            if (!TextUtils.isEmpty(value)) {
                if (listener != null) {
                    listener.onConfirm(value);
                }
            }
            else {
                ToastUtils.showText("输入数字不能为空");
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_number);
        initViews();
        initKeys();
        bindListeners();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Edits work on this copy; the single setText at the end applies the result for every key.
        String newText = inputField.getText().toString();
        List<NumberKeyItem> keyItems = keyAdapter.getData();
        switch (position) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            // Below four digits the label is appended, so "12" and key 3 gives "123". At four
            // digits, "9999" stays and shows the message, while any other value such as "1234"
            // becomes "9999".
            if (newText.length() < maxDigits) {
                newText += keyItems.get(position).getLabel();
            }
            else {
                if (newText.equals(maxValue)) {// 不要太贪心哦
                    ToastUtils.showText(greedyMessage);
                }
                else {
                    newText = maxValue;
                }
            }
            break;
        case 10:
            // 不允许以0开头
            if (newText.length() > 0) {
                if (newText.length() < maxDigits) {
                    newText += keyItems.get(position).getLabel();
                }
                else {
                    if (newText.equals(maxValue)) {
                        ToastUtils.showText(greedyMessage);
                    }
                    else {
                        newText = maxValue;
                    }
                }
            }
            break;
        case 11: // ←
            int length = newText.length();
            // Drops the last character; an empty field stays empty.
            if (length > 0) {
                newText = newText.substring(0, length - 1);
            }
            else {
                newText = "";
            }
            break;
        case 9: // 取消 
            // Cancel closes the dialog; the unchanged text is still written back below.
            dismiss();
            break;
        }
        inputField.setText(newText);
    }
}
