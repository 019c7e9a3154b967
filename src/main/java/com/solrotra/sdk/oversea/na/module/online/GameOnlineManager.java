package com.solrotra.sdk.oversea.na.module.online;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.HttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The game's online state on the server. While the game is online the SDK holds a WebSocket to
 * the online service (API_WS_CONNECT), opened with a token from API_WS_TOKEN that names the
 * device, account and role; the server counts the game online while that socket is open. A socket
 * lost while the game is online is opened again, with a new token, up to three times in a row.
 */
public class GameOnlineManager {
    private static final int MAX_RECONNECT_TIMES = 3;
    private static final long RECONNECT_DELAY_MILLIS = 5 * 1000;
    /**
     * Close codes: 1000 when the game went offline, 1001 when the SDK goes away.
     */
    private static final int CLOSE_GAME_OFFLINE = 1000;
    private static final int CLOSE_GOING_AWAY = 1001;

    private static volatile GameOnlineManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private WebSocket webSocket;
    /**
     * True from onGameOnline until onGameOffline.
     */
    private boolean gameOnline = false;
    private int reconnectTimes = 0;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            requestToken();
        }
    };

    private GameOnlineManager() {
    }

    public static GameOnlineManager getInstance() {
        if (instance == null) {
            synchronized (GameOnlineManager.class) {
                if (instance == null) {
                    instance = new GameOnlineManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Activity activity) {
        if (client == null) {
            // Pings keep the socket alive through idle proxies and reveal a dead connection.
            client = new OkHttpClient.Builder()
                    .pingInterval(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * The game is online: open the socket, unless it is online already or init has not run.
     */
    public synchronized void onGameOnline() {
        if (client == null || gameOnline) {
            return;
        }
        gameOnline = true;
        reconnectTimes = 0;
        requestToken();
    }

    /**
     * The game is offline: close the socket.
     *
     * @param byGame true when the game itself went offline; false when the SDK is going away
     */
    public synchronized void onGameOffline(boolean byGame) {
        gameOnline = false;
        handler.removeCallbacks(reconnectRunnable);
        if (webSocket != null) {
            if (byGame) {
                webSocket.close(CLOSE_GAME_OFFLINE, "game offline");
            } else {
                webSocket.close(CLOSE_GOING_AWAY, "sdk dispose");
            }
            webSocket = null;
        }
    }

    public synchronized void dispose() {
        onGameOffline(false);
    }

    private void requestToken() {
        InternalAPI.trackingAction("websocket", null, "websocket-token", null);
        final HashMap<String, String> params = new HashMap<>();
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        if (accountInfo != null) {
            params.put("access_token", accountInfo.getAccess_token());
        }
        RoleInfo roleInfo = InternalAPI.getCurrentRoleInfo();
        if (roleInfo != null) {
            params.put("role_id", roleInfo.getRoleId());
            params.put("server_id", roleInfo.getServerId());
        }
        HttpClient.getInstance().post(ApiUrl.API_WS_TOKEN, params, new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                if (responseData.getCode() == 200 && !TextUtils.isEmpty(responseData.getData())) {
                    connect(responseData.getData());
                } else {
                    InternalAPI.trackApiRequestError("websocket", null, "websocket-token", "respdata-code-invalid",
                            ApiUrl.API_WS_TOKEN, params, true, 15, 1, responseData.getCode(),
                            responseData.getMsg(), responseData.getData());
                    connectionLost();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                InternalAPI.trackApiRequestError("websocket", null, "websocket-token", "net-req-error",
                        ApiUrl.API_WS_TOKEN, params, true, 15, 1, -1, throwable.getMessage(),
                        throwable.getMessage());
                connectionLost();
            }
        });
    }

    private synchronized void connect(String token) {
        // The game may have gone offline while the token was on its way.
        if (!gameOnline || webSocket != null) {
            return;
        }
        InternalAPI.trackingAction("websocket", null, "websocket-connect", null);
        String url = ApiUrl.API_WS_CONNECT + (ApiUrl.API_WS_CONNECT.contains("?") ? "&" : "?") + "token=" + token;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new OnlineListener());
    }

    /**
     * A lost socket or a failed token request: try again while the game is online.
     */
    private synchronized void connectionLost() {
        webSocket = null;
        if (gameOnline && reconnectTimes < MAX_RECONNECT_TIMES) {
            reconnectTimes++;
            handler.postDelayed(reconnectRunnable, RECONNECT_DELAY_MILLIS);
        }
    }

    /**
     * Runs on okhttp's threads; answers of a socket that is no longer the current one are ignored.
     */
    private class OnlineListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (GameOnlineManager.this) {
                if (socket == webSocket) {
                    reconnectTimes = 0;
                }
            }
            LogUtils.d("game online: connected");
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            LogUtils.d("game online: closed " + code + " " + reason);
            synchronized (GameOnlineManager.this) {
                if (socket == webSocket) {
                    connectionLost();
                }
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            InternalAPI.trackingError("websocket", null, "websocket-connect", t.getMessage(), "net-req-error",
                    ApiUrl.API_WS_CONNECT, null, null, null);
            synchronized (GameOnlineManager.this) {
                if (socket == webSocket) {
                    connectionLost();
                }
            }
        }
    }
}
