package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.TeamCreateStep1;
import com.telverio.sportelos.gameon.fragment.stepper.TeamCreateStep2;
import com.telverio.sportelos.gameon.fragment.stepper.TeamCreateStep3;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Team creation wizard: TeamCreateStep1 (name, description, address, picture), TeamCreateStep2
 * (sports) and TeamCreateStep3 (members and their roles) fill the "MAP" extra; on Done the map is
 * sent with TeamApi.addTeam, the picture chosen in step one ("TP") is uploaded for the new team,
 * and the screen finishes with RESULT_OK.
 */
public class TeamCreateActivity extends TabStepper {

    private TeamCreateStep1 teamCreateStep1;
    private TeamCreateStep3 teamCreateStep3;
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setErrorTimeout(2500);
        setPreviousVisible();
        setLinear(true);
        setDisabledTouch();
        teamCreateStep1 = new TeamCreateStep1();
        addStep(teamCreateStep1);
        addStep(new TeamCreateStep2());
        teamCreateStep3 = new TeamCreateStep3();
        addStep(teamCreateStep3);
        super.onCreate(savedInstanceState);
        progDia = new ProgressDialog(this);
        progDia.setMessage("Creating team...");
        progDia.setCancelable(false);
    }

    @Override
    public void onComplete(Bundle data) {
        HashMap<String, Object> teamMap = (HashMap<String, Object>) data.getSerializable("MAP");
        final String imagePath = data.getString("TP");
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        final String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        progDia.show();
        RestApi.teamApi.addTeam(auth, teamMap).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() instanceof Map) {
                    String teamId = String.valueOf(((Map) response.body().getData()).get("_id"));
                    if (imagePath != null && new File(imagePath).exists()) {
                        uploadTeamImage(auth, teamId, new File(imagePath));
                    } else {
                        done();
                    }
                } else {
                    progDia.dismiss();
                    Toast.makeText(TeamCreateActivity.this, response.body() != null ? response.body().getMessage() : "Team not created", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                progDia.dismiss();
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Toast.makeText(TeamCreateActivity.this, "Team not created", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadTeamImage(String auth, String teamId, File image) {
        MultipartBody.Part file = MultipartBody.Part.createFormData("imageIcon", image.getName(), RequestBody.create(MediaType.parse("image/*"), image));
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), teamId);
        RequestBody dpChange = RequestBody.create(MediaType.parse("text/plain"), "true");
        RestApi.teamApi.uploadTeamImage(auth, file, id, dpChange).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                done();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                done();
            }
        });
    }

    private void done() {
        progDia.dismiss();
        Toast.makeText(this, "Team created", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /** Roles saved in the member dialog of step three (SportsRoleFragment). */
    public void closeRoleDialog(ArrayList<SportRoleModel> selected) {
        teamCreateStep3.teamsAdapter.onDialogDismiss(selected);
        closeRoleDialog();
    }

    public void closeRoleDialog() {
        if (teamCreateStep3.teamsAdapter != null && teamCreateStep3.teamsAdapter.fragmentDialog != null) {
            teamCreateStep3.teamsAdapter.fragmentDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is step one's storage and camera request for the team picture.
        if (requestCode == 1) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            teamCreateStep1.selectImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Step one starts the crop for the activity, so the cropped picture comes back here.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(intent);
            teamCreateStep1.readDataFromUri(resultUri);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "Image size is big !!", Toast.LENGTH_LONG).show();
        }
    }
}
