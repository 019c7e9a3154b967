/*
 * Holds the SDK's server endpoint URLs as public static strings. Each starts from a built-in
 * default and can be replaced by the init response from the configuration center. Most defaults
 * are a path appended to one of two final host constants, and that string is built once, when the
 * class initializes. updateApiUrl first walks the ApiData groups (user, pay, log, captcha, freeze,
 * plus one top-level queue-up entry) and then the WebData group, copying each non-empty value over
 * its matching field. Because the fields are plain statics, anything read before updateApiUrl runs
 * sees the default, and a copy taken then does not follow later overrides.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.core.init.entity.ApiCaptcha;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiFreeze;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiLog;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiPay;
import com.solrotra.sdk.oversea.na.core.init.entity.ApiUser;
import com.solrotra.sdk.oversea.na.core.init.entity.InitData;
import com.solrotra.sdk.oversea.na.core.init.entity.WebData;

/**
 * @desc API地址类
 */

public class ApiUrl {

    /**
     * Both hosts are final compile-time constants, so updateApiUrl cannot redirect them. Every
     * API_HOST-based default below is concatenated from this one value. A configuration override
     * replaces a single field and leaves the other fields built on this host unchanged.
     */
    public final static String API_HOST = "https://sy.sdkhost.example";
    /**
     * Within this class the backup host feeds only API_INIT2.
     */
    public final static String API_HOST2 = "https://slave2sy.sdkhost.example";
    /**
     * The main and backup hosts that InitManager.checkHostDomain probes before the init request.
     */
    public static String API_CHECK_HOST = "https://main.sdk-host.example";
    public static String API_CHECK_HOST2 = "https://backup.sdk-host.example";
    /**
     * 网关前置
     */
    public static String API_REPORT_FIREBASE_TOKEN = API_HOST + "/v1/user/firebase-token/";
    public static String API_TOKEN = API_HOST + "/v1/token/index/";
    /**
     * updateApiUrl never assigns this field, so within this class it only ever holds its built-in
     * value.
     */
    public static String API_BASE_COLLECT_URL = "https://oscollect.sdkhost.example";
    /**
     * Starts empty and gets a value only from the user group's get_mobile_area_code entry.
     */
    public static String API_GET_MOBILE_AREA_CODE = "";

    public static String API_LANG_LIST = API_HOST + "/v1/platform/lang-list/";
    /**
     * updateApiUrl assigns none of the fields from API_LANG_LIST to API_GAME_AREA2. The init,
     * language-list and game-region endpoints therefore keep their built-in values, and the init
     * response cannot redirect its own endpoint.
     */
    public static String API_INIT2 = API_HOST2 + "/v1/init/index/";
    public static String API_INIT = API_HOST + "/v1/init/index/";
    public static String API_GAME_AREA = "https://gamesdk.sdkhost.example/v1/game/region";
    public static String API_GAME_AREA2 = "https://slave2gamesdk.sdkhost.example/v1/game/region";

    /**
     * Filled from the user group's normal_login entry. API_USER_LOGIN below is filled from the
     * separate login entry.
     */
    public static String API_ACCOUNT_PWD_LOGIN = "";
    /**
     * API_ACCOUNT_REGISTER takes acount_reg and API_EMAIL_REGISTER takes general_reg.
     * API_GUEST_BIND_UNAME takes per_normal.
     */
    public static String API_ACCOUNT_REGISTER = API_HOST + "/v1/reg/index/";
    public static String API_EMAIL_REGISTER = API_HOST + "/v1/reg/general/";
    public static String API_GUEST_BIND_UNAME = "";//游客绑定账号密码

    /**
     * API_USER_BIND is filled from bind_info, and API_USER_UNBIND and API_CHECK_UNAME from unbind
     * and check_uname. All of them come from the user group.
     */
    public static String API_USER_LOGIN = API_HOST + "/v1/login/bind/";
    public static String API_USER_SILENT_LOGIN = API_HOST + "/v1/login/silent/";
    public static String API_CHANNEL_LOGIN = API_HOST + "/v1/channel/login/";
    public static String API_USER_BIND = API_HOST + "/v1/bind/index/";
    public static String API_USER_UNBIND = "";
    public static String API_CHECK_UNAME = "";

