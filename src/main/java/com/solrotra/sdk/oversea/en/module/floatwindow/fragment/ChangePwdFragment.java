/*
 * A screen where the user types a new password twice and submits it. The mode read from the
 * arguments in onCreate is reset, change or set, and defaults to reset; it picks the title, the
 * hints, the analytics events and which presenter call the submit button makes. onCreate builds a
 * PwdChangePresenter and passes this fragment to it as its view, and the PwdView callbacks here
 * write straight to the views. Those callbacks therefore depend on initViews having run first. On
 * success, onPasswordReset clears both fields and opens PwdSuccessFragment one back level deeper
 * than this page. Back and close each ask for confirmation first.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.module.dialog.AlertDialogBuilder;
import com.solrotra.sdk.oversea.en.module.floatwindow.contract.PwdContract;
import com.solrotra.sdk.oversea.en.module.floatwindow.presenter.PwdChangePresenter;
import com.solrotra.sdk.oversea.en.module.listener.InputIconWatcher;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

public class ChangePwdFragment extends BaseFragment implements PwdContract.PwdView {

    /**
     * Argument key read in onCreate. Callers put one of the three TYPE_ constants under it.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_RESET = 1;
    public static final int TYPE_CHANGE = 2;
    public static final int TYPE_SET = 3;

    /**
     * Taken from the "extra_email" argument. It becomes an empty string when that key is absent
     * and stays null when there are no arguments at all. Only the reset-mode submit uses it.
     */
    public String email = null;
    /**
     * Falls back to TYPE_RESET both here and when the argument is missing. Any value other than
     * the three constants leaves the title and hints unset and makes submit do nothing after
     * validation.
     */
    private int type = TYPE_RESET;
    private PwdContract.PwdPresenter presenter;
    private EditText pwdInput;
    private EditText confirmPwdInput;
    private ImageButton pwdVisibilityBtn;
    private ImageButton confirmVisibilityBtn;
    private Button submitBtn;
    private TextView tipsText;

    /**
     * Arguments are attached only when non-null, so a null bundle leaves email null and type at
     * TYPE_RESET.
     */
    public static ChangePwdFragment newInstance(Bundle args) {
        ChangePwdFragment fragment = new ChangePwdFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void setPresenter(PwdContract.PwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTips(String tips) {
        // Validation messages and presenter messages share this one label. Any edit in either
        // field or any click hides it again.
        tipsText.setText(tips);
        tipsText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String tips) {
        showTips(tips);
    }

    @Override
    public void onEmptyCallback(int type) {

    }

    @Override
    public void onPasswordReset() {
        // Clearing the fields also fires the text watchers, so the leading icons update along with
        // the hidden tip.
        pwdInput.setText("");
        confirmPwdInput.setText("");
        tipsText.setVisibility(View.GONE);
        // Reset and change report the same success event; only set mode has its own.
        if (TYPE_SET == type) {
            InternalAPI.trackSdkDot("submit_setpassword_success");
        } else if (TYPE_CHANGE == type || TYPE_RESET == type) {
            InternalAPI.trackSdkDot("submit_changepassword_success");
        }
        Bundle args = new Bundle();
        // Reset and change both map to the success page's change-password view, and set maps to
        // its set-password view.
        if (TYPE_RESET == type || TYPE_CHANGE == type) {
            args.putInt(PwdSuccessFragment.KEY_VIEW_TYPE, PwdSuccessFragment.TYPE_CHANGE_PWD);
        } else if (TYPE_SET == type) {
            args.putInt(PwdSuccessFragment.KEY_VIEW_TYPE, PwdSuccessFragment.TYPE_SET_PWD);
        }
        // The success page gets a back level one higher than this page's. For example, a page at
        // level 2 hands on 3.
        args.putInt("param_back_level", mBackLevel + 1);
        openNewFragmentWithoutAnimation(PwdSuccessFragment.newInstance(args));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            email = args.getString("extra_email", "");
            type = args.getInt(EXTRA_TYPE, TYPE_RESET);
        }

        // The presenter is created before the view exists, so it is ready by the time the first
        // submit click arrives.
        setPresenter(new PwdChangePresenter(getActivity(), this));
        // Reset mode tracks no show event.
        if (TYPE_SET == type) {
            InternalAPI.trackSdkDot("show_setpassword_index");
        } else if (TYPE_CHANGE == type) {
            InternalAPI.trackSdkDot("show_changepassword_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_float_change_pwd, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        RSTitleBar titleBar = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tb_float_change_pwd);
        pwdInput = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_change_pwd_pwd);
        confirmPwdInput = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_et_float_change_pwd_confirm_pwd);
        pwdVisibilityBtn = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_change_pwd_pwd_visibility);
        confirmVisibilityBtn = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_change_pwd_confirm_pwd_visibility);
        tipsText = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_float_change_pwd_tips);
        submitBtn = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_change_pwd_submit);

        // Both fields start masked. The visibility buttons have no tag yet, and onClick reads a
        // missing tag as hidden.
        pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // This fragment is the single click handler for these buttons; onClick dispatches on the
        // view id.
        pwdVisibilityBtn.setOnClickListener(this);
        confirmVisibilityBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // One watcher shared by both fields hides a stale tip as soon as either field changes.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tipsText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        pwdInput.addTextChangedListener(textWatcher);
        confirmPwdInput.addTextChangedListener(textWatcher);

        ImageView pwdIcon = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_change_pwd_pwd_icon);
        ImageView confirmPwdIcon = rootView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_change_pwd_confirm_pwd_icon);
        // Each field also gets an InputIconWatcher holding the plain and "_s" variants of the
        // password icon for its leading image.
        pwdInput.addTextChangedListener(
                new InputIconWatcher(pwdIcon, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));
        confirmPwdInput.addTextChangedListener(
                new InputIconWatcher(confirmPwdIcon, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_input_pwd_s));

        forbidCNInput(pwdInput);
        forbidCNInput(confirmPwdInput);

        // refresh text
        if (TYPE_CHANGE == type || TYPE_RESET == type) {
            titleBar.setTitleText(R.string.rastar_sdk_change_pwd);
            pwdInput.setHint(R.string.rastar_sdk_enter_new_pwd);
            confirmPwdInput.setHint(R.string.rastar_sdk_enter_new_pwd_again);
        } else if (TYPE_SET == type) {
            titleBar.setTitleText(R.string.rastar_sdk_set_pwd);
            pwdInput.setHint(R.string.rastar_sdk_please_input_password);
            confirmPwdInput.setHint(R.string.rastar_sdk_please_input_password_again);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the tip and the soft keyboard, before the dispatch on the id.
        tipsText.setVisibility(View.GONE);
        if (getActivity() != null) CommonUtil.hideSoftKeyboard(getActivity(), v);
        final int id = v.getId();
        // Back and close show the same message. Back's positive button calls back(), while close's
        // positive button calls exit().
        if (id == RSTitleBar.ID_BTN_BACK) {
            showExitDialog();
        } else if (id == RSTitleBar.ID_BTN_CLOSE) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(R.string.rastar_sdk_not_reset_password_yet)
                    .setPositiveButton(R.string.rastar_sdk_reset_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exit();
                        }
                    })
                    .setNegativeButton(R.string.rastar_sdk_continue_reset_password, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing to do
                        }
                    })
                    .show();
        } else if (id == com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_change_pwd_pwd_visibility) {
            // The tag records whether this field is shown in plain text, and null counts as
            // masked. Each tap swaps the transformation and the eye icon, flips the tag, and puts
            // the cursor back at the end of the text.
            Object tag = pwdVisibilityBtn.getTag();
            if (tag != null && ((Boolean) tag)) {
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdInput.setSelection(pwdInput.getText().length());
                pwdVisibilityBtn.setImageResource(R.mipmap.rastar_sdk_ic_input_eye_2);
                pwdVisibilityBtn.setTag(false);
            } else {
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdInput.setSelection(pwdInput.getText().length());
                pwdVisibilityBtn.setImageResource(R.mipmap.rastar_sdk_ic_input_eye);
                pwdVisibilityBtn.setTag(true);
            }
        } else if (id == com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_change_pwd_confirm_pwd_visibility) {
            // Same toggle as above, applied to the confirm field and its own button tag.
            Object tag = confirmVisibilityBtn.getTag();
            if (tag != null && ((Boolean) tag)) {
                confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                confirmVisibilityBtn.setImageResource(R.mipmap.rastar_sdk_ic_input_eye_2);
                confirmVisibilityBtn.setTag(false);
            } else {
                confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                confirmVisibilityBtn.setImageResource(R.mipmap.rastar_sdk_ic_input_eye);
                confirmVisibilityBtn.setTag(true);
            }
        } else if (id == com.solrotra.sdk.oversea.en.R.id.rs_btn_float_change_pwd_submit) {
            // Submit goes ahead only when checkInput passes. After that check the trimmed confirm
            // text equals the trimmed first field, so sending either one is the same.
            if (checkInput()) {
                if (TYPE_RESET == type) {
                    // Reset sends the email along with the new password. Change and set both call
                    // changePassword with a null first argument and differ only in the tracked
                    // event.
                    presenter.resetPassword(email, confirmPwdInput.getText().toString().trim());
                } else if (TYPE_CHANGE == type) {
                    InternalAPI.trackSdkDot("click_changepassword_submit");
                    presenter.changePassword(null, confirmPwdInput.getText().toString().trim());
                } else if (TYPE_SET == type) {
                    InternalAPI.trackSdkDot("click_setpassword_submit");
                    presenter.changePassword(null, confirmPwdInput.getText().toString().trim());
                }

                // The keyboard is hidden again, this time against the submit button, after the
                // request is started.
                if (getActivity() != null) CommonUtil.hideSoftKeyboard(getActivity(), submitBtn);
            }
        }
    }

    /**
     * Checks run in order: first field non-empty, second field non-empty, then both equal after
     * trimming. The first failure shows its message and returns false. For example, "abc " and
     * "abc" pass, while "abc" and "abd" show the no-match message.
     */
    private boolean checkInput() {
        String pwd = pwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            tipsText.setText(R.string.rastar_sdk_enter_new_pwd);
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            tipsText.setText(R.string.rastar_sdk_enter_new_pwd_again);
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
        if (!pwd.equals(confirmPwd)) {
            tipsText.setText(R.string.rastar_sdk_two_times_pwd_no_match);
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void showExitDialog() {
        // The positive button leaves through back() without changing the password. The negative
        // button only dismisses the dialog.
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
                        // nothing to do, simply dismiss dialog
                    }
                })
                .show();
    }

    /**
     * Returning true consumes the system back press, so the dialog decides whether to leave.
     */
    @Override
    public boolean onBackPressed() {
        showExitDialog();
        return true;
    }
}
