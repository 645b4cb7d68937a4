/*
 * Shows a fixed web page of purchase rules inside a WebView, with a transparent, cancelable
 * progress spinner while it loads. onCreate inflates the layout, finds the WebView and passes the
 * URL to startWebView, which installs the client callbacks, enables JavaScript and then starts the
 * load. The first resource load creates and shows the dialog, and onPageFinished dismisses it and
 * reveals the WebView.
 */
package com.telverio.sportelos.gameon.paytm;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;

public class PaymentPolicyActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Created lazily by the first onLoadResource call and reused after that; it stays null until
     * then, which is what onPageFinished checks before dismissing.
     */
    private ProgressDialog progDia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 26 the screen is locked to portrait; on newer versions no orientation is
        // requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_payment_policy);
        webView = findViewById(R.id.webView);

        startWebView("https://www.payments.example/purchaserules");
    }


    private void startWebView(String url) {
        // The client is installed before loadUrl so that the very first resource and finish
        // callbacks reach it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                if (progDia == null) {
                    progDia = new ProgressDialog(PaymentPolicyActivity.this);
                    progDia.show();
                    progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Setting the content after show() replaces the layout the dialog builds when
                    // it is first shown, leaving only a bare spinner on a transparent window.
                    progDia.setContentView(new ProgressBar(PaymentPolicyActivity.this));
                    progDia.setCancelable(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (progDia != null) {
                        // The WebView is revealed only when a dialog was shown, meaning at least
                        // one resource was loaded.
                        webView.setVisibility(View.VISIBLE);
                        progDia.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops any saved view state, so a recreated activity starts fresh and
        // loads the page again.
        outState.clear();
    }
}
