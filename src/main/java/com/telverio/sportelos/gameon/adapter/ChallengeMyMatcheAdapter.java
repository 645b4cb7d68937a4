/*
 * Shows the current user's 1-to-1 challenge matches in a RecyclerView list, grouped by match
 * status, with a section label on the first row of each group. The constructor reads the user id
 * from shared preferences. It then sorts the given list in place and rewrites each compared
 * match's status to the group it lands in. If that user is an active score keeper on an
 * unpublished scoreboard, the match can move into the scoreboard's status. The sort also fills a
 * map from each status to the first position holding it, and binding reads that map to decide
 * where labels appear. Each bound row shows teams, venue, date, sport, status badges and images
 * loaded through Picasso, and tapping a row opens the match details screen with that row's model.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.shts.android.library.TriangleLabelView;

public class ChallengeMyMatcheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Maps each status string to the index of the first match with that status after sorting. For
     * a sorted list LIVE, LIVE, SCHEDULED, COMPLETED it holds {LIVE=0, SCHEDULED=2, COMPLETED=3}.
     * Keys are case-sensitive, and the map is filled once, from the constructor.
     */
    Map<String, Integer> map = new HashMap<>();
    /**
     * Sorted in place by the constructor, so this is the caller's own list and the caller sees the
     * new order.
     */
    public List<Challenge1to1Model> challenge1to1Models;
    Activity activity;
    /**
     * Current user's id, compared against run keeper user ids. It stays null when the adapter is
     * built with a null activity, and it is the empty string when the preference is absent.
     */
    private String userId;

    public ChallengeMyMatcheAdapter(List<Challenge1to1Model> challenge1to1Models, Activity activity) {
        this.challenge1to1Models = challenge1to1Models;
        this.activity = activity;
        if (activity != null) {
            userId = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_ID", "");
        }
        // Must run after userId is set, because the comparator's score-keeper check compares
        // against it.
        groupMatchByStatus(challenge1to1Models);
    }

    /**
     * Sorts matches by status rank and then records where each status group starts. The comparator
     * ranks LIVE 0, SCHEDULED 1, COMPLETED 2, CANCELED 3 and anything else -1, so unrecognised
     * statuses sort to the front. Collections.sort is stable, so matches of equal rank keep their
     * incoming order.
     */
    private void groupMatchByStatus(List<Challenge1to1Model> list) {
        // Order: LIVE, SCHEDULED, COMPLETED, CANCELED; unknown statuses come first
        Collections.sort(list, new Comparator<Challenge1to1Model>() {
            @Override
            public int compare(Challenge1to1Model lhs, Challenge1to1Model rhs) {
                // -1 is the rank kept for any status that none of the branches below match.
                int left = -1, right = -1;

                // LIVE is checked first. So a match stored as SCHEDULED whose unpublished
                // scoreboard lists this user as an active LIVE run keeper ranks 0 and is rewritten
                // to LIVE. Matching ignores case and the rewrite stores the upper-case spelling,
                // so the exact-case map keys and labels see one spelling per group.
                if (lhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE") || isScoreKeeperStatus(lhs, "LIVE")) {
                    left = 0;
                    lhs.getMatchStatusInfo().setStatus("LIVE");
                } else if (lhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED") || isScoreKeeperStatus(lhs, "SCHEDULED")) {
                    left = 1;
                    lhs.getMatchStatusInfo().setStatus("SCHEDULED");
                } else if (lhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED") || isScoreKeeperStatus(lhs, "COMPLETED")) {
                    left = 2;
                    lhs.getMatchStatusInfo().setStatus("COMPLETED");
                } else if (lhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("CANCELED")) {
                    left = 3;
                }

                if (rhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE") || isScoreKeeperStatus(rhs, "LIVE")) {
                    right = 0;
                    rhs.getMatchStatusInfo().setStatus("LIVE");
                } else if (rhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED") || isScoreKeeperStatus(rhs, "SCHEDULED")) {
                    right = 1;
                    rhs.getMatchStatusInfo().setStatus("SCHEDULED");
                } else if (rhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED") || isScoreKeeperStatus(rhs, "COMPLETED")) {
                    right = 2;
                    rhs.getMatchStatusInfo().setStatus("COMPLETED");
                } else if (rhs.getMatchStatusInfo().getStatus().equalsIgnoreCase("CANCELED")) {
                    right = 3;
                }
                // Ranks lie between -1 and 3, so the difference cannot overflow. For LIVE against
                // COMPLETED it is 0 - 2 = -2, which puts the LIVE match first.
                return left - right;
            }
        });

        // Remember the first position of each status group for the section header
        for (int i = 0; i < list.size(); i++) {
            Challenge1to1Model model = list.get(i);
            // Only the first index per status is stored, so each group gets one label. The
            // statuses read here already carry any rewrite the comparator made.
            if (!map.containsKey(model.getMatchStatusInfo().getStatus())) {
                map.put(model.getMatchStatusInfo().getStatus(), i);
            }
        }
        challenge1to1Models = list;
    }

    /**
     * Returns true only when the match has at least one scoreboard and its scoreboard is not yet
     * published. In addition, some scoreboard with a non-empty run keeper list must have the given
     * status, ignoring case, and list an active run keeper whose user id equals userId. Example:
     * an unpublished match whose scoreboard is LIVE, with this user active on it, gives true for
     * LIVE and false for SCHEDULED.
     */
    private boolean isScoreKeeperStatus(Challenge1to1Model match, String status) {
        if (match.getScoreBoards() != null && match.getScoreBoards().size() > 0 && !match.getMatchStatusInfo().isScoreBoardPublished()) {
            for (MatchScoreBoardModel scoreBoard : match.getScoreBoards()) {
                if (scoreBoard.getRunkeeperList() != null && scoreBoard.getRunkeeperList().size() > 0) {
                    if (scoreBoard.getStatus().equalsIgnoreCase(status)) {
                        for (RunKeeperModel rk : scoreBoard.getRunkeeperList()) {
                            if (rk.isActive() && rk.getUserId().get_id().equals(userId)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mymatches, parent, false);
        return new VGHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VGHolder) {
            // Team details are filled only when both teams are present; otherwise the else branch
            // below blanks every field of the row.
            if (challenge1to1Models.get(position).getFirstTeam() != null && challenge1to1Models.get(position).getSecondTeam() != null) {
                String team_names = challenge1to1Models.get(position).getFirstTeam().getName() + " vs " + challenge1to1Models.get(position).getSecondTeam().getName();
                Spannable spannable = new SpannableString(team_names);
                // Grays only the " vs " separator, starting at its first occurrence and covering
                // its four characters. For "Tigers vs Hawks" the span covers characters 6 through
                // 9.
                spannable.setSpan(new ForegroundColorSpan(Color.GRAY), team_names.indexOf(" vs "), team_names.indexOf(" vs ") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((VGHolder) holder).tv_teamNames.setText(spannable);

                if (challenge1to1Models.get(position).getResourceId() != null) {
                    ((VGHolder) holder).tv_venue.setText(challenge1to1Models.get(position).getResourceId().getName());
                } else {
                    ((VGHolder) holder).tv_venue.setText("Unknown");
                }

                // The status label appears only on rows whose position is stored in map, that is,
                // the first row of a status group. The loop finds the matching entry and prints
                // this row's own status, which equals that key. temp is unboxed to compare with
                // position.
                if (new ArrayList<Integer>(map.values()).contains(position)) {
                    Set<String> keys = map.keySet();
                    Iterator itr = keys.iterator();
                    String key;
                    Integer temp;
                    while (itr.hasNext()) {
                        key = (String) itr.next();
                        temp = map.get(key);
                        if (temp == position) {
                            ((VGHolder) holder).tv_match_status.setVisibility(View.VISIBLE);
                            ((VGHolder) holder).tv_match_status.setText(challenge1to1Models.get(position).getMatchStatusInfo().getStatus());
                            break;
                        }
                    }
                } else {
                    ((VGHolder) holder).tv_match_status.setVisibility(View.GONE);
                }

                // Formats the schedule time's millisecond value as the full month name, two-digit
                // day and year, then "at" and a 12-hour time with an AM/PM marker.
                CharSequence date = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", challenge1to1Models.get(position).getScheduleTime().getTime());
                ((VGHolder) holder).tv_date.setText(date);

                // Badminton rows show the sport name followed by the format name, after reading
                // numberOfPlayer from the sport rule. Basketball rows show only the format name.
                // Any other row shows the sport name, or empty text when there is no sport.
                if (challenge1to1Models.get(position).getSportFormat() != null && challenge1to1Models.get(position).getSportFormat().getSportRule() != null && challenge1to1Models.get(position).getSportId() != null && challenge1to1Models.get(position).getSportId().getName().equalsIgnoreCase("Badminton")) {
                    // The sport rule is treated as a HashMap whose numberOfPlayer entry is cast to
                    // int.
                    int numberOfPlayer = (int) ((HashMap) challenge1to1Models.get(position).getSportFormat().getSportRule()).get("numberOfPlayer");
                    if (numberOfPlayer == 1) {
                        ((VGHolder) holder).sportName.setText(String.format("%s %s", challenge1to1Models.get(position).getSportId().getName(), challenge1to1Models.get(position).getSportFormat().getName()));
                    } else {
                        ((VGHolder) holder).sportName.setText(String.format("%s %s", challenge1to1Models.get(position).getSportId().getName(), challenge1to1Models.get(position).getSportFormat().getName()));
                    }
                } else if (challenge1to1Models.get(position).getSportFormat() != null && challenge1to1Models.get(position).getSportId() != null && challenge1to1Models.get(position).getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                    ((VGHolder) holder).sportName.setText(String.format("%s", challenge1to1Models.get(position).getSportFormat().getName()));
                } else {
                    ((VGHolder) holder).sportName.setText(challenge1to1Models.get(position).getSportId() != null ? challenge1to1Models.get(position).getSportId().getName() : "");
                }

                // The LIVE ribbon is toggled only when status info exists; it shows for a LIVE
                // status, ignoring case.
                if (challenge1to1Models.get(position).getMatchStatusInfo() != null) {
                    if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus() != null && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE")) {
                        ((VGHolder) holder).tlv_live.setVisibility(View.VISIBLE);
                    } else {
                        ((VGHolder) holder).tlv_live.setVisibility(View.GONE);
                    }
                }

                ((VGHolder) holder).tv_match_delay.setVisibility(View.GONE);
                // Each label is set to GONE before it is conditionally shown, because holders are
                // recycled and may still show a label from an earlier row. The delay label appears
                // for a scheduled match that carries a reason.
                if (challenge1to1Models.get(position).getMatchStatusInfo().getReason() != null && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED")) {
                    ((VGHolder) holder).tv_match_delay.setVisibility(View.VISIBLE);
                }

                ((VGHolder) holder).tv_unpublished.setVisibility(View.GONE);
                ((VGHolder) holder).tv_virtual.setVisibility(View.GONE);
                // Unpublished label: completed matches whose scoreboard is not published.
                if (!challenge1to1Models.get(position).getMatchStatusInfo().isScoreBoardPublished() && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
                    ((VGHolder) holder).tv_unpublished.setVisibility(View.VISIBLE);
                }

                // Virtual label: completed matches flagged as virtual.
                if (challenge1to1Models.get(position).isVirtual() && challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
                    ((VGHolder) holder).tv_virtual.setVisibility(View.VISIBLE);
                }

                // The team icon URL is the download path plus the team's image icon name. It is
                // passed with the team drawable and a circle transform to Utils.picassoWrapper.
                // Any exception is logged and the rest of the row still binds.
                try {
                    String challengeImgURL = "http://api.sportsapp.example/pub/download/" + challenge1to1Models.get(position).getFirstTeam().getImageIcon();
                    Utils.picassoWrapper(activity, challengeImgURL, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).firstTeamImgIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String challengeImgURL = "http://api.sportsapp.example/pub/download/" + challenge1to1Models.get(position).getSecondTeam().getImageIcon();
                    Utils.picassoWrapper(activity, challengeImgURL, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).secondTeamImgIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ((VGHolder) holder).tv_teamNames.setText("");
                ((VGHolder) holder).tv_venue.setText("");
                ((VGHolder) holder).tv_date.setText("");
                ((VGHolder) holder).sportName.setText("");
                ((VGHolder) holder).tv_match_status.setVisibility(View.GONE);
                ((VGHolder) holder).tlv_live.setVisibility(View.GONE);
                ((VGHolder) holder).tv_match_delay.setVisibility(View.GONE);
                ((VGHolder) holder).tv_unpublished.setVisibility(View.GONE);
                ((VGHolder) holder).tv_virtual.setVisibility(View.GONE);
                // Cancelling pending loads stops an image requested for this holder's earlier row
                // from arriving after the default team icons are set below.
                Picasso.with(activity).cancelRequest(((VGHolder) holder).firstTeamImgIcon);
                Picasso.with(activity).cancelRequest(((VGHolder) holder).secondTeamImgIcon);
                ((VGHolder) holder).firstTeamImgIcon.setImageResource(R.drawable.ic_team_green);
                ((VGHolder) holder).secondTeamImgIcon.setImageResource(R.drawable.ic_team_green);
            }
            ((VGHolder) holder).ll_match.setTag(challenge1to1Models.get(position));

            // The status icon and text color default to a black calendar. CANCELED switches to a
            // red close icon and COMPLETED to a dark green tick (RGB 0, 100, 0). LIVE hides the
            // status row, and SCHEDULED keeps the calendar and shows the row. Comparison ignores
            // case, so a lower-case canceled status also matches here.
            int drawableId = R.drawable.ic_calender;
            int iconColor = Color.BLACK;
            if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("CANCELED")) {
                drawableId = R.drawable.ic_close_black_24dp;
                iconColor = Color.RED;
                ((VGHolder) holder).ll_match_status.setVisibility(View.VISIBLE);
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
                drawableId = R.drawable.ic_tickarrow;
                iconColor = Color.rgb(0, 100, 0);
                ((VGHolder) holder).ll_match_status.setVisibility(View.VISIBLE);
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE")) {
                ((VGHolder) holder).ll_match_status.setVisibility(View.GONE);
            } else if (challenge1to1Models.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED")) {
                ((VGHolder) holder).ll_match_status.setVisibility(View.VISIBLE);
            }
            ((VGHolder) holder).tv_status.setText(String.format("MATCH %s", challenge1to1Models.get(position).getMatchStatusInfo().getStatus()));
            ((VGHolder) holder).tv_status.setTextColor(iconColor);
            try {
                // The chosen status drawable is loaded through Picasso with a blank placeholder;
                // exceptions are logged and skipped.
                RequestCreator requestCreator = Picasso.with(activity).load(drawableId);
                requestCreator.placeholder(R.drawable.ic_blank);
                requestCreator.into(((VGHolder) holder).iv_match_status);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tournament row shows only when the match belongs to a tournament, with that
            // tournament's name.
            if (challenge1to1Models.get(position).getTournamentId() != null) {
                ((VGHolder) holder).ll_match_tournament.setVisibility(View.VISIBLE);
                ((VGHolder) holder).tv_tournament.setText(challenge1to1Models.get(position).getTournamentId().getName());
            } else {
                ((VGHolder) holder).ll_match_tournament.setVisibility(View.GONE);
            }

            // The sport icon is requested only when the match has a sport, using the person
            // drawable and a circle transform; nothing is loaded otherwise.
            if (challenge1to1Models.get(position).getSportId() != null) {
                try {
                    String challengeImgURL = "http://api.sportsapp.example/pub/download/" + challenge1to1Models.get(position).getSportId().getImageIcon();
                    Utils.picassoWrapper(activity, challengeImgURL, null, null, R.drawable.ic_person, new CircleTransform(), ((VGHolder) holder).iv_sport_type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Count of the sorted list; the positions stored in map refer to this same order.
        return challenge1to1Models.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created, and wires the row click to
     * the match details screen.
     */
    private class VGHolder extends RecyclerView.ViewHolder {
        ImageView firstTeamImgIcon;
        ImageView secondTeamImgIcon;
        TextView sportName, tv_venue, tv_date, tv_teamNames, tv_match_delay, tv_status, tv_tournament, tv_match_status, tv_unpublished, tv_virtual;
        TriangleLabelView tlv_live;
        LinearLayout ll_match_status, ll_match_tournament;
        ImageView iv_match_status, iv_sport_type;

        LinearLayout ll_match;

        public VGHolder(View itemView) {
            super(itemView);

            firstTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_firstTeamImgIcon);
            secondTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_secondTeamImgIcon);
            sportName = (TextView) itemView.findViewById(R.id.tv_sportName);
            tv_venue = (TextView) itemView.findViewById(R.id.tv_venue);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_teamNames = (TextView) itemView.findViewById(R.id.tv_teamNames);
            tv_match_delay = (TextView) itemView.findViewById(R.id.tv_match_delay);

            RelativeLayout rl_match = (RelativeLayout) itemView.findViewById(R.id.rl_match);
            ll_match = (LinearLayout) itemView.findViewById(R.id.ll_match);
            // The listener is set once per holder, but it reads the model from the row tag that
            // onBindViewHolder sets on every bind. So a click opens whichever match is bound at
            // that moment.
            ll_match.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Challenge1to1Model temp = (Challenge1to1Model) ll_match.getTag();
                    Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                    // Passes the whole model under the challengeModel key for
                    // ChallengeMatchInfoActivity to read.
                    intent.putExtra("challengeModel", temp);
                    activity.startActivity(intent);
                }
            });

            tlv_live = (TriangleLabelView) itemView.findViewById(R.id.tlv_live);

            ll_match_status = (LinearLayout) itemView.findViewById(R.id.ll_match_status);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_tournament = (TextView) itemView.findViewById(R.id.tv_tournament);
            iv_match_status = (ImageView) itemView.findViewById(R.id.iv_match_status);
            ll_match_tournament = (LinearLayout) itemView.findViewById(R.id.ll_match_tournament);
            tv_match_status = (TextView) itemView.findViewById(R.id.tv_match_status);
            tv_unpublished = (TextView) itemView.findViewById(R.id.tv_unpublished);
            tv_virtual = (TextView) itemView.findViewById(R.id.tv_virtual);
            iv_sport_type = (ImageView) itemView.findViewById(R.id.iv_sport_type);
        }
    }
}
