/*
 * Shows a side dialog for a game room with three switchable lists: chat messages, gifts and
 * viewers. initView builds the three RecyclerViews and their adapters. initData then fills the
 * chat list from AppDataHolder and starts two HTTP requests whose results feed the gift and viewer
 * adapters, and initListener wires the tab switch and the send path. While the dialog is started
 * it is registered on EventBus, so incoming LiveRoomChatMessage events are parsed and appended to
 * chatInfoList. Outgoing text goes through sendMsg, which checks the stored token, masks the text
 * and hands it to ChatSocketService in an Intent.
 */
package com.dratatia.ralsavex.ui.fragment.niuniu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.data.AppDataHolder;
import com.ralsavex.adapter.niuniu.NiuniuGiftAdapter;
import com.ralsavex.adapter.niuniu.NiuniuChatAdapter;
import com.ralsavex.adapter.niuniu.NiuniuViewerAdapter;
import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.LiveRoomChatMessage;
import com.ralsavex.entity.NiuniuGiftListEntity;
import com.ralsavex.entity.NiuniuRoomData;
import com.ralsavex.entity.NiuniuViewerListEntity;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.ChatMessageParser;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.service.ChatSocketService;
import com.ralsavex.utils.CacheHelper;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.find.NiuNiuRoomActivity;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

import rx.Subscription;

