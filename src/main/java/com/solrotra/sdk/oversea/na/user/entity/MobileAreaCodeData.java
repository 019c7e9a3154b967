package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * Phone area codes from the area-code endpoint, in the order the backend gives them. The first
 * entry is the one a phone field starts with.
 */
public class MobileAreaCodeData {

    private List<AreaCode> list;

    /**
     * Null when the answer carries no list.
     */
    public List<AreaCode> getList() {
        return list;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * One dialling code, e.g. "+82", with the name of its country or region.
     */
    public static class AreaCode {

        private String area_code;

        private String area_name;

        public String getArea_code() {
            return area_code;
        }

        public String getArea_name() {
            return area_name;
        }
    }
}
