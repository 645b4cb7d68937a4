/*
 * A dialog with no title bar that inflates dialog_wicket. Back and outside taps cannot dismiss it,
 * so the scorer must record how the batsman is out.
 */
package com.telverio.sportelos.gameon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.telverio.sportelos.gameon.R;

/**
 * Picker for how the batsman is out (bowled, caught, lbw, stumped, run out, hit wicket), with the
 * runs completed before a run out. The scoring screen finds the choices by id and wires them after
 * show().
 */
public class WicketDialog extends Dialog {

    public WicketDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wicket);
        setCancelable(false);
    }
}
