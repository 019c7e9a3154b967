/*
 * Signs a user in through the login presenter, either by account name or email with a password, or
 * by email with an emailed code. codeMode decides which input row is visible, which hint the first
 * field shows and which presenter call signIn makes. updateMode applies that choice once the view
 * is built and again on each toggle. The get-code button requests a login code for the first
 * field's text and counts down on success. Every presenter outcome except success and the empty
 * event unlocks the sign-in button; success sets RESULT_OK and exits.
 */
package com.solrotra.sdk.oversea.en.user.fragment;

import android.app.Activity;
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

import com.solrotra.sdk.oversea.en.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.en.user.contract.LoginContract;
import com.solrotra.sdk.oversea.en.user.presenter.LoginPresenterImpl;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Email or account login. By default it takes an account name or email with its password; the
 * change-type button switches to an email with a verification code. An empty field is refused
 * before any request. The page also leads to registration and to the forgotten-password flow.
 */
public class EmailLoginFragment extends BaseFragment implements LoginContract.LoginView {

    private LoginContract.LoginPresenter presenter;
    /**
     * Read from the arguments in onCreate and passed to both presenter login calls. The same
     * arguments also reach the register page.
     */
    private boolean isLoginFlow = true;
    /**
     * False for account and password, true for email and code.
     */
    private boolean codeMode = false;

    private View snackbarAnchor;
    private EditText etAccount;
    private EditText etPwd;
    private EditText etVcode;
    private ImageButton ibtnPwdVisibility;
    private Button btnGetVcode;
    private Button btnChangeType;
    private Button btnSignIn;
    /**
     * The parent views of the password and code fields. updateMode shows one parent and hides the
     * other, so everything the layout puts under the same parent goes along with its field.
     */
    private View pwdRow;
    private View vcodeRow;
    /**
     * Countdown on the get-code button. onDestroyView cancels it so it stops updating a button
     * that is gone.
     */
    private CountDownTimer codeTimer;

