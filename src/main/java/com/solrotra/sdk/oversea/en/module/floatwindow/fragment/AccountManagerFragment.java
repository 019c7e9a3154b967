/*
 * Builds and drives the account management screen of the float window. onCreate creates the
 * presenter and, when the arguments ask for phone binding and phone login is enabled, opens the
 * phone binding fragment. onCreateView inflates the layout, and bindViews wires the click handlers
 * and calls loadMenuItems. loadMenuItems reads the current account, the bound account types and
 * the supported login types, then hands a list of AccountItem rows to AccountItemAdapter, which
 * renders them through a ViewHolder. Row clicks either go to the presenter (third-party binding,
 * device listing) or open another fragment. The presenter reports back through the view callbacks,
 * such as tips, the result page, the device list and the revoke result.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solrotra.sdk.library.utils.ClipboardUtils;
import com.solrotra.sdk.oversea.en.module.dialog.AlertDialogBuilder;
import com.solrotra.sdk.oversea.en.module.floatwindow.contract.AccountManagerContract;
import com.solrotra.sdk.oversea.en.module.floatwindow.presenter.AccountManagerPresenter;
import com.solrotra.sdk.oversea.en.user.EnUserController;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.entity.AuthDeviceData;
import com.solrotra.sdk.oversea.na.user.entity.RevokeAuthData;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 账号管理、绑定 Fragment
 */
public class AccountManagerFragment extends BaseFragment implements AccountManagerContract.AccountManagerView {
    /**
     * Set in onCreate through setPresenter. It is used by row clicks and by the revoke
     * confirmation dialog, so it must exist before bindViews installs the listeners.
     */
    public AccountManagerContract.AccountManagerPresenterApi presenter;

    /**
     * Every snackbar tip on this screen is anchored to this view. It is assigned in bindViews, so
     * tips only work after the view has been created.
     */
    private View snackbarAnchor;
    private RSTitleBar titleBar;
    private TextView emailView, tipsView, unameView, phoneView;
    private ListView accountList;
    /**
     * Recomputed on each loadMenuItems call from the current account. When only the phone is
     * bound, it decides whether the password row offers "set" or "change".
     */
    private boolean passwordSet = false;

