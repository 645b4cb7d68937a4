/*
 * Shows a tournament's matches in a RecyclerView. The constructor sorts the supplied list so
 * matches are grouped by status (live, scheduled, completed, canceled), with later rounds first
 * inside each group, and records in map where each status group begins. getItemViewType picks a
 * layout from each entry's status, onCreateViewHolder inflates it, and onBindViewHolder fills it
 * through CommonFunctions, showing the status label only on the first row of each group. A null
 * entry at position 0 becomes a header row; for tournament admins its button fetches the
 * tournament again and opens the manual schedule screen.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentManualScheduleCreateActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.ViewHolders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sorted in place by groupMatchByStatus. It may hold a null entry at position 0 that stands
     * for the header row.
     */
    public List<MatchOverviewModel> chlngTeamsModels;
    private Activity activity;
    /**
     * Replaced by the freshly fetched tournament in openNewMatchScreen, so later header binds use
     * the new status and admin list.
     */
    TournamentModel tournamentModels;
    private ProgressDialog progDia;
    /**
     * Current user's id from the SP_GAMEON preferences, or an empty string if none is stored;
     * isScoreKeeperStatus reads it again on every call.
     */
    private String userid;
    // status -> position of the first match with that status, where the status label is shown
    Map<String, Integer> map = new HashMap<>();

    public TournamentScheduleAdapter(Activity activity, List<MatchOverviewModel> challengeTeamsModels, TournamentModel tournamentModel) {
        // A null list becomes an empty one so getItemCount and the binds never see null.
        // Collections.sort works in place, so the caller's own list object is the one that gets
        // reordered.
        if (challengeTeamsModels == null) {
            challengeTeamsModels = new ArrayList<>();
        }
        this.chlngTeamsModels = challengeTeamsModels;
        this.activity = activity;
        this.tournamentModels = tournamentModel;


        if (activity != null) {
            SharedPreferences pref =
                    activity.getSharedPreferences("SP_GAMEON",
                            Context.MODE_PRIVATE);
            userid = pref.getString("USER_ID", "");

        }

        // With no entries the sorts are skipped and map stays empty.
        if (challengeTeamsModels.size() > 0)
            groupMatchByStatus(challengeTeamsModels);
    }

    /**
     * Two sorts run in a row. Collections.sort is stable, so the second sort (by status) keeps the
     * round order set by the first inside each status group. Example: [Round 1 live, Final
     * scheduled, Semi live] becomes [Semi live, Round 1 live, Final scheduled].
     */
    private void groupMatchByStatus(List<MatchOverviewModel> matchOverviewModels) {
        // later rounds first
        Collections.sort(matchOverviewModels, new Comparator<MatchOverviewModel>() {
            @Override
            public int compare(MatchOverviewModel challenge1to1Model, MatchOverviewModel challenge1to1Model2) {
                // Round rank: a name starting with ROUND takes its last character as the number,
                // so "Round 3" ranks 3. Quarter, semi, third-place and final rank 11 to 14, above
                // the numbered rounds. A null entry, a null round or any other name ranks -1.
                int ov = -1;
                if (challenge1to1Model != null && challenge1to1Model.getRound() != null && challenge1to1Model.getRound().toUpperCase().startsWith("ROUND"))
                    ov = Integer.parseInt("" + challenge1to1Model.getRound().charAt(challenge1to1Model.getRound().length() - 1));
                else if (challenge1to1Model != null && challenge1to1Model.getRound() != null && challenge1to1Model.getRound().toUpperCase().startsWith("QUARTER"))
                    ov = 11;
                else if (challenge1to1Model != null && challenge1to1Model.getRound() != null && challenge1to1Model.getRound().toUpperCase().startsWith("SEMI"))
                    ov = 12;
                else if (challenge1to1Model != null && challenge1to1Model.getRound() != null && challenge1to1Model.getRound().toUpperCase().startsWith("THIRD"))
                    ov = 13;
                else if (challenge1to1Model != null && challenge1to1Model.getRound() != null && challenge1to1Model.getRound().toUpperCase().startsWith("FINAL"))
                    ov = 14;

                int ov2 = -1;
                if (challenge1to1Model2 != null && challenge1to1Model2.getRound() != null && challenge1to1Model2.getRound().toUpperCase().startsWith("ROUND"))
                    ov2 = Integer.parseInt("" + challenge1to1Model2.getRound().charAt(challenge1to1Model2.getRound().length() - 1));
                else if (challenge1to1Model2 != null && challenge1to1Model2.getRound() != null && challenge1to1Model2.getRound().toUpperCase().startsWith("QUARTER"))
                    ov2 = 11;
                else if (challenge1to1Model2 != null && challenge1to1Model2.getRound() != null && challenge1to1Model2.getRound().toUpperCase().startsWith("SEMI"))
                    ov2 = 12;
                else if (challenge1to1Model2 != null && challenge1to1Model2.getRound() != null && challenge1to1Model2.getRound().toUpperCase().startsWith("THIRD"))
                    ov2 = 13;
                else if (challenge1to1Model2 != null && challenge1to1Model2.getRound() != null && challenge1to1Model2.getRound().toUpperCase().startsWith("FINAL"))
                    ov2 = 14;


                // ov2 - ov gives descending order. Final (14) against Round 2 (2) returns -12, so
                // the final comes first.
                return ov2 - ov;
            }

        });

        // then group by status: live, scheduled, completed, canceled
        Collections.sort(matchOverviewModels, new Comparator<MatchOverviewModel>() {
            @Override
            public int compare(MatchOverviewModel challenge1to1Model, MatchOverviewModel challenge1to1Model1) {


                // Status rank is LIVE 0, SCHEDULED 1, COMPLETED 2, CANCELED 3. Anything else,
                // including a null entry, ranks -1 and sorts ahead of all four groups, which is
                // where getItemViewType expects the null header. The round sort had put that entry
                // last.
                int ov = -1;
                // The score keeper check is an alternative to the match's own status. A match
                // marked SCHEDULED is ranked and relabelled LIVE when the current user keeps score
                // on a live unpublished board. LIVE is tried first, then SCHEDULED, then
                // COMPLETED, so the first hit wins.
                if ((challenge1to1Model != null && challenge1to1Model.getMatchStatusInfo() != null && challenge1to1Model.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE"))
                        || isScoreKeeperStatus(challenge1to1Model, "LIVE")) {
                    ov = 0;
                    // The uppercase status is written back into the model, so "live" and "LIVE"
                    // share one map key below, and getItemViewType reads the same value.
                    challenge1to1Model.getMatchStatusInfo().setStatus("LIVE");
                } else if ((challenge1to1Model != null && challenge1to1Model.getMatchStatusInfo() != null && challenge1to1Model.getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED"))
                        || isScoreKeeperStatus(challenge1to1Model, "SCHEDULED")) {
                    ov = 1;
                    challenge1to1Model.getMatchStatusInfo().setStatus("SCHEDULED");
                } else if ((challenge1to1Model != null && challenge1to1Model.getMatchStatusInfo() != null && challenge1to1Model.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED"))
                        || isScoreKeeperStatus(challenge1to1Model, "COMPLETED")) {
                    ov = 2;
                    challenge1to1Model.getMatchStatusInfo().setStatus("COMPLETED");
                } else if (challenge1to1Model != null && challenge1to1Model.getMatchStatusInfo() != null && challenge1to1Model.getMatchStatusInfo().getStatus().equalsIgnoreCase("CANCELED"))
                    ov = 3;


                int ov2 = -1;

                if ((challenge1to1Model1 != null && challenge1to1Model1.getMatchStatusInfo() != null && challenge1to1Model1.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE"))
                        || isScoreKeeperStatus(challenge1to1Model1, "LIVE")) {
                    ov2 = 0;
                    challenge1to1Model1.getMatchStatusInfo().setStatus("LIVE");
                } else if ((challenge1to1Model1 != null && challenge1to1Model1.getMatchStatusInfo() != null && challenge1to1Model1.getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED"))
                        || isScoreKeeperStatus(challenge1to1Model1, "SCHEDULED")) {
                    ov2 = 1;
                    challenge1to1Model1.getMatchStatusInfo().setStatus("SCHEDULED");
                } else if ((challenge1to1Model1 != null && challenge1to1Model1.getMatchStatusInfo() != null && challenge1to1Model1.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED"))
                        || isScoreKeeperStatus(challenge1to1Model1, "COMPLETED")) {
                    ov2 = 2;
                    challenge1to1Model1.getMatchStatusInfo().setStatus("COMPLETED");
                } else if (challenge1to1Model1 != null && challenge1to1Model1.getMatchStatusInfo() != null && challenge1to1Model1.getMatchStatusInfo().getStatus().equalsIgnoreCase("CANCELED"))
                    ov2 = 3;


                // ov - ov2 gives ascending order, so LIVE matches come first.
                return ov - ov2;
            }

        });


        // After sorting, the first index of each status is stored, and containsKey skips later
        // rows with the same status. Example: [null, LIVE, LIVE, SCHEDULED] gives LIVE → 1 and
        // SCHEDULED → 3, while the null entry is skipped.
        for (int i = 0; i < matchOverviewModels.size(); i++) {
            Challenge1to1Model challenge1to1Model = matchOverviewModels.get(i);
            if (challenge1to1Model != null && challenge1to1Model.getMatchStatusInfo() != null
                    && !map.containsKey(challenge1to1Model.getMatchStatusInfo().getStatus())) {
                map.put(challenge1to1Model.getMatchStatusInfo().getStatus(), i);

            }

        }
        // Stores the same list reference the constructor already holds, now sorted.
        chlngTeamsModels = matchOverviewModels;
    }


    // true if the current user is an active score keeper of an unpublished score board with the given status
    private boolean isScoreKeeperStatus(Challenge1to1Model challenge1to1Model, String status) {
        if (activity != null) {
            SharedPreferences pref2 =
                    activity.getSharedPreferences("SP_GAMEON",
                            Context.MODE_PRIVATE);
            userid = pref2.getString("USER_ID", "");

            // Returns true at the first score board that has the requested status and lists the
            // current user as an active run keeper. Without an activity, without boards, or when
            // the board is published, the result is false.
            if (challenge1to1Model != null && challenge1to1Model.getScoreBoards() != null && challenge1to1Model.getScoreBoards().size() > 0
                    && !challenge1to1Model.getMatchStatusInfo().isScoreBoardPublished()) {

                List<MatchScoreBoardModel> scorelist = challenge1to1Model.getScoreBoards();

                for (MatchScoreBoardModel model : scorelist) {
                    if (model.getRunkeeperList() != null && model.getRunkeeperList().size() > 0
                            && model.getStatus().equalsIgnoreCase(status)) {

                        List<RunKeeperModel> runKeeperList = model.getRunkeeperList();
                        for (RunKeeperModel runKeeperModel : runKeeperList) {

                            // An inactive keeper entry for the same user does not count.
                            if (runKeeperModel.isActive() && runKeeperModel.getUserId().get_id().equals(userid)) {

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

        // The ViewHolders factory builds the live, schedule and result holders, while the header
        // uses the local VHHolder.
        ViewHolders viewHolders = new ViewHolders();
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_touranament_team_header, parent, false);

            return new VHHolder(view);
        } else if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_live_score_with_card, parent, false);
            return viewHolders.getVLiveHolder(view);
        } else if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_fixtures_cricket, parent, false);
            // The match is taken from the clicked view's tag. ChallengeMatchInfoActivity opens
            // only when both teams are known; a match without both teams only shows a toast.
            return viewHolders.getVScheduleHolder(view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Challenge1to1Model m = (Challenge1to1Model) view.getTag();

                    if (m.getFirstTeam() != null && m.getSecondTeam() != null) {

                        Intent descIntent = new Intent(activity, ChallengeMatchInfoActivity.class);
                        descIntent.putExtra("challengeModel", m);
                        activity.startActivity(descIntent);
                    }else
                        Toast.makeText(activity,"This match is yet to be decided",Toast.LENGTH_SHORT).show();
                }
            });
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_result_score, parent, false);

            return viewHolders.getVResultHolder(view);


        }
        // Any type other than 0 to 3 is rejected; getItemViewType returns only those four values.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    /**
     * Header row holder: an explanatory text and the "New Match" button, both configured in
     * onBindViewHolder.
     */
    private class VHHolder extends RecyclerView.ViewHolder {
        TextView tv_team;
        Button btn_add_trnmnt_team;

        public VHHolder(View itemView) {
            super(itemView);
            tv_team = (TextView) itemView.findViewById(R.id.tv_team);
            btn_add_trnmnt_team = (Button) itemView.findViewById(R.id.btn_add_trnmnt_team);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The branch is chosen by holder class, which follows the view type getItemViewType
        // returned for this position.
        if (holder instanceof ViewHolders.VLiveHolder) {

            String teamLogo = "";
            MatchOverviewModel matchOverviewModel = chlngTeamsModels.get(position);
            ViewHolders.VLiveHolder h = ((ViewHolders.VLiveHolder) holder);
            CommonFunctions.setLiveView(matchOverviewModel,h,activity);

            // Each team logo is loaded inside its own try, so an exception for one team (for
            // example a null team) skips only that logo and the rest of the bind still runs.
            try {
                teamLogo = "http://api.example/pub/download/" + chlngTeamsModels.get(position).getFirstTeam().getImageIcon();
                Utils.picassoWrapper(activity, teamLogo, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolders.VLiveHolder) holder).civ_firstTeamImgIcon);


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                teamLogo = "http://api.example/pub/download/" + chlngTeamsModels.get(position).getSecondTeam().getImageIcon();
                Utils.picassoWrapper(activity, teamLogo, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolders.VLiveHolder) holder).civ_secondTeamImgIcon);

            } catch (Exception e) {
                e.printStackTrace();
            }



            // The whole match is stored as the score area's tag so it can be read back from that
            // view.
            h.rl_score.setTag(chlngTeamsModels.get(position));

            // The status label appears only when this position is the stored first index of some
            // status, that is, on the first row of its group. Rows are recycled, so the else
            // branch has to hide the label again.
            ArrayList<Integer> values = new ArrayList<>(map.values());

            if (values.contains(position)) {
                Set<String> key = map.keySet();

                for (String k : key) {
                    if (map.get(k) == position) {
                        h.tv_match_status.setVisibility(View.VISIBLE);
                        h.tv_match_status.setText(chlngTeamsModels.get(position).getMatchStatusInfo().getStatus());
                        break;
                    }
                }

            } else {
                h.tv_match_status.setVisibility(View.GONE);

            }


        } else if (holder instanceof ViewHolders.VResultHolder) {

            // Date.getDate gives the day of the month, for example 7, shown next to the short
            // month name from the MMM pattern in the default locale.
            if (chlngTeamsModels.get(position).getScheduleTime() != null){
                Date date = chlngTeamsModels.get(position).getScheduleTime();
                ViewHolders.VResultHolder vResultHolder = (ViewHolders.VResultHolder) holder;
                vResultHolder.tv_match_date.setText(""+date.getDate());
                SimpleDateFormat monthDate = new SimpleDateFormat("MMM");
                vResultHolder.tv_match_month.setText(monthDate.format(date.getTime()));
            }
            // The update time is shown relative to now, for example "5 minutes ago", with
            // one-second resolution. getMatchStatusInfo must be non-null at this point.
            if (chlngTeamsModels.get(position).getMatchStatusInfo().getUtime() != null) {

                ((ViewHolders.VResultHolder) holder).tv_match_day.setText(DateUtils.getRelativeTimeSpanString(chlngTeamsModels.get(position).getMatchStatusInfo().getUtime().getTime(),
                        new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
            }

            MatchOverviewModel matchOverviewModel = chlngTeamsModels.get(position);
            ViewHolders.VResultHolder h = ((ViewHolders.VResultHolder) holder);
            CommonFunctions.setResultView(matchOverviewModel, null,h,activity);

            ArrayList<Integer> values = new ArrayList<>(map.values());

            if (values.contains(position)) {
                Set<String> key = map.keySet();

                for (String k : key) {
                    if (map.get(k) == position) {
                        h.tv_match_status.setVisibility(View.VISIBLE);
                        h.tv_match_status.setText(chlngTeamsModels.get(position).getMatchStatusInfo().getStatus());
                        break;
                    }
                }

            } else {
                h.tv_match_status.setVisibility(View.GONE);

            }
        }
        else if (holder instanceof ViewHolders.VScheduleHolder) {

            MatchOverviewModel matchOverviewModel = chlngTeamsModels.get(position);
            ViewHolders.VScheduleHolder h = ((ViewHolders.VScheduleHolder) holder);
            CommonFunctions.setScheduleView(matchOverviewModel, null,h,activity);
            // The label is hidden first and shown again only if this row heads its status group.
            h.tv_match_status.setVisibility(View.GONE);

            ArrayList<Integer> values = new ArrayList<>(map.values());

            if (values.contains(position)) {
                Set<String> key = map.keySet();

                for (String k : key) {
                    if (map.get(k) == position) {
                        h.tv_match_status.setVisibility(View.VISIBLE);
                        h.tv_match_status.setText(chlngTeamsModels.get(position).getMatchStatusInfo().getStatus());
                        break;
                    }
                }

            } else {
                h.tv_match_status.setVisibility(View.GONE);

            }
        }

        else if (holder instanceof VHHolder) {
            VHHolder h = ((VHHolder) holder);
            h.btn_add_trnmnt_team.setText("New Match");

            SharedPreferences pref;
            pref = activity.getSharedPreferences("SP_GAMEON",
                    Context.MODE_PRIVATE);
            h.tv_team.setVisibility(View.GONE);
            // The admin check builds a MemberModel holding only the current user's id and asks the
            // admin list whether it contains it. List.contains uses equals, so the result depends
            // on MemberModel's equality.
            MemberModel memberModel = new MemberModel();
            memberModel.set_id(pref.getString("USER_ID", ""));
            if (tournamentModels.getAdminList() != null && tournamentModels.getAdminList().contains(memberModel)) {
                // The text and button become visible only for an admin of a tournament that is
                // neither canceled nor completed. For other users the text stays hidden and the
                // button keeps whatever visibility it already had.
                if (tournamentModels.getStatus().toUpperCase().equalsIgnoreCase("CANCELED")
                        || tournamentModels.getStatus().toUpperCase().equalsIgnoreCase("COMPLETED")) {

                    h.btn_add_trnmnt_team.setVisibility(View.GONE);
                    h.tv_team.setVisibility(View.GONE);
                } else {
                    h.btn_add_trnmnt_team.setVisibility(View.VISIBLE);
                    h.tv_team.setVisibility(View.VISIBLE);
                }

                h.tv_team.setText("You can add new match with the teams enrolled in tournament.");

            }



            // For a DRAFT tournament the click only shows a toast asking to publish it first. For
            // any other status it fetches the tournament before opening the create screen.
            h.btn_add_trnmnt_team.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tournamentModels != null && !tournamentModels.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                        openNewMatchScreen();
                    }
                    else
                        Toast.makeText(activity,"Please publish the tournament first",Toast.LENGTH_LONG).show();
                }
            });
        }


    }

    /**
     * Shows a cancelable progress dialog that holds only a spinner, then fetches the tournament by
     * id with the stored bearer token. The response replaces tournamentModels, so the create
     * screen gets the current team list.
     */
    private void openNewMatchScreen() {
        progDia = new ProgressDialog(activity);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Replaces the default dialog layout with a bare ProgressBar on the transparent window
        // background set just above.
        progDia.setContentView(new ProgressBar(activity));
        progDia.setCancelable(true);


        SharedPreferences pref;
        pref = activity.getSharedPreferences("SP_GAMEON",
                Context.MODE_PRIVATE);
        String userAuth = "BEARER " + pref.getString("USER_AUTH", "");


        Call<ResponseData<Object>> call = RestApi.tournamentApi.getTournamentById(userAuth, tournamentModels.get_id(), "");
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {


                if (response.body() != null && response.body().getData() != null) {
                    // The call is typed ResponseData<Object>, so the untyped data is turned back
                    // into JSON and then parsed as TournamentModel.
                    String userInfo = JsonUtil.objectToJson((response.body().getData()));
                    Log.d("Tournament Teams",response.message());

                    tournamentModels = (TournamentModel) JsonUtil.jsonToObject(userInfo, TournamentModel.class);

                    // At least two enrolled teams are needed to pair a match. Request code 1001
                    // delivers the result to the host activity's onActivityResult.
                    if (tournamentModels != null && tournamentModels.getTeamList().size() > 1) {
                        Intent intent = new Intent(activity, TournamentManualScheduleCreateActivity.class);
                        intent.putExtra("tournamentModel", tournamentModels);

                        activity.startActivityForResult(intent, 1001);
                    } else
                        Toast.makeText(activity, "Atleast two teams need to schedule a match", Toast.LENGTH_SHORT).show();
                    // The dialog is dismissed here and in onFailure. When the body or its data is
                    // null it stays up until the user cancels it.
                    progDia.dismiss();

                }

            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("TournamentTeams", String.valueOf(t.getMessage()));
                progDia.dismiss();

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // 0 header, 1 scheduled, 2 live, 3 completed
        if (position == 0 && chlngTeamsModels.get(position) == null) {
            return 0;
        } else {
            if (chlngTeamsModels.get(position).getMatchStatusInfo() != null) {
                if (chlngTeamsModels.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE"))
                    return 2;
                else if (chlngTeamsModels.get(position).getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED"))
                    return 3;
                else {
                    return 1;
                }

            } else
                return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header placeholder when the list holds one.
        return chlngTeamsModels.size();
    }
}
