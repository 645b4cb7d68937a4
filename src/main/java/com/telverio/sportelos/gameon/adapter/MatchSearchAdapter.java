/*
 * Shows a list of one-to-one challenge matches in a RecyclerView, where a null entry in the list
 * is drawn as a loading row with a progress bar. getItemViewType picks the row kind from whether
 * the entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * each match row with team names, venue, schedule, sport label, status badges and images. The list
 * is public and shared with callers; setLoaded drops its final entry, reports that removal and
 * clears isLoading. Tapping a match opens a detail screen carrying the model bound to that row.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.shts.android.library.TriangleLabelView;

public class MatchSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private int TYPE_RESULT = 0;
    private int TYPE_LOADING = 1;
    /**
     * Used as the Picasso context for image loads and to start the detail screen from the row
     * click listener.
     */
    private Activity activity;

    /**
     * Stored by setOnLoadMoreListener; nothing in this class calls it.
     */
    public OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Public and mutated by setLoaded, so the caller and the adapter work on the same list; a null
     * entry marks a loading row, not a match.
     */
    public List<Challenge1to1Model> challenge1to1Models;
    /**
     * Cleared by setLoaded; this class never sets it to true.
     */
    public boolean isLoading;

    /**
     * A null list is replaced with an empty one, so getItemCount returns 0 instead of throwing.
     */
    public MatchSearchAdapter(List<Challenge1to1Model> items, Activity activity) {
        this.challenge1to1Models = items;
        this.activity = activity;
        if (challenge1to1Models == null) {
            challenge1to1Models = new ArrayList<Challenge1to1Model>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // TYPE_RESULT rows use the match layout held by VGHolder; TYPE_LOADING rows use the layout
        // that LoadingViewHolder searches for a progress bar.
        if (viewType == TYPE_RESULT) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mymatches, parent, false);
            return new VGHolder(v);
        } else if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(v);

        }
        // Reached only for a viewType other than the two codes above.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows need no binding, so only match rows are filled.
        if (holder instanceof VGHolder) {
            // Both teams must be non-null here; for example "Lions" and "Tigers" give "Lions vs
            // Tigers".
            String teamName = challenge1to1Models.get(position).getFirstTeam().getName() + " vs " + challenge1to1Models.get(position).getSecondTeam().getName();
            Spannable wordtoSpan = new SpannableString(teamName);
            // Grays the separator: in "Lions vs Tigers", indexOf finds " vs " at 5, so characters
            // 5 to 8 are colored. indexOf returns the first match, so a first team name that
            // itself contains " vs " moves the gray span into that name.
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.GRAY), teamName.indexOf(" vs "), teamName.indexOf(" vs ") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((VGHolder) holder).tv_teamNames.setText(wordtoSpan);
            // A match without a resource shows the fixed text "Unknown" as its venue.
            if(challenge1to1Models.get(position).getResourceId()!=null) {
                ((VGHolder) holder).tv_venue.setText(challenge1to1Models.get(position).getResourceId().getName());
            }else {
                ((VGHolder) holder).tv_venue.setText("Unknown");
            }
            // Gives the full month name, a two-digit day, a four-digit year, the literal word "at"
            // followed by two spaces, and a 12-hour time with an AM/PM marker; the schedule time
            // must be non-null.
            CharSequence charSequence = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", challenge1to1Models.get(position).getScheduleTime().getTime());
            (((VGHolder) holder).tv_date).setText(charSequence);

            // The Badminton branch, matched ignoring case, needs both a sport format and its rule
            // map, and labels the row "<sport name> <format name>".
            if (challenge1to1Models.get(position).getSportFormat() != null && challenge1to1Models.get(position).getSportFormat().getSportRule() != null
                    && challenge1to1Models.get(position).getSportId().getName().equalsIgnoreCase("Badminton")) {

                // The rule map is expected to hold an Integer under "numberOfPlayer"; the cast
                // fails on any other type.
                HashMap mapWithFixdKey = (HashMap<String, Object>) challenge1to1Models.get(position).getSportFormat().getSportRule();
                Integer playerCount = (Integer) mapWithFixdKey.get("numberOfPlayer");

                if (playerCount == 1) {
                    ((VGHolder) holder).sportName.setText(String.format("%s %s", challenge1to1Models.get(position).getSportId().getName(),challenge1to1Models.get(position).getSportFormat().getName()));
                } else {
                    ((VGHolder) holder).sportName.setText(String.format("%s %s", challenge1to1Models.get(position).getSportId().getName(),challenge1to1Models.get(position).getSportFormat().getName()));
                }


            } else {

		// Basketball with a format shows only the format name; every other case shows the sport
		// name alone.
		if(challenge1to1Models.get(position).getSportFormat()!=null &&  challenge1to1Models.get(position).getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
					((VGHolder) holder).sportName.setText(String.format("%s", challenge1to1Models.get(position).getSportFormat().getName()));
                } else {
                    ((VGHolder) holder).sportName.setText(challenge1to1Models.get(position).getSportId().getName());
                }
            }

      
            // The badge is shown only for status LIVE, ignoring case; a null status hides it.
            if (challenge1to1Models.get(position).getMatchStatusInfo() != null) {
                if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus() != null &&
                        challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE")) {
                    ((VGHolder) holder).tlv_live.setVisibility(View.VISIBLE);
                } else {
                    ((VGHolder) holder).tlv_live.setVisibility(View.GONE);
                }
            }
            ((VGHolder) holder).tv_match_delay.setVisibility(View.GONE);
            // Like the LIVE badge above, the status badges and label below are skipped for a
            // match without status info.
            if (challenge1to1Models.get(position).getMatchStatusInfo() != null && challenge1to1Models.get(position).getMatchStatusInfo().getReason() != null &&
                    challenge1to1Models.get(position).getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED")) {
                ((VGHolder) holder).tv_match_delay.setVisibility(View.VISIBLE);
            }

            ((VGHolder) holder).tv_unpublished.setVisibility(View.GONE);
            ((VGHolder) holder).tv_virtual.setVisibility(View.GONE);
            // Shown for a COMPLETED match whose scoreboard is not published; the label is reset to
            // GONE first because recycled holders keep their last visibility.
            if (challenge1to1Models.get(position).getMatchStatusInfo() != null && challenge1to1Models.get(position).getMatchStatusInfo().isScoreBoardPublished() == false &&
                    challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
                ((VGHolder) holder).tv_unpublished.setVisibility(View.VISIBLE);
            }
            // Shown only for a virtual match that is COMPLETED.
            if (challenge1to1Models.get(position).isVirtual()==true && challenge1to1Models.get(position).getMatchStatusInfo() != null &&
                    challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
                ((VGHolder) holder).tv_virtual.setVisibility(View.VISIBLE);
            }
            // Each image load has its own try block, so an exception from one is printed and the
            // other images and fields still bind; ic_team_green is passed to Utils.picassoWrapper
            // as the fallback resource.
            try {
                String url = "http://api.example/pub/download/" + challenge1to1Models.get(position).getFirstTeam().getImageIcon();
                Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).firstTeamImgIcon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                String url = "http://api.example/pub/download/" + challenge1to1Models.get(position).getSecondTeam().getImageIcon();
                Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).secondTeamImgIcon);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ((VGHolder) holder).ll_match.setTag(challenge1to1Models.get(position));
            // The default is a black label with a calendar icon; SCHEDULED keeps these values, and
            // so does any status not listed below.
            int matchStatusColor = Color.BLACK;
            int imgResourceIcon = R.drawable.ic_calender;

            // With no status info the status row is hidden. CANCELED shows a red close icon,
            // COMPLETED a dark green tick, LIVE hides the row because the LIVE badge covers it,
            // and SCHEDULED shows the defaults. Any other status leaves the row's visibility
            // unchanged.
            if (challenge1to1Models.get(position).getMatchStatusInfo() == null) {
                ((VGHolder) holder).ll_match_status.setVisibility(View.GONE);
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("CANCELED")) {
                imgResourceIcon = R.drawable.ic_close_black_24dp;
                matchStatusColor = Color.RED;
                ((VGHolder) holder).ll_match_status.setVisibility(View.VISIBLE);
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
                imgResourceIcon = R.drawable.ic_tickarrow;
                matchStatusColor = Color.rgb(0,100,0);
                ((VGHolder) holder).ll_match_status.setVisibility(View.VISIBLE);
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE")) {
                ((VGHolder) holder).ll_match_status.setVisibility(View.GONE);
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED")) {
                ((VGHolder) holder).ll_match_status.setVisibility(View.VISIBLE);
            }


            // For example, status COMPLETED gives "MATCH COMPLETED".
            if (challenge1to1Models.get(position).getMatchStatusInfo() != null)
                ((VGHolder) holder).tv_status.setText(String.format("MATCH %s", challenge1to1Models.get(position).getMatchStatusInfo().getStatus()));

            ((VGHolder) holder).tv_status.setTextColor(matchStatusColor);

            try {
                // Loads the chosen drawable resource, with ic_blank as the placeholder while it
                // loads.
                Picasso.with(activity).load(imgResourceIcon).placeholder(R.drawable.ic_blank).into(((VGHolder) holder).iv_match_status);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The tournament row appears only when the match belongs to a tournament, and shows
            // that tournament's name.
            if (challenge1to1Models.get(position).getTournamentId() != null) {
                ((VGHolder) holder).ll_match_tournament.setVisibility(View.VISIBLE);
                ((VGHolder) holder).tv_tournament.setText(challenge1to1Models.get(position).getTournamentId().getName());
            } else {
                ((VGHolder) holder).ll_match_tournament.setVisibility(View.GONE);
            }

            // The sport icon is loaded only when a sport is set, with ic_person passed as the
            // fallback.
            if (challenge1to1Models.get(position).getSportId() != null) {
                try {
                    String url = "http://api.example/pub/download/" + challenge1to1Models.get(position).getSportId().getImageIcon();
                    Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_person, new CircleTransform(), ((VGHolder) holder).iv_sport_type);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            (((VGHolder) holder).tv_match_status).setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row; every other entry is a match.
        return challenge1to1Models.get(position) != null ? TYPE_RESULT : TYPE_LOADING;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Drops the final entry and notifies its old index, which equals the new size: with 11 entries
     * and the null at index 10, it removes index 10 and notifies 10.
     */
    public void setLoaded() {
        if (challenge1to1Models != null && challenge1to1Models.size() > 0) {
            challenge1to1Models.remove(challenge1to1Models.size() - 1);
        }
        notifyItemRemoved(challenge1to1Models.size());
        isLoading = false;
    }


    @Override
    public int getItemCount() {
        // The count includes loading rows, since they are list entries.
        return challenge1to1Models.size();
    }

    /**
     * Looks up every child view once, when a match row is inflated, so binding reuses them.
     */
    private class VGHolder extends RecyclerView.ViewHolder {

        private ImageView firstTeamImgIcon, secondTeamImgIcon, iv_match_status, iv_sport_type;
        private TextView tv_teamNames, tv_date, tv_venue, sportName, tv_status, tv_tournament, tv_match_status, tv_match_delay, tv_unpublished, tv_virtual;
        private TriangleLabelView tlv_live;
        private LinearLayout ll_match_status, ll_match_tournament;
        private LinearLayout ll_match;

        public VGHolder(View v) {
            super(v);

            firstTeamImgIcon = (ImageView) v.findViewById(R.id.civ_firstTeamImgIcon);
            secondTeamImgIcon = (ImageView) v.findViewById(R.id.civ_secondTeamImgIcon);
            sportName = (TextView) v.findViewById(R.id.tv_sportName);
            tv_venue = (TextView) v.findViewById(R.id.tv_venue);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_teamNames = (TextView) v.findViewById(R.id.tv_teamNames);
            tv_match_delay = (TextView) v.findViewById(R.id.tv_match_delay);
            RelativeLayout rl_match = (RelativeLayout) v.findViewById(R.id.rl_match);
            ll_match = (LinearLayout) v.findViewById(R.id.ll_match);
            // Reads the tag at click time, not at construction time, so the screen opened matches
            // the last bound model. Intent.putExtra with an object needs the model to be
            // Serializable or Parcelable.
            ll_match.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Challenge1to1Model challenge1to1Model = (Challenge1to1Model) ll_match.getTag();


                    Intent intent1 = new Intent(activity, ChallengeMatchInfoActivity.class);
                    intent1.putExtra("challengeModel", challenge1to1Model);

                    activity.startActivity(intent1);
                }
            });
            tlv_live = (TriangleLabelView) v.findViewById(R.id.tlv_live);
            ll_match_status = (LinearLayout) v.findViewById(R.id.ll_match_status);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_tournament = (TextView) v.findViewById(R.id.tv_tournament);
            iv_match_status = (ImageView) v.findViewById(R.id.iv_match_status);
            ll_match_tournament = (LinearLayout) v.findViewById(R.id.ll_match_tournament);
            tv_match_status = (TextView) v.findViewById(R.id.tv_match_status);
            tv_unpublished = (TextView) v.findViewById(R.id.tv_unpublished);
            tv_virtual = (TextView) v.findViewById(R.id.tv_virtual);
            iv_sport_type = (ImageView) v.findViewById(R.id.iv_sport_type);

        }

    }

    /**
     * Holds the progress bar of a loading row; onBindViewHolder never changes it.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
