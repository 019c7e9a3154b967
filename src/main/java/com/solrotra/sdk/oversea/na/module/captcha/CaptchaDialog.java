/*
 * Shows a full-screen slider puzzle: the user drags a slider block along a track, the puzzle piece
 * image follows it, and on release the position goes to the presenter for checking. The dialog is
 * the presenter's view. The presenter loads the images and answers through onSliderReady,
 * showLoadError, onVerifySuccess or onVerifyFailed. Each answer updates the slider state and then
 * either re-enables input, reloads, or reports one callback result and dismisses. Dialogs are only
 * built through showCaptcha, which tracks one dialog in a static field, and a main-looper handler
 * delays the success and retry steps.
 */
package com.solrotra.sdk.oversea.na.module.captcha;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.SDKScreenUtils;
import com.solrotra.sdk.oversea.na.module.captcha.contract.CaptchaContract;
import com.solrotra.sdk.oversea.na.module.captcha.presenter.CaptchaPresenterImpl;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

public class CaptchaDialog extends Dialog implements CaptchaContract.CaptchaView {
    /**
     * The dialog opened by the latest showCaptcha call; dismiss clears it only while it still
     * points at that same dialog.
     */
    private static CaptchaDialog currentDialog;
    /**
     * Runs the delayed success and retry steps on the main thread; dismiss drops everything still
     * pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CaptchaCallback<String> callback;
    private final String action;

    private RSTitleBar titleBar;
    private View imageContent;
    private ImageView image;
    private ImageView imageBlock;
    private View sliderContent;
    private View sliderState;
    private ImageView sliderBlock;
    private TextView tipsText;
    private View loadingContent;
    private View loadingIndicator;
    private TextView stateText;
    private ImageButton refreshButton;

    private CaptchaContract.CaptchaPresenter presenter;
    private long startTime;
    /**
     * Seconds from touch-down to release, set in submitSlide and used only by the success log
     * line.
     */
    private float elapsedSeconds;

