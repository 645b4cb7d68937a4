/*
 * Loads tournaments for the signed-in user and the selected club, both read from the SP_GAMEON
 * preferences, and shows them in a TournamentAdapter. onCreateView shows the progress bar,
 * initView builds the adapter and list, and getTournaments appends a null placeholder row and
 * sends the request. The Retrofit callback calls setLoaded, adds tournaments the user may see,
 * switches between list and empty message and hides the progress bar. setUserVisibleHint scrolls
 * to the top when the page becomes visible and the list cannot scroll.
 */
package com.telverio.sportelos.gameon.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TournamentAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.api.TournamentApi;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouritesFragment extends Fragment {
    RecyclerView rv_recyclerView;
    TournamentAdapter gameAdapter;
    private LinearLayout ll_msg;
    private TextView tv_empty_msg;
    private DomainModel dmSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);

        Utils.showHideProgressbar(getContext(),view,true);
        rv_recyclerView = view.findViewById(R.id.rv_recyclerView);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        ll_msg=view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img=view.findViewById(R.id.iv_empty_img);
        tv_empty_msg=view.findViewById(R.id.tv_empty_msg);
        initView();
        getTournaments();

        return view;
    }

    private void initView() {
        // The adapter starts with a null argument, and getTournaments later adds rows directly to
        // its tournamentModels list.
        gameAdapter = new TournamentAdapter(null, getActivity());
        rv_recyclerView.setAdapter(gameAdapter);
        rv_recyclerView.smoothScrollToPosition(33);
        rv_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        rv_recyclerView.addItemDecoration(itemDecoration);

    }

    private void getTournaments() {

        gameAdapter.isLoading = true;

        if (gameAdapter != null) {
            // A null entry is appended as a placeholder row and announced at its index. With an
            // empty list it is inserted at position 0.
            gameAdapter.tournamentModels.add(null);
            gameAdapter.notifyItemInserted(gameAdapter.tournamentModels.size() - 1);
        }

        // Without an activity there are no preferences to read, so no request is sent.
        if (getActivity() ==  null){
            return;
        }

        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // The token is sent with a "BEARER " prefix, and an empty token when none is stored.
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN","{}"), DomainModel.class);
        TournamentApi tournamentApi = RestApi.tournamentApi;
        Call<ResponseData<Object>> call = tournamentApi.getTournament(auth, 0, 10, sharedPreferences.getString("USER_ID", ""),
                dmSelected!=null?dmSelected.get_id():null,"grouped");

        call.enqueue(new Callback<ResponseData<Object>>() {

            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                gameAdapter.setLoaded();
                if (response.body() != null && response.body().getData() != null) {
                    String data = JsonUtil.objectToJson(response.body().getData());
                    Log.d("MBL data TF: ", data);

                        List<MultipleTournamentModel> tournamentModels = (List<MultipleTournamentModel>) JsonUtil
                                .jsonArrayToListObject(data, MultipleTournamentModel.class);
                        if (tournamentModels != null) {

                            // Draft tournaments are only shown to their admins
                            MemberModel obj = new MemberModel();
                            obj.set_id(sharedPreferences.getString("USER_ID", ""));

                            for (MultipleTournamentModel multipleTournamentModel : tournamentModels) {
                                // Drafts are kept only when the admin list is non-empty and
                                // contains the probe member. Example: a draft whose admins lack
                                // the user is skipped, while any non-draft status is always added.
                                if (multipleTournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                                    if (multipleTournamentModel.getAdminList() != null && multipleTournamentModel.getAdminList().size() > 0) {
                                        if (multipleTournamentModel.getAdminList().contains(obj))
                                            gameAdapter.tournamentModels.add(multipleTournamentModel);
                                    }

                                } else {
                                    gameAdapter.tournamentModels.add(multipleTournamentModel);
                                }
                            }
                        }

                    // The data change is announced only when rows exist. The empty-state check
                    // below runs whether or not the response had a body.
                    if (gameAdapter.tournamentModels != null && gameAdapter.tournamentModels.size() > 0) {
                        ll_msg.setVisibility(View.GONE);
                        rv_recyclerView.setVisibility(View.VISIBLE);
                        gameAdapter.notifyDataSetChanged();
                    }
                }

                if (gameAdapter.tournamentModels == null||gameAdapter.tournamentModels.size() == 0) {

                    ll_msg.setVisibility(View.VISIBLE);
                    // The empty message text is set here on every empty result, replacing whatever
                    // the layout defines.
                    tv_empty_msg.setText("No Tournament Created");
                    rv_recyclerView.setVisibility(View.GONE);
                }
                Log.d("MBL : ", "response.message: " + response.message());
                Utils.showHideProgressbar(getContext(),getView(),false);
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                // On failure the progress bar is hidden, but the empty message is not shown.
                Utils.showHideProgressbar(getContext(),getView(),false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            // Only scrolls when becoming visible and Utils.isRecyclerScrollable reports false. The
            // view may not exist yet, hence the null check.
            if (rv_recyclerView != null && !Utils.isRecyclerScrollable(rv_recyclerView)){
                rv_recyclerView.smoothScrollToPosition(0);
            }
        }
    }
}
