/*
 * Keeps one chat websocket in a started Android service, driven by start intents whose "type"
 * extra selects the command. Type 0 builds a ws URL from the intent and connects, type 2 closes
 * the current client and does the same, type 1 sends a chat message or reconnects to the stored
 * URL, and type 24 sends a fixed typed message. Connecting is handed to a ConnectThread, and
 * closeConnect tears the client down and clears the field, which makes the next type 1 command
 * reconnect. Types 0 and 2 and a failed send set the application's live-room flag; onDestroy
 * clears it.
 */
package com.ralsavex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ServiceUtils;

import com.ralsavex.model.animation.ChatFaceHelper;
import com.ralsavex.model.animation.LivePushChatUtil;

import java.net.URISyntaxException;

public class ChatSocketService extends Service {
    /**
     * Current socket client; null before the first connection and after closeConnect, which is
     * what turns a type 1 command into a reconnect instead of a send.
     */
    ChatRoomClient chatRoomClient;
    /**
     * Last URL built by connectFromIntent, kept so a type 1 command can reconnect without the
     * server extras; null until the first type 0 or 2 command.
     */
    String connectUrl;
    boolean destroyed = false;
    boolean running = true;
    /**
     * Set true whenever the service closes and reconnects on its own, after a failed type 1 send
     * or a type 2 command.
     */
    boolean reLogin = false;
    boolean reconnecting = false;
    ReconnectScheduler reconnectScheduler;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.error("chat", "ChatSocketService onCreate ");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so only the default start result is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing type reads as -1 and, like any unlisted value, matches no branch.
        int type = intent.getIntExtra("type", -1);
        if (type == 0) {
            MyApplication.setLiveRoomActive(true);
            connectFromIntent(intent);
        } else if (type == 1) {
            if (connectUrl == null) {//还没有连接地址，跳过
                return super.onStartCommand(intent, flags, startId);
            }
            // With a stored URL but no client, this command only reconnects; its chat message is
            // neither sent nor kept.
            if (chatRoomClient == null) {
                try {
                    connect(connectUrl);
                } catch (URISyntaxException e) {
                    LogUtils.printException(e);
                } catch (InterruptedException e) {
                    LogUtils.printException(e);
                }
                return super.onStartCommand(intent, flags, startId);
            }
            //发送消息
            int chatType = intent.getIntExtra("chatType", 1);
            String chatUserId = intent.getStringExtra("id");
            String chatContent = intent.getStringExtra("content");
            // A client that exists but is not open is treated as dead: it is closed, the stored
            // URL is dialled again, and this message is dropped.
            if (chatRoomClient != null && chatRoomClient.isOpen()) {
                String sendStr = ChatFaceHelper.buildChatMessageJson(chatType, chatUserId, chatContent);
                chatRoomClient.send(sendStr);
            } else {
                closeConnect("发送聊天信息重新登陆停止");
                reLogin = true;
                MyApplication.setLiveRoomActive(true);
                // "id" here is the chat target, not the server: reconnect to the last address.
                try {
                    connect(connectUrl);
                } catch (URISyntaxException e) {
                    LogUtils.printException(e);
                } catch (InterruptedException e) {
                    LogUtils.printException(e);
                }
            }
        } else if (type == 2) {
            // Closing first keeps the old client from living alongside the new one that
            // connectFromIntent starts.
            closeConnect("重新登陆停止");
            reLogin = true;
            MyApplication.setLiveRoomActive(true);
            connectFromIntent(intent);
        } else if (type == 24) {
            // Unlike type 1, a socket that is not open here causes no reconnect; the message is
            // simply skipped.
            if (chatRoomClient != null && chatRoomClient.isOpen()) {//连接才能发送
                String sendStr = LivePushChatUtil.createTypeJson(type);
                chatRoomClient.send(sendStr);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void connectFromIntent(Intent intent) {
        String ip = intent.getStringExtra("id");
        String port = intent.getStringExtra("port");
        String token = intent.getStringExtra("token");
        String hotId = intent.getStringExtra("roomNumber");
        boolean isNiuniu = intent.getBooleanExtra("isNiuniu", false);
        String path = intent.getStringExtra("path");
        // A null token would otherwise be concatenated as the text null; an empty one gives
        // ?token=&device_type=mobile.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        if (isNiuniu == false) {
            connectUrl = "ws://" + ip + ":" + port + "/room/" + hotId
                    + "?token=" + token + "&device_type=mobile";
        } else {
            connectUrl = "ws://" + ip + ":" + port + path
                    + "?token=" + token + "&device_type=mobile";
        }
        // 不把token写进日志
        LogUtils.error("chat", "connect onStartCommand url " + connectUrl.substring(0, connectUrl.indexOf('?')));
        try {
            connect(connectUrl);
        } catch (URISyntaxException e) {
            LogUtils.printException(e);
        } catch (InterruptedException e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Returns as soon as the thread starts, so whether the socket opened is not known here, and
     * each call starts another thread whatever client already exists.
     */
    void connect(String url) throws URISyntaxException, InterruptedException {
        ConnectThread connectThread = new ConnectThread(this, url);
        connectThread.start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the service stopped, clears the live-room flag, then closes whatever client
        // exists.
        destroyed = true;
        running = false;
        LogUtils.error("chat", "1 ChatSocketService onDestroy ");
        MyApplication.setLiveRoomActive(false);//停止服务会修改直播页应用状态
        closeConnect("服务onDestroy停止调用");
    }

    final void closeConnect(String position) {
        // Read once: the connect thread and the socket's own thread replace or close the client
        // while this runs.
        ChatRoomClient client = chatRoomClient;
        if (client != null) {
            LogUtils.error("chat", position + " chatRoomClient isOpen " + client.isOpen()
                    + " chatRoomClient isConnecting " + client.isConnecting()
                            + " chatRoomClient isClosed " + client.isClosed());
        }
        LogUtils.error("chat", "1 closeConnect 检查服务 " + ServiceUtils.isServiceRunning(MyApplication.getContext(),ChatSocketService.class.getName()));
        if (client != null) {
            // Only an open client gets the blocking close, which waits for the close handshake; an
            // interrupt there is logged and the client is still closed and cleared below.
            if (client.isOpen()) {
                LogUtils.error("chat", "2 closeConnect 里面正式关闭 ");
                try {
                    client.closeBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A client still connecting is closed too, so it cannot open after this call.
            client.close();
            // Cleared only when a client was found, so a later type 1 command reconnects.
            chatRoomClient = null;
        }
    }
}
