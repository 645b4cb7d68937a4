/*
 * Shared behaviour for activities that open editing screens and watch the network. A subclass
 * starts a child screen with RESULT_CODE_UPDATE, and any result for that request sets
 * g_updateRequired for the subclass and its fragments to act on. onResume registers the activity
 * as the app-wide connectivity listener. A connection change then shows the offline toast when the
 * device is disconnected.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.core.ConnectivityReceiver;
import com.telverio.sportelos.gameon.core.MyApplication;

/**
 * Base of the list and detail screens: the request code used when opening a screen that may change
 * data, the flag that tells the hosted fragments to fetch again, and a connectivity check.
 */
public class AfxBaseActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    public final int RESULT_CODE_UPDATE = 101;

    public boolean g_updateRequired;

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so a cancelled child screen still sets the flag;
        // nothing here ever resets it.
        if (requestCode == RESULT_CODE_UPDATE) {
            g_updateRequired = true;
        }
    }

    public boolean checkConnection(boolean showMessage) {
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected && showMessage) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
        return isConnected;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The reported state is ignored: checkConnection reads it again and shows the toast only
        // when offline.
        checkConnection(true);
    }
}
