/*
 * A success page for bind, change and set operations. The viewType from the arguments picks the
 * title and message. A three-second countdown then updates a label once a second and calls
 * finishPage when it ends, and tapping the back button calls finishPage early. The timer is
 * created in onCreate, started in onViewCreated once the texts are set, and cancelled in both
 * onDestroyView and finishPage.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow.fragment;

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

public class PwdSuccessFragment extends BaseFragment {

    /**
     * Argument key for the view type. ChangePwdFragment puts TYPE_CHANGE_PWD or TYPE_SET_PWD under
     * it.
     */
    public static final String KEY_VIEW_TYPE = "param_success_view_type";

    public static final int TYPE_BIND_EMAIL = 1;
    public static final int TYPE_BIND_GOOGLE = 2;
    public static final int TYPE_BIND_FACEBOOK = 3;
    public static final int TYPE_CHANGE_PWD = 4;
    public static final int TYPE_CHANGE_BOUND_EMAIL = 5;
    public static final int TYPE_BIND_HUAWEI = 6;
    public static final int TYPE_BIND_PHONE = 7;
    public static final int TYPE_CHANGE_PHONE = 8;
    public static final int TYPE_SET_PWD = 9;


    private RSTitleBar titleBar;
    private TextView operationText;
    private TextView countdownText;

    private CountDownTimer countDownTimer;
    /**
     * Handler on the main looper, used to post countdown label updates.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays TYPE_BIND_EMAIL when the arguments or the key are missing.
     */
    private int viewType = TYPE_BIND_EMAIL;

    public static PwdSuccessFragment newInstance(Bundle args) {
        PwdSuccessFragment fragment = new PwdSuccessFragment();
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
            viewType = args.getInt(KEY_VIEW_TYPE, TYPE_BIND_EMAIL);
        }

        // The label format is the localized prefix followed by " %ds". The number is filled in on
        // each tick.
        final String msgFormat = getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_exit_in) + " %ds";
        // The countdown lasts 3000 ms and ticks every 1000 ms. The seconds shown come from
        // millisUntilFinished / 1000, which truncates, so 2999 ms left shows 2s.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // countdownText is null until initViews runs, and a tick that comes before then
                // skips the update.
                if (countdownText != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countdownText.setText(String.format(Locale.getDefault(), msgFormat, (millisUntilFinished / 1000)));
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                finishPage();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rastar_sdk_en_fragment_float_success_page, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A viewType that matches no case keeps the layout's default texts, and the countdown
        // still starts.
        switch (viewType) {
            case TYPE_BIND_EMAIL:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_email);
                // The message is the operation's name followed by the shared success string with
                // an exclamation mark.
                operationText.setText(String.format("%s%s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_email), getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_CHANGE_BOUND_EMAIL:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_bound_email);
                operationText.setText(String.format("%s%s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_bound_email), getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_CHANGE_PWD:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_pwd);
                // The change, phone-bind and phone-change cases use one dedicated message string
                // instead of the name-plus-success pair.
                operationText.setText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_reset_pwd_success);
                break;
            case TYPE_BIND_FACEBOOK:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_facebook);
                operationText.setText(String.format("%s%s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_facebook), getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_BIND_GOOGLE:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_google);
                operationText.setText(String.format("%s%s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_google), getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_BIND_HUAWEI:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_huawei);
                operationText.setText(String.format("%s%s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_huawei), getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            case TYPE_BIND_PHONE:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_phone);
                operationText.setText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_bind_phone_success);
                break;
            case TYPE_CHANGE_PHONE:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_phone);
                operationText.setText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_change_phone_success);
                break;
            case TYPE_SET_PWD:
                titleBar.setTitleText(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_set_pwd);
                operationText.setText(String.format("%s%s", getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_set_pwd), getString(com.solrotra.sdk.oversea.na.R.string.rastar_sdk_success_with_exclamation_mark)));
                break;
            default:
                break;
        }

        // Started only after the title and message are set, so the page shows its final text while
        // counting.
        countDownTimer.start();
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.rs_tb_float_success_page);
        operationText = view.findViewById(R.id.rs_tv_float_success_page_operation);
        countdownText = view.findViewById(R.id.rs_tv_float_success_page_goto_countdown);

        View backButton = view.findViewById(R.id.rs_btn_float_success_page_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops any tick or onFinish navigation after the view is gone.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // Only the page's own back button is handled, and it ends the page early through the same
        // finishPage as the timer.
        if (v.getId() == R.id.rs_btn_float_success_page_back) {
            finishPage();
        }
    }

    /**
     * Goes back the pages of the operation's flow (the "param_back_level" its page gave) when
     * there is history. Otherwise it opens AccountManagerFragment. The timer is cancelled
     * afterwards, so a manual tap stops the countdown from navigating a second time.
     */
    private void finishPage() {
        if (canGoBack()) {
            back(mBackLevel);
        } else {
            openNewFragmentWithoutAnimation(AccountManagerFragment.newInstance(null));
        }
        countDownTimer.cancel();
    }
}
