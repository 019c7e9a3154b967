/*
 * One instance, reached through getInstance, holds the views for whichever activity it was last
 * shown on. show attaches them to that activity's decor view, and detach removes them when another
 * activity takes over. Visibility comes from two flags combined in updateVisibility. Every change
 * that leaves the ball visible restarts a three-second timer on the main-looper handler, whose
 * MSG_TUCK message swaps in the half icon. Touch events drive dragging, the hide area and the edge
 * snap, while the customer-service observer keeps hasNewMsg current for updateIcons.
 */
package com.solrotra.sdk.oversea.en.module.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.en.user.EnUserController;
import com.solrotra.sdk.oversea.na.core.RSProperties;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;

/**
 * The draggable ball over the game screen. It lives in the game activity's decor view, so it
 * moves, pauses and resumes with that activity. A tap opens the float window. Dragging shows the
 * hide area at the bottom; dropping the ball there asks whether to hide it, and a hidden ball
 * comes back only through showBall. Left alone at an edge, the ball tucks half of itself away.
 * The red point tells of a new customer-service message. All calls belong on the UI thread.
 */
public class FloatBallController implements View.OnTouchListener, Handler.Callback {

    /**
     * Message code for the tuck timer; scheduleTuck removes any pending one first, so only the
     * latest timer fires.
     */
    private static final int MSG_TUCK = 1;
    private static final long TUCK_DELAY_MILLIS = 3000;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile FloatBallController instance = null;

    /**
     * Bound to the main looper with this class as its callback, so both the tuck timer and the
     * observer's posts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    private Activity activity;
    private View ballView;
    private View hideTipsView;
    private ImageView ivIcon;
    private ImageView ivIconLeftHalf;
    private ImageView ivIconRightHalf;
    private ImageView ivRedPoint;
    private ImageView ivRedPointHideLeft;
    private ImageView ivRedPointHideRight;
    private ImageView ivHideIcon;

    /**
     * hiddenByUser is set by hide(), the hide dialog and show() with autoShowFlowBall off, and
     * cleared by showBall(); paused is set between pause() and resume(). The ball is visible only
     * when neither is set.
     */
    private boolean hiddenByUser = false;
    private boolean paused = false;
    /**
     * hasNewMsg decides whether a red point shows, and tucked decides between the full and the
     * half icon; both are read only by updateIcons.
     */
    private boolean hasNewMsg = false;
    private boolean tucked = false;

    /**
     * Raw screen coordinates and the ball's translation at ACTION_DOWN. Moves are applied as
     * deltas from these, so the ball keeps its offset under the finger.
     */
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    /**
     * Becomes true once a move passes the touch slop. It blocks tucking and decides whether
     * ACTION_UP is a tap or a drop.
     */
    private boolean dragging = false;

