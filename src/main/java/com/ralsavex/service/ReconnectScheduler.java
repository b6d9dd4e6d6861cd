/*
 * Retries the chat connection of a ChatSocketService on a one-thread scheduled executor.
 * startReconnect runs a task first after 5 seconds, then 10 seconds after each run ends; the task
 * marks the service as reconnecting and calls connect with its stored URL. The retries end when
 * stopReconnect shuts the executor down, either from the task itself or from ChatRoomClient.onOpen
 * after a successful connect.
 */
package com.ralsavex.service;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.LogUtils;

import java.net.URISyntaxException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReconnectScheduler {

    public ScheduledExecutorService executor;
    final ChatSocketService service;

    public ReconnectScheduler(final ChatSocketService service) {
        this.service = service;
        executor = Executors.newScheduledThreadPool(1);
    }

    public void startReconnect() {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // 要执行的任务 .
                service.reconnecting = true;
                try {
                    // Retries stop only when both conditions hold; a destroyed service whose live
                    // room is still active keeps retrying.
                    if (service.destroyed == true && !MyApplication.isLiveRoomActive()) {//服务不存在，后台也不会有
                        stopReconnect();
                    } else {
                        LogUtils.error("chatroom", "定时器重连  ScheduledExecutorTest retry ------- ");
                        service.connect(service.connectUrl);//重连
                    }
                } catch (URISyntaxException e) {
                    // A failed attempt is only logged, so the fixed-delay schedule goes on and
                    // tries again later.
                    LogUtils.printException(e);
                } catch (InterruptedException e) {
                    LogUtils.printException(e);
                }
            }
        };

        // 第二个参数为首次执行的延时时间
        // 第三个参数为定时执行的间隔时间
        executor.scheduleWithFixedDelay(task, 5000, 10000, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止重连
     */
    public void stopReconnect() {
        LogUtils.error("chatroom", "定时器重连  ScheduledExecutorTest 取消 ------- ");
        // After shutdown the executor runs no further periodic runs and rejects new tasks, so a
        // fresh ReconnectScheduler is needed for each round of retries.
        executor.shutdown();//定时器自杀
    }

}
