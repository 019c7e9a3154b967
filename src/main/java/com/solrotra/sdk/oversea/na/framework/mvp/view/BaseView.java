package com.solrotra.sdk.oversea.na.framework.mvp.view;

/**
 * A view of the MVP screens, given its presenter by the presenter itself.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
