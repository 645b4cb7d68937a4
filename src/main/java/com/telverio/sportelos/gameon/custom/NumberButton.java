/*
 * Builds its minus button, number text and plus button in code and keeps the value in number.
 * Every change goes through setCurrentNumber, which clamps the value and redraws the text.
 */
package com.telverio.sportelos.gameon.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number between a minus and a plus button; a minus that would take it below 1 is refused and
 * reported to the warn listener. The screen itself may set 0 (a points value or "no limit"), never less.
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
        // Minus from 1 or 0 only warns, passing the current value, so clicks alone never take the
        // number below 1.
        minus.setOnClickListener(v -> {
            if (number <= 1) {
                if (onWarnListener != null) {
                    onWarnListener.onWarningForInventory(number);
                }
                return;
            }
            setCurrentNumber(number - 1);
        });
        tv_number = new TextView(context);
        tv_number.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        // Plus has no upper bound.
        plus.setOnClickListener(v -> setCurrentNumber(number + 1));
        addView(minus);
        addView(tv_number);
        addView(plus);
        // Shows the starting 1. This must come after tv_number is created, since setCurrentNumber
        // writes to it.
        setCurrentNumber(number);
    }

    public int getNumber() {
        return number;
    }

    public NumberButton setCurrentNumber(int number) {
        // Negative values set from code become 0.
        this.number = Math.max(0, number);
        tv_number.setText(String.valueOf(this.number));
        // Returns this so a screen can chain setCurrentNumber and setOnWarnListener.
        return this;
    }

    public NumberButton setOnWarnListener(OnWarnListener onWarnListener) {
        this.onWarnListener = onWarnListener;
        return this;
    }
}
