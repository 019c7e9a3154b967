package com.solrotra.sdk.oversea.na.module.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import java.util.List;

/**
 * Shown when necessary permissions are denied and the system no longer asks: it lists them and
 * tells where to turn them on. The setting button opens the game's page in the system settings for
 * a result with the given request code (the caller listens for that code to check again) and
 * calls the listener with BUTTON_POSITIVE; the refuse button calls it with BUTTON_NEGATIVE.
 */
public class PermissionSettingDialog extends PermissionItemsDialog<PermissionSettingDialog> {
    private final Activity activity;
    private final int requestCode;

    public PermissionSettingDialog(Activity activity, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener, int requestCode) {
        super(activity, permissions, listener);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.rastar_sdk_dialog_permission_setting, null);
        ListView list = view.findViewById(R.id.rs_lv_permission_setting_list);
        View header = inflater.inflate(R.layout.rastar_sdk_permission_settings_header, list, false);
        ApplicationInfo appInfo = activity.getApplicationInfo();
        CharSequence appName = appInfo.loadLabel(activity.getPackageManager());
        ((TextView) header.findViewById(R.id.rs_tv_permission_setting_header_opt_path))
                .setText(activity.getString(R.string.rastar_sdk_permission_settings_path_format, appName));
        listPermissions(list, header);

        view.findViewById(R.id.rs_btn_permission_setting_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
                tell(DialogInterface.BUTTON_POSITIVE);
            }
        });
        view.findViewById(R.id.rs_btn_permission_setting_refuse).setOnClickListener(closingButton(DialogInterface.BUTTON_NEGATIVE));
        return view;
    }
}
