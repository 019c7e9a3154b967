package com.solrotra.sdk.oversea.na.api;

/**
 * One result: a code (1001 init ok, 5001 paid, ...), its data and a message.
 */
public class RastarResult {
    public int code;
    public String msg;
    public String data;

    public RastarResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * Delivers on the calling thread; a null callback is ignored.
     */
    public static void onResult(RastarCallback callback, int code, String msg, String data) {
        if (null != callback) {
            callback.onResult(new RastarResult(code, data, msg));
        }
    }

    @Override
    public String toString() {
        return "RastarResult{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
