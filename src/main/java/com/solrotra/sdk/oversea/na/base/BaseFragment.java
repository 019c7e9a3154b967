package com.solrotra.sdk.oversea.na.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solrotra.sdk.oversea.na.R;
import com.solrotra.sdk.oversea.na.module.widget.RSTitleBar;

import java.util.Arrays;

/**
 * Base of the pages of the login and float-window screens. The pages of one screen share one
 * container and form a stack: openNewFragmentWithoutAnimation pushes a page, back pops one or
 * more, exit closes the whole screen. The back and close buttons of every RSTitleBar in the
 * page's view reach onClick, where each page decides what they do; onBackPressed lets a page
 * take the back key.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument holding how many pages deep the current flow is, for pages that unwind a flow.
     */
    public static final String PARAM_BACK_LEVEL = "param_back_level";
    private static final long TIPS_DURATION_MILLIS = 2000;

    protected int mBackLevel = 1;

    private PopupWindow mTipsWindow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismissTips = new Runnable() {
        @Override
        public void run() {
            dismissTips();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mBackLevel = args.getInt(PARAM_BACK_LEVEL, 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindTitleBars(view);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mDismissTips);
        dismissTips();
        super.onDestroyView();
    }

    private void bindTitleBars(View view) {
        if (view instanceof RSTitleBar) {
            ((RSTitleBar) view).setOnBackClickListener(this);
            ((RSTitleBar) view).setOnCloseClickListener(this);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindTitleBars(group.getChildAt(i));
            }
        }
    }

    /**
     * Receives the clicks of the views this page listens to, the title bar buttons
     * (RSTitleBar.ID_BTN_BACK, RSTitleBar.ID_BTN_CLOSE) among them. The base does nothing, so
     * each page gives those buttons their meaning.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Returns true when the page consumed the back key.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The id of the view that holds this screen's pages.
     */
    private int getContainerViewId() {
        if (getId() != 0) {
            return getId();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getContainerId();
        }
        return 0;
    }

    /**
     * Shows the page in this page's place; back returns to this page.
     */
    public void openNewFragmentWithoutAnimation(Fragment fragment) {
        getParentFragmentManager().beginTransaction()
                .replace(getContainerViewId(), fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public boolean canGoBack() {
        return getParentFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Returns to the previous page; on the first page of the screen the screen closes.
     */
    public void back() {
        back(1);
    }

    /**
     * Goes back the given number of pages. Going back past the first page closes the screen.
     */
    public void back(int levels) {
        FragmentManager manager = getParentFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (levels > count) {
            exit();
            return;
        }
        if (levels <= 0) {
            return;
        }
        manager.popBackStack(manager.getBackStackEntryAt(count - levels).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Closes the whole screen that hosts this page.
     */
    public void exit() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sets the result that the host screen returns when it closes.
     */
    public void setResult(int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    public void showSnackbarTips(View anchor, int resId) {
        showSnackbarTips(anchor, getString(resId));
    }

    /**
     * Shows the message for a moment in a bar across the top of the anchor view, which each
     * page's layout places where its tips belong. Without an attached anchor a toast is shown.
     */
    public void showSnackbarTips(View anchor, String msg) {
        if (getActivity() == null) {
            return;
        }
        if (anchor == null || anchor.getWindowToken() == null) {
            showShortToastTips(msg);
            return;
        }
        dismissTips();
        mHandler.removeCallbacks(mDismissTips);

        TextView tips = new TextView(getActivity());
        int padding = getResources().getDimensionPixelSize(R.dimen.rastar_sdk_top_tips_horizontal_padding);
        tips.setPadding(padding, padding / 2, padding, padding / 2);
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(Color.WHITE);
        tips.setBackgroundResource(R.drawable.rastar_sdk_snackbar_bg);
        tips.setText(msg);

        int width = anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        mTipsWindow = new PopupWindow(tips, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mTipsWindow.setTouchable(false);
        mTipsWindow.showAsDropDown(anchor, 0, 0);
        mHandler.postDelayed(mDismissTips, TIPS_DURATION_MILLIS);
    }

    private void dismissTips() {
        if (mTipsWindow != null) {
            if (mTipsWindow.isShowing()) {
                mTipsWindow.dismiss();
            }
            mTipsWindow = null;
        }
    }

    public void showShortToastTips(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops Chinese (CJK) characters typed into the field, such as in password fields.
     */
    public void forbidCNInput(EditText editText) {
        InputFilter noChinese = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isChinese(c)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                return kept;
            }
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = noChinese;
        editText.setFilters(all);
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public int getResourceColor(int colorResId) {
        return ContextCompat.getColor(requireContext(), colorResId);
    }

    /**
     * Sets a label whose text is split into parts by '#'; the parts at the given indexes become
     * links, each calling the listener at the same position. For "I agree to the #User
     * Agreement# and #Privacy Policy#", indexes {1, 3} link the two agreement names. The other
     * parts take baseColor, the links linkColor.
     */
    public void setAgreementsLabelWithClickableSpan(TextView label, String text, int[] linkIndexes,
                                                    final View.OnClickListener[] listeners, int baseColor, final int linkColor) {
        String[] parts = text.split("#", -1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            int end = builder.length();
            if (start == end) {
                continue;
            }
            int link = -1;
            for (int k = 0; k < linkIndexes.length; k++) {
                if (linkIndexes[k] == i) {
                    link = k;
                }
            }
            if (link >= 0 && link < listeners.length) {
                final View.OnClickListener listener = listeners[link];
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onClick(widget);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(baseColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        label.setText(builder);
        label.setMovementMethod(LinkMovementMethod.getInstance());
        label.setHighlightColor(Color.TRANSPARENT);
    }
}
