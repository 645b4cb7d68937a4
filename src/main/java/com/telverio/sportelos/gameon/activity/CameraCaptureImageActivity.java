/*
 * Previews a captured image file and uploads it with the match id, a comment and the uploader's id
 * as one multipart request. onCreate decodes the file for display. upload disables the button
 * while the request is in flight and enables it again on either kind of failure, so one tap sends
 * at most one request at a time. Success closes the screen.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a photo just taken during a match, takes a comment and posts both to the match's photo
 * stream. Started with the photo's file path ("CapturedImage") and the "matchId".
 */
public class CameraCaptureImageActivity extends AppCompatActivity {

    private File image;
    private String matchId;
    private EditText et_comment;
    private Button btn_upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_capture_image);
        // The path extra must name a readable file; the same File is both decoded for the preview
        // and streamed as the upload body.
        image = new File(getIntent().getStringExtra("CapturedImage"));
        matchId = getIntent().getStringExtra("matchId");
        ImageView iv_captured = (ImageView) findViewById(R.id.iv_captured);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        iv_captured.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        String userId = sharedPreferences.getString("USER_ID", "");
        // Disabled before the request is built so a second tap cannot start a duplicate upload;
        // both failure paths turn it back on.
        btn_upload.setEnabled(false);
        // The file goes as the form field imageIcon, with the file's own name as the part's
        // filename.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("imageIcon", image.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), image));
        // The other fields travel as text/plain parts alongside the file instead of in a JSON
        // body, since the request is multipart.
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), matchId);
        // The comment is trimmed; an empty comment is still sent as an empty part.
        RequestBody comment = RequestBody.create(MediaType.parse("text/plain"), et_comment.getText().toString().trim());
        RequestBody createdBy = RequestBody.create(MediaType.parse("text/plain"), userId);
        RestApi.matchApi.uploadLiveStreamingImage(auth, filePart, id, comment, createdBy).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    Toast.makeText(CameraCaptureImageActivity.this, "Photo shared", Toast.LENGTH_SHORT).show();
                    // The button stays disabled on success because the activity is finishing.
                    finish();
                } else {
                    btn_upload.setEnabled(true);
                    Toast.makeText(CameraCaptureImageActivity.this, "Could not share the photo", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                btn_upload.setEnabled(true);
                Toast.makeText(CameraCaptureImageActivity.this, "Could not share the photo", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
