package com.telverio.sportelos.gameon.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A ground's page, opened with the ground id in the "resourceId" extra: fetches the ground and
 * shows its name, address and courts.
 */
public class GroundInfoActivity extends AppCompatActivity {

    private TextView tv_ground_name;
    private TextView tv_ground_address;
    private TextView tv_ground_courts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_info);
        tv_ground_name = findViewById(R.id.tv_ground_name);
        tv_ground_address = findViewById(R.id.tv_ground_address);
        tv_ground_courts = findViewById(R.id.tv_ground_courts);

        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        RestApi.resourcesApi.getResourceById(auth, getIntent().getStringExtra("resourceId"), "", null).enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    showGround(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void showGround(ResourceModel ground) {
        tv_ground_name.setText(ground.getName());
        if (ground.getAddress() != null) {
            tv_ground_address.setText(ground.getAddress().getSlAddress());
        }
        StringBuilder courts = new StringBuilder();
        if (ground.getCourts() != null) {
            for (CourtModel court : ground.getCourts()) {
                courts.append(courts.length() > 0 ? "\n" : "").append(court.getName());
            }
        }
        tv_ground_courts.setText(courts.toString());
    }
}
