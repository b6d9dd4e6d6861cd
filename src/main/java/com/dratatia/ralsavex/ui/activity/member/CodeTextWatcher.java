/*
 * Copies each edit of the register screen's captcha field into a MemberRegisterActivity field, so
 * that screen can check the current text without reading the view.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the register screen's captcha answer in member_register_inputcode_s,
 * which its validation reads.
 */
class CodeTextWatcher implements TextWatcher {
    final MemberRegisterActivity activity;

    CodeTextWatcher(MemberRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, so the field holds the whole current text; clearing the input
        // stores an empty string, not null.
        activity.member_register_inputcode_s = s.toString();
    }
}
