/*
 * Registers a new account from a user name, an email, a password and an emailed code, then closes
 * the login screen on success. The get-code button asks the SDK user module to mail a register
 * code, and switches to a countdown when the server answers 200. The register button first
 * validates the fields locally. It then asks the server whether the user name is acceptable, and
 * only after that hands all the values to the login presenter. The presenter reports back through
 * the LoginView callbacks; every one of them except success and the empty event unlocks the
 * register button again.
 */
package com.solrotra.sdk.oversea.en.user.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.module.dialog.CommonDialog;
import com.solrotra.sdk.oversea.en.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.en.user.contract.LoginContract;
import com.solrotra.sdk.oversea.en.user.presenter.LoginPresenterImpl;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Registers an account: a user name, an email proven by a code and a password. The user name is
 * checked with the server first; a registered account is logged in at once.
 */
public class AccountRegisterFragment extends BaseFragment implements LoginContract.LoginView {

    /**
     * Set in onCreate through setPresenter. register and the view callbacks depend on it being set
     * first.
     */
    private LoginContract.LoginPresenter presenter;
    /**
     * Read from the arguments in onCreate and passed unchanged to the presenter's register. It
     * stays true when there are no arguments.
     */
    private boolean isLoginFlow = true;
    /**
     * Mirrors the agreements check box. It changes only through that box's listener, and register
     * refuses to proceed while it is false.
     */
    private boolean agreed = false;

    /**
     * Every snackbar tip on this page is anchored to this view.
     */
    private View snackbarAnchor;
    private EditText etAccount;
    private EditText etEmail;
    private EditText etPwd;
    private EditText etVcode;
    private ImageButton ibtnPwdVisibility;
    private Button btnGetCode;
    private Button btnRegister;
    /**
     * Countdown on the get-code button. It is kept so that onDestroyView can stop it once the
     * button leaves the screen.
     */
    private CountDownTimer codeTimer;

