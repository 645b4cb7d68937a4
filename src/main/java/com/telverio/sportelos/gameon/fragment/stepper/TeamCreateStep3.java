/*
 * Third team-creation step, where the user builds the list of members to invite. onStepVisible
 * takes the shared "MAP" from the stepper extras, or restores it from the application's
 * hashMapCache, and rebuilds the adapter with the sport list and the members already chosen.
 * Members arrive in onActivityResult either as a JSON member list or as picked phone contacts, and
 * entries matching an existing member are dropped with a toast before the rest are appended.
 * nextIf then turns every non-null member into an invitation map and puts that list into "MAP"
 * under "invUserList" for later steps.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.TeamCreateStep3Adapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.Contact;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TeamCreateStep3 extends AbstractStep{

    private String errorMsg;
    public RecyclerView recyclerView;
    /**
     * onActivityResult treats the last entry of finalList as a null placeholder and keeps it last;
     * nextIf and onStepVisible skip null entries.
     */
    public TeamCreateStep3Adapter teamsAdapter;

    @Override
    public String name() {
        return "Select Member ";
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String error() {
        return "<b>" + errorMsg + "</b>";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_team_step3, container, false);
        recyclerView = v.findViewById(R.id.team_recyclerViewstep3);
        return v;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        HashMap hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");

        if (getActivity() != null) {
            MyApplication App = (MyApplication) getActivity().getApplication();
            // A map present in the extras becomes the cached copy under "TEAM_CREATE"; when the
            // extras lack it, the cached copy is put back into the extras so nextIf can find it
            // later.
            if (hashMap != null){
              App.hashMapCache.put("TEAM_CREATE",hashMap);
            }else if (App.hashMapCache.containsKey("TEAM_CREATE")) {
                hashMap = (HashMap) App.hashMapCache.get("TEAM_CREATE");
                mStepper.getExtras().putSerializable("MAP", hashMap);
            }
            ArrayList<SportModel> sportNameList = (ArrayList<SportModel>) hashMap.get("sportList");

            // Only non-null entries are copied, so no placeholder is carried into the new
            // adapter's list.
            ArrayList<MemberModel> memberModelList =new ArrayList<MemberModel>();
            if (teamsAdapter != null) {
                for (MemberModel member : teamsAdapter.finalList) {
                    if (member != null) {
                        memberModelList.add(member);
                    }
                }
            }

            // Each time the step becomes visible the adapter is rebuilt, carrying over the
            // members picked earlier.
            teamsAdapter = new TeamCreateStep3Adapter(this, memberModelList,sportNameList);
            recyclerView.setAdapter(teamsAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    /**
     * Always returns true, so an empty selection never blocks the step; each call replaces
     * "invUserList" with a freshly built list.
     */
    @Override
    public boolean nextIf() {

        HashMap hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");

        List<HashMap<String, Object>> invUserList = new ArrayList<>();

        for (MemberModel member: teamsAdapter.finalList){
            if (member != null){
                HashMap<String,Object> o = new HashMap<>();
                o.put("userid",member.get_id());
                o.put("sportRoles",member.getSportRoles());
                // Each entry copies six member fields, and invStatus always starts as "WAITING".
                o.put("invStatus","WAITING");
                o.put("email",member.getEmail());
                o.put("mobile",member.getMobile());
                o.put("fullname",member.getFullname());
                invUserList.add(o);
            }
        }
        hashMap.put("invUserList",invUserList);

        mStepper.getExtras().putSerializable("MAP", hashMap);


        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with result code 2 carries a JSON array of MemberModel in the "MESSAGE"
        // extra.
        if (requestCode == 2) {
            if (resultCode == 2) {
                List<MemberModel> memberModelList = (List<MemberModel>) JsonUtil.jsonArrayToListObject(data.getStringExtra("MESSAGE"), MemberModel.class);

                if (memberModelList != null && memberModelList.size() > 0) {

                    // An explicit Iterator lets iterator.remove() drop a duplicate from the
                    // incoming list while that list is being walked; break then leaves the inner
                    // loop over finalList.
                    for (Iterator<MemberModel> iterator = memberModelList.iterator(); iterator.hasNext();) {
                        MemberModel member = iterator.next();

                        for (MemberModel member2 : teamsAdapter.finalList) {
                            if (member2 != null && member != null) {
                                boolean isEquals = false;

                                // Two members match when both mobiles are set and equal; failing
                                // that, they match when both emails are set and equal, compared
                                // case-sensitively. For example, members with no mobile can still
                                // match on identical emails.
                                if (member.getMobile() != null && member2.getMobile() != null) {
                                    isEquals = member.getMobile().equals(member2.getMobile());
                                }
                                if (!isEquals && member.getEmail() != null && member2.getEmail() != null) {
                                    if (!member.getEmail().equalsIgnoreCase("")
                                            && !member.getEmail().equalsIgnoreCase("")) {
                                        isEquals = member.getEmail().equals(member2.getEmail());
                                    }
                                }
                                if (isEquals) {
                                    Toast.makeText(getActivity(), member.getFullname() + " already exists", Toast.LENGTH_SHORT).show();
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Member not selected", Toast.LENGTH_SHORT).show();
                }
                // The last entry is taken to be the null placeholder. It is removed, the new
                // members are appended, and null is added back so it stays last; for example, [A,
                // null] plus [B] becomes [A, B, null].
                teamsAdapter.finalList.remove(teamsAdapter.finalList.size() - 1);
                teamsAdapter.finalList.addAll(memberModelList);
                teamsAdapter.finalList.add(null);
                teamsAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {

                ArrayList<Contact> selectedContacts = (ArrayList<Contact>) JsonUtil.jsonArrayToListObject(data.getStringExtra("SelectedContacts"), Contact.class);
                ArrayList<MemberModel> memberModelsList = new ArrayList<>();

                for (int index = 0; index < selectedContacts.size(); index++) {

                    MemberModel member = new MemberModel();
                    member.setFullname(selectedContacts.get(index).getContactName());
                    member.setMobile(selectedContacts.get(index).getContactNumber());
                    member.setEmail(selectedContacts.get(index).getContactEmail());
                    memberModelsList.add(member);
                }

                // The duplicate pass is skipped when finalList holds exactly two entries. For
                // example, [A, null] (size 2) lets every contact through, while [A, B, null] (size
                // 3) is checked.
                if (teamsAdapter.finalList.size() - 2 != 0) {
                    List<MemberModel> existingMembers = teamsAdapter.finalList;
                    for (int index = 0; index < existingMembers.size(); index++) {

                        if (existingMembers.get(index) != null) {
                            // Contacts are matched against existing members on mobile only, and at
                            // most one contact is removed per existing member. The break is needed
                            // because removing from memberModelsList inside the for-each would
                            // fail on the next iteration.
                            for (MemberModel member : memberModelsList) {
                                if (member.getMobile().equals(existingMembers.get(index).getMobile())) {
                                    memberModelsList.remove(member);
                                    Toast.makeText(getActivity(), member.getFullname() + " already exists", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    }


                }

                // Same placeholder handling as in the request-code-2 branch.
                teamsAdapter.finalList.remove(teamsAdapter.finalList.size() - 1);
                teamsAdapter.finalList.addAll(memberModelsList);
                teamsAdapter.finalList.add(null);
                teamsAdapter.notifyDataSetChanged();

            }
        }

    }

}
