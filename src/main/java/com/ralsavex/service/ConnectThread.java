/*
 * Connects the service's chat room websocket client on its own thread so the blocking connect
 * never stalls the caller. Checking, replacing and connecting all happen while holding the
 * service's lock, so concurrent connects run one after another.
 */
package com.ralsavex.service;

import base.fragment.base.fragment.util.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.drafts.Draft_17;

/**
 * 服务器连接线程，防止阻塞服务
 */
public class ConnectThread extends Thread {
    private String url = null;
    final ChatSocketService service;

    public ConnectThread(ChatSocketService service, String url) {
        super();
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        try {
            synchronized (service) {
                // An open client for the same address is kept; another room's address still gets its
                // own client.
                if (service.chatRoomClient != null && service.chatRoomClient.isOpen()
                        && service.chatRoomClient.getURI().toString().equals(url)) {
                    return;
                }
                service.chatRoomClient = null;
                service.chatRoomClient = new ChatRoomClient(service, new URI(url), new Draft_17());
                // Waits until the handshake completes or fails, and keeps holding the service lock
                // the whole time.
                service.chatRoomClient.connectBlocking();
            }
        } catch (URISyntaxException e) {
            // A malformed address fails before construction, which leaves chatRoomClient null from
            // the assignment above.
            LogUtils.printException(e);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }
}
