package com.solrotra.sdk.oversea.na.module.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.R;

import java.lang.reflect.Method;

/**
 * Title bar of the SDK pages and dialogs: a back button on the left, a title in the middle and a
 * close button on the right. Pages compare the clicked view's id with ID_BTN_BACK and
 * ID_BTN_CLOSE, so both buttons keep the ids of rastar_sdk_title_bar.
 */
public class RSTitleBar extends RelativeLayout {

    public static int ID_BTN_BACK = R.id.rs_ibtn_title_bar_back;
    public static int ID_BTN_CLOSE = R.id.rs_ibtn_title_bar_right;

    private ImageButton mBtnBack;
    private ImageButton mBtnClose;
    private TextView mTvTitle;

    public RSTitleBar(Context context) {
        this(context, null);
    }

    public RSTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RSTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.rastar_sdk_title_bar, this, true);
        mBtnBack = findViewById(R.id.rs_ibtn_title_bar_back);
        mBtnClose = findViewById(R.id.rs_ibtn_title_bar_right);
        mTvTitle = findViewById(R.id.rs_tv_title_bar_title);

        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RSTitleBar, defStyleAttr, 0);
        try {
            CharSequence title = a.getText(R.styleable.RSTitleBar_titleText);
            if (title != null) {
                mTvTitle.setText(title);
            }
            if (a.hasValue(R.styleable.RSTitleBar_titleTextSize)) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.RSTitleBar_titleTextSize, 0));
            }

            int leftIcon = a.getResourceId(R.styleable.RSTitleBar_leftButtonIconRes, 0);
            if (leftIcon != 0) {
                mBtnBack.setImageResource(leftIcon);
            }
            int rightIcon = a.getResourceId(R.styleable.RSTitleBar_rightButtonIconRes, 0);
            if (rightIcon != 0) {
                mBtnClose.setImageResource(rightIcon);
            }

            mBtnBack.setVisibility(a.getBoolean(R.styleable.RSTitleBar_leftButtonVisible, true) ? View.VISIBLE : View.INVISIBLE);
            mBtnClose.setVisibility(a.getBoolean(R.styleable.RSTitleBar_rightButtonVisible, true) ? View.VISIBLE : View.INVISIBLE);

            // Like android:onClick, the OnClick attributes name a public method(View) of the
            // context that hosts the layout.
            String leftOnClick = a.getString(R.styleable.RSTitleBar_leftButtonOnClick);
            if (!TextUtils.isEmpty(leftOnClick)) {
                mBtnBack.setOnClickListener(new DeclaredOnClickListener(leftOnClick));
            }
            String rightOnClick = a.getString(R.styleable.RSTitleBar_rightButtonOnClick);
            if (!TextUtils.isEmpty(rightOnClick)) {
                mBtnClose.setOnClickListener(new DeclaredOnClickListener(rightOnClick));
            }
        } finally {
            a.recycle();
        }
    }

    public void setTitleText(int resId) {
        mTvTitle.setText(resId);
    }

    public void setTitleText(CharSequence title) {
        mTvTitle.setText(title);
    }

    /**
     * The listener receives the back button itself, whose id is ID_BTN_BACK.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    /**
     * The listener receives the close button itself, whose id is ID_BTN_CLOSE.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        mBtnClose.setOnClickListener(listener);
    }

    /**
     * Calls the named public method(View) on the first context, through any wrappers, that has
     * it.
     */
    private class DeclaredOnClickListener implements View.OnClickListener {
        private final String methodName;

        DeclaredOnClickListener(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            Context context = getContext();
            while (context != null) {
                try {
                    Method method = context.getClass().getMethod(methodName, View.class);
                    method.invoke(context, v);
                    return;
                } catch (NoSuchMethodException e) {
                    context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
                } catch (Exception e) {
                    throw new IllegalStateException("Could not execute " + methodName + "(View)", e);
                }
            }
            throw new IllegalStateException("No public method " + methodName + "(View) in the context of the title bar");
        }
    }
}
