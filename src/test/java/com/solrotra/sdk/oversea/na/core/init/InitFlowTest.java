/*
 * Runs initBeforeAreaSelect and then initAfterAreaSelect of RastarSdkCore against the backend from
 * SdkTestSupport, which logs each request in backend.calls and serves values from backend.store.
 * Each stage is wrapped so that its first callback result is kept and awaited. Assertions then
 * search the logged calls by path. A passing init answers 1001 here and a failing one 1002.
 * ConfigActivity swaps in its own assets, so a bad rastar_na_config.ini can be tried without
 * touching the packaged one.
 */
package com.solrotra.sdk.oversea.na.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.SdkTestSupport;
import com.solrotra.sdk.oversea.backend.BackendServer;
import com.solrotra.sdk.oversea.backend.InitEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.InitData;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The two init stages of RastarSdkCore against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFlowTest extends SdkTestSupport {

    @Test
    public void bothStagesAnswer1001AndApplyTheInitData() {
        startApp();
        RastarResult before = initBeforeAreaSelect(activity);
        assertEquals(1001, before.code);
        // The first stage probes the host with a HEAD request.
        assertTrue(probed(InitEndpoints.HOST_PROBE_PATH));

        RastarResult after = initAfterAreaSelect();
        assertEquals(1001, after.code);
        assertTrue(RastarSdkCore.getInstance().isInitSuccess());
        // Every URL of the init answer now points at the stand-in; the token comes from there.
        assertEquals(backend.url(InitEndpoints.TOKEN_PATH), ApiUrl.API_TOKEN);
        BackendServer.Call init = call(InitEndpoints.INIT_PATH);
        assertEquals(gameConfig("app_id"), init.params.get("app_id"));
        assertEquals(gameConfig("cch_id"), init.params.get("cch_id"));
        // Then the phone area codes of the init data are fetched and kept.
        waitUntil(() -> RastarSdkCore.getInstance().getMobileAreaCodeData() != null);
    }

    @Test
    public void refusedInitTriesFourTimesThenUsesTheCachedData() {
        startApp();
        initBeforeAreaSelect(activity);
        assertEquals(1001, initAfterAreaSelect().code);

        // Changing the stored app_id makes the backend refuse this game's init. Counting from the
        // current call total isolates the retries of the next call.
        backend.store.put("app_id", "another game");
        int before = backend.calls.size();
        RastarResult cached = initAfterAreaSelect();
        assertEquals(1001, cached.code);
        // The refused init is sent 4 times. The answer is still 1001 because the data cached by
        // the earlier success is used.
        assertEquals(4, count(InitEndpoints.INIT_PATH, before));

        // With the cached init data removed from rs_sdk_config, the same refusal now ends in 1002.
        app.getSharedPreferences("rs_sdk_config", Context.MODE_PRIVATE).edit().remove("sdk_cached_init_data").commit();
        assertEquals(1002, initAfterAreaSelect().code);
    }

    @Test
    public void configWithoutAppIdAnswers1002BeforeAnyRequest() throws Exception {
        ConfigActivity badConfig = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // app_id is empty while the other keys are set, so the check fails on appId alone, before
        // any request is sent.
        badConfig.useConfig("app_id=\napp_key=k\ncch_id=1\nmd_id=1\n");
        RastarResult result = initBeforeAreaSelect(badConfig);
        assertEquals(1002, result.code);
        assertEquals("appId is illegal", result.msg);
        assertTrue(backend.calls.isEmpty());
    }

    @Test
    public void urlsThatTheInitDataLeavesOutKeepTheirCurrentValues() {
        String token = ApiUrl.API_TOKEN, gift = ApiUrl.API_GIFT_CENTER, agreement = ApiUrl.API_USER_AGREEMENT;
        // The api.user and web objects are empty, so updateApiUrl gets no URLs and each static
        // keeps its earlier value.
        ApiUrl.updateApiUrl(new Gson().fromJson("{\"api\":{\"user\":{}},\"web\":{}}", InitData.class));
        assertEquals(token, ApiUrl.API_TOKEN);
        assertEquals(gift, ApiUrl.API_GIFT_CENTER);
        assertEquals(agreement, ApiUrl.API_USER_AGREEMENT);
    }

    private RastarResult initBeforeAreaSelect(FragmentActivity activity) {
        final AtomicReference<RastarResult> result = new AtomicReference<>();
        RastarSdkCore.getInstance().initBeforeAreaSelect(activity, new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                // compareAndSet keeps only the first result if the callback fires more than once.
                result.compareAndSet(null, r);
            }
        });
        return await(result);
    }

    private RastarResult initAfterAreaSelect() {
        final AtomicReference<RastarResult> result = new AtomicReference<>();
        RastarSdkCore.getInstance().initAfterAreaSelect(activity, new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                result.compareAndSet(null, r);
            }
        });
        return await(result);
    }

    /**
     * True if any logged call to the path used HEAD.
     */
    private boolean probed(String path) {
        for (BackendServer.Call call : backend.calls) {
            if (path.equals(call.path) && "HEAD".equals(call.method)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first logged call to the path, so when there are retries it is the earliest
     * attempt. Fails the test if there is none.
     */
    private BackendServer.Call call(String path) {
        for (BackendServer.Call call : backend.calls) {
            if (path.equals(call.path)) {
                return call;
            }
        }
        throw new AssertionError("no call to " + path);
    }

    /**
     * Counts calls to the path from index "from" onward, so calls made before a test step are left
     * out.
     */
    private int count(String path, int from) {
        int count = 0;
        for (BackendServer.Call call : backend.calls.subList(from, backend.calls.size())) {
            if (path.equals(call.path)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A game activity whose assets hold another rsdk/rastar_na_config.ini.
     */
    public static class ConfigActivity extends FragmentActivity {
        /**
         * Null until useConfig runs. Until then, getResources falls back to the activity's own
         * resources.
         */
        private Resources configResources;

        void useConfig(String config) throws Exception {
            // Writes a temporary zip laid out like an apk, with the ini under assets/rsdk. It is
            // opened through reflection because AssetManager's constructor and addAssetPath are
            // not public API.
            File apk = File.createTempFile("config", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
                out.putNextEntry(new ZipEntry("assets/rsdk/rastar_na_config.ini"));
                out.write(config.getBytes("UTF-8"));
                out.closeEntry();
            }
            AssetManager assets = AssetManager.class.getConstructor().newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
            Resources resources = super.getResources();
            // Display metrics and configuration come from the activity's own resources, so only
            // the assets differ.
            configResources = new Resources(assets, resources.getDisplayMetrics(), resources.getConfiguration());
        }

        @Override
        public Resources getResources() {
            return configResources != null ? configResources : super.getResources();
        }
    }
}
