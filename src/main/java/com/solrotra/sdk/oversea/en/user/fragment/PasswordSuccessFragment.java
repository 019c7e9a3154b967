/*
 * Shows a success page after an account operation, with its title and message picked by an integer
 * type from the arguments, and leaves it when the back button is tapped or after a three-second
 * countdown. onCreate reads the type and builds the timer. onCreateView inflates the layout and
 * fills it through initViews, which also stores the countdown label. onViewCreated then starts the
 * timer, so the label exists before the first tick. The button and the timer's finish both go
 * through goBack, which maps the type to a back call or to exit, and onDestroy cancels the timer.
 */
package com.solrotra.sdk.oversea.en.user.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

import java.util.Locale;

/**
 * @desc 操作成功页面
 */
public class PasswordSuccessFragment extends BaseFragment {

    /**
     * Type codes stored under PARAM_SUCCESS_VIEW_TYPE; each one selects both the texts in
     * initViews and the navigation in goBack.
     */
    public static final int TYPE_BIND_EMAIL = 1;
    public static final int TYPE_BIND_GOOGLE = 2;
    public static final int TYPE_BIND_FACEBOOK = 3;
    public static final int TYPE_CHANGE_PASSWORD = 4;
    public static final int TYPE_CHANGE_BOUND_EMAIL = 5;
    public static final int TYPE_SET_USERNAME = 6;

    public static final String PARAM_SUCCESS_VIEW_TYPE = "param_success_view_type";

    /**
     * Created in onCreate, started in onViewCreated, and cancelled and cleared in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * The same default as used when the argument is missing.
     */
    private int viewType = TYPE_CHANGE_PASSWORD;
    /**
     * Assigned in initViews and null until the view is inflated, which is why onTick checks it.
     */
    private TextView tvCountDown;

    /**
     * Bound to the main looper so the countdown text and the navigation run on the UI thread,
     * whichever thread delivers the timer callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.rs_btn_success_page_back) {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing arguments bundle or a missing key both leave TYPE_CHANGE_PASSWORD in
            // place.
            viewType = bundle.getInt(PARAM_SUCCESS_VIEW_TYPE, TYPE_CHANGE_PASSWORD);
        }
        // Built once: the localized prefix plus " %ds", so a value of 2 renders as "<prefix> 2s".
        final String format = getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_exit_in) + " %ds";
        // Runs 3000 ms with a tick every 1000 ms; integer division truncates, so a tick at 2999 ms
        // shows 2s rather than 3s.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                if (tvCountDown != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvCountDown.setText(String.format(Locale.getDefault(), format, millisUntilFinished / 1000));
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the page is left the same way the back button leaves
                // it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                });

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rastar_sdk_en_fragment_success_page, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops onFinish from calling goBack after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started here rather than in onCreate, because initViews has already set tvCountDown by
        // this point.
        countDownTimer.start();
    }

    /**
     * With a null bundle no arguments are set, so viewType keeps its TYPE_CHANGE_PASSWORD default.
     */
    public static PasswordSuccessFragment newInstance(Bundle bundle) {
        PasswordSuccessFragment instance = new PasswordSuccessFragment();
        if (bundle != null) {
            instance.setArguments(bundle);
        }

        return instance;
    }

    private void initViews(View view) {
        RSTitleBar tbSuccessPage = view.findViewById(R.id.rs_tb_success_page);
        TextView tvSuccessPageOperation = view.findViewById(R.id.rs_tv_success_page_operation);
        tvCountDown = view.findViewById(R.id.rs_tv_success_page_goto_countdown);

        view.findViewById(R.id.rs_btn_success_page_back).setOnClickListener(this);

        // Each case sets the title and a message of the form "<operation> <success text>"; an
        // unknown type leaves the layout's own texts.
        switch (viewType) {
            case TYPE_BIND_EMAIL:
                tbSuccessPage.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_email);
                tvSuccessPageOperation.setText(
                        String.format("%s %s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_email),
                                getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;

            case TYPE_BIND_GOOGLE:
                tbSuccessPage.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_google);
                tvSuccessPageOperation.setText(
                        String.format("%s %s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_google),
                                getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;

            case TYPE_BIND_FACEBOOK:
                tbSuccessPage.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_facebook);
                tvSuccessPageOperation.setText(
                        String.format("%s %s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_facebook),
                                getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;

            case TYPE_CHANGE_BOUND_EMAIL:
                tbSuccessPage.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_bound_email);
                tvSuccessPageOperation.setText(
                        String.format("%s %s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_bound_email),
                                getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;

            case TYPE_CHANGE_PASSWORD:
                tbSuccessPage.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_pwd);
                tvSuccessPageOperation.setText(
                        String.format("%s %s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_pwd),
                                getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_SET_USERNAME:
                tbSuccessPage.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_set_uname);
                tvSuccessPageOperation.setText(
                        String.format("%s %s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_set_uname),
                                getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            default:
                break;
        }
    }

    /**
     * TYPE_BIND_EMAIL calls back(2) and TYPE_CHANGE_BOUND_EMAIL calls back(3). The Google,
     * Facebook and change-password types call back() with no argument, and TYPE_SET_USERNAME
     * passes the inherited mBackLevel. Any other value calls exit().
     */
    private void goBack(){
        switch (viewType) {
            case TYPE_BIND_EMAIL:
                back(2);
                break;

            case TYPE_BIND_FACEBOOK:
            case TYPE_BIND_GOOGLE:
            case TYPE_CHANGE_PASSWORD:
                back();
                break;

            case TYPE_CHANGE_BOUND_EMAIL:
                back(3);
                break;
            case TYPE_SET_USERNAME:
                back(mBackLevel);
                break;
            default:
                exit();
                break;
        }
    }
}
