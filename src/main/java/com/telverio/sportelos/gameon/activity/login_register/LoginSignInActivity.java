/*
 * Drives the phone-and-password sign-in screen and its forgot-password flow. onLogin checks the
 * phone field and the password, then sends them with the FCM token through
 * RestApi.authenticationApi.loginUser. On success it stores the returned user id, name, auth and
 * flags in the SP_GAMEON preferences and opens either SuperMainBNVActivity or
 * SportsPreferenceActivity. The forgot-password link runs requestSmsPermission, then
 * passwordChange, which asks for a mobile number in a dialog, requests an OTP and starts
 * OtpVerificationActivity with request code 12. onActivityResult then passes the number kept in
 * hashMfp to PasswordChangeActivity, so hashMfp must be filled before the OTP screen returns.
 */
package com.telverio.sportelos.gameon.activity.login_register;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.OtpVerificationActivity;
import com.telverio.sportelos.gameon.activity.PasswordChangeActivity;
import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginSignInActivity extends AppCompatActivity {

    /**
     * Password field read by onLogin; a login request is sent only when it holds text.
     */
    public EditText et_reg_password;
    private TextView tv_forgot_password;
    /**
     * Spinner shown while a login request is in flight; onLogin creates a new one on every valid
     * submit, and both callbacks dismiss it.
     */
    public ProgressDialog progDia ;
    /**
     * Holds mobile and countryCode from the last forgot-password submit; resetPassword passes this
     * same map to PasswordChangeActivity after the OTP screen reports success.
     */
    private HashMap<String, Object> hashMfp ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_in);

        // The portrait lock is applied only below Android 8.0; from that version on, this call is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        et_reg_password = findViewById(R.id.et_reg_password);

        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        // Tapping the link starts the permission check, not the dialog, so the dialog opens only
        // once SMS permission is settled.
        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Forgot Password*/
                requestSmsPermission();
            }
        });
    }

    /*
       Verify Reading SMS Permission for the current app.
     */
    private void requestSmsPermission() {

        // The permission prompt appears only when both RECEIVE_SMS and READ_SMS are missing; if
        // either one is granted, the flow goes straight to the dialog. The request uses code 121,
        // which onRequestPermissionsResult matches in order to continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_SMS)
                            != PackageManager.PERMISSION_GRANTED) {
                // SMS permissions are not granted yet, request them.
                ActivityCompat.requestPermissions(LoginSignInActivity.this,
                        new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 121);
            } else {
                // An SMS permission is already granted.
                passwordChange();
            }
        } else {
            // READ_SMS permission already granted. (pre-Marshmallow)
            passwordChange();
        }
    }

    /*
        Password Change Process/Method
     */

    private void passwordChange() {
        AlertDialog.Builder builder;
        // The CustomDialog theme is applied only from Lollipop up; older versions get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_forgot_password, null);
        builder.setView(dialogLayout);
        builder.setTitle(R.string.dialog_title_forgot_password);
        builder.setMessage(R.string.dialog_registered_mobile_number);

        final IntlPhoneInput phoneInputView = dialogLayout.findViewById(R.id.my_phone_input);
        phoneInputView.setDefault();

        // Handled by the button's own click listener below so the dialog stays open on invalid input
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // getButton returns the button only after show(), so this lookup must stay below
        // alertDialog.show(). Replacing the listener here stops the dialog from closing on every
        // OK tap.
        final Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null number and an invalid number each get their own toast and leave the
                // dialog open for another try.
                if (phoneInputView.getNumber() == null) {
                    Toast.makeText(LoginSignInActivity.this, " Please fill mobile number", Toast.LENGTH_LONG).show();
                } else if (!phoneInputView.isValid()) {
                    Toast.makeText(LoginSignInActivity.this, "Please enter valid number", Toast.LENGTH_LONG).show();
                } else {

                    // A local dialog, separate from the progDia field, used only for the OTP
                    // request.
                    final ProgressDialog progDia = new ProgressDialog(LoginSignInActivity.this);
                    progDia.show();
                    progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    ProgressBar barProgress = new ProgressBar(LoginSignInActivity.this);
                    progDia.setContentView(barProgress);
                    progDia.setCancelable(true);

                    // hashMfp is rebuilt on every valid submit. countryCode gets a leading "+": a
                    // dial code of 44 is stored as "+44", while the OTP screen below receives "44"
                    // without it.
                    hashMfp = new HashMap<>();
                    if (phoneInputView.getNumber() != null) {
                        hashMfp.put("mobile", phoneInputView.getNumber().toString());
                        hashMfp.put("countryCode", "+" + phoneInputView.getSelectedCountry().getDialCode());
                    }

                    Call<ResponseData<Object>> call = RestApi.authenticationApi.registerOTP(hashMfp);
                    call.enqueue(new Callback<ResponseData<Object>>() {
                        @Override
                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                            Log.d("MBL : ", response.message());
                            progDia.dismiss();
                            // A missing body, or a body whose isSuccess is false, counts as
                            // failure: the user sees a toast and the OTP step is not started.
                            if (response.body() == null || !response.body().isSuccess()) {
                                Toast.makeText(LoginSignInActivity.this, "Could not send verification code.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Intent intent = new Intent(LoginSignInActivity.this, OtpVerificationActivity.class);
                            intent.putExtra("countryCode", "" + phoneInputView.getSelectedCountry().getDialCode());
                            intent.putExtra("mobile", phoneInputView.getNumber().toString());
                            // Request code 12 ties the OTP screen's result back to
                            // onActivityResult.
                            startActivityForResult(intent, 12);
                        }

                        @Override
                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                            // On a network failure the spinner closes and the user gets no
                            // message.
                            Log.e("MBL : ", "onFailure: " + t.getMessage());
                            progDia.dismiss();
                        }
                    });

                    // The dialog closes as soon as the request is queued, without waiting for the
                    // answer; the callbacks still read the captured phoneInputView.
                    alertDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request 12 is handled. Result 1 from the OTP screen continues to resetPassword,
        // result 2 shows a toast, and any other result, such as a cancel, is ignored.
        if (requestCode == 12 && resultCode == 1) {
            resetPassword();
        } else if (requestCode == 12 && resultCode == 2) {
            Toast.makeText(this, "Failed to authorize.", Toast.LENGTH_SHORT).show();
        }
    }

    private void resetPassword() {
        Intent intent = new Intent(LoginSignInActivity.this, PasswordChangeActivity.class);
        // hashMfp was filled in passwordChange before the OTP step, so it carries the mobile
        // number and the "+"-prefixed countryCode sent for that OTP.
        intent.putExtra("userInfo", hashMfp);
        startActivity(intent);
    }

    /**
     * Login handler whose View parameter is unused. It sends the phone field's getText() as
     * mobile, not the getNumber() value used in the forgot-password flow. The password is passed
     * through Utils.paTok before it goes into the request map.
     */
    public void onLogin(View view) {


        IntlPhoneInput phoneInputView = findViewById(R.id.ipi_phone_input);
        // Both checks must pass. If either fails, the single toast below is shown, whether the
        // phone or the password was at fault.
        if (phoneInputView.isValid() && Validation.hasText(et_reg_password)) {


            progDia = new ProgressDialog(this);
            progDia.show();
            progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ProgressBar barProgress = new ProgressBar(this);
            progDia.setContentView(barProgress);
            progDia.setCancelable(true);

            HashMap<String, Object> map = new HashMap<>();
            map.put("mobile", phoneInputView.getText().toString());
            map.put("password", Utils.paTok(et_reg_password.getText().toString()));
            map.put("fcmtoken", FirebaseInstanceId.getInstance().getToken());

            Call<ResponseData<Object>> call = RestApi.authenticationApi.loginUser(map);
            call.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());

                    // Success is judged by the message text, compared case-insensitively with
                    // "Success", and not by isSuccess as in the OTP request. Any other message, or
                    // a null body, is treated as invalid credentials.
                    if (response.body() != null && response.body().getMessage().equalsIgnoreCase("Success")) {


                        HashMap userdata = response.body().getData();

                        SharedPreferences prefs = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefs.edit();
                        // user._id, user.fullname and auth must all be present, or toString
                        // throws. imageIcon and singleTeam are optional and are written only when
                        // present. commit writes synchronously, so the next screen can read these
                        // values.
                        ed.putString("USER_ID", ((HashMap) userdata.get("user")).get("_id").toString());
                        ed.putString("USER_Name", ((HashMap) userdata.get("user")).get("fullname").toString());
                        if (((HashMap) userdata.get("user")).get("imageIcon") != null) {
                            ed.putString("USER_DP_ID", ((HashMap) userdata.get("user")).get("imageIcon").toString());
                        }
                        ed.putString("USER_AUTH", userdata.get("auth").toString());
                        ed.putBoolean("isRegistered", true);
                        ed.putBoolean("intro", true);
                        if(((HashMap) userdata.get("user")).containsKey("singleTeam"))
                        ed.putString("singleTeam",((HashMap) userdata.get("user")).get("singleTeam").toString());
                        ed.commit();

                        // The main screen opens only if user.meta.sportPreferenceFlag exists and
                        // is true. A missing meta, a missing flag or false sends the user to
                        // SportsPreferenceActivity; either way this activity finishes.
                        if (((HashMap) userdata.get("user")).containsKey("meta")
                                && ((HashMap)((HashMap) userdata.get("user")).get("meta")).containsKey("sportPreferenceFlag")
                                && (Boolean)((HashMap)((HashMap) userdata.get("user")).get("meta")).get("sportPreferenceFlag")) {

                        Intent intent = new Intent(LoginSignInActivity.this, SuperMainBNVActivity.class);
                        startActivity(intent);
                        finish();

                        } else {
                            Intent intent = new Intent(LoginSignInActivity.this, SportsPreferenceActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(LoginSignInActivity.this, "Invalid Credentials", Toast.LENGTH_LONG).show();
                        progDia.dismiss();
                    }
                    progDia.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "onFailure: " + t.getMessage());
                    progDia.dismiss();
                }
            });

        } else {
            Toast.makeText(this, "Invalid mobile number or country.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, LoginScreenActivity is started and this screen is
        // finished, so back always leads to that screen.
        super.onBackPressed();

        Intent intent = new Intent(LoginSignInActivity.this, LoginScreenActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels Picasso requests tagged with this activity, so none of them completes after it
        // is gone.
        Picasso.with(this).cancelTag(this);
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        if (requestCode == 121) {
            // Only grantResults[0] is checked, and it belongs to READ_SMS, the first entry
            // requested. So READ_SMS granted with RECEIVE_SMS denied still opens the dialog. An
            // empty result array, as from an interrupted request, only logs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                passwordChange();
            } else {
                Log.i("Permission", "Read SMS permission was NOT granted.");
            }
        }

    }
}
