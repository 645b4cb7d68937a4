/*
 * Shows one club's detail screen. The club id comes from the launching intent, and the user id and
 * token come from shared preferences. The club is fetched from the server first, and only then are
 * the views built, because the membership scan, the tabs and the header all read the loaded
 * domainModel. The user's admin flag and acceptance in the club's user list decide which buttons
 * and popup entries appear. Join, leave, revoke-admin and add-member actions each send a parameter
 * map with the bearer token through Retrofit. Leave and revoke close the screen with a result,
 * while adding members refreshes the about tab and member count in place.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.ClubAboutFragment;
import com.telverio.sportelos.gameon.fragment.ClubHomeFragment;
import com.telverio.sportelos.gameon.fragment.ClubRequestFragment;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.Contact;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.picasso.transformations.gpu.VignetteFilterTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubInfoActivity extends AfxBaseActivity {

    /**
     * Spinner-only progress dialog. addMemberInClub replaces it with a new instance, so each
     * dismiss acts on the most recently created one.
     */
    private ProgressDialog progDia;
    /**
     * Set in initData to "BEARER " plus the stored token before the first request; every later API
     * call reuses it unchanged.
     */
    private String auth;
    private TextView btn_add_members;
    /**
     * Null until getDomain returns a body with data. initView and every MyAdapter method
     * dereference it, so they may only run after that callback assigns it.
     */
    private DomainModel domainModel;
    private TabLayout tabLayout;
    private ImageView btn_menu;
    private ClubAboutFragment clubAboutFragment;
    private CollapsingToolbarLayout collapsing_toolbar;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private String userId;
    /**
     * Set only by the adapter's scans and never reset to false, so once a waiting join request has
     * been seen the request tab stays counted.
     */
    private boolean isJoinRequest;
    /**
     * Derived in initView from the logged-in user's entry; the adapter's scans can also raise
     * isAdmin. Neither flag is ever cleared.
     */
    boolean isMemberAccepted = false, isAdmin = false;
    /**
     * Full tab count; getCount returns this or one less, dropping the request tab.
     */
    private int int_items = 3;
    private TextView btn_join_club;
    private SharedPreferences sharedPreferences;

    /**
     * Read from the intent extra; if the extra is absent it stays null and is sent as null in
     * every request.
     */
    public String domainModelId;
    /**
     * Holds the last user-list entry whose user id matches the stored USER_ID; stays null when no
     * entry matches.
     */
    private InvitedMemberModel loggedInMemberModel;
    /**
     * Request code that tells the contact picker's result apart from the member picker, which uses
     * code 2.
     */
    private int CONTACT_PICK_REQUEST = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_info);
        // Portrait is forced only below API 26; newer versions keep whatever orientation the
        // manifest or system gives.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The dialog must be shown before setContentView, because its window is created on show.
        // Its transparent background leaves only the bare ProgressBar visible. Being cancelable
        // lets the user dismiss it while the club loads.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);


        Intent intent = getIntent();
        if (intent.hasExtra("domainModelId"))
            domainModelId = intent.getStringExtra("domainModelId");

        // USER_ID and USER_AUTH both default to an empty string when missing, so requests then go
        // out with an empty id or token.
        sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("USER_ID", "");
        // Views are not built here; initData builds them from its response callback once the club
        // has arrived.
        initData();
    }

    /**
     * Must run after domainModel is assigned. It wires the pager, toolbar and buttons, then
     * derives the membership flags that control button visibility and the popup menu.
     */
    private void initView() {

        collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        collapsing_toolbar.setExpandedTitleColor(getResources().getColor(R.color.md_white_1000));
        collapsing_toolbar.setExpandedTitleTextAppearance(R.style.CollapsedAppBar);
        // Consume touches on the collapsing header
        collapsing_toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        AppBarLayout appbar_home = findViewById(R.id.appbar_cricket);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        // Setting the adapter immediately calls getCount, which walks domainModel's user list;
        // this is another reason initView waits for the fetch.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(0);

        // Tab setup is posted to the view's message queue, so it runs after the current pass on
        // the main thread, once the adapter is already attached to the pager.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                tabLayout.setupWithViewPager(viewPager);
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(toolbar!=null)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        btn_add_members = findViewById(R.id.btn_add_members);
        btn_join_club = findViewById(R.id.btn_join_club);
        btn_menu = findViewById(R.id.btn_menu);
        boolean isContain = false;
        // Example: an entry for the current user with admin true, and adminAction and userAction
        // both ACCEPTED, sets isAdmin, isMemberAccepted and isContain. If that entry instead has
        // userAction REJECTED, only isContain is set, and the join button appears below.
        for (InvitedMemberModel model : domainModel.getUserList()) {
            if (model.getUserid().get_id().equals(userId) && model.getAdmin()) {
                isAdmin = true;
            }
            if (model.getAdminAction().equalsIgnoreCase("ACCEPTED") && model.getUserAction().equalsIgnoreCase("ACCEPTED") && model.getUserid().get_id().equals(userId)) {
                isMemberAccepted = true;
            }
            if (model.getUserid().get_id().equals(userId)) {
                isContain = true;
                loggedInMemberModel = model;
            }
        }
        // Admin controls need both the admin flag and acceptance by both sides; an admin whose
        // membership is still pending sees neither button.
        if (isAdmin && isMemberAccepted) {
            btn_add_members.setVisibility(View.VISIBLE);
            btn_menu.setVisibility(View.VISIBLE);
        }
        // A user absent from the list, or present with userAction REJECTED, gets the join button.
        // ACCEPTED or JOIN_REQUEST shows the menu. Any other action leaves both hidden unless the
        // admin branch above already showed the menu.
        if (isContain) {
            if (loggedInMemberModel != null && loggedInMemberModel.getUserAction().equalsIgnoreCase("REJECTED")) {
                btn_join_club.setVisibility(View.VISIBLE);

            } else if (loggedInMemberModel.getUserAction() != null && (loggedInMemberModel.getUserAction().equalsIgnoreCase("ACCEPTED")
                    || loggedInMemberModel.getUserAction().equalsIgnoreCase("JOIN_REQUEST"))) {
                btn_menu.setVisibility(View.VISIBLE);
            }
        } else {
            btn_join_club.setVisibility(View.VISIBLE);
        }

        // Listeners are attached whatever the visibility; a button left gone receives no clicks.
        btn_add_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMemberDialog();
            }
        });
        btn_join_club.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder;
                // From Lollipop onward the dialog uses the CustomDialog theme; older versions get
                // the default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    dialogBuilder = new AlertDialog.Builder(ClubInfoActivity.this, R.style.CustomDialog);
                else
                    dialogBuilder = new AlertDialog.Builder(ClubInfoActivity.this);
                dialogBuilder.setTitle("Are you sure, you want to join this club ?");
                dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // joinMemberInClub closes this screen on any reply, so the dialog is
                        // dismissed from an activity that is finishing.
                        joinMemberInClub();
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.show();

            }
        });
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poopUpMenu();
            }
        });

        // The club icon name is appended to a download path. ic_club serves as both placeholder
        // and error image, and a vignette is applied. Any exception here is only printed, so a bad
        // icon never stops the rest of the screen from showing.
        ImageView iv_club_image = findViewById(R.id.iv_club_image);
        try {
            String url = "http://api.clubhost.example/pub/download/" + domainModel.getImageIcon();
            Utils.picassoWrapper2(this, url, null, null, R.drawable.ic_club, R.drawable.ic_club, new VignetteFilterTransformation(this),
                    iv_club_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the club id and stored user id. Retrofit calls onResponse for every HTTP reply, error
     * statuses included. So the approval toast and finish follow any reply, while a transport
     * failure only logs and leaves the screen open.
     */
    private void joinMemberInClub() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("domainId", domainModelId);
        param.put("userid", sharedPreferences.getString("USER_ID", ""));

        Call<ResponseData<Object>> responseCall = RestApi.domainApi.joinMemberInDomain(auth, param);
        responseCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<Object>> call, @NonNull Response<ResponseData<Object>> response) {
                Log.d("Join Member In Club  ", response.message());
                Toast.makeText(ClubInfoActivity.this, "Wait for admin approval!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<Object>> call, @NonNull Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
            }
        });


    }

    /**
     * Item id 0 runs revokeAdmin and id 1 runs leaveClub. Accepted admins get both entries.
     * Everyone else gets only id 1, labelled exit when accepted or cancel while a request is
     * pending, and both labels lead to the same leave flow.
     */
    private void poopUpMenu() {
        PopupMenu popup = new PopupMenu(this, btn_menu);
        if (isAdmin && isMemberAccepted) {
            popup.getMenu().add(Menu.NONE, 0, Menu.NONE, getString(R.string.club_admin_revoke))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            popup.getMenu().add(Menu.NONE, 1, Menu.NONE, getString(R.string.exit_club))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            popup.getMenu().add(Menu.NONE, 1, Menu.NONE, getString(isMemberAccepted ? R.string.exit_club : R.string.cancel_club))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        revokeAdmin();
                        break;
                    case 1:
                        leaveClub();
                        break;
                }
                // Returning true marks the click as handled, whichever id was chosen.
                return true;
            }
        });
        popup.show();
    }

    /**
     * After confirmation, calls removeAdminClub with the user id and the club id under the key
     * "id", unlike the "domainId" key used by the other requests.
     */
    private void revokeAdmin() {
        AlertDialog.Builder dialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialogBuilder = new AlertDialog.Builder(ClubInfoActivity.this, R.style.CustomDialog);
        else
            dialogBuilder = new AlertDialog.Builder(ClubInfoActivity.this);
        dialogBuilder.setTitle("Are you sure, you want to leave this club ?");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("userid", sharedPreferences.getString("USER_ID", ""));
                param.put("id", domainModelId);


                Call<ResponseData<Object>> responseCall = RestApi.domainApi.removeAdminClub(auth, param);
                responseCall.enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseData<Object>> call, @NonNull Response<ResponseData<Object>> response) {
                        Log.d("leave CLub", response.message());

                        Intent intent = new Intent();
                        // The caller receives the server's data as a string; without a response
                        // body carrying data the error is shown and the screen stays open.
                        if (response.body() == null || response.body().getData() == null) {
                            Toast.makeText(ClubInfoActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The data object is sent back only as its toString text, under MESSAGE,
                        // with RESULT_OK.
                        intent.putExtra("MESSAGE", response.body().getData().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseData<Object>> call, @NonNull Throwable t) {
                        Log.d("MBL", String.valueOf(t.getMessage()));
                    }
                });
                // The dialog closes right after the call is queued, without waiting for the reply.
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();

    }

    /**
     * Only asks for confirmation; the request itself is sent by leaveExistingClubApi.
     */
    private void leaveClub() {
        AlertDialog.Builder dialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dialogBuilder = new AlertDialog.Builder(ClubInfoActivity.this, R.style.CustomDialog);
        else
            dialogBuilder = new AlertDialog.Builder(ClubInfoActivity.this);
        dialogBuilder.setTitle("Are you sure, you want to leave this club ?");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                leaveExistingClubApi();

                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Any HTTP reply finishes the screen with RESULT_OK and isUpdated set to true. A transport
     * failure only logs, and the screen stays open.
     */
    private void leaveExistingClubApi() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("userid", sharedPreferences.getString("USER_ID", ""));
        param.put("domainId", domainModelId);

        Call<ResponseData<Object>> responseCall = RestApi.domainApi.leaveClub(auth, param);
        responseCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<Object>> call, @NonNull Response<ResponseData<Object>> response) {
                Log.d("leave CLub", response.message());
                Intent intent = new Intent();
                intent.putExtra("isUpdated", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<Object>> call, @NonNull Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * The chosen option is found by comparing its label text, so the labels in items and in the
     * checks must stay identical. The first option opens MemberAddActivity with request code 2,
     * and the second opens the contact picker.
     */
    private void addMemberDialog() {
        final CharSequence[] items = {"From Game On", "From Contact List"};

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        else
            builder = new AlertDialog.Builder(this);

        builder.setTitle("Add Members");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("From Game On")) {
                    Intent intent = new Intent(ClubInfoActivity.this, MemberAddActivity.class);
                    startActivityForResult(intent, 2);
                } else if (items[item].equals("From Contact List")) {
                    Intent intent = new Intent(ClubInfoActivity.this, ContactsPickerActivity.class);
                    startActivityForResult(intent, CONTACT_PICK_REQUEST);
                }

            }
        });
        builder.show();
    }

    /**
     * Builds the shared auth header and fetches the club. On an empty body or a failure, the
     * spinner is dismissed but initView never runs, leaving the bare layout with unwired views.
     */
    private void initData() {
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");


        Call<ResponseData<DomainModel>> responseCall = RestApi.domainApi.getDomain(auth, domainModelId);
        responseCall.enqueue(new Callback<ResponseData<DomainModel>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<DomainModel>> call, @NonNull Response<ResponseData<DomainModel>> response) {
                Log.d("Your Club data: ", response.message());
                if (response.body() == null || response.body().getData() == null) {
                    Toast.makeText(ClubInfoActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    progDia.dismiss();
                    return;
                }
                // The field is assigned before initView, because initView and the adapter read it.
                // The title is set afterward because initView is what looks up collapsing_toolbar.
                domainModel = response.body().getData();
                initView();
                collapsing_toolbar.setTitle(domainModel.getName());
                collapsing_toolbar.setCollapsedTitleTextColor(Color.WHITE);
                TextView tv_collapsable_sub_title = findViewById(R.id.tv_collapsable_sub_title);
                // Example: a memberCount of 12 shows "12 Members".
                tv_collapsable_sub_title.setText(domainModel.getMemberCount() + " Members");
                progDia.dismiss();

            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<DomainModel>> call, @NonNull Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
                progDia.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared menu resource is inflated with both of its items hidden, so the toolbar shows
        // only the up arrow; returning true still lets the empty menu be created.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        MenuItem menuItem = menu.findItem(R.id.action_feedback);
        MenuItem actionSearch = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        actionSearch.setVisible(false);
        return true;
    }

    /**
     * The member picker reports success with result code 2 rather than RESULT_OK. The contact
     * picker uses RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Check which request we're responding to
        if (requestCode == 2) {
            // Make sure the request was successful
            if (resultCode == 2) {
                // MESSAGE holds a JSON array of picked members, parsed into MemberModel objects.
                String MemberModel = intent.getStringExtra("MESSAGE");
                try {
                    List<MemberModel> memberModels = (List<MemberModel>) JsonUtil.jsonArrayToListObject(MemberModel, MemberModel.class);
                    HashMap<String, Object> params = new HashMap<>();
                    List<String> lists = new ArrayList<>();
                    params.put("domainId", domainModelId);
                    // Two or more picks go into userIdList, exactly one goes in as userid, and
                    // zero picks sends only domainId. Example: picks A and B give userIdList [A,
                    // B]; a single pick A gives userid A.
                    if (memberModels.size() > 1) {
                        for (MemberModel memberModel : memberModels) {
                            lists.add(memberModel.get_id());
                        }
                    } else {
                        for (MemberModel memberModel : memberModels) {
                            params.put("userid", memberModel.get_id());
                        }

                    }
                    if (lists.size() > 0) {
                        params.put("userIdList", lists);
                    }
                    addMemberInClub(params);


                } catch (Exception e) {
                    // A parse error is only printed, and no add request is sent.
                    e.printStackTrace();
                }
            }

        } else if (requestCode == CONTACT_PICK_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // SelectedContacts holds a JSON array of Contact objects. Each one becomes a name,
                // mobile and email map; a null or empty list still sends an empty fromContactList.
                String MemberModel = intent.getStringExtra("SelectedContacts");
                ArrayList<Contact> contacts = (ArrayList<Contact>) JsonUtil.jsonArrayToListObject(MemberModel, Contact.class);
                HashMap<String, Object> params = new HashMap<>();
                params.put("domainId", domainModelId);
                ArrayList<HashMap<String, String>> fromContactList = new ArrayList<>();
                if (contacts != null && contacts.size() > 0) {
                    for (Contact contact : contacts) {
                        HashMap<String, String> params2 = new HashMap<>();
                        params2.put("name", contact.contactName);
                        params2.put("mobile", contact.contactNumber);
                        params2.put("email", contact.contactEmail);
                        fromContactList.add(params2);
                    }
                }
                params.put("fromContactList", fromContactList);
                addMemberInClub(params);
            }
        }
    }

    /**
     * Creates and shows a fresh spinner, then posts the member parameters. On success the about
     * tab and member count are updated; on any other reply a toast is shown.
     */
    private void addMemberInClub(HashMap<String, Object> params) {
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);

        Call<ResponseData<DomainModel>> responseCall = RestApi.domainApi.addUserInDomain(auth, params);
        responseCall.enqueue(new Callback<ResponseData<DomainModel>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<DomainModel>> call, @NonNull Response<ResponseData<DomainModel>> response) {
                // Only a body with isSuccess true counts as success; every other reply shows the
                // same "Member already exists" toast, whatever the server said.
                if (response.body() != null && response.body().isSuccess()) {
                    Log.d("Your Club data: ", response.message());
                    // The returned club goes into a local variable, so the activity's domainModel
                    // field and the HOME tab keep the earlier copy.
                    DomainModel domainModel = response.body().getData();
                    // clubAboutFragment is the instance the adapter created for position 0; it is
                    // refreshed with the returned club.
                    clubAboutFragment.initData(domainModel);
                    TextView tv_collapsable_sub_title = findViewById(R.id.tv_collapsable_sub_title);
                    tv_collapsable_sub_title.setText(domainModel.getMemberCount() + " Members");
                } else {
                    Toast.makeText(ClubInfoActivity.this, "Member already exists", Toast.LENGTH_LONG).show();
                }
                progDia.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<DomainModel>> call, @NonNull Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
                progDia.dismiss();
            }
        });

    }

    // Nothing is kept across recreation; the club is reloaded from the server
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super also drops the view and fragment state the superclass just wrote,
        // so a recreated screen rebuilds entirely from onCreate's fetch.
        outState.clear();
    }

    /**
     * FragmentPagerAdapter asks getItem only for positions whose fragment is not already in the
     * fragment manager. Each page receives the club serialized in its arguments.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args;
            Fragment fragment = null;
            switch (position) {

                case 0:
                    args = new Bundle();
                    args.putSerializable("domainModel", domainModel);
                    // The reference is kept so that addMemberInClub can refresh the about tab
                    // after members are added.
                    clubAboutFragment = new ClubAboutFragment();
                    clubAboutFragment.setArguments(args);
                    fragment = clubAboutFragment;
                    break;
                case 1:
                    args = new Bundle();
                    args.putSerializable("domainModel", domainModel);
                    fragment = new ClubHomeFragment();
                    fragment.setArguments(args);
                    break;
                case 2:
                    // Re-runs the same scan as getCount. Because the flags only ever become true,
                    // position 2 is requested only when both hold, so the null return path is not
                    // reached through the pager.
                    for (int i = 0; i < domainModel.getUserList().size(); i++) {
                        if (!domainModel.getUserList().get(i).getAdmin() &&
                                domainModel.getUserList().get(i).getUserAction().equalsIgnoreCase("JOIN_REQUEST") &&
                                domainModel.getUserList().get(i).getAdminAction().equalsIgnoreCase("WAITING")) {
                            isJoinRequest = true;
                        }

                        if (domainModel.getUserList().get(i).getAdmin() && domainModel.getUserList().get(i).getUserid().get_id().equals(userId)) {
                            isAdmin = true;
                        }
                    }
                    if (isJoinRequest && isAdmin) {
                        args = new Bundle();
                        args.putSerializable("domainModel", domainModel);
                        fragment = new ClubRequestFragment();
                        fragment.setArguments(args);
                    }
                    break;
            }
            return fragment;
        }

        // The request tab is only shown to admins when join requests are waiting
        @Override
        public int getCount() {

            // Example: the current user is an admin, and another non-admin entry has userAction
            // JOIN_REQUEST and adminAction WAITING. That gives 3 tabs; any other combination gives
            // 2, hiding the request tab.
            for (int i = 0; i < domainModel.getUserList().size(); i++) {
                if (!domainModel.getUserList().get(i).getAdmin() &&
                        domainModel.getUserList().get(i).getUserAction().equalsIgnoreCase("JOIN_REQUEST") &&
                        domainModel.getUserList().get(i).getAdminAction().equalsIgnoreCase("WAITING")) {
                    isJoinRequest = true;
                }

                if (domainModel.getUserList().get(i).getAdmin() && domainModel.getUserList().get(i).getUserid().get_id().equals(userId)) {
                    isAdmin = true;
                }
            }

            if (isAdmin && isJoinRequest) {
                return int_items;
            } else {
                return int_items - 1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles match getItem's positions. Position 2 returns "Club Request" only under the
            // same admin-plus-waiting-request condition; otherwise it falls through to null.
            switch (position) {
                case 0:
                    return "ABOUT";
                case 1:
                    return "HOME";
                case 2:
                    for (int i = 0; i < domainModel.getUserList().size(); i++) {
                        if (!domainModel.getUserList().get(i).getAdmin() && domainModel.getUserList().get(i).getUserAction().equalsIgnoreCase("JOIN_REQUEST") &&
                                domainModel.getUserList().get(i).getAdminAction().equalsIgnoreCase("WAITING")) {
                            isJoinRequest = true;
                        }
                        if (domainModel.getUserList().get(i).getAdmin() && domainModel.getUserList().get(i).getUserid().get_id().equals(userId)) {
                            isAdmin = true;
                        }
                    }
                    if (isJoinRequest && isAdmin) {
                        return "Club Request";
                    }
            }
            return null;
        }
    }
}
