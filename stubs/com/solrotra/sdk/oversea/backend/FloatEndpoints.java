package com.solrotra.sdk.oversea.backend;

import static com.solrotra.sdk.oversea.backend.BackendServer.isEmpty;
import static com.solrotra.sdk.oversea.backend.BackendServer.toInt;
import static com.solrotra.sdk.oversea.backend.UserEndpoints.accounts;
import static com.solrotra.sdk.oversea.backend.UserEndpoints.codes;
import static com.solrotra.sdk.oversea.backend.UserEndpoints.verified;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in endpoints of the float window's account jobs, on the accounts that {@link UserEndpoints}
 * keeps in {@link BackendServer#store} ("user.accounts", with its codes "user.codes" and checked
 * codes "user.verified"): binding an email or phone with its code (or a platform's sign-in data),
 * moving the account to a new email or phone, changing the password against the old one, changing
 * the user name, the devices (PCs) signed in with the account and revoking them, and the count of
 * unread customer-service notices. What it adds to the store:
 * <ul>
 * <li>"float.devices": the devices signed in per account uid, as a PC's sign-in
 * ({@link #signInDevice}) leaves them;</li>
 * <li>"float.cs_notices": the unread customer-service notices per account uid, as the service
 * desk's answers ({@link #postCsNotice}) leave them.</li>
 * </ul>
 * Account requests carry the logged-in account (uinfo, access_token); all but the notice count
 * and the device requests want a common token from the token endpoint ("tokens").
 */
public final class FloatEndpoints {

    /** ApiUrl.API_USER_BIND (init's bind_info): the bind with a code or sign-in data. */
    public static final String BIND_INFO_PATH = "/v1/bind/index/";
    public static final String CHANGE_BIND_PATH = "/v1/bind/change/";
    public static final String CHANGE_PWD_PATH = "/v1/pwd/index/";
    public static final String CHANGE_UNAME_PATH = "/v1/user/change-uname/";
    public static final String CS_NOTICE_PATH = "/v1/service/client-notice-num/";
    public static final String AUTH_DEVICE_LIST_PATH = "/auth/scan-list";
    public static final String REVOKE_AUTH_PATH = "/auth/revoke";

    public static final String PF_TYPE_PC = "pc-sdk";

    private static final int TYPE_EMAIL = 4;
    private static final int TYPE_MOBILE = 8;

    private FloatEndpoints() {
    }

    public static void register(final BackendServer backend) {
        backend.store.put("float.devices", new ConcurrentHashMap<String, List<JsonObject>>());
        backend.store.put("float.cs_notices", new ConcurrentHashMap<String, Integer>());

        backend.handleWithToken(BIND_INFO_PATH, call -> bind(backend, call.params));
        backend.handleWithToken(CHANGE_BIND_PATH, call -> changeBind(backend, call.params));
        backend.handleWithToken(CHANGE_PWD_PATH, call -> changePassword(backend, call.params));
        backend.handleWithToken(CHANGE_UNAME_PATH, call -> changeUname(backend, call.params));
        backend.handle(CS_NOTICE_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                UserEndpoints.Account account = null == call.params.get("uinfo") ? null
                        : UserEndpoints.accountByUinfo(backend, call.params.get("uinfo"));
                JsonObject data = new JsonObject();
                data.addProperty("num", null == account ? 0 : csNotices(backend).getOrDefault(account.uid, 0));
                return BackendServer.ok(data);
            }
        });
        backend.handle(AUTH_DEVICE_LIST_PATH, new BackendServer.Endpoint() {
            @Override
            public MockResponse answer(BackendServer.Call call) {
                UserEndpoints.Account account = UserEndpoints.accountByAccessToken(backend, String.valueOf(call.params.get("access_token")));
                if (null == account) {
                    return BackendServer.fail(1003, "Please login again");
                }
                JsonArray list = new JsonArray();
                for (JsonObject device : devicesOf(backend, account)) {
                    list.add(device);
                }
                return BackendServer.ok(list);
            }
        });
        backend.handle(REVOKE_AUTH_PATH, call -> revoke(backend, call.params));
    }

    /**
     * A device signs in with the account (a PC scanning the account's QR code, say).
     */
    public static void signInDevice(BackendServer backend, UserEndpoints.Account account, String pfType, String deviceId) {
        JsonObject device = new JsonObject();
        device.addProperty("pf_type", pfType);
        device.addProperty("device_id", deviceId);
        device.addProperty("auth_time", System.currentTimeMillis() / 1000);
        devicesOf(backend, account).add(device);
    }

    /** The devices now signed in with the account. */
    public static List<JsonObject> devicesOf(BackendServer backend, UserEndpoints.Account account) {
        return devices(backend).computeIfAbsent(account.uid, k -> new CopyOnWriteArrayList<JsonObject>());
    }

    /**
     * The service desk answers the account: one more unread notice.
     */
    public static void postCsNotice(BackendServer backend, UserEndpoints.Account account) {
        csNotices(backend).merge(account.uid, 1, Integer::sum);
    }

    // ---------------------------------------------------------------- bind

    /**
     * Binds to the logged-in account an email or phone (bind_type 4 or 8) with its "bind" code, or a
     * platform's sign-in data. A guest may name the account (new_uname) and an account without a
     * password sets one (pwd) in the same request.
     */
    private static MockResponse bind(BackendServer backend, Map<String, String> p) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, String.valueOf(p.get("uinfo")));
        if (null == account) {
            return BackendServer.fail(1003, "Please login again");
        }
        int type = toInt(p.get("bind_type"));
        synchronized (accounts(backend)) {
            if (TYPE_EMAIL != type && TYPE_MOBILE != type) {
                return bindPlatform(backend, account, type, p);
            }
            String address = address(type, p.get("bind_v"));
            if (null == address) {
                return BackendServer.fail(2108, "Invalid address");
            }
            if (null != holder(backend, type, address)) {
                return BackendServer.fail(2104, address + " is already bound to another account");
            }
            String uname = p.get("new_uname");
            if (!isEmpty(uname) && !uname.matches("[A-Za-z0-9_]{4,20}")) {
                return BackendServer.fail(2109, "The account name must be 4 to 20 letters, digits or _");
            }
            if (!isEmpty(uname) && null != accountByName(backend, uname)) {
                return BackendServer.fail(2105, "The account name is already taken");
            }
            String pwd = p.get("pwd");
            if (!isEmpty(pwd) && (pwd.length() < 6 || pwd.length() > 20)) {
                return BackendServer.fail(2110, "The password must be 6 to 20 characters");
            }
            MockResponse refused = takeCode(backend, "bind", address, p.get("vcode"));
            if (null != refused) {
                return refused;
            }
            setAddress(account, type, address);
            if (!isEmpty(uname)) {
                account.uname = uname;
            }
            if (null == account.pwd && !isEmpty(pwd)) {
                account.pwd = pwd;
            }
        }
        return BackendServer.ok(UserEndpoints.accountInfo(account));
    }

    private static MockResponse bindPlatform(BackendServer backend, UserEndpoints.Account account, int type, Map<String, String> p) {
        String platform = 2 == type ? "google" : 3 == type ? "facebook" : 325 == type ? "huawei" : null;
        String platformId = null;
        for (String key : new String[]{"plus_id", "openid", "id_token"}) {
            if (null == platformId && !isEmpty(p.get(key))) {
                platformId = p.get(key);
            }
        }
        if (null == platform || null == platformId) {
            return BackendServer.fail(2002, "Bind type not supported: " + p.get("bind_type"));
        }
        for (UserEndpoints.Account other : accounts(backend)) {
            if (platformId.equals(other.platforms.get(platform))) {
                return BackendServer.fail(2104, "The " + platform + " account is already bound to another account");
            }
        }
        account.platforms.put(platform, platformId);
        return BackendServer.ok(UserEndpoints.accountInfo(account));
    }

    /**
     * Moves the account from its email or phone (old_bind_v, checked with a change_pwd code just
     * before) to a new one that no account holds, with the new one's change_bind code.
     */
    private static MockResponse changeBind(BackendServer backend, Map<String, String> p) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, String.valueOf(p.get("uinfo")));
        if (null == account) {
            return BackendServer.fail(1003, "Please login again");
        }
        int type = toInt(p.get("bind_type"));
        if (TYPE_EMAIL != type && TYPE_MOBILE != type) {
            return BackendServer.fail(2002, "Bind type not supported: " + p.get("bind_type"));
        }
        String current = TYPE_EMAIL == type ? account.email : account.mobile;
        String old = address(type, p.get("old_bind_v"));
        if (null == current || !current.equals(old)) {
            return BackendServer.fail(2106, "The old address is not the account's");
        }
        if (!verified(backend).remove("change_pwd|" + old)) {
            return BackendServer.fail(2107, "Please verify the code first");
        }
        String address = address(type, p.get("bind_v"));
        if (null == address) {
            return BackendServer.fail(2108, "Invalid address");
        }
        synchronized (accounts(backend)) {
            if (null != holder(backend, type, address)) {
                return BackendServer.fail(2104, address + " is already bound to another account");
            }
            MockResponse refused = takeCode(backend, "change_bind", address, p.get("vcode"));
            if (null != refused) {
                return refused;
            }
            setAddress(account, type, address);
        }
        return BackendServer.ok(UserEndpoints.accountInfo(account));
    }

    // ---------------------------------------------------------------- password and name

    private static MockResponse changePassword(BackendServer backend, Map<String, String> p) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, String.valueOf(p.get("uinfo")));
        if (null == account) {
            return BackendServer.fail(1003, "Please login again");
        }
        if (null == account.pwd || !account.pwd.equals(p.get("old_pwd"))) {
            return BackendServer.fail(2111, "The old password is incorrect");
        }
        String pwd = p.get("pwd");
        if (isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
            return BackendServer.fail(2110, "The password must be 6 to 20 characters");
        }
        account.pwd = pwd;
        return BackendServer.ok(null);
    }

    private static MockResponse changeUname(BackendServer backend, Map<String, String> p) {
        UserEndpoints.Account account = UserEndpoints.accountByUinfo(backend, String.valueOf(p.get("uinfo")));
        if (null == account) {
            return BackendServer.fail(1003, "Please login again");
        }
        String uname = p.get("new_uname");
        if (isEmpty(uname) || !uname.matches("[A-Za-z0-9_]{4,20}")) {
            return BackendServer.fail(2109, "The account name must be 4 to 20 letters, digits or _");
        }
        synchronized (accounts(backend)) {
            UserEndpoints.Account holder = accountByName(backend, uname);
            if (null != holder && holder != account) {
                return BackendServer.fail(2105, "The account name is already taken");
            }
            account.uname = uname;
        }
        return BackendServer.ok(UserEndpoints.accountInfo(account));
    }

    // ---------------------------------------------------------------- devices

    /**
     * Signs out the account's devices of the platform type (auth_pf_type), or the one device
     * (auth_device_id); cancel_auth_state tells whether any was signed out.
     */
    private static MockResponse revoke(BackendServer backend, Map<String, String> p) {
        UserEndpoints.Account account = UserEndpoints.accountByAccessToken(backend, String.valueOf(p.get("access_token")));
        if (null == account) {
            return BackendServer.fail(1003, "Please login again");
        }
        String pfType = p.get("auth_pf_type");
        String deviceId = p.get("auth_device_id");
        boolean revoked = false;
        List<JsonObject> devices = devicesOf(backend, account);
        for (JsonObject device : devices) {
            boolean matches = (isEmpty(pfType) || pfType.equals(device.get("pf_type").getAsString()))
                    && (isEmpty(deviceId) || deviceId.equals(device.get("device_id").getAsString()));
            if (matches && devices.remove(device)) {
                revoked = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("cancel_auth_state", revoked);
        return BackendServer.ok(data);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The email in lower case, or the phone as "area-mobile"; null when malformed.
     */
    private static String address(int type, String value) {
        if (isEmpty(value)) {
            return null;
        }
        if (TYPE_EMAIL == type) {
            return value.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? value.trim().toLowerCase(Locale.US) : null;
        }
        return value.matches("\\+?\\d{1,4}-\\d{6,15}") ? value : null;
    }

    private static UserEndpoints.Account holder(BackendServer backend, int type, String address) {
        for (UserEndpoints.Account account : accounts(backend)) {
            if (address.equals(TYPE_EMAIL == type ? account.email : account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static void setAddress(UserEndpoints.Account account, int type, String address) {
        if (TYPE_EMAIL == type) {
            account.email = address;
        } else {
            account.mobile = address;
        }
    }

    private static UserEndpoints.Account accountByName(BackendServer backend, String name) {
        for (UserEndpoints.Account account : accounts(backend)) {
            if (name.equalsIgnoreCase(account.uname) || name.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Uses up the code sent to the address for the scene; null when it was right.
     */
    private static MockResponse takeCode(BackendServer backend, String scene, String address, String vcode) {
        if (isEmpty(vcode) || !codes(backend).remove(scene + "|" + address, vcode)) {
            return BackendServer.fail(2103, "The verification code is incorrect");
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<JsonObject>> devices(BackendServer backend) {
        return (Map<String, List<JsonObject>>) backend.store.get("float.devices");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> csNotices(BackendServer backend) {
        return (Map<String, Integer>) backend.store.get("float.cs_notices");
    }
}
