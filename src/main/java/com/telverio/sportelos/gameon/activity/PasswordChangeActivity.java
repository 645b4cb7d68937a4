/*
 * Lets the user set a new password. The launching intent supplies a userInfo map, and the submit
 * button adds the password to it, passed through Utils.paTok, under the key password. The map is
 * then sent to RestApi.userApi.updatePassword, and the asynchronous reply is reported with a
 * toast, closing the screen only on success.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordChangeActivity extends AppCompatActivity {


    Button btn_pan_submit;
    EditText et_forgot_password;
    private Toolbar toolbar;
    /**
     * Raw map from the userInfo extra; each submit puts into this same map, so a retry overwrites
     * the earlier password.
     */
    private HashMap objectHashMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        // Portrait is requested only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        toolbar = findViewById(R.id.toolbar);
        btn_pan_submit = findViewById(R.id.btn_pan_submit);
        et_forgot_password = findViewById(R.id.et_forgot_password);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // The caller must pass a userInfo extra, since onPasswordChange writes into this map.
        objectHashMap = (HashMap) intent.getSerializableExtra("userInfo");

        setTitle("Password Change");
        if (toolbar != null) {
            // The up arrow goes through onBackPressed, so it acts like the system back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        btn_pan_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasswordChange();
            }
        });
    }


    public void onPasswordChange() {
        // When Validation.hasText reports no text, a toast is shown and no request is sent.
        if (!Validation.hasText(et_forgot_password)) {
            Toast.makeText(this, "Please fill password", Toast.LENGTH_LONG).show();
            return;
        }

        // The typed text is not sent as is; it passes through Utils.paTok first.
        objectHashMap.put("password", Utils.paTok(et_forgot_password.getText().toString()));
        Call<ResponseData<Object>> responseDataCall = RestApi.userApi.updatePassword(objectHashMap);
        responseDataCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());
                // Only a reply the server marks as a success is reported as such and closes the
                // screen. An error status, a refusal or a transport failure keeps it open.
                if (response.body() == null || !response.body().isSuccess()) {
                    Toast.makeText(PasswordChangeActivity.this, "Failed to update password.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(PasswordChangeActivity.this, "Password changes successfully.", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable throwable) {
                Log.d("MBL", "onFailure: " + throwable.getMessage());
                // A transport failure shows the same message as a refused reply and leaves the
                // screen open.
                Toast.makeText(PasswordChangeActivity.this, "Failed to update password.", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the view state too, so a recreated screen starts with an
        // empty field.
        outState.clear();
    }
}
