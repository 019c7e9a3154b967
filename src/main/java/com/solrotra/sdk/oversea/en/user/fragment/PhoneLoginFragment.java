/*
 * Builds the phone login page and turns its clicks into SDK calls. Sign-in reads the area code,
 * the number, and either the password or the SMS code, checks them, and hands them to a
 * LoginPresenterImpl created in onCreate. Getting a code disables its button and asks
 * RastarSdkUser to send the SMS. If the server answers captcha-required, CaptchaManager runs and
 * sendCode is called again with its token. A countdown kept in codeTimer runs on the button after
 * a send and is cancelled when the view is destroyed. The presenter reports back through the
 * LoginView callbacks, which re-enable sign-in and show a tip, or on success set RESULT_OK and
 * close the flow.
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
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Phone login. By default the number signs in (or registers) with an SMS code; the change-type
 * button switches to the number's password. When the server asks for a captcha before sending an
 * SMS (2601), the captcha comes first and the SMS is sent again with its token. The agreements
 * must be accepted and no field may be empty before any login request.
 */
public class PhoneLoginFragment extends BaseFragment implements LoginContract.LoginView {

    /**
     * Created in onCreate through setPresenter and used only from signIn.
     */
    private LoginContract.LoginPresenter presenter;
    /**
     * Read once from the fragment arguments by LoginPageViews.isLoginFlow and passed unchanged to
     * both presenter login calls.
     */
    private boolean isLoginFlow = true;
    /**
     * True for SMS code, false for password.
     */
    private boolean codeMode = true;
    /**
     * Mirrors the agreements check box and starts false, so signIn refuses until the box is
     * ticked; sending an SMS code does not consult it.
     */
    private boolean agreed = false;

    private View snackbarAnchor;
    private Button btnArea;
    private EditText etPhone;
    private EditText etPwd;
    private EditText etVcode;
    private ImageButton ibtnPwdVisibility;
    private Button btnGetVcode;
    private Button btnChangeType;
    private Button btnSignIn;
    private View pwdRow;
    private View vcodeRow;
    /**
     * Countdown returned by LoginPageViews.startCodeCountDown after a successful send, kept so
     * onDestroyView can cancel it; null before the first send and after the view is destroyed.
     */
    private CountDownTimer codeTimer;

