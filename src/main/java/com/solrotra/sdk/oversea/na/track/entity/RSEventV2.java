package com.solrotra.sdk.oversea.na.track.entity;

import com.google.gson.Gson;

/**
 * One tracking event as EventSender posts it: the posted fields (snake_case, as the params are
 * named), plus the event id and the track URLs it goes to. An empty slaver URL means there is no
 * fallback server.
 */
public class RSEventV2 {

    private String eventId;

    private String trackUrl;

    private String trackUrlSlaver;

    private String session_id;

    private String from;

    private String caller_ver;

    private String type;

    private String cch_id;

    private String app_id;

    private String ver;

    /**
     * The event's own properties as a JSON object string.
     */
    private String properties;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public String getTrackUrlSlaver() {
        return trackUrlSlaver;
    }

    public void setTrackUrlSlaver(String trackUrlSlaver) {
        this.trackUrlSlaver = trackUrlSlaver;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCaller_ver() {
        return caller_ver;
    }

    public void setCaller_ver(String caller_ver) {
        this.caller_ver = caller_ver;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCch_id() {
        return cch_id;
    }

    public void setCch_id(String cch_id) {
        this.cch_id = cch_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