    /**
     * bind_per fills API_BIND_EMAIL_WITH_UNAME and check_email fills API_CHECK_BOND_EMAIL.
     */
    public static String API_BIND_EMAIL_WITH_UNAME = "";//账号绑定邮箱密码
    public static String API_CHECK_BOND_EMAIL = "";//检查是否绑定邮箱

    /**
     * send_email and valid_email fill these two code endpoints. verify_bind_email fills
     * API_USER_VERIFY_BIND_EMAIL.
     */
    public static String API_SEND_CODE = API_HOST + "/v1/email/index/";
    public static String API_VERIFY_CODE = API_HOST + "/v1/email/verify/";
    public static String API_USER_VERIFY_BIND_EMAIL = API_HOST + "/v1/bind/verify/";
    /**
     * The password-change URLs come from the user group's entries, one each: change_uname,
     * change_bind, change_pwd_email, change_pwd and change_pwd_mobile.
     */
    public static String API_CHANGE_UNAME = "";
    public static String API_CHANGE_BIND = API_HOST + "/v1/bind/change/";
    public static String API_CHANGE_EMAIL_PWD = API_HOST + "/v1/pwd/email/";
    public static String API_CHANGE_PWD = API_HOST + "/v1/pwd/index/";
    public static String API_CHANGE_PWD_MOBILE = API_HOST + "/v1/pwd/mobile";

    /**
     * API_USER_THAW takes the user group's user_freeze entry. It is a separate field from
     * API_UNFREEZE_ACCOUNT, which is filled from the freeze group.
     */
    public static String API_USER_THAW = "";
    /**
     * reg_per_login fills API_ACCOUNT_EMAIL_REG. mobile_send and mobile_sms_check fill the two
     * mobile code fields.
     */
    public static String API_ACCOUNT_EMAIL_REG = "";
    public static String API_SEND_MOBILE_VCODE = "";
    public static String API_VERIFY_MOBILE_VCODE = "";
    /**
     * Filled from mobile_format_verify in the user group.
     */
    public static String API_MOBILE_FORMAT_VERIFY = API_HOST + "/v1/mobile/format-verify";

    /**
     * The five identity fields are all filled from the user group. The channel variant comes from
     * the id_certificate_channel entry, which is read near the end of the user block.
     */
    public static String API_ID_CERTIFICATE = API_HOST +"/v1/id-certificate";
    public static String API_ID_CERTIFICATE_OFFICIAL = API_HOST + "/v1/id-certificate-official";
    public static String API_ID_CERTIFICATE_CHANNEL = API_HOST +"/v1/certification/channel/verify-id";
    public static String API_ID_CHECK = API_HOST +"/v1/id-check";
    public static String API_ID_CHECK_OFFICIAL = API_HOST +"/v1/id-check-official";



    /**
     * 上分服务
     * 支付服务/收银台
     */
    public static String API_PAY_ORDER = "https://gamepay.sdkhost.example/ch-create-order/";
    //谷歌支付结果通知
    public static String API_GOOGLE_REWARD_NOTIFY = "https://gamepay.sdkhost.example/v1/reward/google-res/";
    /**
     * op_quota in the pay group fills API_SETTING_AGE. updateApiUrl never assigns
     * API_QUERY_ORDER_STATUS.
     */
    public static String API_SETTING_AGE = "https://gamepay.sdkhost.example/v1/user/op-extra/";
    public static String API_QUERY_ORDER_STATUS = "https://gamepay.sdkhost.example/order-info/";
    /**
     * Filled from the pay group's currency entry.
     */
    public static String API_PAY_CURRENCY_LIMIT = "https://gamepay.sdkhost.example/v1/currency/get-pay-currency-limit/";

    /**
     * 支付相关
     */
    public static String API_AGE_QUOTA_SELECTED = "https://gamepay.sdkhost.example/v1/user/age-quota/commit/";

    /**
     * google API
     */
    public static String API_GOOGLE_TRANSLATE = "https://translation.googleapis.com/language/translate/v2";
    /**
     * updateApiUrl never assigns the translation URLs, so only their built-in values are set in
     * this class.
     */
    public static String API_GOOGLE_DETECT = "https://translation.googleapis.com/language/translate/v2/detect";
    public static String API_GOOGLE_LANGUAGE = "https://translation.googleapis.com/language/translate/v2/languages";

