// Stand-in for intlphoneinput: a phone number field with a fixed country code (India, +91) shown in front of it.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * getNumber() is "+" + dial code + the typed digits (leading zeros dropped), or null when no digit
 * was typed. isValid() accepts 6 to 15 digits; when the typed text is not valid it also sets an
 * error on mPhoneEdit, and clears it otherwise.
 */
public class IntlPhoneInput extends LinearLayout {

    private static final int MIN_DIGITS = 6;
    private static final int MAX_DIGITS = 15;

    public EditText mPhoneEdit;

    private final TextView codeView;
    private Country selectedCountry = new Country("India", 91);

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeView = new TextView(context);
        addView(codeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPhoneEdit = new EditText(context);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setHint("Phone number");
        addView(mPhoneEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        showCountry();
    }

    /** Selects the default country, India (+91). */
    public void setDefault() {
        selectedCountry = new Country("India", 91);
        showCountry();
    }

    public Country getSelectedCountry() {
        return selectedCountry;
    }

    public String getText() {
        return mPhoneEdit.getText().toString();
    }

    public String getNumber() {
        String digits = digits();
        if (digits.isEmpty()) {
            return null;
        }
        return "+" + selectedCountry.getDialCode() + digits;
    }

    public boolean isValid() {
        int count = digits().length();
        boolean valid = count >= MIN_DIGITS && count <= MAX_DIGITS;
        if (valid || getText().trim().isEmpty()) {
            mPhoneEdit.setError(null);
        } else {
            mPhoneEdit.setError("Invalid phone number");
        }
        return valid;
    }

    private String digits() {
        String digits = getText().replaceAll("[^0-9]", "");
        int start = 0;
        while (start < digits.length() && digits.charAt(start) == '0') {
            start++;
        }
        return digits.substring(start);
    }

    private void showCountry() {
        codeView.setText("+" + selectedCountry.getDialCode() + " ");
    }
}
