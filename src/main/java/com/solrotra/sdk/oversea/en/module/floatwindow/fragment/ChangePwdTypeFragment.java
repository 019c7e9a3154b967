/*
 * Lets the user choose how to verify a password change, by email or by phone. Each option is shown
 * only when the account has that type bound and the matching login type is supported. Choosing one
 * logs a click event and opens AccountActionFragment with the matching type. The title bar's back
 * and close buttons call back() and exit().
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

public class ChangePwdTypeFragment extends BaseFragment {

    public static ChangePwdTypeFragment newInstance(Bundle args) {
        ChangePwdTypeFragment fragment = new ChangePwdTypeFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The show event is tracked each time the fragment is created, not each time its view is
        // rebuilt.
        InternalAPI.trackSdkDot("show_changepasswordver_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rastar_sdk_en_fragment_float_change_pwd_type, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        boolean emailBound = RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_EMAIL);
        boolean phoneBound = RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_MOBILE);
        // The email option is gated on support for the account-password login type, not on an
        // email login type.
        boolean emailSupported = RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_ACCOUNT_PWD);
        boolean phoneSupported = RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_MOBILE);

        final View changeByEmail = rootView.findViewById(R.id.rs_ll_float_change_pwd_by_email);
        final View changeByPhone = rootView.findViewById(R.id.rs_ll_float_change_pwd_by_phone);
        // Listeners are set even on options that end up hidden, and a GONE view receives no
        // clicks.
        changeByEmail.setOnClickListener(this);
        changeByPhone.setOnClickListener(this);

        // Both conditions must hold for an option to show. If neither account type qualifies, both
        // rows are hidden and no option remains.
        changeByEmail.setVisibility(emailSupported && emailBound ? View.VISIBLE : View.GONE);
        changeByPhone.setVisibility(phoneSupported && phoneBound ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The ids are compared one by one; a click on any other view does nothing.
        if (RSTitleBar.ID_BTN_BACK == v.getId()) {
            back();
        } else if (RSTitleBar.ID_BTN_CLOSE == v.getId()) {
            exit();
        } else if (R.id.rs_ll_float_change_pwd_by_email == v.getId()) {
            InternalAPI.trackSdkDot("click_changepasswordver_email");
            Bundle args = new Bundle();
            args.putInt(AccountActionFragment.EXTRA_TYPE, AccountActionFragment.TYPE_CHANGE_PWD_BY_EMAIL);
            openNewFragmentWithoutAnimation(AccountActionFragment.newInstance(args));
        } else if (R.id.rs_ll_float_change_pwd_by_phone == v.getId()) {
            InternalAPI.trackSdkDot("click_changepasswordver_phone");
            Bundle args = new Bundle();
            args.putInt(AccountActionFragment.EXTRA_TYPE, AccountActionFragment.TYPE_CHANGE_PWD_BY_PHONE);
            openNewFragmentWithoutAnimation(AccountActionFragment.newInstance(args));
        }
    }
}
