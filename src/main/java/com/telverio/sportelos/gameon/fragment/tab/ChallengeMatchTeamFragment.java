/*
 * Shows one team's member rows for a challenge match in a RecyclerView inside a MaterialViewPager
 * tab, and lets admins add members. onCreateView takes the rows from the team's invite list while
 * the match is scheduled, or from that team's playing lists otherwise, and records existing
 * members in teamMemberIdMap. onActivityResult takes members or phone contacts returned by other
 * screens, inserts them before the trailing placeholder row and passes them to
 * addMemberListInTeam. That method sends them to the invite endpoint or the playing-list endpoint
 * and, on reply, rebuilds the adapter from server data. The same match status decides both the
 * source list and the endpoint.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ChallengeTeamAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.Contact;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Expects arguments holding a serialized TeamsModel under teamModel and a Challenge1to1Model under
 * challenge1to1Model; onCreateView reads both without null checks.
 */
public class ChallengeMatchTeamFragment extends Fragment {
    public RecyclerView mRecyclerView;
    /**
     * Wraps challengeTeamAdapter so MaterialViewPager can add its header row; it is replaced
     * together with challengeTeamAdapter whenever the list is rebuilt.
     */
    public RecyclerView.Adapter mAdapter;
    public TeamsModel teamsModel;
    /**
     * Its memberModels list is the one onActivityResult inserts new rows into.
     */
    public ChallengeTeamAdapter challengeTeamAdapter;
    /**
     * Rows handed to the adapter; while the match is scheduled this is the team's own invUserList.
     */
    List<InvitedMemberModel> invitedMemberModels;
    /**
     * Holds the team last fetched by getTeamById; the rebuilt adapter still receives teamsModel,
     * not this value.
     */
    private TeamsModel team;
    private Challenge1to1Model challenge1to1Model;

