/*
 * Receives the non-empty keypad text when the confirm button is tapped.
 */
package com.ralsavex.widget;

/**
 * 键盘输入 回调
 */
public interface InputNumberListener {
    void onConfirm(String value);
}
