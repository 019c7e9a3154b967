/*
 * Debug screen that builds a simulated age-signals result and runs the age-signals check with it.
 * The tester picks "fake" or "exception" in a radio group, and that choice switches which inputs
 * are visible. The test button reads the matching inputs into an AgeSignalsTestConfig. After a
 * warning dialog is confirmed, the config goes to AgeSignalsManager along with the main activity,
 * and this screen closes.
 */
package com.solrotra.sdk.oversea.na.user.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.user.AgeSignalsManager;
import com.solrotra.sdk.oversea.na.user.entity.AgeSignalsTestConfig;

/**
 * 年龄信号测试页面
 */
public class AgeSignalTestActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioGroup testTypeGroup;
    private Spinner verifyStatusSpinner;
    private Spinner errorTypeSpinner;
    private EditText fakeIpInput;
    private EditText ageLowerInput;
    private EditText ageUpperInput;
    /**
     * Each label's spinner position equals the number in its parentheses, and onClick passes that
     * position unchanged as the verify status.
     */
    private final String[] verifyStatusLabels = new String[]{
            "已验证年龄（0）", "受监管账号（1）", "受监督尚未批准（2）", "受监督拒绝批准（3）", "用户年龄未知（4）", "已声明年龄（5）"
    };
    /**
     * Each label's spinner position p maps to the code -p-1, so position 0 gives -1 and position 9
     * gives -10, matching the numbers in parentheses.
     */
    private final String[] errorTypeLabels = new String[] {
            "Play Age Signals API 不可用（-1）",
            "在设备上未找到 Play 商店应用（-2）", "未找到可用网络（-3）",
            "服务不可用或版本太低（-4）", "绑定到 Play 商店中的服务时失败（-5）",
            "商店应用需要更新（-6）", "Play 服务需要更新（-7）",
            "客户端设备出现暂时性错误（-8）", "该应用并非由 Google Play 安装（-9）"
            , "Play 年龄信号 SDK 版本已不再受支持（-10）"
    };

    @Override
    public void onClick(View view) {
        // The back button only closes the screen and never starts a check.
        if (view.getId() == R.id.rs_age_signals_test_back) {
            finish();
        } else if (view.getId() == R.id.rs_age_signals_test_testing) {
            AgeSignalsTestConfig testConfig = null;
            if (testTypeGroup.getCheckedRadioButtonId() == R.id.rs_rb_age_signals_test_fake) {
                String fakeIp = fakeIpInput.getText().toString().trim();
                String ageLowerString = ageLowerInput.getText().toString().trim();
                String ageUpperString = ageUpperInput.getText().toString().trim();
                // Both age bounds are required, but the fake IP may be empty. Returning after the
                // dialog leaves the screen open so the tester can fill in the fields.
                if (TextUtils.isEmpty(ageLowerString) || TextUtils.isEmpty(ageUpperString)) {
                    new AlertDialog.Builder(this)
                            .setTitle("注意")
                            .setMessage("ageLower 和 ageUpper 不能为空")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                    return;
                }
                // The status is the raw spinner position, so the third entry gives 2.
                testConfig = AgeSignalsTestConfig.buildFakeTestConfig(verifyStatusSpinner.getSelectedItemPosition(),
                        Integer.parseInt(ageLowerString), Integer.parseInt(ageUpperString), fakeIp);
            } else if (testTypeGroup.getCheckedRadioButtonId() == R.id.rs_rb_age_signals_test_exception) {
                String fakeIp = fakeIpInput.getText().toString().trim();
                // Worked example: position 3 gives 3 * -1 - 1 = -4, the "service unavailable or
                // version too low" entry.
                testConfig = AgeSignalsTestConfig.buildExceptionTestConfig(errorTypeSpinner.getSelectedItemPosition() * -1 - 1, fakeIp);
            }

            // testConfig stays null when neither radio button is checked, and then tapping the
            // test button does nothing.
            if (testConfig != null) {
                // The anonymous listener below can capture only an effectively final local, so the
                // config is copied here.
                AgeSignalsTestConfig finalTestConfig = testConfig;
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("年龄信号模拟测试使用虚假的状态和IP进行测试，仅用于逻辑测试，游戏上线前请使用真实用户完成相关测试")
                        .setPositiveButton("开始测试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The check runs against the main activity from InternalAPI, not
                                // this screen, which finishes right after. If there is no main
                                // activity, no check runs but the screen still closes.
                                Activity mainActivity = InternalAPI.getMainActivity();
                                if (mainActivity != null) {
                                    AgeSignalsManager.getInstance().checkAgeSignals(mainActivity, finalTestConfig, 0);
                                }
                                finish();
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every id looked up below must exist in this layout, or findViewById returns null and the
        // listener calls fail.
        setContentView(R.layout.activity_age_signal_test);

        findViewById(R.id.rs_age_signals_test_back).setOnClickListener(this);
        findViewById(R.id.rs_age_signals_test_testing).setOnClickListener(this);

        testTypeGroup = findViewById(R.id.rs_rg_age_signals_test_type);
        findViewById(R.id.rs_ll_age_signals_test_fake);
        verifyStatusSpinner = findViewById(R.id.rs_sp_age_signals_test_verify_status);

        errorTypeSpinner = findViewById(R.id.rs_sp_age_signals_test_error_type);
        fakeIpInput = findViewById(R.id.rs_rb_age_signals_test_fake_ip);
        ageLowerInput = findViewById(R.id.rs_age_signals_test_age_lower);
        ageUpperInput = findViewById(R.id.rs_age_signals_test_age_upper);

        // The fake choice shows the fake-input group and hides the error spinner, and the
        // exception choice does the reverse. Other ids leave visibility unchanged.
        testTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (R.id.rs_rb_age_signals_test_fake == id) {
                    findViewById(R.id.rs_ll_age_signals_test_fake).setVisibility( View.VISIBLE);
                    findViewById(R.id.rs_sp_age_signals_test_error_type).setVisibility( View.GONE);
                }else if (R.id.rs_rb_age_signals_test_exception == id) {
                    findViewById(R.id.rs_ll_age_signals_test_fake).setVisibility( View.GONE);
                    findViewById(R.id.rs_sp_age_signals_test_error_type).setVisibility( View.VISIBLE);
                }
            }
        });

        // The spinner positions filled here are what onClick reads back through
        // getSelectedItemPosition.
        ArrayAdapter<String> verifyStatusAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, verifyStatusLabels);
        verifyStatusSpinner.setAdapter(verifyStatusAdapter);
        ArrayAdapter<String> errorTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, errorTypeLabels);
        errorTypeSpinner.setAdapter(errorTypeAdapter);
    }
}
