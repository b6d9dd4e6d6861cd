/*
 * Connects to the chat room over a WebSocket, posts each received text message as a
 * LiveRoomChatMessage on the default EventBus, and drives reconnection for the owning
 * ChatSocketService. The two share state through the service's reLogin, reconnecting, running and
 * destroyed flags and its reconnectScheduler field. A successful open stops any running scheduler.
 * A close starts a new ReconnectScheduler only when the service is running and is neither
 * reconnecting nor re-logging in. Messages that arrive after the service is destroyed, or while
 * the live room is inactive, close the connection and stop the service.
 */
package com.ralsavex.service;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.LogUtils;

import com.ralsavex.entity.LiveRoomChatMessage;

import de.greenrobot.event.EventBus;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class ChatRoomClient extends WebSocketClient {

    /**
     * The owning service; every callback reads or writes its flags, so this client and
     * ReconnectScheduler stay in step.
     */
    final ChatSocketService service;


    public ChatRoomClient(final ChatSocketService service, URI uri, Draft draft) {
        super(uri, draft);
        this.service = service;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        LogUtils.error("chatroom", "onOpen opened connection");
        // Clearing reLogin lets a later close trigger automatic reconnection again.
        service.reLogin = false;
        // Without this stop, the scheduler would keep calling connect every 10 seconds even after
        // this connection is open.
        if (service.reconnecting && service.reconnectScheduler != null) {
            service.reconnectScheduler.stopReconnect();
            service.reconnecting = false;
            LogUtils.error("chatroom", "------- ScheduledExecutorTest cancel定时器 -------");
        }
    }

    @Override
    public void onMessage(String s) {
        LogUtils.error("chatroom", service.toString() + " onMessage received: " + s);
        if (!service.destroyed) {
            LiveRoomChatMessage liveRoomChatMessage = new LiveRoomChatMessage(s);
            EventBus.getDefault().post(liveRoomChatMessage);
        } else {
            service.closeConnect("服务退出连接");
            service.stopSelf();
        }
        // This check runs even after the destroyed branch above, so one message can close the
        // connection and stop the service twice.
        if (!MyApplication.isLiveRoomActive()) {
            service.stopSelf();
            service.closeConnect("应用标记退出");
        }
    }

    @Override
    public void onFragment(Framedata fragment) {
        // array() returns the buffer's whole backing array, decoded with the platform default
        // charset.
        LogUtils.error("chatroom", "onFragment received fragment: " + new String(fragment.getPayloadData().array()));
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtils.error("chatroom", "3 onClose Connection closed by " + (remote ? "remote peer" : "us"));
        // reconnecting is set by the scheduler's task, so a close that happens during a retry does
        // not start a second scheduler.
        if (service.running && !service.reconnecting && !service.reLogin) {
            service.reconnectScheduler = new ReconnectScheduler(service);
            service.reconnectScheduler.startReconnect();
            LogUtils.error("chatroom", " 开始重连 retry ------- ");
        }
    }

    @Override
    public void onError(Exception e) {
        LogUtils.error("chatroom", "onError ");
        e.printStackTrace();
    }


}
