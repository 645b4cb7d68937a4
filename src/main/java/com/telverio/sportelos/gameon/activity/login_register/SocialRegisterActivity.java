/*
 * Finishes a social sign-up: it collects a phone number, checks it with a one-time code, then
 * registers the member and uploads the social profile picture. onCreate reads the member model and
 * picture URL from the launching intent, then either asks for storage permission or runs initView.
 * initView shows the picture and caches it as socialdp.jpg under Constant.dirHome. Submit requests
 * a code and opens OtpVerificationActivity. A result of 1 leads, after a write-permission check,
 * to registerUser, which saves ids in the SP_GAMEON preferences, uploads the cached picture and
 * moves on to SportsPreferenceActivity.
 */
package com.telverio.sportelos.gameon.activity.login_register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.OtpVerificationActivity;
import com.telverio.sportelos.gameon.activity.SportsPreferenceActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SocialRegisterActivity extends AppCompatActivity {

    TextView userName;
    /**
     * Comes from the "userPojo" intent extra. The submit handler adds the phone fields to it, and
     * registerUser later sends all of its fields.
     */
    private MemberModel userPojo;
    /**
     * Created in registerUser and dismissed by whichever of its network callbacks ends the flow.
     */
    private ProgressDialog progDia;
    CircleImageView circleImageView;
    /**
     * May be null, in which case no picture is loaded or cached.
     */
    private String imgUrl;
    private IntlPhoneInput ipi_phone_input;
    /**
     * The compressed copy of the cached picture that is uploaded. It is deleted once the upload
     * gets a response.
     */
    private File destination;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_register);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        // The extra must be present: if it is missing, getSerializableExtra returns null and the
        // next use of userPojo throws a NullPointerException.
        userPojo = (MemberModel) intent.getSerializableExtra("userPojo");
        imgUrl = intent.getStringExtra("imageUrl");
        userName = (TextView) findViewById(R.id.tv_user_name);
        userName.setText("Hi " + userPojo.getFullname());
        circleImageView = (CircleImageView) findViewById(R.id.civ_userProfile);
        ipi_phone_input = (IntlPhoneInput) findViewById(R.id.ipi_phone_input);
        ipi_phone_input.setDefault();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permission is requested only when both storage permissions are missing; if either
            // one is held, initView runs at once. Code 11 is answered in
            // onRequestPermissionsResult, which runs initView once for each granted permission, so
            // granting both runs it twice.
            if (ContextCompat.checkSelfPermission(SocialRegisterActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SocialRegisterActivity.this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SocialRegisterActivity.this, (new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}), 11);
            } else {
                initView();
            }
        } else {
            initView();
        }
    }

    private void initView() {
        // On a successful load, the bitmap replaces any earlier socialdp.jpg as a JPEG at quality
        // 80; registerUser uploads that file. A write error is only printed, and the avatar still
        // shows the bitmap.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    File file = new File(Constant.dirHome, "socialdp" + ".jpg");
                    if (file.exists())
                        file.delete();
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                    ostream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                circleImageView.setImageBitmap(bitmap);
            }

            // A failed load leaves the avatar as it is and writes no new socialdp.jpg.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        if (imgUrl != null) {
            // Picasso keeps only a weak reference to a Target, so storing it as the view's tag
            // keeps it reachable until the load completes.
            circleImageView.setTag(target);
            try {
                RequestCreator requestCreator = Picasso.with(this).load(Uri.parse(imgUrl));
                // With a Target, these drawables are passed only to onPrepareLoad and
                // onBitmapFailed, which do nothing here.
                requestCreator.placeholder(R.drawable.ic_team_green);
                requestCreator.error(R.drawable.ic_team_green);
                requestCreator.into((Target) circleImageView.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is validated before anything is sent or stored, so an invalid entry
                // only shows a toast.
                if (!ipi_phone_input.isValid()) {
                    Toast.makeText(SocialRegisterActivity.this, "Please enter valid number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code request carries the mobile number, the email, the dial code prefixed
                // with "+" and the country name.
                HashMap<String, Object> map = new HashMap<>();
                if (ipi_phone_input.getNumber() != null) {
                    map.put("mobile", ipi_phone_input.getNumber().toString());
                    map.put("email", userPojo.getEmail());
                    map.put("countryCode", "+" + ipi_phone_input.getSelectedCountry().getDialCode());
                    map.put("country", ipi_phone_input.getSelectedCountry().getName());
                }
                // The model gets the same phone values now, because registerUser runs later, after
                // verification, and reads them from the model rather than the input.
                userPojo.setCountryCode("+" + ipi_phone_input.getSelectedCountry().getDialCode());
                userPojo.setMobile(ipi_phone_input.getNumber().toString());
                userPojo.setCountry(ipi_phone_input.getSelectedCountry().getName());

                // The OTP screen opens for any HTTP response, because the body is not examined
                // here.
                RestApi.authenticationApi.registerOTP(map).enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL : ", response.message());
                        Intent intent = new Intent(SocialRegisterActivity.this, OtpVerificationActivity.class);
                        intent.putExtra("mobile", ipi_phone_input.getNumber().toString());
                        intent.putExtra("email", userPojo.getEmail());
                        // The dial code is passed without the "+" that the request used: for dial
                        // code 91, the request had "+91" but this extra holds "91".
                        intent.putExtra("countryCode", "" + ipi_phone_input.getSelectedCountry().getDialCode());
                        // Request code 12 is handled in onActivityResult, where result 1 continues
                        // registration and result 2 closes this screen.
                        startActivityForResult(intent, 12);
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        // A network failure is only logged, so the user stays here and can press
                        // submit again.
                        Log.e("MBL : ", "onFailure: " + t.getMessage());
                    }
                });

                Log.d("SocialRegisterActivity", "Country Code:" + ipi_phone_input.getSelectedCountry().getDialCode()
                        + "\nNumber:" + ipi_phone_input.getNumber());
            }
        });
    }

    /**
     * Registers the verified member, stores the returned ids, then uploads the cached picture if
     * one could be compressed. Every path that reaches a server response with data continues to
     * SportsPreferenceActivity.
     */
    private void registerUser() {
        progDia = new ProgressDialog(this);
        progDia.show();
        // The content is replaced after show(), once the dialog has built its own layout. This
        // leaves a bare spinner on a transparent window.
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        // Cancelling only hides the dialog; the request and its callbacks still run.
        progDia.setCancelable(true);

        HashMap<String, Object> map = new HashMap<>();
        map.put("social", userPojo.getSocial());
        map.put("socialId", userPojo.getSocialId());
        map.put("countryCode", userPojo.getCountryCode());
        map.put("mobile", userPojo.getMobile());
        map.put("email", userPojo.getEmail());
        map.put("fullname", userPojo.getFullname());
        map.put("country", userPojo.getCountry());
        // Gender is optional and is left out of the request when the model has none.
        if (userPojo.getGender() != null) {
            map.put("gender", userPojo.getGender());
        }
        // FirebaseInstanceId.getToken() can return null before a token has been generated, in
        // which case null is sent.
        map.put("fcmtoken", FirebaseInstanceId.getInstance().getToken());

        RestApi.authenticationApi.registerUser(map).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());
                // With no body or no data, the dialog closes and the user stays on this screen
                // with nothing saved.
                if (response.body() == null || response.body().getData() == null) {
                    progDia.dismiss();
                    return;
                }
                HashMap<String, Object> data = response.body().getData();

                Log.d("MBL data: ", JsonUtil.objectToJson(data));

                // successfully entry in Shared preferences for user
                SharedPreferences.Editor editor = getSharedPreferences("SP_GAMEON", MODE_PRIVATE).edit();
                // The response must hold a "user" map with "_id" and an "auth" value; a missing
                // key throws here. commit() writes synchronously, so the ids are stored before the
                // next screen starts.
                editor.putString("USER_ID", ((HashMap) data.get("user")).get("_id").toString());
                editor.putString("USER_AUTH", data.get("auth").toString());
                editor.putBoolean("isRegistered", true);
                editor.commit();
                destination = new File(Constant.dirHome, "socialdp" + ".jpg");
                // If compression returns null, the upload is skipped and the else branch goes
                // straight to the next screen.
                destination = Utils.compressImage(destination);
                if (destination != null) {
                    // The upload is a multipart form: the image goes under "imageIcon", and the
                    // user id and an "isSocial" flag of "true" go as plain text.
                    RequestBody reqBody = RequestBody.create(MediaType.parse("multipart/form-data"), destination);
                    MultipartBody.Part partImage = MultipartBody.Part.createFormData("imageIcon", destination.getName(), reqBody);
                    RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), ((HashMap) data.get("user")).get("_id").toString());
                    RequestBody isSocial = RequestBody.create(MediaType.parse("text/plain"), "true");
                    RestApi.userApi.uploadProfileImage(partImage, userId, isSocial).enqueue(new Callback<ResponseData<Object>>() {
                        @Override
                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                            Log.d("MBL : ", response.message());
                            // The picture id is stored only when the response has data, but the
                            // flow moves on to the next screen either way.
                            if (response.body() != null && response.body().getData() != null) {
                                HashMap<String, Object> data = response.body().getData();
                                Log.d("MBL data: ", JsonUtil.objectToJson(data));

                                // successfully entry in Shared preferences for user
                                SharedPreferences.Editor editor = getSharedPreferences("SP_GAMEON", MODE_PRIVATE).edit();
                                editor.putString("USER_DP_ID", data.get("imageIcon").toString());
                                editor.commit();
                            }

                            progDia.dismiss();
                            // The compressed file is removed only after a response; after a
                            // network failure it stays on disk.
                            destination.delete();
                            Intent intent = new Intent(SocialRegisterActivity.this, SportsPreferenceActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                            Log.e("MBL : ", "onFailure: " + t.getMessage());
                            progDia.dismiss();
                            Intent intent = new Intent(SocialRegisterActivity.this, SportsPreferenceActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                } else {
                    // No compressed picture was produced, so nothing is uploaded and registration
                    // finishes here.
                    progDia.dismiss();
                    if (!(destination == null) && destination.exists()) {
                        destination.delete();
                    }
                    Intent intent = new Intent(SocialRegisterActivity.this, SportsPreferenceActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // If registration itself fails, nothing is stored and the user stays on this
                // screen.
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 is the OTP screen: result 1 means verified, 2 means failed, and any
        // other pair is ignored. Write permission is checked again under request code 1, whose
        // answer resumes registerUser whether it is granted or denied.
        if (requestCode == 12 && resultCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(SocialRegisterActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SocialRegisterActivity.this, (new String[]{WRITE_EXTERNAL_STORAGE}), 1);
                } else {
                    registerUser();
                }
            } else {
                registerUser();
            }
        } else if (requestCode == 12 && resultCode == 2) {
            // A failed verification closes this screen without registering.
            Toast.makeText(this, "Failed to authorize.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Request code 1 resumes registration, granted or not (without the permission no picture is
     * uploaded), and code 11 resumes view setup. Each permission in the result triggers the
     * action once. A denial of code 11 is only logged and leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            switch (requestCode) {
                case 1:
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        registerUser();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        registerUser();
                    }
                    break;
                case 11:
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        initView();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                    break;
            }
        }
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
