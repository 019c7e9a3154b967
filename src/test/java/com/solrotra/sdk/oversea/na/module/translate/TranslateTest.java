package com.solrotra.sdk.oversea.na.module.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.TranslateEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * J19: translation, language detection and the language list, with the key that the init data
 * hands out; nothing before init.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest extends SdkTestSupport {

    private final List<RastarResult> results = new ArrayList<>();

    @Test
    public void translationCallsNeedInitThenReachTheTranslationEndpoint() {
        TranslateEndpoints.issueKey(backend, gameConfig("app_key"));
        startApp();
        RastarSDKProxy proxy = RastarSDKProxy.getInstance();
        proxy.translateText("hello", "en", "ko", results::add);
        proxy.detectText("hello", results::add);
        proxy.supportLanguage(results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertTrue(backend.calls.stream().noneMatch(c -> c.path.startsWith("/language/")));

        assertEquals(1001, initSdk().code);
        proxy.translateText("hello friend", "en", "ko", results::add);
        assertResult("안녕하세요 친구");
        proxy.detectText("ありがとう", results::add);
        assertResult("ja");
        proxy.supportLanguage(results::add);
        assertResult("[\"en\",\"ko\",\"ja\",\"zh\",\"es\",\"fr\"]");
    }

    private void assertResult(String data) {
        waitUntil(() -> !results.isEmpty());
        assertEquals(200, results.get(0).code);
        assertEquals(data, results.get(0).data);
        results.clear();
    }
}
