/*
 * Shows the entry-fee breakdown for a tournament enrollment and collects it through the Paytm
 * gateway or as cash. onCreate reads the tournament, team count and team ids, or one
 * already-enrolled team, from the intent and computes totalAmount, which both payment paths send.
 * Online, generateCheckSum fetches a server checksum, initializePaytmPayment starts the gateway,
 * and onTransactionResponse builds a PaytmModel. With no selected team, the teams are first joined
 * through joinTeamInTournament, whose success then saves the payment; a selected team is saved
 * directly. Cash follows the same split, with isCashPayment telling joinTeamInTournament which
 * save to run.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.paytm.PaymentPolicyActivity;
import com.telverio.sportelos.gameon.paytm.PaymentSuccessfullActivity;
import com.telverio.sportelos.gameon.paytm.PaytmModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the Paytm transaction callback so the gateway reports its outcome back to this
 * activity, which initializePaytmPayment passes as both context and listener.
 */
public class PaymentDetailActivity extends AppCompatActivity implements PaytmPaymentTransactionCallback {

    private SharedPreferences sharedPreferences;
    private TournamentModel tournamentModel;
    /**
     * Number of teams being enrolled, used as the fee multiplier when no single team was passed;
     * reads as 0 when the extra is absent.
     */
    private Integer teamSize;
    /**
     * Entry fee multiplied by the team count, set in onCreate and sent as the amount on both the
     * gateway and the cash path.
     */
    private Integer totalAmount;
    private TextView tv_team_name;
    /**
     * Holds a whole team record, not just an id; when non-null the screen pays for that one team
     * and skips the join step.
     */
    private TournamentTeamModel selectedTeamId;

