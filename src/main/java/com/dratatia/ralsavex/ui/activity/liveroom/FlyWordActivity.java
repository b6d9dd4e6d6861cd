/*
 * Lets the user type a fly-screen message for the current live room and post it. This uses the
 * same lifecycle split as a broadcast: setContentLayout loads the room id, creates the API client
 * and fetches the fly price for the tip. initializeListener binds the views and builds the sending
 * dialog, and initializeData adds the click handler and a 50-character TextWatcher. Because
 * setContentLayout writes to views that only initializeListener assigns, the base activity must
 * call initializeListener first. Sending calls cggApi.sendFlyWord, and a reply whose status is "1"
 * clears the input.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.SpecialGiftPrice;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.ProgressSubscriber;
import com.dratatia.ralsavex.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlyWordActivity extends BaseActivity implements View.OnClickListener {
    private TextWatcher textWatcher;
    private Button confirmButton;
    EditText flyWordEditText;
    TextView countTextView;
    TextView tipTextView;
    /**
     * Produces text such as "7/50"; the limit is passed as a separate argument each time.
     */
    String countFormat = "%d/%d";
    /**
     * The %d takes price.flyPrice, so that value must be integral for String.format to succeed.
     */
    String tipFormat = "提示：发布一次需要%d果币\n\t\t\t\t\t消息内容不能超过50个字符;";
    /**
     * Built non-cancelable in initializeListener; it is shown per send and dismissed in both
     * onCompleted and onError.
     */
    MaterialDialog sendingDialog;
    private String roomId;
    private CggApi cggApi;

    /**
     * 发送飞屏
     */
    private void sendFlyWordText(String word) {
        sendingDialog.show();
        Map<String, String> params = ApiHelper.getBaseParams(context);
        // The rid and word values go on top of ApiHelper's base parameters for the fly-word
        // request.
        params.put("rid", roomId);
        params.put("word", word);
        // Subscribes on the io scheduler and observes on the main thread, with an 800 ms hold so
        // the dialog does not flash.
        subscription = cggApi.sendFlyWord(params).delay(800L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RalsavexBaseEntity>() {

                    private final FlyWordActivity activity = FlyWordActivity.this;

                    @Override
                    public void onCompleted() {
                        // Runs only after a normal completion, following onNext.
                        activity.sendingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showText("网络不给力");
                        LogUtils.debug("FlyWordActivity", "onError() called with: e = [" + e.getMessage() + "]");
                        activity.sendingDialog.dismiss();
                    }

                    @Override
                    public void onNext(RalsavexBaseEntity entity) {
                        handleResult(entity);
                    }

                    public void handleResult(RalsavexBaseEntity entity) {
                        // Only status "1" counts as success; any other value, including null,
                        // shows the server's info text.
                        if ("1".equals(entity.status)) {
                            // The emptied field triggers the watcher, so the counter resets to
                            // 0/50.
                            activity.flyWordEditText.setText("");
                            ToastUtils.showText("发布成功");
                        } else {
                            ToastUtils.showText(entity.info);
                        }
                    }
                });
    }

    @Override
    protected void setContentLayout() {
        // Reset the counter to "0/50" before any text is entered.
        countTextView.setText(String.format(countFormat, 0, 50));
        roomId = LiveRoomDataCache.getInstance().roomId;
        cggApi = ApiHelper.createApi(CggApi.class, context);
        // The result arrives as an Object and is cast to SpecialGiftPrice in onNext.
        subscription = HttpMethods.getInstance().getSpecialGiftPrice(new ProgressSubscriber(context) {

            private final FlyWordActivity activity = FlyWordActivity.this;

            @Override
            public void cancel() {
                super.cancel();
                // Cancelling the price load closes the screen, so the user never sees it without a
                // price.
                activity.onBackPressed();
            }

            @Override
            public void onNext(Object o) {
                updatePrice((SpecialGiftPrice) o);
            }

            public void updatePrice(SpecialGiftPrice price) {
                // Uses flyPrice here, where the broadcast screen uses broadcastPrice.
                activity.tipTextView.setText(String.format(activity.tipFormat, price.flyPrice));
            }
        });
    }

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_fly_word);
    }

    @Override
    protected void initializeListener() {
        flyWordEditText = (EditText) findViewById(R.id.fly_word_et);
        confirmButton = (Button) findViewById(R.id.fly_word_confirm_btn);
        countTextView = (TextView) findViewById(R.id.fly_word_count_tv);
        tipTextView = (TextView) findViewById(R.id.fly_word_tip_tv);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
        sendingDialog = dialog.title(R.string.sending).content(R.string.please_wait).cancelable(false)
                .progress(true, 0).build();
    }

    @Override
    protected void initializeData() {
        confirmButton.setOnClickListener(this);
        textWatcher = new TextWatcher() {

            private final FlyWordActivity activity = FlyWordActivity.this;
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                text = s;
            }

            public void afterTextChanged(Editable s) {

                activity.countTextView.setText(String.format(activity.countFormat, s.length(), 50));
                /** 得到光标开始和结束位置 ，超过最大数后记录刚超出的数字索引进行控制 */
                selectionStart = activity.flyWordEditText.getSelectionStart();
                selectionEnd = activity.flyWordEditText.getSelectionEnd();
                // The text was captured in onTextChanged, so it is the same content as s. Example:
                // at 51 characters with the cursor at 51, delete(50, 51) drops the newest
                // character.
                if (text.length() > 50) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // the text is shorter now, keep the cursor inside it
                    int tempSelection = Math.min(selectionEnd, s.length());
                    // Setting the text runs the watcher again on 50 characters, which leaves the
                    // text unchanged.
                    activity.flyWordEditText.setText(s);
                    // min(end, length) keeps the cursor inside the shorter text; 51 becomes 50 in
                    // the example.
                    activity.flyWordEditText.setSelection(tempSelection);
                }
            }

        };
        flyWordEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.fly_word_confirm_btn:
                String word = flyWordEditText.getText().toString();
                // Only an empty string is rejected here, and whitespace still goes to
                // sendFlyWordText.
                if (TextUtils.isEmpty(word)) {
                    ToastUtils.showText("内容不能为空");
                } else {
                    sendFlyWordText(word);
                }
                break;
        }
    }
}
