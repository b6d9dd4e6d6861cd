/*
 * Runs as a dialog over the niuniu room. initView binds the four views, initListener wires the
 * confirm and close buttons, and initData fills the balance label from AppDataHolder's cached room
 * user. A confirm click checks the typed amount and hands it to httpExchange, whose subscriber
 * parses the reply. On status 1 the subscriber writes the returned balances into the same cached
 * UserEntity that initData read, updates NiuNiuRoomActivity's coin panel and closes; any other
 * status only shows a toast. The request's Subscription goes into the inherited
 * pendingSubscriptions list.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.data.AppDataHolder;
import com.ralsavex.entity.NiuniuRoomData.UserEntity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.SubscriberAdapter;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.find.NiuNiuRoomActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

/**
 * Exchanges 果币 for 牛币 in the niuniu room. On success the new balances replace the cached user
 * data and the room's coin panel.
 */
public class NiuniuExchangeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Takes coin first and nCoin second, both as integers.
     */
    private static final String BALANCE_FORMAT_STR = "果币:%d  牛币:%d";

    private TextView exchange_balance_tv;
    private EditText exchange_coin_et;
    private Button exchange_confirm_btn;
    private ImageView exchange_close_iv;

    /**
     * The reply is raw JSON: status 1 carries the new "coin" (果币) and "ncoin" (牛币) balances,
     * any other status only shows the server's info text.
     */
    private void httpExchange(int coin) {
        Subscription subscription = HttpMethods.getInstance().niuniuExchangeCoin(new SubscriberAdapter<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // string() reads the whole body once; a failed read lands in the IOException
                    // branch below.
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    if (1 == jsonObject.getInt("status")) {
                        ToastUtils.showText("兑换成功");
                        // This coin is the new balance from the reply and hides the amount that
                        // was sent.
                        int coin = jsonObject.getInt("coin");
                        int niuCoin = jsonObject.getInt("ncoin");
                        UserEntity userEntity = AppDataHolder.getInstance().roomData.userData;
                        // Without cached user data, only the room panel gets the new balances.
                        if (userEntity != null) {
                            userEntity.coin = coin;
                            userEntity.nCoin = niuCoin;
                        }
                        // Usable coin is a fifth of the total, as everywhere in the room.
                        ((NiuNiuRoomActivity) getActivity()).setCoinInfo(niuCoin / 5, niuCoin);
                        dismiss();
                    } else {
                        // The dialog stays open, so the user can change the amount and try again.
                        ToastUtils.showText(jsonObject.getString("info"));
                    }
                } catch (IOException | JSONException e) {
                    // A malformed or unreadable reply is only logged: no toast, and the dialog and
                    // cached balances stay as they were.
                    e.printStackTrace();
                }
            }
        }, coin);
        // Kept in the inherited pendingSubscriptions list rather than dropped.
        pendingSubscriptions.add(subscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_exchange;
    }

    @Override
    protected void initData() {
        UserEntity userEntity = AppDataHolder.getInstance().roomData.userData;
        // Without user data the balance label keeps its layout text.
        if (userEntity != null) {
            // Relies on exchange_balance_tv having been set by initView.
            exchange_balance_tv.setText(String.format(BALANCE_FORMAT_STR, userEntity.coin, userEntity.nCoin));
        }
    }

    @Override
    protected void initListener() {
        exchange_confirm_btn.setOnClickListener(this);
        exchange_close_iv.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        exchange_balance_tv = (TextView) view.findViewById(R.id.exchange_balance_tv);
        exchange_coin_et = (EditText) view.findViewById(R.id.exchange_coin_et);
        exchange_confirm_btn = (Button) view.findViewById(R.id.exchange_confirm_btn);
        exchange_close_iv = (ImageView) view.findViewById(R.id.exchange_close_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_confirm_btn:
                String input = exchange_coin_et.getText().toString().trim();
                // The field takes digits only; an empty or zero amount is not sent.
                if (TextUtils.isEmpty(input) || Integer.parseInt(input) <= 0) {
                    ToastUtils.showText("请输入兑换的果币数量");
                    break;
                }
                // The string is parsed a second time; the check above has already rejected empty
                // and non-positive values.
                httpExchange(Integer.parseInt(input));
                break;
            case R.id.exchange_close_iv:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in the view hooks.
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_CenterDialog);
    }
}
