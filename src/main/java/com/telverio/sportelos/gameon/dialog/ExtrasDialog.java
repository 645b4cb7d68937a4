/*
 * A dialog with no title bar that inflates dialog_extras. Back and outside taps cannot dismiss it,
 * so the scorer must pick a choice.
 */
package com.telverio.sportelos.gameon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.telverio.sportelos.gameon.R;

/**
 * Picker for the extra of a delivery (no-ball, wide, bye, leg-bye) and the runs taken on it. The
 * scoring screen finds the choices by id and wires them after show().
 */
public class ExtrasDialog extends Dialog {

    public ExtrasDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_extras);
        setCancelable(false);
    }
}
