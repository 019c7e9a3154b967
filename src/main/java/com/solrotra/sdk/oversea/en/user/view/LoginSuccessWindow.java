/*
 * Shows a short-lived "login succeeded" panel at the top of the activity's window. The panel has
 * an icon chosen by login type, and for guest, silent and unknown types also by the configured
 * company id. It also shows the user's name and a switch-account button. show hides any earlier
 * panel, adds the new view through WindowManager and posts a delayed MSG_HIDE to a main-looper
 * handler. The timeout, dismiss and the button all end in hideView, which cancels the pending
 * message and removes the view held in currentView.
 */
package com.solrotra.sdk.oversea.en.user.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.en.R;
import com.solrotra.sdk.oversea.en.user.EnUserController;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.entity.UserDetail;

public class LoginSuccessWindow implements Handler.Callback {

    /**
     * Only message code this handler posts or handles; it stands for the timed auto-hide.
     */
    private static final int MSG_HIDE = 1;

    /**
     * Taken from the activity given to the constructor; show's own activity argument is used only
     * to inflate the view, which is still added to this manager.
     */
    private WindowManager windowManager;

    private View currentView;

    /**
     * Bound to the main looper, so the timed hide always runs on the UI thread whichever thread
     * called show.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public LoginSuccessWindow(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss() {
        hideView();
    }

    /**
     * 展示LoginSuccessWindow
     * 如果当前已有已展示过的提示了，本次调用会将前一个提示隐藏
     * @param loginType 登录类型
     * @param userDetail 用户详情（可传null）
     */
    public void show(Activity activity, int loginType, UserDetail userDetail) {
        hideView(); // 隐藏之前的
        currentView = createView(activity, loginType, userDetail);
        try {
            windowManager.addView(currentView, createLayoutParams());
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Because hideView above removed any pending MSG_HIDE, only the newest 3000 ms timer
        // survives: show at t=0 and again at t=2000 hides at t=5000. An add failure above is only
        // printed, and this hide is still scheduled.
        handler.sendEmptyMessageDelayed(MSG_HIDE, 3000);
    }

    /**
     * 隐藏视图
     * ( 视图隐藏操作会主动移除 {@link LoginSuccessWindow#MSG_HIDE} 消息 )
     */
    public void hideView() {
        // Cancelling first stops a timer left over from a manual hide from firing later against a
        // newer panel.
        if (handler.hasMessages(MSG_HIDE)) {
            handler.removeMessages(MSG_HIDE);
        }
        if (currentView != null) {
            try {
                windowManager.removeView(currentView);
                // Cleared only after removeView returns; if removal throws, the reference stays
                // and the next hideView tries the same view again.
                currentView = null;
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE:
                // 展示超时后移除
                hideView();
                break;
        }
        // Returning false makes Handler fall through to its own handleMessage, which does nothing
        // for a plain Handler.
        return false;
    }

    /**
     * 创建视图
     * @param loginType 登录类型
     * @param userDetail 用户详情
     * @return 构建后的视图
     */
    private View createView(final Activity activity, int loginType, UserDetail userDetail) {
        // Inflated without a parent, so the window size comes from the WRAP_CONTENT values in
        // createLayoutParams.
        View view = LayoutInflater.from(activity).inflate(R.layout.rastar_sdk_en_layout_login_success, null);

        // 初始化参数
        ImageView ivIcon = view.findViewById(R.id.rs_iv_login_success_type_icon);
        TextView tvUser = view.findViewById(R.id.rs_tv_login_success_uname);

        // 根据登录类型设置图标
        if (SDKConstants.LOGIN_TYPE_FACEBOOK == loginType) {
            ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_facebook_icon);
        } else if (SDKConstants.LOGIN_TYPE_GUEST == loginType || SDKConstants.LOGIN_TYPE_SILENT == loginType) {
            // Falls back to SDKConstants' default company id when the "company" property is
            // absent, which ends in the final else icon.
            int companyId = RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_RASTAR);
            if (SDKConstants.COMPANY_VN_WETAPS == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_wetap);
            } else if (SDKConstants.COMPANY_VN_MIS == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_mis);
            } else if (SDKConstants.COMPANY_VN_GAMOTA == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_gamota);
            } else if (SDKConstants.COMPANY_GRAVITY == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_gravity);
            } else {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_rastar);
            }
        } else if (SDKConstants.LOGIN_TYPE_EMAIL == loginType) {
            ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_email_icon_rastar);
        } else if (SDKConstants.LOGIN_TYPE_MOBILE == loginType) {
            ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_phone_icon_rastar);
        } else if (SDKConstants.LOGIN_TYPE_HUAWEI == loginType) {
            ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_huaweiil_icon);
        } else {
            // Unrecognised login types pick the same company-based icon as guest and silent
            // logins.
            int companyId = RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_RASTAR);
            if (SDKConstants.COMPANY_VN_WETAPS == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_wetap);
            } else if (SDKConstants.COMPANY_VN_MIS == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_mis);
            } else if (SDKConstants.COMPANY_VN_GAMOTA == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_gamota);
            } else if (SDKConstants.COMPANY_GRAVITY == companyId) {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_gravity);
            } else {
                ivIcon.setImageResource(com.solrotra.sdk.oversea.na.R.drawable.rastar_sdk_user_welcome_guest_icon_rastar);
            }
        }

        // 设置用户名，如果存在
        if (userDetail != null) {
            // With a null userDetail, the name view keeps whatever text the layout gives it.
            tvUser.setText(userDetail.getUname());
        }

        // 初始化按钮
        View btnSwitch = view.findViewById(R.id.rs_btn_login_success_switch);
        // 切换账号
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is removed before the login screen opens. The result goes to the
                // SDK-wide callback from RastarSdkCore, with an empty message string.
                hideView();
                EnUserController.getInstance().openLoginScreen(activity, "", RastarSdkCore.getInstance().getGlobalCallback());
            }
        });

        return view;
    }

    /**
     * 创建 Window 属性
     * @return 参数
     */
    private WindowManager.LayoutParams createLayoutParams() {
        // NOT_FOCUSABLE leaves key input with the activity, and NOT_TOUCH_MODAL lets touches
        // outside the panel reach the windows behind it. The sub-panel type ties the window to the
        // activity whose WindowManager was captured in the constructor.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        );
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.windowAnimations = com.solrotra.sdk.oversea.na.R.style.rastar_sdk_login_success_windowAnimationStyle;
        // Pixel offset down from the top edge, since gravity is TOP.
        params.y = 30;
        return params;
    }
}
