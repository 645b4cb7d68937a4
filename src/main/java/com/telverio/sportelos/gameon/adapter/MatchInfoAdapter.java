/*
 * Binds a list of one-to-one challenge matches into RecyclerView cards, all using one layout and
 * one view type. Each bind fills the status, an optional delay reason, the scheduled time, venue,
 * optional court, tournament and club, and wires the venue and tournament sections to open their
 * detail screens. Optional sections are hidden or shown on every bind, since a recycled holder
 * keeps whatever visibility its previous row left. Click handlers look the match up in the list by
 * the bound position when they fire.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import java.util.List;

public class MatchInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be non-null; getItemCount reads its size without a guard.
     */
    List<Challenge1to1Model> challenge1to1Models;

    Activity activity;

    public MatchInfoAdapter(List<Challenge1to1Model> challenge1to1Models, Activity activity) {
        this.challenge1to1Models = challenge1to1Models;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every row uses the same layout, so the type argument is ignored.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_individul_challange_info, parent, false);
        return new VIHolder(v1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((VIHolder) holder).ll_match_delay.setVisibility(View.GONE);
        ((VIHolder) holder).tv_line_below_time.setVisibility(View.GONE);
        // Status is matched case-insensitively, e.g. "live" or "LIVE" both show Live; a null or
        // unlisted status sets no text on tv_status.
        if (challenge1to1Models.get(position).getMatchStatusInfo() != null) {
            if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus() != null && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {

                ((VIHolder) holder).tv_status.setText("Completed");
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus() != null && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE")) {

                ((VIHolder) holder).tv_status.setText("Live");
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus() != null && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED")) {

                ((VIHolder) holder).tv_status.setText("Scheduled");
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus() != null && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("CANCELED")) {

                ((VIHolder) holder).tv_status.setText("Canceled");
            }

            // A delay reason is shown only for scheduled or live matches.
            if (challenge1to1Models.get(position).getMatchStatusInfo().getReason() != null && !challenge1to1Models.get(position).getMatchStatusInfo().getReason().equalsIgnoreCase("")) {
                // The delay views are hidden at the start of each bind and shown only here.
                if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus() != null && (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED") || challenge1to1Models.get(position).getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE"))) {
                    ((VIHolder) holder).ll_match_delay.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_line_below_time.setVisibility(View.VISIBLE);
                    ((VIHolder) holder).tv_reason.setText(challenge1to1Models.get(position).getMatchStatusInfo().getReason());
                }
            }
        }

        // Formats as the full month name, two-digit day, four-digit year, the word at, two spaces
        // and a 12-hour time with AM or PM; the schedule time must be non-null here.
        CharSequence s = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", challenge1to1Models.get(position).getScheduleTime().getTime());
        ((VIHolder) holder).tv_time.setText(s);
        // A match without a venue shows Unknown, and its venue click then only shows a toast.
        if (challenge1to1Models.get(position).getResourceId() != null) {
            ((VIHolder) holder).tv_location_name.setText(challenge1to1Models.get(position).getResourceId().getName());
        } else {
            ((VIHolder) holder).tv_location_name.setText("Unknown");
        }
        ((VIHolder) holder).ll_court_info.setVisibility(View.GONE);
        // The court section was hidden just above, so it becomes visible only when a court id is
        // present.
        if (challenge1to1Models.get(position).getResourceCourtId() != null) {
            ((VIHolder) holder).ll_court_info.setVisibility(View.VISIBLE);
            ((VIHolder) holder).tv_court_name.setText(challenge1to1Models.get(position).getResourceCourtId().getName());
        } else {
            ((VIHolder) holder).ll_court_info.setVisibility(View.GONE);
        }

        ((VIHolder) holder).ll_venue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the match from the list when clicked and passes the venue id under the
                // resourceId extra.
                if (challenge1to1Models.get(position).getResourceId() != null) {
                    Intent intent = new Intent(activity, GroundInfoActivity.class);
                    intent.putExtra("resourceId", challenge1to1Models.get(position).getResourceId().get_id());
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "Unknown location ", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The tournament section is shown or hidden explicitly on every bind.
        if (challenge1to1Models.get(position).getTournamentId() != null) {
            ((VIHolder) holder).ll_tournament.setVisibility(View.VISIBLE);
            ((VIHolder) holder).tv_line.setVisibility(View.VISIBLE);

            ((VIHolder) holder).tv_tournament_name.setText(challenge1to1Models.get(position).getTournamentId().getName());
        } else {
            ((VIHolder) holder).ll_tournament.setVisibility(View.GONE);
            ((VIHolder) holder).tv_line.setVisibility(View.GONE);
        }
        // The club section follows the match's domain id, showing its name or being set to GONE.
        if (challenge1to1Models.get(position).getDomainId() != null) {
            ((VIHolder) holder).ll_club.setVisibility(View.VISIBLE);
            ((VIHolder) holder).tv_club_name.setText(challenge1to1Models.get(position).getDomainId().getName());
        } else {
            ((VIHolder) holder).ll_club.setVisibility(View.GONE);

        }
        ((VIHolder) holder).ll_tournament.setOnClickListener(new View.OnClickListener() {
            // Attached even when the match has no tournament, but a GONE view receives no clicks,
            // so this only fires while the section is visible; the id goes under the _id extra.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TournamentInfoActivity.class);
                intent.putExtra("_id", challenge1to1Models.get(position).getTournamentId().get_id());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return challenge1to1Models.size();
    }

    /**
     * Caches the card's views once per inflated layout; tv_line is toggled together with the
     * tournament section and tv_line_below_time with the delay section.
     */
    private class VIHolder extends RecyclerView.ViewHolder {

        TextView tv_time, tv_status, tv_tournament_name, tv_club_name, tv_court_name, tv_line,
                tv_reason, tv_line_below_time;
        LinearLayout ll_venue, ll_tournament, ll_club, ll_match_delay;
        LinearLayout ll_court_info;
        TextView tv_location_name;

        public VIHolder(View v) {
            super(v);
            tv_location_name = (TextView) v.findViewById(R.id.tv_location_name);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            ll_venue = (LinearLayout) v.findViewById(R.id.ll_venue);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            ll_tournament = (LinearLayout) v.findViewById(R.id.ll_tournament);
            ll_court_info = (LinearLayout) v.findViewById(R.id.ll_court_info);
            ll_club = (LinearLayout) v.findViewById(R.id.ll_club);
            ll_match_delay = (LinearLayout) v.findViewById(R.id.ll_match_delay);
            tv_tournament_name = (TextView) v.findViewById(R.id.tv_tournament_name);
            tv_line = (TextView) v.findViewById(R.id.tv_line);

            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            tv_court_name = (TextView) v.findViewById(R.id.tv_court_name);

            tv_reason = (TextView) v.findViewById(R.id.tv_reason);
            tv_line_below_time = (TextView) v.findViewById(R.id.tv_line_below_time);

        }
    }
}
