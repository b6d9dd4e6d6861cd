/*
 * Copies each edit of the register screen's password field into a MemberRegisterActivity field, so
 * that screen can check the current text without reading the view.
 */
package com.dratatia.ralsavex.ui.activity.member;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the register screen's password in member_register_userpassword_s,
 * which its validation reads.
 */
class PasswordTextWatcher implements TextWatcher {
    final MemberRegisterActivity activity;

    PasswordTextWatcher(MemberRegisterActivity activity) {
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
        // Runs after every change, so the field holds the whole password as typed; an emptied
        // input stores an empty string, not null.
        activity.member_register_userpassword_s = s.toString();
    }
}
