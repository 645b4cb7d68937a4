/*
 * Lets the user pick members from a server list and hands the picks back to the calling screen.
 * onCreate reads the intent flags, then searchData builds the credentials and the search request
 * body from shared preferences, and getUserList fills the first adapter with registered and
 * invited users. Each non-empty search keystroke puts in a fresh adapter and loads server search
 * results ten at a time through getSearchData, with a scroll listener asking for further pages.
 * The select button packs the checked members into a JSON array returned with result code 2, and
 * the feedback menu item saves a screenshot and opens the feedback screen. Each request callback
 * compares the adapter it was started for with mAdapter, and results meant for a replaced adapter
 * are dropped.
 */
package com.telverio.sportelos.gameon.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.MemberDataAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.Contact;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.ProjectionConstant;
import com.telverio.sportelos.gameon.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class MemberAddActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    private Toolbar toolbar;
    private String auth;
    private String userId;
    /**
     * Request body for searchEntity, built once in searchData; getSearchData later adds or
     * overwrites its "text" key, so every page load sends the latest query.
     */
    private HashMap hashMap;
    private DomainModel dmSelected;
    private SearchView searchView;
    public Button btnSelection;
    private MemberDataAdapter mAdapter;
    private TournamentModel tournamentModel;
    /**
     * Both come from intent extras and stay false when the extra is absent; showSelf keeps the
     * signed-in user in the initial list.
     */
    private boolean isSingleSelection, showSelf;
    private Bitmap mbitmap;
    private File destination = null;
    /**
     * True only while a scroll-triggered page is being fetched; getSearchData then starts at the
     * current item count instead of 0. onQueryTextChange resets it on every keystroke.
     */
    private boolean loadMoreData;
    private String searchText;
    ProgressDialog progDia;

    /**
     * With a threshold of 1 the next page is asked for once the last item is visible, e.g. 10
     * items with position 9 shown gives 10 <= 9 + 1.
     */
    private int visibleThreshold = 1, lastVisibleItem, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addmember);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Shown before any data is requested and dismissed by either callback of getUserList;
        // being cancelable lets the user close it if the call hangs.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Member");

        if (getIntent().hasExtra("isSingleSelection")) {
            isSingleSelection = getIntent().getBooleanExtra("isSingleSelection", false);
        }

        if (getIntent().hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
        }


        if (getIntent().hasExtra("showSelf")) {
            showSelf = getIntent().getBooleanExtra("showSelf", false);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toolbar back returns result code 1 with an empty intent, which the caller
                    // can tell apart from code 2 with a selection.
                    Intent myIntent = new Intent();
                    setResult(1, myIntent);
                    finish();
                }
            });
        }
        btnSelection = (Button) findViewById(R.id.btnShow);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The adapter starts empty; getUserList appends to its list once the response arrives.
        mAdapter = new MemberDataAdapter(new ArrayList<MemberModel>(), isSingleSelection, MemberAddActivity.this, tournamentModel);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(MemberAddActivity.this));
        // searchData must run first, because getUserList reads the auth header and userId that it
        // sets.
        searchData();
        getUserList();


        btnSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the query calls onQueryTextChange with an empty string, which does
                // nothing, so the adapter holding the current results and selections is kept.
                if (searchView != null) {
                    searchView.setQuery("", false);
                    searchView.clearFocus();
                    searchView.setIconified(true);
                }
                JSONArray memberArr = new JSONArray();
                // A null list shows the waiting toast; an empty list shows nothing and does not
                // finish.
                if (mAdapter != null && mAdapter.getMemberlist() != null) {
                    List<MemberModel> memberList = mAdapter.getMemberlist();
                    if (memberList != null && memberList.size() > 0) {
                        for (MemberModel model : memberList) {
                            // Only the five fields below are returned, so members added from
                            // contacts come back without an _id.
                            if (model != null && model.isSelected()) {

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("_id", model.get_id());
                                    jsonObject.put("fullname", model.getFullname());
                                    jsonObject.put("email", model.getEmail());
                                    jsonObject.put("mobile", model.getMobile());
                                    jsonObject.put("imageIcon", model.getImageIcon());
                                    memberArr.put(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // If nothing is checked the screen stays open and only a toast is shown.
                        if (memberArr.length() > 0) {
                            Intent myIntent = new Intent();
                            myIntent.putExtra("MESSAGE", memberArr.toString());
                            setResult(2, myIntent);
                            if (searchView != null) {
                                searchView.onActionViewCollapsed();
                            }
                            finish();
                        } else {
                            Toast.makeText(MemberAddActivity.this, "Member not selected.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(MemberAddActivity.this, "Waiting for response", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void searchData() {
        List<String> arrayList = new ArrayList<>();
        SharedPreferences spGameon = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // With no stored token the header becomes just "BEARER " and userId becomes an empty
        // string, which no real _id matches.
        auth = "BEARER " + spGameon.getString("USER_AUTH", "");
        userId = spGameon.getString("USER_ID", "");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(spGameon.getString("USER_SELECTED_DOMAIN", "{}"), DomainModel.class);
        hashMap = new HashMap<>();
        // The domain filter is added only when the stored domain JSON parses to an object;
        // otherwise the search runs without a domainId filter.
        if (dmSelected != null) {
            HashMap<String, String> filterHashMap = new HashMap<>();
            filterHashMap.put("domainId", dmSelected.get_id());
            hashMap.put("filter", filterHashMap);
        }
        arrayList.add("User");
        hashMap.put("entityList", arrayList);
        hashMap.put("projection", ProjectionConstant.userList);
    }

    private void getUserList() {
        final MemberDataAdapter requestAdapter = mAdapter;
        // Asks for users whose status is REGISTERED or INVITED; the two null arguments are passed
        // through unchanged.
        RestApi.userApi.listUser(auth, "REGISTERED,INVITED", null, null)
                .enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL : ", response.message());
                        // A search typed before the list arrived has its own adapter.
                        if (requestAdapter == mAdapter && response.body() != null) {
                            if (response.body().getData() != null) {
                                // The body data is cast to a list of string maps, so each entry is
                                // read field by field instead of mapped to MemberModel.
                                ArrayList<HashMap<String, String>> tmpList = (ArrayList<HashMap<String, String>>) response.body().getData();
                                for (HashMap<String, String> tmpHashMap : tmpList) {
                                    // Skips the signed-in user unless showSelf was passed, e.g.
                                    // userId "a1" drops the entry with _id "a1".
                                    if (!userId.equals(Utils.getString(tmpHashMap.get("_id"))) || showSelf) {
                                        MemberModel memberModel = new MemberModel();
                                        memberModel.set_id(Utils.getString(tmpHashMap.get("_id")));
                                        memberModel.setEmail(Utils.getString(tmpHashMap.get("email")));
                                        memberModel.setMobile(Utils.getString(tmpHashMap.get("mobile")));
                                        memberModel.setFullname(Utils.getString(tmpHashMap.get("fullname")));
                                        memberModel.setImageIcon(Utils.getString(tmpHashMap.get("imageIcon")));
                                        // Every fetched member starts unchecked; only the user's
                                        // taps or the contacts result set the flag.
                                        memberModel.setIsSelected(false);
                                        mAdapter.filterMemberModels.add(memberModel);

                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Dismissed whether or not the result was used, so a search typed before
                        // the list arrived does not leave the dialog open.
                        progDia.dismiss();

                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();

                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_feedback);
        SpannableString s = new SpannableString("Feedback");
        // The span covers the whole title, from 0 to its length, so the feedback item is drawn in
        // black.
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        menuItem.setTitle(s);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // The search field is expanded and editable as soon as the menu exists, with the magnifier
        // icon hidden.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();
        searchView.findViewById(R.id.search_mag_icon).setVisibility(View.GONE);
        searchView.setQueryHint("Search Member");
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item returns true; toolbar back is handled by the navigation listener set in
        // onCreate, not here.
        if (id == R.id.action_feedback) {
            // From Android M on, writing to external storage needs a runtime grant; request code 1
            // is what onRequestPermissionsResult matches to take the screenshot once granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request missing storage permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    takeScreenshot();
                }
            } else {
                takeScreenshot();
            }
        }
        return true;
    }

    private void takeScreenshot() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The cache is copied into a new bitmap before caching is turned off, because turning it
        // off discards the cached bitmap.
        mbitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        createImage(mbitmap);
    }

    public void createImage(Bitmap bmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 40 keeps the file small; the name is the current time in milliseconds,
        // so each screenshot gets a new file in Constant.dirTemp.
        bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
        destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent mainIntent = new Intent(MemberAddActivity.this, FeedBackActivity.class);
        mainIntent.putExtra("BitmapImage", destination.getPath());
        // The simple class name tells the feedback screen which screen the report came from.
        mainIntent.putExtra("ClassName", MemberAddActivity.class.getSimpleName());
        startActivity(mainIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only one permission is ever asked for under code 1, so at most one screenshot is
                // taken per grant.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        takeScreenshot();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks submit as handled; results already follow each keystroke in
        // onQueryTextChange.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("query", "" + newText);
        searchText = newText;
        loadMoreData = false;
        // An empty query does not bring back the first list; the adapter of the last non-empty
        // query stays on screen.
        if (searchText != null && !searchText.equalsIgnoreCase("")) {
            // Each non-empty keystroke swaps in a new empty adapter. Results and selections from
            // the earlier query are dropped, and callbacks still in flight for an earlier adapter
            // are ignored when they land.
            mAdapter = new MemberDataAdapter(new ArrayList<MemberModel>(), isSingleSelection, MemberAddActivity.this, tournamentModel);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(MemberAddActivity.this));
            // The new adapter needs its own load-more listener and a first page, so pagination()
            // runs before getSearchData.
            mRecyclerView.setNestedScrollingEnabled(false);
            pagination();
            getSearchData(searchText);
        }
        return false;
    }

    private void getSearchData(String searchData) {
        if (mAdapter != null) {
            // Set before the request so the scroll listener cannot start a second page load while
            // this one is pending.
            mAdapter.isLoading = true;
            // The first page starts at 0; a scroll-triggered page starts at the current item
            // count, e.g. 10 after one full page, and asks for 10 more.
            int startIndex = 0;
            if (loadMoreData) {
                startIndex = mAdapter.getItemCount();
            }
            if (searchData != null && !searchData.equalsIgnoreCase("")) {
                hashMap.put("text", searchData);
                // The trailing entry that setLoaded() takes off again when the page arrives.
                mAdapter.filterMemberModels.add(null);
                mAdapter.notifyItemInserted(startIndex);
                final MemberDataAdapter requestAdapter = mAdapter;
                RestApi.searchApi.searchEntity(auth, startIndex, 10, hashMap)
                        .enqueue(new Callback<ResponseListData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseListData<Object>> call, Response<ResponseListData<Object>> response) {
                                Log.d("Search Result", response.message());
                                // A newer keystroke has replaced the adapter, so this page is
                                // dropped and the current adapter is left alone.
                                if (requestAdapter != mAdapter) {
                                    return;
                                }
                                if (mAdapter != null) {
                                    mAdapter.setLoaded();
                                }
                                if (response.body() != null) {
                                    if (response.body().getData() != null) {
                                        ArrayList<Object> tmpObjectArrayList = (ArrayList<Object>) response.body().getData();
                                        Log.d("Json", JsonUtil.objectToJson(tmpObjectArrayList));
                                        // The raw objects are turned back into a JSON array and
                                        // parsed as MemberModel, so field names in the response
                                        // must match the model's.
                                        List<MemberModel> memberModels = (List<MemberModel>) JsonUtil.jsonArrayToListObject(JsonUtil.listObjectToJsonArray(tmpObjectArrayList), MemberModel.class);
                                        for (MemberModel model : memberModels) {
                                            mAdapter.filterMemberModels.add(model);
                                        }

                                        if (mAdapter.filterMemberModels != null && mAdapter.filterMemberModels.size() > 0) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseListData<Object>> call, Throwable t) {
                                if (requestAdapter != mAdapter) {
                                    return;
                                }
                                if (mAdapter != null) {
                                    // The loading state is cleared on failure too; otherwise
                                    // isLoading would stay true and no further page could be
                                    // requested.
                                    mAdapter.setLoaded();
                                }
                                Log.e("Search", "Failure:" + t.getMessage());
                            }
                        });
            }
        }
    }

    private void pagination() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // mAdapter is read when a scroll happens, not when the listener is added, so
                    // it always targets the adapter on screen.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls (dy > 0) with no load in progress count, so scrolling
                    // back up never asks for a page.
                    if (dy > 0 && !mAdapter.isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        mAdapter.isLoading = true;
                        if (mAdapter.mOnLoadMoreListener != null) {
                            mAdapter.mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadMoreData makes getSearchData append after the current items instead of
                // starting at 0.
                loadMoreData = true;
                getSearchData(searchText);
            }
        });
    }


    private RecyclerView mRecyclerView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 carries the picked contacts as a JSON array in "SelectedContacts"; any
        // other result code leaves the list as it is.
        if (requestCode == 1000) {
            if (resultCode == MemberAddActivity.RESULT_OK) {
                String message = data.getStringExtra("SelectedContacts");
                ArrayList<Contact> selectedContacts = (ArrayList<Contact>) JsonUtil.jsonArrayToListObject(message, Contact.class);
                for (Contact contact : selectedContacts) {
                    MemberModel model = new MemberModel();
                    model.setEmail(contact.getContactEmail());
                    model.setFullname(contact.getContactName());
                    model.setMobile(contact.getContactNumber());
                    model.setIsSelected(true);
                    // Each contact is put at position 0 and already checked, so contacts A then B
                    // end up in the order B, A above the members.
                    mAdapter.filterMemberModels.add(0,model);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels image loads tagged with this activity so none finish after it is gone.
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the super call keeps any view or fragment state from being
        // restored, so the screen starts fresh after recreation.
        outState.clear();
    }
}
