/*
 * onCreate reads the mode from the arguments. From that mode, isByEmail() and address() derive
 * which bound address, email or phone, every request uses. The send button runs sendCode, which
 * may detour through verifyCaptcha and then call sendCode again with a token. The next button runs
 * verifyCode, and only a 200 there reaches openNextPage. Each button stays disabled while its
 * request runs, and codeTimer is shared between sendCode's success and onDestroyView.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.en.user.fragment.LoginPageViews;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaCallback;
import com.solrotra.sdk.oversea.na.module.captcha.CaptchaManager;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

/**
 * Proves that the player holds the account's bound email or phone, with a code sent there, before
 * an account change. By "extra_type": 1 and 2 change the password (email, phone), 3 changes the
 * bound email, 4 changes the bound phone, 5 sets a first password (phone). The account's own
 * address is checked with the change_pwd scene; once the code is right the page of the change
 * opens.
 */
public class AccountActionFragment extends BaseFragment {

    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_CHANGE_PWD_BY_EMAIL = 1;
    public static final int TYPE_CHANGE_PWD_BY_PHONE = 2;
    public static final int TYPE_CHANGE_EMAIL = 3;
    public static final int TYPE_CHANGE_PHONE = 4;
    public static final int TYPE_SET_PWD = 5;

    /**
     * Defaults to the email password path when no arguments or no key are given. A value outside 1
     * to 5 gets the change-password title, goes by phone in isByEmail, and opens no page once the
     * code is right.
     */
    private int type = TYPE_CHANGE_PWD_BY_EMAIL;
    private EditText etVcode;
    private Button btnSend;
    private Button btnNext;
    private TextView tvErrorTips;
    /**
     * Countdown returned by LoginPageViews.startCodeCountDown after a code was sent; it is kept so
     * that onDestroyView can cancel it.
     */
    private CountDownTimer codeTimer;

