package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per pin digit, filled up to the number of digits entered. PinLockViewcus sets the
 * length and the filled count once the dots are attached to it.
 */
public class IndicatorDotscus extends LinearLayout {

    // Type 2 animates each dot as it fills; other types fill it at once.
    public static final int TYPE_FILL_WITH_ANIMATION = 2;

    private int mIndicatorType;
    private int mFilled;
    private final int mDotSize;
    private final int mDotSpacing;
    private final int mColor;

    public IndicatorDotscus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = (int) (14 * density);
        mDotSpacing = (int) (8 * density);
        // Dots take the theme's primary text colour, so they show in the light and dark theme.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        mColor = a.getColor(0, Color.BLACK);
        a.recycle();
    }

    public void setIndicatorType(int type) {
        mIndicatorType = type;
    }

    void setPinLength(int pinLength) {
        removeAllViews();
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(mDotSize, mDotSize);
            params.setMargins(mDotSpacing, mDotSpacing, mDotSpacing, mDotSpacing);
            addView(dot, params);
        }
        mFilled = 0;
        updateDots(0);
    }

    void updateDots(int filled) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            if (i < filled) {
                drawable.setColor(mColor);
            } else {
                drawable.setColor(Color.TRANSPARENT);
                drawable.setStroke(Math.max(1, mDotSize / 7), mColor);
            }
            dot.setBackground(drawable);
        }
        // Only the dot that was just filled animates, not the ones left after a delete.
        if (mIndicatorType == TYPE_FILL_WITH_ANIMATION && filled > mFilled && filled <= getChildCount()) {
            View dot = getChildAt(filled - 1);
            dot.setScaleX(0.5f);
            dot.setScaleY(0.5f);
            dot.animate().scaleX(1f).scaleY(1f).setDuration(150);
        }
        mFilled = filled;
    }
}
