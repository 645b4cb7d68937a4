/*
 * Lists pending requests to join the club passed in the arguments, reusing the fragment_club_home
 * layout and its rv_home list. The data comes only from the club's user list, with no network
 * call. initData sorts the state into either a populated list or the ll_no_clubs empty view. The
 * adapter receives this fragment, and the public showEmptyInfo lets holders of it switch to the
 * empty view later.
 */
package com.telverio.sportelos.gameon.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ClubRequestListAdapter;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

public class ClubRequestFragment extends Fragment {

    private RecyclerView rv_club_request;
    private LinearLayout ll_no_clubs;
    public ClubRequestListAdapter clubMemberListAdapter;
    public DomainModel domainModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_home, container, false);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("domainModel")!=null){
            // initData reads domainModel's user list, so the "domainModel" argument is required.
            domainModel = (DomainModel) bundle.getSerializable("domainModel");
        }

        rv_club_request = view.findViewById(R.id.rv_home);
        ll_no_clubs = view.findViewById(R.id.ll_no_clubs);

        initData();
        return view;
    }

    private void initData() {
        List<InvitedMemberModel> userList = new ArrayList<>();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        String myUserId = sharedPreferences.getString("USER_ID","");

        // Collect pending join requests from non-admin members
        for (int i = 0; i < domainModel.getUserList().size(); i++){
            // A member qualifies only if not an admin, with userAction JOIN_REQUEST and
            // adminAction WAITING, both compared ignoring case.
            if (!domainModel.getUserList().get(i).getAdmin() && domainModel.getUserList().get(i).getUserAction().equalsIgnoreCase("JOIN_REQUEST") &&
                    domainModel.getUserList().get(i).getAdminAction().equalsIgnoreCase("WAITING") ) {
                userList.add(domainModel.getUserList().get(i));
            }
        }


        // hasUser turns true when at least one request has a user id other than the current
        // user's. Example: a single request made by the current user gives false and shows the
        // empty view. If another user's request exists, the current user's own request still stays
        // in the list.
        boolean hasUser = false;
        for (InvitedMemberModel invitedMemberModel : userList) {
            if (invitedMemberModel.getUserid() != null && invitedMemberModel.getUserid().get_id() != null && !invitedMemberModel.getUserid().get_id().equals(myUserId)) {
                    hasUser = true;

            }
        }


        if (hasUser && userList.size()>0) {

            ll_no_clubs.setVisibility(View.GONE);

            clubMemberListAdapter = new ClubRequestListAdapter(getActivity(), userList, this);

            rv_club_request.setAdapter(clubMemberListAdapter);

            rv_club_request.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

            // The offset decoration is added once per initData call, which onCreateView makes once
            // per created view.
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_news);
            rv_club_request.addItemDecoration(itemDecoration);

        }else{

            ll_no_clubs.setVisibility(View.VISIBLE);
            rv_club_request.setVisibility(View.GONE);
        }


    }

    /**
     * Unlike initData, this does not reset the list's visibility, so a later return to content
     * must set rv_club_request visible again.
     */
    public void showEmptyInfo(){
        ll_no_clubs.setVisibility(View.VISIBLE);
        rv_club_request.setVisibility(View.GONE);
    }

}
