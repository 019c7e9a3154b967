/*
 * Wraps a list of allowed login-type names and answers whether one named type may be offered and
 * whether the list holds the Huawei type alone. The constants are compared against the list with
 * List.contains, so matching is exact and case-sensitive.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

import java.util.List;

public class LoginTypeConfig {

    public static String LOGIN_TYPE_NAME_ACCOUNT = "account_login";//账号登录

    public static String LOGIN_TYPE_NAME_MOBILE = "sms_login";// 短信登录

    public static String LOGIN_TYPE_NAME_FACEBOOK = "facebook_login"; // Facebook 登录

    public static String LOGIN_TYPE_NAME_GOOGLE = "googleplay_login"; // Google Play 登录

    public static String LOGIN_TYPE_NAME_LINE = "line_login";// Line 登录

    public static String LOGIN_TYPE_NAME_HUAWEI = "huawei_login";//Huawei 登录

    public static String LOGIN_TYPE_NAME_TWITTER = "twitter_login";// Twitter 登录

    public static String LOGIN_TYPE_NAME_DEFAULT = "default_login";


    private List<String> supported_logintype_list;

    public List<String> getSupported_logintype_list() {
        return supported_logintype_list;
    }

    /**
     * 用于判断开发者是否支持指定登录方式
     * @param loginTypeName  登录方式名
     * @return  true：支持该登录方式
     */
    public boolean isLoginTypeSupported(String loginTypeName){
        // An absent or empty list, or one containing "default_login", means no restriction:
        // ["account_login","default_login"] makes "line_login" return true, while
        // ["account_login"] makes it return false.
        if(supported_logintype_list == null || supported_logintype_list.isEmpty() || supported_logintype_list.contains(LOGIN_TYPE_NAME_DEFAULT)){
            return true;
        }
        return supported_logintype_list.contains(loginTypeName);
    }

    public boolean isOnlyHuaweiLogin(){
        // A null list gives false here, although isLoginTypeSupported treats null as allowing
        // every type.
        if(supported_logintype_list == null){
            return false;
        }
        // ["huawei_login"] returns true, but ["huawei_login","huawei_login"] returns false,
        // because size counts duplicates.
        return supported_logintype_list.size() == 1 && supported_logintype_list.contains(LOGIN_TYPE_NAME_HUAWEI);
    }


    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * are seen by both checks.
     */
    public void setSupported_logintype_list(List<String> supported_logintype_list) {
        this.supported_logintype_list = supported_logintype_list;
    }

    @Override
    public String toString() {
        return "LoginTypeConfig{" +
                "supported_logintype_list=" + supported_logintype_list +
                '}';
    }
}