    public static EmailLoginFragment newInstance(Bundle args) {
        EmailLoginFragment fragment = new EmailLoginFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginFlow = LoginPageViews.isLoginFlow(getArguments());
        setPresenter(new LoginPresenterImpl(requireActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_account_login, container, false);
        snackbarAnchor = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);
        etAccount = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_account_login_account);
        etPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_account_login_pwd);
        etVcode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_account_login_vcode);
        ibtnPwdVisibility = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_account_login_pwd_visibility);
        btnGetVcode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_get_vcode);
        btnChangeType = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_change_type);
        btnSignIn = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_sign_in);
        pwdRow = (View) etPwd.getParent();
        vcodeRow = (View) etVcode.getParent();

        // The password starts masked. togglePassword reads the eye button's tag, which is null at
        // first and so counts as hidden.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(etPwd);
        // Only the account field gets a clear button on this page.
        LoginPageViews.bindClear(etAccount, view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_account_login_account_clear));
        etAccount.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_account_login_account_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_account,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_account_s));
        etPwd.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_account_login_pwd_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
        etVcode.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_account_login_vcode_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode_s));

        ibtnPwdVisibility.setOnClickListener(this);
        btnGetVcode.setOnClickListener(this);
        btnChangeType.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_forget_pwd).setOnClickListener(this);
        view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_register_account).setOnClickListener(this);
        // Applies the current mode before the view is returned. codeMode lives on the fragment, so
        // a rebuilt view shows the mode last chosen.
        updateMode();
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

    /**
     * Both modes share the first field. In password mode it takes an account name or an email, and
     * in code mode an email, which the hint reflects. Text typed into the hidden row stays there,
     * but signIn ignores it until the mode is switched back.
     */
    private void updateMode() {
        pwdRow.setVisibility(codeMode ? View.GONE : View.VISIBLE);
        vcodeRow.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        etAccount.setHint(codeMode ? R.string.rastar_sdk_please_input_email : R.string.rastar_sdk_please_input_account_or_email);
        btnChangeType.setText(codeMode ? R.string.rastar_sdk_sign_in_password : R.string.rastar_sdk_sign_in_vcode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (RSTitleBar.ID_BTN_BACK == id) {
            back();
        } else if (RSTitleBar.ID_BTN_CLOSE == id) {
            exit();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_ibtn_account_login_pwd_visibility == id) {
            LoginPageViews.togglePassword(etPwd, ibtnPwdVisibility);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_change_type == id) {
            // Switching keeps all typed text. Only the visible row, the hint and the button label
            // change.
            codeMode = !codeMode;
            updateMode();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_get_vcode == id) {
            sendCode();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_sign_in == id) {
            signIn();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_forget_pwd == id) {
            // Forget password always opens the email reset flow, whichever mode is active.
            openNewFragmentWithoutAnimation(ResetPwdVerifyFragment.newInstance(ResetPwdVerifyFragment.TYPE_EMAIL));
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_account_login_register_account == id) {
            // The register page receives this page's arguments, so it follows the same login-flow
            // flag.
            openNewFragmentWithoutAnimation(AccountRegisterFragment.newInstance(getArguments()));
        }
    }

    /**
     * The code goes to the trimmed text of the first field, in either mode. Only emptiness is
     * checked here, and the server judges the address itself.
     */
    private void sendCode() {
        String email = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_email);
            return;
        }
        btnGetVcode.setEnabled(false);
        RastarSdkUser.getInstance().sendVerificationCode(requireActivity(), email, SDKConstants.VCODE_TYPE_LOGIN,
                new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        if (200 == result.code) {
                            // On 200 the button stays disabled for the 60-second countdown and
                            // then offers a resend. Any other answer unlocks it and shows the
                            // server's message.
                            codeTimer = LoginPageViews.startCodeCountDown(btnGetVcode);
                        } else {
                            btnGetVcode.setEnabled(true);
                            showSnackbarTips(snackbarAnchor, result.msg);
                        }
                    }
                });
    }

    /**
     * The first field is required in both modes, with a tip that matches the mode. Code mode sends
     * the email and code in a bundle under the SDK's parameter keys, with the email bind type.
     * Password mode sends the account and password. Both pass the email login type, so either path
     * counts as an email login for the success panel.
     */
    private void signIn() {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showSnackbarTips(snackbarAnchor, codeMode ? R.string.rastar_sdk_please_input_email
                    : R.string.rastar_sdk_please_input_account_or_email);
            return;
        }
        if (codeMode) {
            String vcode = etVcode.getText().toString().trim();
            if (TextUtils.isEmpty(vcode)) {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_vcode);
                return;
            }
            Bundle data = new Bundle();
            data.putString(SDKConstants.PARAM_EMAIL, account);
            data.putString(SDKConstants.PARAM_VERIFY_CODE, vcode);
            // The button is disabled only after validation passes, so a refused field never leaves
            // it locked.
            btnSignIn.setEnabled(false);
            presenter.codeLogin(SDKConstants.BIND_TYPE_EMAIL, data, SDKConstants.LOGIN_TYPE_EMAIL, isLoginFlow);
        } else {
            String pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_password);
                return;
            }
            btnSignIn.setEnabled(false);
            presenter.accountLogin(account, pwd, SDKConstants.LOGIN_TYPE_EMAIL, isLoginFlow);
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginCanceled(int loginType) {
        // Unlike the register page, a cancel here also shows the user-cancelled tip.
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_user_canceled);
    }

    @Override
    public void onLoginMessage(String msg) {
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, msg);
    }

    /**
     * This unlocks the button and shows the message. The method argument is not used on this page.
     */
    @Override
    public void onLoginError(int method, String message) {
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, message);
    }

    /**
     * Left empty, so the sign-in button keeps whatever state it has.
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
        // The button is unlocked so the user can sign in again, as the tip then asks them to.
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, getString(R.string.rastar_sdk_unfroze_account_success_and_relogin));
    }
}
