/*
 * Starts a local HttpServer on the port named by the ralsavex.baseUrl system property; it records
 * the path, Authorization header and body of each request and always answers with a status of -2.
 * The test saves a token, calls buyVip with a subscriber, pumps the main looper until the answer
 * arrives, then checks what was sent and what came back.
 */
package com.ralsavex.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.entity.RalsavexBaseEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class HttpMethodsTest {
    private HttpServer server;
    /**
     * The three volatile fields are written on the server's handler thread and read by the test
     * thread.
     */
    private volatile String path;
    private volatile String authorization;
    private volatile String form;
    private RalsavexBaseEntity answer;

    @Before
    public void startServer() throws Exception {
        // A missing ralsavex.baseUrl property makes URI.create throw NullPointerException; a
        // backlog of 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                java.net.URI.create(System.getProperty("ralsavex.baseUrl")).getPort()), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            // Reads the body one byte at a time up to -1, so the whole form is kept however the
            // client chunks it.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            form = out.toString("UTF-8");
            // Whatever the request, the reply is this fixed body with status -2.
            byte[] body = "{\"status\":\"-2\",\"info\":\"not enough coins\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact body length is sent before the body is written, so the client reads a
            // fixed-length reply.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HttpMethods.clearInstance();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for exchanges still open.
        server.stop(0);
    }

    @Test
    public void aPurchaseIsPostedWithTheSavedTokenAndItsAnswerReachesTheSubscriber() throws Exception {
        // The token saved under access_token is expected back as "Bearer token-7".
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "access_token", "token-7");
        HttpMethods.getInstance().buyVip(new Subscriber<RalsavexBaseEntity>() {
            @Override
            public void onNext(RalsavexBaseEntity entity) {
                answer = entity;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Turns an error into an AssertionError so a failed request is not silently
                // dropped.
                throw new AssertionError(e);
            }
        }, 2, 3);
        // Waits up to 10 seconds: each pass sleeps 20 ms and then runs pending main-looper tasks,
        // where the answer is delivered.
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("/shop/buyVip", path);
        assertEquals("Bearer token-7", authorization);
        assertEquals("lvl=2&num=3", form);
        // A status of -2 still reaches onNext, so a non-success status is not turned into onError.
        assertEquals("-2", answer.status);
    }
}
