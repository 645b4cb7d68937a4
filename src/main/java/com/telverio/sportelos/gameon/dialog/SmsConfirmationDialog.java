/*
 * A plain dialog with its title bar removed.
 */
package com.telverio.sportelos.gameon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Untitled dialog in which the invite screen shows the picked contacts and the message before
 * sending the SMS invites; the caller sets its content view.
 */
public class SmsConfirmationDialog extends Dialog {

    public SmsConfirmationDialog(Activity activity) {
        super(activity);
        // Done in the constructor so it comes before the caller's setContentView, which must
        // follow it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
