package com.unity3d.mediation;

/**
 * Stand-in for LevelPlay's init error: a code and a message.
 */
public class LevelPlayInitError {

    static final int ERROR_CODE_INVALID_APP_KEY = 2001;

    /**
     * Only toString exposes these in this stub, unlike LevelPlay, whose class offers getErrorCode
     * and getErrorMessage.
     */
    private final int errorCode;
    private final String errorMessage;

    LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayInitError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
