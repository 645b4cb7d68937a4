/*
 * Runs a three-step registration stepper and, when the steps complete, creates the account and
 * uploads the chosen profile picture. onCreate configures the TabStepper and adds
 * RegistrationProcess1, 3 and 4 as its steps. onComplete receives the collected form map and the
 * image path, calls registerUser, then optionally uploadProfileImage. Every path that gets user
 * data back ends in saveUserAndContinue, which stores the session in SP_GAMEON and opens
 * SportsPreferenceActivity. Permission results for request codes 1 and 2 are routed back to the
 * first step's selectImage.
 */
package com.telverio.sportelos.gameon.activity.login_register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.RegistrationProcess1;
import com.telverio.sportelos.gameon.fragment.stepper.RegistrationProcess3;
import com.telverio.sportelos.gameon.fragment.stepper.RegistrationProcess4;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationProcessActivity extends TabStepper {


    /**
     * Next position handed out by createFragment; it starts at 1.
     */
    private int stepPosition = 1;
    /**
     * Kept so permission results can reopen the image picker on the first step.
     */
    private RegistrationProcess1 registrationProcess1;
    private ProgressDialog progDia ;
    /**
     * Compressed copy of the chosen picture, shared with the upload callback, which deletes it
     * once the server answers.
     */
    private File destination;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // All stepper settings and addStep calls are made before super.onCreate runs.
        setErrorTimeout(2500);
        setLinear(true);
        setAlternativeTab(false);
        setDisabledTouch();
        setPreviousVisible();


        registrationProcess1 = new RegistrationProcess1();
        addStep(createFragment(registrationProcess1));

        addStep(createFragment(new RegistrationProcess3()));

        addStep(createFragment(new RegistrationProcess4()));


        super.onCreate(savedInstanceState);
    }

    /**
     * Tags each step with its order in a "position" argument. Because stepPosition is
     * post-incremented, RegistrationProcess1 gets 1, RegistrationProcess3 gets 2 and
     * RegistrationProcess4 gets 3; the numbers in the class names do not match the positions.
     */
    private AbstractStep createFragment(AbstractStep f) {
        Bundle b = new Bundle();
        b.putInt("position", stepPosition++);
        f.setArguments(b);
        return f;
    }

    /**
     * Stores user._id, user.fullname and auth, which must be present or toString throws, and sets
     * isRegistered. It dismisses the spinner made in onComplete, so it must only run after
     * onComplete has set progDia. It always opens SportsPreferenceActivity and finishes.
     */
    private void saveUserAndContinue(HashMap userdata) {
        SharedPreferences prefs = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("USER_ID", ((HashMap) userdata.get("user")).get("_id").toString());
        ed.putString("USER_Name", ((HashMap) userdata.get("user")).get("fullname").toString());
        ed.putString("USER_AUTH", userdata.get("auth").toString());
        ed.putBoolean("isRegistered", true);
        ed.commit();

        progDia.dismiss();

        Intent intent = new Intent(RegistrationProcessActivity.this, SportsPreferenceActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onComplete(final Bundle data) {

        super.onComplete(data);

        progDia = new ProgressDialog(RegistrationProcessActivity.this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ProgressBar barProgress = new ProgressBar(RegistrationProcessActivity.this);
        progDia.setContentView(barProgress);
        progDia.setCancelable(true);


        HashMap hashM = (HashMap) data.getSerializable("MAP");
        // The FCM token is added to the same map, so registerUser receives it with the form
        // fields.
        hashM.put("fcmtoken", FirebaseInstanceId.getInstance().getToken());
        Call<ResponseData<Object>> call = RestApi.authenticationApi.registerUser(hashM);
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());


                // Without a body or user data, the spinner closes and the user stays on the
                // stepper with no message.
                if (response.body() == null || response.body().getData() == null) {
                    progDia.dismiss();
                    return;
                }
                final HashMap userdata = response.body().getData();

                String imagePath = data.getString("DP");
                destination = new File(imagePath);
                // compressImage may return null; the upload is then skipped and registration still
                // continues.
                destination = Utils.compressImage(destination);


                if (destination != null) {

                    // The multipart request sends the file as imageIcon, the new user's id as
                    // senderId, and the text "true" as the third part.
                    RequestBody requestBody = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            destination);
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("imageIcon", destination.getName(), requestBody);

                    RequestBody senderId = RequestBody.create(
                            MediaType.parse("text/plain"),
                            ((HashMap) userdata.get("user")).get("_id").toString());
                    RequestBody images = RequestBody.create(
                            MediaType.parse("text/plain"), "true");


                    Call<ResponseData<Object>> call1 =
                            RestApi.userApi.uploadProfileImage(filePart, senderId, images);
                    call1.enqueue(new Callback<ResponseData<Object>>() {
                        @Override
                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                            Log.d("MBL : ", response.message());

                            // The compressed file is removed whenever the server answers, whatever
                            // the answer.
                            if (destination.exists()) {
                                destination.delete();
                            }


                            // Upload problems never block sign-up. A missing result here, or a
                            // network failure below, still saves the user and moves on, only
                            // without USER_DP_ID.
                            if (response.body() == null || response.body().getData() == null) {
                                saveUserAndContinue(userdata);
                                return;
                            }
                            HashMap userdata2 = response.body().getData();

                            Log.d("MBL data: ", JsonUtil.objectToJson(userdata2));

                            SharedPreferences.Editor ed = getSharedPreferences("SP_GAMEON", MODE_PRIVATE).edit();
                            // USER_DP_ID and intro are written only after a successful upload;
                            // saveUserAndContinue then commits its own edits separately.
                            ed.putString("USER_DP_ID", userdata2.get("imageIcon").toString());
                            ed.putBoolean("intro", true);
                            ed.commit();
                            saveUserAndContinue(userdata);
                        }

                        @Override
                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                            Log.e("MBL : ", "onFailure: " + t.getMessage());
                            saveUserAndContinue(userdata);
                        }
                    });
                } else {
                    //skip Image Upload
                    saveUserAndContinue(userdata);
                }

            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Codes 1 and 2 are handled the same way. The loop stops at the first denied permission,
        // and selectImage runs only when none was denied. An empty result leaves flag true, so
        // selectImage runs then as well.
        switch (requestCode) {
            case 1: {
                boolean flag = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    registrationProcess1.selectImage();
                }
            }
            break;
            case 2: {
                boolean flag = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    registrationProcess1.selectImage();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, LoginScreenActivity is started and registration is
        // finished, so back always leaves the stepper.
        super.onBackPressed();
        Intent intent = new Intent(RegistrationProcessActivity.this, LoginScreenActivity.class);
        startActivity(intent);
        finish();
    }

    // For OTP
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 12 with result 1 needs no action here. Result 2 shows a toast and closes
        // registration, and other results are ignored.
        if (requestCode == 12 && resultCode == 1) {

        } else if (requestCode == 12 && resultCode == 2) {
            Toast.makeText(this, "Failed to authorize.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels Picasso requests tagged with this activity once it is destroyed.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super discards everything just saved, including the fragments'
        // state, so a recreated activity starts without it.
        outState.clear();

    }
}
