/*
 * Lets the user pick a place as one step of a material stepper wizard, and hands the chosen place
 * to later steps through the stepper's shared "MAP" extra. The list is filled from one of three
 * REST sources: places near the device's last known location, all places for the stored user id
 * when a tournament is present, or paged text search results as the user types. A single progress
 * dialog field is shown before loading and dismissed by whichever path finishes the load. Places
 * created in a separate activity come back through onActivityResult and are inserted into the
 * current list. nextIf blocks moving on until a place is selected, and error() reports why.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddPlaceCreateActivity;
import com.telverio.sportelos.gameon.adapter.LocationChooserAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.ProjectionConstant;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the stepper's step callbacks, an empty location listener and the search view's query
 * listener; myGroundListAdapter is replaced often, so callbacks read the field at run time and so
 * act on whichever adapter is current.
 */
public class LocationChooserFragment extends AbstractStep implements LocationListener, SearchView.OnQueryTextListener {

    /**
     * One dialog field shared by every load path; each button click creates a new dialog and
     * overwrites the reference, so later dismiss calls reach only the newest dialog.
     */
    public ProgressDialog progDia;
    private SearchView search_view;
    private RelativeLayout rl_unable_to_find;
    private LinearLayout ll_place_list, ll_view_add_places;
    private Button btn_view_all_places, btn_add_places;
    private LocationManager locManager;
    /**
     * Both provider flags are refreshed on each run of getLocationForNearbyPlace.
     */
    boolean gps_enabled = false;
    boolean network_enabled = false;
    public RecyclerView mRecyclerView;
    public LocationChooserAdapter myGroundListAdapter;
    private TextView tv_msg;
    /**
     * Last query text, reused by the load-more listener so the next page is fetched for the same
     * query.
     */
    private String searchText;
    /**
     * True only while a load-more is in progress; getSearchData uses it to pick a nonzero paging
     * offset, and every query change resets it to false.
     */
    private boolean loadMoreData;
    private int lastVisibleItem;
    /**
     * How close to the end the last visible position must be to trigger loading; with 1, a list of
     * 11 items loads more once position 10 is visible.
     */
    private int visibleThreshold = 1;
    private int totalItemCount;
    /**
     * Set by nextIf when it refuses to advance and returned by error().
     */
    private String errorMsg;
    /**
     * Read from the fragment arguments and passed into every adapter this class creates.
     */
    private boolean isMultiSelect;
    private HashMap hashMap;
    /**
     * When set, an empty query loads all places instead of nearby ones, and the list is arranged
     * around the tournament's current place.
     */
    private TournamentModel tournamentModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_game_step1, container, false);

        // Called here so tournamentModel is read from the stepper map before any load starts; it
        // does nothing while mStepper is null.
        onStepVisible();

        // Shown at once; it is later dismissed by the location lookup, a request callback, the
        // permission branch or onActivityResult.
        progDia = new ProgressDialog(getContext());
        progDia.show();
        // A transparent window with a bare ProgressBar as content leaves only the spinner visible.
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(getContext()));
        progDia.setCancelable(true);
        initView(v);
        Bundle bundle = getArguments();
        // The flag is read only when the key is present, so it stays false otherwise.
        if(bundle != null && bundle.get("isMultiSelect") != null){
            isMultiSelect = bundle.getBoolean("isMultiSelect");
        }
        btn_view_all_places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog replaces the field before loading, so the dismiss in
                // getAllGround's callback closes this one.
                progDia = new ProgressDialog(getContext());
                progDia.show();
                progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progDia.setContentView(new ProgressBar(getContext()));
                progDia.setCancelable(true);
                getAllGround();
            }
        });
        btn_add_places = (Button) v.findViewById(R.id.btn_add_places);
        btn_add_places.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),AddPlaceCreateActivity.class);
                // Request code 2 is matched in onActivityResult together with result code 311.
                startActivityForResult(intent, 2);
            }
        });

        return v;
    }

    /**
     * Binds the views and sets up a vertical list with a custom divider; the search view reports
     * to this fragment and is expanded, not iconified, so the query field shows straight away.
     */
    private void initView(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_challenge_create);
        ll_place_list = (LinearLayout) v.findViewById(R.id.ll_place_list);
        ll_view_add_places = (LinearLayout) v.findViewById(R.id.ll_view_add_places);
        rl_unable_to_find = (RelativeLayout) v.findViewById(R.id.rl_unable_to_find);
        btn_view_all_places = (Button) v.findViewById(R.id.btn_view_all_places);
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        TextView tv_avail_grounds = (TextView) v.findViewById(R.id.tv_avail_grounds);
        // Load paths that set a new adapter also set a new LinearLayoutManager, replacing this
        // one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
        search_view = (SearchView) v.findViewById(R.id.search_view);
        search_view.setOnQueryTextListener(this);
        search_view.setIconified(false);
        search_view.setIconifiedByDefault(false);
        search_view.onActionViewExpanded();
    }

    /**
     * Uses only the cached last-known fixes and asks for no live updates. A GPS fix is preferred
     * over a network fix. Callers need location permission, which onQueryTextChange checks before
     * calling here.
     */
    public void getLocationForNearbyPlace() {
        locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        Location net_loc = null, gps_loc = null, finalLoc = null;
        gps_loc = gps_enabled == true ? locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER): null;
        net_loc =network_enabled == true ? locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;

        Log.v("BEFORE", "Location is: " + gps_loc + "" + net_loc);

            Log.v("AFTER", "LOCATION FOUND");
        // Both providers are disabled or have no cached fix, so the list is hidden and the
        // unable-to-find panel shown.
        if ((gps_loc == null) && (net_loc == null)) {
            ll_place_list.setVisibility(View.GONE);
            rl_unable_to_find.setVisibility(View.VISIBLE);
        } else {
            if(gps_loc != null){
                finalLoc = gps_loc;
                getGroundNearByLocation(finalLoc.getLatitude(),finalLoc.getLongitude());
            }else {
                finalLoc = net_loc;
                getGroundNearByLocation(finalLoc.getLatitude(),finalLoc.getLongitude());
            }


        }
        // Dismissed whether or not a request was queued; the nearby request itself completes later
        // on its callback.
        progDia.dismiss();
    }

    private void getGroundNearByLocation(Double lat, Double lng) {
        // The auth header is the stored token with a "BEARER " prefix; with no saved token it is
        // just the prefix.
        String auth = "BEARER " + getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");

        // The endpoint takes longitude before latitude, so the arguments are passed as (lng, lat).
        Call<ResponseData<Object>> getLocationRequest2 = RestApi.resourcesApi.getResourceListByLocation(auth, lng, lat);
        getLocationRequest2.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());
                if (response.body() != null) {


                    // The response data is turned back into JSON text and parsed into
                    // ResourceModel objects; a result whose text is "null" is skipped, leaving the
                    // list and panels as they were.
                    String respDataStr = JsonUtil.objectToJson(response.body().getData());
                    Log.d("MBL", respDataStr);
                    if (respDataStr != null && !respDataStr.equalsIgnoreCase("null")) {
                        List<ResourceModel> rm = JsonUtil.jsonArrayToListObject(respDataStr, ResourceModel.class);
                        // A trailing null entry is appended; onActivityResult inserts new places
                        // just before it.
                        rm.add(null);
                        myGroundListAdapter = new LocationChooserAdapter(rm, getActivity(),LocationChooserFragment.this,tournamentModel,isMultiSelect);
                        mRecyclerView.setAdapter(myGroundListAdapter);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        ll_place_list.setVisibility(View.VISIBLE);
                        rl_unable_to_find.setVisibility(View.GONE);

                    }
                    // Dismissed only when a body arrived; a response without a body leaves the
                    // dialog open.
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
                progDia.dismiss();
            }
        });

    }

    /**
     * Fetches every place filtered by the stored USER_ID as provider, the other filters left null.
     * An existing adapter is reused with the new list; otherwise a new adapter is created.
     */
    public void getAllGround() {
        String auth = "BEARER " + getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // An empty string is used when no user id is stored.
        String providerId = sharedPreferences.getString("USER_ID", "");

        Call<ResponseData<Object>> getAllLocationRequest = RestApi.resourcesApi.getResourceAll(auth,null,null,providerId,null);
        getAllLocationRequest.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());
                if (response.body() != null) {
                    String respDataStr = JsonUtil.objectToJson(response.body().getData());
                    Log.d("MBL", respDataStr);
                    if (respDataStr != null && !respDataStr.equalsIgnoreCase("null")) {
                        final List<ResourceModel> rm = JsonUtil.jsonArrayToListObject(respDataStr, ResourceModel.class);
                        rm.add(null);
                        if(myGroundListAdapter != null){
                            // The list is swapped inside the existing adapter, so the recycler
                            // keeps the same adapter and selection callbacks.
                            myGroundListAdapter.resourceModelList = rm;
                            // Example: [A, B, C, null] with C as the tournament's place finds it
                            // at i = 2 and swaps indexes 0 and 2, giving [C, B, A, null]. The id
                            // comparison ignores case.
                            if(tournamentModel != null && tournamentModel.getResourceId() != null){
                                // move the tournament's current place to the top of the list
                                for (int i = 0; i < rm.size(); i++) {
                                    if(rm.get(i) != null && rm.get(i).get_id().equalsIgnoreCase(tournamentModel.getResourceId().get_id())){
                                        Collections.swap(myGroundListAdapter.resourceModelList,0,i);
                                        break;
                                    }
                                }
                            }
                            myGroundListAdapter.notifyDataSetChanged();
                        }else{
                            myGroundListAdapter = new LocationChooserAdapter(rm, getActivity(), LocationChooserFragment.this,tournamentModel,isMultiSelect);
                            mRecyclerView.setAdapter(myGroundListAdapter);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            // With a new adapter the list is not reordered; the recycler instead
                            // scrolls to the matching position, and since the loop has no break
                            // the last match wins. This comparison is case-sensitive.
                            if(tournamentModel != null && tournamentModel.getResourceId() != null) {
                                for (int i = 0; i < rm.size(); i++) {
                                    if(rm.get(i) != null && rm.get(i).get_id() != null &&  rm.get(i).get_id().equals(tournamentModel.getResourceId().get_id())){
                                        mRecyclerView.scrollToPosition(i);
                                    }
                                }
                            }
                        }


                        ll_place_list.setVisibility(View.VISIBLE);
                        rl_unable_to_find.setVisibility(View.GONE);

                    }else{
                        // With no places, the message is shown and the view-all button hidden,
                        // since pressing it again would return the same empty result.
                        tv_msg.setText("No Places Available. Please Add Place.");
                        btn_view_all_places.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "No Places Available. Please Add Place.", Toast.LENGTH_LONG).show();
                    }
                    // As in the nearby request, the dialog is dismissed only when a body arrived.
                    progDia.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });

    }
    @Override
    public boolean nextIf() {

        LocationChooserAdapter adapter = myGroundListAdapter;
        if(adapter == null){
            errorMsg = "Please view all places / add place";
            return false;
        }
        ResourceModel selectedResourceModel = adapter.getSelectedResourceModel();
        if(selectedResourceModel == null){
            errorMsg = "Please select ground";
            return false;
        }
        // The shared map travels in the stepper extras; if it is missing the whole activity is
        // closed.
        HashMap mapEntity = (HashMap) mStepper.getExtras().getSerializable("MAP");
        if (mapEntity == null) {
            Toast.makeText(getActivity(), "Some issue with challenge creation. Please try again later.", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return false;
        }
        // Both the id and the full model are stored, and the map is put back into the extras for
        // the later steps.
        mapEntity.put("resourceId", selectedResourceModel.get_id());
        mapEntity.put("resourceModel", selectedResourceModel);
        mStepper.getExtras().putSerializable("MAP",mapEntity);
        return true;
    }

    @Override
    public String error() {
        // Holds whichever message the last failed nextIf call set; it is not cleared on success.
        return errorMsg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2 && resultCode == 311){
            ResourceModel resourceModel = (ResourceModel) data.getSerializableExtra("newPlace");
            // With no list yet, a new adapter holds only the new place, with no trailing null and
            // no tournament.
            if(myGroundListAdapter == null || myGroundListAdapter.resourceModelList == null){
                List<ResourceModel> resourceModelList = new ArrayList<>();
                resourceModelList.add(resourceModel);
                myGroundListAdapter = new LocationChooserAdapter(resourceModelList, getActivity(), LocationChooserFragment.this,null,isMultiSelect);
                mRecyclerView.setAdapter(myGroundListAdapter);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }else{
                // Example: [A, B, null] has size 3, so the new place goes in at index 2, giving
                // [A, B, New, null] and keeping the null last; in multi-select mode it is also
                // marked selected. A shorter list such as [null] simply becomes [null, New].
                if(myGroundListAdapter.resourceModelList.size() >= 2){
                    myGroundListAdapter.resourceModelList.add(myGroundListAdapter.resourceModelList.size() -1,resourceModel);
                    if(isMultiSelect){
                        resourceModel.setSelected(true);
                    }
                }else{
                    myGroundListAdapter.resourceModelList.add(resourceModel);
                }
                // Scrolls to the end so the newly added place is visible.
                mRecyclerView.scrollToPosition(myGroundListAdapter.resourceModelList.size() -1);
                myGroundListAdapter.notifyDataSetChanged();
            }
            ll_place_list.setVisibility(View.VISIBLE);
            rl_unable_to_find.setVisibility(View.GONE);
            // Dismissed here because this path can finish a load started elsewhere.
            progDia.dismiss();
        }

    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        if(mStepper != null){
            hashMap= (HashMap) mStepper.getExtras().getSerializable("MAP");
            if(hashMap.containsKey("tournamentModel")){
                tournamentModel = (TournamentModel) hashMap.get("tournamentModel");
            }

        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public String name() {
        // Title the stepper shows for this step.
        return "Location ";
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is not handled here, since results already follow each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("query", "" + newText);
        searchText = newText;
        loadMoreData = false;
        myGroundListAdapter = new LocationChooserAdapter(null, getActivity(), LocationChooserFragment.this,tournamentModel,isMultiSelect);
        mRecyclerView.setAdapter(myGroundListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);

        // Non-empty text runs a paged search; empty text on API 23 or later with neither location
        // permission granted asks for both (request code 1) and stops; otherwise the default list
        // is reloaded.
        if (!newText.equalsIgnoreCase("")) {
            pagination();
            getSearchData(newText);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            progDia.dismiss();
        } else {
            // Clears any entries in the fresh adapter's list before the default list loads.
            if(myGroundListAdapter != null && myGroundListAdapter.resourceModelList != null && !myGroundListAdapter.resourceModelList.isEmpty()) {
                myGroundListAdapter.resourceModelList.clear();
            }

            // Without a tournament the list shows nearby places; with one it shows all of the
            // user's places so the tournament's place can be found.
            if(tournamentModel == null){
                getLocationForNearbyPlace();
            }else{
                getAllGround();
            }

        }
        // Returning false tells the SearchView the change was not consumed.
        return false;
    }

    private void pagination() {
        // Uses the layout manager just set by onQueryTextChange, adds a scroll listener to the
        // recycler and sets a load-more listener on the current adapter. Called on each non-empty
        // query change.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Loads more only when scrolling down, no load is running, and the end is
                    // within visibleThreshold: total 11 with last visible 10 gives 11 <= 11.
                    // Setting isLoading first stops further scroll events from firing until
                    // setLoaded.
                    if (dy > 0 && !myGroundListAdapter.isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        myGroundListAdapter.isLoading = true;
                        if (myGroundListAdapter.mOnLoadMoreListener != null) {
                            myGroundListAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

        myGroundListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks the call as a load-more so getSearchData starts from the current count
                // instead of 0.
                loadMoreData = true;
                getSearchData(searchText);
            }
        });
    }

    private void getSearchData(String newText) {
        // Builds the search body: entity type "Resource", the resource projection, an optional
        // domain filter and the query text. Sends it with an offset and a page size of 10.
        List list = new ArrayList();
        String auth = "BEARER " + getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // With no stored selection the default "{}" is parsed instead.
        DomainModel selectedDomain = JsonUtil.jsonToObject(sharedPreferences.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);

        HashMap<String, Object> filter = new HashMap<>();

        if (selectedDomain != null) {
            HashMap<String, Object> filter2 = new HashMap<>();
            filter2.put("domainId", selectedDomain.get_id());
            filter.put("filter", filter2);
        }

        list.add("Resource");
        filter.put("entityList", list);
        filter.put("projection", ProjectionConstant.resourceList);

        // Paging offset: a new query starts at 0, while a load-more starts at the number of
        // places already loaded. The request asks for 10 results from that offset.
        int from = 0;
        if (myGroundListAdapter != null) {
            myGroundListAdapter.isLoading = true;
            if (loadMoreData && myGroundListAdapter.resourceModelList != null) {
                // Nulls are not places, so they are not counted: [A..J, null] has size 11 with one
                // null, giving an offset of 10.
                from = myGroundListAdapter.resourceModelList.size() - Collections.frequency(myGroundListAdapter.resourceModelList, null);
            }
            // A missing list is replaced by an empty one; otherwise a null entry is appended at
            // the end while the page loads.
            if (myGroundListAdapter.resourceModelList == null) {
                myGroundListAdapter.resourceModelList = new ArrayList<>();
            } else {
                myGroundListAdapter.notifyItemInserted(myGroundListAdapter.resourceModelList.size() - 1);
                myGroundListAdapter.resourceModelList.add(null);
            }
        }

        // Only non-empty text sends a request; isLoading has already been set above either way.
        if (newText != null && !newText.equalsIgnoreCase("")) {
            filter.put("text", newText);
            // Captures the adapter that made this request so its response can be matched to it.
            final LocationChooserAdapter requestAdapter = myGroundListAdapter;
            Call<ResponseListData<Object>> searchRequest = RestApi.searchApi.searchEntity(auth, from, 10, filter);
            searchRequest.enqueue(new Callback<ResponseListData<Object>>() {
                @Override
                public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                    Log.d("Search Result", response.message());
                    // Drops the response when a newer query has replaced the adapter, so old
                    // results never mix into the new list.
                    if (requestAdapter != myGroundListAdapter) {
                        return;
                    }
                    // Clears isLoading so scrolling can trigger the next page.
                    myGroundListAdapter.setLoaded();
                    if (response.body() != null && response.body().getData() != null) {
                        List<Object> objects = response.body().getData();
                        // The raw result objects go through JSON text to become ResourceModel
                        // instances.
                        String jsonStr = JsonUtil.listObjectToJsonArray(objects);
                        List<ResourceModel> rm = JsonUtil.jsonArrayToListObject(jsonStr, ResourceModel.class);
                        if (myGroundListAdapter.resourceModelList != null) {
                            myGroundListAdapter.resourceModelList.removeAll(Collections.singleton(null));
                            for (ResourceModel r :
                                    rm) {
                                myGroundListAdapter.resourceModelList.add(r);

                            }
                        } else {
                            myGroundListAdapter.resourceModelList = new ArrayList<>();
                            for (ResourceModel r :
                                    rm) {
                                myGroundListAdapter.resourceModelList.add(r);
                            }
                        }

                        // After new results are appended, the list again ends with one null entry.
                        // Earlier null entries are removed before the new results are appended.
                        if (myGroundListAdapter.resourceModelList != null && myGroundListAdapter.resourceModelList.size() > 0) {
                            myGroundListAdapter.resourceModelList.add(null);
                            // A full refresh is used because entries were both removed and added.
                            myGroundListAdapter.notifyDataSetChanged();
                        }
                        ll_place_list.setVisibility(View.VISIBLE);
                        rl_unable_to_find.setVisibility(View.GONE);

                    } else {
                        // A response with no body or data hides the list and the add-places panel
                        // and shows "Unable to find resource".
                        ll_place_list.setVisibility(View.GONE);
                        rl_unable_to_find.setVisibility(View.VISIBLE);
                        ll_view_add_places.setVisibility(View.GONE);
                        tv_msg.setText("Unable to find resource");
                    }

                }

                @Override
                public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                    Log.e("Search", "Failure:" + t.getMessage());

                    // Clears isLoading on the current adapter so a later scroll can try again; the
                    // null entry added before the request stays in the list.
                    if (myGroundListAdapter != null)
                        myGroundListAdapter.setLoaded();
                }
            });
        }

    }
}
