/*
 * onCreate fixes the mode and two flags once, from the arguments and the stored account. needsName
 * is set for a visitor and needsPassword for an account with no password, both only in bind mode.
 * onCreateView shows the name row and the password block only under their flags, and bind() checks
 * and sends those fields only under the same flags. The get-code button runs sendCode, whose
 * success stores the countdown in codeTimer. The bind button runs bind(), which calls bindAccount,
 * or changeBind with the old email in change mode, and opens PwdSuccessFragment only on
 * CODE_BIND_SUCCESS.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.en.user.fragment.LoginPageViews;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

/**
 * Binds an email to the logged-in account with the code sent to it, or, with "param_bind_type" 2
 * after the old email was verified ("extra_email"), moves the account to a new email. A guest
 * account may give itself an account name on the way, and an account without a password sets one,
 * so the email can sign in. A bound email opens the success page.
 */
public class EmailBindFragment extends BaseFragment {

    /**
     * Only 2 selects change mode. A value other than 1 or 2 gets the bind title, VCODE_TYPE_BIND
     * and bindAccount, but shows neither the name row nor the password block, because both flags
     * need exactly BIND_TYPE_BIND.
     */
    public static final String PARAM_BIND_TYPE = "param_bind_type";
    public static final int BIND_TYPE_BIND = 1;
    public static final int BIND_TYPE_CHANGE = 2;

    /**
     * The result code bind() treats as success; any other code, 200 included, is shown as an
     * error.
     */
    private static final int CODE_BIND_SUCCESS = 2007;

    private int bindType = BIND_TYPE_BIND;
    /**
     * Old address from "extra_email"; it is sent as PARAM_OLD_BIND_V only in change mode.
     */
    private String oldEmail;
    /**
     * These flags are set once in onCreate and decide both which rows are visible and which fields
     * bind() requires and sends, so the two stay in step.
     */
    private boolean needsName;
    private boolean needsPassword;

    private View snackbarAnchor;
    private EditText etAccount;
    private EditText etEmail;
    private EditText etPwd;
    private EditText etVcode;
    private ImageButton btnPwdVisibility;
    private Button btnGetCode;
    private Button btnBind;
    private CountDownTimer codeTimer;

