/*
 * Wraps in-memory OkHttp bodies in the progress bodies, with reports::add as the listener, and
 * moves all 20000 bytes through them. The last ProgressModel must read 20000 of 20000 and be done,
 * and earlier reports must not be done. The request body is written a second time to check that
 * each write reports its own full run.
 */
package com.solrotra.sdk.library.okhttp.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.library.okhttp.plus.body.ProgressRequestBody;
import com.solrotra.sdk.library.okhttp.plus.body.ProgressResponseBody;
import com.solrotra.sdk.library.okhttp.plus.model.ProgressModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The progress that the request and response bodies report while their bytes go through.
 */
public class ProgressBodyTest {

    private static final MediaType OCTET = MediaType.get("application/octet-stream");

    @Test
    public void requestBodyCountsUpToItsLength() throws Exception {
        // 20000 bytes gives the copy room to report in more than one step.
        byte[] data = new byte[20000];
        List<ProgressModel> reports = new ArrayList<>();
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(OCTET, data), reports::add);

        Buffer sink = new Buffer();
        body.writeTo(sink);

        assertEquals(20000, sink.size());
        ProgressModel last = reports.get(reports.size() - 1);
        assertEquals(20000, last.getCurrentBytes());
        assertEquals(20000, last.getContentLength());
        assertTrue(last.isDone());
        // Every report before the last must be unfinished: done appears only once the full length
        // has been written.
        for (ProgressModel report : reports.subList(0, reports.size() - 1)) {
            assertFalse(report.isDone());
        }

        // A second write, as on a retry, goes to its own sink and counts from the start.
        Buffer retry = new Buffer();
        // Cleared so the next checks see only the second write's reports.
        reports.clear();
        body.writeTo(retry);
        assertEquals(20000, retry.size());
        assertTrue(reports.get(reports.size() - 1).isDone());
    }

    @Test
    public void responseBodyIsDoneOnlyAtTheEndOfItsSource() throws Exception {
        byte[] data = new byte[20000];
        List<ProgressModel> reports = new ArrayList<>();
        ProgressResponseBody body = new ProgressResponseBody(ResponseBody.create(OCTET, data), reports::add);

        // bytes() pulls the whole source through the wrapper, and that drives the reports.
        assertEquals(20000, body.bytes().length);

        ProgressModel last = reports.get(reports.size() - 1);
        assertEquals(20000, last.getCurrentBytes());
        assertEquals(20000, last.getContentLength());
        assertTrue(last.isDone());
        // The test needs at least two reports, since only the last, at the end of the source, may
        // be done.
        assertFalse(reports.get(0).isDone());
    }
}
