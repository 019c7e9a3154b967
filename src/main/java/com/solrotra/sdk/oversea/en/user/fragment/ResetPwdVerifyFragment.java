/*
 * Shows either the email row or the phone row, chosen by the type in the arguments, and address()
 * reads whichever field belongs to that type. Get code sends a forget-password code to that
 * address. If the server answers captcha-required, a captcha runs and the send is repeated with
 * its token. After a send, a countdown kept in codeTimer runs on the button until the view is
 * destroyed. Next checks the code with the server and, on success, opens SetPasswordFragment with
 * the address and one more back level.
 */
package com.solrotra.sdk.oversea.en.user.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solrotra.sdk.oversea.en.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * First step of the forgotten-password flow: proves ownership of the account's email or phone
 * with a code (sent only to an address the server knows), then opens the set-password page for
 * that address.
 */
public class ResetPwdVerifyFragment extends BaseFragment {

    /**
     * Values stored under EXTRA_VERIFY_TYPE. Any other value hides both rows, and address() and
     * sendCode then take the phone path.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;

    private static final String EXTRA_VERIFY_TYPE = "extra_verify_type";

    /**
     * Defaults to email, the same fallback onCreate uses when the argument is missing.
     */
    private int type = TYPE_EMAIL;
    private View snackbarAnchor;
    private EditText etAccount;
    private Button btnArea;
    private EditText etPhone;
    private EditText etVcode;
    private Button btnGetCode;
    private Button btnNext;
    /**
     * Set after a successful send and cancelled and cleared in onDestroyView.
     */
    private CountDownTimer codeTimer;

