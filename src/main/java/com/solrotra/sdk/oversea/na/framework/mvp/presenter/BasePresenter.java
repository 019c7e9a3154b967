package com.solrotra.sdk.oversea.na.framework.mvp.presenter;

/**
 * A presenter of the MVP screens: its view starts it with subscribe and stops it with
 * unSubscribe.
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
