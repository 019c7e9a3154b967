package com.solrotra.sdk.oversea.en.user;

import android.os.Bundle;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.user.fragment.LoginFragment;
import com.solrotra.sdk.oversea.na.base.BaseActivity;

/**
 * The login screen. It opens on the login home page, built from the intent's extras; the pages
 * that page opens (email, phone, register, forgot password) stack in the same container, and the
 * back key goes to the page on top first.
 */
public class LoginActivity extends BaseActivity {

    /**
     * 1 when the screen is the game's login, the default.
     */
    public static final String EXTRA_LOGIN_DIALOG_TYPE = "extra_login_dialog_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rastar_sdk_en_activity_login);
        // After a restart the fragment manager restores the pages itself.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(getContainerId(), LoginFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.rastar_sdk_fl_login_container;
    }
}
