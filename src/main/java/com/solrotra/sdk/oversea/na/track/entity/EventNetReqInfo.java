package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

/**
 * The request part of a tracked network error: request type and method, the options it was sent
 * with, and its data (the signed params as JSON).
 */
public class EventNetReqInfo {

    public static final String REQ_TYPE_HTTP = "http";

    public static final String REQ_METHOD_GET = "GET";

    public static final String REQ_METHOD_POST = "POST";

    public static final String REQ_METHOD_HEAD = "HEAD";

    private String type;

    private String method;

    private Option option;

    private String data;

    public EventNetReqInfo(String type, String method) {
        this.type = type;
        this.method = method;
    }

    /**
     * An HTTP POST request with the given options and data.
     */
    public static EventNetReqInfo NewHttpPostReqInfo(Option option, String data) {
        EventNetReqInfo info = new EventNetReqInfo(REQ_TYPE_HTTP, REQ_METHOD_POST);
        info.setOption(option);
        info.setData(data);
        return info;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * How the request was sent: its connect timeout in seconds and its retry count (the attempt
     * number where the caller retries itself).
     */
    public static class Option {

        private int connect_timeout;

        private int retry_count;

        public Option(int connectTimeout, int retryCount) {
            this.connect_timeout = connectTimeout;
            this.retry_count = retryCount;
        }
    }
}
