package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the system for runtime permissions on the game's Activity and matches the result, which
 * the game hands back through onRequestPermissionsResult, to the request by its code.
 */
public class PermissionRequester {

    public interface RequestResultCallback {
        /**
         * Everything asked for is granted.
         */
        void onGranted(int requestCode, List<String> permissions);

        /**
         * At least one is refused; deniedPermissions lists those.
         */
        void onDenied(int requestCode, List<String> deniedPermissions);
    }

    private static final class PendingRequest {
        final String[] permissions;
        final RequestResultCallback callback;

        PendingRequest(String[] permissions, RequestResultCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    private final Map<Integer, PendingRequest> pendingRequests = new HashMap<>();

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system would show a rationale for any of them (refused once, not "never ask").
     */
    public boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks only for those not yet granted; when all are granted already, onGranted is called at
     * once without asking.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, RequestResultCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        pendingRequests.put(requestCode, new PendingRequest(asked, callback));
        ActivityCompat.requestPermissions(activity, asked, requestCode);
    }

    /**
     * An empty result (the request was interrupted) counts as a refusal of everything asked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PendingRequest request = pendingRequests.remove(requestCode);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        if (permissions == null || permissions.length == 0 || grantResults == null) {
            denied.addAll(Arrays.asList(request.permissions));
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            request.callback.onGranted(requestCode, Arrays.asList(permissions));
        } else {
            request.callback.onDenied(requestCode, denied);
        }
    }
}
