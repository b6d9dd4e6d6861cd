/*
 * Lets the user type a broadcast message of at most 50 characters for the current live room and
 * post it to the server. setContentLayout reads the room id from LiveRoomDataCache, creates the
 * CggApi client and fetches the broadcast price for the tip line. initializeListener looks up the
 * views and builds the sending dialog. initializeData attaches the click handler and a TextWatcher
 * that keeps the counter current and trims input past 50 characters. setContentLayout writes to
 * countTextView and tipTextView, which only initializeListener assigns, so it must run after
 * initializeListener.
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

public class BroadcastActivity extends BaseActivity implements View.OnClickListener {
    private TextWatcher textWatcher;
    private Button confirmButton;
    EditText broadcastEditText;
    TextView countTextView;
    TextView tipTextView;
    /**
     * Counter text as typed/limit; for example, 12 characters gives "12/50".
     */
    String countFormat = "%d/%d";
    /**
     * The %d is filled with the fetched broadcastPrice, which must be an integral type or
     * String.format throws.
     */
    String tipFormat = "提示：发布一次需要%d果币\n\t\t\t\t\t消息内容不能超过50个字符";
    /**
     * Non-cancelable, so the user cannot close it while a send is pending; only the send
     * subscriber dismisses it.
     */
    MaterialDialog sendingDialog;
    private String roomId;
    private CggApi cggApi;

    /**
     * 发送广播
     */
    private void sendBroadcastWord(String word) {
        sendingDialog.show();
        // The base parameters come from ApiHelper, and rid and word are added to them; roomId was
        // read once in setContentLayout.
        Map<String, String> params = ApiHelper.getBaseParams(context);
        params.put("rid", roomId);
        params.put("word", word);
        // The response is held 800 ms before delivery on the main thread, so the dialog stays up
        // at least that long; the handle goes into the inherited subscription field.
        subscription = cggApi.sendBroadcast(params).delay(800L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RalsavexBaseEntity>() {

                    private final BroadcastActivity activity = BroadcastActivity.this;

                    @Override
                    public void onCompleted() {
                        // RxJava calls onCompleted after onNext, so a successful reply closes the
                        // dialog here.
                        activity.sendingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showText("网络不给力");
                        LogUtils.debug("BroadcastActivity", "onError() called with: e = [" + e.getMessage() + "]");
                        activity.sendingDialog.dismiss();
                    }

                    @Override
                    public void onNext(RalsavexBaseEntity entity) {
                        handleResult(entity);
                    }

                    public void handleResult(RalsavexBaseEntity entity) {
                        // The literal comes first, so a null status falls to the else branch
                        // instead of throwing.
                        if ("1".equals(entity.status)) {
                            // Clearing the field also sends the counter back to 0/50 through the
                            // watcher.
                            activity.broadcastEditText.setText("");
                            ToastUtils.showText("发布成功");
                        } else {
                            ToastUtils.showText(entity.info);
                        }
                    }
                });
    }

    @Override
    protected void setContentLayout() {
        // Initial counter reads "0/50" before anything is typed.
        countTextView.setText(String.format(countFormat, 0, 50));
        roomId = LiveRoomDataCache.getInstance().roomId;
        cggApi = ApiHelper.createApi(CggApi.class, context);
        subscription = HttpMethods.getInstance().getSpecialGiftPrice(new ProgressSubscriber(context) {
            private final BroadcastActivity activity = BroadcastActivity.this;

            @Override
            public void cancel() {
                // The price could not be shown, so cancelling the loading progress also leaves the
                // screen.
                super.cancel();
                activity.onBackPressed();
            }

            @Override
            public void onNext(Object o) {
                updatePrice((SpecialGiftPrice) o);
            }

            public void updatePrice(SpecialGiftPrice price) {
                activity.tipTextView.setText(String.format(activity.tipFormat, price.broadcastPrice));
            }
        });
    }

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_broadcast);
    }

    @Override
    protected void initializeListener() {
        broadcastEditText = (EditText) findViewById(R.id.broadcast_et);
        confirmButton = (Button) findViewById(R.id.broadcast_confirm_btn);
        countTextView = (TextView) findViewById(R.id.broadcast_count_tv);
        tipTextView = (TextView) findViewById(R.id.broadcast_tip_tv);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
        sendingDialog = dialog.title(R.string.sending).content(R.string.please_wait).cancelable(false)
                .progress(true, 0).build();
    }

    @Override
    protected void initializeData() {
        confirmButton.setOnClickListener(this);
        textWatcher = new TextWatcher() {

            private final BroadcastActivity activity = BroadcastActivity.this;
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

                // This uses the length before trimming, so a 51st character briefly shows "51/50"
                // until the setText below re-runs the watcher.
                activity.countTextView.setText(String.format(activity.countFormat, s.length(), 50));
                /** 得到光标开始和结束位置 ，超过最大数后记录刚超出的数字索引进行控制 */
                selectionStart = activity.broadcastEditText.getSelectionStart();
                selectionEnd = activity.broadcastEditText.getSelectionEnd();
                // Example: with 50 characters and the cursor at 50, typing one more gives start =
                // end = 51, and delete(50, 51) removes just that character.
                if (text.length() > 50) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // the text is shorter now, keep the cursor inside it
                    int tempSelection = Math.min(selectionEnd, s.length());
                    // setText calls this watcher again; the text is now 50 long, so the branch is
                    // skipped and the recursion stops.
                    activity.broadcastEditText.setText(s);
                    // Example from above: min(51, 50) puts the cursor back at 50, the end of the
                    // text.
                    activity.broadcastEditText.setSelection(tempSelection);
                }
            }

        };
        broadcastEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.broadcast_confirm_btn:
                String broadcastWord = broadcastEditText.getText().toString();
                // isEmpty only rejects zero length, so text made only of spaces is still sent.
                if (TextUtils.isEmpty(broadcastWord)) {
                    ToastUtils.showText("广播内容不能为空");
                } else {
                    sendBroadcastWord(broadcastWord);
                }
                break;
        }
    }
}