    /**
     * 离线模式相关
     */
    public static String API_CS_NOTICE_NUM = API_HOST + "/v1/service/client-notice-num/";//客服提醒条数

    /**
     * ws_token and ws_connect in the user group replace these two. The connect default uses the
     * wss scheme with an explicit port, and an override replaces scheme, host and port together.
     */
    public static String API_WS_TOKEN = "https://api-sdk-ws.sdkhost.example/api/v1/token";
    public static String API_WS_CONNECT = "wss://sdk-ws.sdkhost.example:8311";

    /**
     * 数据收集
     */
    public static String API_RUN_LOG = "https://collect.sdkhost.example/v1/sdkrunlog/runlogcl/";
    /**
     * Only the primary collectors are filled from the log group. The backup run-log and device
     * URLs and API_DATA_COLLECT_V2 keep their built-in values.
     */
    public static String API_RUN_LOG2 = "https://slave2collect.sdkhost.example/v1/sdkrunlog/runlogcl/";
    public static String API_DEVICE_COLLECT = "https://collect.sdkhost.example/v1/device/devicecl/";
    public static String API_DEVICE_COLLECT2 = "https://slave2collect.sdkhost.example/v1/device/devicecl/";
    public static String API_DATA_COLLECT_V2 = "https://log-collect.sdkhost.example/common";


    /**
     * 游戏内收集
     */
    public static String API_ERROR_LOG = "https://collect.sdkhost.example/v1/sdkrunLog/errorlogcl/";
    /**
     * The log group fills these through enter_game_log, twoday_login_data and role_log, and fills
     * API_ERROR_LOG through sdkerror_log.
     */
    public static String API_ENTER_GAME = "https://collect.sdkhost.example/v1/userentergame/enter/";
    public static String API_TOW_DAY_LOGIN = "https://collect.sdkhost.example/v1/twodaylogindata/cl/";
    public static String API_ROLE_ACTION = "https://collect.sdkhost.example/v1/game/roleactioncl/";


    /**
     * ip获取
     */

    public static String API_GET_IP_REGION = "https://gamesdk.sdkhost.example/comm/v1/sdk-ip2region";

    /**
     * 验证码
     */
    public static String API_CAPTCHA_TOKEN = API_HOST + "/v1/captcha/gtoken";//获取极验验证Token
    /**
     * The captcha token default sits on API_HOST, while init and verify sit on a different host.
     * The captcha group replaces all three independently.
     */
    public static String API_CAPTCHA_INIT = "https://data-api.sdkhost.example/v1/captcha/sdk/init";//极验-极验验证初始化
    public static String API_CAPTCHA_VERIFY = "https://data-api.sdkhost.example/v1/captcha/sdk/verify";//极验-二次验证接口


    /**
     * 游戏排队条件配置
     */
    public static String API_GAME_QUEUE_UP_CONFIG = API_HOST + "/v1/game/game-queue-up";

    /**
     * 账号解冻、冻结
     */
    public static String API_FREEZE_ACCOUNT = API_HOST + "/v1/freeze/freeze-user";//账号冻结
    /**
     * The freeze group fills these three through freeze_account, unfreeze_account and
     * check_account_state.
     */
    public static String API_UNFREEZE_ACCOUNT = API_HOST + "/v1/freeze/unfreeze-user";//账号解冻
    public static String API_CHECK_ACCOUNT_STATE = API_HOST + "/v1/freeze/check-freeze";//检测用户账号状态

    /**
     *  设备授权
     */
    public static String API_QRCODE_AUTH = "https://gamesdk.sdkhost.example/auth/scan";
    /**
     * auth_scan, auth_scan_list and auth_revoke in the user group replace the three device
     * authorization URLs.
     */
    public static String API_AUTH_DEVICE_LIST = "https://gamesdk.sdkhost.example/auth/scan-list";
    public static String API_REVOKE_AUTH = "https://gamesdk.sdkhost.example/auth/revoke";

