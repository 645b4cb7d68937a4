/*
 * Creates six single-digit number boxes in one row. A text watcher on each box moves focus forward
 * after a digit, and a key listener moves it back on a delete in an empty box. Both find
 * neighbours by index in boxes, which holds the boxes in screen order.
 */
package com.telverio.sportelos.gameon.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One-time-password input: a row of one-digit boxes. Typing a digit moves to the next box,
 * backspace on an empty box moves back. getText() gives the digits entered so far.
 */
public class OtpView extends LinearLayout {

    /** The server sends 6-digit codes. */
    private static final int OTP_LENGTH = 6;

    private final List<EditText> boxes = new ArrayList<>();

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 4 dp on each side, converted to pixels with the screen density; e.g. 4 * 2.0 gives 8 px.
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < OTP_LENGTH; i++) {
            EditText box = createBox(context, i);
            // Width 0 with weight 1 makes the six boxes share the row's width equally.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            addView(box, params);
            boxes.add(box);
        }
    }

    private EditText createBox(Context context, final int index) {
        final EditText box = new EditText(context);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps each box to one character, so a box's length is only ever 0 or
        // 1.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.setGravity(Gravity.CENTER);
        box.setSingleLine(true);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box keeps focus after its digit. Clearing a box (length 0) never moves
                // focus.
                if (s.length() == 1 && index < OTP_LENGTH - 1) {
                    boxes.get(index + 1).requestFocus();
                }
            }
        });
        box.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of a delete in an empty box counts. A delete in a box that
                // holds a digit is left to the box, which removes the digit.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && index > 0) {
                    EditText previous = boxes.get(index - 1);
                    // Clearing the previous box first means one delete press removes the digit
                    // before the cursor, as in a single field.
                    previous.setText("");
                    previous.requestFocus();
                    // Returning true consumes the key so the box does not also handle it.
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    /** The digits entered, box by box. */
    public String getText() {
        StringBuilder otp = new StringBuilder();
        for (EditText box : boxes) {
            // Empty boxes add nothing, so the result is shorter than six when boxes are blank.
            // Digits after a gap move left, e.g. boxes "1", "", "3" give "13".
            otp.append(box.getText().toString().trim());
        }
        return otp.toString();
    }
}
