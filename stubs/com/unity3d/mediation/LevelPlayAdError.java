package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's ad error: the ad unit, a code and a message.
 */
public class LevelPlayAdError {

    /** Load before init finished. */
    public static final int ERROR_CODE_NOT_INITIALIZED = 509;
    /** Show of an ad that is not loaded (or already shown). */
    public static final int ERROR_CODE_NOT_READY = 510;
    /** Show on a placement that reached its cap. */
    public static final int ERROR_CODE_CAPPED = 524;
    /** Load of a banner that was destroyed. */
    public static final int ERROR_CODE_DESTROYED = 611;

    private final String adUnitId;
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayAdError(String adUnitId, int errorCode, String errorMessage) {
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
