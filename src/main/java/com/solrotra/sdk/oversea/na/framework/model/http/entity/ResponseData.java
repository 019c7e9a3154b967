package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * The backend's answer body {"code":..,"msg":..,"data":..} as ApiCallback parsed it. A string
 * data comes back unquoted (a token, an order id), an object or array as its JSON text, and a
 * missing or null data as null.
 */
public class ResponseData {

    private final int code;
    private final String msg;
    private final String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseData{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
