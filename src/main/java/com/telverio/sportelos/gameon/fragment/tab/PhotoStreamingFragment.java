/*
 * Shows the live photo gallery of either a one-to-one challenge or a tournament, chosen by which
 * model the fragment's arguments hold. getPhotoStreamImages asks the matching API for the gallery
 * and installs a new adapter, wrapped for MaterialViewPager, whenever the reply contains photos.
 * It fetches on view creation, on swipe refresh and on every resume, so a first display sends two
 * requests. Tapping a photo opens ImageSlideActivity with the last fetched list and a
 * shared-element transition. The list is registered with MaterialViewPager, and the header is
 * reset when the tab becomes visible.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ImageSlideActivity;
import com.telverio.sportelos.gameon.adapter.PhotoStreamingAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.GalleryModel;
import com.telverio.sportelos.gameon.model.match.PhotoStreamModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.RecyclerItemClickListener;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoStreamingFragment extends Fragment {

    public RecyclerView rv_current_scoreboard;
    RecyclerView.Adapter mAdapter;

    LinearLayout ll_score_board;
    private TournamentModel tournamentModel;
    private Challenge1to1Model challenge1to1Model;

    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * This holds the last fetched gallery. The click handler reads it, so the slide screen gets
     * whichever list the newest reply stored.
     */
    private List<PhotoStreamModel> photoStreamModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_live_streaming, container, false);

        // The arguments must be present and must hold "challengeModel" or "tournamentModel".
        // Without "challengeModel", tournamentModel is read, and getPhotoStreamImages dereferences
        // it.
        Bundle bundle = getArguments();
        if (bundle.containsKey("challengeModel"))
            challenge1to1Model = (Challenge1to1Model) bundle.getSerializable("challengeModel");
        else
            tournamentModel = (TournamentModel) bundle.getSerializable("tournamentModel");
        rv_current_scoreboard = rootView.findViewById(R.id.rv_current_scoreboard);
        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        TextView tv_no_scoreboard = rootView.findViewById(R.id.tv_no_scoreboard);
        ll_score_board = rootView.findViewById(R.id.ll_score_board);
        getPhotoStreamImages();

        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPhotoStreamImages();
            }
        });

        rv_current_scoreboard.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(final View view, int position) {
                Intent i = new Intent(getActivity(), ImageSlideActivity.class);
                i.putExtra("imageList", (Serializable) photoStreamModel);
                // ImageSlideActivity counts from 1.
                i.putExtra("pos", position + 1);
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view,
                                "mImageAnimation");
                ContextCompat.startActivity(getActivity(), i, options.toBundle());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    private void getPhotoStreamImages() {
        Call<ResponseData<Object>> call = null;

        // A challenge takes precedence. The tournament API is used only when no challenge model
        // was passed.
        if (challenge1to1Model != null) {
            call = RestApi.matchApi.getLivePhotoStreaming(challenge1to1Model.get_id());
        } else {
            call = RestApi.tournamentApi.getLivePhotoStreaming(tournamentModel.get_id());
        }
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("Get Live Streaming", response.message());
                // Only a reply whose body carries data changes the view. Otherwise the list and
                // placeholder stay as they were.
                if (response.body() != null && response.body().getData() != null) {
                    GalleryModel galleryModel = (GalleryModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), GalleryModel.class);
                    // An empty or missing photo list shows the ll_score_board placeholder instead
                    // of the list.
                    photoStreamModel = galleryModel.getUiPhotoGallery();
                    if (photoStreamModel != null && photoStreamModel.size() > 0) {
                        ll_score_board.setVisibility(View.GONE);
                        rv_current_scoreboard.setVisibility(View.VISIBLE);
                        // Every successful reply builds a new adapter and layout manager rather
                        // than updating the old ones.
                        PhotoStreamingAdapter photoStreamingAdapter = new PhotoStreamingAdapter(photoStreamModel, getActivity());
                        // The wrapper keeps adapter positions equal to photoStreamModel indexes.
                        mAdapter = new RecyclerViewMaterialAdapter(photoStreamingAdapter);
                        rv_current_scoreboard.setAdapter(mAdapter);
                        rv_current_scoreboard.setLayoutManager(new LinearLayoutManager(getActivity()));

                    } else {
                        ll_score_board.setVisibility(View.VISIBLE);
                        rv_current_scoreboard.setVisibility(View.GONE);
                    }
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing())
                        swipe_refresh_layout.setRefreshing(false);

                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBL", "onFailure: " + t.getMessage());
                // A failure leaves the current photos and placeholder untouched and only stops the
                // refresh spinner.
                if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing())
                    swipe_refresh_layout.setRefreshing(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list is null until onCreateView has run, so an early hint does nothing. When Utils
        // reports the list cannot scroll, it scrolls to the top and the MaterialViewPager animator
        // is told the scroll offset is 0, which resets the shared header for this tab.
        if (isVisibleToUser && rv_current_scoreboard != null) {
            if (!Utils.isRecyclerScrollable(rv_current_scoreboard))
                if (MaterialViewPagerHelper.getAnimator(getActivity()) != null) {
                    rv_current_scoreboard.smoothScrollToPosition(0);
                    MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null, 0);
                }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is registered with the activity's MaterialViewPager once its view exists.
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), rv_current_scoreboard);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches the gallery again, which replaces the adapter if photos come back.
        getPhotoStreamImages();
    }
}
