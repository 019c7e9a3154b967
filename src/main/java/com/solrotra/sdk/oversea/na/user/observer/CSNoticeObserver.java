package com.solrotra.sdk.oversea.na.user.observer;

/**
 * Told when the customer-service notice state changes, that is when a new message arrives or the
 * flag is cleared.
 */
public interface CSNoticeObserver {

    void onNoticeStateUpdate(boolean hasNewMsg);
}
