/*
 * Shows the sports fetched from the server in a four-column grid and, on Next, refuses to continue
 * until the adapter reports at least one sport, then writes their ids into the shared stepper map.
 * onCreateView shows a progress dialog and starts the fetch. The callback builds the adapter that
 * nextIf later reads, so nextIf has to cope with that adapter still being null.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SportMultipleSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaceCreateStep4 extends AbstractStep{

    public RecyclerView recyclerView;
    private String errorMsg;
    ProgressDialog progDia;
    /**
     * Null until a response with a body arrives in getSports, which is why nextIf checks it before
     * use.
     */
    SportMultipleSelectionAdapter multipleSelectionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_create_place_step4, container, false);

        progDia = new ProgressDialog(getContext());
        // The window exists only after show(), so it is styled afterwards: a bare ProgressBar on a
        // transparent background. Being cancelable lets the user dismiss it with the back key.
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(getContext()));
        progDia.setCancelable(true);

        recyclerView = v.findViewById(R.id.game_recyclerView);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);

        recyclerView.addItemDecoration(itemDecoration);
        getSports();

        return v;
    }

    private void getSports() {
        // The request is asynchronous: enqueue returns at once, and Retrofit runs the callbacks
        // later on the main thread.
        Call<ResponseListData<SportModel>> ds = RestApi.sportApi.getSport();
        ds.enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                // A response without a body leaves the adapter null, and nextIf then treats it as
                // an empty selection.
                if (response.body() != null) {
                    List<SportModel> gamesList = response.body().getData();
                    Log.d("MBL data: ", JsonUtil.objectToJson(gamesList));
                    multipleSelectionAdapter = new SportMultipleSelectionAdapter(gamesList, getActivity(), false);
                    recyclerView.setAdapter(multipleSelectionAdapter);
                    // Four grid cells per row.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                // String.valueOf turns a null message into the text null.
                Log.d("MBL", String.valueOf(t.getMessage()));
                progDia.dismiss();
            }
        });
        progDia.dismiss();
    }
    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {

        // A fresh empty list covers sports that never loaded, so that case gets the same error as
        // an empty selection.
        List<SportModel> s = multipleSelectionAdapter == null
                ? new ArrayList<SportModel>() : multipleSelectionAdapter.getSportlist();
        if (s.size() == 0) {
            errorMsg = "Please select a sport to proceed";
            return false;
        } else {
            // Expects an earlier step to have stored a HashMap under MAP. It is read, given a
            // sports entry holding only the ids (two chosen sports give a two-element id list) and
            // put back so later steps see it.
            HashMap hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
            List<String> sp = new ArrayList<>();
            for (SportModel sportModel : s) {
                sp.add(sportModel.get_id());
            }
            hashMap.put("sports", sp);
            mStepper.getExtras().putSerializable("MAP", hashMap);
            return true;
        }
    }

    @Override
    public String error() {
        // The error text is wrapped in bold markup for the stepper to display.
        return "<b>"+errorMsg+"</b>";
    }

    @Override
    public String name() {
        return "What Sports are Played ";
    }
}
