/*
 * Shows a list of tournament records as cards in a RecyclerView, one inflated layout per record,
 * filled in by onBindViewHolder from the TournamentModel at that position. Each bind shows or
 * hides rows depending on which fields the model has set, and resets most rows first because
 * holders are reused across positions. The member lists and tags each get a nested RecyclerView
 * with a fresh adapter and layout manager on every bind. The bound model, or its winning team, is
 * stored as a view tag, and click listeners wired once in the holder read that tag to start
 * another activity for the item currently shown.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentSkAdminListActivity;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Single-view-type adapter; every position uses the same card layout and the same VIHolder.
 */
public class TournamentInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored as given, not copied, and read by position on each bind, so
     * changes to it appear only when the adapter is notified.
     */
    List<TournamentModel> tournamentModels;
    /**
     * Serves as the context for nested adapters, layout managers and image loading, and as the
     * launcher for activities started from card clicks, so results come back to this activity.
     */
    Activity activity;

    public TournamentInfoAdapter(List<TournamentModel> tournamentModels, Activity activity) {
        this.tournamentModels = tournamentModels;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the root gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_individul_tournament_info, parent, false);
        // viewType is ignored since there is only one kind of card.
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The header block runs when either the name or the creation date is set; when both are
        // null it is skipped and the name, winner and enrollment views are not touched on this
        // bind.
        if (tournamentModels.get(position).getName() != null || tournamentModels.get(position).getCreatedAt() != null) {
            VIHolder holder = (VIHolder) viewHolder;
            holder.tv_tournament_name.setText(tournamentModels.get(position).getName());
            // Default header state is enrollment date shown and winner hidden; the winner branch
            // below swaps the two.
            holder.ll_tour_winner.setVisibility(View.GONE);
            holder.ll_enroll_date.setVisibility(View.VISIBLE);
            // No winning team yet means the card still shows when enrollment closes rather than
            // who won.
            if (tournamentModels.get(position).getTournamentWinningTeam() == null) {
                holder.ll_tour_winner.setVisibility(View.GONE);
                Date date = tournamentModels.get(position).getLastEnrollmentDate();
                // A draft has no enrollment date until it is filled in.
                if (date != null) {
                    // With DAY_IN_MILLIS as the minimum resolution the text is counted in days,
                    // for example a deadline two days after now reads as in 2 days and one later
                    // today reads as today.
                    holder.tv_enrol_date.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.DAY_IN_MILLIS));
                } else {
                    holder.tv_enrol_date.setText("");
                }

            } else {
                // Once a winner exists the enrollment date is hidden and the winner's name and
                // icon take its place.
                holder.ll_enroll_date.setVisibility(View.GONE);
                holder.ll_tour_winner.setVisibility(View.VISIBLE);
                holder.tv_tour_winner.setText(tournamentModels.get(position).getTournamentWinningTeam().getName());
                try {
                    // The image address is a fixed download path with the team's icon value
                    // appended.
                    String profileImageUrl = "http://api.tournaments.example/pub/download/" + tournamentModels.get(position).getTournamentWinningTeam().getImageIcon();
                    // Any exception from building the address or starting the load is printed and
                    // swallowed, so the rest of the card still binds.
                    Utils.picassoWrapper(activity, profileImageUrl, null, null, R.drawable.ic_person, new CircleTransform(), ((VIHolder) viewHolder).iv_tour_winner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tv_tour_winner.setTag(tournamentModels.get(position).getTournamentWinningTeam());
            }
            // The tag is set in both branches, to null when there is no winner; the ll_tour_winner
            // click listener reads it, and that row is visible only in the winner branch.
            holder.tv_tour_winner.setTag(tournamentModels.get(position).getTournamentWinningTeam());
        }
        // A team size of zero hides the limit row and its divider; any other size shows them
        // again, so a holder recycled from a zero-size item does not stay hidden.
        if (tournamentModels.get(position).getTeamSize() == 0) {
            ((VIHolder) viewHolder).ll_team_limit.setVisibility(View.GONE);
            ((VIHolder) viewHolder).tv_team_limit_line.setVisibility(View.GONE);
        } else {
            ((VIHolder) viewHolder).ll_team_limit.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_team_limit_line.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_team_limit.setText(tournamentModels.get(position).getTeamSize() + " Teams");
        }
        // Underscores in the mode become spaces, for example ROUND_ROBIN is shown as ROUND ROBIN;
        // a null mode leaves the view's current text.
        if (tournamentModels.get(position).getMode() != null) {
            String mode = tournamentModels.get(position).getMode();
            ((VIHolder) viewHolder).tv_mode.setText(mode.replace("_", " "));
        }
        // Status is shown as stored; a null status leaves whatever text the view already had.
        if (tournamentModels.get(position).getStatus() != null) {
            ((VIHolder) viewHolder).tv_status.setText(tournamentModels.get(position).getStatus());
        }
        // The sport is copied through a JSON round trip into a SportModel; it is read only when
        // there is no sport format, and a null sport id then leaves the label empty.
        SportModel sportModel = (SportModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(tournamentModels.get(position).getSportId()), SportModel.class);
        if (tournamentModels.get(position).getSportFormat() == null) {
            ((VIHolder) viewHolder).tv_sport.setText(sportModel != null ? sportModel.getName() : "");
        } else {
            // With a format the label is the sport name, a space and the format name, for example
            // Cricket T20; a null sport id leaves the label unchanged.
            if (tournamentModels.get(position).getSportId() != null) {
                ((VIHolder) viewHolder).tv_sport.setText(tournamentModels.get(position).getSportId().getName() + " " + tournamentModels.get(position).getSportFormat().getName());
            }
        }
        // The club row is shown for an item with a domain and hidden for an item without one.
        if (tournamentModels.get(position).getDomainId() != null) {
            ((VIHolder) viewHolder).ll_club.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_club_line.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_club_name.setText(tournamentModels.get(position).getDomainId().getName());
        } else {
            ((VIHolder) viewHolder).ll_club.setVisibility(View.GONE);
            ((VIHolder) viewHolder).tv_club_line.setVisibility(View.GONE);
        }
        ((VIHolder) viewHolder).ll_admin_list.setVisibility(View.GONE);
        ((VIHolder) viewHolder).ll_sk_list.setVisibility(View.GONE);
        ((VIHolder) viewHolder).ll_admin_list.setTag(tournamentModels.get(position));
        ((VIHolder) viewHolder).ll_sk_list.setTag(tournamentModels.get(position));
        ((VIHolder) viewHolder).ll_referee_list.setTag(tournamentModels.get(position));
        ((VIHolder) viewHolder).tv_admin_line.setVisibility(View.GONE);
        ((VIHolder) viewHolder).tv_sk_line.setVisibility(View.GONE);
        // The bound model is tagged on all three member rows before the visibility checks, so a
        // click always opens the current item. The admin strip is shown only for a non-empty list
        // and gets a new horizontal adapter each bind; freezing it stops the strip from scrolling
        // or relaying out.
        if (tournamentModels.get(position).getAdminList() != null && tournamentModels.get(position).getAdminList().size() > 0) {
            ((VIHolder) viewHolder).ll_admin_list.setVisibility(View.VISIBLE);
            MembersThumbnailAdapter adapter = new MembersThumbnailAdapter(activity, tournamentModels.get(position).getAdminList());
            ((VIHolder) viewHolder).rv_admins.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            ((VIHolder) viewHolder).rv_admins.setLayoutManager(layoutManager);
            ((VIHolder) viewHolder).rv_admins.setLayoutFrozen(true);
            ((VIHolder) viewHolder).tv_admin_line.setVisibility(View.VISIBLE);
        } else {
            ((VIHolder) viewHolder).ll_admin_list.setVisibility(View.GONE);
        }
        // Scorekeepers follow the same pattern as admins, with their own strip and divider.
        if (tournamentModels.get(position).getScoreKeeperList() != null && tournamentModels.get(position).getScoreKeeperList().size() > 0) {
            ((VIHolder) viewHolder).ll_sk_list.setVisibility(View.VISIBLE);
            MembersThumbnailAdapter adapter = new MembersThumbnailAdapter(activity, tournamentModels.get(position).getScoreKeeperList());
            ((VIHolder) viewHolder).rv_sk.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            ((VIHolder) viewHolder).rv_sk.setLayoutManager(layoutManager);
            ((VIHolder) viewHolder).rv_sk.setLayoutFrozen(true);
            ((VIHolder) viewHolder).tv_sk_line.setVisibility(View.VISIBLE);
        } else {
            ((VIHolder) viewHolder).ll_sk_list.setVisibility(View.GONE);
        }
        // A description counts only if it is non-null and not empty. The line count is read in a
        // posted Runnable because it is only known after the text has been laid out; read straight
        // after setText it would still reflect the old or missing layout.
        if (tournamentModels.get(position).getDescription() != null && !tournamentModels.get(position).getDescription().equalsIgnoreCase("")) {
            ((VIHolder) viewHolder).ll_about_tournament.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).etv_about_tournament.setText(tournamentModels.get(position).getDescription());
            ((VIHolder) viewHolder).etv_about_tournament.post(new Runnable() {
                @Override
                public void run() {
                    // The read-more toggle appears only past three lines, so a five-line
                    // description gets it and a three-line one does not.
                    if (((VIHolder) viewHolder).etv_about_tournament.getLineCount() > 3) {
                        ((VIHolder) viewHolder).tv_about_tournament.setVisibility(View.VISIBLE);
                        ((VIHolder) viewHolder).tv_about_tournament.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping expands only a collapsed view and then hides the toggle,
                                // so from this card the expansion goes one way.
                                if (!((VIHolder) viewHolder).etv_about_tournament.isExpanded()) {
                                    ((VIHolder) viewHolder).etv_about_tournament.expand();
                                    ((VIHolder) viewHolder).tv_about_tournament.setText(R.string.read_more);
                                    ((VIHolder) viewHolder).tv_about_tournament.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        ((VIHolder) viewHolder).tv_about_tournament.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            ((VIHolder) viewHolder).ll_about_tournament.setVisibility(View.GONE);
        }
        ((VIHolder) viewHolder).tv_tournament_type.setText(tournamentModels.get(position).isOpenTournament() ? "Open Tournament" : "Selected Teams");
        ((VIHolder) viewHolder).tv_tour_type_men_women.setVisibility(View.GONE);
        ((VIHolder) viewHolder).tv_age_limit.setVisibility(View.GONE);
        // Both the type and the age views were hidden just above, so each appears only when its
        // field is set on this item.
        if (tournamentModels.get(position).getTournamentType() != null) {
            ((VIHolder) viewHolder).tv_tour_type_men_women.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_tour_type_men_women.setText(tournamentModels.get(position).getTournamentType());
        }
        // The label joins the category and the limit with a space, for example Under 16.
        if (tournamentModels.get(position).getAgeLimit() != null) {
            ((VIHolder) viewHolder).tv_age_limit.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_age_limit.setText(tournamentModels.get(position).getCategoryAboveUnder() + " " + tournamentModels.get(position).getAgeLimit());
        }
        ((VIHolder) viewHolder).ll_team_enroll_fee.setVisibility(View.GONE);
        ((VIHolder) viewHolder).tv_line_enroll_fee.setVisibility(View.GONE);
        // The fee row is shown only for paid tournaments; appending an empty string turns the fee
        // value into text whatever its numeric type.
        if (tournamentModels.get(position).isPaidTournament()) {
            ((VIHolder) viewHolder).ll_team_enroll_fee.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_line_enroll_fee.setVisibility(View.VISIBLE);
            ((VIHolder) viewHolder).tv_enrollment_fee.setText(tournamentModels.get(position).getTournamentEntryFees() + "");
        }
        ((VIHolder) viewHolder).ll_start_end_date.setVisibility(View.VISIBLE);
        ((VIHolder) viewHolder).tv_start_end_date_line.setVisibility(View.VISIBLE);
        ((VIHolder) viewHolder).ll_start_date.setVisibility(View.VISIBLE);
        ((VIHolder) viewHolder).ll_end_date.setVisibility(View.VISIBLE);
        ((VIHolder) viewHolder).tv_vertical_line.setVisibility(View.VISIBLE);
        // With both dates set, start and end are each shown relative to now in days, with the
        // separator between them.
        if (tournamentModels.get(position).getStartDate() != null && tournamentModels.get(position).getEndDate() != null) {
            Date startDate = tournamentModels.get(position).getStartDate();
            Date endDate = tournamentModels.get(position).getEndDate();
            ((VIHolder) viewHolder).tv_start_date.setText(DateUtils.getRelativeTimeSpanString(startDate.getTime(), new Date().getTime(), DateUtils.DAY_IN_MILLIS));
            ((VIHolder) viewHolder).tv_end_date.setText(DateUtils.getRelativeTimeSpanString(endDate.getTime(), new Date().getTime(), DateUtils.DAY_IN_MILLIS));
        } else {
            // All date views are made visible before the check, so a holder reused for an item
            // with both dates does not keep any half hidden by an earlier item.
            if (tournamentModels.get(position).getStartDate() != null) {
                // Only a start date hides the end cell and the separator between the two cells.
                Date startDate = tournamentModels.get(position).getStartDate();
                ((VIHolder) viewHolder).tv_start_date.setText(DateUtils.getRelativeTimeSpanString(startDate.getTime(), new Date().getTime(), DateUtils.DAY_IN_MILLIS));

                ((VIHolder) viewHolder).ll_end_date.setVisibility(View.GONE);
                ((VIHolder) viewHolder).tv_vertical_line.setVisibility(View.GONE);
            } else if (tournamentModels.get(position).getEndDate() != null) {
                // Only an end date hides the start cell and the separator; with neither date the
                // whole section and its divider are hidden.
                Date endDate = tournamentModels.get(position).getEndDate();
                ((VIHolder) viewHolder).tv_end_date.setText(DateUtils.getRelativeTimeSpanString(endDate.getTime(), new Date().getTime(), DateUtils.DAY_IN_MILLIS));
                ((VIHolder) viewHolder).ll_start_date.setVisibility(View.GONE);
                ((VIHolder) viewHolder).tv_vertical_line.setVisibility(View.GONE);
            } else {
                ((VIHolder) viewHolder).ll_start_end_date.setVisibility(View.GONE);
                ((VIHolder) viewHolder).tv_start_end_date_line.setVisibility(View.GONE);
            }
        }

        // Referees use the same strip pattern as admins and scorekeepers: a new horizontal
        // thumbnail adapter per bind, frozen, and the row hidden when the list is null or empty.
        if (tournamentModels.get(position).getRefereeList() != null && tournamentModels.get(position).getRefereeList().size() > 0) {
            ((VIHolder) viewHolder).ll_referee_list.setVisibility(View.VISIBLE);
            MembersThumbnailAdapter adapter = new MembersThumbnailAdapter(activity, tournamentModels.get(position).getRefereeList());
            ((VIHolder) viewHolder).rv_referee.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            ((VIHolder) viewHolder).rv_referee.setLayoutManager(layoutManager);
            ((VIHolder) viewHolder).rv_referee.setLayoutFrozen(true);
            ((VIHolder) viewHolder).tv_referee_line.setVisibility(View.VISIBLE);
        } else {
            ((VIHolder) viewHolder).ll_referee_list.setVisibility(View.GONE);
        }

        if (tournamentModels.get(position).getTags() != null && tournamentModels.get(position).getTags().size() > 0) {
            // Tags go through a HashSet so repeats show once, for example u18, open, u18 gives two
            // chips; a HashSet keeps no order, so chips may not follow the list order.
            HashSet set = new HashSet<>();
            for(int i = 0; i < tournamentModels.get(position).getTags().size(); i++){
                if(tournamentModels.get(position).getTags() != null)
                set.addAll(tournamentModels.get(position).getTags());
            }
            // A wrapping row flexbox lets tag chips flow left to right and move to a new line when
            // the width runs out, starting at the left edge.
            FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(activity);
            layoutManager1.setFlexDirection(FlexDirection.ROW);
            layoutManager1.setFlexWrap(FlexWrap.WRAP);
            layoutManager1.setAlignItems(AlignItems.STRETCH);
            layoutManager1.setJustifyContent(JustifyContent.FLEX_START);
            ((VIHolder) viewHolder).rv_tags.setLayoutManager(layoutManager1);
            // When there are no tags the tag list's adapter is cleared instead.
            GenericAdapter genericAdapter = new GenericAdapter(activity, new ArrayList<Object>(set), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
            ((VIHolder) viewHolder).rv_tags.setAdapter(genericAdapter);
        } else {
            ((VIHolder) viewHolder).rv_tags.setAdapter(null);
        }
    }

    /**
     * One card per list entry.
     */
    @Override
    public int getItemCount() {
        return tournamentModels.size();
    }

    /**
     * Looks up every view once per inflated card and wires the click listeners there, so they are
     * set once per holder and, by reading tags, act on whatever item was last bound.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        /**
         * Views for the header and the basic detail rows.
         */
        TextView tv_tournament_name;
        TextView tv_enrol_date;
        TextView tv_mode;
        TextView tv_team_limit;
        TextView tv_status;
        TextView tv_sport;
        TextView tv_club_name;
        TextView tv_club_line;
        TextView tv_tournament_type;
        LinearLayout ll_club;

        /**
         * Rows, strips and dividers for the admin and scorekeeper lists and the expandable
         * description.
         */
        LinearLayout ll_admin_list;
        LinearLayout ll_sk_list;
        LinearLayout ll_about_tournament;
        RecyclerView rv_admins;
        RecyclerView rv_sk;
        ExpandableTextView etv_about_tournament;
        TextView tv_about_tournament;

        TextView tv_admin_line;
        TextView tv_sk_line;

        /**
         * Type, age, team-limit and enrollment-fee views, each shown or hidden per item.
         */
        TextView tv_tour_type_men_women;
        TextView tv_age_limit;
        TextView tv_team_limit_line;
        LinearLayout ll_team_limit;

        LinearLayout ll_team_enroll_fee;
        TextView tv_enrollment_fee;
        TextView tv_line_enroll_fee;
        /**
         * The enrollment-date row and the winner row share the header; exactly one is visible
         * after the header block runs.
         */
        LinearLayout ll_enroll_date;
        LinearLayout ll_tour_winner;
        ImageView iv_tour_winner;
        TextView tv_tour_winner;

        /**
         * Start and end date cells, their shared container and the separators hidden when a date
         * is missing.
         */
        LinearLayout ll_start_date;
        LinearLayout ll_end_date;
        LinearLayout ll_start_end_date;
        TextView tv_start_date;
        TextView tv_end_date;
        TextView tv_vertical_line;
        TextView tv_start_end_date_line;
        /**
         * Private fields of an inner class, still read directly by the enclosing adapter.
         */
        private LinearLayout ll_referee_list;
        private RecyclerView rv_referee;
        private TextView tv_referee_line;
        private RecyclerView rv_tags;

        public VIHolder(View v) {
            super(v);
            tv_tournament_name = (TextView) v.findViewById(R.id.tv_tournament_name);
            tv_enrol_date = (TextView) v.findViewById(R.id.tv_enrol_date);
            tv_mode = (TextView) v.findViewById(R.id.tv_mode);
            tv_team_limit = (TextView) v.findViewById(R.id.tv_team_limit);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_sport = (TextView) v.findViewById(R.id.tv_sport);
            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            tv_club_line = (TextView) v.findViewById(R.id.tv_club_line);
            tv_tournament_type = (TextView) v.findViewById(R.id.tv_tournament_type);
            ll_club = (LinearLayout) v.findViewById(R.id.ll_club);

            ll_admin_list = (LinearLayout) v.findViewById(R.id.ll_admin_list);
            ll_sk_list = (LinearLayout) v.findViewById(R.id.ll_sk_list);
            ll_about_tournament = (LinearLayout) v.findViewById(R.id.ll_about_tournament);
            rv_admins = (RecyclerView) v.findViewById(R.id.rv_admins);
            rv_sk = (RecyclerView) v.findViewById(R.id.rv_sk);
            etv_about_tournament = (ExpandableTextView) v.findViewById(R.id.etv_about_tournament);
            tv_about_tournament = (TextView) v.findViewById(R.id.tv_about_tournament);

            tv_admin_line = (TextView) v.findViewById(R.id.tv_admin_line);
            tv_sk_line = (TextView) v.findViewById(R.id.tv_sk_line);
            tv_tournament_type = (TextView) v.findViewById(R.id.tv_tournament_type);
            tv_tour_type_men_women = (TextView) v.findViewById(R.id.tv_tour_type_men_women);
            tv_age_limit = (TextView) v.findViewById(R.id.tv_age_limit);
            tv_team_limit_line = (TextView) v.findViewById(R.id.tv_team_limit_line);
            ll_team_limit = (LinearLayout) v.findViewById(R.id.ll_team_limit);
            ll_team_enroll_fee = (LinearLayout) v.findViewById(R.id.ll_team_enroll_fee);
            tv_enrollment_fee = (TextView) v.findViewById(R.id.tv_enrollment_fee);
            tv_line_enroll_fee = (TextView) v.findViewById(R.id.tv_line_enroll_fee);
            ll_enroll_date = (LinearLayout) v.findViewById(R.id.ll_enroll_date);
            ll_tour_winner = (LinearLayout) v.findViewById(R.id.ll_tour_winner);
            iv_tour_winner = (ImageView) v.findViewById(R.id.iv_tour_winner);
            tv_tour_winner = (TextView) v.findViewById(R.id.tv_tour_winner);
            // Reads the model tagged during bind and passes it whole under the key
            // tournamentModel; putExtra accepts it only because TournamentModel is Serializable or
            // Parcelable.
            ll_admin_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentModel tournamentModel = (TournamentModel) ll_admin_list.getTag();
                    Intent intent = new Intent(activity, TournamentSkAdminListActivity.class);
                    intent.putExtra("tournamentModel", tournamentModel);
                    // Started for a result with request code 1002, so the reply goes to the
                    // activity passed into this adapter.
                    activity.startActivityForResult(intent, 1002);
                }
            });
            // The scorekeeper row opens the same screen with the same extra and request code as
            // the admin row.
            ll_sk_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentModel tournamentModel = (TournamentModel) ll_sk_list.getTag();
                    Intent intent = new Intent(activity, TournamentSkAdminListActivity.class);
                    intent.putExtra("tournamentModel", tournamentModel);
                    activity.startActivityForResult(intent, 1002);
                }
            });
            // Looking these views up after wiring the listeners is harmless, since the listeners
            // run only on a click, after construction.
            ll_start_date = (LinearLayout) v.findViewById(R.id.ll_start_date);
            ll_end_date = (LinearLayout) v.findViewById(R.id.ll_end_date);
            ll_start_end_date = (LinearLayout) v.findViewById(R.id.ll_start_end_date);
            tv_start_date = (TextView) v.findViewById(R.id.tv_start_date);
            tv_end_date = (TextView) v.findViewById(R.id.tv_end_date);
            tv_vertical_line = (TextView) v.findViewById(R.id.tv_vertical_line);
            tv_start_end_date_line = (TextView) v.findViewById(R.id.tv_start_end_date_line);
            ll_referee_list = (LinearLayout) v.findViewById(R.id.ll_referee_list);
            rv_referee = (RecyclerView) v.findViewById(R.id.rv_referee);
            tv_referee_line = (TextView) v.findViewById(R.id.tv_referee_line);
            // The referee row also opens the same list screen, with the model tagged on it during
            // bind.
            ll_referee_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentModel tournamentModel = (TournamentModel) ll_referee_list.getTag();
                    Intent intent = new Intent(activity, TournamentSkAdminListActivity.class);
                    intent.putExtra("tournamentModel", tournamentModel);
                    activity.startActivityForResult(intent, 1002);
                }
            });
            rv_tags = (RecyclerView) v.findViewById(R.id.rv_tags);
            // Opens the winning team's screen, passing the team's id under the key id; the tag it
            // reads is the team stored on tv_tour_winner during bind.
            ll_tour_winner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamsModel teamsModel = (TeamsModel) tv_tour_winner.getTag();
                    Intent intent = new Intent(activity, TeamInfoActivity.class);
                    intent.putExtra("id", teamsModel.get_id());
                    activity.startActivity(intent);
                }
            });
        }
    }
}