    /**
     * The presenter is set here, before onCreate, because onCreate's first load already calls it.
     */
    private CaptchaDialog(Context context, String action, final int captchaType, final String cf, final String enKey, CaptchaCallback<String> callback) {
        super(context, R.style.rastar_sdk_login_activity_theme);
        this.callback = callback;
        this.action = action;
        InternalAPI.trackSdkDot("show_slider_hk_index");
        setPresenter(new CaptchaPresenterImpl(this, action, captchaType, cf, enKey));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (null != window) {
            Context windowContext = getContext();
            // A themed dialog may hold a wrapper around the Activity, so one wrapper level is
            // peeled off; if no Activity is found, the window flags are left unchanged.
            if (getContext() instanceof ContextThemeWrapper) {
                windowContext = ((ContextThemeWrapper) windowContext).getBaseContext();
            }
            if (windowContext instanceof Activity) {
                Activity activity = (Activity) windowContext;
                if (SDKScreenUtils.isFullScreen(activity)) {
                    //match the host activity's fullscreen state
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                //sync systemUiVisibility
                WindowManager.LayoutParams activityLp = activity.getWindow().getAttributes();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // OR-ing keeps the dialog's own flags and adds the host's, so the host's system
                // bar settings also apply to the dialog.
                layoutParams.systemUiVisibility |= activityLp.systemUiVisibility;
                window.setAttributes(layoutParams);
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(R.layout.rastar_sdk_captcha_dialog);
        initViews();
        // First load, with neither reInit nor isRefresh set.
        loadCaptcha(false, false);
    }

    private void initViews() {
        titleBar = findViewById(R.id.rs_tb_captcha_dialog);
        imageContent = findViewById(R.id.rs_fl_captcha_dialog_image_content);
        image = findViewById(R.id.rs_iv_captcha_dialog_image);
        imageBlock = findViewById(R.id.rs_iv_captcha_dialog_image_block);
        sliderContent = findViewById(R.id.rsdk_rl_captcha_slider_content);
        sliderState = findViewById(R.id.rs_view_captcha_dialog_slider_state);
        sliderBlock = findViewById(R.id.rs_iv_captcha_dialog_slide_block);
        tipsText = findViewById(R.id.rs_tv_captcha_dialog_tips);
        loadingContent = findViewById(R.id.rs_pb_captcha_dialog_loading_content);
        loadingIndicator = findViewById(R.id.rs_pb_captcha_dialog_loading);
        stateText = findViewById(R.id.rs_tv_captcha_dialog_state);
        refreshButton = findViewById(R.id.rs_ibtn_captcha_dialog_refresh);

        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InternalAPI.trackSdkDot("click_slider_hk_return");
                cancel();
            }
        });

        // Drag the slider block along the track; the image block follows it
        sliderBlock.setOnTouchListener(new View.OnTouchListener() {
            // offsetX is the clamped left edge of the block; lastRawX is the previous screen X, so
            // each MOVE adds only the finger's movement since the last event.
            float offsetX = 0.f;
            float lastRawX = 0f;
            final Rect trackRect = new Rect();
            final Rect blockRect = new Rect();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        InternalAPI.trackSdkDot("click_hk_slider");
                        // Track and block sizes are captured once per touch; MOVE and UP use them
                        // to bound the block's travel.
                        sliderContent.getDrawingRect(trackRect);
                        sliderBlock.getDrawingRect(blockRect);
                        sliderState.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_state_moving);
                        sliderState.setVisibility(View.VISIBLE);
                        sliderBlock.setImageResource(R.mipmap.rastar_sdk_ic_captcha_slide);
                        lastRawX = event.getRawX();
                        recordStartTime();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: track right 600, block right 100, so the limit is 500; with the
                        // block at 480 and the finger moved 40 px, 520 is clamped to 500.
                        offsetX = v.getX() + (event.getRawX() - lastRawX);
                        if (offsetX < 0) offsetX = 0;
                        if (offsetX > (trackRect.right - blockRect.right))
                            offsetX = trackRect.right - blockRect.right;
                        v.setX(offsetX);
                        // The filled bar spans from the track start to the block's right edge (500
                        // + 100 = 600 in the example); the tip hides once the bar has any width.
                        sliderState.getLayoutParams().width = (int) (offsetX + blockRect.width());
                        sliderState.requestLayout();
                        if (sliderState.getLayoutParams().width > 0) {
                            tipsText.setVisibility(View.GONE);
                        }
                        lastRawX = event.getRawX();
                        // The puzzle piece gets the same X as the slider block, so both move
                        // together.
                        imageBlock.setX(offsetX);
                        onSlideProgress(v, v.getX(), trackRect.width() - blockRect.width());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release passes the block X, the travel range (track width minus block
                        // width) and the full track width; with 600 and 100 px, x lies in 0..500.
                        submitSlide(v, v.getX(), trackRect.width() - blockRect.width(), trackRect.width());
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps MOVE and UP coming to this listener for the whole
                // gesture.
                return true;
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //refresh
                InternalAPI.trackSdkDot("click_slider_hk_refresh");
                loadCaptcha(true, true);
            }
        });
    }

    private void onSlideProgress(View v, float x, float width) {
    }

    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    public static void showCaptcha(Context context, String action, final int captchaType, final String cf,
                                   final String enKey, final CaptchaCallback<String> callback) {
        // An earlier dialog still on screen is cancelled, which fires its own cancel listener and
        // its own callback.
        if (null != currentDialog) {
            if (currentDialog.isShowing()) {
                currentDialog.cancel();
            }
            currentDialog = null;
        }
        currentDialog = new CaptchaDialog(context, action, captchaType, cf, enKey, callback);
        currentDialog.setCanceledOnTouchOutside(false);
        // Any cancel() call, such as the title bar back button or replacement by a newer dialog,
        // reports onCanceled; a plain dismiss does not trigger this listener.
        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != callback) {
                    callback.onCanceled();
                }
            }
        });
        currentDialog.show();
    }

    /**
     * Drops the delayed success and retry steps, so a dialog closed first reports nothing more,
     * and releases the tracked dialog.
     */
    @Override
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        // A late dismiss of an older dialog must not clear the reference to a newer one.
        if (currentDialog == this) {
            currentDialog = null;
        }
        super.dismiss();
    }

    @Override
    public void setPresenter(CaptchaContract.CaptchaPresenter presenter) {
        this.presenter = presenter;
    }


    private void submitSlide(View view, float x, float width, float maxWidth) {
        // Input stays locked until the presenter answers through onVerifySuccess or
        // onVerifyFailed.
        sliderBlock.setEnabled(false);
        refreshButton.setEnabled(false);

        long now = System.currentTimeMillis();
        // Example: startTime 1000 ms and now 3460 ms give 2.46 s.
        elapsedSeconds = (now - startTime) / 1000F;
        presenter.onSlideFinished(getContext(), x, width, maxWidth);
    }

    private void loadCaptcha(boolean reInit, boolean isRefresh) {
        // Resets the puzzle to an empty loading state and moves the piece back to X 0.
        loadingContent.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        stateText.setText(R.string.rastar_sdk_loading);
        tipsText.setText("");
        image.setImageBitmap(null);
        imageBlock.setImageBitmap(null);
        imageBlock.setX(0);
        sliderBlock.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_block_bg);
        sliderBlock.setImageResource(R.mipmap.rastar_sdk_ic_captcha_slide);

        // Both controls stay disabled until onSliderReady enables them, so the user can't slide
        // before the images arrive.
        sliderBlock.setEnabled(false);
        refreshButton.setEnabled(false);

        // The initial load passes false/false, the refresh button true/true, and the retry after
        // an error true/false.
        presenter.loadImages(getContext(), reInit, isRefresh, image, imageBlock);
    }

    @Override
    public void onSliderReady(int captchaType) {
        tipsText.setText(R.string.rastar_sdk_slide_right_to_move_block);
        loadingContent.setVisibility(View.GONE);
        sliderBlock.setEnabled(true);
        refreshButton.setEnabled(true);
    }

    @Override
    public void showLoadError(int errCode, String errMsg) {
        // Codes 26001 to 26200 and 500 end the flow with onFailed and close the dialog; any other
        // code keeps it open with an error message and allows a retry.
        if ((errCode >= 26001 && errCode <= 26200) || errCode == 500) {
            if (null != callback) {
                callback.onFailed(errCode, errMsg);
            }
            dismiss();
            return;
        }
        loadingContent.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
        stateText.setText(R.string.rastar_sdk_captcha_load_error);
        tipsText.setText("");

        sliderBlock.setEnabled(false);
        // Only refresh is enabled here; sliding stays blocked until a load succeeds.
        refreshButton.setEnabled(true);

        loadingContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCaptcha(true, false);
                // The listener removes itself after one tap so repeated taps don't start several
                // loads; the next showLoadError sets it again.
                loadingContent.setOnClickListener(null);
            }
        });
    }

    @Override
    public void onVerifySuccess(String action, final String token) {
        InternalAPI.trackSdkDot("click_slider_hk_success");
        sliderState.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_state_success);
        sliderBlock.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_block_success_bg);
        sliderBlock.setImageResource(R.mipmap.rastar_sdk_ic_captcha_success);
        // Both controls are re-enabled, so they can still be touched during the 200 ms before the
        // dialog closes.
        sliderBlock.setEnabled(true);
        refreshButton.setEnabled(true);

        // If the dialog is dismissed within these 200 ms, dismiss removes this runnable and
        // onSuccess is never called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onSuccess(token);
                }
                dismiss();
            }
        }, 200);
        // Logs the slide time to one decimal place, so 2.46 s prints as 2.5.
        LogUtils.d(String.format("验证成功，用时 %.1f s", elapsedSeconds));
    }

    @Override
    public void onVerifyFailed(int errCode, String errMsg) {
        InternalAPI.trackSdkDot("click_slider_hk_fail");
        // These are the same closing codes as in showLoadError, and -2 and -3 also close the
        // dialog, with onCanceled and onFailed. Any other code shows the error state and then
        // loads a new puzzle.
        if ((errCode >= 26001 && errCode <= 26200) || errCode == 500) {
            if (null != callback) {
                callback.onFailed(errCode, errMsg);
            }
            dismiss();
            return;
        } else if (-2 == errCode) {
            //cancel
            if (null != callback) {
                callback.onCanceled();
            }
            dismiss();
            return;
        } else if (-3 == errCode) {
            if (null != callback) {
                callback.onFailed(errCode, errMsg);
            }
            dismiss();
            return;
        }
        sliderState.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_state_error);
        sliderBlock.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_block_error_bg);
        sliderBlock.setImageResource(R.mipmap.rastar_sdk_ic_captcha_error);
        sliderBlock.setEnabled(true);
        refreshButton.setEnabled(true);
        // After 300 ms the block slides back to 0 over 100 ms and a new puzzle is requested;
        // loadCaptcha resets the puzzle piece on its own.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(sliderBlock, "x",
                        sliderBlock.getX(), 0);
                animator.setDuration(100);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The state bar is hidden and set to zero width at the start, so it does
                        // not trail behind the returning block.
                        sliderState.setVisibility(View.GONE);
                        sliderState.getLayoutParams().width = 0;
                        sliderState.requestLayout();
                        sliderState.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_state_moving);
                        sliderBlock.setBackgroundResource(R.drawable.rastar_sdk_captcha_slider_block_bg);
                        sliderBlock.setImageResource(R.mipmap.rastar_sdk_ic_captcha_slide);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The tip reappears only once the block is back at the start.
                        tipsText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
                loadCaptcha(true, false);
            }
        }, 300);
    }
}
