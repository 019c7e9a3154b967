/*
 * Implements the "en" region core layer as a lazily created singleton that routes login, account
 * switch, logout, agreement and floating-ball requests to EnUserController, FloatBallController
 * and the en dialog classes. Its anonymous RSModelBridge, returned by getModuleBridge, supplies
 * the region-specific pieces: the "en" region code and the alert, exit, web-view and payment
 * dialogs. Initialization after area selection first drops a cached init URL saved under another
 * region and records "en". It then runs the inherited initialization and shows the floating ball
 * once that succeeds. Most UI-touching calls are posted to the UI thread.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.en.module.dialog.AlertDialogBuilder;
import com.solrotra.sdk.oversea.en.module.dialog.CommonDialog;
import com.solrotra.sdk.oversea.en.module.dialog.ExitDialog;
import com.solrotra.sdk.oversea.en.module.floatwindow.FloatBallController;
import com.solrotra.sdk.oversea.en.pay.dialog.AgeLevelDialog;
import com.solrotra.sdk.oversea.en.pay.dialog.PaymentSelectorDialog;
import com.solrotra.sdk.oversea.en.user.EnUserController;
import com.solrotra.sdk.oversea.en.user.dialog.UserProtocolDialog;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.core.RSModelBridge;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.core.init.entity.LogoutDialogData;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

final class ENSDKProxy extends AbsSDKProxy {
    public static final String TAG = "com.solrotra.sdk.oversea.na.api.ENSDKProxy";
    /**
     * Read without locking in getInstance; volatile makes an instance assigned inside
     * createInstance's lock fully visible to other threads.
     */
    private static volatile ENSDKProxy instance = null;
    /**
     * Region adapter handed out by getModuleBridge; each method delegates to an en-specific
     * controller or dialog class.
     */
    private final RSModelBridge bridge = new RSModelBridge() {

        @Override
        public void dispose() {
            EnUserController.getInstance().dispose();
        }

        @Override
        public String getSdkRegion() {
            return "en";
        }

        @Override
        public boolean showAlertDialog(Context context, String title, String message, boolean cancelable, boolean canceledOutside,
                                       String okText, DialogInterface.OnClickListener okClick, boolean okPrimary,
                                       String cancelText, DialogInterface.OnClickListener cancelClick, boolean cancelPrimary) {
            AlertDialogBuilder alertDialog = new AlertDialogBuilder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okText, okClick)
                    .setNegativeButton(cancelText, cancelClick);
            alertDialog.setCancelable(cancelable);
            alertDialog.setCanceledOnTouchOutside(canceledOutside);
            // Takes the cancel flag first and the OK flag second, the reverse of this method's
            // parameter order.
            alertDialog.setButtonEmphasis(cancelPrimary, okPrimary);
            alertDialog.show();
            // Reports true unconditionally once show() has been called, whatever the user later
            // does with the dialog.
            return true;
        }

        @Override
        public void userLogout() {
            // Routes through getInstance(), whose userLogout calls the EnUserController logout
            // with the global callback.
            ENSDKProxy.getInstance().userLogout();
        }

        @Override
        public void showLoginSuccessView(int loginType, UserDetail userDetail) {
            EnUserController.getInstance().showLoginSuccess(loginType, userDetail);
        }

        @Override
        public Dialog showExitDialog(Context context, LogoutDialogData extData, DialogInterface.OnClickListener listener) {
            Dialog dialog = new ExitDialog(context).setData(extData).setListener(listener);
            dialog.show();
            return dialog;
        }

        @Override
        public Dialog showFullWebViewDialog(Context context, String title, String url) {
            return CommonDialog.create(context, title, url);
        }

        @Override
        public void showPaymentSelectedDialog(Context context, PayInfo payInfo, DialogInterface.OnClickListener listener, RastarCallback rastarCallback) {
            // Returns nothing, unlike the age-confirm dialog below; outcomes reach the caller
            // through the listener and RastarCallback passed in.
            PaymentSelectorDialog.create(context, payInfo, listener, rastarCallback);
        }

        @Override
        public Dialog showPaymentAgeConfirmDialog(Context context, DialogInterface.OnClickListener listener, RastarCallback rastarCallback) {
            return AgeLevelDialog.create(context, listener, rastarCallback);
        }
    };


    /**
     * Second half of double-checked creation: re-checks under the class lock so concurrent first
     * calls to getInstance still build a single instance.
     */
    private static ENSDKProxy createInstance() {
        synchronized (ENSDKProxy.class) {
            if (null == instance) {
                instance = new ENSDKProxy();
            }
            return instance;
        }
    }

    public static ENSDKProxy getInstance() {
        return null == instance ? createInstance() : instance;
    }

    private ENSDKProxy() {
    }

    @Override
    protected void initAfterAreaSelect(final Activity activity, final RastarCallback callback) {
        // Holds a stored init_url together with the rs_sdk_region it was saved under.
        final SPHelper sp = SPHelper.newInstance(activity, "rs_sdk_config");
        String oldInitUrl = sp.getString("init_url", "");
        String oldRegion = sp.getString("rs_sdk_region", "");
        // Example: an init_url saved while rs_sdk_region was "kr" is removed; if the region was
        // already "en", the URL is kept.
        if (!TextUtils.isEmpty(oldInitUrl) && !"en".equals(oldRegion)) {
            // 地区切换，旧域名失效
            sp.remove("init_url");
        }
        // 保存当前地区代码
        sp.put("rs_sdk_region", "en");
        // 执行初始化
        super.initAfterAreaSelect(activity, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // The floating ball is shown only for result code 1001; the result is passed on
                // unchanged in every case.
                if (1001 == result.code) {
                    FloatBallController.getInstance().show(activity);
                }
                callback.onResult(result);
            }
        });
    }

    @Override
    protected void initDefaultApiUrl() {
        // Sets the default init, secondary init and username-check endpoints on the shared ApiUrl
        // fields; RastarSDKProxy.initApiProxy calls this before installing the bridge.
        ApiUrl.API_INIT = "https://sy.game-sdk.example/v1/init/index/";
        ApiUrl.API_INIT2 = "https://slave2sy.game-sdk.example/v1/init/index/";
        ApiUrl.API_CHECK_UNAME = "https://sy.game-sdk.example/v1/user/valid-uname/";
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onStop called.");
        // 试图隐藏悬浮球
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so the ball may pause after super.onPause() has already
                // returned; onResume below behaves the same way.
                FloatBallController.getInstance().pause();
            }
        });
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onStart called.");
        // 试图显示悬浮球
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FloatBallController.getInstance().resume();
            }
        });
        super.onResume();
    }

    @Override
    public void userLogin() {
        Log.d(TAG, "userLogin called.");
        // 调用RastarSDK的登录
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Uses an empty extra-info string and the global callback.
                EnUserController.getInstance().login(RastarSdkCore.getInstance().getActivity(),
                        "", RastarSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

    @Override
    public void userLogin(final String extInfo) {
        Log.d(TAG, "userLogin called.");
        // 调用RastarSDK的登录
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Passes a null callback, unlike the no-argument overload, which passes the global
                // one.
                EnUserController.getInstance().login(RastarSdkCore.getInstance().getActivity(),
                        extInfo, null);
            }
        });
    }

    @Override
    public void userSwitchAccount() {
        Log.d(TAG, "userSwitchAccount called.");
        // RastarSDK的账号切换
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                EnUserController.getInstance().switchAccount(RastarSdkCore.getInstance().getActivity(),
                        "", RastarSdkCore.getInstance().getGlobalCallback());
            }
        });
    }

    @Override
    public void userLogout() {
        LogUtils.d("User logout called");
        // Runs on the calling thread, unlike login and account switch, which are posted to the UI
        // thread.
        EnUserController.getInstance().logout(RastarSdkCore.getInstance().getGlobalCallback());
    }

    @Override
    public RSModelBridge getModuleBridge() {
        return bridge;
    }

    @Override
    public void hideFloatBall() {
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FloatBallController.getInstance().hide();
            }
        });
    }

    @Override
    public void openFlowWindow(RSFunctionViewType defaultViewType) {
        EnUserController.getInstance().openFlowWindow(defaultViewType);
    }

    @Override
    public void showFloatBall() {
        if (RastarSdkUser.getInstance().hadLogin() && RastarSdkCore.getInstance().getChannelConfig() == null) {
            // 已登录，且没有渠道配置信息时，才能显示，否则等待用户登录成功后显示
            RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    FloatBallController.getInstance().showBall();
                }
            });
        }
    }

    @Override
    public void showAgreements(final RastarCallback callback) {
        final Activity activity = InternalAPI.getMainActivity();
        // Returns without invoking the callback when there is no usable main activity or init has
        // not succeeded, so callers get no result in those cases.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            return;
        }
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Both links read the shared ApiUrl protocol fields, so they reflect whatever
                // values are current when the dialog opens.
                UserProtocolDialog.show(activity, R.string.rastar_sdk_user_protocol,
                        ApiUrl.API_USER_PROTOCOL,
                        R.string.rastar_sdk_private_protocol, ApiUrl.API_PRIVETE_PROTOCOL,
                        R.string.rastar_sdk_agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Agreeing reports code 1010 and disagreeing 1011, each with null
                                // data.
                                RastarResult.onResult(callback, 1010, "Agree",
                                        null);
                            }
                        }, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RastarResult.onResult(callback, 1011, "Disagree",
                                        null);
                            }
                        }, null, null);
            }
        });
    }


}
