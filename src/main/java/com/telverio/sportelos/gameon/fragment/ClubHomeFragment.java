/*
 * Shows a club's news feed: the club comes from the fragment arguments, and its news is fetched
 * for the current user through RestApi.matchApi.getNews. Tournament items are filtered before the
 * list is bound to a NewsAdapter. onCreateView must set domainModel and rv_home before it calls
 * getHomeData, because the request uses domainModel's id and the callback fills rv_home. The
 * network result arrives on a Retrofit callback. The adapter and layout manager are attached only
 * there, so the list stays unbound until a response with a body arrives.
 */
package com.telverio.sportelos.gameon.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.NewsAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.home.NewsModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubHomeFragment extends Fragment {

    private DomainModel domainModel;
    private RecyclerView rv_home;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_home, container, false);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("domainModel")!=null){
            // domainModel stays null when the arguments lack "domainModel", and getHomeData
            // dereferences it, so callers must always pass it.
            domainModel = (DomainModel) bundle.getSerializable("domainModel");
        }

        rv_home = view.findViewById(R.id.rv_home);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        rv_home.addItemDecoration(itemDecoration);

        getHomeData();
        return view;
    }

    private void getHomeData() {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        // A missing user id falls back to an empty string, which is sent to the server and used
        // for the draft admin check below.
        String myUserId = sharedPreferences.getString("USER_ID","");

        Call<ResponseListData<Object>> callNews = RestApi.matchApi.getNews(null,null,myUserId,domainModel.get_id());
        callNews.enqueue(new Callback<ResponseListData<Object>>() {
            @Override
            public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                Log.d("Domain home data: ", response.message());
                // Retrofit gives a null body for unsuccessful responses, so an error reply skips
                // binding and leaves the list empty.
                if(response.body() != null){


                    ArrayList<NewsModel> newsModelArrayList = new ArrayList<>();
                    // The payload is typed as Object, so it is serialised back to JSON and parsed
                    // again to get typed NewsModel instances.
                    String data = JsonUtil.objectToJson(response.body().getData());
                    List<NewsModel> newsModels = (List<NewsModel>) JsonUtil
                            .jsonArrayToListObject(data, NewsModel.class);

                    if (newsModels != null) {
                        for (NewsModel newsModel: newsModels){
                            // Items missing either a type or a payload are dropped entirely.
                            if (newsModel.getNewsType() != null && newsModel.getNewsItem() != null) {
                                // The type is matched ignoring case. Anything other than
                                // TOURNAMENT or MASTERTOURNAMENT passes through unchanged.
                                if (!newsModel.getNewsType().toUpperCase().equalsIgnoreCase("TOURNAMENT")
                                        && !newsModel.getNewsType().toUpperCase().equalsIgnoreCase("MASTERTOURNAMENT") ) {

                                    newsModelArrayList.add(newsModel);

                                } else {
                                    // The tournament payload is taken as a string map and
                                    // round-tripped through JSON into a MultipleTournamentModel so
                                    // its status and admin list can be read.
                                    HashMap<String, String> tMap = (HashMap<String, String>) newsModel.getNewsItem();
                                    String json = JsonUtil.objectToJson(tMap);
                                    MultipleTournamentModel multipleTournamentModel = (MultipleTournamentModel) JsonUtil
                                            .jsonToObject(json, MultipleTournamentModel.class);

                                    // Draft tournaments are only shown to their admins
                                    MemberModel obj = new MemberModel();
                                    // This probe carries only the user id. List.contains compares
                                    // with equals, so matching depends on MemberModel's equality.
                                    obj.set_id(myUserId);
                                    // A tournament with a null status is treated as not in draft;
                                    // a draft with a null admin list is not shown.
                                    if ("DRAFT".equalsIgnoreCase(multipleTournamentModel.getStatus())) {
                                        if (multipleTournamentModel.getAdminList() != null
                                                && multipleTournamentModel.getAdminList().contains(obj))
                                            newsModelArrayList.add(newsModel);
                                    } else {
                                        newsModelArrayList.add(newsModel);
                                    }
                                }
                            }
                        }
                    }

                   // Example: news typed MATCH, a draft "tournament" whose admins exclude the
                   // user, and an ACTIVE MASTERTOURNAMENT gives an adapter holding only the MATCH
                   // and MASTERTOURNAMENT items.
                   NewsAdapter newsAdapter = new NewsAdapter(getActivity(),newsModelArrayList);
                   rv_home.setAdapter(newsAdapter);
                    rv_home.setLayoutManager(new LinearLayoutManager(getContext()));

                }
            }

            @Override
            public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                // On failure the error is only logged, and no adapter is set.
                Log.d("MBL",String.valueOf(t.getMessage()));
            }
        });

    }

}
