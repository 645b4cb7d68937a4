/*
 * Password step of registration that also checks, each time the step becomes visible, whether the
 * mobile number from the MAP extras is already registered. If the lookup reports success, a
 * non-cancelable dialog sends the user to login or to a fresh registration. Otherwise it requests
 * an OTP, shows the saved profile picture and name, and starts OTP verification. nextIf then
 * checks the two password fields and adds the transformed password to the shared map.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.OtpVerificationActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginSignInActivity;
import com.telverio.sportelos.gameon.activity.login_register.RegistrationProcessActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationProcess3 extends AbstractStep {

    private EditText et_reg_password, et_reg_confirm_password;
    /**
     * Configured here; nextIf dismisses it on every failed check.
     */
    private ProgressDialog progDia;
    private String errorMsg;
    ImageView iv_dp;
    TextView tv_name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_reg_process3, container, false);

        et_reg_password = (EditText) v.findViewById(R.id.et_reg_password);
        et_reg_confirm_password = (EditText) v.findViewById(R.id.et_reg_confirm_password);
        iv_dp = v.findViewById(R.id.iv_dp);
        tv_name = v.findViewById(R.id.tv_name);

        progDia = new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);

        return v;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // The lookup starts only while the fragment is attached. The callback checks getActivity
        // again because the answer can arrive after the fragment has detached.
        if(getActivity() != null) {
            // Relies on RegistrationProcess1 having stored mobile, email, countryCode and fullname
            // as Strings in this map.
            final HashMap<String, Serializable> hashMap = (HashMap<String, Serializable>) mStepper.getExtras().getSerializable("MAP");
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            // The stored token from SP_GAMEON is sent with a BEARER prefix.
            String token = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
            Call<ResponseData<Object>> userCall = RestApi.userApi.getUserByMobile(token, (String) hashMap.get("mobile"));
            userCall.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    if (response.body() == null || getActivity() == null) {
                        return;
                    }
                    Log.d("UserRegs", response.body().getMessage());

                    // Success here means the number already belongs to a user, so the else branch
                    // is the normal path for a new registration.
                    if (response.body().isSuccess()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(hashMap.get("mobile") + " is already registered");
                        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), LoginSignInActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        builder.setNegativeButton("New Registration", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), RegistrationProcessActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        // The user must pick one of the two buttons, and both finish the current
                        // activity.
                        builder.setCancelable(false);
                        builder.show();
                    } else {

                        if (hashMap != null) {

                            //create a hashmap and put data inside it
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("mobile", (String) hashMap.get("mobile"));
                            map.put("email", (String) hashMap.get("email"));
                            // The API gets the code with a plus sign, so a stored 91 is sent as
                            // +91, while the OTP screen below gets the bare 91.
                            map.put("countryCode", "+" + (String) hashMap.get("countryCode"));

                            //call the api
                            Call<ResponseData<Object>> otpResponse = RestApi.authenticationApi.registerOTP(map);
                            // Its result is only logged, and the OTP screen is opened without
                            // waiting for it.
                            otpResponse.enqueue(new Callback<ResponseData<Object>>() {

                                @Override
                                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                    Log.d("MBL : ", response.message());
                                }

                                @Override
                                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                    Log.e("MBL : ", "onFailure: " + t.getMessage());
                                }

                            });


                            //load profile pic and display it here
                            RequestCreator requestCreator = Picasso.with(getActivity()).load(new File(mStepper.getExtras().getString("DP")));
                            requestCreator.fit();
                            requestCreator.centerCrop();
                            requestCreator.into(iv_dp);

                            //Display the entered user name
                            tv_name.setText((String) hashMap.get("fullname"));

                            Intent intent = new Intent(getActivity(), OtpVerificationActivity.class);
                            intent.putExtra("mobile", (String) hashMap.get("mobile"));
                            intent.putExtra("email", (String) hashMap.get("email"));
                            intent.putExtra("countryCode", (String) hashMap.get("countryCode"));

                            // Launched from the activity with code 12, so the verification result
                            // goes to the activity's onActivityResult.
                            getActivity().startActivityForResult(intent, 12);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("UserRegs : ", "onFailure: " + t.getMessage());
                }
            });
        }
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        // Checked in order: empty password, empty confirmation, then mismatch. Because of trim, a
        // field holding only spaces counts as empty.
        if (et_reg_password.getText().toString().trim().length() == 0) {
            errorMsg = "Please fill Password";
            progDia.dismiss();
            return false;
        } else if(et_reg_confirm_password.getText().toString().trim().length() == 0){
            errorMsg = "Please fill Confirm Password";
            progDia.dismiss();
            return false;
        } else if (!et_reg_password.getText().toString().equalsIgnoreCase(et_reg_confirm_password.getText().toString())) {
            errorMsg = "Password do not match";
            progDia.dismiss();
            return false;
        } else {
            HashMap<String, Serializable> hashMap =  (HashMap<String, Serializable>) mStepper.getExtras().getSerializable("MAP");
            // The confirmation value is stored after passing through Utils.paTok, and the map is
            // written back so the following step sees it.
            hashMap.put("password", Utils.paTok(et_reg_confirm_password.getText().toString()));

            mStepper.getExtras().putSerializable("MAP",hashMap);

            return true;
        }
    }

    @Override
    public String error() {
        // Example: a mismatch renders as a bold Please complete the fields! followed by a small
        // Password do not match !.
        return "<b>" + "Please complete the fields!" + "</b> <small>" + errorMsg + " !</small>";
    }

    @Override
    public String name() {
        return "Mobile & Email";
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

}
