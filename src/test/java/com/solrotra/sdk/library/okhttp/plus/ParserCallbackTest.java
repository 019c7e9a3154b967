/*
 * Drives a ParserCallback by hand with real OkHttp calls against a MockWebServer and checks where
 * each outcome lands. A queued 500 answer is executed synchronously and handed to onResponse; the
 * server is then shut down so a second call throws, and that IOException goes to onFailure.
 * Neither callback runs until the main looper is idled, which shows that both are posted to the
 * main thread, in call order.
 */
package com.solrotra.sdk.library.okhttp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.callback.ParserCallback;
import com.solrotra.sdk.library.okhttp.plus.parser.StringParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A response of any status reaches onSuccess with its status and body (the API callers judge the status), a
 * transport error reaches onFailure; both on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserCallbackTest {

    @Test
    public void statusAndBodyReachOnSuccessAndErrorsOnFailure() throws Exception {
        // One entry per callback, so the test can check order, content and thread together.
        List<String> results = new ArrayList<>();
        ParserCallback<String> callback = new ParserCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int statusCode, String result) {
                // Expected "500 <body> true": the status, the body as StringParser returns it, and
                // whether the callback ran on the main looper.
                results.add(statusCode + " " + result + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure(Throwable t) {
                results.add("failure " + (t instanceof IOException));
            }
        };
        OkHttpClient client = new OkHttpClient();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":2,\"msg\":\"busy\"}"));
            server.start();
            // The Call argument is null; only the Response is passed in.
            callback.onResponse(null, client.newCall(new Request.Builder().url(server.url("/a")).build()).execute());
            // Shutting down first makes the next call fail with an IOException.
            server.shutdown();
            try {
                client.newCall(new Request.Builder().url(server.url("/a")).build()).execute();
            } catch (IOException e) {
                callback.onFailure(null, e);
            }
        }
        // Still empty: both deliveries wait on the paused main looper.
        assertTrue(results.isEmpty());
        // Runs the two posted tasks, success first, then failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("500 {\"code\":2,\"msg\":\"busy\"} true", results.get(0));
        assertEquals("failure true", results.get(1));
    }
}