    private final CSNoticeObserver csNoticeObserver = new CSNoticeObserver() {
        @Override
        public void onNoticeStateUpdate(final boolean newMsg) {
            // The update is posted to the main looper because it touches views; updateIcons
            // returns early if the ball is detached.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hasNewMsg = newMsg;
                    updateIcons();
                }
            });
        }
    };

    public static FloatBallController getInstance() {
        if (null == instance) {
            synchronized (FloatBallController.class) {
                if (null == instance) {
                    instance = new FloatBallController();
                }
            }
        }
        return instance;
    }

    private FloatBallController() {
    }

    /**
     * Puts the ball on the given activity and shows it, or leaves it hidden until showBall when the
     * config's autoShowFlowBall is off. A ball already on another activity moves to this one.
     */
    public void show(Activity activity) {
        // On the same activity the views are kept and only the flags are reset. On a first or
        // different activity the old views and observer go and new ones are added.
        if (this.activity != activity) {
            detach();
            attach(activity);
        }
        // Recomputed from the config on every show call, defaulting to true. With the flag true or
        // absent this clears hiddenByUser; with it off the ball stays GONE.
        hiddenByUser = !RSProperties.getInstance().getBoolean(SDKConstants.CONFIG_SDK_AUTO_SHOW_FLOW_BALL, true);
        paused = false;
        updateVisibility();
    }

    /**
     * Shows the ball again after hide() or the hide dialog.
     */
    public void showBall() {
        hiddenByUser = false;
        updateVisibility();
    }

    public void hide() {
        hiddenByUser = true;
        updateVisibility();
    }

    /**
     * The activity is going to the background: the ball hides without forgetting its state.
     */
    public void pause() {
        paused = true;
        updateVisibility();
    }

    public void resume() {
        paused = false;
        updateVisibility();
    }

    private boolean isShowing() {
        // A detached ball counts as not showing, so a tuck message that arrives with no views
        // attached changes nothing.
        return ballView != null && ballView.getVisibility() == View.VISIBLE;
    }

    private void attach(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated against the decor view for its layout params but not attached; the addView call
        // below attaches it with explicit params.
        hideTipsView = inflater.inflate(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_layout_float_ball_hide_tips,
                decorView, false);
        ivHideIcon = hideTipsView.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_iv_float_ball_hide_icon);
        FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hideTipsView.setVisibility(View.GONE);
        // Added before the ball, so the ball draws above the hide area when they overlap.
        decorView.addView(hideTipsView, tipsParams);

        ballView = inflater.inflate(R.layout.rastar_sdk_float_ball_layout, decorView, false);
        ivIcon = ballView.findViewById(R.id.rs_iv_float_ball_icon);
        ivIconLeftHalf = ballView.findViewById(R.id.rs_iv_float_ball_icon_left_half);
        ivIconRightHalf = ballView.findViewById(R.id.rs_iv_float_ball_icon_right_half);
        ivRedPoint = ballView.findViewById(R.id.rs_iv_float_ball_red_point);
        ivRedPointHideLeft = ballView.findViewById(R.id.rs_iv_float_ball_red_point_hide_left);
        ivRedPointHideRight = ballView.findViewById(R.id.rs_iv_float_ball_red_point_hide_right);
        setLogos();
        FrameLayout.LayoutParams ballParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // Starts at the left, a quarter of the way down the screen; on a 1920-pixel-high display
        // the top margin is 480.
        ballParams.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 4;
        // The touch listener consumes every event it handles, so the click listener runs only
        // through performClick in onTouch.
        ballView.setOnTouchListener(this);
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnUserController.getInstance().openFlowWindow(null);
            }
        });
        decorView.addView(ballView, ballParams);

        // Reads the current flag before registering, so the red point is right before the first
        // notice arrives.
        hasNewMsg = RastarSdkUser.getInstance().hasCSNewMsg();
        RastarSdkUser.getInstance().registerCSNoticeObserver(csNoticeObserver);
        tucked = false;
        updateIcons();
    }

    private void detach() {
        // Cleared even when nothing is attached, so no tuck runs against views about to be
        // dropped.
        handler.removeMessages(MSG_TUCK);
        if (null == activity) {
            return;
        }
        RastarSdkUser.getInstance().unregisterCSNoticeObserver(csNoticeObserver);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The views and the observer are released before the fields are nulled; updateVisibility
        // and updateIcons rely on ballView being null afterwards.
        decorView.removeView(ballView);
        decorView.removeView(hideTipsView);
        ballView = null;
        hideTipsView = null;
        activity = null;
    }

    /**
     * The logo follows the "company" property, as the login screen's logo does.
     */
    private void setLogos() {
        // The property value picks one of four logo sets, and any other value, or none, falls to
        // the default set. The full, left-half and right-half images always come from the same
        // set.
        int companyId = RSProperties.getInstance().getInt("company", SDKConstants.COMPANY_RASTAR);
        int full;
        int left;
        int right;
        if (SDKConstants.COMPANY_VN_WETAPS == companyId) {
            full = R.drawable.rastar_sdk_float_ball_logo_wetap;
            left = R.drawable.rastar_sdk_float_ball_logo_wetap_left;
            right = R.drawable.rastar_sdk_float_ball_logo_wetap_right;
        } else if (SDKConstants.COMPANY_VN_MIS == companyId) {
            full = R.drawable.rastar_sdk_float_ball_logo_mis;
            left = R.drawable.rastar_sdk_float_ball_logo_mis_left;
            right = R.drawable.rastar_sdk_float_ball_logo_mis_right;
        } else if (SDKConstants.COMPANY_VN_GAMOTA == companyId) {
            full = R.drawable.rastar_sdk_float_ball_logo_gamota;
            left = R.drawable.rastar_sdk_float_ball_logo_gamota_left;
            right = R.drawable.rastar_sdk_float_ball_logo_gamota_right;
        } else if (SDKConstants.COMPANY_GRAVITY == companyId) {
            full = R.drawable.rastar_sdk_float_ball_logo_gravity;
            left = R.drawable.rastar_sdk_float_ball_logo_gravity_left;
            right = R.drawable.rastar_sdk_float_ball_logo_gravity_right;
        } else {
            full = R.drawable.rastar_sdk_float_ball_logo_rastar;
            left = R.drawable.rastar_sdk_float_ball_logo_rastar_left;
            right = R.drawable.rastar_sdk_float_ball_logo_rastar_right;
        }
        ivIcon.setImageResource(full);
        ivIconLeftHalf.setImageResource(left);
        ivIconRightHalf.setImageResource(right);
    }

    private void updateVisibility() {
        if (null == ballView) {
            return;
        }
        // Example: hiddenByUser false and paused true gives GONE; only false and false gives
        // VISIBLE.
        boolean visible = !hiddenByUser && !paused;
        ballView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            scheduleTuck();
        } else {
            handler.removeMessages(MSG_TUCK);
            // The hide area is collapsed as well, so it cannot stay on screen if hiding happens
            // mid-drag.
            hideTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Full ball, or the half at the edge it is tucked against, each with its own red point.
     */
    private void updateIcons() {
        if (null == ballView) {
            return;
        }
        boolean onLeft = isOnLeftHalf();
        // Exactly one of the three icon views is visible, and at most one red point, always the
        // one that matches that icon.
        ivIcon.setVisibility(tucked ? View.GONE : View.VISIBLE);
        ivIconLeftHalf.setVisibility(tucked && onLeft ? View.VISIBLE : View.GONE);
        ivIconRightHalf.setVisibility(tucked && !onLeft ? View.VISIBLE : View.GONE);
        ivRedPoint.setVisibility(hasNewMsg && !tucked ? View.VISIBLE : View.GONE);
        ivRedPointHideLeft.setVisibility(hasNewMsg && tucked && onLeft ? View.VISIBLE : View.GONE);
        ivRedPointHideRight.setVisibility(hasNewMsg && tucked && !onLeft ? View.VISIBLE : View.GONE);
    }

    private boolean isOnLeftHalf() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Compares the ball's centre with the screen's centre. Example: width 1080, x 100 and ball
        // width 120 give a centre of 160, which is below 540, so the ball is on the left.
        return ballView.getX() + ballView.getWidth() / 2f < screenWidth / 2f;
    }

    private void scheduleTuck() {
        handler.removeMessages(MSG_TUCK);
        handler.sendEmptyMessageDelayed(MSG_TUCK, TUCK_DELAY_MILLIS);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Skipped while dragging and when the ball is hidden or detached; the message counts as
        // handled either way.
        if (MSG_TUCK == msg.what && isShowing() && !dragging) {
            tucked = true;
            updateIcons();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch untucks the ball at once and cancels the pending tuck. Returning true
                // claims the rest of the gesture.
                handler.removeMessages(MSG_TUCK);
                tucked = false;
                updateIcons();
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = v.getTranslationX();
                downTranslationY = v.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Dragging starts once the straight-line distance passes the slop. Example with a
                // slop of 16: a move of 10 by 10 is about 14.1, still a tap; 12 by 12 is about 17,
                // now a drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    hideTipsView.setVisibility(View.VISIBLE);
                }
                if (dragging) {
                    v.setTranslationX(downTranslationX + dx);
                    v.setTranslationY(downTranslationY + dy);
                    // While the ball overlaps the hide area, the hide icon switches to its active
                    // image.
                    ivHideIcon.setImageResource(isOverHideArea() ? R.drawable.rastar_sdk_float_ball_hide_icon_active
                            : R.drawable.rastar_sdk_float_ball_hide_icon_normal);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A gesture that never passed the slop is a tap: performClick opens the float
                // window, and the tuck timer restarts.
                if (!dragging) {
                    v.performClick();
                    scheduleTuck();
                    return true;
                }
                // Ends the drag before the branch below, so tucking is allowed again.
                dragging = false;
                hideTipsView.setVisibility(View.GONE);
                if (isOverHideArea()) {
                    showHideDialog();
                } else {
                    snapToEdge();
                    scheduleTuck();
                }
                return true;
            // A cancelled gesture is handled like a drop away from the hide area: the ball snaps
            // to an edge and the timer restarts.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                hideTipsView.setVisibility(View.GONE);
                snapToEdge();
                scheduleTuck();
                return true;
            default:
                return false;
        }
    }

    private boolean isOverHideArea() {
        Rect ballRect = new Rect();
        Rect tipsRect = new Rect();
        ballView.getGlobalVisibleRect(ballRect);
        hideTipsView.getGlobalVisibleRect(tipsRect);
        // An empty tips rectangle counts as no overlap.
        return !tipsRect.isEmpty() && Rect.intersects(ballRect, tipsRect);
    }

    /**
     * The ball rests against the nearer side edge.
     */
    private void snapToEdge() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        float left = ballView.getLeft();
        // Translation is measured from the laid-out left edge. Example: screen 1080, ball 120,
        // left 0. On the left half the translation becomes 0; on the right half it becomes 960,
        // putting the ball's right edge on the screen edge.
        ballView.setTranslationX(isOnLeftHalf() ? -left : screenWidth - ballView.getWidth() - left);
    }

    /**
     * Asks before hiding; cancel puts the ball back at the edge.
     */
    private void showHideDialog() {
        // Not cancelable, so the player must pick one of the two buttons. No tuck is pending
        // meanwhile, because ACTION_DOWN removed it and this path does not reschedule it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.solrotra.sdk.oversea.en.R.layout.rastar_sdk_en_hide_ball_dialog);
        dialog.setCancelable(false);
        dialog.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_fw_hide_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                snapToEdge();
                scheduleTuck();
            }
        });
        dialog.findViewById(com.solrotra.sdk.oversea.en.R.id.rs_fw_hide_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                snapToEdge();
                // Snapping first means that when showBall brings the ball back, it appears at an
                // edge rather than over the hide area.
                hide();
            }
        });
        dialog.show();
    }
}
