/*
 * Runs HttpClient against a local BackendServer and records each request's outcome through an
 * ApiCallback. setUp starts the server and gives it and RSProperties the same app key plus the
 * common ids, so signed requests verify; tearDown shuts the server down. One test posts to an echo
 * endpoint and checks the echoed values, the api_type header and that onSuccess ran on the main
 * looper. The other answers with a non-JSON body and expects onFailure, also on the main looper,
 * for a GET that still carries a sign.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.solrotra.sdk.oversea.backend.BackendServer;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * The same value goes into the server store and into RSProperties, and the sign the server
     * checks depends on both matching.
     */
    private static final String APP_KEY = "http-test-key";

    private BackendServer server;

    /** Records what reached the callback, and on which thread. */
    private static class Recorder extends ApiCallback {
        /**
         * Plain fields are written by the callbacks and read by the test; await polls data and
         * failure to know when to stop.
         */
        boolean started;
        boolean onMainThread;
        ResponseData data;
        Throwable failure;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(int statusCode, ResponseData responseData) {
            // True when the callback runs on the main looper's thread; under Robolectric that is
            // the test thread, and the callback runs there when await idles the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            data = responseData;
        }

        @Override
        public void onFailure(Throwable throwable) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            failure = throwable;
        }

        void await() throws InterruptedException {
            // Gives up after 10 seconds and leaves data and failure null, so the assertions that
            // follow fail instead of the test hanging.
            long end = System.currentTimeMillis() + 10000;
            while (data == null && failure == null && System.currentTimeMillis() < end) {
                // The response arrives off the main thread and its callback runs only on the main
                // looper, so without idling here onSuccess or onFailure would never run.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.store.put("app_key", APP_KEY);
        // The app_id set here is the value the echo test expects back among the parameters the
        // client adds.
        RSProperties.getInstance().set("app_key", APP_KEY);
        RSProperties.getInstance().set("app_id", "1001");
        RSProperties.getInstance().set("cch_id", "7");
        RSProperties.getInstance().set("md_id", "3");
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void postsSignedParamsWithCommonOnesAndParsesTheAnswerOnTheMainThread() throws Exception {
        server.handle("/echo", new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                JsonObject data = new JsonObject();
                // Echoes the received parameters, so the test sees what the client actually sent.
                data.addProperty("name", call.params.get("name"));
                data.addProperty("app_id", call.params.get("app_id"));
                return BackendServer.ok(data);
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // The surrounding spaces show that the value comes back as "hero" without them.
        params.put("name", " hero ");
        Recorder recorder = new Recorder();

        HttpClient.getInstance().post(server.url("/echo"), params, recorder);
        recorder.await();

        assertTrue(recorder.started);
        assertNull(recorder.failure);
        // The stand-in answers 400 "sign error" unless the sign matches the app key.
        assertEquals(200, recorder.data.getCode());
        // This is an exact string comparison, so both the field order and the missing spaces
        // matter.
        assertEquals("{\"name\":\"hero\",\"app_id\":\"1001\"}", recorder.data.getData());
        assertTrue(recorder.onMainThread);
        // The server records calls in order, and index 0 is this test's only request.
        BackendServer.Call call = server.calls.get(0);
        assertEquals("POST", call.method);
        assertEquals("rastar_na_android", call.request.getHeader("api_type"));
    }

    @Test
    public void aBodyThatIsNoApiAnswerReachesOnFailure() throws Exception {
        server.handle("/broken", new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                // A plain response whose body is not JSON in the API's answer shape, so parsing it
                // fails.
                return new MockResponse().setBody("<html>gateway</html>");
            }
        });
        Recorder recorder = new Recorder();

        HttpClient.getInstance().getRequest(server.url("/broken"), new HashMap<String, String>(), recorder);
        recorder.await();

        assertNull(recorder.data);
        assertNotNull(recorder.failure);
        assertTrue(recorder.onMainThread);
        assertEquals("GET", server.calls.get(0).method);
        // A GET carries the sign parameter too, not only a POST.
        assertNotNull(server.calls.get(0).params.get("sign"));
    }
}
