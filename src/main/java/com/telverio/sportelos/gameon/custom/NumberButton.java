package com.telverio.sportelos.gameon.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number between a minus and a plus button; the number never goes below 1, and a minus that
 * would take it there is refused and reported to the warn listener.
 */
public class NumberButton extends LinearLayout {

    private final TextView tv_number;
    private int number = 1;
    private OnWarnListener onWarnListener;

    /** Told about refused changes. */
    public interface OnWarnListener {
        /** The number cannot go below 1; the argument is the number kept. */
        void onWarningForInventory(int sign);

        void onWarningForBuyMax(int sign);
    }

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(v -> {
            if (number <= 1 && onWarnListener != null) {
                onWarnListener.onWarningForInventory(number);
            }
            setCurrentNumber(number - 1);
        });
        tv_number = new TextView(context);
        tv_number.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> setCurrentNumber(number + 1));
        addView(minus);
        addView(tv_number);
        addView(plus);
        setCurrentNumber(number);
    }

    public int getNumber() {
        return number;
    }

    public NumberButton setCurrentNumber(int number) {
        this.number = Math.max(1, number);
        tv_number.setText(String.valueOf(this.number));
        return this;
    }

    public NumberButton setOnWarnListener(OnWarnListener onWarnListener) {
        this.onWarnListener = onWarnListener;
        return this;
    }
}