    /**
     * Arguments are optional; with null none are set, and onCreate then passes a null
     * getArguments() to LoginPageViews.isLoginFlow.
     */
    public static PhoneLoginFragment newInstance(Bundle args) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity succeeds here because onCreate runs only after the fragment is attached
        // to its host.
        isLoginFlow = LoginPageViews.isLoginFlow(getArguments());
        setPresenter(new LoginPresenterImpl(requireActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_phone_login, container, false);
        snackbarAnchor = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);
        btnArea = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_phone_area);
        etPhone = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_phone_login_phone);
        etPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_phone_login_pwd);
        etVcode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_phone_login_vcode);
        ibtnPwdVisibility = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_phone_login_pwd_visibility);
        btnGetVcode = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_get_vcode);
        btnChangeType = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_change_type);
        btnSignIn = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_sign_in);
        // The password and code rows are their fields' parents, so updateMode hides or shows
        // everything in a row together with its field.
        pwdRow = (View) etPwd.getParent();
        vcodeRow = (View) etVcode.getParent();

        // Masks the password from the start, before the visibility button is ever tapped.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The base fragment's input restriction is applied to the password field only; the phone
        // and code fields are left as they are.
        forbidCNInput(etPwd);
        LoginPageViews.bindClear(etPhone, view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_phone_login_phone_clear));
        // Each watcher gets its row's icon view and a plain and an _s image to switch between as
        // the field's text changes.
        etPwd.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_phone_login_pwd_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
        etVcode.addTextChangedListener(new InputIconWatcher(
                view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_phone_login_vcode_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode_s));
        // Puts a default area code into the button text; both sendCode and signIn read the area
        // code back from that text.
        LoginPageViews.fillDefaultAreaCode(requireActivity(), btnArea);

        CheckBox cbAgreements = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_cb_phone_login_agreements_check);
        // Only records the box's state; the refusal happens in signIn.
        cbAgreements.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        TextView tvAgreements = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_phone_login_agreements_label);
        // The two listeners pair in order with the index array: the first opens the user agreement
        // and the second the privacy policy, each in a CommonDialog; two colours follow.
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

        // Every listed button, including forget-password, is routed to this fragment's onClick,
        // which dispatches on view id.
        btnArea.setOnClickListener(this);
        ibtnPwdVisibility.setOnClickListener(this);
        btnGetVcode.setOnClickListener(this);
        btnChangeType.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_forget_pwd).setOnClickListener(this);
        // Applies the initial layout: codeMode starts true, so the password row is hidden and the
        // change-type button offers password sign-in.
        updateMode();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops a running countdown whose button belongs to the view being destroyed; a new view
        // starts with no timer.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows exactly one of the two input rows, and the change-type button names the other mode.
     * Hidden fields keep their text, but signIn reads only the field for the current mode.
     */
    private void updateMode() {
        pwdRow.setVisibility(codeMode ? View.GONE : View.VISIBLE);
        vcodeRow.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        btnChangeType.setText(codeMode ? R.string.rastar_sdk_sign_in_password : R.string.rastar_sdk_sign_in_vcode);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first; the title-bar back and close ids are then matched
        // here as well.
        super.onClick(v);
        int id = v.getId();
        if (RSTitleBar.ID_BTN_BACK == id) {
            back();
        } else if (RSTitleBar.ID_BTN_CLOSE == id) {
            exit();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_phone_area == id) {
            LoginPageViews.showAreaCodePicker(requireActivity(), btnArea);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_ibtn_phone_login_pwd_visibility == id) {
            LoginPageViews.togglePassword(etPwd, ibtnPwdVisibility);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_change_type == id) {
            // Switching mode keeps both fields' text and leaves any running code countdown alone.
            codeMode = !codeMode;
            updateMode();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_get_vcode == id) {
            // Only the number is checked before sending; the area code is taken as shown on its
            // button.
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_phone);
                return;
            }
            // Disabled before the request so repeated taps cannot stack sends. Each failure or
            // cancel path in sendCode and verifyCaptcha enables it again, while a successful send
            // leaves it to the countdown.
            btnGetVcode.setEnabled(false);
            // The first try carries no captcha token; a captcha-required answer leads back here
            // with one.
            sendCode(null);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_sign_in == id) {
            signIn();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_phone_login_forget_pwd == id) {
            // Opens the reset flow in phone mode, so it asks for a number instead of an email.
            openNewFragmentWithoutAnimation(ResetPwdVerifyFragment.newInstance(ResetPwdVerifyFragment.TYPE_PHONE));
        }
    }

    /**
     * Sends the SMS code; a captcha token is given when the server asked for one.
     */
    private void sendCode(String captchaToken) {
        // The number is trimmed, but the area code is sent exactly as the button shows it.
        // Example: Get code sends with a null token and the server answers captcha-required.
        // verifyCaptcha then succeeds with token T and this runs again with T; a 200 now starts
        // the countdown on the still-disabled button.
        RastarSdkUser.getInstance().sendMobileVCode(requireActivity(), btnArea.getText().toString(),
                etPhone.getText().toString().trim(), SDKConstants.VCODE_TYPE_LOGIN, captchaToken, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        // A 200 means sent, and captcha-required keeps the button disabled while
                        // the captcha runs. Any other code re-enables the button and shows the
                        // server's message.
                        if (200 == result.code) {
                            codeTimer = LoginPageViews.startCodeCountDown(btnGetVcode);
                        } else if (LoginPageViews.CODE_CAPTCHA_REQUIRED == result.code) {
                            verifyCaptcha();
                        } else {
                            btnGetVcode.setEnabled(true);
                            showSnackbarTips(snackbarAnchor, result.msg);
                        }
                    }
                });
    }

    private void verifyCaptcha() {
        // Uses the SMS-login scene name, which differs from the reset page's. Only onSuccess
        // continues the send; cancel and failure give the button back.
        CaptchaManager.getInstance().captchaVerify(requireActivity(), "sms_login", new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String token) {
                sendCode(token);
            }

            @Override
            public void onCanceled() {
                btnGetVcode.setEnabled(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                btnGetVcode.setEnabled(true);
                showSnackbarTips(snackbarAnchor, msg);
            }
        });
    }

    /**
     * Checks run in a fixed order (phone, then agreement, then the current mode's field), and the
     * first failure shows its tip and stops. Text typed in the hidden row is ignored.
     */
    private void signIn() {
        String areaCode = btnArea.getText().toString();
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_phone);
            return;
        }
        if (!agreed) {
            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_tips_please_read_and_agree_protocol);
            return;
        }
        if (codeMode) {
            String vcode = etVcode.getText().toString().trim();
            if (TextUtils.isEmpty(vcode)) {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_vcode);
                return;
            }
            Bundle data = new Bundle();
            data.putString(SDKConstants.PARAM_AREA_CODE, areaCode);
            data.putString(SDKConstants.PARAM_MOBILE, phone);
            data.putString(SDKConstants.PARAM_VERIFY_CODE, vcode);
            // Stays disabled until the presenter answers; every LoginView callback here except
            // onLoginSuccess and onEmptyEvent enables it again.
            btnSignIn.setEnabled(false);
            // The bundle carries the area code, number and code under the SDK's parameter keys;
            // both the bind type and the login type are the mobile ones.
            presenter.codeLogin(SDKConstants.BIND_TYPE_MOBILE, data, SDKConstants.LOGIN_TYPE_MOBILE, isLoginFlow);
        } else {
            // Trimmed like the other fields, so spaces at either end of a password are dropped
            // before login.
            String pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_please_input_password);
                return;
            }
            // Example: area text 44 and number 7700900123 give the account 44-7700900123 passed to
            // accountLogin.
            btnSignIn.setEnabled(false);
            // A phone account signs in with the number written as "area-mobile".
            presenter.accountLogin(areaCode + "-" + phone, pwd, SDKConstants.LOGIN_TYPE_MOBILE, isLoginFlow);
        }
    }

    /**
     * Called from onCreate with a new LoginPresenterImpl bound to the host activity and this view.
     */
    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reached when the presenter gets the cancelled answer; re-enables sign-in and shows the
     * cancelled tip.
     */
    @Override
    public void onLoginCanceled(int loginType) {
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_user_canceled);
    }

    @Override
    public void onLoginMessage(String msg) {
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, msg);
    }

    /**
     * method is the login type the presenter's callback stored; the page shows only the message.
     */
    @Override
    public void onLoginError(int method, String message) {
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, message);
    }

    /**
     * Left empty. In the shown presenter only login calls it, for a type it does not handle, and
     * this page never calls login.
     */
    @Override
    public void onEmptyEvent(int loginType) {

    }

    /**
     * Reports RESULT_OK and closes the flow, so the sign-in button is left disabled. The presenter
     * calls this before handing the result to EnUserController.
     */
    @Override
    public void onLoginSuccess(int loginType) {
        setResult(Activity.RESULT_OK, null);
        exit();
    }

    /**
     * Tells the user the account was unfrozen and that they must sign in again, and re-enables
     * sign-in for that.
     */
    @Override
    public void onAccountUnfrozen() {
        btnSignIn.setEnabled(true);
        showSnackbarTips(snackbarAnchor, getString(R.string.rastar_sdk_unfroze_account_success_and_relogin));
    }
}
