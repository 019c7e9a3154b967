package com.solrotra.sdk.oversea.en.module.floatwindow.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.oversea.en.module.floatwindow.contract.PwdContract;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Sends the password page's new password: a reset for the email whose code was verified, a change
 * against the old password, or a change for the account's verified phone (its email when it has
 * no phone). 200 tells the page onPasswordReset, anything else shows the server's message.
 */
public class PwdChangePresenter implements PwdContract.PwdPresenter {

    private final FragmentActivity activity;
    private final PwdContract.PwdView view;

    public PwdChangePresenter(FragmentActivity activity, PwdContract.PwdView view) {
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
    public void resetPassword(String email, String newPwd) {
        RastarSdkUser.getInstance().resetPwd(activity, email, newPwd, new ResultCallback());
    }

    @Override
    public void changePassword(String oldPwd, String newPwd) {
        RastarSdkUser user = RastarSdkUser.getInstance();
        if (!TextUtils.isEmpty(oldPwd)) {
            user.changePwdByOldPwd(activity, oldPwd, newPwd, new ResultCallback());
        } else if (user.hadBoundAccount(SDKConstants.BIND_TYPE_MOBILE)) {
            user.changePwdByMobile(activity, user.getBind_v(SDKConstants.BIND_TYPE_MOBILE), newPwd, new ResultCallback());
        } else {
            user.changePwdByEmail(activity, user.getBind_v(SDKConstants.BIND_TYPE_EMAIL), newPwd, new ResultCallback());
        }
    }

    private class ResultCallback implements RastarCallback {

        @Override
        public void onResult(RastarResult result) {
            if (200 == result.code) {
                view.onPasswordReset();
            } else {
                view.showError(result.msg);
            }
        }
    }
}
