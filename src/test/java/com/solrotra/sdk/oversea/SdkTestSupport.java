package com.solrotra.sdk.oversea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.oversea.backend.BackendServer;
import com.solrotra.sdk.oversea.backend.InitEndpoints;
import com.solrotra.sdk.oversea.backend.TrackEndpoints;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKProxy;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Base of the SDK's tests. Starts the backend stand-in and points the SDK at it only through the
 * SDK's own settings: rs_sdk_config init_url (region "en") and the ApiUrl fields that init does not
 * overwrite, each at the stand-in with the path of its built-in address. The init answer points the
 * rest there. Then it runs the SDK as a game does (onApplicationCreate, init) with the example
 * game's config, and releases the SDK core after each test.
 */
public abstract class SdkTestSupport {

    protected BackendServer backend;
    protected Application app;
    protected FragmentActivity activity;

    @Before
    public void startBackend() {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        backend.store.put("app_id", gameConfig("app_id"));
        backend.store.put("app_key", gameConfig("app_key"));
        app.getSharedPreferences("rs_sdk_config", Context.MODE_PRIVATE).edit()
                .putString("init_url", backend.url(InitEndpoints.INIT_PATH))
                .putString("rs_sdk_region", "en")
                .commit();
        ApiUrl.API_INIT = backend.url(InitEndpoints.INIT_PATH);
        ApiUrl.API_INIT2 = backend.url(InitEndpoints.INIT_PATH);
        ApiUrl.API_CHECK_HOST = backend.url(InitEndpoints.HOST_PROBE_PATH);
        ApiUrl.API_CHECK_HOST2 = backend.url(InitEndpoints.HOST_PROBE_PATH);
        ApiUrl.API_DATA_COLLECT_V2 = backend.url(TrackEndpoints.EVENT_PATH);
        ApiUrl.API_BASE_COLLECT_URL = backend.url("");
        ApiUrl.API_RUN_LOG2 = backend.url("/v1/sdkrunlog/runlogcl/");
        ApiUrl.API_DEVICE_COLLECT2 = backend.url("/v1/device/devicecl/");
        ApiUrl.API_LANG_LIST = backend.url("/v1/platform/lang-list/");
        ApiUrl.API_GAME_AREA = backend.url("/v1/game/region");
        ApiUrl.API_GAME_AREA2 = backend.url("/v1/game/region");
        ApiUrl.API_GOOGLE_TRANSLATE = backend.url("/language/translate/v2");
        ApiUrl.API_GOOGLE_DETECT = backend.url("/language/translate/v2/detect");
        ApiUrl.API_GOOGLE_LANGUAGE = backend.url("/language/translate/v2/languages");
        ApiUrl.API_QUERY_ORDER_STATUS = backend.url("/order-info/");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void releaseSdk() {
        RastarSdkCore.getInstance().dispose();
        backend.shutdown();
    }

    /** A value of the example game's rsdk/rastar_na_config.ini. */
    protected String gameConfig(String key) {
        Properties properties = new Properties();
        try (InputStream in = app.getAssets().open("rsdk/rastar_na_config.ini")) {
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return properties.getProperty(key);
    }

    /** The game's Application.onCreate. */
    protected void startApp() {
        RastarSDKProxy.getInstance().onApplicationCreate(app);
    }

    /**
     * The two init stages as the API core runs them (RastarSdkCore.initBeforeAreaSelect, then
     * initAfterAreaSelect), each expected to answer 1001.
     */
    protected void initCore() {
        final AtomicReference<RastarResult> before = new AtomicReference<>();
        RastarSdkCore.getInstance().initBeforeAreaSelect(activity, new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                before.compareAndSet(null, r);
            }
        });
        assertEquals(1001, await(before).code);
        final AtomicReference<RastarResult> after = new AtomicReference<>();
        RastarSdkCore.getInstance().initAfterAreaSelect(activity, new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                after.compareAndSet(null, r);
            }
        });
        assertEquals(1001, await(after).code);
    }

    /** The game's init through RastarSDKProxy, which loads the API core; returns its result. */
    protected RastarResult initSdk() {
        final AtomicReference<RastarResult> result = new AtomicReference<>();
        RastarSDKProxy.getInstance().init(activity, new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                result.compareAndSet(null, r);
            }
        });
        return await(result);
    }

    /**
     * A guest login at the stand-in, the SDK's own call behind the login screen's guest button;
     * expects 2001.
     */
    protected void loginAsGuest() {
        final AtomicReference<RastarResult> result = new AtomicReference<>();
        RastarSdkUser.getInstance().guestRegisterLogin(activity, false, null, false, new RastarCallback() {
            @Override
            public void onResult(RastarResult r) {
                result.compareAndSet(null, r);
            }
        });
        assertEquals(2001, await(result).code);
    }

    /** Runs the main looper (where the SDK's answers arrive) until the condition holds, at most 20 s. */
    protected void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, Duration.ZERO, 5);
    }

    /**
     * Runs the main looper until the condition holds (20 s at most), each round moving its clock
     * by clockStep (zero: only what is due runs) and then pausing pauseMillis for the SDK's other
     * threads.
     */
    protected void waitUntil(BooleanSupplier condition, Duration clockStep, long pauseMillis) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            try {
                Thread.sleep(pauseMillis);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper until the SDK's HTTP client has no call running, then once more: each
     * request it made has been answered and its answer has run.
     */
    protected void awaitAnswers() {
        waitUntil(() -> 0 == runningCalls());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int runningCalls() {
        try {
            Field client = HttpClient.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(HttpClient.getInstance())).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected <T> T await(final AtomicReference<T> value) {
        waitUntil(() -> value.get() != null);
        return value.get();
    }
}
