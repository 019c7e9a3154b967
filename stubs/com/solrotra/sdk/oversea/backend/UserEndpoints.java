/*
 * Keeps all account state in maps that register puts into backend.store before it binds the
 * routes, so the store accessors such as accounts and codes give null until register has run.
 * Guest, SMS and platform logins, email registration and binding find or create accounts while
 * holding the accounts list's lock, so one address or platform id does not land on two accounts. A
 * code written by sendCode is either consumed by takeCode in a login, register or bind, or marked
 * by verifyCode in the verified set, and resetPassword later removes that mark. The captcha runs
 * as token, init, verify: init stores the gap under a fresh challenge, and verify removes it,
 * checks an MD5 sign and the offset, then issues a token that sendSms consumes. Logins and
 * registrations handled here end in loggedIn, which records the account under the device id for
 * the next silent login.
 */
package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;
import static com.solrotra.sdk.oversea.backend.BackendServer.toInt;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in endpoints of the SDK's account jobs: guest, silent, password and code logins, platform
 * logins (Google, Facebook, Huawei data), registration, user-name check, email and SMS codes,
 * the bind checks, binding, password resets and the slider captcha. Everything is computed from the
 * requests and kept in {@link BackendServer#store}:
 * <ul>
 * <li>"user.accounts": the accounts registered (a List of {@link Account});</li>
 * <li>"user.codes": the last code sent per scene and address ("scene|address"), the address being
 * the email or the phone as "area-mobile"; {@link #sentCode} reads it as the mailbox or phone would;</li>
 * <li>"user.verified": the "scene|address" pairs whose code was checked, good for one password reset;</li>
 * <li>"user.sms_sent": how many SMS each phone got; from the second one on a captcha is required
 * (2601), passed by a token of the captcha endpoints ("captcha.tokens", used once);</li>
 * <li>"user.device_logins": the last account logged in per device id, for the silent login.</li>
 * </ul>
 * Every request must carry a common token that the token endpoint gave ("tokens").
 */
public final class UserEndpoints {

    public static final String GUEST_REGISTER_PATH = "/v1/reg/index/";
    public static final String SILENT_LOGIN_PATH = "/v1/login/silent/";
    public static final String PASSWORD_LOGIN_PATH = "/v1/login/normal/";
    public static final String TYPE_LOGIN_PATH = "/v1/login/bind/";
    public static final String GENERAL_REGISTER_PATH = "/v1/reg/general/";
    public static final String ACCOUNT_EMAIL_REGISTER_PATH = "/v1/reg/per-login/";
    public static final String CHECK_UNAME_PATH = "/v1/user/check-uname/";
    public static final String SEND_EMAIL_CODE_PATH = "/v1/email/index/";
    public static final String VERIFY_EMAIL_CODE_PATH = "/v1/email/verify/";
    public static final String VERIFY_BIND_PATH = "/v1/bind/verify/";
    public static final String SEND_SMS_PATH = "/v1/mobile/send/";
    public static final String VERIFY_SMS_PATH = "/v1/mobile/sms-check/";
    public static final String MOBILE_FORMAT_PATH = "/v1/mobile/format-verify";
    public static final String RESET_PWD_EMAIL_PATH = "/v1/pwd/email/";
    public static final String RESET_PWD_MOBILE_PATH = "/v1/pwd/mobile";
    public static final String BIND_PATH = "/v1/bind/per/";
    public static final String CAPTCHA_TOKEN_PATH = "/v1/captcha/gtoken";
    public static final String CAPTCHA_INIT_PATH = "/v1/captcha/sdk/init";
    public static final String CAPTCHA_VERIFY_PATH = "/v1/captcha/sdk/verify";

    /** Bind types as the SDK sends them (type, bind_type). */
    private static final int TYPE_GOOGLE = 2;
    private static final int TYPE_FACEBOOK = 3;
    private static final int TYPE_EMAIL = 4;
    private static final int TYPE_MOBILE = 8;
    private static final int TYPE_HUAWEI = 325;

    /** How far (as a fraction of the picture) a captcha piece may land from its gap. */
    private static final double CAPTCHA_TOLERANCE = 0.05;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong UID_SEQUENCE = new AtomicLong(100000);

    private UserEndpoints() {
    }

    /** One account of the stand-in. */
    public static final class Account {
        public final String uid;
        public final String openid;
        public final String accessToken;
        public final String uinfo;
        /** The device whose guest this account is; null for other accounts. */
        public final String guestDevice;
        public volatile String uname;
        /** Null while no password is set. */
        public volatile String pwd;
        public volatile String email;
        /** The bound phone as "area-mobile". */
        public volatile String mobile;
        /** Platform user ids by bind name (google, facebook, huawei). */
        public final Map<String, String> platforms = new ConcurrentHashMap<>();

        Account(String uname, String guestDevice) {
            this.uid = String.valueOf(UID_SEQUENCE.incrementAndGet());
            this.openid = "op" + UUID.randomUUID().toString().replace("-", "");
            this.accessToken = UUID.randomUUID().toString().replace("-", "");
            this.uinfo = "u" + UUID.randomUUID().toString().replace("-", "");
            this.guestDevice = guestDevice;
            this.uname = null == uname ? "user" + uid : uname;
        }
    }

    /** Given by a captcha token request: one captcha flow. */
    private static final class CaptchaFlow {
        final String enKey;
        /** The gap of the picture now shown, as a fraction of its width, by challenge. */
        final Map<String, Double> gaps = new ConcurrentHashMap<>();

        CaptchaFlow(String enKey) {
            this.enKey = enKey;
        }
    }

    public static void register(final BackendServer backend) {
        backend.store.put("user.accounts", new CopyOnWriteArrayList<Account>());
        backend.store.put("user.codes", new ConcurrentHashMap<String, String>());
        backend.store.put("user.verified", ConcurrentHashMap.newKeySet());
        backend.store.put("user.sms_sent", new ConcurrentHashMap<String, Integer>());
        backend.store.put("user.device_logins", new ConcurrentHashMap<String, Account>());
        backend.store.put("captcha.flows", new ConcurrentHashMap<String, CaptchaFlow>());
        backend.store.put("captcha.tokens", ConcurrentHashMap.newKeySet());

        backend.handleWithToken(GUEST_REGISTER_PATH, call -> guestRegister(backend, call.params));
        backend.handleWithToken(SILENT_LOGIN_PATH, call -> silentLogin(backend, call.params));
        backend.handleWithToken(PASSWORD_LOGIN_PATH, call -> passwordLogin(backend, call.params));
        backend.handleWithToken(TYPE_LOGIN_PATH, call -> typeLogin(backend, call.params));
        backend.handleWithToken(GENERAL_REGISTER_PATH, call -> generalRegister(backend, call.params));
        backend.handleWithToken(ACCOUNT_EMAIL_REGISTER_PATH, call -> accountEmailRegister(backend, call.params));
        backend.handleWithToken(CHECK_UNAME_PATH, call -> {
            MockResponse refused = checkNewUname(backend, call.params.get("uname"));
            return null != refused ? refused : BackendServer.ok(null);
        });
        backend.handleWithToken(SEND_EMAIL_CODE_PATH, call -> sendEmailCode(backend, call.params));
        backend.handleWithToken(VERIFY_EMAIL_CODE_PATH, call -> verifyCode(backend, call.params.get("scene_type"),
                email(call.params.get("email")), call.params.get("vcode")));
        backend.handleWithToken(VERIFY_BIND_PATH, call -> verifyBindState(backend, call.params));
        backend.handleWithToken(SEND_SMS_PATH, call -> sendSms(backend, call.params));
        backend.handleWithToken(VERIFY_SMS_PATH, call -> verifyCode(backend, call.params.get("scene_type"),
                call.params.get("bind_v"), call.params.get("vcode")));
        backend.handleWithToken(MOBILE_FORMAT_PATH, call -> null == phone(call.params.get("area_code"), call.params.get("mobile"))
                ? BackendServer.fail(2600, "Invalid phone number") : BackendServer.ok(null));
        backend.handleWithToken(RESET_PWD_EMAIL_PATH, call -> resetPassword(backend, email(call.params.get("email")),
                call.params.get("pwd")));
        backend.handleWithToken(RESET_PWD_MOBILE_PATH, call -> {
            // The SDK sends the verified phone ("area-mobile") in the vcode field.
            return resetPassword(backend, call.params.get("vcode"), call.params.get("pwd"));
        });
        backend.handleWithToken(BIND_PATH, call -> bind(backend, call.params));
        backend.handle(CAPTCHA_TOKEN_PATH, call -> captchaToken(backend, call.params));
        backend.handle(CAPTCHA_INIT_PATH, call -> captchaInit(backend, call.params));
        backend.handle(CAPTCHA_VERIFY_PATH, call -> captchaVerify(backend, call.params));
    }

    /** The last code sent to the email or phone ("area-mobile") for the scene, or null. */
    public static String sentCode(BackendServer backend, String scene, String address) {
        return codes(backend).get(scene + "|" + address);
    }

    /**
     * Where the gap of the captcha picture given last lies, as a fraction of the picture width
     * (what the player sees); null once it was answered.
     */
    public static Double shownCaptchaGap(BackendServer backend) {
        return (Double) backend.store.get("captcha.shown_gap");
    }

    public static Account accountByAccessToken(BackendServer backend, String accessToken) {
        for (Account account : accounts(backend)) {
            if (account.accessToken.equals(accessToken)) {
                return account;
            }
        }
        return null;
    }

    public static Account accountByUinfo(BackendServer backend, String uinfo) {
        for (Account account : accounts(backend)) {
            if (account.uinfo.equals(uinfo)) {
                return account;
            }
        }
        return null;
    }

    /** The account data that the SDK parses (AccountInfo). */
    public static JsonObject accountInfo(Account account) {
        JsonObject bindInfo = new JsonObject();
        JsonObject bindV = new JsonObject();
        bindInfo.addProperty("email", null != account.email);
        bindInfo.addProperty("mobile", null != account.mobile);
        for (String platform : new String[]{"google", "facebook", "huawei"}) {
            bindInfo.addProperty(platform, account.platforms.containsKey(platform));
        }
        if (null != account.email) {
            bindV.addProperty("email", account.email);
        }
        if (null != account.mobile) {
            bindV.addProperty("mobile", account.mobile);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", account.uid);
        user.addProperty("uname", account.uname);
        user.addProperty("openid", account.openid);
        user.add("bind_info", bindInfo);
        user.add("bind_v", bindV);
        JsonObject info = new JsonObject();
        info.addProperty("access_token", account.accessToken);
        info.addProperty("uinfo", account.uinfo);
        info.addProperty("is_password_set", null == account.pwd ? 0 : 1);
        info.add("user", user);
        return info;
    }

    /**
     * The account data of a login answer: {@link #accountInfo} with the float window menus of the
     * account (inside: the service center and gift pages, outside: the gift page; the pages take
     * the account from the URL the SDK signs) and its PC-scan switch on.
     */
    static JsonObject loginInfo(BackendServer backend, Account account) {
        JsonArray inside = new JsonArray();
        inside.add(menuItem("kefu_display", "Service", backend.url(WebEndpoints.SERVICE_CENTER_PATH)));
        inside.add(menuItem("gift_display", "Gifts", backend.url(WebEndpoints.GIFT_PATH)));
        JsonArray outside = new JsonArray();
        outside.add(menuItem("gift_display", "Gift center", backend.url(WebEndpoints.GIFT_PATH)));
        JsonObject info = accountInfo(account);
        JsonObject user = info.getAsJsonObject("user");
        user.add("inside_menu", inside);
        user.add("outside_menu", outside);
        user.addProperty("show_pc_scan", true);
        return info;
    }

    private static JsonObject menuItem(String tag, String name, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("tag", tag);
        item.addProperty("name", name);
        item.addProperty("url", url);
        return item;
    }

    // ---------------------------------------------------------------- login and register

    private static MockResponse guestRegister(BackendServer backend, Map<String, String> p) {
        String device = p.get("device_id");
        if (isEmpty(device)) {
            return BackendServer.fail(2001, "device_id is required");
        }
        Account guest = null;
        synchronized (accounts(backend)) {
            for (Account account : accounts(backend)) {
                if (device.equals(account.guestDevice)) {
                    guest = account;
                }
            }
            if (null == guest) {
                guest = new Account(null, device);
                guest.uname = "guest" + guest.uid;
                accounts(backend).add(guest);
            }
        }
        return loggedIn(backend, p, guest);
    }

    /**
     * The account that last logged in on the device, else the device's guest.
     */
    private static MockResponse silentLogin(BackendServer backend, Map<String, String> p) {
        Account last = deviceLogins(backend).get(String.valueOf(p.get("device_id")));
        return null != last ? loggedIn(backend, p, last) : guestRegister(backend, p);
    }

    /**
     * The account is named by user name, email or phone ("area-mobile").
     */
    private static MockResponse passwordLogin(BackendServer backend, Map<String, String> p) {
        String name = p.get("uname");
        if (isEmpty(name) || isEmpty(p.get("pwd"))) {
            return BackendServer.fail(2102, "Please enter the account and password");
        }
        Account account = accountByName(backend, name);
        if (null == account || null == account.pwd || !account.pwd.equals(p.get("pwd"))) {
            return BackendServer.fail(2102, "Incorrect account or password");
        }
        return loggedIn(backend, p, account);
    }

    /**
     * Email code (4), SMS code (8: signs a new number up), or a platform's sign-in data (2, 3, 325).
     */
    private static MockResponse typeLogin(BackendServer backend, Map<String, String> p) {
        int type = toInt(p.get("type"));
        // Google (the SDK's login type 1, sent as its bind type 2): the Google endpoints check its ID token.
        if (1 == type || TYPE_GOOGLE == type) {
            return GoogleEndpoints.googleLogin(backend, p);
        }
        if (TYPE_EMAIL == type) {
            String email = email(p.get("email"));
            MockResponse refused = takeCode(backend, "login", email, p.get("vcode"));
            if (null != refused) {
                return refused;
            }
            Account account = accountByEmail(backend, email);
            if (null == account) {
                return BackendServer.fail(2106, "The email is not bound to any account");
            }
            return loggedIn(backend, p, account);
        }
        if (TYPE_MOBILE == type) {
            String phone = phone(p.get("area_code"), p.get("mobile"));
            if (null == phone) {
                return BackendServer.fail(2600, "Invalid phone number");
            }
            MockResponse refused = takeCode(backend, "login", phone, p.get("vcode"));
            if (null != refused) {
                return refused;
            }
            Account account;
            synchronized (accounts(backend)) {
                account = accountByMobile(backend, phone);
                if (null == account) {
                    account = new Account(null, null);
                    account.mobile = phone;
                    accounts(backend).add(account);
                }
            }
            return loggedIn(backend, p, account);
        }
        String platform = platformName(type);
        if (null == platform) {
            return BackendServer.fail(2002, "Login type not supported: " + p.get("type"));
        }
        String platformId = platformId(p);
        if (isEmpty(platformId)) {
            return BackendServer.fail(2002, "The platform login data is missing");
        }
        Account account;
        synchronized (accounts(backend)) {
            account = accountByPlatform(backend, platform, platformId);
            if (null == account) {
                account = new Account(null, null);
                if (!isEmpty(p.get("display_name"))) {
                    account.uname = p.get("display_name");
                }
                account.platforms.put(platform, platformId);
                accounts(backend).add(account);
            }
        }
        return loggedIn(backend, p, account);
    }

    /**
     * A user name with password, or an email with password and its register code.
     */
    private static MockResponse generalRegister(BackendServer backend, Map<String, String> p) {
        if (isEmpty(p.get("email"))) {
            MockResponse refused = checkNewUname(backend, p.get("uname"));
            if (null == refused) {
                refused = checkPassword(p.get("pwd"));
            }
            if (null != refused) {
                return refused;
            }
            Account account = new Account(p.get("uname"), null);
            account.pwd = p.get("pwd");
            accounts(backend).add(account);
            return loggedIn(backend, p, account);
        }
        return registerWithEmail(backend, p, extra(p).get("uname"));
    }

    /**
     * An account name with an email proven by its register code, and a password.
     */
    private static MockResponse accountEmailRegister(BackendServer backend, Map<String, String> p) {
        String uname = extra(p).get("uname");
        MockResponse refused = checkNewUname(backend, uname);
        return null != refused ? refused : registerWithEmail(backend, p, uname);
    }

    private static MockResponse registerWithEmail(BackendServer backend, Map<String, String> p, String uname) {
        String email = email(p.get("email"));
        if (null == email) {
            return BackendServer.fail(2108, "Invalid email address");
        }
        MockResponse refused = checkPassword(p.get("pwd"));
        if (null == refused) {
            refused = takeCode(backend, "register", email, p.get("vcode"));
        }
        if (null != refused) {
            return refused;
        }
        Account account;
        synchronized (accounts(backend)) {
            if (null != accountByEmail(backend, email)) {
                return BackendServer.fail(2104, "The email is already bound to another account");
            }
            account = new Account(isEmpty(uname) ? email : uname, null);
            account.email = email;
            account.pwd = p.get("pwd");
            accounts(backend).add(account);
        }
        return loggedIn(backend, p, account);
    }

    private static MockResponse checkNewUname(BackendServer backend, String uname) {
        if (isEmpty(uname) || !uname.matches("[A-Za-z0-9_]{4,20}")) {
            return BackendServer.fail(2109, "The account name must be 4 to 20 letters, digits or _");
        }
        if (null != accountByName(backend, uname)) {
            return BackendServer.fail(2105, "The account name is already taken");
        }
        return null;
    }

    private static MockResponse checkPassword(String pwd) {
        if (isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            return BackendServer.fail(2110, "The password must be 6 to 20 characters");
        }
        return null;
    }

    private static MockResponse loggedIn(BackendServer backend, Map<String, String> p, Account account) {
        if (!isEmpty(p.get("device_id"))) {
            deviceLogins(backend).put(p.get("device_id"), account);
        }
        return BackendServer.ok(loginInfo(backend, account));
    }

    // ---------------------------------------------------------------- codes

    /**
     * Login and forgot-password codes go to bound emails only, register and bind codes to free ones.
     */
    private static MockResponse sendEmailCode(BackendServer backend, Map<String, String> p) {
        String email = email(p.get("email"));
        String scene = p.get("scene_type");
        if (null == email) {
            return BackendServer.fail(2108, "Invalid email address");
        }
        MockResponse refused = checkBindState(backend, scene, email, null != accountByEmail(backend, email));
        if (null != refused) {
            return refused;
        }
        sendCode(backend, scene, email);
        return BackendServer.ok(null);
    }

    /**
     * A number that already had an SMS needs a captcha token first.
     */
    private static MockResponse sendSms(BackendServer backend, Map<String, String> p) {
        String phone = phone(p.get("area_code"), p.get("mobile"));
        String scene = p.get("scene_type");
        if (null == phone) {
            return BackendServer.fail(2600, "Invalid phone number");
        }
        if ("forget_pwd".equals(scene) && null == accountByMobile(backend, phone)) {
            return BackendServer.fail(2106, "The phone number is not bound to any account");
        }
        Map<String, Integer> sent = smsSent(backend);
        if (sent.containsKey(phone) && !captchaTokens(backend).remove(String.valueOf(p.get("capt_token")))) {
            return BackendServer.fail(2601, "Please complete the captcha first");
        }
        sent.merge(phone, 1, Integer::sum);
        sendCode(backend, scene, phone);
        return BackendServer.ok(null);
    }

    /**
     * "bind" wants an email or phone (bind_type 4 or 8) that no account holds, "forget_pwd" one that
     * an account holds.
     */
    private static MockResponse verifyBindState(BackendServer backend, Map<String, String> p) {
        String address = p.get("bind_v");
        boolean bound = TYPE_MOBILE == toInt(p.get("bind_type")) ? null != accountByMobile(backend, address)
                : null != accountByEmail(backend, email(address));
        MockResponse refused = checkBindState(backend, p.get("scene_type"), address, bound);
        return null != refused ? refused : BackendServer.ok(null);
    }

    private static MockResponse checkBindState(BackendServer backend, String scene, String address, boolean bound) {
        if (("register".equals(scene) || "bind".equals(scene) || "change_bind".equals(scene)) && bound) {
            return BackendServer.fail(2104, address + " is already bound to another account");
        }
        if (("login".equals(scene) || "forget_pwd".equals(scene)) && !bound) {
            return BackendServer.fail(2106, address + " is not bound to any account");
        }
        return null;
    }

    private static void sendCode(BackendServer backend, String scene, String address) {
        codes(backend).put(scene + "|" + address, String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
    }

    /**
     * A right code is marked verified (for a later password reset) and stays usable until used.
     */
    private static MockResponse verifyCode(BackendServer backend, String scene, String address, String vcode) {
        String code = codes(backend).get(scene + "|" + address);
        if (null == code || !code.equals(vcode)) {
            return BackendServer.fail(2103, "The verification code is incorrect");
        }
        verified(backend).add(scene + "|" + address);
        return BackendServer.ok(null);
    }

    /**
     * Uses up the code sent for the scene; null when it was right.
     */
    private static MockResponse takeCode(BackendServer backend, String scene, String address, String vcode) {
        if (isEmpty(vcode) || !codes(backend).remove(scene + "|" + address, vcode)) {
            return BackendServer.fail(2103, "The verification code is incorrect");
        }
        return null;
    }

    /**
     * Needs the address's forgot-password (or change-password) code checked just before.
     */
    private static MockResponse resetPassword(BackendServer backend, String address, String pwd) {
        Set<String> verified = verified(backend);
        if (!verified.remove("forget_pwd|" + address) && !verified.remove("change_pwd|" + address)) {
            return BackendServer.fail(2107, "Please verify the code first");
        }
        MockResponse refused = checkPassword(pwd);
        if (null != refused) {
            return refused;
        }
        Account account = null != email(address) ? accountByEmail(backend, email(address)) : accountByMobile(backend, address);
        if (null == account) {
            return BackendServer.fail(2106, address + " is not bound to any account");
        }
        account.pwd = pwd;
        return BackendServer.ok(null);
    }

    // ---------------------------------------------------------------- bind

    /**
     * Binds to the logged-in account (uinfo): an email or phone with its bind code (bind_v, vcode),
     * or a platform's sign-in data.
     */
    private static MockResponse bind(BackendServer backend, Map<String, String> p) {
        Account account = accountByUinfo(backend, p.get("uinfo"));
        if (null == account) {
            return BackendServer.fail(1003, "Please login again");
        }
        int type = toInt(p.get("bind_type"));
        synchronized (accounts(backend)) {
            if (TYPE_EMAIL == type || TYPE_MOBILE == type) {
                String address = TYPE_EMAIL == type ? email(p.get("bind_v")) : p.get("bind_v");
                if (isEmpty(address)) {
                    return BackendServer.fail(2108, "Invalid address");
                }
                Account holder = TYPE_EMAIL == type ? accountByEmail(backend, address) : accountByMobile(backend, address);
                if (null != holder) {
                    return BackendServer.fail(2104, address + " is already bound to another account");
                }
                MockResponse refused = takeCode(backend, "bind", address, p.get("vcode"));
                if (null != refused) {
                    return refused;
                }
                if (TYPE_EMAIL == type) {
                    account.email = address;
                } else {
                    account.mobile = address;
                }
            } else {
                String platform = platformName(type);
                String platformId = platformId(p);
                if (null == platform || isEmpty(platformId)) {
                    return BackendServer.fail(2002, "Bind type not supported: " + p.get("bind_type"));
                }
                if (null != accountByPlatform(backend, platform, platformId)) {
                    return BackendServer.fail(2104, "The " + platform + " account is already bound to another account");
                }
                account.platforms.put(platform, platformId);
            }
        }
        return BackendServer.ok(accountInfo(account));
    }

    // ---------------------------------------------------------------- captcha

    private static MockResponse captchaToken(BackendServer backend, Map<String, String> p) {
        if (isEmpty(p.get("action"))) {
            return BackendServer.fail(26001, "action is required");
        }
        String cf = UUID.randomUUID().toString().replace("-", "");
        CaptchaFlow flow = new CaptchaFlow(UUID.randomUUID().toString().replace("-", ""));
        captchaFlows(backend).put(cf, flow);
        JsonObject data = new JsonObject();
        data.addProperty("captcha_type", 1);
        data.addProperty("cf", cf);
        data.addProperty("en_key", flow.enKey);
        return BackendServer.ok(data);
    }

    /**
     * A new picture with a square gap at a random place, and the piece that fills it.
     */
    private static MockResponse captchaInit(BackendServer backend, Map<String, String> p) throws Exception {
        CaptchaFlow flow = captchaFlows(backend).get(String.valueOf(p.get("cf")));
        if (null == flow) {
            return BackendServer.fail(26002, "Unknown captcha flow");
        }
        int width = 280;
        int height = 140;
        int size = 40;
        double gap = 0.3 + RANDOM.nextDouble() * 0.5;
        int gapX = (int) Math.round(gap * width);
        int gapY = (height - size) / 2;
        BufferedImage bg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        BufferedImage block = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean inGap = x >= gapX && x < gapX + size && y >= gapY && y < gapY + size;
                bg.setRGB(x, y, inGap ? Color.DARK_GRAY.getRGB() : new Color(80, 140 + y / 2, 200).getRGB());
                if (x < size && y >= gapY && y < gapY + size) {
                    block.setRGB(x, y, new Color(80, 140 + y / 2, 200).getRGB());
                }
            }
        }
        String challenge = UUID.randomUUID().toString().replace("-", "");
        flow.gaps.clear();
        flow.gaps.put(challenge, gap);
        backend.store.put("captcha.shown_gap", gap);
        JsonObject data = new JsonObject();
        data.addProperty("bg", png(bg));
        data.addProperty("block", png(block));
        data.addProperty("challenge", challenge);
        return BackendServer.ok(data);
    }

    /**
     * A signed offset within the tolerance of the gap passes and gives a one-time token; a miss
     * asks for a new picture.
     */
    private static MockResponse captchaVerify(BackendServer backend, Map<String, String> p) throws Exception {
        CaptchaFlow flow = captchaFlows(backend).get(String.valueOf(p.get("cf")));
        String challenge = String.valueOf(p.get("challenge"));
        Double gap = null == flow ? null : flow.gaps.remove(challenge);
        if (null == gap) {
            return BackendServer.fail(26003, "The captcha has expired");
        }
        backend.store.remove("captcha.shown_gap");
        String offset = String.valueOf(p.get("offset"));
        if (!md5(challenge + offset + flow.enKey).equals(p.get("verify_sign"))) {
            return BackendServer.fail(26004, "Invalid captcha signature");
        }
        if (Math.abs(toDouble(offset) - gap) > CAPTCHA_TOLERANCE) {
            return BackendServer.fail(2602, "Not matched, please try again");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        captchaTokens(backend).add(token);
        return BackendServer.ok(token);
    }

    // ---------------------------------------------------------------- helpers

    private static Account accountByName(BackendServer backend, String name) {
        for (Account account : accounts(backend)) {
            if (name.equalsIgnoreCase(account.uname) || name.equalsIgnoreCase(account.email) || name.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static Account accountByEmail(BackendServer backend, String email) {
        for (Account account : accounts(backend)) {
            if (null != email && email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    private static Account accountByMobile(BackendServer backend, String phone) {
        for (Account account : accounts(backend)) {
            if (null != phone && phone.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static Account accountByPlatform(BackendServer backend, String platform, String platformId) {
        for (Account account : accounts(backend)) {
            if (platformId.equals(account.platforms.get(platform))) {
                return account;
            }
        }
        return null;
    }

    private static String platformName(int type) {
        switch (type) {
            case TYPE_GOOGLE:
                return "google";
            case TYPE_FACEBOOK:
                return "facebook";
            case TYPE_HUAWEI:
                return "huawei";
            default:
                return null;
        }
    }

    /**
     * The platform's user id in its sign-in data (plus_id, openid), else its token.
     */
    private static String platformId(Map<String, String> p) {
        for (String key : new String[]{"plus_id", "openid", "id_token"}) {
            if (!isEmpty(p.get(key))) {
                return p.get(key);
            }
        }
        return null;
    }

    /** The email in lower case, or null when it is no email address. */
    private static String email(String value) {
        if (isEmpty(value) || !value.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return null;
        }
        return value.trim().toLowerCase(Locale.US);
    }

    /** The phone as "area-mobile", or null when either part is malformed. */
    private static String phone(String areaCode, String mobile) {
        if (isEmpty(areaCode) || isEmpty(mobile) || !areaCode.matches("\\+?\\d{1,4}") || !mobile.matches("\\d{6,15}")) {
            return null;
        }
        return areaCode + "-" + mobile;
    }

    private static Map<String, String> extra(Map<String, String> p) {
        if (isEmpty(p.get("extra_params"))) {
            return new ConcurrentHashMap<>();
        }
        return GSON.fromJson(p.get("extra_params"), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    private static String png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Account> accounts(BackendServer backend) {
        return (List<Account>) backend.store.get("user.accounts");
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> codes(BackendServer backend) {
        return (Map<String, String>) backend.store.get("user.codes");
    }

    @SuppressWarnings("unchecked")
    static Set<String> verified(BackendServer backend) {
        return (Set<String>) backend.store.get("user.verified");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> smsSent(BackendServer backend) {
        return (Map<String, Integer>) backend.store.get("user.sms_sent");
    }

    @SuppressWarnings("unchecked")
    static Map<String, Account> deviceLogins(BackendServer backend) {
        return (Map<String, Account>) backend.store.get("user.device_logins");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, CaptchaFlow> captchaFlows(BackendServer backend) {
        return (Map<String, CaptchaFlow>) backend.store.get("captcha.flows");
    }

    @SuppressWarnings("unchecked")
    private static Set<String> captchaTokens(BackendServer backend) {
        return (Set<String>) backend.store.get("captcha.tokens");
    }
}
