/*
 * Runs the sport-selection step of team creation. It fetches the sport list through Retrofit and
 * shows it in a four-column grid with a multi-select adapter. nextIf then needs at least one
 * selected sport. It adds "sportList" and "sportId" to the "MAP" that TeamCreateStep1.nextIf put
 * in the stepper extras.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SportMultipleSelectionAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamCreateStep2 extends AbstractStep {

    String errorMsg ;
    RecyclerView rv_sport ;
    SportMultipleSelectionAdapter teamsAdapter ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_create_team_step2, viewGroup, false);
        rv_sport = (RecyclerView) v.findViewById(R.id.team_recyclerView);
        // add spacing between the grid items
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(),R.dimen.item_offset);
        rv_sport.addItemDecoration(itemOffsetDecoration);
        // The request is asynchronous. Until it succeeds, teamsAdapter stays null and nextIf
        // refuses to move on.
        getSports() ;
        return  v;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        // A null adapter, meaning the request is not done or has failed, counts the same as
        // choosing nothing.
        List<SportModel> selectedSports = teamsAdapter != null ? teamsAdapter.getSportlist() : null;
        if(selectedSports == null || selectedSports.size() == 0){
            errorMsg = "Please select a sport to proceed" ;
            return  false ;
        }
        // This relies on "MAP" being present, which the first step's successful nextIf ensures.
        HashMap<String, Object> teamMap = (HashMap<String,Object>) mStepper.getExtras().getSerializable("MAP");
        teamMap.put("sportList", selectedSports);
        // The first entry of the adapter's list gives the single sportId. For example, a list [A,
        // B] stores A's id.
        teamMap.put("sportId", selectedSports.get(0).get_id());
        mStepper.getExtras().putSerializable("MAP", teamMap);
        return true;
    }

    @Override
    public String name() {
        return "Select Sports ";
    }

    @Override
    public String error() {
        // Wraps the last error message in bold HTML tags.
        return  "<b>"+ errorMsg +"</b>";
    }


    private void getSports(){
        RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                Log.d("MBL : ", response.message());
                if (response.body() != null) {
                    List<SportModel> sports = response.body().getData();
                    Log.d("MBL data: ", JsonUtil.objectToJson(sports));
                    // The adapter gets the "CREATE_TEAM" tour status along with the sports.
                    teamsAdapter = new SportMultipleSelectionAdapter(sports, getActivity(), MyApplication.getInstance().getTourStatus("CREATE_TEAM"));
                    rv_sport.setAdapter(teamsAdapter);
                    // The grid shows four sports per row.
                    rv_sport.setLayoutManager(new GridLayoutManager(getActivity(),4));
                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                // A failure is only logged. The grid stays empty and nextIf keeps failing.
                Log.e("MBL : ", String.valueOf(t.getMessage()));
            }
        });
    }
}
