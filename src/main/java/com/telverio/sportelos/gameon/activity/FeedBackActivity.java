/*
 * Collects a typed feedback message and an optional screenshot, then uploads them together as one
 * multipart request. onCreate reads the screenshot path and the calling screen's name from the
 * intent, previews the image with Picasso, and shows the app version as the toolbar subtitle. The
 * shared field destination decides whether an image goes out: the close icon and the saved-state
 * flag set it to null, and feedbackSend compresses and attaches it only while it is non-null. A
 * successful server reply deletes the upload file and finishes the screen; an error reply or a
 * network failure leaves the screen open for another try.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText et_feedback;
    private Button btn_send;
    public ImageView iv_screenshot;
    /**
     * bitmapImage is the screenshot file path passed as "BitmapImage"; className comes from
     * "ClassName" and is sent unchanged as a text part of the upload.
     */
    String bitmapImage, className;
    Intent intent;
    /**
     * The screenshot to upload; null means no image is attached to the feedback.
     */
    File destination = null;
    private ImageView iv_close;
    private LinearLayout ll_screenshot;
    private ProgressDialog progDia;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Portrait is locked only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        intent = getIntent();
        bitmapImage = intent.getStringExtra("BitmapImage");
        destination = new File(bitmapImage);
        className = intent.getStringExtra("ClassName");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_screenshot = (LinearLayout) findViewById(R.id.ll_screenshot);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackSend();
            }
        });
        try {
            // Picasso decodes the file in the background and shows the animated placeholder until
            // it is ready; any exception is only logged, so the screen still opens without a
            // preview.
            RequestCreator creator = Picasso.with(FeedBackActivity.this).load(destination);
            creator.placeholder(R.drawable.progress_animation);
            creator.into(iv_screenshot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PackageInfo pInfo = null;
        toolbar.setTitle("Feedback");
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        toolbar.setSubtitle("Version " + version);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteOnExit only schedules deletion for when the process exits, so the file
                // stays on disk for now; setting destination to null is what keeps it out of the
                // upload and what onSaveInstanceState records as removed.
                destination.deleteOnExit();
                destination = null;
                iv_screenshot.setImageDrawable(null);
                ll_screenshot.setVisibility(View.GONE);
            }
        });
        if (savedInstanceState != null && savedInstanceState.getBoolean("ScreenshotRemoved")) {
            destination = null;
            iv_screenshot.setImageDrawable(null);
            ll_screenshot.setVisibility(View.GONE);
        }

    }

    private void feedbackSend() {
        // Blank feedback only shows a toast; no dialog is opened and no request is made.
        if (!Validation.hasText(et_feedback)) {
            Toast.makeText(FeedBackActivity.this, "Please fill feedback", Toast.LENGTH_LONG).show();
        } else {
            // The dialog is shown before its content is replaced, and its transparent window
            // leaves only the spinner visible. Cancelling it hides the spinner but does not cancel
            // the request.
            progDia = new ProgressDialog(FeedBackActivity.this);
            progDia.show();
            progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progDia.setContentView(new ProgressBar(FeedBackActivity.this));
            progDia.setCancelable(true);
            SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            // USER_AUTH and USER_ID are the values GuestLoginSignUpActivity stores in SP_GAMEON
            // after a social login; the token is sent with a "BEARER " prefix.
            String userAuth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
            String userId = sharedPreferences.getString("USER_ID", "");
            MultipartBody.Part filePart = null;
            if (destination != null) {
                // destination is replaced by the file compressImage returns, so the upload and the
                // later delete both act on that returned file.
                destination = Utils.compressImage(destination);

                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), destination);
                // With no screenshot, filePart stays null and the request carries only the three
                // text parts. Otherwise the image goes under the part name "imageIcon".
                filePart = MultipartBody.Part.createFormData("imageIcon", destination.getName(), requestFile);
            }
            RequestBody strUserId =
                    RequestBody.create(MediaType.parse("text/plain"), userId);

            RequestBody strClassName =
                    RequestBody.create(MediaType.parse("text/plain"), className);
            RequestBody strFeedback =
                    RequestBody.create(MediaType.parse("text/plain"), et_feedback.getText().toString());
            // The call runs asynchronously, and Retrofit on Android delivers both callbacks on the
            // main thread, so they can touch views and toasts directly.
            RestApi.feedbackApi.sendFeedBack(userAuth, filePart, strUserId, strClassName, strFeedback).enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());
                    // A null body (HTTP error) or a body whose isSuccess is false keeps the screen
                    // and the typed text, so the user can send again.
                    if (response.body() == null || !response.body().isSuccess()) {
                        progDia.dismiss();
                        Toast.makeText(FeedBackActivity.this, "Feedback could not be sent, please try again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A successful server response removes the upload file and closes the screen.
                    if (destination != null)
                        if (destination.exists())
                            destination.delete();
                    Toast.makeText(FeedBackActivity.this, "Thankyou For Feedback", Toast.LENGTH_LONG).show();
                    finish();
                    progDia.dismiss();
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    // A network failure only logs and hides the spinner; the user sees no message
                    // and the screen stays as it was.
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    progDia.dismiss();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whether the screenshot was removed is kept so recreation does not bring it back.
        outState.putBoolean("ScreenshotRemoved", destination == null);
    }

}
