// Stand-in for the payment gateway SDK: no payment is taken; every transaction is reported as not paid (TXN_FAILURE).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * There is no payment gateway here. startPaymentTransaction answers through
 * onTransactionResponse, on the main thread, with STATUS "TXN_FAILURE" and RESPMSG
 * "Payment not completed"; ORDERID, TXNAMOUNT and MID are copied from the order.
 * Only a test may switch the answer to paid, with setTestOutcomePaid(true); the app never does.
 */
public class PaytmPGService {

    private static final String TAG = "PaytmPGService";

    private static boolean testOutcomePaid;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests only: true makes later transactions answer TXN_SUCCESS, false (the default) TXN_FAILURE. */
    public static void setTestOutcomePaid(boolean paid) {
        testOutcomePaid = paid;
    }

    /**
     * The certificate is ignored; the order is kept only to fill the response later.
     */
    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    /**
     * Opens no payment page, unlike the SDK; context, hideHeader and
     * sendAllChecksumResponseParamsToPG are ignored, and a null callback makes the call do
     * nothing.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        if (callback == null)
            return;
        final Bundle response = buildResponse(testOutcomePaid);
        Log.d(TAG, "transaction " + response.getString("ORDERID") + ": " + response.getString("STATUS"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }

    private Bundle buildResponse(boolean paid) {
        Bundle bundle = new Bundle();
        // Without an initialize call, ORDERID, MID and TXNAMOUNT come back null.
        String orderId = order == null ? null : order.get("ORDER_ID");
        bundle.putString("ORDERID", orderId);
        bundle.putString("MID", order == null ? null : order.get("MID"));
        bundle.putString("TXNAMOUNT", order == null ? null : order.get("TXN_AMOUNT"));
        bundle.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        bundle.putString("CURRENCY", "INR");
        if (paid) {
            bundle.putString("STATUS", "TXN_SUCCESS");
            bundle.putString("RESPMSG", "Txn Success");
            bundle.putString("TXNID", "TEST" + orderId);
            bundle.putString("BANKTXNID", "TEST" + orderId);
            bundle.putString("CHECKSUMHASH", order == null ? null : order.get("CHECKSUMHASH"));
            bundle.putString("GATEWAYNAME", "TEST");
            bundle.putString("BANKNAME", "TEST");
            bundle.putString("PAYMENTMODE", "TEST");
        } else {
            bundle.putString("STATUS", "TXN_FAILURE");
            bundle.putString("RESPMSG", "Payment not completed");
        }
        return bundle;
    }
}
