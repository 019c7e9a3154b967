package com.solrotra.sdk.oversea.na.user.observer;

/**
 * Told when the logged-in user is no longer valid, so that screens bound to that user can close.
 */
public interface UserObserver {

    void onUserInvalid();
}