    public static AccountActionFragment newInstance(Bundle args) {
        AccountActionFragment fragment = new AccountActionFragment();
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
            type = args.getInt(EXTRA_TYPE, TYPE_CHANGE_PWD_BY_EMAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_float_verify_code, container, false);
        RSTitleBar titleBar = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tb_float_verify_code);
        etVcode = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_verify_code_vcode);
        btnSend = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_verify_code_send);
        btnNext = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_verify_code_next);
        tvErrorTips = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_verify_code_error_tips);
        etVcode.addTextChangedListener(new InputIconWatcher(
                rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_verify_code_icon),
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_vcode_s));

        // Types 1 and 2, and any unknown type, share the change-password title.
        switch (type) {
            case TYPE_CHANGE_EMAIL:
                titleBar.setTitleText(R.string.rastar_sdk_change_bound_email);
                break;
            case TYPE_CHANGE_PHONE:
                titleBar.setTitleText(R.string.rastar_sdk_change_phone);
                break;
            case TYPE_SET_PWD:
                titleBar.setTitleText(R.string.rastar_sdk_set_pwd);
                break;
            default:
                titleBar.setTitleText(R.string.rastar_sdk_change_pwd);
                break;
        }
        // Where the code goes, masked.
        etVcode.setHint(getString(R.string.rastar_sdk_please_input_vcode) + " (" + (isByEmail()
                ? SDKUtils.encryptEmail(address()) : SDKUtils.encryptPhone(address())) + ")");

        btnSend.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelled with the view because the countdown drives btnSend, which belongs to the view
        // being destroyed; nulling it stops a later call from cancelling it again.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click first hides the previous error, so a message never outlives the action that
        // caused it.
        tvErrorTips.setVisibility(View.GONE);
        if (RSTitleBar.ID_BTN_BACK == id) {
            back();
        } else if (RSTitleBar.ID_BTN_CLOSE == id) {
            exit();
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_float_verify_code_send == id) {
            // Disabled before the request so that repeated taps send one code. It is re-enabled on
            // failure, captcha cancel or captcha failure; on success it is left to the countdown.
            btnSend.setEnabled(false);
            sendCode(null);
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_float_verify_code_next == id) {
            verifyCode();
        }
    }

    /**
     * Types 1 and 3 go by email; every other value, including 2, 4 and 5, goes by phone.
     */
    private boolean isByEmail() {
        return TYPE_CHANGE_PWD_BY_EMAIL == type || TYPE_CHANGE_EMAIL == type;
    }

    /**
     * The account's bound email, or its phone as "area-mobile".
     */
    private String address() {
        // Reads the bound value for the channel isByEmail picks; a missing binding becomes an
        // empty string, so the hint and the helpers below never get null.
        String address = RastarSdkUser.getInstance().getBind_v(isByEmail() ? SDKConstants.BIND_TYPE_EMAIL : SDKConstants.BIND_TYPE_MOBILE);
        return address == null ? "" : address;
    }

    /**
     * Returns the text before the first '-', so "1-2345678" gives "1". Without a dash, or with an
     * empty address, the area code is empty.
     */
    private String areaCode() {
        String phone = address();
        int dash = phone.indexOf('-');
        return dash < 0 ? "" : phone.substring(0, dash);
    }

    /**
     * Returns the text after the first '-', so "1-2345678" gives "2345678". With no dash, indexOf
     * returns -1, the substring starts at 0, and the whole string comes back.
     */
    private String mobile() {
        String phone = address();
        return phone.substring(phone.indexOf('-') + 1);
    }

    /**
     * captchaToken is null on the first try and holds verifyCaptcha's token on the retry. Only the
     * phone request carries it; the email request takes none.
     */
    private void sendCode(String captchaToken) {
        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // The reply can arrive after the fragment was detached; returning here keeps it
                // from touching views that may be gone.
                if (!isAdded()) {
                    return;
                }
                if (200 == result.code) {
                    codeTimer = LoginPageViews.startCodeCountDown(btnSend);
                } else if (LoginPageViews.CODE_CAPTCHA_REQUIRED == result.code) {
                    // A captcha demand leaves btnSend disabled and hands over to verifyCaptcha,
                    // which either resends with a token or re-enables the button.
                    verifyCaptcha();
                } else {
                    btnSend.setEnabled(true);
                    showError(result.msg);
                }
            }
        };
        if (isByEmail()) {
            RastarSdkUser.getInstance().sendVerificationCode(requireActivity(), address(),
                    SDKConstants.VCODE_TYPE_CHANGE_PWD, callback);
        } else {
            RastarSdkUser.getInstance().sendMobileVCode(requireActivity(), areaCode(), mobile(),
                    SDKConstants.VCODE_TYPE_CHANGE_PWD, captchaToken, callback);
        }
    }

    private void verifyCaptcha() {
        // The token from the "sms_change_pwd" captcha goes straight back into sendCode, so another
        // captcha demand on the retry would open the captcha again.
        CaptchaManager.getInstance().captchaVerify(requireActivity(), "sms_change_pwd", new CaptchaCallback<String>() {
            @Override
            public void onSuccess(String token) {
                sendCode(token);
            }

            @Override
            public void onCanceled() {
                btnSend.setEnabled(true);
            }

            @Override
            public void onFailed(int code, String msg) {
                btnSend.setEnabled(true);
                showError(msg);
            }
        });
    }

    private void verifyCode() {
        String vcode = etVcode.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            showError(getString(R.string.rastar_sdk_please_input_vcode));
            return;
        }
        // Stays disabled until the reply, which re-enables it whatever the result while the
        // fragment is attached.
        btnNext.setEnabled(false);
        RastarCallback callback = new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (!isAdded()) {
                    return;
                }
                btnNext.setEnabled(true);
                if (200 == result.code) {
                    openNextPage();
                } else {
                    showError(result.msg);
                }
            }
        };
        // Uses the same address, split the same way into area code and number, as sendCode did.
        if (isByEmail()) {
            RastarSdkUser.getInstance().verifyEmailVerificationCode(requireActivity(), address(), vcode,
                    SDKConstants.VCODE_TYPE_CHANGE_PWD, callback);
        } else {
            RastarSdkUser.getInstance().verifyMobileVCode(requireActivity(), areaCode(), mobile(),
                    SDKConstants.VCODE_TYPE_CHANGE_PWD, vcode, callback);
        }
    }

    /**
     * Each target gets PARAM_BACK_LEVEL one above this page's mBackLevel. The email password path
     * opens ChangePwdFragment in reset mode with the verified email. The phone path opens its
     * change mode with no address, and the set path opens its set mode. The bind-change paths pass
     * the old address as extra_email or extra_phone, which the bind pages later send as
     * PARAM_OLD_BIND_V.
     */
    private void openNextPage() {
        Bundle args = new Bundle();
        args.putInt(PARAM_BACK_LEVEL, mBackLevel + 1);
        switch (type) {
            case TYPE_CHANGE_PWD_BY_EMAIL:
                args.putInt(ChangePwdFragment.EXTRA_TYPE, ChangePwdFragment.TYPE_RESET);
                args.putString("extra_email", address());
                openNewFragmentWithoutAnimation(ChangePwdFragment.newInstance(args));
                break;
            case TYPE_CHANGE_PWD_BY_PHONE:
                args.putInt(ChangePwdFragment.EXTRA_TYPE, ChangePwdFragment.TYPE_CHANGE);
                openNewFragmentWithoutAnimation(ChangePwdFragment.newInstance(args));
                break;
            case TYPE_SET_PWD:
                args.putInt(ChangePwdFragment.EXTRA_TYPE, ChangePwdFragment.TYPE_SET);
                openNewFragmentWithoutAnimation(ChangePwdFragment.newInstance(args));
                break;
            case TYPE_CHANGE_EMAIL:
                args.putInt(EmailBindFragment.PARAM_BIND_TYPE, EmailBindFragment.BIND_TYPE_CHANGE);
                args.putString("extra_email", address());
                openNewFragmentWithoutAnimation(EmailBindFragment.newInstance(args));
                break;
            case TYPE_CHANGE_PHONE:
                args.putInt(PhoneBindFragment.PARAM_BIND_TYPE, PhoneBindFragment.BIND_TYPE_CHANGE);
                args.putString("extra_phone", address());
                openNewFragmentWithoutAnimation(PhoneBindFragment.newInstance(args));
                break;
            default:
                break;
        }
    }

    /**
     * The message stays in the inline error view until the next click hides it.
     */
    private void showError(String msg) {
        tvErrorTips.setText(msg);
        tvErrorTips.setVisibility(View.VISIBLE);
    }
}