    /**
     * Ids of the teams being enrolled, sent as teamList both when joining and when saving a new
     * enrollment's payment.
     */
    private ArrayList<String> teamIds;
    /**
     * Generated per checksum request and reused unchanged in initializePaytmPayment, so the
     * parameters the gateway receives are the ones the server signed.
     */
    private String orderId;
    private int customerId;
    /**
     * Filled only on a successful gateway transaction; the join callback saves it when the payment
     * was not cash.
     */
    private PaytmModel paytmModel;
    /**
     * Set just before joining on the cash path so the join callback records a cash payment instead
     * of saving paytmModel.
     */
    private boolean isCashPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        ImageView iv_paytm = (ImageView) findViewById(R.id.iv_paytm);
        Button btn_cash = (Button) findViewById(R.id.btn_cash);
        LinearLayout ll_payment_policy = (LinearLayout) findViewById(R.id.ll_payment_policy);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);

        ll_payment_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentDetailActivity.this, PaymentPolicyActivity.class);
                startActivity(intent);
            }
        });

        // USER_AUTH in these preferences supplies the bearer token and USER_ID the user for every
        // request below.
        sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        // Callers must supply this extra: the steps below use tournamentModel without a null
        // check.
        if (getIntent().hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
            teamSize = getIntent().getIntExtra("teamSize", 0);
            teamIds = getIntent().getStringArrayListExtra("teamIds");
        }

        // A teamId extra means paying for one team, so the count shown is 1 and the total equals
        // the entry fee, e.g. fee 500 gives total 500.
        if (getIntent().hasExtra("teamId")) {
            selectedTeamId = (TournamentTeamModel) getIntent().getSerializableExtra("teamId");
            tv_team_name.setVisibility(View.VISIBLE);
            tv_team_name.setText(selectedTeamId.getTeamId().getName());
            ((TextView) findViewById(R.id.tv_tour_enroll_fee)).setText(tournamentModel.getTournamentEntryFees() + "");
            ((TextView) findViewById(R.id.tv_number_of_teams_enroll)).setText(1 + "");
            ((TextView) findViewById(R.id.tv_cal_part)).setText(String.format("(%d * %d ) =", tournamentModel.getTournamentEntryFees(), 1));
            totalAmount = tournamentModel.getTournamentEntryFees() * 1;
            ((TextView) findViewById(R.id.tv_total_amount)).setText(totalAmount + "");

            // A team whose recorded payment mode is cash gets no cash button, leaving only the
            // Paytm option.
            if (selectedTeamId.getPaymentMode() != null
                    && selectedTeamId.getPaymentMode().toUpperCase().equalsIgnoreCase("CASH")) {
                btn_cash.setVisibility(View.GONE);
            }
        }

        // Multi-team enrollment for paid tournaments: fee 200 with teamSize 3 shows "(200 * 3 ) ="
        // and a total of 600; the cash button follows the tournament's allowCash flag.
        if (tournamentModel.isPaidTournament() && selectedTeamId == null) {
            ((TextView) findViewById(R.id.tv_tour_enroll_fee)).setText(tournamentModel.getTournamentEntryFees() + "");
            ((TextView) findViewById(R.id.tv_number_of_teams_enroll)).setText(teamSize + "");
            ((TextView) findViewById(R.id.tv_cal_part)).setText(String.format("(%d * %d ) =", tournamentModel.getTournamentEntryFees(), teamSize));
            totalAmount = tournamentModel.getTournamentEntryFees() * teamSize;
            ((TextView) findViewById(R.id.tv_total_amount)).setText(totalAmount + "");

            if (tournamentModel.isAllowCash()) {
                btn_cash.setVisibility(View.VISIBLE);
            } else {
                btn_cash.setVisibility(View.GONE);
            }
        }

        iv_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gateway opens only after the checksum request returns, so nothing visible
                // happens until then.
                generateCheckSum();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // The CustomDialog theme is applied only on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(PaymentDetailActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(PaymentDetailActivity.this);
                }
                builder.setTitle("Pay by cash");
                builder.setMessage("Are you sure , you want to pay?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A new enrollment joins first and saves in the join callback; an
                        // already-enrolled team only needs the cash record.
                        if (selectedTeamId == null) {
                            isCashPayment = true;
                            joinTeamInTournament();
                        } else {
                            saveCashPayment();
                        }
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Builds the order parameters, asks the server to sign them, and passes the returned
     * CHECKSUMHASH to initializePaytmPayment; any failure is only logged and the gateway never
     * opens.
     */
    private void generateCheckSum() {
        Random random = new Random(System.currentTimeMillis());
        // Order id is ORDER followed by a UUID with its hyphens removed, i.e. 32 hex characters.
        orderId = "ORDER" + UUID.randomUUID().toString().replace("-", "");
        // nextInt(2)+1 is 1 or 2, times 10000, plus 0 to 9999, so customerId falls in 10000 to
        // 29999; e.g. draws 1 and 345 give 20345.
        customerId = (random.nextInt(2) + 1) * 10000 + random.nextInt(10000);

        String authToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        HashMap<String, Object> paramMap = new HashMap<String, Object>();

        // These entries must equal those sent in initializePaytmPayment, since the returned
        // checksum covers exactly these values.
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", Integer.toString(customerId));
        // Sent as a whole-number string, e.g. a total of 600 becomes "600".
        paramMap.put("TXN_AMOUNT", Integer.toString(totalAmount));
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("WEBSITE", "APPPROD");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");

        Log.d("check_sum_generate", JsonUtil.objectToJson(paramMap));

        RestApi.paytmApi.createCheckSum(authToken, paramMap).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // A missing body or data ends the flow with just a log line; the user sees no
                // message.
                if (response.body() == null || response.body().getData() == null) {
                    Log.e("MBL : ", "Failure:" + response.message());
                    return;
                }
                HashMap<String, Object> data = response.body().getData();
                // The server's data must contain CHECKSUMHASH; it is converted with toString and
                // passed on as is.
                initializePaytmPayment(data.get("CHECKSUMHASH").toString());
                Log.d("Server CheckSum Json", JsonUtil.objectToJson(data));
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Rebuilds the signed parameters, adds the server checksum and opens the production gateway;
     * outcomes arrive through this class's callback methods.
     */
    private void initializePaytmPayment(String checksumHash) {
        //getting paytm service
        PaytmPGService Service = PaytmPGService.getProductionService();

        //creating a hashmap and adding all the values required
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", orderId);
        paramMap.put("CUST_ID", Integer.toString(customerId));
        paramMap.put("TXN_AMOUNT", Integer.toString(totalAmount));
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("WEBSITE", "APPPROD");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
        paramMap.put("CHECKSUMHASH", checksumHash);

        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder(paramMap);

        //intializing the paytm service
        Service.initialize(order, null);

        // This activity serves both as the launching context and as the transaction callback.
        Service.startPaymentTransaction(this, true, true, this);
    }

    @Override
    public void onTransactionResponse(Bundle inResponse) {
        // Only status TXN_SUCCESS is acted on; any other status, or a null bundle, returns without
        // a message.
        if (inResponse != null && "TXN_SUCCESS".equals(inResponse.getString("STATUS"))) {
            paytmModel = new PaytmModel();
            paytmModel.setStatus(inResponse.getString("STATUS"));
            paytmModel.setChecksumHash(inResponse.getString("CHECKSUMHASH"));
            paytmModel.setBankName(inResponse.getString("BANKNAME"));
            paytmModel.setOrderId(inResponse.getString("ORDERID"));
            paytmModel.setTxnAmount(inResponse.getString("TXNAMOUNT"));
            paytmModel.setTxnDate(inResponse.getString("TXNDATE"));
            paytmModel.setMId(inResponse.getString("MID"));
            paytmModel.setTxnId(inResponse.getString("TXNID"));
            paytmModel.setRespCode(inResponse.getString("RESPCODE"));
            paytmModel.setPaymentMode(inResponse.getString("PAYMENTMODE"));
            paytmModel.setBankTxnId(inResponse.getString("BANKTXNID"));
            paytmModel.setCurrency(inResponse.getString("CURRENCY"));
            paytmModel.setGatewayName(inResponse.getString("GATEWAYNAME"));
            paytmModel.setRespMsg(inResponse.getString("RESPMSG"));
            // CUST_ID is taken from the generated field rather than from the gateway bundle.
            paytmModel.setCustId(Integer.toString(customerId));
            paytmModel.setTournamentId(tournamentModel.get_id());

            // The team list mirrors the enrollment mode: every passed id, or just the selected
            // team's id.
            if (selectedTeamId == null) {
                paytmModel.setTeamIds(teamIds);
            } else {
                List<String> selectedTeamList = new ArrayList<>();
                selectedTeamList.add(selectedTeamId.getTeamId().get_id());
                paytmModel.setTeamIds(selectedTeamList);
            }

            Log.d("PaymentSuccessJson", JsonUtil.objectToJson(paytmModel));
            // New enrollments join first and the join callback saves paytmModel; an existing
            // team's payment is saved straight away.
            if (selectedTeamId == null) {
                joinTeamInTournament();
            } else {
                savePaymentDetails(paytmModel);
            }
        }
    }

    /**
     * Converts the gateway's TXNDATE text to epoch milliseconds and posts the transaction with
     * user, tournament and teams; on success it opens the success screen and closes this one,
     * otherwise it shows a toast.
     */
    private void savePaymentDetails(PaytmModel paytmModel) {
        String auth_token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        String dateString = paytmModel.getTxnDate();
        Date date = null;
        // Parses the text as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = parser.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long milliSeconds = date.getTime();

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("status", paytmModel.getStatus());
        paramMap.put("txnId", paytmModel.getTxnId());
        paramMap.put("orderId", paytmModel.getOrderId());
        paramMap.put("mId", paytmModel.getMId());
        paramMap.put("txnDate", milliSeconds);
        paramMap.put("gatewayName", paytmModel.getGatewayName());
        paramMap.put("txnAmount", paytmModel.getTxnAmount());
        // The gateway's RESPMSG is stored under pgResponse.
        paramMap.put("pgResponse", paytmModel.getRespMsg());
        paramMap.put("userId", sharedPreferences.getString("USER_ID", ""));
        paramMap.put("tournamentId", paytmModel.getTournamentId());
        paramMap.put("teamList", paytmModel.getTeamIds());
        paramMap.put("custId", paytmModel.getCustId());

        RestApi.paytmApi.savePaymentDetail(auth_token, paramMap).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL Payment Success:", response.message());
                if (response.body() == null || !response.body().isSuccess()) {
                    Toast.makeText(PaymentDetailActivity.this, "Unable to save payment details", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(PaymentDetailActivity.this, PaymentSuccessfullActivity.class);
                intent.putExtra("tournamentModel", tournamentModel);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Toast.makeText(PaymentDetailActivity.this, "Unable to save payment details", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Accepts the tournament invite for every id in teamIds, then chains into the cash or Paytm
     * save according to isCashPayment; if the join fails, no payment is saved.
     */
    private void joinTeamInTournament() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", sharedPreferences.getString("USER_ID", ""));
        paramMap.put("teamList", teamIds);
        paramMap.put("userAction", "ACCEPTED");

        String auth_token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        RestApi.tournamentApi.updateTournamentInviteStatus(auth_token, paramMap, tournamentModel.get_id())
                .enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL", response.message());
                        if (response.body() == null || !response.body().isSuccess()) {
                            Toast.makeText(PaymentDetailActivity.this, "Unable to join", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(PaymentDetailActivity.this, "Joined", Toast.LENGTH_LONG).show();
                        // The save is chosen only after the join succeeded, so on this path a
                        // payment is recorded only for teams that joined.
                        if (isCashPayment) {
                            saveCashPayment();
                        } else {
                            savePaymentDetails(paytmModel);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());

                    }
                });
    }

    /**
     * Records a cash payment stamped with the current time, the full totalAmount and status
     * Success, then returns RESULT_OK to the caller and closes.
     */
    private void saveCashPayment() {

        String auth_token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        df.format(date);

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("txnDate", date.getTime());
        paramMap.put("gatewayName", "CASH");
        // Sent as an Integer here, whereas the gateway path sends the gateway's txnAmount string.
        paramMap.put("txnAmount", totalAmount);
        paramMap.put("userId", sharedPreferences.getString("USER_ID", ""));
        paramMap.put("tournamentId", tournamentModel.get_id());
        // Same team-list rule as the gateway path: all passed ids, or only the selected team's id.
        if (selectedTeamId == null) {
            paramMap.put("teamList", teamIds);
        } else {
            List<String> selectedTeamList = new ArrayList<>();
            selectedTeamList.add(selectedTeamId.getTeamId().get_id());
            paramMap.put("teamList", selectedTeamList);
        }

        paramMap.put("status", "Success");

        RestApi.paytmApi.savePaymentDetail(auth_token, paramMap).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // Any HTTP response completes the flow: the body is not inspected before RESULT_OK
                // is set.
                Log.d("MBL Cash Payment", response.message());
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Gateway error callbacks only show a toast and reset no state; tapping Paytm again starts
     * over with a fresh order id.
     */
    @Override
    public void networkNotAvailable() {
        Toast.makeText(this, "Network error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void clientAuthenticationFailed(String inErrorMessage) {
        Toast.makeText(this, inErrorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void someUIErrorOccurred(String inErrorMessage) {
        Toast.makeText(this, inErrorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
        Toast.makeText(this, inErrorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        Toast.makeText(this, "Back Pressed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
        Toast.makeText(this, inErrorMessage + inResponse.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * The superclass fills outState and it is then emptied, so nothing is restored on recreation
     * and onCreate rebuilds everything from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

}