public class NiuniuChatDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "NiuniuChatDialog";

    RecyclerView chat_record_rv;
    RecyclerView chat_gift_rv;
    RecyclerView chat_viewer_rv;

    Button send_msg_btn;
    EditText edit_msg_et;
    RelativeLayout nn_chat_bg_rl;
    private RadioGroup chat_type_rg;


    /**
     * Created on the first send and then reused for every later message passed to
     * ChatFaceHelper.maskText.
     */
    private CacheHelper filter;
    private NiuniuChatAdapter mNewAdapter;
    NiuniuGiftAdapter mGiftAdapter;
    NiuniuViewerAdapter mViewerAdapter;
    private AppDataHolder niuniuRoomSingletonCache;

    private NiuniuRoomData niuniuRoomData;
    /**
     * initData replaces this empty list with the one from AppDataHolder, and new chat events are
     * appended at its end.
     */
    private LinkedList<ChatInfo> chatInfoList = new LinkedList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_niuniu_chat;
    }

    /**
     * Uses the views and adapters built in initView, so initView must have run first. Both
     * requests take the room id from AppDataHolder.roomData, so that data must be set before the
     * dialog opens. Their subscriptions go into pendingSubscriptions.
     */
    @Override
    protected void initData() {
        // Selects the message tab; the change listener reacts to this only if initListener has
        // already attached it.
        chat_type_rg.check(R.id.chat_type_msg_rg);

        niuniuRoomSingletonCache = AppDataHolder.getInstance();
        niuniuRoomData = niuniuRoomSingletonCache.roomData;

        // get chat infoList
        this.chatInfoList = niuniuRoomSingletonCache.getChatInfoList();
        mNewAdapter.setData(chatInfoList);

        // get gift list
        Subscription subscription = HttpMethods.getInstance().getChatGiftList(new SubscriberAdapter<NiuniuGiftListEntity>() {
            @Override
            public void onNext(NiuniuGiftListEntity giftListEntity) {
                setGiftList(giftListEntity);
            }

            protected void setGiftList(NiuniuGiftListEntity niuniuGiftListEntity) {
                mGiftAdapter.setData(niuniuGiftListEntity.giftList);
            }

        }, niuniuRoomData.roomData.id);
        pendingSubscriptions.add(subscription);

        // get viewer list
        Subscription subscription2 = HttpMethods.getInstance().getNiuniuViewerList(new SubscriberAdapter<NiuniuViewerListEntity>() {
            @Override
            public void onNext(NiuniuViewerListEntity entity) {
                setViewerList(entity);
            }

            protected void setViewerList(NiuniuViewerListEntity entity) {
                mViewerAdapter.setData(entity.viewerList);
            }

        }, niuniuRoomData.roomData.id);
        pendingSubscriptions.add(subscription2);
    }

    @Override
    protected void initListener() {
        // The dialog is dismissed only when KeyboardUtils.hideSoftInputFromView returns false;
        // when it returns true the tap does nothing else.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KeyboardUtils.hideSoftInputFromView(edit_msg_et))
                    dismiss();
            }
        });

        edit_msg_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only an Enter key-down counts as send, and the action is reported as handled
                // only when performClick returns true. Editor actions that arrive with a null
                // KeyEvent return false.
                return keyEvent != null
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && send_msg_btn.performClick();
            }
        });
        send_msg_btn.setOnClickListener(this);

        chat_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each tab shows exactly one of the three lists. The other two are INVISIBLE, so
                // they keep their layout space. Only the gift tab uses the gift background.
                switch (checkedId) {
                    case R.id.chat_type_msg_rg:
                        nn_chat_bg_rl.setBackgroundResource(R.drawable.nn_chat_bg);

                        chat_record_rv.setVisibility(View.VISIBLE);
                        chat_gift_rv.setVisibility(View.INVISIBLE);
                        chat_viewer_rv.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.chat_type_gift_rg:
                        nn_chat_bg_rl.setBackgroundResource(R.drawable.nn_chat_gift_bg);

                        chat_record_rv.setVisibility(View.INVISIBLE);
                        chat_gift_rv.setVisibility(View.VISIBLE);
                        chat_viewer_rv.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.chat_type_player_rg:
                        nn_chat_bg_rl.setBackgroundResource(R.drawable.nn_chat_bg);

                        chat_record_rv.setVisibility(View.INVISIBLE);
                        chat_gift_rv.setVisibility(View.INVISIBLE);
                        chat_viewer_rv.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        chat_record_rv = (RecyclerView) view.findViewById(R.id.chat_record_rv);
        chat_gift_rv = (RecyclerView) view.findViewById(R.id.chat_gift_rv);
        chat_viewer_rv = (RecyclerView) view.findViewById(R.id.chat_viewer_rv);
        send_msg_btn = (Button) view.findViewById(R.id.send_msg_btn);
        edit_msg_et = (EditText) view.findViewById(R.id.edit_msg_et);
        chat_type_rg = (RadioGroup) view.findViewById(R.id.chat_type_rg);
        nn_chat_bg_rl = (RelativeLayout) view.findViewById(R.id.nn_chat_bg_rl);

        mNewAdapter = new NiuniuChatAdapter(chat_record_rv);
        chat_record_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        chat_record_rv.setAdapter(mNewAdapter);

        mGiftAdapter = new NiuniuGiftAdapter(chat_gift_rv);
        chat_gift_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        chat_gift_rv.setAdapter(mGiftAdapter);

        mViewerAdapter = new NiuniuViewerAdapter(chat_viewer_rv);
        chat_viewer_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        chat_viewer_rv.setAdapter(mViewerAdapter);

        chat_record_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chat_gift_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chat_viewer_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_msg_btn:
                // The text is trimmed first, so whitespace-only input counts as empty in sendMsg.
                // The field is cleared only when sendMsg returns true, so a refused send leaves
                // the text in place.
                if (sendMsg(edit_msg_et.getText().toString().trim()))
                    edit_msg_et.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before DialogFragment builds its dialog.
        setStyle(STYLE_NORMAL, R.style.NiuniuDialog_RightDialog);
    }

    /**
     * 这里只接收新增的消息刷新 ChatDialog
     */
    public void onEventMainThread(LiveRoomChatMessage chatContent) {
        // A message the parser marks isHandle is appended as it is. Otherwise, unless
        // isNonNumericType is true, ChatFaceHelper parses it again and only a result of type 1 is
        // appended. Every other message is dropped.
        String chatMessage = chatContent.chatMessage;
        ChatInfo chatInfo = ChatMessageParser.getInstance().parseChatInfo(chatMessage);
        if (chatInfo.isHandle) {
            chatInfoList.addLast(chatInfo);
            mNewAdapter.setData(chatInfoList);
            // Scrolls to the last index so the newest entry is visible after each append.
            chat_record_rv.scrollToPosition(mNewAdapter.getItemCount() - 1);
        } else if (!ChatMessageParser.getInstance().isNonNumericType(chatMessage)) {
            ChatInfo info = ChatFaceHelper.parseChatInfo(chatMessage);
            if (info.type == 1) {
                chatInfoList.addLast(info);
                mNewAdapter.setData(chatInfoList);
                chat_record_rv.scrollToPosition(mNewAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so messages that arrive while the dialog is
        // stopped are not appended here. The scroll then jumps to the last entry of the list.
        EventBus.getDefault().register(this);
        chat_record_rv.scrollToPosition(mNewAdapter.getItemCount() - 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true once the masked text has been handed to ChatSocketService, which is not proof
     * that it was delivered. Returns false when nothing was sent.
     */
    public boolean sendMsg(String chatContent) {

        LogUtils.debug(TAG, "sendMsg() called with: " + "chatContent = [" + chatContent + "]");

        // An empty or missing access_token logs the user out and asks the host to show its login
        // tip. The cast requires the host activity to be a NiuNiuRoomActivity.
        String token = (String) PrefsUtils.get(getContext(), "access_token", "");
        if (TextUtils.isEmpty(token)) {
            //登录验证已经失效,让其重新登录
            LoginSession.logout(getContext());
            ((NiuNiuRoomActivity) getActivity()).showLoginTip();
            return false;
        }

        if (TextUtils.isEmpty(chatContent)) {
            ToastUtils.showText("您还没有输入聊天内容！");
            return false;
        }

        if (filter == null) {
            filter = new CacheHelper(getContext());
        }

        // Only the masked text is put into the Intent; chatContent itself is never sent.
        String maskContent = ChatFaceHelper.maskText(getContext(), filter, chatContent);

        // Each send starts the service with a new Intent that carries the type, chatType, id and
        // content extras.
        Intent mIntent = new Intent(mActivity, ChatSocketService.class);
        mIntent.putExtra("type", 1);
        mIntent.putExtra("chatType", 1);
        mIntent.putExtra("id", "0");
        mIntent.putExtra("content", maskContent);
        mActivity.startService(mIntent);
        return true;
    }
}
