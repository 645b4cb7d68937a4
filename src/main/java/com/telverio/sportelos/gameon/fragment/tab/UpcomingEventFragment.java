/*
 * Lists a resource's upcoming schedule entries from the ResourceModel passed in the fragment
 * arguments, and shows an empty message panel instead when that list is empty. The view-all link
 * fetches the same resource by id from the REST resources API with the stored bearer token and
 * swaps in a new adapter over the returned schedule list. A successful fetch hides the link, while
 * a failed one is only logged, so the link stays usable.
 */
package com.telverio.sportelos.gameon.fragment.tab;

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
import com.telverio.sportelos.gameon.adapter.UpcomingEventAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpcomingEventFragment extends Fragment {
    RecyclerView rv_event;
    UpcomingEventAdapter adapter;
    private TextView tv_empty_msg, tv_view_all_matches;
    private LinearLayout ll_msg;
    /**
     * Kept as a field but added to the list only once, in onCreateView.
     */
    private DividerItemDecoration itemDecorator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_upcoming_event, container, false);

        rv_event = view.findViewById(R.id.rv_event);
        ll_msg = view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = view.findViewById(R.id.iv_empty_img);
        tv_empty_msg = view.findViewById(R.id.tv_empty_msg);
        tv_view_all_matches = view.findViewById(R.id.tv_view_all_matches);


        List<Object> eventList = new ArrayList<>();

        itemDecorator = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));

        // Layout manager and divider are set before the adapter; the view-all response later sets
        // a new layout manager in place of this one.
        rv_event.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_event.addItemDecoration(itemDecorator);

        // Must be present under this key; declared final so the click listener below can capture
        // it for its id.
        final ResourceModel resourceModel = (ResourceModel) getArguments().getSerializable("resourceInfo");


        // Only a non-null empty list shows the message; a null list falls through to the visible
        // branch and is passed to the adapter as is.
        if (resourceModel.getScheduleList() != null && resourceModel.getScheduleList().size() == 0) {
            ll_msg.setVisibility(View.VISIBLE);
            tv_empty_msg.setText("No Upcoming Events");
            rv_event.setVisibility(View.GONE);
        } else {
            rv_event.setVisibility(View.VISIBLE);
            ll_msg.setVisibility(View.GONE);
        }

        // The first adapter shows the schedule exactly as it came in the arguments, with no
        // network call.
        adapter = new UpcomingEventAdapter(resourceModel.getScheduleList(), getActivity());
        rv_event.setAdapter(adapter);


        // view all upcoming events
        tv_view_all_matches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

                // Uses the id of the argument resource; the last two arguments are an empty string
                // and null.
                Call<ResponseData<ResourceModel>> call = RestApi.resourcesApi.getResourceById(auth, resourceModel.get_id(), "", null);

                call.enqueue(new Callback<ResponseData<ResourceModel>>() {
                    @Override
                    public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                        Log.d("MBL onResponse", "All Matches" + response.message());
                        if (response.body() != null && response.body().getData() != null) {
                            // Shadows the argument model, so from here on the fetched resource is
                            // the one shown.
                            ResourceModel resourceModel = response.body().getData();

                            // Hidden only after a response with data, so a failed or empty
                            // response leaves the link for another try.
                            tv_view_all_matches.setVisibility(View.GONE);
                            if (resourceModel.getScheduleList() != null && resourceModel.getScheduleList().size() == 0) {
                                ll_msg.setVisibility(View.VISIBLE);
                                tv_empty_msg.setText("No Upcoming Events");
                                rv_event.setVisibility(View.GONE);
                            } else {
                                rv_event.setVisibility(View.VISIBLE);
                                ll_msg.setVisibility(View.GONE);
                            }

                            adapter = new UpcomingEventAdapter(resourceModel.getScheduleList(), getActivity());
                            // A new adapter replaces the old one instead of updating it, while the
                            // divider added in onCreateView stays.
                            rv_event.setAdapter(adapter);
                            rv_event.setLayoutManager(new LinearLayoutManager(getActivity()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                    }
                });
            }
        });

        return view;
    }
}
