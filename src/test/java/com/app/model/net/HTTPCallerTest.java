/*
 * Drives HTTPCaller against a real HTTP server on the loopback interface that records each request
 * and answers with fixed JSON carrying error 0, sid "s-new" and the current version field. Each
 * test starts a call, waits on a Reply callback while idling the main looper, then reads what the
 * server saw from last. The tests share the RuntimeData singleton, so the sid sent by one call is
 * the sid stored from the previous reply. The quote-history test points ApiService at this server
 * through the app.server property, and the version test swaps in a router that records version
 * changes.
 */
package com.app.model.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.kltz.app.AppRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RecordsListP;
import com.app.model.protocol.bean.QuoteHistoryB;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HTTPCallerTest {

    private HttpServer server;
    private String base;
    /** method, query, content type and body of the last request */
    private volatile String[] last;
    /** the android_stable_version the server puts in its next replies */
    private volatile int version = 0;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, so parallel runs do not collide.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The body is read in full before replying, so POST and multipart bodies are
                // recorded.
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    body.write(b);
                }
                // getRawQuery keeps the query as encoded on the wire, which is what the sid
                // assertions compare.
                last = new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body.toString("UTF-8")};
                // Every reply hands back sid "s-new", so after any successful call the client's
                // stored sid should be "s-new".
                byte[] reply = ("{\"error\":0,\"error_reason\":\"done\",\"sid\":\"s-new\",\"android_stable_version\":"
                        + version + "}").getBytes("UTF-8");
                // Only the path /fail gets status 500, and it still has a JSON body; the test
                // expects the callback to get null all the same.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Records the single callback a request produces, so the test thread can wait for it.
     */
    private static class Reply extends DataCallback<GeneralResultP> {
        boolean done;
        GeneralResultP value;

        @Override
        public void dataCallback(GeneralResultP obj) {
            done = true;
            value = obj;
        }

        /**
         * Polls for up to 10 seconds, idling the main looper every 10 ms so a callback posted
         * there can run.
         */
        GeneralResultP await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Times out with "no reply" instead of returning null, because null is also what a
            // failed request delivers.
            assertTrue("no reply", done);
            return value;
        }
    }

    private GeneralResultP get(String path) throws InterruptedException {
        Reply reply = new Reply();
        HTTPCaller.Instance().get(GeneralResultP.class, base + path, reply);
        return reply.await();
    }

    @Test
    public void requestsCarryTheSidAndTheirRepliesAreParsed() throws Exception {
        // A known sid is preset so the first GET shows it appended to the query.
        RuntimeData.getInstance().setSid("7s1a");
        assertEquals("done", get("/api/a?x=1").getError_reason());
        // The sid is added after the existing query with "&", giving "x=1&sid=7s1a".
        assertEquals(Arrays.asList("GET", "x=1&sid=7s1a"), Arrays.asList(last[0], last[1]));
        // The sid in the reply replaces the stored one.
        assertEquals("s-new", RuntimeData.getInstance().getSid());

        Reply reply = new Reply();
        HTTPCaller.Instance().post(GeneralResultP.class, base + "/api/b", Arrays.asList(
                new NameValuePair("mobile", "138 0000"), new NameValuePair("password", null)), reply);
        assertEquals(0, reply.await().getError());
        // A POST still carries the sid in the URL query, not in the form body.
        assertEquals(Arrays.asList("POST", "sid=s-new", "mobile=138+0000&password="),
                Arrays.asList(last[0], last[1], last[3]));
        assertTrue(last[2].startsWith("application/x-www-form-urlencoded"));

        File file = File.createTempFile("avatar", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes("UTF-8"));
        out.close();
        reply = new Reply();
        HTTPCaller.Instance().postFile(GeneralResultP.class, base + "/api/c", Arrays.asList(
                new NameValuePair("nickname", "Li"), new NameValuePair("avatar_file", file.getPath(), true)), reply);
        assertEquals(0, reply.await().getError());
        assertTrue(last[2].startsWith("multipart/form-data; boundary="));
        // A text part has its value between a blank line and CRLF, as multipart/form-data lays it
        // out.
        assertTrue(last[3].contains("name=\"nickname\"\r\n\r\nLi\r\n"));
        assertTrue(last[3].contains("name=\"avatar_file\"; filename=\"" + file.getName() + "\""));
        assertTrue(last[3].contains("\r\n\r\nJPEGDATA\r\n"));
        file.delete();
    }

    /** Quote history asked for without a symbol still sends its period and paging. */
    @Test
    public void quoteHistoryWithoutASymbolKeepsItsQuery() throws Exception {
        // Trailing slash matches the form getURL joins paths onto.
        System.setProperty("app.server", base + "/");
        RuntimeData.getInstance().setSid("7s1a");
        // The empty symbol is left out of the query, while 1, 100 and 2 appear as type, limit and
        // offset.
        AppController.getApiService().getQuoteHistory(new QuoteHistoryB("", 1, 100, 2, null, null), new DataCallback<RecordsListP>());
        long deadline = System.currentTimeMillis() + 10000;
        // A plain DataCallback gives nothing to wait on, so the loop waits until the server has
        // recorded a request.
        while (last == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Cleared before the assertion so a failure cannot leave the property set.
        System.clearProperty("app.server");
        assertEquals("type=1&limit=100&offset=2&sid=7s1a", last[1]);
    }

    @Test
    public void aFailedRequestHandsNull() throws Exception {
        // A 500 status reaches the callback as null.
        assertNull(get("/fail"));
        // With the server stopped the connection itself fails, and that also reaches the callback
        // as null.
        server.stop(0);
        assertNull(get("/api/a"));
    }

    @Test
    public void aChangedVersionReachesTheRouterOnce() throws Exception {
        final List<Integer> versions = new ArrayList<Integer>();
        // The shared config's router is replaced so version changes can be counted.
        RuntimeData.getInstance().getAppConfig().appFunctionRouter = new AppRouter() {
            @Override
            public void onVersionChanged(int version) {
                versions.add(version);
            }
        };
        version = 2;
        get("/api/a");
        // Whatever the first reply with version 2 reported is discarded; only the calls after it
        // are checked.
        versions.clear();
        get("/api/a");
        // A second reply with the same version 2 reports nothing.
        assertEquals(new ArrayList<Integer>(), versions);
        version = 1;
        get("/api/a");
        // Going from 2 to 1 is reported exactly once, so a lower number still counts as a change.
        assertEquals(Arrays.asList(1), versions);
    }
}