    public static EmailBindFragment newInstance(Bundle args) {
        EmailBindFragment fragment = new EmailBindFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            bindType = args.getInt(PARAM_BIND_TYPE, BIND_TYPE_BIND);
            oldEmail = args.getString("extra_email");
        }
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        needsName = BIND_TYPE_BIND == bindType && RastarSdkUser.getInstance().isVisitor();
        // Null account info counts as no password set, so in bind mode the password block is shown
        // and required. In change mode both flags are false, whatever the account.
        needsPassword = BIND_TYPE_BIND == bindType && (accountInfo == null || 0 == accountInfo.getIsPasswordSet());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_float_bind_email, container, false);
        RSTitleBar titleBar = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tb_float_bind_email);
        TextView tvTips = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_float_bind_email_tips);
        snackbarAnchor = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);
        etAccount = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_bind_email_account);
        etEmail = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_bind_email_email);
        etPwd = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_bind_email_pwd);
        etVcode = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_bind_email_verification_code);
        btnPwdVisibility = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_bind_email_pwd_visibility);
        btnGetCode = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_email_get_code);
        btnBind = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_email_bind);

        if (BIND_TYPE_CHANGE == bindType) {
            titleBar.setTitleText(R.string.rastar_sdk_change_bound_email);
            tvTips.setText(R.string.rastar_sdk_change_bound_email_tip);
        } else {
            titleBar.setTitleText(R.string.rastar_sdk_bind_email);
            tvTips.setText(R.string.rastar_sdk_permit_bind_email);
        }
        ((View) etAccount.getParent()).setVisibility(needsName ? View.VISIBLE : View.GONE);
        // Rows hidden here are also skipped by bind(), which checks and sends their fields only
        // under the same flags.
        rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ll_float_bind_email_pwd_content)
                .setVisibility(needsPassword ? View.VISIBLE : View.GONE);

        LoginPageViews.bindClear(etAccount, rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_bind_email_account_clear));
        LoginPageViews.bindClear(etEmail, rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_bind_email_email_clear));
        etAccount.addTextChangedListener(new InputIconWatcher(
                rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_bind_email_account_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_account,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_account_s));
        etEmail.addTextChangedListener(new InputIconWatcher(
                rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_bind_email_email_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_email,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_email_s));
        etPwd.addTextChangedListener(new InputIconWatcher(
                rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_bind_email_pwd_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
        etVcode.addTextChangedListener(new InputIconWatcher(
                rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_bind_email_vcode_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode_s));
        // The password starts masked; the visibility button hands the field and itself to
        // LoginPageViews.togglePassword.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(etPwd);

        btnPwdVisibility.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelled with the view because the countdown drives btnGetCode, which belongs to the
        // layout being destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (RSTitleBar.ID_BTN_BACK == id) {
            back();
        } else if (RSTitleBar.ID_BTN_CLOSE == id) {
            exit();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_bind_email_pwd_visibility == id) {
            LoginPageViews.togglePassword(etPwd, btnPwdVisibility);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_email_get_code == id) {
            sendCode();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_email_bind == id) {
            bind();
        }
    }

    /**
     * Used only by sendCode. Change mode asks for the code with VCODE_TYPE_CHANGE_BIND; bind mode
     * and any other value use VCODE_TYPE_BIND.
     */
    private String scene() {
        return BIND_TYPE_CHANGE == bindType ? SDKConstants.VCODE_TYPE_CHANGE_BIND : SDKConstants.VCODE_TYPE_BIND;
    }

    /**
     * The server sends the code only to an email that no account holds yet.
     */
    private void sendCode() {
        // The email is trimmed; an empty one shows a tip, sends nothing and leaves the button
        // enabled.
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_email);
            return;
        }
        // Disabled until the reply: a 200 hands the button to the countdown, and any other result
        // re-enables it and shows result.msg. This page has no captcha path, so a captcha demand
        // ends up as a plain error.
        btnGetCode.setEnabled(false);
        RastarSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(requireActivity(), email, scene(), new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // A reply that arrives after the fragment was detached is dropped, since its views
                // may be gone.
                if (!isAdded()) {
                    return;
                }
                if (200 == result.code) {
                    codeTimer = LoginPageViews.startCodeCountDown(btnGetCode);
                } else {
                    btnGetCode.setEnabled(true);
                    showSnackbarTips(snackbarAnchor, result.msg);
                }
            }
        });
    }

    /**
     * Fields are trimmed and checked in screen order: name, email, password, code. The first empty
     * one shows its tip and stops. The name and password are checked only under their flags, so
     * leftover text in a hidden field is ignored.
     */
    private void bind() {
        String uname = etAccount.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String vcode = etVcode.getText().toString().trim();
        if (needsName && TextUtils.isEmpty(uname)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_account);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_email);
            return;
        }
        if (needsPassword && TextUtils.isEmpty(pwd)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_set_password);
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_vcode);
            return;
        }
        // The request always carries the email as PARAM_BIND_V and the code. PARAM_NEW_UNAME and
        // PARAM_PWD are added only under their flags, so a visitor that already has a password
        // sends the name alone.
        Bundle data = new Bundle();
        data.putString(SDKConstants.PARAM_BIND_V, email);
        data.putString(SDKConstants.PARAM_VERIFY_CODE, vcode);
        if (needsName) {
            data.putString(SDKConstants.PARAM_NEW_UNAME, uname);
        }
        if (needsPassword) {
            data.putString(SDKConstants.PARAM_PWD, pwd);
        }
        // Disabled for the request; the callback re-enables it on every reply while the fragment
        // is attached, before checking the code.
        btnBind.setEnabled(false);
        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (!isAdded()) {
                    return;
                }
                btnBind.setEnabled(true);
                // Only CODE_BIND_SUCCESS moves on; any other code shows result.msg and keeps the
                // form as filled.
                if (CODE_BIND_SUCCESS != result.code) {
                    showSnackbarTips(snackbarAnchor, result.msg);
                    return;
                }
                Bundle args = new Bundle();
                // The success page is told which change happened, TYPE_CHANGE_BOUND_EMAIL in
                // change mode or TYPE_BIND_EMAIL otherwise, and gets a back level one deeper than
                // this page.
                args.putInt(PwdSuccessFragment.KEY_VIEW_TYPE, BIND_TYPE_CHANGE == bindType
                        ? PwdSuccessFragment.TYPE_CHANGE_BOUND_EMAIL : PwdSuccessFragment.TYPE_BIND_EMAIL);
                args.putInt(PARAM_BACK_LEVEL, mBackLevel + 1);
                openNewFragmentWithoutAnimation(PwdSuccessFragment.newInstance(args));
            }
        };
        // Change mode adds the old email and calls changeBind; any other mode calls bindAccount.
        // Both use BIND_TYPE_EMAIL and the same callback.
        if (BIND_TYPE_CHANGE == bindType) {
            data.putString(SDKConstants.PARAM_OLD_BIND_V, oldEmail);
            RastarSdkUser.getInstance().changeBind(requireActivity(), data, SDKConstants.BIND_TYPE_EMAIL, callback);
        } else {
            RastarSdkUser.getInstance().bindAccount(requireActivity(), data, SDKConstants.BIND_TYPE_EMAIL, callback);
        }
    }
}
