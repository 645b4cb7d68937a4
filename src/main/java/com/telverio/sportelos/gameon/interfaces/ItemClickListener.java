/*
 * Callback that reports a clicked view together with its item position.
 */
package com.telverio.sportelos.gameon.interfaces;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int pos);
}
