package com.solrotra.sdk.oversea.en.user.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.user.entity.MobileAreaCodeData;

import java.util.List;

/**
 * View parts shared by the input pages of the login screen and of the float window: the password
 * eye, the clear button, the resend countdown of a code button, the area-code picker and the login
 * pages' arguments.
 */
public final class LoginPageViews {

    /**
     * The server asks for the captcha before it sends another SMS to the number.
     */
    public static final int CODE_CAPTCHA_REQUIRED = 2601;

    static final long CODE_COUNTDOWN_MILLIS = 60000;

    private LoginPageViews() {
    }

    /**
     * The login home page passes "extra_login_dialog_type" on; 1, the default, is the game's login.
     */
    static boolean isLoginFlow(Bundle arguments) {
        return null == arguments || 1 == arguments.getInt("extra_login_dialog_type", 1);
    }

    /**
     * Shows or masks the field's text; the button's tag holds whether it is shown.
     */
    public static void togglePassword(EditText field, ImageButton eye) {
        boolean shown = Boolean.TRUE.equals(eye.getTag());
        eye.setTag(!shown);
        field.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        field.setSelection(field.getText().length());
        eye.setImageResource(shown ? R.mipmap.rastar_sdk_ic_input_eye_2 : R.mipmap.rastar_sdk_ic_input_eye);
    }

    /**
     * The clear button shows while the field holds text and empties it.
     */
    public static void bindClear(final EditText field, final View clear) {
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                field.setText("");
            }
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Disables the code button and counts the seconds down on it; at the end it offers to resend.
     * The caller cancels the returned timer when its view goes.
     */
    public static CountDownTimer startCodeCountDown(final Button button) {
        final String format = button.getContext().getString(R.string.rastar_sdk_time_tick_format);
        button.setEnabled(false);
        return new CountDownTimer(CODE_COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(String.format(format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(R.string.rastar_sdk_resend);
            }
        }.start();
    }

    /**
     * The first area code of the SDK's list, or "" while the list is not loaded.
     */
    static String defaultAreaCode() {
        MobileAreaCodeData data = RastarSdkCore.getInstance().getMobileAreaCodeData();
        if (null == data || null == data.getList() || data.getList().isEmpty()) {
            return "";
        }
        return data.getList().get(0).getArea_code();
    }

    /**
     * Puts the default area code on the button, loading the list first when it is missing.
     */
    public static void fillDefaultAreaCode(final Activity activity, final Button areaButton) {
        if (!TextUtils.isEmpty(defaultAreaCode())) {
            areaButton.setText(defaultAreaCode());
            return;
        }
        RastarSdkCore.getInstance().requestMobileAreaCodeData(activity, null, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                if (TextUtils.isEmpty(areaButton.getText())) {
                    areaButton.setText(defaultAreaCode());
                }
            }
        });
    }

    /**
     * Lists the area codes; the one picked goes on the button.
     */
    public static void showAreaCodePicker(Activity activity, final Button areaButton) {
        MobileAreaCodeData data = RastarSdkCore.getInstance().getMobileAreaCodeData();
        if (null == data || null == data.getList()) {
            fillDefaultAreaCode(activity, areaButton);
            return;
        }
        final List<MobileAreaCodeData.AreaCode> codes = data.getList();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<MobileAreaCodeData.AreaCode>(activity,
                com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_item_area_code, codes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = null == convertView ? LayoutInflater.from(getContext())
                        .inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_item_area_code, parent, false)
                        : convertView;
                MobileAreaCodeData.AreaCode code = getItem(position);
                ((TextView) item.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_item_area_code)).setText(code.getArea_code());
                ((TextView) item.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_tv_item_area_name)).setText(code.getArea_name());
                return item;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaButton.setText(codes.get(position).getArea_code());
                dialog.dismiss();
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }
}
