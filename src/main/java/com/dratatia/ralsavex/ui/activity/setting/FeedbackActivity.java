/*
 * Collects a feedback message with an optional phone number, QQ and email, checks them, and posts
 * them to the server. initializeView finds the views and builds the dialogs. initializeListener
 * then attaches three length-capping text watchers and the confirm callback, so it must run after
 * initializeView, whose views and confirmDialog it uses. A tap on the commit button passes the
 * content checks in onClick; commitFeedback then checks the contact fields, shows a blocking
 * progress dialog and sends the request off the main thread. The reply clears the form and shows
 * either the success dialog, which leads back, or a toast with the server's message.
 */
package com.dratatia.ralsavex.ui.activity.setting;

import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.widget.EmailAutoCompleteTextView;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.DialogCallback;
import com.dratatia.ralsavex.ui.fragment.FeedbackTipDialog;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "FeedbackActivity";
    EditText feedback_et;
    TextView feedback_count_tv;
    EmailAutoCompleteTextView feedback_email_et;
    EditText feedback_qq_et;
    EditText feedback_phone_et;
    private TextView feedback_commit_tv;
    /**
     * Shared by the counter text and the over-limit toast.
     */
    private static final int CONTENT_INPUT_LIMIT = 140;
    private static final String CONTENT_TIP_FORMAT = "最多只能输入%d个字哦！";
    /**
     * The phone and QQ fields are both capped at 11 characters by their watchers, and each tip
     * format takes the limit as its only argument.
     */
    private static final int PHONE_INPUT_LIMIT = 11;
    private static final String PHONE_TIP_FORMAT = "手机号码最多只有%d位哦！";
    private static final int QQ_INPUT_LIMIT = 11;
    private static final String QQ_TIP_FORMAT = "QQ最多只有%d位哦！";
    private TextWatcher watcher;
    private TextWatcher qqInputWatcher;
    private TextWatcher phoneInputWatcher;
    /**
     * Counter text showing length over limit: 0 and 140 give "0/140".
     */
    String countFormat = "%d/%d";
    private CggApi clientApi;
    MaterialDialog progressDialog;
    private FeedbackTipDialog inputContactTipDialog;
    /**
     * Holds only the latest submission. onDestroy cancels it so that no callback touches the views
     * or dialogs after the screen is gone.
     */
    private Subscription commitSubscription;

    @Override
    protected void initializeData() {
        clientApi = ApiHelper.createApi(CggApi.class, mContext);
    }

    @Override
    protected void initializeListener() {
        watcher = new TextWatcher() {
            // Set in onTextChanged; afterTextChanged reads its length to decide whether the edit
            // went past the limit.
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the clearing after a send, which brings the
                // counter back to "0/140".
                feedback_count_tv.setText(String.format(countFormat, s.length(), CONTENT_INPUT_LIMIT));
                selectionStart = feedback_et.getSelectionStart();
                selectionEnd = feedback_et.getSelectionEnd();
                // Over the limit, one character before the cursor is removed per pass. For
                // example, typing a 141st character at the end leaves the cursor at 141, so
                // delete(140, 141) drops that character and the length is back to 140.
                if (lastText.length() > CONTENT_INPUT_LIMIT) {
                    //如果输入字数大于了限制字数，
                    ToastUtils.showText(String.format(Locale.CHINA, CONTENT_TIP_FORMAT, CONTENT_INPUT_LIMIT));
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    feedback_et.setText(s);
                    // The cursor goes back to where the cut was made: the delete ran this watcher
                    // again, which read the cursor after the cut.
                    feedback_et.setSelection(tempSelection);
                }
            }
        };
        // Same capping scheme as the feedback watcher, but with QQ_INPUT_LIMIT and no counter; the
        // cursor is restored after setText the same way.
        qqInputWatcher = new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = feedback_qq_et.getSelectionStart();
                selectionEnd = feedback_qq_et.getSelectionEnd();
                if (lastText.length() > QQ_INPUT_LIMIT) {
                    //如果输入字数大于了限制字数，
                    ToastUtils.showText(String.format(Locale.CHINA, QQ_TIP_FORMAT, QQ_INPUT_LIMIT));
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    feedback_qq_et.setText(s);
                    feedback_qq_et.setSelection(tempSelection);
                }
            }
        };
        // Same scheme again for the phone field, capped at PHONE_INPUT_LIMIT.
        phoneInputWatcher = new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = feedback_phone_et.getSelectionStart();
                selectionEnd = feedback_phone_et.getSelectionEnd();
                if (lastText.length() > PHONE_INPUT_LIMIT) {
                    //如果输入字数大于了限制字数，
                    ToastUtils.showText(String.format(Locale.CHINA, PHONE_TIP_FORMAT, PHONE_INPUT_LIMIT));
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    feedback_phone_et.setText(s);
                    feedback_phone_et.setSelection(tempSelection);
                }
            }
        };
        feedback_commit_tv.setOnClickListener(this);
        feedback_et.addTextChangedListener(watcher);
        feedback_qq_et.addTextChangedListener(qqInputWatcher);
        feedback_phone_et.addTextChangedListener(phoneInputWatcher);
        // Confirming the success dialog leaves the screen.
        confirmDialog.setOnClickListener(new DialogCallback() {
            @Override
            public void onDialogFragment(DialogFragment dialogFragment) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initializeView() {
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        feedback_count_tv = (TextView) findViewById(R.id.feedback_count_tv);
        feedback_count_tv.setText(String.format(countFormat, 0, CONTENT_INPUT_LIMIT));
        feedback_phone_et = (EditText) findViewById(R.id.feedback_phone_et);
        feedback_qq_et = (EditText) findViewById(R.id.feedback_qq_et);
        feedback_email_et = (EmailAutoCompleteTextView) findViewById(R.id.feedback_email_et);
        feedback_commit_tv = (TextView) findViewById(R.id.feedback_commit_tv);
        // Indeterminate and not cancelable, so it stays up until onError or handleResponse
        // dismisses it; as a modal dialog it also blocks a second tap on commit in the meantime.
        progressDialog = new MaterialDialog.Builder(mContext)
                .title(R.string.sending).content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
        // Shown by commitFeedback when all three contact fields are empty.
        inputContactTipDialog = FeedbackTipDialog.newInstance();
        inputContactTipDialog.setMsg("你还未留下联系方式，距离太远\n萌妹子会勾搭不到你的~");
        inputContactTipDialog.setConfirm(false);
        inputContactTipDialog.setPositiveText("现在就去");
        // Shown after a successful send.
        confirmDialog = FeedbackTipDialog.newInstance();
        confirmDialog.setMsg("你的发言已提交成功，请留意萌妹子的勾搭哦！");
        confirmDialog.setConfirm(true);
        confirmDialog.setPositiveText(R.string.positive);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.feedback_commit_tv:
                // Trimmed, so a message of only spaces counts as empty, and a single character
                // padded with spaces fails the two-character minimum.
                String content = feedback_et.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showText("反馈信息不能为空！");
                } else if (content.length() < 2) {
                    ToastUtils.showText("请输入完整的反馈信息！");
                } else {
                    commitFeedback();
                }
                break;
        }
    }

    /**
     * Repeats the content checks from onClick, so nothing is sent with fewer than two non-space
     * characters. The contact checks follow, and the first failing check shows a message and
     * stops.
     */
    private void commitFeedback() {
        String content = feedback_et.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showText("反馈信息不能为空！");
            return;
        }
        if (content.length() < 2) {
            ToastUtils.showText("请输入完整的反馈信息！");
            return;
        }
        // Contact fields are not trimmed, so surrounding spaces make the phone and email patterns
        // fail and count toward the QQ length.
        String phone = feedback_phone_et.getText().toString();//手机号码
        String qq = feedback_qq_et.getText().toString();
        String email = feedback_email_et.getText().toString();
        // Removing the tip dialog before adding it, in one transaction, lets the same instance be
        // shown again on a later tap.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(email)) {
            //手机号码、qq、邮箱都为空时，提示
            getSupportFragmentManager().beginTransaction().remove(inputContactTipDialog).add(inputContactTipDialog, "input_contact_tip").commit();
            return;
        }
        // A phone number, when given, must match 1, then one character from the class, then nine
        // digits. For example, 13812345678 passes and 12812345678 fails.
        if (!TextUtils.isEmpty(phone) && !phone.matches("^1[3|4|5|7|8]\\d{9}$")) {
            ToastUtils.showText("检查一下手机号码吧!");
            return;
        }

        // A QQ number, when given, needs 5 to 11 characters. Only the length is checked here, and
        // the watcher already cuts input beyond 11.
        if (!TextUtils.isEmpty(qq)) {
            if (qq.length() < 5) {
                ToastUtils.showText("QQ号码至少为5位哦！");
                return;
            } else if (qq.length() > 11) {
                ToastUtils.showText("QQ号码最多为11位哦！");
                return;
            }
        }

        if (!TextUtils.isEmpty(email) && !email.matches("^[a-zA-Z0-9_]+@[a-zA-Z0-9]+\\.[a-zA-Z0-9]+$")) {
            ToastUtils.showText("检查一下邮箱吧！");
            return;
        }

        progressDialog.show();
        // ApiHelper's base parameters plus the four fields; blank contacts go out as empty
        // strings.
        Map<String, String> map = ApiHelper.getBaseParams(mContext);
        map.put("content", content);
        map.put("qq", qq);
        map.put("email", email);
        map.put("mobile", phone);
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // dialog and views may be touched. delay holds each result for 800 ms, so on success the
        // progress dialog stays visible at least that long.
        commitSubscription = clientApi.commitFeedback(map)
                .delay(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes but the form keeps its text, so the user
                        // can send again.
                        LogUtils.debug(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber hands over an Object, and the cast expects
                        // commitFeedback to emit a RalsavexBaseEntity.
                        handleResponse((RalsavexBaseEntity) o);
                    }

                    private void handleResponse(RalsavexBaseEntity object) {
                        progressDialog.dismiss();
                        // The form is cleared whatever the status, which also resets the counter
                        // through the watcher.
                        feedback_et.setText("");
                        feedback_phone_et.setText("");
                        feedback_qq_et.setText("");
                        feedback_email_et.setText("");
                        // Status "1" opens the confirm dialog; any other status shows the server's
                        // info text as a toast.
                        if ("1".equals(object.status)) {
                            getSupportFragmentManager().beginTransaction().remove(confirmDialog).add(confirmDialog, "feedback_confirm").commit();
                        } else {
                            ToastUtils.showText(object.info);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Watchers are detached and the pending request is cancelled before the base teardown.
        feedback_et.removeTextChangedListener(watcher);
        feedback_qq_et.removeTextChangedListener(qqInputWatcher);
        feedback_phone_et.removeTextChangedListener(phoneInputWatcher);
        if (commitSubscription != null) {
            commitSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    FeedbackTipDialog confirmDialog;
}
