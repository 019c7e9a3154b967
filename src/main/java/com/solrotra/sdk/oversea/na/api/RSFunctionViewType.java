package com.solrotra.sdk.oversea.na.api;

/**
 * The page that openFlowWindow opens the float window on. Passing null opens it on the account
 * page.
 */
public enum RSFunctionViewType {

    /**
     * The phone bind page, on top of the account page (when phone login is enabled).
     */
    RSFunctionTypeBindPhone
}
