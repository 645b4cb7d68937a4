/*
 * Shows a team's basketball players as tiles with the jersey number (or the name's initials),
 * points and fouls, and opens a player's score card when a tile is tapped. The two longer
 * constructors split the players by whether they have a jersey number and rebuild the list in
 * sorted order. The two-argument constructor keeps the given order. One click handler per holder
 * reads the bound member from the fl_main tag and adds the match overview and the team name and
 * image to the intent when they are available.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PlayerScoreCardActivity;
import com.telverio.sportelos.gameon.activity.basketball.SKBasketballActivity;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BBTeamPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getSortedList reassigns this to a new list, so after the sorting constructors it is no
     * longer the caller's list.
     */
    public ArrayList<InvitedMemberModel> invitedMemberModels;
    private Context context;
    private TeamsModel teamsModel;
    private MatchOverviewModel matchOverviewModel;

    public BBTeamPlayerAdapter(Context context, ArrayList<InvitedMemberModel> invitedMemberModels) {

        this.invitedMemberModels = invitedMemberModels;
        this.context = context;
    }

    /**
     * Leaves matchOverviewModel null, so a tap falls back to the running challenge when the
     * context is an SKBasketballActivity.
     */
    public BBTeamPlayerAdapter(Context context, ArrayList<InvitedMemberModel> invitedMemberModels, TeamsModel teamsModel) {

        this.invitedMemberModels = invitedMemberModels;

        this.context = context;
        this.teamsModel = teamsModel;

        // Players are split into those with a jersey number and those without, so each group can
        // be sorted by its own key.
        List<InvitedMemberModel> numericSortList = new ArrayList<>();
        List<InvitedMemberModel> alphabatSortList = new ArrayList<>();

        for (InvitedMemberModel invitedMember : this.invitedMemberModels) {
            if (invitedMember.getJerseyNumber() != null)
                numericSortList.add(invitedMember);
            else
                alphabatSortList.add(invitedMember);
        }

        getSortedList(numericSortList, alphabatSortList);
    }

    /**
     * Same sorting as the three-argument constructor, plus a match overview that taps pass on as
     * is.
     */
    public BBTeamPlayerAdapter(Context context, ArrayList<InvitedMemberModel> invitedMemberModels, TeamsModel teamsModel, MatchOverviewModel matchOverviewModel) {

        this.invitedMemberModels = invitedMemberModels;

        this.context = context;
        this.teamsModel = teamsModel;
        this.matchOverviewModel = matchOverviewModel;

        List<InvitedMemberModel> numericSortList = new ArrayList<>();
        List<InvitedMemberModel> alphabatSortList = new ArrayList<>();

        for (InvitedMemberModel invitedMember : this.invitedMemberModels) {
            if (invitedMember.getJerseyNumber() != null)
                numericSortList.add(invitedMember);
            else
                alphabatSortList.add(invitedMember);
        }

        getSortedList(numericSortList, alphabatSortList);
    }

    // Players with jersey numbers come first in numeric order, the rest follow sorted by name
    private void getSortedList(List<InvitedMemberModel> numericSortList, List<InvitedMemberModel> alphabatSortList) {
        // A new list replaces the one passed in, so the caller's list keeps its original order.
        invitedMemberModels = new ArrayList<>();
        if (numericSortList.size() > 0) {
            Collections.sort(numericSortList, new Comparator<InvitedMemberModel>() {
                public int compare(InvitedMemberModel v1, InvitedMemberModel v2) {
                    // Jersey numbers are stored as strings and parsed as integers, so "9" sorts
                    // before "10"; a value that is not a number makes Integer.valueOf throw
                    // NumberFormatException during construction.
                    return (Integer.valueOf(v1.getJerseyNumber())).compareTo(Integer.valueOf(v2.getJerseyNumber()));
                }
            });
            invitedMemberModels.addAll(numericSortList);
        }

        if (alphabatSortList.size() > 0) {
            Collections.sort(alphabatSortList, new Comparator<InvitedMemberModel>() {
                @Override
                public int compare(InvitedMemberModel invitedMemberModel, InvitedMemberModel t1) {
                    // String.compareTo is case-sensitive, so "Zed" sorts before "adam"; a member
                    // with a null userid or full name throws here.
                    return (invitedMemberModel.getUserid().getFullname()).compareTo(t1.getUserid().getFullname());
                }
            });
            invitedMemberModels.addAll(alphabatSortList);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basketball_player_score, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Players without a jersey number show the initials of their full name in upper case in
        // the number slot.
        if (invitedMemberModels.get(position).getJerseyNumber() != null) {
            ((VIHolder) holder).tv_jersey_no.setText(invitedMemberModels.get(position).getJerseyNumber());
        } else {
            String jerseyNo = CommonFunctions.getInitialsFromName(invitedMemberModels.get(position).getUserid().getFullname());
            ((VIHolder) holder).tv_jersey_no.setText(jerseyNo.toUpperCase());
        }
        ((VIHolder) holder).tv_player_point.setText("" + (invitedMemberModels.get(position).getIntVal1() != null ? invitedMemberModels.get(position).getIntVal1() : "0"));

        ((VIHolder) holder).tv_player_foul.setVisibility(View.GONE);
        // Fouls come from intVal2; the view is hidden first so a count from a recycled row does
        // not remain when this member has none.
        if (invitedMemberModels.get(position).getIntVal2() != null) {
            ((VIHolder) holder).tv_player_foul.setVisibility(View.VISIBLE);
            ((VIHolder) holder).tv_player_foul.setText("" + invitedMemberModels.get(position).getIntVal2());
        }

        ((VIHolder) holder).fl_main.setTag(invitedMemberModels.get(position));
    }

    @Override
    public int getItemCount() {
        return invitedMemberModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_jersey_no, tv_player_point, tv_player_foul;
        FrameLayout fl_main;

        public VIHolder(View view) {
            super(view);
            tv_jersey_no = (TextView) view.findViewById(R.id.tv_jersey_no);
            tv_player_point = (TextView) view.findViewById(R.id.tv_player_point);
            tv_player_foul = (TextView) view.findViewById(R.id.tv_player_foul);
            fl_main = (FrameLayout) view.findViewById(R.id.fl_main);
            fl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvitedMemberModel invitedMemberModel = (InvitedMemberModel) fl_main.getTag();
                    Intent intent = new Intent(context, PlayerScoreCardActivity.class);
                    intent.putExtra("invitedMemberModel", invitedMemberModel);

                    // An explicit match overview wins; otherwise one is built by converting the
                    // activity's challenge through JSON.
                    if (matchOverviewModel != null) {
                        intent.putExtra("matchOverviewModel", matchOverviewModel);
                    } else {
                        // When neither source applies, the intent carries no match overview extra.
                        if (context instanceof SKBasketballActivity) {

                            // Converts the running challenge into a match overview via JSON
                            intent.putExtra("matchOverviewModel", (MatchOverviewModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(((SKBasketballActivity) context).challenge1to1Model), MatchOverviewModel.class));
                        }
                    }

                    // Team name and image are added only when one of the team-aware constructors
                    // was used.
                    if (teamsModel != null) {
                        intent.putExtra("teamName", teamsModel.getName());
                        intent.putExtra("teamImage", teamsModel.getImageIcon());
                    }
                    context.startActivity(intent);

                }
            });

        }
    }
}