    /**
     *  dmm账号互通
     */
    public static String API_DMM_INTEROPERABILITY_PROTOCOL = "";//账号互通协议
    /**
     * The four transfer-code endpoints come from the user group. The matching protocol page,
     * API_DMM_INTEROPERABILITY_PROTOCOL, comes from the web group instead.
     */
    public static String API_DMM_CREATE_INTEROPERABILITY_CODE = "https://gamesdk.sdkhost.example/account/v1/transfer-code/generate";//账号互通申请验证码生成
    public static String API_DMM_CHECK_INTEROPERABILITY_PWD = "https://gamesdk.sdkhost.example/account/v1/transfer-code/check-pwd";//账号互通校验输入密码
    public static String API_DMM_CHECK_TRANSFER_BIND_STATE = "https://gamesdk.sdkhost.example/account/v1/transfer-code/query-bind-log";//查询账号绑定状态
    public static String API_DMM_BIND_USER = "https://gamesdk.sdkhost.example/account/v1/transfer-code/bind-dmm-user";//账号互通绑定

    /**
     *  在线状态
     */

    public static String API_PLATFORM_REPORT_USER_INFO = "https://gamesdk.sdkhost.example/v1/hybrid/platform-report/users-info-report";//账号和服务器信息上报

    /**
     * web页相关
     */
    public static String API_SERVICE_CENTER = "https://tsource.sdkhost.example/service/html/service.html";
    /**
     * Both service URLs share one default, so the two open the same page until kf or kf_dialog in
     * the web group sets them apart.
     */
    public static String API_SERVICE_SIDE = "https://tsource.sdkhost.example/service/html/service.html";
    /**
     * The defaults carry a language=en query. A web-group override replaces the whole string,
     * query included, so any language parameter must be in the supplied value.
     */
    public static String API_USER_PROTOCOL = API_HOST + "/protocol/index.html?language=en&type=user";
    public static String API_PRIVETE_PROTOCOL = API_HOST + "/protocol/index.html?language=en&type=private";
    public static String API_OPERATING_AGREEMENT = "https://tsource.sdkhost.example/protocol/index.html?language=en&type=operation";
    public static String API_GIFT_CENTER = "https://tsource.sdkhost.example/gift-exchange/index.html";
    /**
     * This default uses plain http. The web group's user_agreement entry replaces it.
     */
    public static String API_USER_AGREEMENT = "http://ostsource.sdkhost.example/terms/terms.html";
    public static String API_ERROR_REPORT_PAGE = "";//SDK报错提交页面
    public static String API_LOGOUT_ACCOUNT_PAGE = "https://tsource.sdkhost.example/logouts/protocol.html";//账号注销页面
    public static String API_ID_CERTIFICATE_PAGE="";//防沉迷在线认证页面
    public static String API_INITIATION_PROTOCOL = "";//邀请码协议
    public static String API_JUDGMENT_PROTOCOL = "";//审判制度（规则）
    public static String API_TRANSACTION_PROTOCOL = "";//交易制度（规则）

