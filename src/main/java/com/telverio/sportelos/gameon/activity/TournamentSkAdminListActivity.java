/*
 * Shows a tournament's admin, score keeper and referee lists, and lets a tournament admin add
 * members to them through the server. onCreate reads the TournamentModel and the multi-tournament
 * flag from the intent and checks whether the signed-in user is an admin or a score keeper. It
 * then shows the matching controls and binds one MemberListAdapter per non-empty list. Each add
 * icon opens MemberAddActivity and sets a flag naming the target list. onActivityResult checks the
 * picked members against that list and calls addRemoveTournamentAdminSk, which updates the server
 * and, on success, appends to the local list and rebuilds its adapter. A successful change sets
 * isUpdated, and onBackPressed then returns the changed model to the caller.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.MemberListAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentSkAdminListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView rv_club_admins,rv_club_member,rv_referee;
    /**
     * The three selection flags record which add icon was tapped; every icon uses request code 2,
     * so these flags are the only way onActivityResult can tell which list the picked members are
     * for.
     */
    private boolean isAdminSelected = false,isScoreKeeperSelected = false,isRefereeSelected=false,isTournamentAdmin=false;
    private ImageView iv_member_pic,iv_tournament_add_admin,iv_tournament_add_member,iv_add_referee;
    private TextView tv_member_name;
    private LinearLayout ll_member_in_club;
    private String userName;
    /**
     * Reassigned each time a list is bound, so it only refers to the most recently built adapter.
     */
    private MemberListAdapter memberListAdapter;
    private TournamentModel tournamentModel;
    private SharedPreferences sharedPreferences;
    /**
     * isUpdated becomes true only after a successful server reply and decides whether
     * onBackPressed sends the model back as a result.
     */
    private boolean isMultiTournament, isUpdated=false;
    boolean isMemberExistsInSK=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_member_list);
        // The portrait lock is requested only below API 26; from Oreo on, the orientation comes
        // from the manifest or the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        // Without this extra tournamentModel stays null; onCreate and initViews then skip the list
        // binding and hide the referee section.
        if(intent.hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel)intent.getSerializableExtra("tournamentModel");
        }
        if(intent.hasExtra("isMultiTournament")) {
            // The default of true applies only when the extra exists but is not a boolean; when
            // the extra is absent the field keeps false.
            isMultiTournament = intent.getBooleanExtra("isMultiTournament", true);
        }

        sharedPreferences = getSharedPreferences("SP_GAMEON",MODE_PRIVATE);
        initViews();
        try {
            // Any exception while starting the profile-picture load is printed and swallowed so
            // that the rest of onCreate still runs.
            Utils.picassoWrapper(TournamentSkAdminListActivity.this, "http://api.media.example/pub/download/"+sharedPreferences.getString("USER_DP_ID", ""), null, null, R.drawable.ic_green_grass, null, iv_member_pic);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(tournamentModel != null) {
            // Matches the stored USER_ID case-insensitively. userName is taken only from the admin
            // record, so a user who is only a score keeper gets the name row with no name set.
            for(MemberModel memberModel : tournamentModel.getAdminList()) {
                if (memberModel.get_id().equalsIgnoreCase(sharedPreferences.getString("USER_ID", ""))) {
                    isTournamentAdmin=true;
                    userName=memberModel.getFullname();
                    break;
                }
            }
            for(MemberModel memberModel : tournamentModel.getScoreKeeperList()) {
                if (memberModel.get_id().equalsIgnoreCase(sharedPreferences.getString("USER_ID", ""))) {
                    isMemberExistsInSK=true;
                    break;
                }
            }
        }

        // Only tournament admins get the three add icons; other users can view the lists but
        // cannot add to them.
        if(isTournamentAdmin){
            iv_tournament_add_admin.setVisibility(View.VISIBLE);
            iv_tournament_add_member.setVisibility(View.VISIBLE);
            iv_add_referee.setVisibility(View.VISIBLE);
        }

        // The signed-in user's own row is shown only when they are an admin or a score keeper;
        // being a referee alone does not show it.
        if(!isTournamentAdmin && !isMemberExistsInSK){
            ll_member_in_club.setVisibility(View.GONE);
            
        }else{
            ll_member_in_club.setVisibility(View.VISIBLE);
            tv_member_name.setText(userName);
        }

        // The flag is set right after launching, which is still well before the result arrives in
        // onActivityResult.
        iv_tournament_add_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TournamentSkAdminListActivity.this, MemberAddActivity.class);
                startActivityForResult(intent, 2);
                isAdminSelected=true;
            }
        });
        iv_tournament_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TournamentSkAdminListActivity.this, MemberAddActivity.class);
                startActivityForResult(intent, 2);
                isScoreKeeperSelected=true;
            }
        });

        iv_add_referee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TournamentSkAdminListActivity.this, MemberAddActivity.class);
                startActivityForResult(intent, 2);
                isRefereeSelected=true;
            }
        });

        // The click listeners are already attached at this point, but with no model there are no
        // lists to bind.
        if (tournamentModel == null) {
            return;
        }
        // An empty or null list leaves its RecyclerView with no adapter; the first successful add
        // in onResponse creates one.
        if (tournamentModel.getAdminList() != null && tournamentModel.getAdminList().size() > 0) {
            memberListAdapter = new MemberListAdapter(TournamentSkAdminListActivity.this, tournamentModel.getAdminList(),isTournamentAdmin,true,false,false);
            rv_club_admins.setAdapter(memberListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TournamentSkAdminListActivity.this, LinearLayoutManager.VERTICAL, false);
            rv_club_admins.setLayoutManager(linearLayoutManager);
        }

        if (tournamentModel.getScoreKeeperList() != null && tournamentModel.getScoreKeeperList().size()>0) {
            memberListAdapter = new MemberListAdapter(TournamentSkAdminListActivity.this, tournamentModel.getScoreKeeperList(),isTournamentAdmin,false,true,false);
            rv_club_member.setAdapter(memberListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TournamentSkAdminListActivity.this, LinearLayoutManager.VERTICAL, false);
            rv_club_member.setLayoutManager(linearLayoutManager);
        }
        if (tournamentModel.getRefereeList() != null && tournamentModel.getRefereeList().size() > 0) {
            memberListAdapter = new MemberListAdapter(TournamentSkAdminListActivity.this, tournamentModel.getRefereeList(),isTournamentAdmin,false,true,true);
            rv_referee.setAdapter(memberListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TournamentSkAdminListActivity.this, LinearLayoutManager.VERTICAL, false);
            rv_referee.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Must run before onCreate's visibility checks, because it is the only place ll_member_in_club
     * and the add icons are looked up. tournamentModel is already read from the intent when this
     * runs.
     */
    private void initViews() {
        iv_member_pic = findViewById(R.id.iv_member_pic);
        tv_member_name = findViewById(R.id.tv_member_name);
        rv_club_admins = findViewById(R.id.rv_club_admins);
        // Nested scrolling is turned off on all three lists.
        rv_club_admins.setNestedScrollingEnabled(false);

        rv_club_member = findViewById(R.id.rv_club_member);
        rv_club_member.setNestedScrollingEnabled(false);
        iv_add_referee=findViewById(R.id.iv_add_referee);
        rv_referee=findViewById(R.id.rv_referee);
        rv_referee.setNestedScrollingEnabled(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Members");
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been given the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        iv_tournament_add_admin = findViewById(R.id.iv_tournament_add_admin);
        iv_tournament_add_member = findViewById(R.id.iv_tournament_add_member);
        TextView tv_member_sk=findViewById(R.id.tv_member_sk);
        // The shared member-list layout gets the "ScoreKeeper" heading when a tournament is shown;
        // without one the referee block is hidden.
        if(tournamentModel!=null){
            tv_member_sk.setText("ScoreKeeper");
        }else{
            findViewById(R.id.ll_referee).setVisibility(View.GONE);
        }

        // Each list gets its own ItemOffsetDecoration instance with the same 5dp offset.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset_5dp);
        rv_club_admins.addItemDecoration(itemDecoration);
        ItemOffsetDecoration itemDecoration1 = new ItemOffsetDecoration(this, R.dimen.item_offset_5dp);
        rv_club_member.addItemDecoration(itemDecoration1);
        ItemOffsetDecoration itemDecoration2 = new ItemOffsetDecoration(this, R.dimen.item_offset_5dp);
        rv_referee.addItemDecoration(itemDecoration2);
        ll_member_in_club=findViewById(R.id.ll_member_in_club);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MemberAddActivity signals a pick with result code 2, not RESULT_OK; any other result,
        // including a back press there, is ignored.
        if (requestCode == 2 && resultCode == 2) {
            // MESSAGE carries the picked members as a JSON array of MemberModel.
            String message = data.getStringExtra("MESSAGE");
            try {
                // A parse failure or any exception below is caught at the end and only printed, so
                // no request is sent.
                List<MemberModel> memberModelList  = (List<MemberModel>) JsonUtil.jsonArrayToListObject(message,MemberModel.class);
                String userName=null;
                if(isAdminSelected){
                    boolean isExists=false;
                    // If any picked member is already in the list, the whole batch is rejected.
                    // The inner break leaves only the inner loop, so the toast names the last
                    // duplicate found. For example, picking A and B when both are already admins
                    // names B.
                    for(MemberModel memberModel1 :   memberModelList){
                        for(MemberModel memberModel: tournamentModel.getAdminList()) {
                            if (memberModel1.get_id().equalsIgnoreCase(memberModel.get_id())) {
                                userName = memberModel1.getFullname();
                                isExists = true;
                                break;
                            }
                        }
                    }
                    if(!isExists){
                        // Passes true as the list target and null as the single member, which
                        // selects the add path of addRemoveTournamentAdminSk for the admin list.
                        addRemoveTournamentAdminSk(memberModelList,!isExists,false,false,null,false,false);
                    }else{
                        Toast.makeText(this, userName+" is already exists", Toast.LENGTH_SHORT).show();
                    }
                    isAdminSelected=false;
                }else if(isScoreKeeperSelected){
                    boolean isExists=false;
                    for(MemberModel memberModel1 :   memberModelList){
                        for(MemberModel memberModel: tournamentModel.getScoreKeeperList()) {
                            if (memberModel1.get_id().equalsIgnoreCase(memberModel.get_id())) {
                                userName = memberModel1.getFullname();
                                isExists = true;
                                break;
                            }
                        }
                    }
                    if(!isExists){
                        // Only the score keeper target is true, so the request carries
                        // scoreKeeperList.
                        addRemoveTournamentAdminSk(memberModelList,false,!isExists,false,null,false,false);
                    }else{
                        Toast.makeText(this, userName+" is already exists", Toast.LENGTH_SHORT).show();
                    }
                    isScoreKeeperSelected=false;
                }else if(isRefereeSelected){
                    boolean isExists=false;
                    for(MemberModel memberModel1 :   memberModelList){
                        for(MemberModel memberModel: tournamentModel.getRefereeList()) {
                            if (memberModel1.get_id().equalsIgnoreCase(memberModel.get_id())) {
                                userName = memberModel1.getFullname();
                                isExists = true;
                                break;
                            }
                        }
                    }
                    if(!isExists){
                        // With both admin and score keeper targets false, the add path falls
                        // through to refereeList.
                        addRemoveTournamentAdminSk(memberModelList,false,false,!isExists,null,false,true);
                    }else{
                        Toast.makeText(this, userName+" is already exists", Toast.LENGTH_SHORT).show();
                    }
                    isScoreKeeperSelected=false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Works in two modes. A non-empty memberModelList builds entries with add=true for the list
     * picked by the three Exist flags. Otherwise a single memberModel builds one add=false entry,
     * placed by isAdmin and isReferee. Within this class every call uses the add mode. If both
     * inputs are empty the request is still sent, without any list key.
     */
    public void addRemoveTournamentAdminSk(final List<MemberModel> memberModelList, final boolean isAdminExist, final boolean isScoreKeeperExists, final boolean isRefereeExists, MemberModel memberModel, boolean isAdmin,boolean isReferee){
        HashMap<String, Object> params=new HashMap<>();
        // The "master" key is included only for multi-tournament views and is always true when
        // present.
        if(isMultiTournament){
            params.put("master",isMultiTournament);
        }
        List<HashMap<String, Object>> adminList=new ArrayList<>();
        if(memberModelList!=null && memberModelList.size()>0) {
            for(MemberModel memberModel1 : memberModelList) {
                // Each entry is a map of the form {"add": true, "userid": <member id>}; the server
                // call takes the whole list under one key.
                HashMap<String, Object> user1 = new HashMap<>();
                user1.put("add", true);
                user1.put("userid", memberModel1.get_id());
                adminList.add(user1);
            }
            if(isAdminExist){
                params.put("adminList", adminList);
            }else if(isScoreKeeperExists){
                params.put("scoreKeeperList", adminList);
            }else{
                params.put("refereeList", adminList);
            }
        }else if(memberModel!=null){
            HashMap<String, Object> user1 = new HashMap<>();
            user1.put("add", false);
            user1.put("userid", memberModel.get_id());
            adminList.add(user1);
            if(isAdmin){
                params.put("adminList", adminList);
            }else if(!isReferee){
                params.put("scoreKeeperList", adminList);
            }else{
                params.put("refereeList", adminList);
            }

        }
        // The auth header is the stored USER_AUTH token with a "BEARER " prefix.
        String token = "BEARER "+ sharedPreferences.getString("USER_AUTH","");
        // The tournament id goes with the params to addRemoveTournamentTeam; tournamentModel must
        // be non-null here.
        Call<ResponseData<Object>> addRemoveTournamentTeam = RestApi.tournamentApi.addRemoveTournamentTeam(token, params, tournamentModel.get_id());
        addRemoveTournamentTeam.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // A missing body or a reply not marked as success is only logged with the HTTP
                // code. Local lists and isUpdated stay unchanged, and the user sees nothing.
                if (response.body() == null || !response.body().isSuccess()) {
                    Log.d("MemberAddError","Failure:"+response.code());
                    return;
                }
                Log.d("MemberAdd",response.body().getMessage());
                // Only lists whose flag is true are changed locally, by appending the picked
                // members and building a new adapter. A removal call with all three flags false
                // changes no local list, but still sets isUpdated.
                if(isAdminExist){
                    tournamentModel.getAdminList().addAll(memberModelList);
                    memberListAdapter = new MemberListAdapter(TournamentSkAdminListActivity.this, tournamentModel.getAdminList(),isTournamentAdmin,true,false,false);
                    rv_club_admins.setAdapter(memberListAdapter);
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(TournamentSkAdminListActivity.this, LinearLayoutManager.VERTICAL,false);
                    rv_club_admins.setLayoutManager(linearLayoutManager);
                }
                if(isScoreKeeperExists){
                    tournamentModel.getScoreKeeperList().addAll(memberModelList);
                    memberListAdapter = new MemberListAdapter(TournamentSkAdminListActivity.this, tournamentModel.getScoreKeeperList(),isTournamentAdmin,false,true,false);
                    rv_club_member.setAdapter(memberListAdapter);
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(TournamentSkAdminListActivity.this, LinearLayoutManager.VERTICAL,false);
                    rv_club_member.setLayoutManager(linearLayoutManager);
                }
                if(isRefereeExists){
                    tournamentModel.getRefereeList().addAll(memberModelList);
                    memberListAdapter = new MemberListAdapter(TournamentSkAdminListActivity.this, tournamentModel.getRefereeList(),isTournamentAdmin,false,false,true);
                    rv_referee.setAdapter(memberListAdapter);
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(TournamentSkAdminListActivity.this, LinearLayoutManager.VERTICAL,false);
                    rv_referee.setLayoutManager(linearLayoutManager);
                }
                // This runs only for a reply the server marks as a success.
                isUpdated=true;
            }
            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // Network or conversion failures are only logged; the local lists are left as they
                // were.
                Log.d("MemberAddError","Failure:"+t.getMessage());
            }
        });

    }

    @Override
    public void onBackPressed() {
        // When something changed, the updated model is returned with RESULT_OK before finishing.
        // Otherwise no result is set, so the caller receives RESULT_CANCELED. super.onBackPressed
        // still runs in both cases.
        if(isUpdated){
            Intent i=new Intent();
            i.putExtra("tournamentModel",tournamentModel);
            this.setResult(RESULT_OK,i);
            this.finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything super just saved, including view state. A
        // recreated activity rebuilds from the original intent extras only, without the additions
        // or isUpdated from this instance.
        outState.clear();
    }
}
