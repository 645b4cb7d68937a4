/*
 * Binds one row per set of a badminton score board, showing the set number, both sides' points,
 * which side won the set and the team or player pictures. The score board model supplies the set
 * list, team names, icons and winner. The challenge model supplies the sport name, the rule map
 * that picks singles or doubles, and the playing lists that fill the player slots. Each bind
 * stores team or user ids as view tags, which the click listeners built once in the holder read
 * back to open a profile or team screen. The context must be an Activity, because every listener
 * casts it to one.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.custom.AutoResizeTextView;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BadmintonScoreBoardModel;
import com.telverio.sportelos.gameon.model.game.BadmintonSetModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * The row count and every row are read from badmintonScoreBoardModels at bind time, so changes to
 * that object appear only after the RecyclerView rebinds.
 */
public class BadmintonSetListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for image loading and for starting activities; the click listeners cast it to Activity.
     */
    private Context context;
    /**
     * Source of the rows: getEventList() gives one BadmintonSetModel per row, while getFirstTeam
     * and getSecondTeam give the names, ids and icons shared by all rows.
     */
    BadmintonScoreBoardModel badmintonScoreBoardModels;
    /**
     * Read for the sport name, sport rule, team ids and playing lists; it must be non-null for any
     * bind to finish.
     */
    Challenge1to1Model challenge1to1Model;

    /**
     * Only stores the three references; no work happens until the RecyclerView asks for rows.
     */
    public BadmintonSetListAdapter(Context context, BadmintonScoreBoardModel badmintonScoreBoardModels, Challenge1to1Model challenge1to1Model) {
        this.badmintonScoreBoardModels = badmintonScoreBoardModels;
        this.context = context;
        this.challenge1to1Model = challenge1to1Model;
    }


    /**
     * Every row uses the same layout and holder, so the view type argument is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_badminton_match_start, viewGroup, false);
        return new VIHolder(view);
    }

    /**
     * Fills row i in a fixed order: set header and points, winner marker, team icons, then the
     * sport-specific team block. Only the image loads are guarded; a null model or a short playing
     * list throws out of the bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof VIHolder) {
            // The list is fetched again on each bind, so i indexes whatever the model holds now
            // and must stay below the size last reported by getItemCount.
            List<BadmintonSetModel> eventList = badmintonScoreBoardModels.getEventList();
            VIHolder viewHolder1 = (VIHolder) viewHolder;
            // The set number is concatenated as-is, e.g. 3 gives "Set 3".
            viewHolder1.tv__set_number.setText("Set " + eventList.get(i).getSetNumber());
            // The description is only written when a set has a winner. An unfinished set clears
            // the text, so a recycled row shows no earlier winner.
            if (eventList.get(i).getSetWonByTeam() != null) {
                // The winner's name is shown unchanged, e.g. a team named Hawks gives "Set won by
                // Hawks".
                viewHolder1.tv_set_desc.setText("Set won by " + eventList.get(i).getSetWonByTeam().getName());
            } else {
                viewHolder1.tv_set_desc.setText("");
            }
            // Prefixing an empty string turns the totals into text, e.g. 21 gives "21"; passing
            // the int straight to setText would make Android read it as a string resource id.
            viewHolder1.tv_first_player_set_point.setText("" + eventList.get(i).getFirstTeamTotalPoint());
            viewHolder1.tv_second_player_set_point.setText("" + eventList.get(i).getSecondTeamTotalPoint());
            // Both markers are hidden first so a recycled row never keeps another set's marker; at
            // most one is shown again below.
            viewHolder1.tv_set_status1.setVisibility(View.INVISIBLE);
            viewHolder1.tv_set_status2.setVisibility(View.INVISIBLE);
            // The winner is compared by id with the score board's first team: a match shows marker
            // 1, and any other id shows marker 2. For example, first team id "A" with winner id
            // "B" shows marker 2. A null first team id throws here.
            if (eventList.get(i).getSetWonByTeam() != null)
                if (badmintonScoreBoardModels.getFirstTeam().get_id().equals(eventList.get(i).getSetWonByTeam().get_id())) {
                    viewHolder1.tv_set_status1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder1.tv_set_status2.setVisibility(View.VISIBLE);
                }
            // Each image load has its own try block, so a missing team or icon skips only that
            // picture; the stack trace is printed and binding goes on.
            try {
                String url = "http://api.sportsapp.example/pub/download/" + badmintonScoreBoardModels.getFirstTeam().getImageIcon();

                // Team icons fall back to ic_team_green and player pictures to ic_person; every
                // load gets a new CircleTransform.
                Utils.picassoWrapper(context, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) viewHolder).iv_first_team);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String url = "http://api.sportsapp.example/pub/download/" + badmintonScoreBoardModels.getSecondTeam().getImageIcon();

                Utils.picassoWrapper(context, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) viewHolder).iv_second_team);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The sport name is upper-cased before matching, so "badminton" and "Badminton" take
            // the same branch. A name matching neither case leaves the team blocks as they were.
            switch (challenge1to1Model.getSportId().getName().toUpperCase()) {
                case "BADMINTON":
                    // The sport rule is written to JSON and read back as a HashMap, so its fields
                    // can be looked up by key without a typed class.
                    HashMap<String, Object> slotMap = (HashMap<String, Object>) JsonUtil.jsonToObject(JsonUtil.objectToJson(challenge1to1Model.getSportFormat().getSportRule()), HashMap.class);

                    // The cast unboxes, so "numberOfPlayer" must be present and parsed as an
                    // Integer. A missing key throws NullPointerException and any other numeric
                    // type throws ClassCastException.
                    int playersPerSide = (int) slotMap.get("numberOfPlayer");

                    // Two players per side: show the doubles layout with both players of each team
                    if (playersPerSide == 2) {
                        // These tags are read by the team-name click listeners in VIHolder, which
                        // open the team screen with the challenge's team ids.
                        viewHolder1.ll_first_team_name_doubles.setTag(challenge1to1Model.getFirstTeam().get_id());
                        viewHolder1.ll_second_team_name_doubles.setTag(challenge1to1Model.getSecondTeam().get_id());
                        // Doubles hides both single-team blocks and shows both team-name blocks.
                        viewHolder1.ll_first_single_team.setVisibility(View.GONE);
                        viewHolder1.ll_second_single_team.setVisibility(View.GONE);
                        viewHolder1.ll_first_team_name_doubles.setVisibility(View.VISIBLE);
                        viewHolder1.ll_second_team_name_doubles.setVisibility(View.VISIBLE);

                        viewHolder1.tv_first_team_name_doubles.setText(badmintonScoreBoardModels.getFirstTeam().getName());
                        // Player one of each team is read without a null check, so each playing
                        // list needs at least one entry with a non-null user.
                        viewHolder1.tv_first_team_players_doubles_a.setText(challenge1to1Model.getFirstTeamInfo().getPlayingList().get(0).getUserid().getFullname());
                        viewHolder1.ll_first_team_player_one.setTag(challenge1to1Model.getFirstTeamInfo().getPlayingList().get(0).getUserid().get_id());
                        try {
                            String url = "http://api.sportsapp.example/pub/download/" + challenge1to1Model.getFirstTeamInfo().getPlayingList().get(0).getUserid().getImageIcon();
                            Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).iv_first_team_user_a);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // get(1) needs a second entry in the list. Only its user may be null, and
                        // then the second player's name, tag and picture are left as they were.
                        if (challenge1to1Model.getFirstTeamInfo().getPlayingList().get(1).getUserid() != null) {
                            viewHolder1.tv_first_team_players_doubles_b.setText(challenge1to1Model.getFirstTeamInfo().getPlayingList().get(1).getUserid().getFullname());
                            viewHolder1.ll_first_team_player_two.setTag(challenge1to1Model.getFirstTeamInfo().getPlayingList().get(1).getUserid().get_id());
                            try {
                                String url = "http://api.sportsapp.example/pub/download/" + challenge1to1Model.getFirstTeamInfo().getPlayingList().get(1).getUserid().getImageIcon();
                                Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).iv_first_team_user_b);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The team name comes from the score board, while the players and their
                        // ids come from the challenge's team info.
                        viewHolder1.tv_second_team_name_doubles.setText(badmintonScoreBoardModels.getSecondTeam().getName());
                        viewHolder1.tv_second_team_players_doubles_a.setText(challenge1to1Model.getSecondTeamInfo().getPlayingList().get(0).getUserid().getFullname());
                        viewHolder1.ll_second_team_player_one.setTag(challenge1to1Model.getSecondTeamInfo().getPlayingList().get(0).getUserid().get_id());
                        try {
                            String url = "http://api.sportsapp.example/pub/download/" + challenge1to1Model.getSecondTeamInfo().getPlayingList().get(0).getUserid().getImageIcon();
                            Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).iv_second_team_a);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The second team follows the same rule: its second slot is filled only
                        // when that user exists.
                        if (challenge1to1Model.getSecondTeamInfo().getPlayingList().get(1).getUserid() != null) {
                            viewHolder1.tv_second_team_players_doubles_b.setText(challenge1to1Model.getSecondTeamInfo().getPlayingList().get(1).getUserid().getFullname());

                            try {
                                String url = "http://api.sportsapp.example/pub/download/" + challenge1to1Model.getSecondTeamInfo().getPlayingList().get(1).getUserid().getImageIcon();
                                Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).iv_second_team_b);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Here the tag is set after the image load, unlike for the first team,
                            // but the result is the same because the tag is read only on click.
                            viewHolder1.ll_second_team_player_two.setTag(challenge1to1Model.getSecondTeamInfo().getPlayingList().get(1).getUserid().get_id());
                        }
                    } else {
                        // Any player count other than 2, e.g. 1, uses the team-name blocks with
                        // one player each. The second-player slots and the single-team blocks are
                        // hidden.
                        viewHolder1.ll_first_team_name_doubles.setVisibility(View.VISIBLE);
                        viewHolder1.ll_second_team_name_doubles.setVisibility(View.VISIBLE);
                        viewHolder1.ll_first_single_team.setVisibility(View.GONE);
                        viewHolder1.ll_second_single_team.setVisibility(View.GONE);
                        viewHolder1.ll_first_team_player_two.setVisibility(View.GONE);
                        viewHolder1.ll_second_team_player_two.setVisibility(View.GONE);
                        // The single-team blocks are tagged with the first players' user ids even
                        // though they are hidden here, so their listeners would open those
                        // profiles if the blocks were shown.
                        viewHolder1.ll_first_single_team.setTag(challenge1to1Model.getFirstTeamInfo().getPlayingList().get(0).getUserid().get_id());
                        viewHolder1.ll_second_single_team.setTag(challenge1to1Model.getSecondTeamInfo().getPlayingList().get(0).getUserid().get_id());
                        viewHolder1.tv_first_player_name.setText(badmintonScoreBoardModels.getFirstTeam().getName());
                        // The first team's name goes to both the single and the team-name text
                        // views, so either block shows the same name.
                        viewHolder1.tv_first_team_name_doubles.setText(badmintonScoreBoardModels.getFirstTeam().getName());
                        viewHolder1.ll_first_team_name_doubles.setTag(challenge1to1Model.getFirstTeam().get_id());
                        viewHolder1.ll_second_team_name_doubles.setTag(challenge1to1Model.getSecondTeam().get_id());
                        try {
                            String url = "http://api.sportsapp.example/pub/download/" + badmintonScoreBoardModels.getFirstTeam().getImageIcon();
                            Utils.picassoWrapper(context, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) viewHolder).iv_first_single_team);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The second team's name likewise fills the single-team text view, which
                        // stays hidden in this branch.
                        viewHolder1.tv_second_player_name.setText(badmintonScoreBoardModels.getSecondTeam().getName());

                        try {
                            String url = "http://api.sportsapp.example/pub/download/" + badmintonScoreBoardModels.getSecondTeam().getImageIcon();
                            Utils.picassoWrapper(context, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) viewHolder).iv_second_single_team);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Player one's name, tag and picture are filled as in the doubles branch;
                        // this is the player the visible team-name block shows.
                        viewHolder1.tv_first_team_players_doubles_a.setText(challenge1to1Model.getFirstTeamInfo().getPlayingList().get(0).getUserid().getFullname());
                        viewHolder1.ll_first_team_player_one.setTag(challenge1to1Model.getFirstTeamInfo().getPlayingList().get(0).getUserid().get_id());
                        try {
                            String url = "http://api.sportsapp.example/pub/download/" + challenge1to1Model.getFirstTeamInfo().getPlayingList().get(0).getUserid().getImageIcon();
                            Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).iv_first_team_user_a);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewHolder1.tv_second_team_name_doubles.setText(badmintonScoreBoardModels.getSecondTeam().getName());
                        viewHolder1.tv_second_team_players_doubles_a.setText(challenge1to1Model.getSecondTeamInfo().getPlayingList().get(0).getUserid().getFullname());
                        viewHolder1.ll_second_team_player_one.setTag(challenge1to1Model.getSecondTeamInfo().getPlayingList().get(0).getUserid().get_id());
                        try {
                            String url = "http://api.sportsapp.example/pub/download/" + challenge1to1Model.getSecondTeamInfo().getPlayingList().get(0).getUserid().getImageIcon();
                            Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).iv_second_team_a);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Without this break the badminton branch would fall through into the
                    // volleyball case and hide the member blocks.
                    break;
                // Volleyball rows show team names only. The member blocks are hidden, and the team
                // tags come from the score board's teams, not the challenge's teams.
                case "VOLLEYBALL":
                    viewHolder1.ll_d_badmintonfirst_team_members.setVisibility(View.GONE);
                    viewHolder1.ll_d_badminton_second_team_members.setVisibility(View.GONE);
                    viewHolder1.tv_first_team_name_doubles.setText(badmintonScoreBoardModels.getFirstTeam().getName());
                    viewHolder1.tv_second_team_name_doubles.setText(badmintonScoreBoardModels.getSecondTeam().getName());
                    viewHolder1.ll_first_team_name_doubles.setTag(badmintonScoreBoardModels.getFirstTeam().get_id());
                    viewHolder1.ll_second_team_name_doubles.setTag(badmintonScoreBoardModels.getSecondTeam().get_id());
                    break;
            }

        }
    }

    /**
     * One row per set; the event list must be non-null.
     */
    @Override
    public int getItemCount() {
        return badmintonScoreBoardModels.getEventList().size();
    }

    /**
     * Returns the position itself, so an id names a slot in the list rather than a particular set.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up every view of the row once; views for blocks a sport does not use are still bound,
     * and onBindViewHolder only hides or shows them.
     */
    private class VIHolder extends RecyclerView.ViewHolder {

        private TextView tv__set_number;
        private TextView tv_first_player_name;
        private TextView tv_set_status1;
        private TextView tv_first_player_set_point;
        private TextView tv_second_player_name;
        private TextView tv_set_status2;
        private TextView tv_second_player_set_point;
        private ImageView iv_first_team;
        private ImageView iv_second_team;
        private TextView tv_set_desc;
        private LinearLayout ll_first_team_name_doubles;
        private LinearLayout ll_second_team_name_doubles;
        private TextView tv_first_team_name_doubles;
        private AutoResizeTextView tv_first_team_players_doubles_a,tv_first_team_players_doubles_b;
        private TextView tv_second_team_name_doubles;
        private AutoResizeTextView tv_second_team_players_doubles_a, tv_second_team_players_doubles_b;
        private ImageView iv_first_team_user_a, iv_first_team_user_b, iv_second_team_a, iv_second_team_b;
        private LinearLayout ll_first_single_team, ll_second_single_team;
        private ImageView iv_first_single_team, iv_second_single_team;
        private LinearLayout ll_first_team_player_one, ll_first_team_player_two,
                ll_second_team_player_one, ll_second_team_player_two;
        private LinearLayout ll_d_badmintonfirst_team_members, ll_d_badminton_second_team_members;

        /**
         * Every id must exist in item_badminton_match_start, since listeners are attached to eight
         * of the layouts at once. Listeners are created once per holder and read the tag only at
         * click time, so they act on the row's latest bind.
         */
        public VIHolder(View itemView) {
            super(itemView);
            tv__set_number = itemView.findViewById(R.id.tv__set_number);
            tv_first_player_name = itemView.findViewById(R.id.tv_first_player_name);
            tv_set_status1 = itemView.findViewById(R.id.tv_set_status1);
            tv_first_player_set_point = itemView.findViewById(R.id.tv_first_player_set_point);
            tv_second_player_name = itemView.findViewById(R.id.tv_second_player_name);
            tv_set_status2 = itemView.findViewById(R.id.tv_set_status2);
            tv_second_player_set_point = itemView.findViewById(R.id.tv_second_player_set_point);
            iv_first_team = itemView.findViewById(R.id.iv_first_team);
            iv_second_team = itemView.findViewById(R.id.iv_second_team);
            tv_set_desc = itemView.findViewById(R.id.tv_set_desc);
            ll_first_team_name_doubles = itemView.findViewById(R.id.ll_first_team_name_doubles);
            ll_second_team_name_doubles = itemView.findViewById(R.id.ll_second_team_name_doubles);
            tv_first_team_name_doubles = itemView.findViewById(R.id.tv_first_team_name_doubles);
            tv_first_team_players_doubles_a = itemView.findViewById(R.id.tv_first_team_players_doubles_a);
            tv_first_team_players_doubles_b = itemView.findViewById(R.id.tv_first_team_players_doubles_b);
            tv_second_team_name_doubles = itemView.findViewById(R.id.tv_second_team_name_doubles);
            tv_second_team_players_doubles_a = itemView.findViewById(R.id.tv_second_team_players_doubles_a);
            tv_second_team_players_doubles_b = itemView.findViewById(R.id.tv_second_team_players_doubles_b);
            iv_first_team_user_a = itemView.findViewById(R.id.iv_first_team_user_a);
            iv_first_team_user_b = itemView.findViewById(R.id.iv_first_team_user_b);
            iv_second_team_a = itemView.findViewById(R.id.iv_second_team_a);
            iv_second_team_b = itemView.findViewById(R.id.iv_second_team_b);
            ll_first_single_team = itemView.findViewById(R.id.ll_first_single_team);
            ll_second_single_team = itemView.findViewById(R.id.ll_second_single_team);
            iv_first_single_team = itemView.findViewById(R.id.iv_first_single_team);
            iv_second_single_team = itemView.findViewById(R.id.iv_second_single_team);
            ll_first_team_player_one = itemView.findViewById(R.id.ll_first_team_player_one);
            ll_first_team_player_two = itemView.findViewById(R.id.ll_first_team_player_two);
            ll_second_team_player_one = itemView.findViewById(R.id.ll_second_team_player_one);
            ll_second_team_player_two = itemView.findViewById(R.id.ll_second_team_player_two);
            ll_d_badmintonfirst_team_members = itemView.findViewById(R.id.ll_d_badmintonfirst_team_members);
            ll_d_badminton_second_team_members = itemView.findViewById(R.id.ll_d_badminton_second_team_members);
            // Each player listener passes the tagged user id to ProfileInfoActivity as the
            // "userId" extra. A tag that is not a String fails the cast, and a block that was
            // never tagged passes null.
            ll_first_team_player_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = (String) ll_first_team_player_one.getTag();
                    Intent intent = new Intent(context, ProfileInfoActivity.class);
                    intent.putExtra("userId", userId);
                    // The player's picture is the shared element under the transition name
                    // "mTeamAnimation"; the cast to Activity throws if the adapter was built with
                    // another kind of context.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_first_team_user_a, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            // The first team's second slot is tagged only in doubles, and only when that user
            // exists.
            ll_first_team_player_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = (String) ll_first_team_player_two.getTag();
                    Intent intent = new Intent(context, ProfileInfoActivity.class);
                    intent.putExtra("userId", userId);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_first_team_user_b, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            ll_second_team_player_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = (String) ll_second_team_player_one.getTag();
                    Intent intent = new Intent(context, ProfileInfoActivity.class);
                    intent.putExtra("userId", userId);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_second_team_a, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            // Mirrors the other player listeners, with iv_second_team_b as the shared element.
            ll_second_team_player_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = (String) ll_second_team_player_two.getTag();
                    Intent intent = new Intent(context, ProfileInfoActivity.class);
                    intent.putExtra("userId", userId);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_second_team_b, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            // The single-team listeners also open a profile with the "userId" extra, using the tag
            // set from the first player's user id.
            ll_first_single_team.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = (String) ll_first_single_team.getTag();
                    Intent intent = new Intent(context, ProfileInfoActivity.class);
                    intent.putExtra("userId", userId);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_first_single_team, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            ll_second_single_team.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = (String) ll_second_single_team.getTag();
                    Intent intent = new Intent(context, ProfileInfoActivity.class);
                    intent.putExtra("userId", userId);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_second_single_team, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            // Team listeners open TeamInfoActivity with the tagged team id under the "id" extra,
            // animating the team icon from the set header.
            ll_first_team_name_doubles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String teamId = (String) ll_first_team_name_doubles.getTag();
                    Intent intent = new Intent(context, TeamInfoActivity.class);
                    intent.putExtra("id", teamId);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_first_team, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
            // Mirrors the first team listener with the second team's tag and icon.
            ll_second_team_name_doubles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String teamId = (String) ll_second_team_name_doubles.getTag();
                    Intent intent = new Intent(context, TeamInfoActivity.class);
                    intent.putExtra("id", teamId);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, iv_second_team, "mTeamAnimation");
                    ContextCompat.startActivity((Activity) context, intent, options.toBundle());
                }
            });
        }
    }
}
