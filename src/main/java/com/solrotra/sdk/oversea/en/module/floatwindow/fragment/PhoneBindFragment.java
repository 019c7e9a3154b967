/*
 * onCreate reads the mode and old number and sets needsPassword once, which decides whether the
 * password block is shown and whether bind() requires and sends a password. The area code lives in
 * btnAreaCode's text, filled with a default and changed through the picker, and both sendCode and
 * bind() read it from there. The send button checks the number, then calls sendCode; on a captcha
 * demand sendCode goes through verifyCaptcha and is called again with the token. The bind button
 * runs bind(), which calls bindAccount, or changeBind in change mode, and opens PwdSuccessFragment
 * only on CODE_BIND_SUCCESS.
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
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;

/**
 * Binds a phone number to the logged-in account with the SMS code sent to it ("param_bind_type"
 * 1), or, with 2 after the old phone was verified ("extra_phone"), moves the account to a new
 * number. An account without a password sets one on the way, so the number can sign in. A second
 * SMS to a number needs the captcha first. A bound number opens the success page.
 */
public class PhoneBindFragment extends BaseFragment {

    /**
     * Only 2 selects change mode. Any other value, or no arguments, gets the bind title and tip,
     * VCODE_TYPE_BIND and bindAccount, while needsPassword can be true only for exactly 1.
     */
    public static final String PARAM_BIND_TYPE = "param_bind_type";
    public static final int BIND_TYPE_BIND = 1;
    public static final int BIND_TYPE_CHANGE = 2;

    /**
     * The success code for bind(); any other code, 200 included, counts as a failure.
     */
    private static final int CODE_BIND_SUCCESS = 2007;

    private int bindType = BIND_TYPE_BIND;
    /**
     * Old bound number from "extra_phone", passed on unchanged as PARAM_OLD_BIND_V in change mode.
     */
    private String oldPhone;
    private boolean needsPassword;

    private View snackbarAnchor;
    private Button btnAreaCode;
    private EditText etPhone;
    private EditText etPwd;
    private EditText etVcode;
    private ImageButton btnPwdVisibility;
    private Button btnSendCode;
    private Button btnBind;
    private CountDownTimer codeTimer;

