/*
 * Runs the SDK's main login screen. It picks a logo from the configured company and shows or hides
 * the Huawei, Google, Facebook and guest buttons by the supported login types. It also fills a
 * bottom row of up to three buttons from a list of LoginTypeItem entries. Clicks on Google,
 * Facebook, guest or Huawei go ahead only when the agreements checkbox is checked: the buttons are
 * disabled and the presenter is asked to log in. The presenter's callbacks then re-enable the
 * buttons or close the screen with RESULT_OK. Phone and email entries instead open their own
 * fragments with the same arguments.
 */
package com.solrotra.sdk.oversea.en.user.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.user.contract.LoginContract;
import com.solrotra.sdk.oversea.en.user.presenter.LoginPresenterImpl;
import com.solrotra.sdk.oversea.en.module.dialog.CommonDialog;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements LoginContract.LoginView {

    /**
     * Set from onCreate through setPresenter, before any view exists, so it is ready for every
     * click handler.
     */
    private LoginContract.LoginPresenter presenter;
    /**
     * View that every snackbar tip attaches to; it is null until bindViews runs in onCreateView.
     */
    private View                         snackbarAnchor;
    private Button                       huaweiButton;
    private Button                       googleButton;
    private Button                       facebookButton;
    private Button                       guestButton;
    /**
     * The three bottom-row buttons carry their login type as a LoginTypeItem tag set by
     * bindLoginButton, and onLoginTypeClick reads that tag.
     */
    private Button                       otherLeftButton;
    private Button                       otherCenterButton;
    private Button                       otherRightButton;
    /**
     * Mirrors the agreements checkbox; starting false means any login click before checking it
     * only shows the please-agree tip.
     */
    private boolean                      agreed           = false;
    /**
     * Read from the "extra_login_dialog_type" argument with default 1; each presenter.login call
     * passes loginDialogType == 1 as its second argument.
     */
    private int                          loginDialogType  = 1;

    /**
     * Gives each top button a transparent right drawable with the same bounds as its left icon, so
     * the text sits between two equal-sized drawables. Index 0 is the left drawable and 2 the
     * right (left, top, right, bottom order), so each button must already have a left drawable or
     * getBounds fails on null.
     */
    private void clearRightDrawables() {
        Drawable[] compoundDrawables = huaweiButton.getCompoundDrawables();
        ColorDrawable   rightDrawable = new ColorDrawable(Color.TRANSPARENT);
        rightDrawable.setBounds(compoundDrawables[0].getBounds());
        huaweiButton.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3]);

        compoundDrawables = facebookButton.getCompoundDrawables();
        rightDrawable = new ColorDrawable(Color.TRANSPARENT);
        rightDrawable.setBounds(compoundDrawables[0].getBounds());
        facebookButton.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3]);

        compoundDrawables = guestButton.getCompoundDrawables();
        rightDrawable = new ColorDrawable(Color.TRANSPARENT);
        rightDrawable.setBounds(compoundDrawables[0].getBounds());
        guestButton.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3]);

        // Only a shown google button needs it. In the 325 channel with huawei login it is hidden,
        // and google is offered through the bottom row instead.
        if (googleButton.getVisibility() == View.VISIBLE) {
            compoundDrawables = googleButton.getCompoundDrawables();
            rightDrawable = new ColorDrawable(Color.TRANSPARENT);
            rightDrawable.setBounds(compoundDrawables[0].getBounds());
            googleButton.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3]);
        }

    }

    /**
     * Buttons were disabled when the login started, so each ending callback turns them back on
     * before showing its tip.
     */
    @Override
    public void onLoginCanceled(int loginType) {
        setButtonsEnabled(true);
        showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_user_canceled);
    }

    @Override
    public void onLoginMessage(String msg) {
        setButtonsEnabled(true);
        showSnackbarTips(snackbarAnchor, msg);
    }

    /**
     * super.onClick runs first so the base class can react to its own views; the id chain then
     * covers the four fixed buttons and hands the bottom row to onLoginTypeClick, whose type comes
     * from the tag, not the id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (com.solrotra.sdk.oversea.en.R.id.rs_btn_login_google == id) {

            // Disabling every button before calling login stops a second tap from starting another
            // login while the first is pending.
            if (agreed) {
                setButtonsEnabled(false);
                presenter.login(SDKConstants.LOGIN_TYPE_GOOGLE, loginDialogType == 1);
            } else {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_tips_please_read_and_agree_protocol);
            }

        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_login_facebook == id) {
            if (agreed) {
                setButtonsEnabled(false);
                presenter.login(SDKConstants.LOGIN_TYPE_FACEBOOK, loginDialogType == 1);
            } else {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_tips_please_read_and_agree_protocol);
            }

        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_login_guest == id) {
            if (agreed) {

                setButtonsEnabled(false);
                presenter.login(SDKConstants.LOGIN_TYPE_GUEST, loginDialogType == 1);
            } else {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_tips_please_read_and_agree_protocol);
            }

        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_login_huawei == id) {
            if (agreed) {
                setButtonsEnabled(false);
                presenter.login(SDKConstants.LOGIN_TYPE_HUAWEI, loginDialogType == 1);
            } else {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_tips_please_read_and_agree_protocol);
            }
        } else if (com.solrotra.sdk.oversea.en.R.id.rs_btn_login_other_left == id
                || com.solrotra.sdk.oversea.en.R.id.rs_btn_login_other_center == id
                || com.solrotra.sdk.oversea.en.R.id.rs_btn_login_other_right == id) {
            onLoginTypeClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before the presenter is created and before any click; without arguments the
        // default of 1 stays.
        Bundle arguments = getArguments();
        if (arguments != null) {
            loginDialogType = arguments.getInt("extra_login_dialog_type", 1);
        }

        // requireActivity throws when the fragment is not attached, which cannot happen during
        // onCreate.
        setPresenter(new LoginPresenterImpl(requireActivity(), this));

        // Fires on each creation of the fragment, so a recreated fragment records the screen
        // again.
        InternalAPI.trackSdkDot("show_loginhome_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_login, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onLoginError(int method, String message) {
        // Unlike success, an error keeps the screen open, so the buttons come back for another
        // try.
        showSnackbarTips(snackbarAnchor, message);
        setButtonsEnabled(true);
    }

    @Override
    public void onEmptyEvent(int loginType) {

    }

    /**
     * Arguments are only set when non-null, so a null bundle leaves loginDialogType at 1.
     */
    public static LoginFragment newInstance(Bundle args) {
        LoginFragment mLoginFragment = new LoginFragment();
        if (args != null) {
            mLoginFragment.setArguments(args);
        }
        return mLoginFragment;
    }

    @Override
    public void onLoginSuccess(int loginType) {
        // The buttons stay disabled here because exit closes the screen.
        setResult(Activity.RESULT_OK, null);
        exit();
    }

    @Override
    public void onAccountUnfrozen() {
        setButtonsEnabled(true);
        // The buttons are re-enabled because the user must log in again after the unfreeze.
        showSnackbarTips(snackbarAnchor, getString(R.string.rastar_sdk_unfroze_account_success_and_relogin));
    }

    /**
     * A button without a LoginTypeItem tag does nothing. Google repeats the agreement check from
     * onClick, but phone and email open their fragments without checking agreed and without
     * disabling the buttons.
     */
    private void onLoginTypeClick(View button) {
        Object tag = button.getTag();
        if (!(tag instanceof LoginTypeItem)) {
            return;
        }

        int loginMethodId = ((LoginTypeItem) tag).loginType;

        if (SDKConstants.LOGIN_TYPE_GOOGLE == loginMethodId) {
            if (agreed) {
                setButtonsEnabled(false);
                presenter.login(SDKConstants.LOGIN_TYPE_GOOGLE, loginDialogType == 1);
            } else {
                showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_tips_please_read_and_agree_protocol);
            }
        } else if (SDKConstants.LOGIN_TYPE_MOBILE == loginMethodId) {
            InternalAPI.trackSdkDot("click_loginhome_phone");
            // Passing getArguments on lets the phone fragment see the same extra_login_dialog_type
            // value.
            openNewFragmentWithoutAnimation(PhoneLoginFragment.newInstance(getArguments()));
        } else if (SDKConstants.LOGIN_TYPE_EMAIL == loginMethodId) {
            InternalAPI.trackingAction("login", null, "email_login", null);
            openNewFragmentWithoutAnimation(EmailLoginFragment.newInstance(getArguments()));
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Binds views, wires listeners and decides which login entries are visible; it runs from
     * onCreateView, after onCreate has set the presenter.
     */
    private void bindViews(View view) {
        snackbarAnchor = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);
        huaweiButton = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_login_huawei);
        googleButton = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_login_google);
        facebookButton = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_login_facebook);
        guestButton = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_login_guest);
        otherLeftButton = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_login_other_left);
        otherCenterButton = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_login_other_center);
        otherRightButton = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_login_other_right);
        View bottomDividerLine = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_view_login_bottom_divider_line);
        View bottomDividerTitle = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_login_bottom_divider_title);

        huaweiButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        guestButton.setOnClickListener(this);
        otherLeftButton.setOnClickListener(this);
        otherCenterButton.setOnClickListener(this);
        otherRightButton.setOnClickListener(this);

        ImageView logoImageView = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_login_logo);
        // Company ids other than the four listed, including the default COMPANY_RASTAR, fall
        // through to the rastar logo.
        int companyId = RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_RASTAR);
        if (SDKConstants.COMPANY_VN_WETAPS == companyId) {
            logoImageView.setImageResource(R.mipmap.rastar_sdk_login_logo_wetap);
        } else if (SDKConstants.COMPANY_VN_MIS == companyId) {
            logoImageView.setImageResource(R.mipmap.rastar_sdk_login_logo_mis);
        } else if (SDKConstants.COMPANY_VN_GAMOTA == companyId) {
            logoImageView.setImageResource(R.mipmap.rastar_sdk_login_logo_gamota);
        } else if (SDKConstants.COMPANY_GRAVITY == companyId) {
            logoImageView.setImageResource(R.mipmap.rastar_sdk_login_logo_gravity);
        } else {
            logoImageView.setImageResource(R.mipmap.rastar_sdk_login_logo_rastar);
        }

        CheckBox agreementsCheckBox = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_cb_login_agreements_check);
        agreementsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                // Track the first check only
                if (isChecked && (buttonView.getTag() == null || !((Boolean) buttonView.getTag()))) {
                    InternalAPI.trackSdkDot("click_loginhome_agreement");
                    // The true tag marks this checkbox as tracked, so unchecking and rechecking
                    // does not send the dot again; a newly inflated view starts untagged.
                    buttonView.setTag(true);
                }
            }
        });

        // Facebook's visibility depends only on support, not on the channel.
        facebookButton.setVisibility(RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_FACEBOOK) ? View.VISIBLE : View.GONE);

        // Ordered bottom-row entries: Google (Huawei channel only), then phone, then email. There
        // are at most three, so the size branches below cover every case.
        List<LoginTypeItem> items = new ArrayList<>();

        // In the Huawei channel with Huawei login supported, the Huawei button takes Google's top
        // slot and Google moves to the bottom row. For example, with Google, mobile and
        // account_pwd also supported, items becomes [Google, phone, email] and the three-button
        // branch places them left, center and right.
        if (SDKConstants.CCH_HUAWEI.equals(RastarSdkCore.getInstance().getCCHID())
                && RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_HUAWEI)) {
            huaweiButton.setVisibility(View.VISIBLE);
            googleButton.setVisibility(View.GONE);
            if (RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_GOOGLE)) {
                items.add(new LoginTypeItem(SDKConstants.LOGIN_TYPE_GOOGLE, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_home_login_google, R.string.rastar_sdk_google_name));
            }
        } else {
            huaweiButton.setVisibility(View.GONE);
            googleButton.setVisibility(RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_GOOGLE) ? View.VISIBLE : View.GONE);
        }

        //登录方式：手机号
        if (RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_MOBILE))
            items.add(new LoginTypeItem(SDKConstants.LOGIN_TYPE_MOBILE, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_home_login_phone, R.string.rastar_sdk_phone_login));

        //登录方式：邮箱
        if (RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_ACCOUNT_PWD))
            items.add(new LoginTypeItem(SDKConstants.LOGIN_TYPE_EMAIL, com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_home_login_email, R.string.rastar_sdk_email_name));

        // The email entry is added when LOGIN_TYPE_ACCOUNT_PWD is supported but carries
        // LOGIN_TYPE_EMAIL, the value onLoginTypeClick matches. With no entries the divider is
        // INVISIBLE, so it keeps its space, while the buttons are GONE.
        if (items.isEmpty()) {
            bottomDividerLine.setVisibility(View.INVISIBLE);
            bottomDividerTitle.setVisibility(View.INVISIBLE);
            otherLeftButton.setVisibility(View.GONE);
            otherRightButton.setVisibility(View.GONE);
            otherCenterButton.setVisibility(View.GONE);
        } else if (1 == items.size()) {
            bottomDividerLine.setVisibility(View.VISIBLE);
            bottomDividerTitle.setVisibility(View.VISIBLE);
            otherLeftButton.setVisibility(View.GONE);
            otherRightButton.setVisibility(View.GONE);
            otherCenterButton.setVisibility(View.VISIBLE);
            bindLoginButton(items.get(0), otherCenterButton);
        } else if (2 == items.size()) {
            bottomDividerLine.setVisibility(View.VISIBLE);
            bottomDividerTitle.setVisibility(View.VISIBLE);
            otherLeftButton.setVisibility(View.VISIBLE);
            otherRightButton.setVisibility(View.VISIBLE);
            otherCenterButton.setVisibility(View.GONE);
            bindLoginButton(items.get(0), otherLeftButton);
            bindLoginButton(items.get(1), otherRightButton);
        } else {
            bottomDividerLine.setVisibility(View.VISIBLE);
            bottomDividerTitle.setVisibility(View.VISIBLE);
            otherLeftButton.setVisibility(View.VISIBLE);
            otherRightButton.setVisibility(View.VISIBLE);
            otherCenterButton.setVisibility(View.VISIBLE);
            bindLoginButton(items.get(0), otherLeftButton);
            bindLoginButton(items.get(1), otherCenterButton);
            bindLoginButton(items.get(2), otherRightButton);
        }

        // Must run after the visibility decisions above, since it reads googleButton's visibility
        // to decide whether to touch it.
        clearRightDrawables();

        TextView agreementsLabel = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_login_agreements_label);

        String agreementsText = getString(R.string.rastar_sdk_user_agreement_and_privacy_policy_text);

        // The two listeners pair in order with the two array entries: the first opens the user
        // protocol and the second the privacy protocol, both with a null title. The last two
        // arguments are a grey resource color and an opaque red.
        setAgreementsLabelWithClickableSpan(agreementsLabel, agreementsText, new int[] {1, 3}, new View.OnClickListener[] {new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProtocolDialog(ApiUrl.API_USER_PROTOCOL, null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View widget) {

                showProtocolDialog(ApiUrl.API_PRIVETE_PROTOCOL, null);

            }
        }}, getResourceColor(R.color.rastar_sdk_color_999999), Color.argb(0xFF, 0xD6, 0x15, 0x18));
    }

    /**
     * Hidden buttons are toggled too, which keeps the call independent of which buttons are
     * currently shown.
     */
    private void setButtonsEnabled(boolean enabled) {
        huaweiButton.setEnabled(enabled);
        googleButton.setEnabled(enabled);
        facebookButton.setEnabled(enabled);
        guestButton.setEnabled(enabled);
        otherLeftButton.setEnabled(enabled);
        otherCenterButton.setEnabled(enabled);
        otherRightButton.setEnabled(enabled);
    }

    /**
     * The icon goes on the left with its intrinsic bounds. The tag is what later tells
     * onLoginTypeClick which login to start. clearRightDrawables does not touch these buttons.
     */
    private void bindLoginButton(LoginTypeItem loginMethodItem, Button loginButton) {
        loginButton.setCompoundDrawablesWithIntrinsicBounds(loginMethodItem.iconResId, 0, 0, 0);
        loginButton.setText(loginMethodItem.titleResId);
        loginButton.setTag(loginMethodItem);
    }

    /**
     * Pairs a login type constant with the icon and text resources shown on a bottom-row button.
     */
    private static class LoginTypeItem {

        int loginType;
        int iconResId;
        int titleResId;

        public LoginTypeItem(int loginMethodId, int iconResId, int titleResId) {
            this.loginType = loginMethodId;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
        }
    }

    /**
     * Returns without showing anything when the fragment is detached or its activity is finishing,
     * so no dialog is opened on an activity that is going away; title may be null, as both callers
     * pass.
     */
    private void showProtocolDialog(String url, String title) {
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        CommonDialog.show(activity, title, url);

    }
}
