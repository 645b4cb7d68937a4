/*
 * Lists a club's confirmed members, taken from the domain passed in the intent, with no server
 * call. onCreate filters the domain's user list down to entries accepted by both the admin and the
 * user that also carry a user object. It shows their count and hands the filtered list to the
 * inner MemberAdapter. That adapter binds each entry's full name and icon into MemberHolder rows.
 */
package com.telverio.sportelos.gameon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * All members of one club, passed as the "domainModel" extra (from ClubAboutFragment's see-all):
 * the entries whose admin and user action are both ACCEPTED, with picture and name.
 */
public class ClubMembersListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_members_list);
        // The extra must be present, because its name becomes the title right away.
        DomainModel domainModel = (DomainModel) getIntent().getSerializableExtra("domainModel");
        setTitle(domainModel.getName());

        List<InvitedMemberModel> members = new ArrayList<>();
        // A null user list simply gives zero members and an empty list.
        if (domainModel.getUserList() != null) {
            for (InvitedMemberModel model : domainModel.getUserList()) {
                // Both comparisons ignore case, so "accepted" also counts. The user-object check
                // keeps onBindViewHolder from dereferencing null later.
                if (model != null && "ACCEPTED".equalsIgnoreCase(model.getAdminAction())
                        && "ACCEPTED".equalsIgnoreCase(model.getUserAction()) && model.getUserid() != null) {
                    members.add(model);
                }
            }
        }
        TextView tv_club_member_count = findViewById(R.id.tv_club_member_count);
        // Only filtered entries are counted: five entries, three of them accepted on both sides,
        // show "3 Members".
        tv_club_member_count.setText(members.size() + " Members");

        RecyclerView rv_club_members = findViewById(R.id.rv_club_members);
        rv_club_members.setLayoutManager(new LinearLayoutManager(this));
        rv_club_members.setAdapter(new MemberAdapter(members));
    }

    /**
     * Not static, so binding can pass the enclosing activity as the context for image loading.
     */
    private class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {
        /**
         * Holds the filtered list by reference; nothing here changes it after construction.
         */
        private final List<InvitedMemberModel> members;

        MemberAdapter(List<InvitedMemberModel> members) {
            this.members = members;
        }

        @Override
        public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_club_member, parent, false));
        }

        @Override
        public void onBindViewHolder(MemberHolder holder, int position) {
            InvitedMemberModel model = members.get(position);
            // getUserid is non-null for every row, because onCreate dropped entries without it.
            holder.tv_member_name.setText(model.getUserid().getFullname());
            // The image address is a fixed download base followed by the user's icon name.
            // ic_person goes to the wrapper as its drawable argument.
            String url = "http://api.clubhost.example/pub/download/" + model.getUserid().getImageIcon();
            Utils.picassoWrapper(ClubMembersListActivity.this, url, null, null, R.drawable.ic_person, null, holder.iv_member_pic);
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    /**
     * Static because it needs no activity reference, only the two views looked up once per
     * inflated row.
     */
    private static class MemberHolder extends RecyclerView.ViewHolder {
        ImageView iv_member_pic;
        TextView tv_member_name;

        MemberHolder(View view) {
            super(view);
            iv_member_pic = view.findViewById(R.id.iv_member_pic);
            tv_member_name = view.findViewById(R.id.tv_member_name);
        }
    }
}
