/*
 * Shows a one-time-code screen for a mobile number or an email taken from the launching intent,
 * lets the user ask for the code again, and submits the entered code. Both button listeners
 * capture the intent read in onCreate, so the resend and verify requests reuse its extras. Both
 * requests go through RestApi.authenticationApi and run asynchronously through Retrofit's enqueue.
 * A verify reply whose message is SUCCESS ends the screen with result code 1, while cancel and
 * back end it with result code 2.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.custom.OtpView;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerificationActivity extends AppCompatActivity {


    private Button btn_resend, btn_verify;
    TextView tv_mobile_email, tv_otp_msg;
    /**
     * Static, so it points at the view of the most recently created instance of this screen; the
     * verify listener reads the entered code from it.
     */
    public static OtpView otp_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        // Portrait is requested only below API 26; from O on, this code requests no orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        tv_otp_msg = (TextView) findViewById(R.id.tv_otp_msg);
        tv_mobile_email = (TextView) findViewById(R.id.tv_mobile_email);
        otp_view = (OtpView) findViewById(R.id.otp_view);

        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_verify = (Button) findViewById(R.id.btn_verify);

        ImageView iv_mobile_email = (ImageView) findViewById(R.id.iv_mobile_email);

        final Intent intent = getIntent();
        // A countryCode of 91 selects SMS wording and shows the mobile extra, but only when that
        // extra exists. Any other code selects email wording and shows the email extra. With no
        // countryCode, the texts and icon keep their layout defaults.
        if (intent.hasExtra("countryCode")) {
            if (intent.getStringExtra("countryCode").equals("91")) {
                if (intent.hasExtra("mobile")) {
                    tv_otp_msg.setText(String.format(getResources().getString(R.string.number_verification), "SMS", "Mobile Number"));
                    tv_mobile_email.setText(intent.getStringExtra("mobile"));
                    iv_mobile_email.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_android_black_24dp));
                }
            } else {
                tv_otp_msg.setText(String.format(getResources().getString(R.string.number_verification), "email", "Email Address"));
                tv_mobile_email.setText(intent.getStringExtra("email"));
                iv_mobile_email.setImageDrawable(getResources().getDrawable(R.drawable.ic_email_black));
            }
        }


        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mobile and email are both sent whatever the channel, and an absent extra goes in
                // as null. The country code gets a leading plus, so an extra of 91 is sent as +91.
                HashMap<String, Object> objectHashMap = new HashMap<>();
                objectHashMap.put("mobile", intent.getStringExtra("mobile"));
                objectHashMap.put("email", intent.getStringExtra("email"));
                objectHashMap.put("countryCode", "+" + intent.getStringExtra("countryCode"));
                Call<ResponseData<Object>> responseDataCall = RestApi.authenticationApi.registerOTP(objectHashMap);
                // The toast appears as soon as the request is queued, before the server answers;
                // the callbacks only log.
                Toast.makeText(OtpVerificationActivity.this, "OTP sent to " + tv_mobile_email.getText(), Toast.LENGTH_LONG).show();
                responseDataCall.enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL : ", response.message());

                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "onFailure: " + t.getMessage());
                    }
                });
            }
        });

        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> objectHashMap = new HashMap<>();
                objectHashMap.put("mobile", intent.getStringExtra("mobile"));
                objectHashMap.put("otp", otp_view.getText());
                Call<ResponseData<Object>> responseDataCall = RestApi.authenticationApi.validateOTP(objectHashMap);
                responseDataCall.enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL : ", response.message());
                        // A reply without a body changes nothing on screen. The body's message is
                        // compared ignoring case, so SUCCESS and success both close the screen.
                        if (response.body() != null) {
                            String msg = response.body().getMessage();
                            if (msg.equalsIgnoreCase("SUCCESS")) {
                                // This local intent shadows the captured launch intent; it goes
                                // back empty with code 1, which the caller can tell apart from a
                                // cancel (code 2).
                                Intent intent = new Intent();
                                setResult(1, intent);
                                finish();
                            } else
                                Toast.makeText(OtpVerificationActivity.this, "Wrong OTP, " + msg, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        // A transport failure is only logged, and the screen stays open for
                        // another try.
                        Log.e("MBL : ", "onFailure: " + t.getMessage());
                    }
                });
            }
        });
    }


    /**
     * Public with a single View parameter, the form a layout onClick attribute calls; it ends the
     * screen with result code 2, like back.
     */
    public void cancelOTP(View view) {
        setResult(2, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back result so the caller receives code 2.
        setResult(2, new Intent());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards what super wrote, view state included, so a recreated
        // screen does not restore the entered code.
        outState.clear();
    }

}
