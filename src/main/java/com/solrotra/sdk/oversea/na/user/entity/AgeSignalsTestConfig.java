/*
 * Holds a mock setup for age-signal checks: a test flag, a mock type, a fake IP, and either a user
 * status with an age range (type 1) or an error code (type 2). The two static builders turn test
 * mode on, set the type and fill only the fields that type uses. All other int fields stay at 0.
 */
package com.solrotra.sdk.oversea.na.user.entity;

/**
 * 年龄数据mock配置
 */
public class AgeSignalsTestConfig {
    // 测试MOCK类型 - mock用户状态及年龄数据
    public static final int TEST_TYPE_FAKE = 1;
    // 测试MOCK类型 - mock异常数据
    public static final int TEST_TYPE_EXCEPTION = 2;

    /**
     * VERIFIED is 0, which is also the default of userStatus. An exception config, which never
     * sets a status, therefore reads as VERIFIED.
     */
    public interface AgeSignalsVerificationStatus {
        int SUPERVISED = 1;
        int SUPERVISED_APPROVAL_PENDING = 2;
        int SUPERVISED_APPROVAL_DENIED = 3;
        int UNKNOWN = 4;
        int DECLARED = 5;
        int VERIFIED = 0;
    }

    /**
     * Every error is negative, and NO_ERROR is 0, which matches errorCode's default. A fake-type
     * config therefore reports no error.
     */
    public interface AgeSignalsErrorCode {
        int NO_ERROR = 0;
        int API_NOT_AVAILABLE = -1;
        int PLAY_STORE_NOT_FOUND = -2;
        int NETWORK_ERROR = -3;
        int PLAY_SERVICES_NOT_FOUND = -4;
        int CANNOT_BIND_TO_SERVICE = -5;
        int PLAY_STORE_VERSION_OUTDATED = -6;
        int PLAY_SERVICES_VERSION_OUTDATED = -7;
        int CLIENT_TRANSIENT_ERROR = -8;
        int APP_NOT_OWNED = -9;
        int SDK_VERSION_OUTDATED = -10;
        int INTERNAL_ERROR = -100;
    }

    /**
     * A plain new instance has test mode off and type FAKE. It stays inactive unless
     * setTestMode(true) is called or a builder is used.
     */
    private boolean isTestMode = false;
    private int testType = TEST_TYPE_FAKE;
    private String fakeIP;

    //type = 1
    private int userStatus;
    private int ageLower;
    private int ageUpper;

    //type = 2
    private int errorCode;

    /**
     * Example: buildFakeTestConfig(SUPERVISED, 13, 15, ip) gives test mode on, testType 1,
     * userStatus 1, ages 13 to 15 and errorCode 0. The age bounds are stored as given, with no
     * check that lower ≤ upper.
     */
    public static AgeSignalsTestConfig buildFakeTestConfig(int userStatus, int ageLower, int ageUpper, String fakeIP) {
        AgeSignalsTestConfig config = new AgeSignalsTestConfig();
        config.setTestMode(true);
        config.setTestType(TEST_TYPE_FAKE);
        config.setUserStatus(userStatus);
        config.setAgeLower(ageLower);
        config.setAgeUpper(ageUpper);
        config.setFakeIP(fakeIP);
        return config;
    }

    /**
     * Sets only the error code and fake IP. userStatus, ageLower and ageUpper remain 0.
     */
    public static AgeSignalsTestConfig buildExceptionTestConfig(int errorCode, String fakeIP) {
        AgeSignalsTestConfig config = new AgeSignalsTestConfig();
        config.setTestMode(true);
        config.setTestType(TEST_TYPE_EXCEPTION);
        config.setErrorCode(errorCode);
        config.setFakeIP(fakeIP);
        return config;
    }

    public int getAgeLower() {
        return ageLower;
    }

    public int getAgeUpper() {
        return ageUpper;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFakeIP() {
        return fakeIP;
    }

    public int getTestType() {
        return testType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public void setAgeLower(int ageLower) {
        this.ageLower = ageLower;
    }

    public void setAgeUpper(int ageUpper) {
        this.ageUpper = ageUpper;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFakeIP(String fakeIP) {
        this.fakeIP = fakeIP;
    }

    public void setTestMode(boolean testMode) {
        isTestMode = testMode;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
