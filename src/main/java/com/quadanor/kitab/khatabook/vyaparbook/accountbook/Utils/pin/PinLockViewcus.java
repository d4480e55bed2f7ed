/*
 * A RecyclerView whose adapter draws twelve text keys from KEYS in a grid. Each tap on a digit or
 * on delete rebuilds the pin string held in mPin, pushes its new length to the attached
 * IndicatorDotscus, and reports it through PinLockListenercus. A pin that reaches mPinLength also
 * fires onComplete, and one emptied by delete fires onEmpty. The pin length can change at any time
 * and always discards the partial entry.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pin keypad in a 3-column grid: 1-9, then an empty cell, 0 and delete. The dots and the listener
 * must be attached before keys are pressed.
 */
public class PinLockViewcus extends RecyclerView {

    /**
     * The non-key codes are negative, so they can never clash with the digits 0 to 9 that
     * onBindViewHolder shows as text.
     */
    private static final int KEY_EMPTY = -1;
    private static final int KEY_DELETE = -2;
    /**
     * Read row by row in three columns: the blank cell sits under 7, 0 under 8, and delete under
     * 9.
     */
    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, KEY_EMPTY, 0, KEY_DELETE};

    private String mPin = "";
    /**
     * Defaults to 4 until setPinLength is called. attachIndicatorDots builds its dots for whatever
     * length is set at that moment.
     */
    private int mPinLength = 4;
    private IndicatorDotscus mIndicatorDots;
    private PinLockListenercus mPinLockListener;
    private final int mTextColor;

    public PinLockViewcus(Context context) {
        this(context, null);
    }

    public PinLockViewcus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keys use the theme's primary text colour, falling back to black when the theme has none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        mTextColor = a.getColor(0, Color.BLACK);
        a.recycle();
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Three spans lay out the twelve KEYS as four rows of three.
        setLayoutManager(new LTRGridLayoutManager(context, 3));
        setAdapter(new KeyAdapter());
    }

    public void attachIndicatorDots(IndicatorDotscus indicatorDots) {
        mIndicatorDots = indicatorDots;
        mIndicatorDots.setPinLength(mPinLength);
    }

    public void setPinLockListener(PinLockListenercus pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        // Any partial entry is dropped because it may not fit the new length. The dots are rebuilt
        // only if they are already attached; otherwise attachIndicatorDots picks up the length
        // later.
        mPin = "";
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
    }

    public void resetPinLockView() {
        // Clears the pin and the dots without calling the listener, so no onPinChange or onEmpty
        // follows a reset.
        mPin = "";
        mIndicatorDots.updateDots(0);
    }

    /**
     * A digit after a complete pin starts a new entry, so a wrong pin can simply be typed again.
     */
    private void onNumberClicked(int value) {
        // For example, with length 4, once "1234" has been completed, tapping 5 clears the pin and
        // mPin becomes "5". A wrong full pin never has to be deleted first.
        if (mPin.length() >= mPinLength) {
            mPin = "";
        }
        mPin = mPin + value;
        mIndicatorDots.updateDots(mPin.length());
        // onPinChange fires for every digit, including the last one, before onComplete.
        mPinLockListener.onPinChange(mPin.length(), mPin);
        if (mPin.length() == mPinLength) {
            mPinLockListener.onComplete(mPin);
        }
    }

    private void onDeleteClicked() {
        // Delete on an empty pin does nothing and fires no callback, so onEmpty is only ever sent
        // by a delete that actually removes the last digit.
        if (mPin.isEmpty()) {
            return;
        }
        mPin = mPin.substring(0, mPin.length() - 1);
        mIndicatorDots.updateDots(mPin.length());
        mPinLockListener.onPinChange(mPin.length(), mPin);
        if (mPin.isEmpty()) {
            mPinLockListener.onEmpty();
        }
    }

    private class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyHolder> {

        class KeyHolder extends RecyclerView.ViewHolder {
            TextView key;

            KeyHolder(TextView key) {
                super(key);
                this.key = key;
            }
        }

        @NonNull
        @Override
        public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView key = new TextView(parent.getContext());
            // Each key fills its grid cell's width and is 64dp tall.
            key.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (64 * parent.getResources().getDisplayMetrics().density)));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(26);
            key.setTextColor(mTextColor);
            return new KeyHolder(key);
        }

        @Override
        public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
            // value is final, so each digit's click listener captures that key's own digit.
            final int value = KEYS[position];
            if (value == KEY_EMPTY) {
                holder.key.setText("");
                // Holders are reused across positions, so the blank cell must drop any listener
                // left over from a key that was bound to the holder before.
                holder.key.setOnClickListener(null);
                holder.key.setClickable(false);
            } else if (value == KEY_DELETE) {
                holder.key.setText("\u2190");
                holder.key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDeleteClicked();
                    }
                });
            } else {
                holder.key.setText(String.valueOf(value));
                holder.key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNumberClicked(value);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return KEYS.length;
        }
    }
}