    /**
     * With null args the fragment has no arguments, and isLoginFlow then reads that as the game's
     * login flow.
     */
    public static AccountRegisterFragment newInstance(Bundle args) {
        AccountRegisterFragment fragment = new AccountRegisterFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginFlow = LoginPageViews.isLoginFlow(getArguments());
        // The presenter is built with this page as its view, so all of its results come back
        // through the callbacks below.
        setPresenter(new LoginPresenterImpl(requireActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_account_register, container, false);
        snackbarAnchor = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);
        etAccount = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_account_register_account);
        etEmail = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_account_register_email);
        etPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_account_register_pwd);
        etVcode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_account_register_verification_code);
        ibtnPwdVisibility = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_account_register_pwd_visibility);
        btnGetCode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_en_btn_account_register_get_code);
        btnRegister = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_account_register_register);

        // The password starts masked. togglePassword keeps the shown state in the eye button's
        // tag. That tag starts as null, which reads as hidden, so the first tap reveals the text.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(etPwd);
        // Only the account and email fields get clear buttons; the password and code fields have
        // none.
        LoginPageViews.bindClear(etAccount, view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_account_register_account_clear));
        LoginPageViews.bindClear(etEmail, view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_account_register_email_clear));
        etAccount.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_account_register_account_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_account,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_account_s));
        etEmail.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_account_register_email_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_email,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_email_s));
        etPwd.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_account_register_pwd_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
        etVcode.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_account_register_vcode_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode_s));

        CheckBox cbAgreements = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_cb_account_register_agreements_check);
        cbAgreements.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        TextView tvAgreements = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_account_register_agreements_label);
        // The two listeners are paired in order with the entries of the index array. The first
        // opens the user agreement URL and the second the privacy policy URL, each through
        // CommonDialog with no title. The label uses the grey colour resource, and the links use
        // opaque red given as ARGB.
        setAgreementsLabelWithClickableSpan(tvAgreements, getString(R.string.rastar_sdk_user_agreement_and_privacy_policy_text),
                new int[]{1, 3}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.show(requireActivity(), null, ApiUrl.API_USER_PROTOCOL);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.show(requireActivity(), null, ApiUrl.API_PRIVETE_PROTOCOL);
                    }
                }}, getResourceColor(R.color.rastar_sdk_color_999999), Color.argb(0xFF, 0xD6, 0x15, 0x18));

        ibtnPwdVisibility.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from writing to a button that is no longer on
        // screen.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // BaseFragment handles the click first. The ids below then pick this page's action, and
        // any other id does nothing further here.
        super.onClick(v);
        int id = v.getId();
        if (RSTitleBar.ID_BTN_BACK == id) {
            back();
        } else if (RSTitleBar.ID_BTN_CLOSE == id) {
            exit();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_ibtn_account_register_pwd_visibility == id) {
            LoginPageViews.togglePassword(etPwd, ibtnPwdVisibility);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_en_btn_account_register_get_code == id) {
            sendCode();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_account_register_register == id) {
            register();
        }
    }

    /**
     * Only the email is required to request a code. The button stays disabled until the server
     * answers, so repeated taps send only one request.
     */
    private void sendCode() {
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_email);
            return;
        }
        btnGetCode.setEnabled(false);
        // The server first checks that the email is not bound to another account.
        RastarSdkUser.getInstance().sendVerificationCodeWithVerifyEmail(requireActivity(), email,
                SDKConstants.VCODE_TYPE_REGISTER, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        if (200 == result.code) {
                            // On 200 the countdown keeps the button disabled for 60 seconds and
                            // then offers a resend. Because the button is disabled while a
                            // countdown runs, no earlier timer is still running when this one
                            // replaces it.
                            codeTimer = LoginPageViews.startCodeCountDown(btnGetCode);
                        } else {
                            // Any answer other than 200 unlocks the button at once and shows the
                            // server's message.
                            btnGetCode.setEnabled(true);
                            showSnackbarTips(snackbarAnchor, result.msg);
                        }
                    }
                });
    }

    /**
     * Fields are checked in screen order and the first empty one stops the method, so only one tip
     * shows. For example, with both account and email empty, only the account tip appears. All
     * values are trimmed, so a password made only of spaces counts as empty.
     */
    private void register() {
        final String account = etAccount.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();
        final String pwd = etPwd.getText().toString().trim();
        final String vcode = etVcode.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_account);
            return;
        }
        if (TextUtils.isEmpty(email)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_email);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_password);
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_vcode);
            return;
        }
        // Agreement is checked last, only after every field has been filled in.
        if (!agreed) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_tips_please_read_and_agree_protocol);
            return;
        }
        // Disabled here. It is re-enabled by a failed name check, by onLoginCanceled,
        // onLoginMessage or onLoginError, or by onAccountUnfrozen.
        btnRegister.setEnabled(false);
        // The user name is checked on the server before registering. Only a 200 answer passes the
        // already validated values on to the presenter; otherwise the server's message is shown.
        RastarSdkUser.getInstance().checkUserName(requireActivity(), account, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (200 == result.code) {
                    presenter.register(account, email, pwd, vcode, isLoginFlow);
                } else {
                    btnRegister.setEnabled(true);
                    showSnackbarTips(snackbarAnchor, result.msg);
                }
            }
        });
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginCanceled(int loginType) {
        // A cancelled login just unlocks the button, with no tip shown.
        btnRegister.setEnabled(true);
    }

    @Override
    public void onLoginMessage(String msg) {
        btnRegister.setEnabled(true);
        showSnackbarTips(snackbarAnchor, msg);
    }

    /**
     * As with onLoginMessage, this unlocks the button and shows the text. The method argument is
     * not used on this page.
     */
    @Override
    public void onLoginError(int method, String message) {
        btnRegister.setEnabled(true);
        showSnackbarTips(snackbarAnchor, message);
    }

    /**
     * Left empty, so the register button keeps whatever state it has.
     */
    @Override
    public void onEmptyEvent(int loginType) {

    }

    @Override
    public void onLoginSuccess(int loginType) {
        // RESULT_OK is set with no data before exit closes the screen.
        setResult(Activity.RESULT_OK, null);
        exit();
    }

    @Override
    public void onAccountUnfrozen() {
        // The button is unlocked so the user can try again. Unlike the email login page, no
        // message is shown here.
        btnRegister.setEnabled(true);
    }
}
