/*
 * Checks translation, language detection and the language list through RastarSDKProxy against the
 * backend's translate endpoints. With a key issued for the game's app_key before the app starts,
 * init hands the key over and all three calls answer. A key the service refuses makes a
 * translation answer 403. Before init no callback fires and no request under /language/ reaches
 * the backend. call wraps one proxy call and waits for its single result.
 */
package com.solrotra.sdk.oversea.na.module.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.TranslateEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Translation, language detection and the language list, with the key that init hands over;
 * nothing before init.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest extends SdkTestSupport {

    @Test
    public void translatesDetectsAndListsWithTheKeyFromInit() {
        // Issued before the app starts, so the key exists by the time init hands it over.
        TranslateEndpoints.issueKey(backend, gameConfig("app_key"));
        startApp();
        initCore();

        // An empty source language still gives a successful translation.
        RastarResult translated = call(cb -> RastarSDKProxy.getInstance().translateText("Hello, my friend", "", "ko", cb));
        assertEquals(200, translated.code);
        assertEquals("안녕하세요, my 친구", translated.data);
        assertEquals("ja", call(cb -> RastarSDKProxy.getInstance().detectText("ありがとう", cb)).data);
        assertTrue(call(cb -> RastarSDKProxy.getInstance().supportLanguage(cb)).data.contains("\"ko\""));
    }

    @Test
    public void keyTheServiceRefusesAnswersItsError() {
        startApp();
        initCore();
        // Replaces the key from init with one the backend does not accept.
        TranslateManager.getInstance().init("not-the-key");
        RastarResult refused = call(cb -> RastarSDKProxy.getInstance().translateText("Hello", "en", "ko", cb));
        assertEquals(403, refused.code);
    }

    @Test
    public void nothingHappensBeforeInit() {
        TranslateEndpoints.issueKey(backend, gameConfig("app_key"));
        startApp();
        List<RastarResult> results = new ArrayList<>();
        RastarSDKProxy.getInstance().translateText("Hello", "en", "ko", results::add);
        RastarSDKProxy.getInstance().detectText("Hello", results::add);
        RastarSDKProxy.getInstance().supportLanguage(results::add);
        // Runs all pending main looper work, so any callback that had been posted would have
        // arrived by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        // No backend call under /language/ at all, so the calls were not sent and then failed;
        // nothing was sent.
        assertTrue(backend.calls.stream().noneMatch(c -> c.path.startsWith("/language/")));
    }

    private RastarResult call(java.util.function.Consumer<RastarCallback> request) {
        final AtomicReference<RastarResult> result = new AtomicReference<>();
        request.accept(new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                result.set(r);
            }
        });
        // await blocks until the callback sets the reference.
        return await(result);
    }
}