    public static ResetPwdVerifyFragment newInstance(int type) {
        ResetPwdVerifyFragment fragment = new ResetPwdVerifyFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_VERIFY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set; newInstance always sets them.
        type = requireArguments().getInt(EXTRA_VERIFY_TYPE, TYPE_EMAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_reset_pwd_verify, container, false);
        snackbarAnchor = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);
        etAccount = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_reset_pwd_account);
        btnArea = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_reset_pwd_verify_phone_area);
        etPhone = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_reset_pwd_phone);
        etVcode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_reset_pwd_verify_code);
        btnGetCode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_reset_pwd_verify_get_code);
        btnNext = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_reset_pwd_verify_next);

        // Rows are the fields' parents, so hiding a row hides everything in it.
        View emailRow = (View) etAccount.getParent();
        View phoneRow = (View) etPhone.getParent();
        emailRow.setVisibility(TYPE_EMAIL == type ? View.VISIBLE : View.GONE);
        phoneRow.setVisibility(TYPE_PHONE == type ? View.VISIBLE : View.GONE);
        // Both fields are wired whatever the type; the hidden one simply gets no input.
        LoginPageViews.bindClear(etAccount, view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_reset_pwd_account_clear));
        LoginPageViews.bindClear(etPhone, view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_reset_pwd_phone_clear));
        etAccount.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_reset_pwd_account_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_email,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_email_s));
        etVcode.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_reset_pwd_vcode_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode_s));
        // The default area code is filled only in phone mode, the only mode that uses btnArea's
        // text in a request.
        if (TYPE_PHONE == type) {
            LoginPageViews.fillDefaultAreaCode(requireActivity(), btnArea);
        }

        // The area button is wired even in email mode, where its row is hidden.
        btnArea.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (RSTitleBar.ID_BTN_BACK == id) {
            back();
        } else if (RSTitleBar.ID_BTN_CLOSE == id) {
            exit();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_reset_pwd_verify_phone_area == id) {
            LoginPageViews.showAreaCodePicker(requireActivity(), btnArea);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_reset_pwd_verify_get_code == id) {
            // Checks only the field for the current type, and the tip names email or phone to
            // match.
            if (TextUtils.isEmpty(address())) {
                showSnackbarTips(snackbarAnchor, TYPE_EMAIL == type ? R.string.rastar_sdk_please_input_email
                        : R.string.rastar_sdk_please_input_phone);
                return;
            }
            // Disabled so repeated taps cannot stack requests; each failure or cancel path in
            // sendCode and verifyCaptcha enables it again.
            btnGetCode.setEnabled(false);
            sendCode(null);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_reset_pwd_verify_next == id) {
            verifyCode();
        }
    }

    /**
     * Trimmed text of the email field in email mode, otherwise of the phone field; the phone value
     * carries no area code.
     */
    private String address() {
        return (TYPE_EMAIL == type ? etAccount : etPhone).getText().toString().trim();
    }

    /**
     * One callback serves both send calls. A 200 starts the countdown, and captcha-required runs
     * verifyCaptcha with the button still disabled. Any other code re-enables the button and shows
     * the message.
     */
    private void sendCode(String captchaToken) {
        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    codeTimer = LoginPageViews.startCodeCountDown(btnGetCode);
                } else if (LoginPageViews.CODE_CAPTCHA_REQUIRED == result.code) {
                    verifyCaptcha();
                } else {
                    btnGetCode.setEnabled(true);
                    showSnackbarTips(snackbarAnchor, result.msg);
                }
            }
        };
        // The email call takes no captcha token; only the phone call forwards it.
        if (TYPE_EMAIL == type) {
            RastarSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(requireActivity(), address(),
                    SDKConstants.VCODE_TYPE_FORGET_PWD, callback);
        } else {
            RastarSdkUser.getInstance().sendMobileVCodeWithCheckMobile(requireActivity(), btnArea.getText().toString(),
                    address(), SDKConstants.VCODE_TYPE_FORGET_PWD, captchaToken, callback);
        }
    }

    private void verifyCaptcha() {
        // Uses the forget-password scene name, which differs from the login page's.
        CaptchaManager.getInstance().captchaVerify(requireActivity(), "sms_forget_pwd", new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String token) {
                sendCode(token);
            }

            @Override
            public void onCanceled() {
                btnGetCode.setEnabled(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                btnGetCode.setEnabled(true);
                showSnackbarTips(snackbarAnchor, msg);
            }
        });
    }

    /**
     * Checks the address, then the code, and disables Next until the server answers. The address
     * and area code are captured as finals, so the callback opens the next page with the values
     * that were sent for checking, even if the fields change meanwhile.
     */
    private void verifyCode() {
        final String address = address();
        String vcode = etVcode.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showSnackbarTips(snackbarAnchor, TYPE_EMAIL == type ? R.string.rastar_sdk_please_input_email
                    : R.string.rastar_sdk_please_input_phone);
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_vcode);
            return;
        }
        final String areaCode = btnArea.getText().toString();
        btnNext.setEnabled(false);
        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // Re-enabled on every answer, success included.
                btnNext.setEnabled(true);
                if (200 != result.code) {
                    showSnackbarTips(snackbarAnchor, result.msg);
                    return;
                }
                // Email mode passes the plain email with TYPE_FORGET_PASSWORD. Phone mode passes
                // the area code and number joined by a hyphen with TYPE_FORGET_PASSWORD_SET; for
                // example, 44 and 7700900123 give extra_phone 44-7700900123.
                Bundle args = new Bundle();
                if (TYPE_EMAIL == type) {
                    args.putInt(SetPasswordFragment.EXTRA_TYPE, SetPasswordFragment.TYPE_FORGET_PASSWORD);
                    args.putString("extra_email", address);
                } else {
                    args.putInt(SetPasswordFragment.EXTRA_TYPE, SetPasswordFragment.TYPE_FORGET_PASSWORD_SET);
                    args.putString("extra_phone", areaCode + "-" + address);
                }
                // Example: if this page's mBackLevel is 1, SetPasswordFragment receives 2 under
                // param_back_level.
                args.putInt("param_back_level", mBackLevel + 1);
                openNewFragmentWithoutAnimation(SetPasswordFragment.newInstance(args));
            }
        };
        // Email codes are checked with the address and code. Phone codes also need the area code,
        // and the code comes after the type argument.
        if (TYPE_EMAIL == type) {
            RastarSdkUser.getInstance().verifyEmailVerificationCode(requireActivity(), address, vcode,
                    SDKConstants.VCODE_TYPE_FORGET_PWD, callback);
        } else {
            RastarSdkUser.getInstance().verifyMobileVCode(requireActivity(), areaCode, address,
                    SDKConstants.VCODE_TYPE_FORGET_PWD, vcode, callback);
        }
    }
}