    /**
     * Maps a member's user id to its InvitedMemberModel from the team list. Ids added in
     * onActivityResult map to null, which the contact check skips, and a null key can appear when
     * a picked member has no id.
     */
    private HashMap teamMemberIdMap;
    /**
     * Request code that onActivityResult checks for the contact picker's result.
     */
    private int CONTACT_PICK_REQUEST = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.tab_challenge_team_a_detail_fragment, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.game_recyclerView);
        Bundle bundle = getArguments();
        this.teamsModel = (TeamsModel) bundle.getSerializable("teamModel");
        this.challenge1to1Model = (Challenge1to1Model) bundle.getSerializable("challenge1to1Model");
        invitedMemberModels = new ArrayList<>();
        // USER_ID from this store identifies the current user for both admin checks below; an
        // absent value is read as an empty string.
        SharedPreferences spref = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        teamMemberIdMap = new HashMap();
        Boolean isAdmin = false;

        // The status is compared case-insensitively, so the toUpperCase call does not change the
        // result. In this state the list is the team's own invUserList rather than a copy, so
        // adding the admin placeholder below also changes teamsModel; the placeholder an earlier
        // view of this tab left there is dropped first.
        if (challenge1to1Model.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED")) {
            invitedMemberModels = teamsModel.getInvUserList();
            invitedMemberModels.remove(null);
        } else {
            // The side is chosen by team id: if teamsModel matches the first team, that team's
            // on-field players and then its off-field players are listed; otherwise the second
            // team's are.
            if (teamsModel.get_id().equals(challenge1to1Model.getFirstTeam().get_id())) {
                invitedMemberModels.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
                invitedMemberModels.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
            } else {
                invitedMemberModels.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
                invitedMemberModels.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
            }
        }

        // Runs over the full team list whatever the status, so teamMemberIdMap and the admin flag
        // come from the team, not from the playing lists. Entries without a user are skipped.
        for (InvitedMemberModel invitedMemberModel : teamsModel.getInvUserList()) {
            if (invitedMemberModel != null && invitedMemberModel.getUserid() != null) {
                teamMemberIdMap.put(invitedMemberModel.getUserid().get_id(), invitedMemberModel);

                // Team admin rights come only from the current user's own entry, matched
                // case-insensitively by id.
                if (invitedMemberModel.getUserid().get_id().equalsIgnoreCase(spref.getString("USER_ID", ""))) {
                    if (invitedMemberModel.getAdmin()) {
                        isAdmin = true;
                    }
                }
            }
        }

        if (challenge1to1Model.getTournamentId() != null && challenge1to1Model.getTournamentId().getAdminList() != null && challenge1to1Model.getTournamentId().getAdminList().size() > 0) {
            // The lookup uses a MemberModel holding only the current user's id, so whether it
            // matches depends on how MemberModel.equals compares entries.
            MemberModel user = new MemberModel();
            user.set_id(spref.getString("USER_ID", ""));
            if (challenge1to1Model.getTournamentId().getAdminList().contains(user)) {
                isAdmin = true;
            }
        }

        // Admins get a trailing null entry in the list; new members are inserted before it.
        if (isAdmin && challenge1to1Model.getMatchStatusInfo() != null && challenge1to1Model.getMatchStatusInfo().getStatus() != null && !challenge1to1Model.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED")) {
            if (challenge1to1Model.getSportFormat() != null && challenge1to1Model.getSportFormat().getSportRule() != null) {
                // The sport rule goes through JSON into a map so numberOfPlayer can be read. For
                // example, a value of 1 adds no placeholder row and 5 adds one. A rule without the
                // key adds one, and so does a match with no rule.
                String string = JsonUtil.objectToJson(challenge1to1Model.getSportFormat().getSportRule());
                HashMap<String, Object> jsonToObject = (HashMap<String, Object>) JsonUtil.jsonToObject(string, HashMap.class);

                if (jsonToObject.containsKey("numberOfPlayer")) {
                    if ((Integer) jsonToObject.get("numberOfPlayer") > 1) {
                        invitedMemberModels.add(null);
                    }
                } else {
                    invitedMemberModels.add(null);
                }
            } else {
                invitedMemberModels.add(null);
            }

        }
        challengeTeamAdapter = new ChallengeTeamAdapter(invitedMemberModels, teamsModel, getActivity(), challenge1to1Model);
        mAdapter = new RecyclerViewMaterialAdapter(challengeTeamAdapter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 2 carry a JSON array of MemberModel under MESSAGE. Any exception
        // while parsing or inserting is printed, and rows already inserted stay in the list.
        if (requestCode == 2 && resultCode == 2) {
            String message = data.getStringExtra("MESSAGE");
            Boolean isAdmin = false;
            Boolean isAdd = true;
            try {
                List<MemberModel> memberModels = (List<MemberModel>) JsonUtil.jsonArrayToListObject(message, MemberModel.class);

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("_id", teamsModel.get_id());
                List<HashMap<String, Object>> list = new ArrayList<>();
                for (MemberModel userModel : memberModels) {
                    // Each member is copied into an InvitedMemberModel by a JSON round trip, and
                    // its userid is then set to the original member.
                    InvitedMemberModel model =
                            (InvitedMemberModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(userModel), InvitedMemberModel.class);
                    model.setUserid(userModel);
                    HashMap<String, Object> hashMap1 = new HashMap<>();
                    // Members already in teamMemberIdMap are refused with a toast. Trace for two
                    // picked users with no id: the first finds no null key and takes this branch,
                    // storing null under a null key; the second then finds that key and falls to
                    // the id-null branch, so both are added.
                    if (!teamMemberIdMap.containsKey(model.getUserid().get_id())) {
                        model.setInvStatus("WAITING");
                        // Inserting at size - 1 places the row just before the last entry, the
                        // placeholder, and needs a non-empty list. The row exists only locally
                        // until the server reply triggers a rebuild.
                        challengeTeamAdapter.memberModels.add(challengeTeamAdapter.memberModels.size() - 1, model);

                        hashMap1.put("userid", model.getUserid().get_id());
                        hashMap1.put("add", isAdd);
                        hashMap1.put("admin", isAdmin);
                        hashMap1.put("email", model.getUserid().getEmail());
                        hashMap1.put("fullname", model.getUserid().getFullname());
                        hashMap1.put("mobile", model.getUserid().getMobile());
                        list.add(hashMap1);
                        // Recording the id stops the same user from being added again by later
                        // results; the null value keeps the entry out of the contact mobile check.
                        teamMemberIdMap.put(model.getUserid().get_id(), null);
                    } else if (model.getUserid().get_id() == null) {
                        model.setInvStatus("WAITING");
                        challengeTeamAdapter.memberModels.add(challengeTeamAdapter.memberModels.size() - 1, model);
                        // Builds the same request entry as the branch above, but with no userid
                        // key.
                        hashMap1.put("add", isAdd);
                        hashMap1.put("admin", isAdmin);
                        hashMap1.put("email", model.getUserid().getEmail());
                        hashMap1.put("fullname", model.getUserid().getFullname());
                        hashMap1.put("mobile", model.getUserid().getMobile());
                        list.add(hashMap1);
                        teamMemberIdMap.put(model.getUserid().get_id(), null);
                    } else {
                        Toast.makeText(getContext(), userModel.getFullname() + "  already exists", Toast.LENGTH_LONG).show();
                    }
                }
                // All new members go in one request with the team id; nothing is sent when every
                // pick was refused.
                if (list.size() > 0) {
                    hashMap.put("invUserList", list);
                    addMemberListInTeam(hashMap);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == CONTACT_PICK_REQUEST) {
            // Other results from the contact picker are ignored.
            if (resultCode == Activity.RESULT_OK) {
                // SelectedContacts holds a JSON array of Contact. Each contact becomes a
                // MemberModel with a name, email and mobile but no id.
                String jsonContacts = data.getStringExtra("SelectedContacts");
                List<Contact> selectedContactList = (ArrayList<Contact>) JsonUtil.
                        jsonArrayToListObject(jsonContacts, Contact.class);

                for (Contact contact : selectedContactList) {
                    MemberModel userModel = new MemberModel();
                    userModel.setEmail(contact.getContactEmail());
                    userModel.setFullname(contact.getContactName());
                    userModel.setMobile(contact.getContactNumber());
                    userModel.setIsSelected(true);

                    InvitedMemberModel invitedMemberModel = new InvitedMemberModel();
                    invitedMemberModel.setUserid(userModel);
                    Boolean isContainContact = false;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // Duplicates are found by an exact mobile match against members stored in
                    // teamMemberIdMap with a non-null value. Contacts added here are not recorded
                    // there.
                    for (Object object : teamMemberIdMap.values()) {
                        InvitedMemberModel invitedMemberModel1 = (InvitedMemberModel) object;
                        if (object != null && invitedMemberModel1.getUserid().getMobile() != null && invitedMemberModel1.getUserid().getMobile().equals(invitedMemberModel.getUserid().getMobile())) {
                            isContainContact = true;
                            break;
                        }
                    }
                    if (!isContainContact) {
                        invitedMemberModel.setInvStatus("WAITING");
                        challengeTeamAdapter.memberModels.add(challengeTeamAdapter.memberModels.size() - 1, invitedMemberModel);
                        List<HashMap<String, Object>> list = new ArrayList<>();
                        hashMap.put("_id", teamsModel.get_id());
                        HashMap<String, Object> hashMap1 = new HashMap<>();
                        hashMap1.put("userid", invitedMemberModel.getUserid().get_id());
                        hashMap1.put("add", true);
                        hashMap1.put("admin", false);
                        hashMap1.put("fullname", invitedMemberModel.getUserid().getFullname());
                        hashMap1.put("mobile", invitedMemberModel.getUserid().getMobile());
                        list.add(hashMap1);
                        hashMap.put("invUserList", list);
                        // Unlike the member branch, each new contact is sent in its own request,
                        // so each reply triggers its own fetch and rebuild.
                        addMemberListInTeam(hashMap);

                    } else {
                        Toast.makeText(getActivity(), invitedMemberModel.getUserid().getFullname() + " already exists", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void addMemberListInTeam(HashMap<String, Object> map) {
        SharedPreferences spref = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // Both the auth token and the current user id sent as fromUserId come from the SP_GAMEON
        // store.
        final String auth = "BEARER " + spref.getString("USER_AUTH", "");

        map.put("fromUserId", spref.getString("USER_ID", ""));
        // While the match is scheduled, the members are invited to the team; otherwise they are
        // added to this team's playing list for the match.
        if (challenge1to1Model.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED")) {
            RestApi.teamApi.updateInvitedUser(auth, map).enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {

                    // Retrofit calls onResponse for any HTTP reply, including error codes, so the
                    // team is fetched again whatever the invite's outcome.
                    Log.d("TEAM_INFO", response.message());


                    // After a successful invite, the team is re-fetched and the list is rebuilt
                    // from server data, so locally inserted rows are replaced. A reply without a
                    // team leaves the list as it is.
                    RestApi.teamApi.getTeamById(auth, teamsModel.get_id()).enqueue(new Callback<ResponseData<TeamsModel>>() {
                        @Override
                        public void onResponse(Call<ResponseData<TeamsModel>> call, Response<ResponseData<TeamsModel>> response) {
                            Log.d("TEAM_INFO", response.message());
                            if (response.body() == null || response.body().getData() == null) {
                                return;
                            }
                            team = response.body().getData();
                            List<InvitedMemberModel> invitedMemberModels = new ArrayList<>();

                            if (team.getInvUserList() != null) {
                                invitedMemberModels.addAll(team.getInvUserList());
                                // The placeholder row is added to every list rebuilt here,
                                // whatever the user's admin rights. If the team has no invite
                                // list, an empty list is shown.
                                invitedMemberModels.add(null);
                            }
                            // teamMemberIdMap is not refreshed from the fetched team, so duplicate
                            // checks still use the ids known before this rebuild.
                            challengeTeamAdapter = new ChallengeTeamAdapter(invitedMemberModels, teamsModel, getActivity(), challenge1to1Model);
                            mAdapter = new RecyclerViewMaterialAdapter(challengeTeamAdapter);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                            // Clearing the pool drops views bound by the old adapter. mAdapter is
                            // always a RecyclerViewMaterialAdapter at this point, so
                            // mvp_notifyDataSetChanged is the call that runs.
                            mRecyclerView.getRecycledViewPool().clear();
                            if (mAdapter instanceof RecyclerViewMaterialAdapter) {
                                ((RecyclerViewMaterialAdapter) mAdapter).mvp_notifyDataSetChanged();
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseData<TeamsModel>> call, Throwable t) {

                            Log.e("MBL : ", "Failure:" + t.getMessage());
                        }
                    });

                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("TEAM_INFO", "Team Add Invite Info API Error. ");
                    Toast.makeText(getContext(), "Team Add Invite Info API Error. ", Toast.LENGTH_SHORT).show();
                }
            });

        } else {

            // The playing-list endpoint also needs the match id and the team id alongside the
            // invited users.
            map.put("matchId", challenge1to1Model.get_id());
            map.put("teamId", teamsModel.get_id());
            RestApi.teamApi.addMemberInPlayingList(auth, map).enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {

                    Log.d("TEAM_INFO", response.message());
                    if (response.body() != null && response.body().getData() != null) {
                        List<InvitedMemberModel> invitedMemberModels = new ArrayList<>();

                        // The reply data is converted to PlayingTeamModel by a JSON round trip.
                        // The rows are the on-field players, then the off-field players, then the
                        // placeholder.
                        final PlayingTeamModel playingTeamModel = (PlayingTeamModel)
                                JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()),
                                        PlayingTeamModel.class);
                        invitedMemberModels.addAll(playingTeamModel.getPlayingList());
                        invitedMemberModels.addAll(playingTeamModel.getPlayingListOffField());
                        invitedMemberModels.add(null);

                        // Writing the lists back into the challenge model for the matching side
                        // keeps it current, so a later onCreateView builds the same rows.
                        if (teamsModel.get_id().equals(challenge1to1Model.getFirstTeam().get_id())) {
                            challenge1to1Model.getFirstTeamInfo().setPlayingList(playingTeamModel.getPlayingList());
                            challenge1to1Model.getFirstTeamInfo().setPlayingListOffField(playingTeamModel.getPlayingListOffField());
                        } else {
                            challenge1to1Model.getSecondTeamInfo().setPlayingList(playingTeamModel.getPlayingList());
                            challenge1to1Model.getSecondTeamInfo().setPlayingListOffField(playingTeamModel.getPlayingListOffField());
                        }
                        challengeTeamAdapter = new ChallengeTeamAdapter(invitedMemberModels,
                                teamsModel, getActivity(), challenge1to1Model);
                        mAdapter = new RecyclerViewMaterialAdapter(challengeTeamAdapter);
                        mRecyclerView.setAdapter(mAdapter);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible and Utils.isRecyclerScrollable reports false, the list is
        // scrolled to the top and the MaterialViewPager animator is told the scroll offset is 0.
        if (isVisibleToUser == true && getActivity() != null) {
            if (mRecyclerView != null && !Utils.isRecyclerScrollable(mRecyclerView)) {
                mRecyclerView.smoothScrollToPosition(0);
                MaterialViewPagerHelper.getAnimator(getActivity()).onMaterialScrolled(null, 0);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Registration needs mRecyclerView, which onCreateView sets before this runs; it ties the
        // list's scrolling to the MaterialViewPager header.
        MaterialViewPagerHelper.registerRecyclerView(activity, mRecyclerView);
    }
}
