/*
 * Each request method passes the host activity, the entered account and the new password to the
 * RastarSdkUser singleton, along with a new ResultCallback tagged with its flow type. The SDK
 * later calls that callback, which routes the outcome to the view. The presenter keeps no state
 * beyond the activity and view it is built with. subscribe and unSubscribe do nothing, so the
 * methods can be called in any order.
 */
package com.solrotra.sdk.oversea.en.user.presenter;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.oversea.en.user.contract.SetPasswordContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Sends the new password of the set-password page: a reset after an email or phone code was
 * verified, or a change by email. The page hears onPasswordSet with its flow type, or the
 * server's code and message.
 */
public class SetPasswordPresenter implements SetPasswordContract.SetPasswordPresenterContract {

    /**
     * These are the flow tags that onPasswordSet hands back to the view; a phone reset, for
     * example, reports 3.
     */
    private static final int TYPE_FORGET_PASSWORD = 1;
    private static final int TYPE_CHANGE_PASSWORD = 2;
    private static final int TYPE_FORGET_PASSWORD_SET = 3;

    private final FragmentActivity activity;
    private final SetPasswordContract.SetPasswordView view;

    public SetPasswordPresenter(FragmentActivity activity, SetPasswordContract.SetPasswordView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void resetPasswordByEmail(String email, String newPwd) {
        RastarSdkUser.getInstance().resetPwd(activity, email, newPwd, new ResultCallback(TYPE_FORGET_PASSWORD));
    }

    @Override
    public void changePassword(String email, String newPwd) {
        RastarSdkUser.getInstance().changePwdByEmail(activity, email, newPwd, new ResultCallback(TYPE_CHANGE_PASSWORD));
    }

    @Override
    public void resetPasswordByPhone(String phone, String newPwd) {
        RastarSdkUser.getInstance().changePwdByMobile(activity, phone, newPwd, new ResultCallback(TYPE_FORGET_PASSWORD_SET));
    }

    /**
     * One callback is made per request and keeps its own flow type, so overlapping requests each
     * report their own flow; as an inner class it reaches the presenter's view.
     */
    private class ResultCallback implements RastarCallback {

        private final int type;

        ResultCallback(int type) {
            this.type = type;
        }

        @Override
        public void onResult(RastarResult result) {
            // Only 200 counts as success; every other code goes to showMessage with the result's
            // message.
            if (200 == result.code) {
                view.onPasswordSet(type);
            } else {
                view.showMessage(result.code, result.msg);
            }
        }
    }
}