    /**
     * 从配置中心更新地址
     *
     * @param initData
     */
    public static void updateApiUrl(InitData initData) {
        // initData must be non-null, since getApi is called on it without a check.
        ApiData data = initData.getApi();

        // A missing api block returns before any assignment, including the WebData section at the
        // end. In that case the web page URLs are also left as they were, even when initData
        // carries a web group.
        if (data == null) {
            return;
        }
        // Each group is null-checked on its own. A response without, say, a pay group still
        // applies its user, log, captcha, freeze and web entries.
        ApiUser user = data.getUser();
        if (user != null) {
            // Rule for the whole method: TextUtils.isEmpty treats
            // null and "" alike, and the field then keeps its current value. The current value is
            // the default or an earlier override, so repeated calls keep the last non-empty URL.
            // Fields that start as "" stay "" until some config supplies them.
            String token = user.getToken();
            // For example, if the first call supplies a token URL and a later call's token is
            // empty, this line assigns API_TOKEN to itself and the earlier override survives.
            API_TOKEN = TextUtils.isEmpty(token) ? API_TOKEN : token;
            String acountReg = user.getAcount_reg();
            API_ACCOUNT_REGISTER = TextUtils.isEmpty(acountReg) ? API_ACCOUNT_REGISTER : acountReg;
            String login = user.getLogin();
            API_USER_LOGIN = TextUtils.isEmpty(login) ? API_USER_LOGIN : login;
            String bindInfo = user.getBind_info();
            API_USER_BIND = TextUtils.isEmpty(bindInfo) ? API_USER_BIND : bindInfo;
            String sendEmail = user.getSend_email();
            API_SEND_CODE = TextUtils.isEmpty(sendEmail) ? API_SEND_CODE : sendEmail;
            String validEmail = user.getValid_email();
            API_VERIFY_CODE = TextUtils.isEmpty(validEmail) ? API_VERIFY_CODE : validEmail;

            String changeBind = user.getChange_bind();
            API_CHANGE_BIND = TextUtils.isEmpty(changeBind) ? API_CHANGE_BIND : changeBind;
            String changePwd = user.getChange_pwd();
            API_CHANGE_PWD = TextUtils.isEmpty(changePwd) ? API_CHANGE_PWD : changePwd;
            String silentLogin = user.getSilent_login();
            API_USER_SILENT_LOGIN = TextUtils.isEmpty(silentLogin) ? API_USER_SILENT_LOGIN : silentLogin;

            String verifyBindEmail = user.getVerify_bind_email();
            API_USER_VERIFY_BIND_EMAIL = TextUtils.isEmpty(verifyBindEmail) ? API_USER_VERIFY_BIND_EMAIL : verifyBindEmail;
            String changePwdEmail = user.getChange_pwd_email();
            API_CHANGE_EMAIL_PWD = TextUtils.isEmpty(changePwdEmail) ? API_CHANGE_EMAIL_PWD : changePwdEmail;

            String generalReg = user.getGeneral_reg();
            API_EMAIL_REGISTER = TextUtils.isEmpty(generalReg) ? API_EMAIL_REGISTER : generalReg;

            String channelLogin = user.getChannel_login();
            API_CHANNEL_LOGIN = TextUtils.isEmpty(channelLogin) ? API_CHANNEL_LOGIN : channelLogin;

            String checkUname = user.getCheck_uname();
            API_CHECK_UNAME = TextUtils.isEmpty(checkUname) ? API_CHECK_UNAME : checkUname;

            String emailReg = user.getReg_per_login();
            API_ACCOUNT_EMAIL_REG = TextUtils.isEmpty(emailReg) ? API_ACCOUNT_EMAIL_REG : emailReg;

            String changeUname = user.getChange_uname();
            API_CHANGE_UNAME = TextUtils.isEmpty(changeUname) ? API_CHANGE_UNAME : changeUname;

            // This user-group entry writes API_USER_THAW. The freeze group's unfreeze_account
            // below writes the different field API_UNFREEZE_ACCOUNT.
            String unfreezeUrl = user.getUser_freeze();
            API_USER_THAW = TextUtils.isEmpty(unfreezeUrl) ? API_USER_THAW : unfreezeUrl;


            String passwordLoginUrl = user.getNormal_login();
            API_ACCOUNT_PWD_LOGIN = TextUtils.isEmpty(passwordLoginUrl) ? API_ACCOUNT_PWD_LOGIN : passwordLoginUrl;

            String perNormalUrl = user.getPer_normal();
            API_GUEST_BIND_UNAME = TextUtils.isEmpty(perNormalUrl) ? API_GUEST_BIND_UNAME : perNormalUrl;

            String unbindUrl = user.getUnbind();
            API_USER_UNBIND = TextUtils.isEmpty(unbindUrl) ? API_USER_UNBIND : unbindUrl;

            String csNoticePushUrl = user.getCs_notice_push();
            // The cs_notice_push entry lands in API_CS_NOTICE_NUM, and firebase_push lands in
            // API_REPORT_FIREBASE_TOKEN.
            API_CS_NOTICE_NUM = TextUtils.isEmpty(csNoticePushUrl) ? API_CS_NOTICE_NUM : csNoticePushUrl;

            String fbReportTokenUrl = user.getFirebase_push();
            API_REPORT_FIREBASE_TOKEN = TextUtils.isEmpty(fbReportTokenUrl) ? API_REPORT_FIREBASE_TOKEN : fbReportTokenUrl;

            String checkBondEmailUrl = user.getCheck_email();
            API_CHECK_BOND_EMAIL = TextUtils.isEmpty(checkBondEmailUrl) ? API_CHECK_BOND_EMAIL : checkBondEmailUrl;

            String wsToken = user.getWs_token();
            API_WS_TOKEN = TextUtils.isEmpty(wsToken) ? API_WS_TOKEN : wsToken;
            String wsConnect = user.getWs_connect();
            API_WS_CONNECT = TextUtils.isEmpty(wsConnect) ? API_WS_CONNECT : wsConnect;

            String getMobileAreaCode = user.getGet_mobile_area_code();
            API_GET_MOBILE_AREA_CODE = TextUtils.isEmpty(getMobileAreaCode) ? API_GET_MOBILE_AREA_CODE : getMobileAreaCode;
            String mobileSend = user.getMobile_send();
            API_SEND_MOBILE_VCODE = TextUtils.isEmpty(mobileSend) ? API_SEND_MOBILE_VCODE : mobileSend;
            String mobileSmsCheck = user.getMobile_sms_check();
            API_VERIFY_MOBILE_VCODE = TextUtils.isEmpty(mobileSmsCheck) ? API_VERIFY_MOBILE_VCODE : mobileSmsCheck;
            String changePwdMobile = user.getChange_pwd_mobile();
            API_CHANGE_PWD_MOBILE = TextUtils.isEmpty(changePwdMobile) ? API_CHANGE_PWD_MOBILE : changePwdMobile;

            String mobileFormatVerify = user.getMobile_format_verify();
            API_MOBILE_FORMAT_VERIFY = TextUtils.isEmpty(mobileFormatVerify) ? API_MOBILE_FORMAT_VERIFY : mobileFormatVerify;

            String idCheck = user.getId_check();
            API_ID_CHECK = TextUtils.isEmpty(idCheck) ? API_ID_CHECK : idCheck;
            String idCertificate = user.getId_certificate();
            API_ID_CERTIFICATE = TextUtils.isEmpty(idCertificate) ? API_ID_CERTIFICATE : idCertificate;
            String idCheckOfficial = user.getId_check_official();
            API_ID_CHECK_OFFICIAL = TextUtils.isEmpty(idCheckOfficial) ? API_ID_CHECK_OFFICIAL : idCheckOfficial;
            String idCertificateOfficial = user.getId_certificate_official();
            API_ID_CERTIFICATE_OFFICIAL = TextUtils.isEmpty(idCertificateOfficial) ? API_ID_CERTIFICATE_OFFICIAL : idCertificateOfficial;
            String bindEmail = user.getBind_per();
            API_BIND_EMAIL_WITH_UNAME = TextUtils.isEmpty(bindEmail) ? API_BIND_EMAIL_WITH_UNAME : bindEmail;

            String authScan = user.getAuth_scan();
            API_QRCODE_AUTH = TextUtils.isEmpty(authScan) ? API_QRCODE_AUTH : authScan;
            String authScanList = user.getAuth_scan_list();
            API_AUTH_DEVICE_LIST = TextUtils.isEmpty(authScanList) ? API_AUTH_DEVICE_LIST : authScanList;
            String authRevoke = user.getAuth_revoke();
            API_REVOKE_AUTH = TextUtils.isEmpty(authRevoke) ? API_REVOKE_AUTH : authRevoke;

            String getTransferCode = user.getGet_transfer_code();
            API_DMM_CREATE_INTEROPERABILITY_CODE = TextUtils.isEmpty(getTransferCode) ? API_DMM_CREATE_INTEROPERABILITY_CODE : getTransferCode;
            String checkTransferCodePwd = user.getCheck_transfer_code_pwd();
            API_DMM_CHECK_INTEROPERABILITY_PWD = TextUtils.isEmpty(checkTransferCodePwd) ? API_DMM_CHECK_INTEROPERABILITY_PWD : checkTransferCodePwd;
            String checkTransferQueryBind = user.getCheck_transfer_query_bind();
            API_DMM_CHECK_TRANSFER_BIND_STATE = TextUtils.isEmpty(checkTransferQueryBind) ? API_DMM_CHECK_TRANSFER_BIND_STATE : checkTransferQueryBind;
            String bindDmmUser = user.getBind_dmm_user();
            API_DMM_BIND_USER = TextUtils.isEmpty(bindDmmUser) ? API_DMM_BIND_USER : bindDmmUser;

            // The age-quota commit URL is read from the user group even though its default is on
            // the pay host. A value placed in the pay group would not reach this field.
            String age_quota_selected = user.getAge_quota_selected();
            API_AGE_QUOTA_SELECTED = TextUtils.isEmpty(age_quota_selected) ? API_AGE_QUOTA_SELECTED : age_quota_selected;
            
            String id_certificate_channel = user.getId_certificate_channel();
            // sdk_ip_to_region and platform_report_users_info map to API_GET_IP_REGION and
            // API_PLATFORM_REPORT_USER_INFO.
            API_ID_CERTIFICATE_CHANNEL = TextUtils.isEmpty(id_certificate_channel) ? API_ID_CERTIFICATE_CHANNEL : id_certificate_channel;
            String get_ip_region =user.getSdk_ip_to_region();
            API_GET_IP_REGION = TextUtils.isEmpty(get_ip_region) ? API_GET_IP_REGION :get_ip_region;
            String platform_report_user_info =user.getPlatform_report_users_info();
            API_PLATFORM_REPORT_USER_INFO = TextUtils.isEmpty(platform_report_user_info) ? API_PLATFORM_REPORT_USER_INFO :platform_report_user_info;
        }
        // The pay group updates four fields: create_order, op_quota, reward and currency.
        // API_QUERY_ORDER_STATUS is not among them.
        ApiPay pay = data.getPay();
        if (pay != null) {

            String createOrder = pay.getCreate_order();
            API_PAY_ORDER = TextUtils.isEmpty(createOrder) ? API_PAY_ORDER : createOrder;
            String setting_age = pay.getOp_quota();
            API_SETTING_AGE = TextUtils.isEmpty(setting_age) ? API_SETTING_AGE : setting_age;


            String googleReward = pay.getReward();
            API_GOOGLE_REWARD_NOTIFY = TextUtils.isEmpty(googleReward) ? API_GOOGLE_REWARD_NOTIFY : googleReward;

            String payCurrencyLimit = pay.getCurrency();
            API_PAY_CURRENCY_LIMIT = TextUtils.isEmpty(payCurrencyLimit) ? API_PAY_CURRENCY_LIMIT : payCurrencyLimit;

        }

        // Six log entries map to the primary collectors. The backup collectors and
        // API_BASE_COLLECT_URL are outside this block.
        ApiLog log = data.getLog();
        if (log != null) {
            String deviceUrl = log.getDevice_log();
            API_DEVICE_COLLECT = TextUtils.isEmpty(deviceUrl) ? API_DEVICE_COLLECT : deviceUrl;
            String runLog = log.getSdkrun_log();
            API_RUN_LOG = TextUtils.isEmpty(runLog) ? API_RUN_LOG : runLog;
            String errLog = log.getSdkerror_log();
            API_ERROR_LOG = TextUtils.isEmpty(errLog) ? API_ERROR_LOG : errLog;
            String roleLog = log.getRole_log();
            API_ROLE_ACTION = TextUtils.isEmpty(roleLog) ? API_ROLE_ACTION : roleLog;
            String enterGameLog = log.getEnter_game_log();
            API_ENTER_GAME = TextUtils.isEmpty(enterGameLog) ? API_ENTER_GAME : enterGameLog;
            String twoDayLogin = log.getTwoday_login_data();
            API_TOW_DAY_LOGIN = TextUtils.isEmpty(twoDayLogin) ? API_TOW_DAY_LOGIN : twoDayLogin;
        }

        /**
         * 验证码（极验验证）
         */
        ApiCaptcha captcha = data.getCaptcha();
        // The three captcha fields are replaced only as a group when ApiCaptcha is present. Inside
        // the group, each value still falls back on its own when empty.
        if (captcha != null) {
            //获取极验验证Token
            String captToken = captcha.getCapt_token();
            API_CAPTCHA_TOKEN = TextUtils.isEmpty(captToken) ? API_CAPTCHA_TOKEN : captToken;
            String captInit = captcha.getCapt_init();
            API_CAPTCHA_INIT = TextUtils.isEmpty(captInit) ? API_CAPTCHA_INIT : captInit;
            String captVerify = captcha.getCapt_verify();
            API_CAPTCHA_VERIFY = TextUtils.isEmpty(captVerify) ? API_CAPTCHA_VERIFY : captVerify;

        }
        // Read straight from ApiData rather than from a sub-object. data is already known to be
        // non-null here, so only the empty check applies.
        String gameQueueUpUrl = data.getGame_queue_up();
        API_GAME_QUEUE_UP_CONFIG = TextUtils.isEmpty(gameQueueUpUrl) ? API_GAME_QUEUE_UP_CONFIG : gameQueueUpUrl;

        /**
         * 账号冻结、解冻
         */
        ApiFreeze freeze = data.getFreeze();
        // A missing freeze group keeps all three freeze URLs unchanged, while API_USER_THAW from
        // the user group may still have been updated above.
        if (freeze != null) {
            String freezeUrl = freeze.getFreeze_account();
            API_FREEZE_ACCOUNT = TextUtils.isEmpty(freezeUrl) ? API_FREEZE_ACCOUNT : freezeUrl;

            String unfreezeUrl = freeze.getUnfreeze_account();
            API_UNFREEZE_ACCOUNT = TextUtils.isEmpty(unfreezeUrl) ? API_UNFREEZE_ACCOUNT : unfreezeUrl;

            String checkUrl = freeze.getCheck_account_state();
            API_CHECK_ACCOUNT_STATE = TextUtils.isEmpty(checkUrl) ? API_CHECK_ACCOUNT_STATE : checkUrl;

        }

        // The web group is taken from initData rather than from the api block. It is reached only
        // when the api block was present.
        WebData web = initData.getWeb();
        if (web != null) {
            // Each getter here is called twice, once for the empty test and once for the value.
            // The later lines store the value in a local first and call it once.
            API_USER_AGREEMENT = TextUtils.isEmpty(web.getUser_agreement()) ? API_USER_AGREEMENT : web.getUser_agreement();
            API_USER_PROTOCOL = TextUtils.isEmpty(web.getUser_protocol()) ? API_USER_PROTOCOL : web.getUser_protocol();
            API_PRIVETE_PROTOCOL = TextUtils.isEmpty(web.getPrivate_protocol()) ? API_PRIVETE_PROTOCOL : web.getPrivate_protocol();
            API_OPERATING_AGREEMENT = TextUtils.isEmpty(web.getOperation_protocol()) ? API_OPERATING_AGREEMENT : web.getOperation_protocol();
            API_INITIATION_PROTOCOL = TextUtils.isEmpty(web.getInitiation_protocol()) ? API_INITIATION_PROTOCOL : web.getInitiation_protocol();
            API_TRANSACTION_PROTOCOL = TextUtils.isEmpty(web.getTransaction_protocol()) ? API_TRANSACTION_PROTOCOL : web.getTransaction_protocol();
            API_JUDGMENT_PROTOCOL = TextUtils.isEmpty(web.getJudgment_protocol()) ? API_JUDGMENT_PROTOCOL : web.getJudgment_protocol();
            // kf fills API_SERVICE_CENTER, kf_dialog fills API_SERVICE_SIDE and gift fills
            // API_GIFT_CENTER.
            API_SERVICE_CENTER = TextUtils.isEmpty(web.getKf()) ? API_SERVICE_CENTER : web.getKf();
            API_SERVICE_SIDE = TextUtils.isEmpty(web.getKf_dialog()) ? API_SERVICE_SIDE : web.getKf_dialog();
            API_GIFT_CENTER = TextUtils.isEmpty(web.getGift()) ? API_GIFT_CENTER : web.getGift();
            String webReportUrl = web.getError_web_report_page();
            API_ERROR_REPORT_PAGE = TextUtils.isEmpty(webReportUrl) ? API_ERROR_REPORT_PAGE : webReportUrl;
            String logoutPageUrl = web.getLogout_account_page();
            API_LOGOUT_ACCOUNT_PAGE = TextUtils.isEmpty(logoutPageUrl) ? API_LOGOUT_ACCOUNT_PAGE : logoutPageUrl;
            String certificatePageUrl = web.getId_certificate_page();
            API_ID_CERTIFICATE_PAGE = TextUtils.isEmpty(certificatePageUrl) ? API_ID_CERTIFICATE_PAGE : certificatePageUrl;

            // This protocol page for the transfer-code flow is the only related URL filled from
            // the web group. The transfer-code endpoints themselves were filled from the user
            // group.
            String dmmInterflowProtocol = web.getDmm_interflow_protocol();
            API_DMM_INTEROPERABILITY_PROTOCOL = TextUtils.isEmpty(dmmInterflowProtocol) ? API_DMM_INTEROPERABILITY_PROTOCOL : dmmInterflowProtocol;
        }

    }
}
