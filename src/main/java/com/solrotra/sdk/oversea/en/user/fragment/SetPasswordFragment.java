/*
 * Lets the user type a new password twice and submit it, in one of three modes read from the
 * arguments: reset by email, change password, or reset by phone. onCreate reads the mode, email
 * and phone, logs a tracking event for phone reset, and creates the presenter. onCreateView then
 * binds the views through initViews. Submit validates both fields and calls the presenter method
 * for the mode. The onPasswordSet view callback clears the fields and opens the success page.
 * Leaving through the title-bar back button or the system back press first shows a confirmation
 * dialog, and each show/hide toggle keeps its state in its button's tag.
 */
package com.solrotra.sdk.oversea.en.user.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.en.module.dialog.AlertDialogBuilder;
import com.solrotra.sdk.oversea.en.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.en.user.contract.SetPasswordContract;
import com.solrotra.sdk.oversea.en.user.presenter.SetPasswordPresenter;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

/**
 * @desc 修改密码界面
 */
public class SetPasswordFragment extends BaseFragment implements SetPasswordContract.SetPasswordView {

    /*忘记密码时弹出-通过邮箱*/
    public static final int TYPE_FORGET_PASSWORD = 1;
    /*修改密码*/
    public static final int TYPE_CHANGE_PASSWORD = 2;
    /*忘记密码时弹出-通过手机号*/
    public static final int TYPE_FORGET_PASSWORD_SET = 3;

    /**
     * Key for the mode; the email and phone are read from the literal keys "extra_email" and
     * "extra_phone".
     */
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * Also the fallback when the arguments lack EXTRA_TYPE.
     */
    private int type = TYPE_FORGET_PASSWORD;
    /**
     * Empty defaults mean the presenter gets "" rather than null when the arguments lack these
     * keys.
     */
    private String email = "";
    private String phone = "";

    /**
     * Set through setPresenter in onCreate and used only when Submit is tapped.
     */
    private SetPasswordContract.SetPasswordPresenterContract presenter;

    private ImageButton ibNewPwdVisibility;
    private ImageButton ibAgainPwdVisibility;
    private EditText etNewPwd;
    private EditText etAgainPwd;
    private Button btnSubmit;
    private View vSnackbarTipAnchor;

    /**
     * The tag holds the Boolean that onClick stores. A null tag, as on first display, reads as
     * hidden, and only a value whose text is "true" in any case reads as shown.
     */
    private boolean isToggleOn(View v) {
        Object flag = v.getTag();
        if (flag == null) {
            return false;
        }

        try {
            return Boolean.parseBoolean(String.valueOf(flag));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The positive button calls back(), while the negative listener does nothing further, so the
     * user stays on the page to keep editing.
     */
    private void showResetDialog() {
        new AlertDialogBuilder(getActivity())
                .setMessage(R.string.rastar_sdk_not_reset_password_yet)
                .setPositiveButton(R.string.rastar_sdk_reset_next_time, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        back();
                    }
                })
                .setNegativeButton(R.string.rastar_sdk_continue_reset_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Check if the input conforms to the rules
     *
     * @return Return the verification result, verification passed, return to true, verification failed, return false
     */
    private boolean validateInputs() {
        // Values are trimmed, so an entry of only spaces counts as empty.
        String pwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showMessage(getString(R.string.rastar_sdk_enter_new_pwd));
            return false;
        }

        // Checks run in order (first field empty, second empty, mismatch), and only the first
        // failing check shows its message.
        pwd = etAgainPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showMessage(getString(R.string.rastar_sdk_enter_new_pwd_again));
            return false;
        }
        // Both sides are trimmed before comparing, so "abc " and "abc" count as a match.
        if (!pwd.equals(etNewPwd.getText().toString().trim())) {
            showMessage(getString(R.string.rastar_sdk_two_times_pwd_no_match));
            return false;
        }

        return true;
    }

    /**
     * Clearing first means the entered password is no longer in the fields when the success page
     * is shown.
     */
    @Override
    public void onPasswordSet(int type) {
        //Clear password input
        etNewPwd.setText("");
        etAgainPwd.setText("");

        Bundle arguments = new Bundle();
        if (getArguments() != null){
            // Copying the incoming arguments carries the mode, email and phone keys along to the
            // success page.
            arguments.putAll(getArguments());
        }
        // The success page is always given TYPE_CHANGE_PASSWORD, whatever mode this page ran in
        // and whatever type is passed in.
        arguments.putInt(PasswordSuccessFragment.PARAM_SUCCESS_VIEW_TYPE, PasswordSuccessFragment.TYPE_CHANGE_PASSWORD);
        // The back level handed on is one more than this page's own mBackLevel.
        arguments.putInt("param_back_level", mBackLevel + 1);
        openNewFragmentWithoutAnimation(PasswordSuccessFragment.newInstance(arguments));
    }

