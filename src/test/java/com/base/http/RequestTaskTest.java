/*
 * Tests RequestTask end to end through RequestManager against a JDK HttpServer on loopback. The
 * server's handlers count hits and record the body they receive on the server's own thread. Each
 * test builds a Request, enqueues it, and waits in awaitEnd, which runs the main looper until a
 * callback stores result or failure. The tests cover Gson parsing of a posted form, retries on a
 * 503, and a request cancelled before it is enqueued.
 */
package com.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.base.http.parser.RawStringParser;
import com.ralsavex.entity.BadgeListEntity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    private HttpServer server;
    /**
     * Counts every request reaching either context, across retries.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile String receivedBody;
    /**
     * Set by the callbacks, which run while the test thread idles the main looper.
     */
    private Object result;
    private AppException failure;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, so url() has to read the bound one back; a backlog of 0
        // leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shop/getFamilyBadgeEnum", exchange -> {
            hits.incrementAndGet();
            receivedBody = readAll(exchange.getRequestBody());
            // The assertions below expect lvlEnum's text and price to come back as badgeList's
            // badgeName and badgePrice, and numEnum as an int array.
            byte[] answer = "{\"status\":\"1\",\"info\":\"ok\",\"lvlEnum\":[{\"img\":\"b.png\",\"price\":30,\"text\":\"Gold\"}],\"numEnum\":[1,3]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            hits.incrementAndGet();
            // A length of -1 sends headers only, with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * Waits at most 10 seconds with no assert of its own; on a timeout the later assertions fail
     * instead.
     */
    private void awaitEnd() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result == null && failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // onPostExecute is posted to the main looper, so the callback runs only once that
            // looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postedFormIsParsedByGsonIntoTheEntity() throws Exception {
        Request request = new Request(url("/shop/getFamilyBadgeEnum"), Request.RequestMethod.POST);
        // A URL-encoded form body, which RequestTask sends as UTF-8 text unchanged.
        request.body = "lvl=2&num=1";
        request.setTag("screen");
        // One anonymous object both parses the answer and receives its callbacks.
        request.setHandler(new GsonParser<BadgeListEntity>() {
            @Override
            public void onSuccess(BadgeListEntity entity) {
                result = entity;
            }

            @Override
            public void onFailure(AppException e) {
                failure = e;
            }
        });
        RequestManager.getInstance().enqueue(request);
        awaitEnd();

        assertNull(failure);
        BadgeListEntity entity = (BadgeListEntity) result;
        assertEquals("1", entity.status);
        assertEquals("Gold", entity.badgeList.get(0).badgeName);
        assertEquals(30, entity.badgeList.get(0).badgePrice);
        assertEquals(3, entity.numEnum[1]);
        // The server received exactly the body that was set, which shows no multipart wrapping or
        // encoding change.
        assertEquals("lvl=2&num=1", receivedBody);
        // Once ended, the request is no longer held under its tag, as a screen's stop finds it.
        RequestManager.getInstance().cancelByTag("screen", true);
        assertFalse(request.cancelled);
    }

    @Test
    public void anAnswerOtherThan200FailsWithItsStatusAfterTheRetries() throws Exception {
        Request request = new Request(url("/broken"), Request.RequestMethod.POST);
        // With retries = 2 the task tries 0, 1 and 2, so three requests reach /broken.
        request.retries = 2;
        request.setCallback(new RawStringParser() {
            @Override
            public void onSuccess(String content) {
                result = content;
            }

            @Override
            public void onError(AppException e) {
                failure = e;
            }
        });
        RequestManager.getInstance().enqueue(request);
        awaitEnd();

        assertNull(result);
        // The 503 reaches the callback as a SERVER error that carries the status code.
        assertEquals(AppException.ErrorType.SERVER, failure.type);
        assertEquals(503, failure.statusCode);
        // 3 hits = the first try plus two retries; nothing was cancelled, so none were skipped.
        assertEquals(3, hits.get());
    }

    @Test
    public void aCancelledRequestWithOnlyACallbackFailsAsCancelledWithoutSending() throws Exception {
        Request request = new Request(url("/shop/getFamilyBadgeEnum"), Request.RequestMethod.POST);
        request.setTag("screen");
        request.setCallback(new RawStringParser() {
            @Override
            public void onFailure(AppException e) {
                failure = e;
            }
        });
        // Cancelled before enqueue, so the first check inside the task already fails.
        request.cancel(false);
        RequestManager.getInstance().enqueue(request);
        awaitEnd();

        assertEquals(AppException.ErrorType.CANCEL, failure.type);
        // Zero hits shows that no connection was opened.
        assertEquals(0, hits.get());
    }
}
