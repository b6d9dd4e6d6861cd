/*
 * Collects a phone number and an SMS captcha in a non-cancelable dialog and, once the server
 * accepts the captcha, calls getLetvData for that number. Tapping the captcha text checks the
 * phone, starts a 120-second countdown on countDownHandler and asks the server to send a code; the
 * confirm button checks phone and captcha, then chains validCaptcha into getLetvData. The
 * countdown state (countSecond, the handler and the captcha text's enabled flag) is shared by the
 * runnable, setCaptchaError and the network callbacks, with setCaptchaError as the reset point.
 */
package com.dratatia.ralsavex.ui.fragment.leshiactivity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.PromoGate;
import com.ralsavex.model.SubscriberAdapter;
import com.dratatia.ralsavex.R;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class LeshiConfirmDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Countdown length in seconds; also the value countSecond is reset to.
     */
    private static final int TOTAL_SECOND = 120;
    TextView leshi_confirm_get_captcha_tv;
    int countSecond = TOTAL_SECOND;
    /**
     * Every countdown tick is posted here, so removeCallbacksAndMessages(null) on it stops a
     * running countdown.
     */
    Handler countDownHandler = new Handler();
    // 验证码倒计时,每秒刷新一次,结束后恢复按钮
    final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the value before decrementing: starting at 120 the text reads 120s, 119s, ...
            // 1s, and the run after 1s finds 0 and resets, about 120 seconds after the first post.
            if (countSecond > 0) {
                leshi_confirm_get_captcha_tv.setText(String.format(Locale.CHINA, "%ds", countSecond));
                countDownHandler.postDelayed(countDownRunnable, 1000);
                countSecond--;
            } else {
                setCaptchaError();
            }
        }
    };
    private EditText leshi_confirm_phone_number_et;
    private EditText leshi_confirm_captcha_et;
    private ImageView leshi_confirm_close_iv;
    TextView leshi_confirm_confirm_btn;

    /**
     * Restores the captcha text to its retry label, re-enables it, resets countSecond and clears
     * every pending tick; called when the countdown ends, when sending fails and after any
     * validation result.
     */
    final void setCaptchaError() {
        leshi_confirm_get_captcha_tv.setText("重新获取");
        leshi_confirm_get_captcha_tv.setEnabled(true);
        countSecond = TOTAL_SECOND;
        countDownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the entered number, or null after showing a toast when it is empty or malformed;
     * callers treat null as abort. The pattern needs exactly 11 characters starting with 1, so a
     * 10-digit entry fails.
     */
    private String getPhoneNumber() {
        String phoneNumber = leshi_confirm_phone_number_et.getText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showText("手机号码不能为空！");
            return null;
        }

        Pattern p = Pattern.compile("^1[3|4|5|7|8]\\d{9}$");
        Matcher m = p.matcher(phoneNumber);
        if (!m.matches()) {
            ToastUtils.showText("请填写正确的手机号码!");
            return null;
        }

        return phoneNumber;
    }

    @Override
    protected void initView(View view) {
        leshi_confirm_get_captcha_tv = (TextView) view.findViewById(R.id.leshi_confirm_get_captcha_tv);
        leshi_confirm_confirm_btn = (TextView) view.findViewById(R.id.leshi_confirm_confirm_btn);
        leshi_confirm_phone_number_et = (EditText) view.findViewById(R.id.leshi_confirm_phone_number_et);
        leshi_confirm_captcha_et = (EditText) view.findViewById(R.id.leshi_confirm_captcha_et);
        leshi_confirm_close_iv = (ImageView) view.findViewById(R.id.leshi_confirm_close_iv);
    }

    public static LeshiConfirmDialog newInstance() {

        LeshiConfirmDialog dialog = new LeshiConfirmDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.CenterDialog);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_leshi_confirm;
    }

    @Override
    protected void initListener() {
        leshi_confirm_get_captcha_tv.setOnClickListener(this);
        leshi_confirm_confirm_btn.setOnClickListener(this);
        leshi_confirm_close_iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leshi_confirm_get_captcha_tv:
                String phoneNumber = getPhoneNumber();

                if (phoneNumber != null) {
                    ToastUtils.showText("验证码已经发送");
                    // Pending ticks are cleared and the counter reset before posting, so a
                    // repeated tap never runs two countdowns at once; the text stays disabled
                    // until setCaptchaError runs.
                    countDownHandler.removeCallbacksAndMessages(null);
                    countSecond = TOTAL_SECOND;
                    leshi_confirm_get_captcha_tv.setEnabled(false);
                    countDownHandler.post(countDownRunnable);
                    // The countdown is already running when the request goes out; a status other
                    // than "1" calls setCaptchaError so the user can retry at once, and shows the
                    // server's info text.
                    Subscription subscription = HttpMethods.getInstance().getCaptcha(new SubscriberAdapter() {
                        public void handleSendResult(RalsavexBaseEntity ralsavexBaseEntity) {
                            String resultStatus = ralsavexBaseEntity.status;
                            if (!"1".equals(resultStatus)) {
                                setCaptchaError();
                                ToastUtils.showText(ralsavexBaseEntity.info);
                                LogUtils.error("SubscriberAdapter", "onNext: status[" + resultStatus + "]info[" + ralsavexBaseEntity.info + "]");
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleSendResult((RalsavexBaseEntity) o);
                        }
                    }, phoneNumber);
                    // Kept in the inherited pendingSubscriptions list, like each of the other
                    // requests made in this dialog.
                    pendingSubscriptions.add(subscription);
                }
                break;
            case R.id.leshi_confirm_confirm_btn:
                String phone = getPhoneNumber();
                if (phone != null) {
                    // The phone is checked first; the captcha only needs to be non-empty here, and
                    // its correctness is left to validCaptcha.
                    String captcha = leshi_confirm_captcha_et.getText().toString();
                    if (TextUtils.isEmpty(captcha)) {
                        ToastUtils.showText("验证码不能为空！");
                        return;
                    }
                    validAndPlaceOrder(phone, captcha);
                }
                break;

            case R.id.leshi_confirm_close_iv:
                dismiss();
                break;

        }
    }

    /**
     * On status "1" getLetvData is requested for the same phone; either way setCaptchaError resets
     * the countdown afterwards, so a used or rejected captcha can be requested again.
     */
    private void validAndPlaceOrder(final String phone, String captcha) {
        Subscription subscription = HttpMethods.getInstance().validCaptcha(new SubscriberAdapter() {
            public void handleValidResult(RalsavexBaseEntity ralsavexBaseEntity) {
                String status = ralsavexBaseEntity.status;
                if (("1".equals(status))) {
                    LogUtils.debug("SubscriberAdapter", "onNext: valid captcha success");
                    getLetvData(phone);
                    setCaptchaError();
                } else {
                    setCaptchaError();
                    LogUtils.debug("SubscriberAdapter", "onNext: valid captcha failure");
                    ToastUtils.showText(ralsavexBaseEntity.info);
                }
            }

            @Override
            public void onNext(Object o) {
                handleValidResult((RalsavexBaseEntity) o);
            }
        }, phone, captcha);
        pendingSubscriptions.add(subscription);
    }

    final void getLetvData(String phone) {
        // Disabled to block double submits; onCompleted or onError re-enables it.
        leshi_confirm_confirm_btn.setEnabled(false);
        Subscription subscription = HttpMethods.getInstance().getLetvData(new SubscriberAdapter() {

            public void handleOrderResult(ResponseBody removeResult) {
                try {
                    // OkHttp's ResponseBody.string() reads the whole body once; the JSON is parsed
                    // from that string and its code field is read with optString, which yields an
                    // empty string when the field is missing.
                    String result = removeResult.string();
                    LogUtils.debug("SubscriberAdapter", "onNext: json[" + result + "]");
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("code");
                    switch (resultCode) {
                        // Only "000" dismisses the dialog; "024" clears PromoGate's register state
                        // but leaves the dialog open, and "010" or "028" change no state.
                        case "000":
                            PromoGate.getInstance().clearRegister();
                            ToastUtils.showText("领取成功!");
                            dismiss();
                            return;
                        case "024":
                            ToastUtils.showText("流量包已送完");
                            PromoGate.getInstance().clearRegister();
                            return;
                        case "010":
                        case "028":
                            ToastUtils.showText("该手机号码已参与过活动！");
                            return;
                        default:
                            // Unknown codes, including a missing code (empty string), reset the
                            // HttpMethods singleton before the toast, which appends the code when
                            // there is one.
                            HttpMethods.clearInstance();
                            if (!TextUtils.isEmpty(resultCode)) {
                                ToastUtils.showText("未知错误" + resultCode);
                            } else {
                                ToastUtils.showText("未知错误");
                            }
                            return;
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                leshi_confirm_confirm_btn.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                leshi_confirm_confirm_btn.setEnabled(true);
            }

            @Override
            public void onNext(Object o) {
                handleOrderResult((ResponseBody) o);
            }
        }, phone);

        pendingSubscriptions.add(subscription);
    }
}