    @Override
    public boolean onBackPressed() {
        // Returning true after showing the dialog keeps the press from leaving the page directly.
        showResetDialog();
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The title-bar back button wipes both fields before asking, so they are empty even if the
        // user chooses to continue.
        if (v.getId() == RSTitleBar.ID_BTN_BACK) {
            //Clear password input
            etNewPwd.setText("");
            etAgainPwd.setText("");
            showResetDialog();

        } else if (v.getId() == ibNewPwdVisibility.getId()) {//New password display switch
            // Each tap flips the tag, the transformation method and the icon together. Tag true
            // means plain text through HideReturnsTransformationMethod, and false means masked.
            if (isToggleOn(ibNewPwdVisibility)) {
                ibNewPwdVisibility.setTag(false);
                etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //Keep cursor position
                etNewPwd.setSelection(etNewPwd.getText().length());
                ibNewPwdVisibility.setImageResource(R.mipmap.rastar_sdk_ic_input_eye_2);
            } else {
                ibNewPwdVisibility.setTag(true);
                etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //Keep cursor position
                etNewPwd.setSelection(etNewPwd.getText().length());
                ibNewPwdVisibility.setImageResource(R.mipmap.rastar_sdk_ic_input_eye);
            }

        } else if (v.getId() == ibAgainPwdVisibility.getId()) {//Switch to display password again
            if (isToggleOn(ibAgainPwdVisibility)) {//If the password is displayed, hide the password
                ibAgainPwdVisibility.setTag(false);
                etAgainPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //Keep cursor position
                etAgainPwd.setSelection(etAgainPwd.getText().length());
                ibAgainPwdVisibility.setImageResource(R.mipmap.rastar_sdk_ic_input_eye_2);
            } else {
                ibAgainPwdVisibility.setTag(true);
                etAgainPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //Keep cursor position
                etAgainPwd.setSelection(etAgainPwd.getText().length());
                ibAgainPwdVisibility.setImageResource(R.mipmap.rastar_sdk_ic_input_eye);
            }

        } else if (v.getId() == btnSubmit.getId()) {//Submit
            // On failure validateInputs has already shown the reason, so nothing is sent.
            if (!validateInputs()) {
                return;
            }

            if (TYPE_FORGET_PASSWORD == type) {//Forgot password, reset password
                // Every mode sends the trimmed first field, which validateInputs has already
                // confirmed equals the trimmed second field.
                presenter.resetPasswordByEmail(email, etNewPwd.getText().toString().trim());
            } else if (TYPE_CHANGE_PASSWORD == type) {//Change password
                presenter.changePassword(email, etNewPwd.getText().toString().trim());
            } else if (TYPE_FORGET_PASSWORD_SET == type) { //Forgot password, reset password
                presenter.resetPasswordByPhone(phone, etNewPwd.getText().toString().trim());
                // The tracking event fires only in phone mode, after the presenter call.
                InternalAPI.trackSdkDot("click_forgetpassword_set_submit");
            }

        }
    }

    /**
     * Progress updates are ignored on this page.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // Each value falls back to its default when its key is missing from the arguments.
            type = bundle.getInt(EXTRA_TYPE, TYPE_FORGET_PASSWORD);
            email = bundle.getString("extra_email", "");
            phone = bundle.getString("extra_phone", "");
        }
        // The show event is logged on each onCreate in phone mode, which includes re-creation.
        if (TYPE_FORGET_PASSWORD_SET == type) {
            InternalAPI.trackSdkDot("show_forgetpassword_set_index");
        }
        // requireActivity throws if the fragment is not attached, so the presenter always gets a
        // live activity here.
        setPresenter(new SetPasswordPresenter(requireActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_set_pwd, container, false);
        initViews(v);
        return v;
    }

    /**
     * With a null bundle no arguments are set, so onCreate keeps the email-reset mode and empty
     * email and phone.
     */
    public static SetPasswordFragment newInstance(Bundle bundle) {
        SetPasswordFragment instance = new SetPasswordFragment();
        if (bundle != null) {
            instance.setArguments(bundle);
        }

        return instance;
    }

    @Override
    public void showMessage(String msg) {
        // Every message, including validation errors, appears as a snackbar anchored to the view
        // found in initViews.
        showSnackbarTips(vSnackbarTipAnchor, msg);
    }

    @Override
    public void showMessage(int errorCode, String errorMessage) {
        // The error code is dropped, and only the message text is shown.
        showMessage(errorMessage);
    }

    @Override
    public void setPresenter(SetPasswordContract.SetPasswordPresenterContract presenter) {
        this.presenter = presenter;
    }

    private void initViews(View view) {
        vSnackbarTipAnchor = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);

        RSTitleBar tbSetPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tb_set_pwd);
        etNewPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_set_pwd_pwd);
        ibNewPwdVisibility = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_set_pwd_pwd_visibility);
        etAgainPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_set_pwd_again_pwd);
        ibAgainPwdVisibility = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_set_pwd_again_pwd_visibility);
        btnSubmit = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_set_pwd_submit);

        // Change mode sets only the title, while both forget modes also replace the hints; any
        // other type keeps the layout's defaults.
        if (TYPE_CHANGE_PASSWORD == type) {//Display the modify password page
            tbSetPwd.setTitleText(R.string.rastar_sdk_change_pwd);

        } else if (TYPE_FORGET_PASSWORD == type || TYPE_FORGET_PASSWORD_SET == type) {//Display the forget password page
            tbSetPwd.setTitleText(R.string.rastar_sdk_forget_password);
            etNewPwd.setHint(R.string.rastar_sdk_enter_new_pwd);
            etAgainPwd.setHint(R.string.rastar_sdk_enter_new_pwd_again);
        }

        // Both fields start masked, which matches isToggleOn reading the still-null tags as
        // hidden.
        etNewPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etAgainPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etAgainPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(etNewPwd);
        forbidCNInput(etAgainPwd);

        // The toggles and Submit all route to this fragment's onClick, which tells them apart by
        // view id.
        ibNewPwdVisibility.setOnClickListener(this);
        ibAgainPwdVisibility.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);

        ImageView ivNewPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_set_pwd_pwd_icon);
        ImageView ivAgainPwd = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_set_pwd_again_pwd_icon);

        TextWatcher emptyTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etNewPwd.addTextChangedListener(emptyTextWatcher);
        etAgainPwd.addTextChangedListener(emptyTextWatcher);
        etNewPwd.addTextChangedListener(new InputIconWatcher(ivNewPwd, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
        etAgainPwd.addTextChangedListener(new InputIconWatcher(ivAgainPwd, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
    }
}
