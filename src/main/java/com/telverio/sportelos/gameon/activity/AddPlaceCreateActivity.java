package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a place (ground) with a name and a one-line address; the stored place goes back to the
 * caller in "newPlace" with result code 311.
 */
public class AddPlaceCreateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_place_create);
        final EditText et_place_name = findViewById(R.id.et_place_name);
        final EditText et_place_address = findViewById(R.id.et_place_address);
        Button btn_create = findViewById(R.id.btn_create);
        btn_create.setOnClickListener(v -> {
            if (et_place_name.getText().toString().trim().isEmpty()) {
                et_place_name.setError("Enter the place name");
                return;
            }
            createPlace(et_place_name.getText().toString().trim(), et_place_address.getText().toString().trim());
        });
    }

    private void createPlace(String name, String address) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        HashMap<String, Object> addressMap = new HashMap<>();
        addressMap.put("slAddress", address);
        HashMap<String, Object> place = new HashMap<>();
        place.put("name", name);
        place.put("address", addressMap);
        RestApi.resourcesApi.createResource(auth, place).enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    ResourceModel place = response.body().getData();
                    Intent result = new Intent();
                    result.putExtra("newPlace", place);
                    setResult(311, result);
                    finish();
                } else {
                    Toast.makeText(AddPlaceCreateActivity.this, "Place not created", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }
}