    /**
     * With a null bundle no arguments are set, so getArguments in onCreate returns null and no
     * redirect to phone binding happens.
     */
    public static AccountManagerFragment newInstance(Bundle bundle) {
        AccountManagerFragment fragment = new AccountManagerFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void setPresenter(AccountManagerContract.AccountManagerPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, which runs before onCreateView. The row click
        // listener and the revoke dialog can therefore rely on a non-null presenter.
        setPresenter(new AccountManagerPresenter(getActivity(), this));
        Bundle bundle = getArguments();
        // The extra holds an RSFunctionViewType. Only the bind-phone type triggers a redirect, and
        // only while the "enablePhoneLogin" property is true; true is passed as the default.
        if (bundle != null && bundle.containsKey("extra_flow_view_type")) {
            RSFunctionViewType view = (RSFunctionViewType) bundle.getSerializable("extra_flow_view_type");
            if (RSFunctionViewType.RSFunctionTypeBindPhone == view &&
                    RSProperties.getInstance().getBoolean("enablePhoneLogin", true)) {
                Bundle mBundle = new Bundle();
                mBundle.putInt(PhoneBindFragment.PARAM_BIND_TYPE, PhoneBindFragment.BIND_TYPE_BIND);
                openNewFragmentWithoutAnimation(PhoneBindFragment.newInstance(mBundle));
            }
        }
        // This tracking event is logged once for each onCreate, even when the screen immediately
        // opens the phone binding fragment.
        InternalAPI.trackSdkDot("show_account_index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; with attachToRoot false, the
        // fragment framework adds the view itself.
        View view = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_fragment_float_account_manager, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        snackbarAnchor = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_gl_snackbar_tips_anchor);

        titleBar = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tb_float_account_manager);
        accountList = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_lv_float_account_manager_content);
        tipsView = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_float_account_manager_tips);
        unameView = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_float_account_manager_uname);
        emailView = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_float_bind_manager_email);
        phoneView = view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_float_bind_manager_phone);

        // The fragment itself is the click listener. onClick below tells the name label, the
        // delete button and the switch button apart by view id.
        unameView.setOnClickListener(this);

        view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_account_manager_delete_account).setOnClickListener(this);
        view.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_btn_float_account_manager_switch_account).setOnClickListener(this);

        // The adapter starts empty and is declared final so the item listener can read rows from
        // it. loadMenuItems fills it at the end of this method.
        final AccountItemAdapter adapter = new AccountItemAdapter(requireContext());
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows carry ACTION_NONE, which no case matches, so tapping a header does
                // nothing.
                AccountItem item = adapter.getItem(position);
                switch (item.action) {
                    case AccountItem.ACTION_GOOGLE:
                        // 绑定Google
                        if (RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_GP)) {
                            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_already_bound_google);
                        } else {
                            presenter.bindAccount("GOOGLE", SDKConstants.BIND_TYPE_GP);
                        }
                        break;
                    case AccountItem.ACTION_FACEBOOK:
                        if (RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_FB)) {
                            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_already_bound_facebook);
                        } else {
                            presenter.bindAccount("FACEBOOK", SDKConstants.BIND_TYPE_FB);
                        }
                        break;
                    case AccountItem.ACTION_HUAWEI:
                        if (RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_HUAWEI)) {
                            showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_already_bound_huawei);
                        } else {
                            presenter.bindAccount("HUAWEI", SDKConstants.BIND_TYPE_HUAWEI);
                        }
                        break;
                    // Binding email opens EmailBindFragment with no arguments. Changing an already
                    // bound email goes through AccountActionFragment instead.
                    case AccountItem.ACTION_EMAIL_BIND:
                        openNewFragmentWithoutAnimation(EmailBindFragment.newInstance(null));
                        break;
                    // The braces give each case its own scope, so several cases can declare a
                    // local named bundle.
                    case AccountItem.ACTION_EMAIL_CHANGE: {
                        Bundle bundle = new Bundle();
                        bundle.putInt(AccountActionFragment.EXTRA_TYPE, AccountActionFragment.TYPE_CHANGE_EMAIL);
                        openNewFragmentWithoutAnimation(AccountActionFragment.newInstance(bundle));
                    }
                    break;
                    case AccountItem.ACTION_PHONE_BIND: {
                        InternalAPI.trackSdkDot("click_account_phone");
                        Bundle bundle = new Bundle();
                        bundle.putInt(PhoneBindFragment.PARAM_BIND_TYPE, PhoneBindFragment.BIND_TYPE_BIND);
                        openNewFragmentWithoutAnimation(PhoneBindFragment.newInstance(bundle));
                    }
                    break;
                    case AccountItem.ACTION_PHONE_CHANGE: {
                        InternalAPI.trackSdkDot("click_account_changephone");
                        Bundle bundle = new Bundle();
                        bundle.putInt(AccountActionFragment.EXTRA_TYPE, AccountActionFragment.TYPE_CHANGE_PHONE);
                        openNewFragmentWithoutAnimation(AccountActionFragment.newInstance(bundle));
                    }
                    break;
                    // The set-password row only exists when the phone is bound, the email is not
                    // and the account has no password yet (see loadMenuItems).
                    case AccountItem.ACTION_PASSWORD_SET: {
                        Bundle bundle = new Bundle();
                        bundle.putInt(AccountActionFragment.EXTRA_TYPE, AccountActionFragment.TYPE_SET_PWD);
                        openNewFragmentWithoutAnimation(AccountActionFragment.newInstance(bundle));
                    }
                    break;
                    case AccountItem.ACTION_PASSWORD_CHANGE:
                        openNewFragmentWithoutAnimation(ChangePwdTypeFragment.newInstance(null));
                        break;
                    // The presenter fetches the authorised devices, and the answer comes back
                    // asynchronously through showAuthDevices.
                    case AccountItem.ACTION_PC_DEVICES:
                        InternalAPI.trackSdkDot("click_account_security_pc_control_oversea");
                        presenter.openDeviceManager();
                        break;
                    case AccountItem.ACTION_QRCODE_SCAN:
                        // Scanning is delegated to RastarSdkUser with the host activity;
                        // requireActivity throws if the fragment is detached.
                        RastarSdkUser.getInstance().scanQRCode(AccountManagerFragment.this.requireActivity());
                        break;
                }
            }
        });

        // Builds the rows now, so the list is complete as soon as the view is returned from
        // onCreateView.
        loadMenuItems(adapter);
    }

    /**
     * Rebuilds the title, tips, name, email and phone labels and every row from the current
     * account state, then replaces the adapter contents. The order of the steps is: header texts,
     * third-party rows, password, email and phone rows, then the optional PC section.
     */
    public void loadMenuItems(AccountItemAdapter adapter) {
        // The account info can be null. In that case userInfo stays null, the name, email and
        // phone labels are left untouched, and passwordSet becomes false.
        AccountInfo accountInfo = InternalAPI.getCurrentAccountInfo();
        UserDetail userInfo = null;
        if (accountInfo != null) {
            userInfo = accountInfo.getUserDetail();
        }

        if (userInfo != null) {
            String accountText = String.format("%s: %s", getString(R.string.rastar_sdk_text_account), userInfo.getUname());
            SpannableString msp = new SpannableString(accountText);
            // Only the label part before the first colon is coloured grey (102,102,102). For
            // example, "Account: alice" colours indices 0 to 7, which is "Account".
            msp.setSpan(new ForegroundColorSpan(Color.argb(255, 102, 102, 102)), 0, accountText.indexOf(":"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            unameView.setText(msp);
            // The raw user name is stored as the tag for the copy action in onClick. When userInfo
            // is null no tag is set, so the click finds an empty tag and copies nothing.
            unameView.setTag(userInfo.getUname());
        }

        final boolean hadBindEmail = RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_EMAIL);
        final boolean hadBindGoogle = RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_GP);
        final boolean hadBindFacebook = RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_FB);
        final boolean hadBoundHuawei = RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_HUAWEI);
        final boolean hadBoundPhone = RastarSdkUser.getInstance().hadBoundAccount(SDKConstants.BIND_TYPE_MOBILE);

        // Any non-zero value counts as a set password. Together with hadBoundPhone, this decides
        // between the set-password and change-password rows.
        passwordSet = accountInfo != null && accountInfo.getIsPasswordSet() != 0;

        boolean supportGoogle = RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_GOOGLE);
        boolean supportFacebook = RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_FACEBOOK);
        // Huawei is offered only when that login type is supported and the channel id equals the
        // Huawei channel constant.
        boolean supportHuawei = RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_HUAWEI) &&
                SDKConstants.CCH_HUAWEI.equals(RastarSdkCore.getInstance().getCCHID());
        boolean supportEmail = RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_ACCOUNT_PWD);
        boolean supportPhone = RastarSdkUser.getInstance().isLoginTypeSupported(SDKConstants.LOGIN_TYPE_MOBILE);

        List<AccountItem> items = new ArrayList<>();

        // A visitor sees the binding title and the guest tip. A registered user gets the tip only
        // when neither email nor phone is bound; otherwise the tip is hidden.
        if (RastarSdkUser.getInstance().isVisitor()) {
            titleBar.setTitleText(R.string.rastar_sdk_bind_account);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.rastar_sdk_guest_switch_account_tips);
        } else {
            titleBar.setTitleText(R.string.rastar_sdk_account_manager);
            if (!hadBindEmail && !hadBoundPhone) {
                tipsView.setText(R.string.rastar_sdk_permit_bind_email_or_phone);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }

        // Rule for each third-party row: a bound type shows with a "(bound)" label, while an
        // unbound type shows only if no other type among Huawei, Google, Facebook, email and phone
        // is bound. For example, with Google bound the Google row shows "(bound)" and an unbound
        // Facebook row is left out.
        if (supportHuawei) {
            AccountItem huaweiItem = new AccountItem(AccountItem.TYPE_ITEM,
                    R.drawable.rastar_sdk_btn_huawei_red_selector,
                    com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_login_huawei,
                    R.string.rastar_sdk_huawei, null, AccountItem.ACTION_HUAWEI);

            if (hadBoundHuawei) {
                huaweiItem.label = String.format("(%s)", getString(R.string.rastar_sdk_bound));
                items.add(huaweiItem);
            } else if (!hadBindGoogle & !hadBindFacebook & !hadBindEmail & !hadBoundPhone) {
                items.add(huaweiItem);
            }
        }

        if (supportGoogle) {
            AccountItem googleItem = new AccountItem(AccountItem.TYPE_ITEM,
                    com.solrotra.sdk.oversea.en.R.drawable.rastar_sdk_en_btn_google_black_selector,
                    com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_login_google,
                    R.string.rastar_sdk_google_account, null, AccountItem.ACTION_GOOGLE);

            if (hadBindGoogle) {
                googleItem.label = String.format("(%s)", getString(R.string.rastar_sdk_bound));
                items.add(googleItem);
            } else if (!hadBoundHuawei & !hadBindFacebook & !hadBindEmail & !hadBoundPhone) {
                items.add(googleItem);
            }
        }
        if (supportFacebook) {
            AccountItem fbItem = new AccountItem(AccountItem.TYPE_ITEM,
                    com.solrotra.sdk.oversea.en.R.drawable.rastar_sdk_en_btn_facebook_blue_selector,
                    com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_login_facebook,
                    R.string.rastar_sdk_facebook_name, null, AccountItem.ACTION_FACEBOOK);
            if (hadBindFacebook) {
                fbItem.label = String.format("(%s)", getString(R.string.rastar_sdk_bound));
                items.add(fbItem);
            } else if (!hadBindGoogle & !hadBoundHuawei & !hadBindEmail & !hadBoundPhone) {
                items.add(fbItem);
            }
        }

        // One password row is shared by the email and phone branches. Both check
        // items.contains(pwdItem), which uses reference equality because AccountItem does not
        // override equals, so the row is added at most once and sits before the email or phone row
        // that added it.
        AccountItem pwdItem = new AccountItem(AccountItem.TYPE_ACTION,
                com.solrotra.sdk.oversea.en.R.drawable.rastar_sdk_en_btn_gray_selector,
                com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_pwd_gray,
                R.string.rastar_sdk_change_pwd, null, AccountItem.ACTION_PASSWORD_CHANGE);

        if (supportEmail) {
            AccountItem emailItem = new AccountItem(AccountItem.TYPE_ACTION,
                    com.solrotra.sdk.oversea.en.R.drawable.rastar_sdk_en_btn_email_red_selector,
                    com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_email_red,
                    R.string.rastar_sdk_email_name, null, AccountItem.ACTION_EMAIL_BIND);

            // The email label is updated only when email is bound and user details exist.
            // Otherwise emailView keeps whatever visibility the layout gave it.
            if (hadBindEmail) {
                if (userInfo != null) {
                    String email = userInfo.getBind_v("email");
                    if (TextUtils.isEmpty(email)) {
                        emailView.setVisibility(View.GONE);
                    } else {
                        emailView.setVisibility(View.VISIBLE);
                        String emailViewTxt = String.format("%s: %s", getString(R.string.rastar_sdk_email_name), SDKUtils.encryptEmail(email));
                        SpannableString spannableString = new SpannableString(emailViewTxt);
                        spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 102, 102, 102)), 0, emailViewTxt.indexOf(":"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        emailView.setText(spannableString);
                    }
                }

                // When email is bound, this branch always adds the row as "change password". The
                // later phone branch then finds it already present and leaves it as it is.
                if (!items.contains(pwdItem)) {
                    //open change password page
                    pwdItem.titleRes = R.string.rastar_sdk_change_pwd;
                    pwdItem.action = AccountItem.ACTION_PASSWORD_CHANGE;
                    items.add(pwdItem);
                }

                // The same row switches between "change bound email" and "bind email" by rewriting
                // its title and action, and it is added in both cases.
                emailItem.titleRes = R.string.rastar_sdk_change_bound_email;
                emailItem.action = AccountItem.ACTION_EMAIL_CHANGE;
            } else {
                emailItem.titleRes = R.string.rastar_sdk_email_name;
                emailItem.action = AccountItem.ACTION_EMAIL_BIND;
            }
            items.add(emailItem);
        }

        if (supportPhone) {
            AccountItem phoneItem = new AccountItem(AccountItem.TYPE_ACTION,
                    com.solrotra.sdk.oversea.en.R.drawable.rastar_sdk_en_btn_main_red_selector,
                    com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_phone_red,
                    R.string.rastar_sdk_phone_number, null, AccountItem.ACTION_PHONE_BIND);

            // Unlike email, the phone value is read from RastarSdkUser rather than from userInfo.
            // It is still shown only when userInfo is non-null.
            if (hadBoundPhone) {
                if (userInfo != null) {
                    String phone = RastarSdkUser.getInstance().getBind_v(SDKConstants.BIND_TYPE_MOBILE);
                    if (TextUtils.isEmpty(phone)) {
                        phoneView.setVisibility(View.GONE);
                    } else {
                        phoneView.setVisibility(View.VISIBLE);
                        String phoneViewTxt = String.format("%s: %s", getString(R.string.rastar_sdk_phone_number), SDKUtils.encryptPhone(phone));
                        SpannableString spannableString = new SpannableString(phoneViewTxt);
                        spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 102, 102, 102)), 0, phoneViewTxt.indexOf(":"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        phoneView.setText(spannableString);
                    }
                }

                // This branch adds the row only when email is not bound. Example: phone bound,
                // email unbound, isPasswordSet 0 gives the "set password" row with
                // ACTION_PASSWORD_SET, while a non-zero value gives "change password".
                if (!items.contains(pwdItem)) {
                    // open the change or set password page
                    pwdItem.titleRes = passwordSet ? R.string.rastar_sdk_change_pwd : R.string.rastar_sdk_set_pwd;
                    pwdItem.action = passwordSet ? AccountItem.ACTION_PASSWORD_CHANGE : AccountItem.ACTION_PASSWORD_SET;
                    items.add(pwdItem);
                }

                phoneItem.titleRes = R.string.rastar_sdk_change_phone;
                phoneItem.action = AccountItem.ACTION_PHONE_CHANGE;
            } else {
                phoneItem.titleRes = R.string.rastar_sdk_phone_number;
                phoneItem.action = AccountItem.ACTION_PHONE_BIND;
            }
            items.add(phoneItem);
        }

        // The PC section adds a header row, then the QR scan row, then the device manager row. The
        // header passes 25 in the icon slot, which getView adds to the category's top padding in
        // pixels.
        if (RastarSdkUser.getInstance().isShowPCScanMenu()) {
            // 二维码扫码
            items.add(new AccountItem(AccountItem.TYPE_HEADER, 0, 25, R.string.rastar_sdk_account_manager, null, AccountItem.ACTION_NONE));
            AccountItem qrcode = new AccountItem(AccountItem.TYPE_ITEM, com.solrotra.sdk.oversea.en.R.drawable.rastar_sdk_en_btn_facebook_blue_selector,
                    R.mipmap.rastar_sdk_ic_qrcode_scan_gray, R.string.rastar_sdk_qrcode_scan_top_txt, null, AccountItem.ACTION_QRCODE_SCAN);
            items.add(qrcode);
            // PC登录设备管理
            AccountItem pcItem = new AccountItem(AccountItem.TYPE_ITEM,
                    R.drawable.rastar_sdk_btn_device_manager_blue_selector,
                    com.solrotra.sdk.oversea.en.R.mipmap.rastar_sdk_en_ic_pc_blue,
                    R.string.rastar_sdk_login_device_manager, null, AccountItem.ACTION_PC_DEVICES);
            items.add(pcItem);
        }

        // Logged on every load, whether or not the PC section was added.
        InternalAPI.trackSdkDot("show_account_security_pc_control_index_oversea");

        // The list is copied into the adapter, which notifies the ListView; later changes to this
        // local list have no effect on the rows.
        adapter.setItems(items);
    }

    /**
     * Messages from the presenter are shown as a snackbar on the shared anchor.
     */
    @Override
    public void onShowTips(String msg) {
        showSnackbarTips(snackbarAnchor, msg);
    }

    /**
     * The bind type is ignored; every cancelled binding shows the same tip.
     */
    @Override
    public void onUserCanceled(int bindType) {
        showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_user_canceled);
    }

    /**
     * Maps the bound type to a PwdSuccessFragment view type. Any other source leaves the bundle
     * empty, and the result page is still opened.
     */
    @Override
    public void openResultPage(int source) {
        Bundle params = new Bundle();
        if (SDKConstants.BIND_TYPE_GP == source) {
            params.putInt(PwdSuccessFragment.KEY_VIEW_TYPE, PwdSuccessFragment.TYPE_BIND_GOOGLE);
        } else if (SDKConstants.BIND_TYPE_FB == source) {
            params.putInt(PwdSuccessFragment.KEY_VIEW_TYPE, PwdSuccessFragment.TYPE_BIND_FACEBOOK);
        } else if (SDKConstants.BIND_TYPE_HUAWEI == source) {
            params.putInt(PwdSuccessFragment.KEY_VIEW_TYPE, PwdSuccessFragment.TYPE_BIND_HUAWEI);
        }
        openNewFragmentWithoutAnimation(PwdSuccessFragment.newInstance(params));
    }

    @Override
    public void onSecondaryResult(int source) {

    }

    /**
     * Renders AccountItem rows from its own private list. That list is replaced only through
     * setItems.
     */
    private static class AccountItemAdapter extends BaseAdapter {
        private final List<AccountItem> items;
        private final Context context;

        AccountItemAdapter(Context context) {
            items = new ArrayList<>();
            this.context = context;
        }

        /**
         * A null or empty argument clears all rows; otherwise the rows are copied in. Both cases
         * end by notifying the list view.
         */
        public void setItems(List<AccountItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AccountItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id; the ids are not stable across setItems calls.
            return position;
        }

        /**
         * Recycled views can come from a row of another type. Each branch therefore resets the
         * visibility of every child view and the background before binding.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_item_float_account_manager, null);
                holder.categoryView = convertView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_item_float_account_manager_category);
                // The layout's own top padding is captured once, when the view is inflated.
                // Applying a header's offset again on a recycled view adds it to this base value,
                // so it does not pile up.
                holder.categoryPaddingTop = holder.categoryView.getPaddingTop();
                holder.iconView = convertView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_item_float_account_manager_icon);
                holder.titleView = convertView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_item_float_account_manager_title);
                holder.labelView = convertView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_item_float_account_manager_label);
                holder.arrowView = convertView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_item_float_account_manager_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AccountItem item = getItem(position);
            if (AccountItem.TYPE_HEADER == item.type) {
                holder.categoryView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.labelView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                // Resource 0 removes the background, so header rows have no button styling.
                convertView.setBackgroundResource(0);
                holder.categoryView.setText(item.titleRes);
                // for headers, iconRes holds the extra top padding over the layout's own
                holder.categoryView.setPadding(holder.categoryView.getPaddingLeft(),
                        holder.categoryPaddingTop + item.iconRes,
                        holder.categoryView.getPaddingRight(),
                        holder.categoryView.getPaddingBottom());
            } else {
                holder.categoryView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.labelView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(item.backgroundRes);
                holder.iconView.setImageResource(item.iconRes);
                holder.titleView.setText(item.titleRes);
                // Plain item rows show a label (hidden when it is empty) and no arrow, while
                // action rows show an arrow and no label. The visibilities set just above are
                // overwritten here.
                if (item.type == AccountItem.TYPE_ITEM) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.label)) {
                        holder.labelView.setVisibility(View.GONE);
                    } else {
                        holder.labelView.setVisibility(View.VISIBLE);
                        holder.labelView.setText(item.label);
                    }
                } else {
                    holder.labelView.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Works only while the user is logged in. A user with any bound account gets the sign-out
     * confirmation; others get the guest warning that switching may lose the account.
     */
    private void showSignOutDialog() {
        if (RastarSdkUser.getInstance().hadLogin()) {
            FragmentActivity activity = getActivity();
            // getActivity returns null once the fragment is detached, so the dialog is skipped
            // instead of being built without a context.
            if (activity == null) {
                return;
            }
            new AlertDialogBuilder(activity).setTitle(R.string.rastar_sdk_prompt)
                    .setMessage(RastarSdkUser.getInstance().hadBoundAccount() ?
                            R.string.rastar_sdk_ask_confirm_sign_out :
                            R.string.rastar_sdk_guest_switch_account_tips)
                    .setPositiveButton(R.string.rastar_sdk_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity is fetched again when the button is clicked, because
                            // the dialog can outlive the fragment's attachment. The fragment exits
                            // first, then logout runs with the global callback.
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                exit();
                                EnUserController.getInstance().logout(activity, "", RastarSdkCore.getInstance().getGlobalCallback());
                            }
                        }
                    })
                    .setNegativeButton(R.string.rastar_sdk_cancel, new DialogInterface.OnClickListener() {
                        // The cancel listener does nothing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Dispatches by view id. Deleting the account opens the freeze page and then exits this
     * screen, and switching the account goes through the sign-out dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == RSTitleBar.ID_BTN_CLOSE) {
            exit();
        } else if (v.getId() == com.solrotra.sdk.oversea.en.R.id.rs_ibtn_float_account_manager_delete_account) {

            RastarSdkUser.getInstance().openFreezeAccountPage(requireActivity());

            exit();

        } else if (v.getId() == com.solrotra.sdk.oversea.en.R.id.rs_btn_float_account_manager_switch_account) {
            showSignOutDialog();
        } else if (v.getId() == com.solrotra.sdk.oversea.en.R.id.rs_tv_float_account_manager_uname) {
            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag)) {
                ClipboardUtils.copyText(requireContext(), tag);
                // Android 13 (API 33) and later show a system confirmation when an app copies to
                // the clipboard, so the snackbar is shown only up to API 32.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    showSnackbarTips(snackbarAnchor, R.string.rastar_sdk_copy_success);
                }
            }
        }
    }

    @Override
    public void showAuthDevices(int code, String msg, List<AuthDeviceData> deviceList) {
        // Results arrive asynchronously; nothing is shown once the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        // A code of 200 means success. Any other code shows the server message as a toast.
        if (200 == code) {
            if (deviceList != null) {
                // Only the first device whose platform type is PC matters. It triggers one
                // confirmation dialog, and the method returns; if no PC device is found, the "no
                // device can revoke" toast is shown.
                for (AuthDeviceData device : deviceList) {
                    if (SDKConstants.PF_TYPE_PC.equals(device.getPf_type())) {
                        // 撤销设备授权弹窗
                        InternalAPI.trackSdkDot("show_account_security_pc_control_sure_index_oversea");
                        new AlertDialogBuilder(requireActivity())
                                .setMessage(R.string.rastar_sdk_revoke_device_tips)
                                .setPositiveButton(R.string.rastar_sdk_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InternalAPI.trackSdkDot("click_account_security_pc_control_sure_index_yes_oversea");
                                        // The revoke request names the PC platform type and passes
                                        // null for its second argument. Its outcome arrives
                                        // through showRevokeResult.
                                        presenter.revokeAuthDevice(SDKConstants.PF_TYPE_PC, null);
                                    }
                                }).setNegativeButton(R.string.rastar_sdk_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InternalAPI.trackSdkDot("click_account_security_pc_control_sure_index_no_oversea");
                            }
                        }).show();
                        return;
                    }
                }
            }
            showShortToastTips(getString(R.string.rastar_sdk_no_device_can_revoke));
        } else {
            showShortToastTips(msg);
        }
    }

    /**
     * With code 200, the state flag in data picks the success or failure toast. Any other code
     * shows failure, plus the server message on a new line when there is one; for example, code
     * 500 with "timeout" shows the failure text, then "timeout".
     */
    @Override
    public void showRevokeResult(int code, String msg, RevokeAuthData data) {
        if (!isAdded()) {
            return;
        }
        if (200 == code) {
            if (data.isCancel_auth_state()) {
                showShortToastTips(getString(R.string.rastar_sdk_revoke_authorization_success));
            } else {
                showShortToastTips(getString(R.string.rastar_sdk_revoke_authorization_failed));
            }
        } else {
            showShortToastTips(getString(R.string.rastar_sdk_revoke_authorization_failed) + (TextUtils.isEmpty(msg) ? "" : "\n" + msg));
        }
    }

    /**
     * One menu row. type selects how getView renders it, and action selects the branch in the item
     * click switch. The fields are mutable so loadMenuItems can retitle and re-target a row before
     * adding it, and header rows reuse iconRes as extra top padding.
     */
    private static class AccountItem {
        static final int TYPE_ITEM = 0;
        static final int TYPE_ACTION = 1;
        static final int TYPE_HEADER = 2;

        /**
         * Used only by header rows, which the click switch deliberately has no case for.
         */
        static final int ACTION_NONE = -1;

        static final int ACTION_GOOGLE = 0;
        static final int ACTION_FACEBOOK = 1;
        static final int ACTION_HUAWEI = 2;
        static final int ACTION_EMAIL_BIND = 3;
        static final int ACTION_EMAIL_CHANGE = 4;
        static final int ACTION_PHONE_BIND = 5;
        static final int ACTION_PHONE_CHANGE = 6;
        static final int ACTION_PASSWORD_SET = 7;
        static final int ACTION_PASSWORD_CHANGE = 8;
        static final int ACTION_PC_DEVICES = 9;
        static final int ACTION_QRCODE_SCAN = 10;

        int type;
        int backgroundRes;
        int iconRes;
        int titleRes;
        String label;
        int action;

        AccountItem(int type, int backgroundRes, int iconRes, int titleRes, String label, int action) {
            this.type = type;
            this.backgroundRes = backgroundRes;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.label = label;
            this.action = action;
        }
    }

    /**
     * Caches the child views of a row and the category's original top padding. It is stored as the
     * row view's tag.
     */
    private static class ViewHolder {
        TextView categoryView;
        int categoryPaddingTop;
        ImageView iconView;
        TextView titleView;
        TextView labelView;
        ImageView arrowView;
    }
}
