/*
 * Shows one row per invited player of a match, marking each player's goals and yellow, red or
 * green cards. The constructor makes one pass over the match's event list and builds a tally per
 * player, keyed by user id. onBindViewHolder reads that tally for each row and also sets the name,
 * the jersey number and the avatar. The tally is built only once, so later changes to the match's
 * events are not shown unless a new adapter is made. Tapping a player's info block opens that
 * player's profile screen.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreboardPlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<InvitedMemberModel> invitedMemberModels;
    Activity activity;
    private int layoutItem;
    /**
     * Player user id to that player's tally. It is filled only in the constructor and only read
     * during binding.
     */
    private Map<String, PlayerGoalFoul> goalFoulMap;
    /**
     * Full download URL of the match sport's icon, used as the goal marker image in each row that
     * has a tally.
     */
    String sportImage;

    public ScoreboardPlayerListAdapter(Activity activity, List<InvitedMemberModel> invitedMemberModels, MatchOverviewModel matchOverviewModel, int layoutItem) {
        this.activity = activity;
        this.invitedMemberModels = invitedMemberModels;
        // The match must have a sport set here, because getSportId() is dereferenced with no null
        // check.
        this.sportImage = "http://api.scoreboard.example/pub/download/" + matchOverviewModel.getSportId().getImageIcon();
        this.layoutItem = layoutItem;
        goalFoulMap = new HashMap<>();

        // With no event list the map stays empty, so every row shows only the name and the avatar.
        if (matchOverviewModel.getEventList() != null) {

            for (GoalModel goalModel : matchOverviewModel.getEventList()) {
                // Events with no acting player or no action name can't be given to anyone, so they
                // are skipped before any map lookup.
                if (goalModel == null || goalModel.getActionUserId() == null || goalModel.getActionName() == null)
                    continue;
                PlayerGoalFoul playerGoalFoul;
                // Reusing an existing tally lets several events add up for the same player; for
                // example, GOAL, GOAL and FOUL with YELLOW_CARD for one user give goal=2 and
                // foulYellow=true.
                if (goalFoulMap.containsKey(goalModel.getActionUserId().get_id())) {
                    playerGoalFoul = goalFoulMap.get(goalModel.getActionUserId().get_id());
                } else {
                    playerGoalFoul = new PlayerGoalFoul();
                }
                // Action names are compared without regard to case, so "goal" and "GOAL" both
                // count.
                if (goalModel.getActionName().equalsIgnoreCase("GOAL")) {
                    playerGoalFoul.goal++;
                } else if (goalModel.getActionName().equalsIgnoreCase("FOUL") && goalModel.getActionType() != null) {
                    // Each card type is a separate flag tested by contains, so one action type
                    // that holds two card names sets both. A second yellow card leaves the flag
                    // true and adds no count.
                    if (goalModel.getActionType().contains("YELLOW_CARD")) {
                        playerGoalFoul.foulYellow = true;
                    }
                    if (goalModel.getActionType().contains("RED_CARD")) {
                        playerGoalFoul.foulRed = true;
                    }


                    if (goalModel.getActionType().contains("GREEN_CARD")) {
                        playerGoalFoul.foulGreen = true;
                    }
                }
                // The tally is stored for any action, even one that is neither a goal nor a foul,
                // so such a player gets an entry with zero goals and no cards.
                goalFoulMap.put(goalModel.getActionUserId().get_id(), playerGoalFoul);
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The caller's layout must contain every view id that VIHolder looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutItem, parent, false);
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Recycled holders keep the visibility left by their previous player, so every marker is
        // hidden first and then shown again only where this player's tally calls for it.
        VIHolder vihlder = (VIHolder) holder;


        ((VIHolder) holder).ll_goal_count.setVisibility(View.GONE);
        ((VIHolder) holder).tv_goal_count.setVisibility(View.GONE);
        ((VIHolder) holder).iv_goal.setVisibility(View.GONE);
        ((VIHolder) holder).iv_yellow_card.setVisibility(View.GONE);
        ((VIHolder) holder).iv_red_card.setVisibility(View.GONE);
        ((VIHolder) holder).iv_green_card.setVisibility(View.GONE);

        // When there is a jersey number, it follows the name, for example "Alex,7'".
        if (invitedMemberModels.get(position).getJerseyNumber() != null) {
            ((VIHolder) holder).tv_name.setText(String.format("%s,%s'", invitedMemberModels.get(position).getUserid().getFullname(), invitedMemberModels.get(position).getJerseyNumber()));
        } else {
            ((VIHolder) holder).tv_name.setText(invitedMemberModels.get(position).getUserid().getFullname());
        }

        // Players with no entry in the tally skip all markers.
        if (goalFoulMap.containsKey(invitedMemberModels.get(position).getUserid().get_id())) {
            PlayerGoalFoul playerGoalFoul = goalFoulMap.get(invitedMemberModels.get(position).getUserid().get_id());
            // The goal count and goal icon appear only for one goal or more. Both branches handle
            // the cards in the same way.
            if (playerGoalFoul.goal >= 1) {
                ((VIHolder) holder).tv_goal_count.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_goal_count.setText(playerGoalFoul.goal + "");
                ((VIHolder) holder).iv_goal.setVisibility(View.VISIBLE);
                if (playerGoalFoul.foulYellow) {
                    ((VIHolder) holder).ll_goal_count.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_yellow_card.setVisibility(View.VISIBLE);
                }
                if (playerGoalFoul.foulRed) {
                    ((VIHolder) holder).ll_goal_count.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_red_card.setVisibility(View.VISIBLE);
                }
                if (playerGoalFoul.foulGreen) {
                    ((VIHolder) holder).ll_goal_count.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_green_card.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_green_card.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                if (playerGoalFoul.foulYellow) {
                    ((VIHolder) holder).ll_goal_count.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_yellow_card.setVisibility(View.VISIBLE);
                }
                if (playerGoalFoul.foulRed) {
                    ((VIHolder) holder).ll_goal_count.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_red_card.setVisibility(View.VISIBLE);
                }
                if (playerGoalFoul.foulGreen) {
                    ((VIHolder) holder).ll_goal_count.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_green_card.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).iv_green_card.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                }
            }
            ((VIHolder) holder).ll_goal_count.setVisibility(View.VISIBLE);
            // The sport icon goes into the goal image whenever a tally exists, even if that image
            // stays hidden because there are no goals.
            Utils.picassoWrapper(activity, sportImage, null, null, R.drawable.ic_team_green, null, ((VIHolder) holder).iv_goal);
        }

        // The click listener in VIHolder reads this tag, so it is reset on every bind to follow
        // the recycled row.
        vihlder.ll_player_info.setTag(invitedMemberModels.get(position));
        // Failures while building the avatar URL or loading the avatar are printed, and the row is
        // kept without a picture.
        try {
            String url = "http://api.scoreboard.example/pub/download/" + invitedMemberModels.get(position).getUserid().getImageIcon();
            Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) holder).iv_user);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return invitedMemberModels.size();
    }

    /**
     * One player's running tally: the number of goals and whether each card colour was seen at
     * least once.
     */
    class PlayerGoalFoul {
        public int goal;
        public boolean foulYellow;
        public boolean foulRed;
        public boolean foulGreen;


    }


    /**
     * The listener is set once per holder and reads the tag when clicked, so it always opens the
     * player currently bound to this row.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        ImageView iv_user, iv_yellow_card, iv_red_card, iv_goal, iv_green_card;
        TextView tv_name, tv_goal_count;
        LinearLayout ll_player_info;
        LinearLayout ll_goal_count;


        public VIHolder(View v) {
            super(v);
            this.iv_user = (ImageView) v.findViewById(R.id.iv_user);
            this.iv_yellow_card = (ImageView) v.findViewById(R.id.iv_yellow_card);
            this.iv_red_card = (ImageView) v.findViewById(R.id.iv_red_card);
            this.iv_goal = (ImageView) v.findViewById(R.id.iv_goal);

            this.tv_name = (TextView) v.findViewById(R.id.tv_name);
            this.tv_goal_count = (TextView) v.findViewById(R.id.tv_goal_count);

            this.ll_player_info = (LinearLayout) v.findViewById(R.id.ll_player_info);
            this.ll_goal_count = (LinearLayout) v.findViewById(R.id.ll_goal_count);
            ll_player_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvitedMemberModel invitedMemberModel = (InvitedMemberModel) ll_player_info.getTag();
                    final Intent iintent = new Intent(activity, ProfileInfoActivity.class);
                    // The profile screen gets the player's user id under "userId".
                    iintent.putExtra("userId", invitedMemberModel.getUserid().get_id());
                    activity.startActivity(iintent);
                }
            });
            this.iv_green_card = (ImageView) v.findViewById(R.id.iv_green_card);
        }


    }

}
