/*
 * Shows a club's About screen: its name, description and member count, a strip of up to three
 * accepted members with an overflow slot, and a horizontal list of sports. onCreateView reads the
 * DomainModel from the "domainModel" argument. It binds the views in initView and then fills them
 * in initData, which must run after binding because it writes into those views. The "see all" row
 * opens ClubMembersListActivity with the same model.
 */
package com.telverio.sportelos.gameon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ClubMembersListActivity;
import com.telverio.sportelos.gameon.adapter.ClubMemberAdapter;
import com.telverio.sportelos.gameon.adapter.SportListAdapter;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

public class ClubAboutFragment extends Fragment {

    /**
     * These views are bound in initView and written in initData.
     */
    TextView tv_club_name, tv_club_desc, tv_club_member_count;
    private RecyclerView rv_club_members;
    private RecyclerView rv_sport_list;
    private LinearLayout ll_see_all_member;
    private DomainModel domainModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        Bundle bundle = getArguments();
        // Without the argument the field stays null, and initData then leaves every view at its
        // layout default.
        if(bundle != null && bundle.getSerializable("domainModel") != null) {
            domainModel = (DomainModel) bundle.getSerializable("domainModel");
        }
        initView(rootView);
        initData(domainModel);
        return rootView;
    }

    public void initData(DomainModel domainModel) {
        // A null model leaves the views untouched and attaches no adapters or click listener.
        if (domainModel != null) {
            tv_club_name.setText(domainModel.getName());
            tv_club_desc.setText(domainModel.getDesc());
            // The count shown comes from the model's member count, not from the filtered list, so
            // it can differ from the members displayed.
            tv_club_member_count.setText(domainModel.getMemberCount() + " Members");


            List<InvitedMemberModel> clubMemberList = new ArrayList<>();

            List<InvitedMemberModel> filteredList = new ArrayList<>();

            // getUserList must not return null, because addAll on a null collection throws.
            clubMemberList.addAll(domainModel.getUserList());
            for (InvitedMemberModel userInfo : clubMemberList) {
                // A member is shown only when both the admin and the member have accepted; null
                // entries and members with a missing action are skipped.
                if (userInfo != null &&
                        userInfo.getAdminAction() != null &&
                        userInfo.getUserAction() != null &&
                        userInfo.getAdminAction().toUpperCase().equalsIgnoreCase("ACCEPTED") &&
                        userInfo.getUserAction().toUpperCase().equalsIgnoreCase("ACCEPTED")) {

                    filteredList.add(userInfo);
                }
            }

            int remainingMember = 0;
            List<InvitedMemberModel> cropFilteredList = new ArrayList<>();
            // More than three accepted members are cut to the first three, a null is appended
            // after them, and remainingMember holds how many were left out. For example, 5 members
            // give three entries plus null with remainingMember 2, and exactly 3 give all three
            // with 0.
            if (filteredList.size() > 3){
                remainingMember = filteredList.size() - 3;
                cropFilteredList.addAll(filteredList.subList(0, 3));
                cropFilteredList.add(null);
            } else {
                cropFilteredList.addAll(filteredList);
            }
            ClubMemberAdapter clubMemberAdapter = new ClubMemberAdapter(getActivity(), cropFilteredList, remainingMember);
            rv_club_members.setAdapter(clubMemberAdapter);
            rv_club_members.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            // Freezing the strip after attaching the adapter stops its layout updates and
            // scrolling, so it stays a fixed preview.
            rv_club_members.setLayoutFrozen(true);

            // The sport list is passed as returned by the model, without filtering.
            List<SportModel> sportLists = domainModel.getSportList();
            SportListAdapter sportListAdapter = new SportListAdapter(getActivity(), sportLists);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rv_sport_list.setAdapter(sportListAdapter);
            rv_sport_list.setLayoutManager(linearLayoutManager);

            ll_see_all_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ClubMembersListActivity.class);
                    // The extra carries the initData parameter rather than the field, and the same
                    // model object is read back with getSerializable, so DomainModel is
                    // serializable.
                    intent.putExtra("domainModel", domainModel);
                    startActivity(intent);
                }
            });

        }
    }

    private void initView(View rootView) {
        tv_club_name = rootView.findViewById(R.id.tv_club_name);
        tv_club_desc = rootView.findViewById(R.id.tv_club_desc);
        tv_club_member_count = rootView.findViewById(R.id.tv_club_member_count);
        rv_club_members = rootView.findViewById(R.id.rv_club_members);
        rv_sport_list = rootView.findViewById(R.id.rv_sport_list);

        // Each RecyclerView gets its own decoration instance with the same 5dp offset resource.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_5dp);
        rv_club_members.addItemDecoration(itemOffsetDecoration);

        ItemOffsetDecoration itemOffsetDecoration2 = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset_5dp);
        rv_sport_list.addItemDecoration(itemOffsetDecoration2);

        // This row must be bound here, because initData attaches its click listener.
        ll_see_all_member = rootView.findViewById(R.id.ll_see_all_member);
    }
}
