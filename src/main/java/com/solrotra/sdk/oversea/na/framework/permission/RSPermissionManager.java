/*
 * Runs runtime permission requests for an Activity from a registry of RSPermissionWrapper entries
 * keyed by permission name. requestPermissions first prunes that registry using the current grant
 * state and a per-permission history in SPHelper. After an optional statement dialog,
 * requestPermissionDirect asks for the rest through PermissionRequester. Denials go to
 * handlePermissionResult or handleSinglePermissionDenied, which keep only necessary permissions
 * and show a retry or settings dialog whose buttons loop back into the request methods. The
 * Activity must forward onRequestPermissionsResult here; callbacks receive 1005 on success and
 * 1006 on denial.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.module.permission.PermissionListDialog;
import com.solrotra.sdk.oversea.na.module.permission.PermissionSettingDialog;
import com.solrotra.sdk.oversea.na.module.permission.PermissionSingleDialog;
import com.solrotra.sdk.oversea.na.module.permission.PermissionStatementDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class RSPermissionManager {
    /**
     * Names the SPHelper store that holds one boolean per permission: it is set false once a
     * permission has been considered or denied and true after a grant, and a missing entry reads
     * as true.
     */
    private static final String PERMISSION_HISTORY_PREF = "permission_request_history";
    private static volatile RSPermissionManager instance = null;
    /**
     * Sorted by permission name and pruned by the request flow, so after a request only what still
     * needs asking remains; a later call covers just that unless wrappers are added again.
     */
    private final Map<String, RSPermissionWrapper> permissionWrappers = new TreeMap<>();
    private final PermissionRequester permissionRequester = new PermissionRequester();
    /**
     * Set while a statement dialog is open so another requestPermissions call does not stack a
     * second one; cleared when its button is clicked.
     */
    private boolean statementDialogShown = false;

    private static final int REQUEST_PERMISSION_CODE = RSCallbackManagerImpl.RequestCodeOffset.RequestPermission.toRequestCode();
    /**
     * Used both for the settings-screen launch and for the RSCallbackManager registration, so the
     * return from settings reaches the registered callback.
     */
    private static final int SETTING_PERMISSION_CODE = RSCallbackManagerImpl.RequestCodeOffset.SettingPermission.toRequestCode();

    private RSPermissionManager() {
    }

    /**
     * Every call locks on the class, so only the first caller creates the instance; after dispose
     * the next call builds a new, empty one.
     */
    public static RSPermissionManager getInstance() {
        synchronized (RSPermissionManager.class) {
            if (null == instance) {
                instance = new RSPermissionManager();
            }
            return instance;
        }
    }

    /**
     * Entries are keyed by getPermission(): with replaceIfExist false an existing entry wins, and
     * a null wrapper is ignored.
     */
    public void addPermissionWrapper(RSPermissionWrapper wrapper, boolean replaceIfExist) {
        if (null == wrapper) {
            return;
        }
        if (!replaceIfExist && permissionWrappers.containsKey(wrapper.getPermission())) {
            return;
        }
        permissionWrappers.put(wrapper.getPermission(), wrapper);
    }

    /**
     * Applies the same rule per element, so for duplicates in the list the first wrapper wins when
     * replaceIfExist is false and the last wins when it is true.
     */
    public void addPermissionWrappers(List<RSPermissionWrapper> wrappersList, boolean replaceIfExist) {
        if (wrappersList.isEmpty()) {
            return;
        }

        for (RSPermissionWrapper wrapper : wrappersList) {
            if (!replaceIfExist && permissionWrappers.containsKey(wrapper.getPermission())) {
                continue;
            }
            permissionWrappers.put(wrapper.getPermission(), wrapper);
        }
    }

    public void clearCache() {
        permissionWrappers.clear();
    }

    /**
     * Clears the registry and drops the singleton, so the next getInstance() returns a fresh
     * manager with statementDialogShown false.
     */
    public void dispose() {
        clearCache();
        instance = null;
    }

    public boolean hasPermission(Context context, String permission) {
        return permissionRequester.hasPermission(context, permission);
    }


    /**
     * The hosting Activity forwards its results here; results with any other request code are
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_PERMISSION_CODE != requestCode) {
            return;
        }
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 申请授权之前先检查是否需要申请用户权限, 必须在授权后进行操作，否则一律当未授权处理！
     */
    public void requestPermissions(final Activity context, boolean showStatementDialogOnStart, final RastarCallback initPermResultCallBack) {
        if (null == initPermResultCallBack) {
            throw new IllegalStateException("InitPermHandleCallback is null!");
        }
        // 1.过滤权限
        // 2已经授权的权限
        Set<String> hasHandledPermissions = new TreeSet<>(permissionWrappers.keySet());
        // 3查看历史记录
        SPHelper spHelper = SPHelper.newInstance(context, PERMISSION_HISTORY_PREF);
        for (String permission : hasHandledPermissions) {
            boolean hasPermission = permissionRequester.hasPermissions(context, new String[]{permission});
            // A necessary permission that is still missing is always kept, and its history entry
            // is left as it was.
            if (!hasPermission && permissionWrappers.get(permission).isNecessary()) {
                // 未授权的必要权限继续申请
                continue;
            }
            // Reads as hasPermission || (history false && no rationale): a granted permission is
            // dropped, and a missing optional one is dropped once its history is false and no
            // rationale is wanted. On a first run the history defaults to true, so a missing
            // optional permission is asked for once.
            if (hasPermission || !spHelper.getBoolean(permission, true) && !permissionRequester.shouldShowRationale(context, new String[]{permission})) {
                // 已授权或无需再次申请的权限 就不继续申请了！
                permissionWrappers.remove(permission);
            }
            // Marks the permission as considered, which lets the check above drop it on a later
            // call; a grant sets it back to true.
            spHelper.put(permission, false);
        }
        if (permissionWrappers.isEmpty()) {
            // 不需要申请
            initPermResultCallBack.onResult(new RastarResult(1005, "", "All permissions granted"));
            return;
        }

        if (showStatementDialogOnStart) {
            // A dialog from an earlier call is still open, so this call returns without invoking
            // its callback.
            if (statementDialogShown) {
                return;
            }
            PermissionStatementDialog permissionStatementDialog = new PermissionStatementDialog(context, new ArrayList<>(permissionWrappers.values()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    statementDialogShown = false;
                    requestPermissionDirect(context, initPermResultCallBack);
                }
            });
            permissionStatementDialog.show();
            statementDialogShown = true;
        } else {
            requestPermissionDirect(context, initPermResultCallBack);
        }
    }


    /**
     * Requests everything currently in the registry; success carries the requested names as a JSON
     * array such as ["A","B"] and sets each granted name's history to true.
     */
    public void requestPermissionDirect(final Activity context, final RastarCallback initPermResultCallBack) {
        final ArrayList<String> permissionList = new ArrayList<>(permissionWrappers.keySet());
        final SPHelper spHelper = SPHelper.newInstance(context, PERMISSION_HISTORY_PREF);
        permissionRequester.requestPermissions(context, permissionList.toArray(new String[permissionList.size()]), REQUEST_PERMISSION_CODE, new PermissionRequester.RequestResultCallback() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                if (null != initPermResultCallBack) {
                    initPermResultCallBack.onResult(new RastarResult(1005, null == permissions ? "" : new Gson().toJson(permissionList), "All permission granted"));
                }
                if (permissions != null) {
                    for (String permission : permissions) {
                        spHelper.put(permission, true);
                    }
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedPermissions) {
                // handlePermissionResult may already report a result or show a dialog before the
                // denied names' history entries are set to false.
                handlePermissionResult(context, deniedPermissions, initPermResultCallBack);
                if (deniedPermissions != null) {
                    for (String permission : deniedPermissions) {
                        spHelper.put(permission, false);
                    }
                }
            }
        });
    }


    /**
     * Asks for one permission regardless of the registry; success carries that permission's name
     * as data.
     */
    public void requestSinglePermissionDirect(final Activity context, final RSPermissionWrapper permissionWrapper, final RastarCallback permissionResultCallBack) {
        permissionRequester.requestPermissions(context, new String[]{permissionWrapper.getPermission()}, REQUEST_PERMISSION_CODE, new PermissionRequester.RequestResultCallback() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                if (null != permissionResultCallBack) {
                    permissionResultCallBack.onResult(new RastarResult(1005, permissionWrapper.getPermission(), "Permission granted"));
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedPermissions) {
                handleSinglePermissionDenied(context, permissionWrapper, permissionResultCallBack);
            }
        });
    }

    /**
     * Narrows the registry to denied necessary permissions, then either reports success or shows
     * the rationale list or the settings dialog; a null or empty denied list counts as full
     * success.
     */
    private void handlePermissionResult(final Activity context, List<String> deniedPermissions, final RastarCallback permissionResultCallBack) {
        //筛选出被拒绝的必要权限
        if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            for(RSPermissionWrapper permissionWrapper : new TreeMap<>(permissionWrappers).values()){
                // With registry {A necessary, B optional, C necessary} and denied [A, B], only A
                // stays: C was granted and B is optional.
                if (!deniedPermissions.contains(permissionWrapper.getPermission()) || !permissionWrapper.isNecessary()) {
                    permissionWrappers.remove(permissionWrapper.getPermission());
                }
            }
            //如果全部已授权，直接返回成功
            if (permissionWrappers.isEmpty()) {
                // Only optional permissions were denied, so the request succeeds with null data.
                if (null != permissionResultCallBack) {
                    permissionResultCallBack.onResult(new RastarResult(1005, null, "All permission granted"));
                }
                return;
            }
            //筛选被拒绝 或者 被关闭权限的 可再次授权 显示对应对话框
            if (permissionRequester.shouldShowRationale(context, deniedPermissions.toArray(new String[deniedPermissions.size()]))) {
                //查看是否有被拒绝的授权
                showPermissionRationaleDialog(context, permissionResultCallBack);
            } else {
                // No rationale is wanted for the denied set, so PermissionSettingDialog, tied to
                // SETTING_PERMISSION_CODE, is shown instead of the rationale list.
                showPermissionRetryDialog(context, permissionResultCallBack);
            }
        } else {
            if (null != permissionResultCallBack) {
                permissionResultCallBack.onResult(new RastarResult(1005, "", "All permission granted"));
            }
        }
    }

    /**
     * An optional permission's denial is reported as 1006 at once; a necessary one gets the retry
     * dialog if a rationale is wanted, otherwise the settings dialog.
     */
    private void handleSinglePermissionDenied(final Activity context, final RSPermissionWrapper permissionWrapper, final RastarCallback permissionResultCallBack) {
        //非必要权限被拒绝直接返回
        if (!permissionWrapper.isNecessary()) {
            RastarResult.onResult(permissionResultCallBack, 1006, "Permission Denied", permissionWrapper.getPermission());
            return;
        }

        //筛选被拒绝有再次询问 弹框显示权限使用说明
        if (permissionRequester.shouldShowRationale(context, new String[]{permissionWrapper.getPermission()})) {
            showSingleRetryDialog(context, permissionWrapper, permissionResultCallBack);
        } else {
            showSingleSettingDialog(context, permissionWrapper, permissionResultCallBack);
        }
    }


    private void showSingleSettingDialog(final Activity context, final RSPermissionWrapper permissionWrapper, final RastarCallback permissionResultCallBack) {
        //显示授权弹框 授权成功继续下一个,失败到设置之后 继续检测，。
        RSCallbackManager.getInstance().registerCallbackImpl(SETTING_PERMISSION_CODE, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Registered before the dialog appears, so it is already in place when settings
                // returns; whatever resultCode comes back, the same permission is asked for again.
                requestSinglePermissionDirect(context, permissionWrapper, permissionResultCallBack);
                return true;
            }
        });


        PermissionSingleDialog dia = new PermissionSingleDialog(context);
        dia.setMessage(permissionWrapper.getDescription()).setPositiveButton(R.string.rastar_sdk_go_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeBasic();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                // Opens the system details page for this app's package under
                // SETTING_PERMISSION_CODE, the code the handler above listens for.
                ActivityCompat.startActivityForResult(context, intent, SETTING_PERMISSION_CODE, options.toBundle());
            }
        }).setNegativeButton(R.string.rastar_sdk_refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != permissionResultCallBack) {
                    permissionResultCallBack.onResult(new RastarResult(1006, permissionWrapper.getPermission(), "Necessary permission denied"));
                }
            }
        }).show();
    }

    /**
     * The positive button asks for the same permission again; the negative one reports 1006 with
     * the permission name.
     */
    private void showSingleRetryDialog(final Activity context, final RSPermissionWrapper permissionWrapper, final RastarCallback permissionResultCallBack) {
        PermissionSingleDialog dia = new PermissionSingleDialog(context);
        dia.setMessage(permissionWrapper.getDescription()).setPositiveButton(R.string.rastar_sdk_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestSinglePermissionDirect(context, permissionWrapper, permissionResultCallBack);
            }
        }).setNegativeButton(R.string.rastar_sdk_refuse, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != permissionResultCallBack) {
                    permissionResultCallBack.onResult(new RastarResult(1006, permissionWrapper.getPermission(), "Necessary permission denied"));
                }
            }
        }).show();
    }

    /**
     * 部分权限无法授权
     */
    private void showPermissionRetryDialog(final Activity context, final RastarCallback permissionResultCallBack) {
        //显示授权弹框 授权成功继续下一个,失败到设置之后 继续检测，。
        RSCallbackManager.getInstance().registerCallbackImpl(SETTING_PERMISSION_CODE, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // On return from settings, asks again for the whole remaining registry, which by
                // now holds only the denied necessary permissions.
                requestPermissionDirect(context, permissionResultCallBack);
                return true;
            }
        });

        PermissionSettingDialog permissionSettingDialog = new PermissionSettingDialog(context, new ArrayList<>(permissionWrappers.values()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button is handled here; the dialog receives
                // SETTING_PERMISSION_CODE, the code the handler above listens for.
                if (DialogInterface.BUTTON_NEGATIVE == which && null != permissionResultCallBack) {
                    permissionResultCallBack.onResult(new RastarResult(1006, null, "Some necessary permission denied"));
                }
            }
        }, SETTING_PERMISSION_CODE);
        permissionSettingDialog.show();
    }

    private void showPermissionRationaleDialog(final Activity context, final RastarCallback permissionResultCallBack) {
        PermissionListDialog dialog = new PermissionListDialog(context, new ArrayList<>(permissionWrappers.values()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button asks again for the remaining necessary permissions; the
                // negative one reports 1006 with null data.
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    requestPermissionDirect(context, permissionResultCallBack);
                } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                    if (null != permissionResultCallBack) {
                        permissionResultCallBack.onResult(new RastarResult(1006, null, "Some necessary permission denied"));
                    }
                }
            }
        });
        dialog.show();
    }
}
