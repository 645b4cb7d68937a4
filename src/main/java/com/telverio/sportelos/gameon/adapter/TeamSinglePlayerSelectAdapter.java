/*
 * Shows team members as cards for choosing a single member and returns the choice to the calling
 * screen. The constructor finds the preselected member by id and records its index in
 * selectedPosition. Each bind uses that index to paint the card in the primary colour with white
 * text. Tapping a card updates the selection, then at once puts the tapped member under MEMBER in
 * a result intent with code 2 and finishes the activity. Rows whose member or user is null show
 * Unknown with no picture, roles or jersey.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class TeamSinglePlayerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The constructor requires the given list to be an ArrayList; any other List type makes its
     * cast throw ClassCastException.
     */
    ArrayList<InvitedMemberModel> invitedMemberModels;
    Activity activity;
    /**
     * Index of the highlighted card, -1 when none.
     */
    int selectedPosition = -1;
    InvitedMemberModel selinvitedMemberModel;


    public TeamSinglePlayerSelectAdapter(List<InvitedMemberModel> list, String selMemberId, Activity activity) {
        this.invitedMemberModels = (ArrayList<InvitedMemberModel>) list;

        this.activity = activity;
        // The id match is case-insensitive and stops at the first hit; with no match
        // selectedPosition stays -1.
        if (selMemberId != null) {

            for (int i = 0; i < list.size(); i++) {
                if (selMemberId != null && selMemberId.equalsIgnoreCase(list.get(i).getUserid().get_id())) {
                    list.get(i).getUserid().setIsSelected(true);
                    selectedPosition = i;
                    break;
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coach, parent, false);
        return new VIHolder(view);

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof VIHolder) {
            VIHolder holder = (VIHolder) viewHolder;
            // Jersey and picture start hidden on each bind because recycled holders may still show
            // another member's; they are shown again only when the data allows.
            holder.rl_jersey.setVisibility(View.GONE);
            holder.civ_dp.setVisibility(View.GONE);
            if (invitedMemberModels.get(position)!=null && invitedMemberModels.get(position).getUserid() != null) {

                if (position == selectedPosition) {
                    holder.card_view.setCardBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                    holder.tv_Name.setTextColor(Color.WHITE);

                } else {
                    holder.card_view.setCardBackgroundColor(Color.WHITE);
                    holder.tv_Name.setTextColor(Color.BLACK);
                }

                holder.tv_Name.setText(invitedMemberModels.get(position).getUserid().getFullname());
                // The jersey badge appears only when the member has a number.
                if (invitedMemberModels.get(position).getJerseyNumber() != null) {
                    holder.rl_jersey.setVisibility(View.VISIBLE);
                    holder.tv_jersey_no.setText(invitedMemberModels.get(position).getJerseyNumber());
                }
                holder.ll_item_match.setTag(invitedMemberModels.get(position));



                holder.ll_item_match.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        InvitedMemberModel model = (InvitedMemberModel) ((VIHolder) viewHolder).ll_item_match.getTag();
                        // Tapping the highlighted card clears the selection and any other tap
                        // selects that card; e.g. with selectedPosition 3, tapping row 3 sets it
                        // to -1, yet the intent below still carries row 3's member.
                        if (selectedPosition == position) {
                            // Clicking the selected item deselects it
                            invitedMemberModels.get(position).getUserid().setIsSelected(false);
                            selectedPosition = -1;
                            selinvitedMemberModel = null;

                        } else {
                            model.getUserid().setIsSelected(true);
                            selectedPosition = position;
                            selinvitedMemberModel = model;
                        }


                        notifyDataSetChanged();


                        // The tapped member is returned whatever the toggle did, with result code
                        // 2, and the activity closes right after.
                        Intent data = new Intent();
                        data.putExtra("MEMBER", model);
                        activity.setResult(2, data);
                        activity.finish();

                    }
                });


                try {
                    String path = "http://api.sportapp.example/pub/download/" + invitedMemberModels.get(position).getUserid().getImageIcon();

                    // Loads the picture with a blank placeholder and the person icon on error,
                    // fitted and centre-cropped into a circle; exceptions are printed and the bind
                    // continues.
                    RequestCreator creator = Picasso.with(activity)
                            .load(path);
                    creator.placeholder(R.drawable.ic_blank);
                    creator.error(R.drawable.ic_person);
                    creator.fit();
                    creator.centerCrop();
                    creator.transform(new CircleTransform());
                    creator.into(holder.civ_dp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Made visible whether or not loading succeeds, since the placeholder or error
                // drawable fills the view meanwhile.
                holder.civ_dp.setVisibility(View.VISIBLE);
                if (invitedMemberModels.get(position).getSportRoles() != null) {

                    List<SportRoleModel> roleObj = invitedMemberModels.get(position).getSportRoles();
                    List<String> rolesList = new ArrayList<>();

                    for (SportRoleModel model : roleObj) {
                        rolesList.add(model.getImageIcon());
                    }


                    // Shows each role icon in a horizontal, frozen nested list.
                    CircleImageAdapter adapter = new CircleImageAdapter(activity, rolesList);
                    LinearLayoutManager horizontalLayoutManager
                            = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    holder.rv_roles.setLayoutManager(horizontalLayoutManager);
                    holder.rv_roles.setAdapter(adapter);
                    holder.rv_roles.setLayoutFrozen(true);

                }
            } else {
                // Null rows are still highlighted by position and can be tapped, returning
                // whatever the row holds under MEMBER.
                if (position == selectedPosition) {
                    holder.card_view.setCardBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                    holder.tv_Name.setTextColor(Color.WHITE);
                } else {
                    holder.card_view.setCardBackgroundColor(Color.WHITE);
                    holder.tv_Name.setTextColor(Color.BLACK);
                }

                holder.civ_dp.setVisibility(View.GONE);
                holder.tv_Name.setText("Unknown");
                holder.ll_item_match.setTag(invitedMemberModels.get(position));
                holder.ll_item_match.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        InvitedMemberModel model = (InvitedMemberModel) ((VIHolder) viewHolder).ll_item_match.getTag();

                        // Only the position toggles here, as there is no user to flag.
                        if (selectedPosition == position) {
                            // Clicking the selected item deselects it
                            selectedPosition = -1;

                        } else {
                            selectedPosition = position;
                        }

                        notifyDataSetChanged();

                        Intent data = new Intent();
                        data.putExtra("MEMBER", model);
                        activity.setResult(2, data);
                        activity.finish();



                    }
                });

            }


        }
    }


    @Override
    public int getItemCount() {
        return invitedMemberModels.size();
    }


    /**
     * Looks up the card's views once for reuse across binds.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_Name, tv_jersey_no;
        public ImageView civ_dp;
        LinearLayout ll_item_match;
        RecyclerView rv_roles;
        CardView card_view;
        RelativeLayout rl_jersey;

        public VIHolder(View itemView) {
            super(itemView);
            civ_dp = (ImageView) itemView.findViewById(R.id.civ_dp);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            tv_jersey_no = (TextView) itemView.findViewById(R.id.tv_jersey_no);
            rv_roles = (RecyclerView) itemView.findViewById(R.id.rv_roles);
            ll_item_match = itemView.findViewById(R.id.ll_item_match);
            card_view = itemView.findViewById(R.id.card_view);
            rl_jersey = itemView.findViewById(R.id.rl_jersey);


        }
    }


}