    public static PhoneBindFragment newInstance(Bundle args) {
        PhoneBindFragment fragment = new PhoneBindFragment();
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
            oldPhone = args.getString("extra_phone");
        }
        AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
        // Null account info counts as no password set; in change mode the flag is always false.
        needsPassword = BIND_TYPE_BIND == bindType && (accountInfo == null || 0 == accountInfo.getIsPasswordSet());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_float_bind_phone, container, false);
        RSTitleBar titleBar = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tb_float_bind_phone);
        TextView tvTips = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_float_bind_phone_tips);
        snackbarAnchor = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);
        btnAreaCode = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_phone_area_code);
        etPhone = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_bind_phone_phone);
        etPwd = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_bind_phone_pwd);
        etVcode = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_bind_phone_verification_code);
        btnPwdVisibility = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_bind_phone_pwd_visibility);
        btnSendCode = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_phone_send_vcode);
        btnBind = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_phone_bind);

        // Change mode hides the tip line instead of showing a change-specific text.
        if (BIND_TYPE_CHANGE == bindType) {
            titleBar.setTitleText(R.string.rastar_sdk_change_phone);
            tvTips.setVisibility(View.GONE);
        } else {
            titleBar.setTitleText(R.string.rastar_sdk_bind_phone);
            tvTips.setText(R.string.rastar_sdk_permit_bind_email_or_phone);
        }
        // bind() checks and sends the password under the same flag that shows this block.
        rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ll_float_bind_phone_pwd_content)
                .setVisibility(needsPassword ? View.VISIBLE : View.GONE);

        LoginPageViews.bindClear(etPhone, rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_bind_phone_email_clear));
        // The button's text holds the area code; sendCode and bind() send that text as it is.
        LoginPageViews.fillDefaultAreaCode(requireActivity(), btnAreaCode);
        etPwd.addTextChangedListener(new InputIconWatcher(
                rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_bind_phone_pwd_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
        etVcode.addTextChangedListener(new InputIconWatcher(
                rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_bind_phone_vcode_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode_s));
        // The password starts masked; the visibility button switches it through
        // LoginPageViews.togglePassword.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(etPwd);

        btnAreaCode.setOnClickListener(this);
        btnPwdVisibility.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelled with the view because the countdown drives btnSendCode, which belongs to the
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
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_phone_area_code == id) {
            // The picker gets btnAreaCode, whose text is the area code every later request sends.
            LoginPageViews.showAreaCodePicker(requireActivity(), btnAreaCode);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_bind_phone_pwd_visibility == id) {
            LoginPageViews.togglePassword(etPwd, btnPwdVisibility);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_phone_send_vcode == id) {
            // The number is checked here rather than in sendCode because verifyCaptcha also
            // re-enters sendCode after this check has passed. An empty number shows a tip and
            // leaves the button enabled.
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_phone);
                return;
            }
            // Disabled before the request. It comes back on failure, captcha cancel or captcha
            // failure; on success it is left to the countdown.
            btnSendCode.setEnabled(false);
            sendCode(null);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_float_bind_phone_bind == id) {
            bind();
        }
    }

    /**
     * Change mode asks for the code with VCODE_TYPE_CHANGE_BIND; any other mode uses
     * VCODE_TYPE_BIND.
     */
    private String scene() {
        return BIND_TYPE_CHANGE == bindType ? SDKConstants.VCODE_TYPE_CHANGE_BIND : SDKConstants.VCODE_TYPE_BIND;
    }

    /**
     * The server sends the SMS only to a number that no account holds yet.
     */
    private void sendCode(String captchaToken) {
        // Area code and number are read afresh on each call, so a retry after the captcha sends
        // what the fields hold at that moment; captchaToken is null on the first try.
        RastarSdkUser.getInstance().sendMobileVCodeWithCheckMobile(requireActivity(), btnAreaCode.getText().toString(),
                etPhone.getText().toString().trim(), scene(), captchaToken, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        // A reply that arrives after detach is dropped, since the views may be
                        // gone and requireActivity would fail.
                        if (!isAdded()) {
                            return;
                        }
                        if (200 == result.code) {
                            codeTimer = LoginPageViews.startCodeCountDown(btnSendCode);
                        } else if (LoginPageViews.CODE_CAPTCHA_REQUIRED == result.code) {
                            // A captcha demand keeps the send button disabled while the captcha
                            // runs.
                            verifyCaptcha();
                        } else {
                            btnSendCode.setEnabled(true);
                            showSnackbarTips(snackbarAnchor, result.msg);
                        }
                    }
                });
    }

    private void verifyCaptcha() {
        // The token from the "sms_bind" captcha goes straight back into sendCode, so a repeated
        // demand opens the captcha again; cancel or failure re-enables the send button.
        CaptchaManager.getInstance().captchaVerify(requireActivity(), "sms_bind", new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String token) {
                sendCode(token);
            }

            @Override
            public void onCanceled() {
                btnSendCode.setEnabled(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                btnSendCode.setEnabled(true);
                showSnackbarTips(snackbarAnchor, msg);
            }
        });
    }

    /**
     * Checks run in this order: number, password (only under needsPassword), then code. The first
     * empty one shows its tip and stops. The area code itself is not checked.
     */
    private void bind() {
        String areaCode = btnAreaCode.getText().toString();
        String mobile = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String vcode = etVcode.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_phone);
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
        // The number is sent in two forms: joined as PARAM_BIND_V, so area "1" and mobile
        // "2345678" give "1-2345678", and split as PARAM_AREA_CODE and PARAM_MOBILE. PARAM_PWD is
        // added only under needsPassword.
        Bundle data = new Bundle();
        data.putString(SDKConstants.PARAM_BIND_V, areaCode + "-" + mobile);
        data.putString(SDKConstants.PARAM_AREA_CODE, areaCode);
        data.putString(SDKConstants.PARAM_MOBILE, mobile);
        data.putString(SDKConstants.PARAM_VERIFY_CODE, vcode);
        if (needsPassword) {
            data.putString(SDKConstants.PARAM_PWD, pwd);
        }
        btnBind.setEnabled(false);
        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (!isAdded()) {
                    return;
                }
                // Re-enabled on every reply while the fragment is attached, before the code is
                // checked.
                btnBind.setEnabled(true);
                if (CODE_BIND_SUCCESS != result.code) {
                    showSnackbarTips(snackbarAnchor, result.msg);
                    return;
                }
                Bundle args = new Bundle();
                // TYPE_CHANGE_PHONE in change mode, else TYPE_BIND_PHONE; the success page gets a
                // back level one deeper than this page.
                args.putInt(PwdSuccessFragment.KEY_VIEW_TYPE, BIND_TYPE_CHANGE == bindType
                        ? PwdSuccessFragment.TYPE_CHANGE_PHONE : PwdSuccessFragment.TYPE_BIND_PHONE);
                args.putInt(PARAM_BACK_LEVEL, mBackLevel + 1);
                openNewFragmentWithoutAnimation(PwdSuccessFragment.newInstance(args));
            }
        };
        // Change mode adds the old number and calls changeBind; any other mode calls bindAccount.
        // Both use BIND_TYPE_MOBILE and the same callback.
        if (BIND_TYPE_CHANGE == bindType) {
            data.putString(SDKConstants.PARAM_OLD_BIND_V, oldPhone);
            RastarSdkUser.getInstance().changeBind(requireActivity(), data, SDKConstants.BIND_TYPE_MOBILE, callback);
        } else {
            RastarSdkUser.getInstance().bindAccount(requireActivity(), data, SDKConstants.BIND_TYPE_MOBILE, callback);
        }
    }
}
