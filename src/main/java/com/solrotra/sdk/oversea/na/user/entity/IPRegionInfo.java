/*
 * Read-only location result for an IP: country, province and city names with their codes, plus the
 * age-check settings for that place. toString serializes everything through Gson, which leaves
 * null fields out by default. An absent age_check_info therefore does not appear in the output.
 */
package com.solrotra.sdk.oversea.na.user.entity;

import com.google.gson.Gson;

/**
 * IP 归属地信息
 */
public class IPRegionInfo {
    private String ip;
    private String country;
    private String province;
    private String city;
    private String country_code;
    private String province_code;
    private AgeCheckInfo age_check_info;

    public AgeCheckInfo getAge_check_info() {
        return age_check_info;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIp() {
        return ip;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_code() {
        return province_code;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
