/*
 * Lets the user pick one or more preferred cities from a fixed list of twelve and registers them
 * with the server as a guest. onCreate builds the list, shows it in a two-column staggered grid
 * and then calls init(), which loads the request object passed in the launching intent. The done
 * button runs preferredCity(), which adds the selected cities' coordinates to that same object and
 * posts it. A successful reply stores the returned user id and two flags in shared preferences,
 * opens the main screen and closes this one.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.adapter.PreferedLocationAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.PreferredLocationModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreferredLocationActivity extends AppCompatActivity {
    RecyclerView locationrecyclerView;
    PreferedLocationAdapter preferedLocationAdapter;
    Button btn_done;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Request body shared by init() and preferredCity(). It starts empty, init() replaces it with
     * the intent's JSON, and each press of the done button writes its "plocation" key, so repeated
     * presses overwrite that key rather than add to it.
     */
    private JSONObject jsonObjectReq = new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferedlocation);
        // Portrait is locked only before Android O; from O onward the orientation is left as it
        // is.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        locationrecyclerView = (RecyclerView) findViewById(R.id.rcy_prefardlocation);
        btn_done = (Button) findViewById(R.id.btn_done);
        // Fixed choices: each entry holds a name, a drawable and the two coordinates sent for that
        // city. The selection is read back later through the adapter's getMemberlist().
        List<PreferredLocationModel> locationModels = new ArrayList<>();
        locationModels.add(new PreferredLocationModel("Mumbai", R.drawable.ic_mumbai,19.0,30.0));
        locationModels.add(new PreferredLocationModel("Navi mumbai",R.drawable.ic_navimumbai,19.0,20.0));
        locationModels.add(new PreferredLocationModel("Kolkata",R.drawable.ic_kolkata,29.0,30.0));
        locationModels.add(new PreferredLocationModel("Hyderabad",R.drawable.ic_hydrabad,11.0,30.0));
        locationModels.add(new PreferredLocationModel("Bangalore",R.drawable.ic_banglore,14.0,30.0));
        locationModels.add(new PreferredLocationModel("Goa",R.drawable.ic_banglore,19.0,33.0));
        locationModels.add(new PreferredLocationModel("Delhi",R.drawable.ic_banglore,14.0,36.0));
        locationModels.add(new PreferredLocationModel("Chennai",R.drawable.ic_banglore,19.0,60.0));
        locationModels.add(new PreferredLocationModel("Karnatka",R.drawable.ic_banglore,12.0,30.0));
        locationModels.add(new PreferredLocationModel("Pune",R.drawable.ic_banglore,19.0,10.0));
        locationModels.add(new PreferredLocationModel("Thane",R.drawable.ic_banglore,19.0,40.0));
        locationModels.add(new PreferredLocationModel("Panvel",R.drawable.ic_banglore,19.0,50.0));
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferredCity();
            }
        });
        preferedLocationAdapter = new PreferedLocationAdapter(this,locationModels);
        locationrecyclerView.setAdapter(preferedLocationAdapter);
        locationrecyclerView.setHasFixedSize(true);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        locationrecyclerView.setLayoutManager(mLayoutManager);

        // Runs after the UI is built. It replaces jsonObjectReq, which is only read when the
        // button is pressed.
        init();
    }

    /**
     * Collects every selected city into a MultiPoint object under "plocation" and sends the whole
     * request only if at least one city was picked; otherwise a toast asks for a selection. For
     * example, picking Mumbai and Pune yields coordinates [[19.0,30.0],[19.0,10.0]], each pair in
     * the model's getLat() then getLng() order.
     */
    private void preferredCity(){
        List<PreferredLocationModel> locationModelList = preferedLocationAdapter.getMemberlist();
        // Selected cities are sent as a GeoJSON-style MultiPoint
        JSONObject plocation = new JSONObject();
        JSONArray coordinates = new JSONArray();
        String selectedCity = "";
        try {
            plocation.put("type","MultiPoint");
            for(int i = 0; i < locationModelList.size(); i++ ){
                PreferredLocationModel locationModel = locationModelList.get(i);
                 if( locationModel.isSelected()){
                     selectedCity = selectedCity+'\n'+locationModel.getLocationName().toString();
                     // org.json rejects NaN or infinite doubles, so a bad pair is skipped here
                     // without dropping the other cities.
                     try {
                         JSONArray coordinate = new JSONArray();
                         coordinate.put(locationModel.getLat());
                         coordinate.put(locationModel.getLng());
                         coordinates.put(coordinate);
                     }catch (Exception e){
                         e.printStackTrace();
                     }

                 }
            }
            plocation.put("coordinates",coordinates);
            jsonObjectReq.put("plocation",plocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The check is on the built array, not on the selection list, so an entry whose
        // coordinates failed to add does not count as a selection.
        if ((coordinates.length() > 0)){
            // The JSON text is converted into a HashMap, the form addGuest takes.
            HashMap userInfo = (HashMap) JsonUtil.jsonToObject(jsonObjectReq.toString(),HashMap.class);
            Call<ResponseData<Object>> call = RestApi.guestApi.addGuest(userInfo);
            call.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());
                    // A reply without a body or data does nothing visible: no message is shown and
                    // the screen stays open.
                    if (response.body() != null && response.body().getData() != null) {
                        HashMap dataMap = (HashMap) response.body().getData();
                        Log.d("MBL data: ", JsonUtil.objectToJson(dataMap));
                        SharedPreferences userInfoProperties = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
                        SharedPreferences.Editor editor = userInfoProperties.edit();
                        // Expects the returned data to carry an "_id". commit() writes
                        // synchronously, so the values are stored before the next screen starts.
                        editor.putString("USER_ID", dataMap.get("_id").toString());
                        editor.putBoolean("isRegistered",false);
                        editor.putBoolean("intro",true);
                        editor.commit();
                        Intent intent = new Intent(PreferredLocationActivity.this, SuperMainBNVActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen, so Back from the main screen does not
                        // return here.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    // Failures are only logged; the user sees no message and can press the button
                    // again.
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        }else {
            Toast.makeText(PreferredLocationActivity.this, "Please select City.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Replaces the request object with the JSON string passed as "mapData". If that extra is
     * missing or is not valid JSON, the exception is printed and the empty object from the field
     * initialiser is kept.
     */
    private void init() {
        Intent intent = getIntent();
        try {
            jsonObjectReq = new JSONObject(intent.getStringExtra("mapData"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels Picasso requests tagged with this activity so none complete after it is gone.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The bundle is cleared after super has filled it, so no view or fragment state is
        // restored if the activity is recreated.
        savedInstanceState.clear();
    }
}
