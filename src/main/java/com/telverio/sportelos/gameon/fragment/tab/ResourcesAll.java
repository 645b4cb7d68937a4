/*
 * Shows a paged, pull-to-refresh list of resources for the stored user and selected domain, loaded
 * through resourcesApi. getResourceList is the single loader. The first load, the swipe refresh,
 * the scroll listener's load-more hook and onResume's update check all call it. Before each
 * request it sets the adapter's isLoading flag and appends a null entry, and each matching reply
 * clears the flag through setLoaded. A refresh empties the list first, so the next request counts
 * from zero, and replies to older requests are dropped. When the list ends up empty, an
 * empty-state message takes the list's place.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.app.Activity;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.adapter.ResourceAllAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourcesAll extends Fragment {

    RecyclerView resource_recyclerView;
    /**
     * This adapter's list and isLoading flag are shared by the scroll listener, the refresh
     * handler, onResume and the request callbacks.
     */
    ResourceAllAdapter myResourceAdapter;
    /** The page request made last; a reply to one made before a refresh is dropped. */
    private Call<ResponseData<Object>> pageCall;
    /**
     * The scroll listener overwrites lastVisibleItem and totalItemCount on each scroll event.
     * visibleThreshold is how close to the end the last visible row must be before the next page
     * is requested.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;
    private SwipeRefreshLayout swipe_refresh_layout;
    private DomainModel dmSelected;

    private LinearLayout ll_msg;
    private TextView tv_empty_msg;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tab_fragment_resource_all, container, false);
        // The progress bar shown here is hidden by the first reply, unless a swipe refresh is in
        // progress at that time.
        Utils.showHideProgressbar(getContext(), view, true);

        resource_recyclerView = view.findViewById(R.id.resource_recyclerView);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        ll_msg = view.findViewById(R.id.ll_msg);
        ImageView iv_empty_img = view.findViewById(R.id.iv_empty_img);
        tv_empty_msg = view.findViewById(R.id.tv_empty_msg);

        initView();
        getResourceList();
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swapping in a new empty list makes the next getResourceList read an item count
                // of 0, so loading starts again from the top.
                myResourceAdapter.resourceModels = new ArrayList<>();
                myResourceAdapter.notifyDataSetChanged();
                getResourceList();
            }
        });
        return view;
    }


    private void initView() {
        // The adapter starts with a null list and is given to the RecyclerView before any data
        // exists.
        myResourceAdapter = new ResourceAllAdapter(null, getActivity());

        resource_recyclerView.setAdapter(myResourceAdapter);
        resource_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
        resource_recyclerView.addItemDecoration(itemDecorator);
        // pagination reads the layout manager from the RecyclerView. It must run after
        // setLayoutManager, or that manager is null and no scroll listener is attached.
        pagination();
    }

    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resource_recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {

            resource_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // A page is requested only when scrolling down and no load is in flight. For
                    // example, with 10 items and position 9 as the last one visible, 10 <= 9 + 1
                    // holds and the next page is requested.
                    if (dy > 0 && !myResourceAdapter.isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        // Setting the flag here stops repeated scroll events from firing more
                        // requests before the reply arrives.
                        myResourceAdapter.isLoading = true;
                        if (myResourceAdapter.mOnLoadMoreListener != null) {
                            myResourceAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
        // The load-more hook just calls getResourceList, which reads the next offset from the
        // adapter.
        myResourceAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getResourceList();
            }
        });
    }

    private void getResourceList() {
        myResourceAdapter.isLoading = true;
        // The count is read before the null entry is appended, so that new entry does not add to
        // the number sent with the request.
        int itemCount = 0;
        if (myResourceAdapter != null) {
            itemCount = myResourceAdapter.getItemCount();
            // A null entry is appended and its insertion is notified before the request starts.
            myResourceAdapter.resourceModels.add(null);
            myResourceAdapter.notifyItemInserted(myResourceAdapter.resourceModels.size() - 1);
        }
        // No request is made when the fragment is detached or the activity is finishing; isLoading
        // then stays set from the line above.
        if (null != getActivity() && !getActivity().isFinishing()) {
            SharedPreferences shareFile = getActivity().getSharedPreferences("SP_GAMEON", Activity.MODE_PRIVATE);
            String authToken = "BEARER " + shareFile.getString("USER_AUTH", "");
            // When no domain is stored, the default "{}" is parsed, and a null result sends a null
            // domain id.
            dmSelected = (DomainModel) JsonUtil.jsonToObject(shareFile.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);
            // Keeping the new call in pageCall makes it the only request whose reply is applied.
            // The adapter's count and a fixed 10 go with the user id and domain id.
            pageCall = RestApi.resourcesApi.getResourceAll(authToken, itemCount, 10, shareFile.getString("USER_ID", ""), dmSelected != null ? dmSelected.get_id() : null);
            pageCall.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    // A reply to a page asked for before the list was refreshed is dropped.
                    if (call != pageCall) {
                        return;
                    }
                    myResourceAdapter.setLoaded();
                    if (response.body() != null) {
                        // The untyped data is turned back into JSON and then parsed as a list of
                        // ResourceModel. A JSON null reply is skipped.
                        String jsonData = JsonUtil.objectToJson(response.body().getData());
                        Log.d("MBL", jsonData);
                        if (jsonData != null && !jsonData.equalsIgnoreCase("null")) {
                            final List<ResourceModel> newItem = (List<ResourceModel>) JsonUtil.jsonArrayToListObject(jsonData, ResourceModel.class);
                            // A non-empty page hides the empty-state message and is appended after
                            // the rows already present.
                            if (newItem != null && newItem.size() > 0) {
                                ll_msg.setVisibility(View.GONE);
                                resource_recyclerView.setVisibility(View.VISIBLE);
                                myResourceAdapter.resourceModels.addAll(newItem);
                                myResourceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The empty-state message is checked after every reply, so it can also appear
                    // after a refresh that returns nothing.
                    if(myResourceAdapter.resourceModels==null || myResourceAdapter.resourceModels.size()==0){
                        ll_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No Ground Available");
                        resource_recyclerView.setVisibility(View.GONE);
                    }
                    // Only one loading indicator is cleared: the swipe spinner when a refresh is
                    // running, otherwise the progress bar from onCreateView.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    // Same stale-request check as in onResponse.
                    if (call != pageCall) {
                        return;
                    }
                    Log.d("MBL", String.valueOf(t.getMessage()));
                    // Clears the loading state so scroll paging can retry after a failure.
                    myResourceAdapter.setLoaded();
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    } else {
                        Utils.showHideProgressbar(getContext(), getView(), false);
                    }
                }
            });
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When the tab becomes visible and Utils.isRecyclerScrollable reports false, the list
            // is scrolled to its first position.
            if (resource_recyclerView != null && !Utils.isRecyclerScrollable(resource_recyclerView)) {
                resource_recyclerView.smoothScrollToPosition(0);
            }
        }
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // The host activity must be an AfxBaseActivity, because this cast runs on every resume.
        if (((AfxBaseActivity) getActivity()).g_updateRequired) {
            // Reloads from the first page when the activity flags an update, unless a page is
            // still loading.
            if (!myResourceAdapter.isLoading) {
                myResourceAdapter.resourceModels = new ArrayList<>();
                myResourceAdapter.notifyDataSetChanged();
                getResourceList();
            }
            // Reports a scroll offset of 0 to the MaterialViewPager animator whenever the update
            // flag is set, even if no reload was started.
            MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null, 0);
        }
        super.onResume();
    }
}
