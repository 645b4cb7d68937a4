/*
 * Each check reads the field's text with surrounding spaces trimmed and reports its result twice:
 * as the return value and as the field's error. The email and name checks share isValid, which
 * clears the old error, settles empty input by the required flag, and only then matches the whole
 * text against a pattern. The messages are fixed English strings, not resources.
 */
package com.telverio.sportelos.gameon.util;

import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks the text of form fields. A failed check puts its error on the field; a passed check
 * clears it.
 */
public class Validation {

    private static final String REQUIRED_MSG = "Required";
    private static final String EMAIL_MSG = "Invalid email";
    private static final String NAME_MSG = "Use at least 3 letters or digits";

    /** Letters, digits and spaces, at least three characters. */
    private static final Pattern ALPHA_NUMERIC_NAME_THREE_CHAR = Pattern.compile("^[\\p{L}\\p{N} ]{3,}$");

    public static boolean hasText(EditText editText) {
        String text = textOf(editText);
        // Whitespace-only text is empty once trimmed and so counts as missing.
        if (text.isEmpty()) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * An empty field passes unless required is true; a non-empty field must be an email address.
     */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, Patterns.EMAIL_ADDRESS, EMAIL_MSG, required);
    }

    /**
     * An empty field passes unless required is true; a non-empty field must hold at least three
     * letters, digits or spaces and nothing else.
     */
    public static boolean isAlphaNumericNameThreeChar(EditText editText, boolean required) {
        return isValid(editText, ALPHA_NUMERIC_NAME_THREE_CHAR, NAME_MSG, required);
    }

    private static boolean isValid(EditText editText, Pattern pattern, String errorMsg, boolean required) {
        String text = textOf(editText);
        // Clearing first means that a field which was wrong and is now fine loses its old message.
        editText.setError(null);
        if (text.isEmpty()) {
            if (required) {
                editText.setError(REQUIRED_MSG);
                return false;
            }
            return true;
        }
        // matches() needs the whole text to fit the pattern, not just a part of it.
        if (!pattern.matcher(text).matches()) {
            editText.setError(errorMsg);
            return false;
        }
        return true;
    }

    private static String textOf(EditText editText) {
        // A null Editable is treated as empty text.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }
}
