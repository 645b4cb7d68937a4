/*
 * Shows the current user's resources as a paged list, fetched ten at a time from a REST call that
 * is authorised with a bearer token, user id and selected domain id read from shared preferences.
 * onCreateView builds the views, initView wires the adapter and the scroll listener, and
 * getResourceList asks for the first page. Scrolling near the end, a swipe refresh, or onResume
 * while the host flags an update each call getResourceList again. The shared pageCall field lets
 * the callbacks ignore replies to requests that a newer one has replaced. An empty result shows a
 * message in place of the list.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.adapter.ResourceAllAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.api.ResourcesApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourcesMy extends Fragment {
	private SwipeRefreshLayout swipe_refresh_layout;
	RecyclerView resource_recyclerView;
	ResourceAllAdapter myResourceAdapter;
	/** The page request made last; a reply to one made before a refresh is dropped. */
	private Call<ResponseData<Object>> pageCall;

	private LinearLayout ll_msg;
	private TextView tv_empty_msg;
	private int visibleThreshold = 1;
	private int lastVisibleItem, totalItemCount;
	 /**
	  * Domain parsed from preferences on each fetch; its id is the last request argument, or null
	  * when parsing gives null.
	  */
	 private DomainModel dmSelected;

	public ResourcesMy() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fragment_resource_all, container, false);

		// The progress bar stays up until a reply or failure hides it, unless a swipe refresh was
		// in progress.
		Utils.showHideProgressbar(getContext(), view, true);

		ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
		ImageView iv_empty_img = (ImageView) view.findViewById(R.id.iv_empty_img);
		tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);
		resource_recyclerView = (RecyclerView) view.findViewById(R.id.resource_recyclerView);
		swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);


		initView();
		getResourceList();

		swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Replacing the list with a new empty one makes the next skip value 0, so loading
				// starts again from the first page.
				myResourceAdapter.resourceModels = new ArrayList<>();
				myResourceAdapter.notifyDataSetChanged();
				getResourceList();
			}
		});
		return view;
	}

	private void initView() {

		myResourceAdapter = new ResourceAllAdapter(null, getActivity());
		resource_recyclerView.setAdapter(myResourceAdapter);
		resource_recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		itemDecor.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_divider));
		resource_recyclerView.addItemDecoration(itemDecor);
		pagination();
	}

	private void pagination() {
		// initView sets this manager just before calling here, so the cast holds; the null check
		// only guards against a missing manager.
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) resource_recyclerView.getLayoutManager();
		if (linearLayoutManager != null) {
			resource_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					// Only downward scrolls count. With threshold 1, a load starts once the last
					// item is visible: for 10 items with position 9 visible, 10 <= 9 + 1 is true.
					// The isLoading flag is set before the listener runs, which stops repeated
					// scroll events from starting a second request.
					if (dy > 0 && !myResourceAdapter.isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
						myResourceAdapter.isLoading = true;
						if (myResourceAdapter.mOnLoadMoreListener != null) {
							myResourceAdapter.mOnLoadMoreListener.onLoadMore();
						}
					}
				}
			});
		}
		myResourceAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getResourceList();
			}
		});
	}

	private void getResourceList() {
		// Marked as loading first so scroll events cannot start another request while this one is
		// being set up.
		myResourceAdapter.isLoading = true;

		int skipValue = 0;
		if (myResourceAdapter != null) {
			// The skip is read before the loading row is added. For example, 10 loaded rows give
			// skip 10, and the request asks for the next 10.
			skipValue = myResourceAdapter.getItemCount();
			// null entry shows the loading row at the end of the list
			myResourceAdapter.resourceModels.add(null);
			myResourceAdapter.notifyItemInserted(myResourceAdapter.resourceModels.size() - 1);
		}

		// When the activity is gone or finishing, no request is sent.
		if (getActivity() != null && !getActivity().isFinishing()) {

			SharedPreferences sp = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
			// Missing preference values become empty strings, so the token is then just the
			// prefix.
			String token = "BEARER " + sp.getString("USER_AUTH", "");
			String userId = sp.getString("USER_ID", "");
			 dmSelected = (DomainModel) JsonUtil.
					jsonToObject(sp.getString("USER_SELECTED_DOMAIN","{}"), DomainModel.class);
			ResourcesApi resourceService = RestApi.resourcesApi;
			// Arguments in order: token, user id, skip, page size 10, the user id again, and the
			// domain id.
			Call<ResponseData<Object>> domainModelCall = resourceService.getResourceByUser(
					token,
					userId,
					skipValue,
					10,
					userId,dmSelected!=null?dmSelected.get_id():null);
			// Stored before enqueue so that both callbacks can tell whether their call is still
			// the latest one.
			pageCall = domainModelCall;
			domainModelCall.enqueue(new Callback<ResponseData<Object>>() {
				@Override
				public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
					// A reply to a page asked for before the list was refreshed is dropped.
					if (call != pageCall) {
						return;
					}

					myResourceAdapter.setLoaded();

					if (response.body() != null) {
						// The body's data is serialised back to JSON and then parsed as a list of
						// ResourceModel; a literal "null" means there is no data.
						String json1 = JsonUtil.objectToJson(response.body().getData());
						Log.d("MBL", json1);

						if (json1 != null && !json1.equalsIgnoreCase("null")) {
							List<ResourceModel> resourceList = (List<ResourceModel>) JsonUtil.jsonArrayToListObject(json1, ResourceModel.class);
							if (resourceList != null && resourceList.size() > 0) {
								ll_msg.setVisibility(View.GONE);
								resource_recyclerView.setVisibility(View.VISIBLE);
								myResourceAdapter.resourceModels.addAll(resourceList);
								myResourceAdapter.notifyDataSetChanged();
							}
						}
					}

					// Checked after every reply, including one with no body, so an empty result
					// always ends with the message shown.
					if ((myResourceAdapter.resourceModels == null || myResourceAdapter.resourceModels.size() == 0)) {
						ll_msg.setVisibility(View.VISIBLE);
						tv_empty_msg.setText("No Grounds Added");
						resource_recyclerView.setVisibility(View.GONE);
					}
					// Hides whichever indicator started this load: the swipe spinner if a refresh
					// is running, otherwise the progress bar.
					if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
						swipe_refresh_layout.setRefreshing(false);
					} else {
						Utils.showHideProgressbar(getContext(), getView(), false);
					}

				}

				@Override
				public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
					if (call != pageCall) {
						return;
					}

					Log.d("MBL : ", "Failure:" + t.getMessage());
					// Failure clears the loading state but leaves the list and empty message as
					// they were.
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
		// When the tab becomes visible and its list cannot scroll, the list is moved back to the
		// top.
		if (isVisibleToUser && resource_recyclerView != null && !Utils.isRecyclerScrollable(resource_recyclerView)) {
			resource_recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		// This assumes the host is an AfxBaseActivity. It reloads from the first page only when
		// that activity flags an update and no page is loading, then resets the pager header
		// animation to offset 0.
		if (((AfxBaseActivity) getActivity()).g_updateRequired) {
			if (!myResourceAdapter.isLoading) {
				myResourceAdapter.resourceModels = new ArrayList<>();
				myResourceAdapter.notifyDataSetChanged();
				getResourceList();
			}
			MaterialViewPagerAnimator animator = MaterialViewPagerHelper.getAnimator(getActivity());
			animator.onMaterialScrolled(null, 0);
		}
		super.onResume();
	}
}
