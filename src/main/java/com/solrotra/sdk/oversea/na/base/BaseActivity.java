package com.solrotra.sdk.oversea.na.base;

import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's own screens. A screen that hosts BaseFragments names their container in
 * getContainerId (0 for none); the back key first goes to the fragment shown there. The base
 * also reports the window's safe insets (the parts not covered by a display cutout) to
 * OnWindowSafeInsetsUpdate, so a screen can pad its content.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * The id of the view that holds the screen's fragments, or 0 when it has none.
     */
    protected abstract int getContainerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int left = 0, top = 0, right = 0, bottom = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        left = cutout.getSafeInsetLeft();
                        top = cutout.getSafeInsetTop();
                        right = cutout.getSafeInsetRight();
                        bottom = cutout.getSafeInsetBottom();
                    }
                }
                OnWindowSafeInsetsUpdate(left, top, right, bottom);
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * Called with the safe insets in pixels whenever the window's insets change.
     */
    protected void OnWindowSafeInsetsUpdate(int left, int top, int right, int bottom) {
    }

    /**
     * The fragment in the container may consume the back key (BaseFragment.onBackPressed);
     * otherwise the back stack is popped, or the screen closes when it is empty.
     */
    @Override
    public void onBackPressed() {
        int containerId = getContainerId();
        if (containerId != 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
            if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the tips in the middle of the screen; duration is Toast.LENGTH_SHORT (0) or
     * Toast.LENGTH_LONG.
     */
    public void showCenterToastTips(String tips, int duration) {
        Toast toast = Toast.makeText(this, tips, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Closes the screen.
     */
    public void exit() {
        finish();
    }
}
