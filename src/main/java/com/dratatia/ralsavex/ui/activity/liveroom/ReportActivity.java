/*
 * Collects and sends a report about the current live room. setContentLayout fills the header with
 * the user id from preferences, the room id from LiveRoomDataCache and the current date, and a
 * TextWatcher keeps a live character count capped at 140. Pressing the title's right text
 * validates the trimmed content and posts it with the room id, showing a non-cancelable progress
 * dialog until the request completes or fails.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.dratatia.ralsavex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    TextView countTextView;
    EditText contentEditText;
    private TextView userTextView;
    private TextView roomTextView;
    private TextView timeTextView;

    MaterialDialog sendingDialog;

    private CggApi api;
    private String userId;
    private String roomId;

    /**
     * Counter shown as current length over the limit, for example "37/140".
     */
    String countFormat = "%d/%d";
    private TextWatcher textWatcher;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initializeListener() {
        userTextView = (TextView) findViewById(R.id.report_user_tv);
        roomTextView = (TextView) findViewById(R.id.report_room_tv);
        timeTextView = (TextView) findViewById(R.id.report_time_tv);
        contentEditText = (EditText) findViewById(R.id.report_et);
        countTextView = (TextView) findViewById(R.id.report_count_tv);
    }

    @Override
    protected void initializeData() {
        // Kept in a field so onDestroy can remove the same instance.
        textWatcher = new TextWatcher() {
            private CharSequence lastText;//最后一次记录的文本内容
            private int selectionStart;//光标起始
            private int selectionEnd;//光标结束

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records the text after each change; afterTextChanged checks its length against
                // the 140 limit.
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is written before any trimming, so an over-limit edit first shows
                // 141/140 and the nested runs from the delete and setText then write 140/140.
                countTextView.setText(String.format(countFormat, s.length(), 140));
                selectionStart = contentEditText.getSelectionStart();
                selectionEnd = contentEditText.getSelectionEnd();
                // Over the limit, it removes the character before the cursor together with any
                // selected range: typing a 141st character at the end leaves the cursor at 141, so
                // delete(140, 141) drops it and the text is back to 140.
                if (lastText.length() > 140) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    contentEditText.setText(s);
                    // setText moves the cursor, so it is put back at the end of the cut; the
                    // delete ran this watcher again, which read the cursor after the cut.
                    contentEditText.setSelection(tempSelection);
                }
            }
        };
        contentEditText.addTextChangedListener(textWatcher);

        sendingDialog = new MaterialDialog.Builder(context)
                .title(R.string.sending)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    @Override
    protected void setContentLayout() {
        api = ApiHelper.createApi(CggApi.class, context);
        userId = (String) PrefsUtils.get(context, "userid", "");
        roomId = LiveRoomDataCache.getInstance().roomId;

        // getInstance gives a short date-and-time format for the default locale.
        DateFormat simpleDateFormat = SimpleDateFormat.getInstance();
        String date = simpleDateFormat.format(new Date());

        userTextView.setText(String.format("举报人：%s", userId));
        roomTextView.setText(String.format("举报房间：%s", roomId));
        timeTextView.setText(String.format("举报日期：%s", date));
        // Shows 0/140 before any typing, since the watcher only fires on a change.
        countTextView.setText(String.format(countFormat, 0, 140));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.title_right_text:
                // Content is trimmed first, so input of only spaces counts as empty, and " a "
                // becomes "a", which the length check below rejects.
                String content = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showText("举报内容不能为空!");
                    return;
                }
                if (content.length() < 2) {
                    ToastUtils.showText("请输入完整的举报内容！");
                    return;
                }
                submitReport(content);
                break;
            default:
                break;
        }
    }

    private void submitReport(String content) {
        // The dialog is non-cancelable, so both onCompleted and onError dismiss it.
        sendingDialog.show();
        Map<String, String> map = ApiHelper.getBaseParams(context);
        map.put("rid", roomId);
        map.put("report_explain", content);

        // delay shifts the server reply and the completion by 800 ms, so on success the progress
        // dialog stays up at least that long even when the response is fast; observeOn then brings
        // both back to the main thread.
        api.reportRoom(map)
                .delay(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Only a completed send clears the text; on error the typed content is
                        // kept.
                        contentEditText.setText("");
                        sendingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showText("网络不给力");
                        LogUtils.debug("ReportActivity", "onError() called with: e = [" + e.getMessage() + "]");
                        sendingDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object object) {
                        showInfo((RalsavexBaseEntity) object);
                    }

                    public void showInfo(RalsavexBaseEntity entity) {
                        ToastUtils.showText(entity.info);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The watcher is detached before the base class tears the activity down.
        contentEditText.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }

}
