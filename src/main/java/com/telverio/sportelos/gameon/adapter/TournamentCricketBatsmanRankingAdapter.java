/*
 * Fills a RecyclerView of cricket batting rankings, with a header row at position 0 and a
 * clickable player row at every later position, and lets the user declare the tapped player man of
 * the match or of the series. Binding stores the row's model, its position, the stat list and the
 * tournament model as view tags, and the row click handler reads them back. Inside
 * ManOfTheMatchActivity a tap asks for confirmation and then calls manOfTheMatchAPI, which posts
 * the choice through Retrofit and, on success, shows a summary dialog with a Branch share link. In
 * any other activity a tap opens UserStatisticsCricketActivity. The constructor used decides
 * whether challenge1to1Model or tournamentModel is set, and that choice selects match or series
 * behaviour throughout.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ManOfTheMatchActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses two view types, header and player row, so it extends the generic RecyclerView.Adapter and
 * casts holders in onBindViewHolder.
 */
public class TournamentCricketBatsmanRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * This activity inflates views and dialogs, reads shared preferences and starts activities,
     * and the click handler tests its class to pick the dialog path.
     */
    Activity activity;
    ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels;
    TournamentModel tournamentModel;
    Challenge1to1Model challenge1to1Model;
    /**
     * The same list is attached to every row as a tag. The success callback reads the batsman and
     * bowler lists from its first element.
     */
    List<TournamentCricketStatModel> tournamentCricketStatModels;

    /**
     * Formats averages, strike rate and economy with at most two decimals, for example 133.3333
     * becomes "133.33" and 45.0 becomes "45".
     */
    private String pattern = "####.##";
    /**
     * Rebuilt from pattern or overPattern right before each use in the dialog, so whatever pattern
     * it held from an earlier use does not matter.
     */
    DecimalFormat decimalFormat;
    /**
     * Formats overs and maidens with at most one decimal, for example 3.5 stays "3.5" and 4.0
     * becomes "4".
     */
    private String overPattern = "####.#";

    /**
     * Holds a player row. Its click listener is set once here and gets its data from view tags,
     * because a recycled holder gets new tags in onBindViewHolder rather than a new listener.
     */
    private class VIHolder extends RecyclerView.ViewHolder {

        private TextView tv_rank, tv_player_name, tv_player_team, tv_pld, tv_foul, tv_pts;
        private ImageView iv_player_pic;
        private LinearLayout ll_main;

        public VIHolder(View itemView) {
            super(itemView);

            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            tv_player_team = itemView.findViewById(R.id.tv_player_team);
            tv_pld = itemView.findViewById(R.id.tv_pld);
            tv_foul = itemView.findViewById(R.id.tv_foul);
            tv_pts = itemView.findViewById(R.id.tv_pts);
            iv_player_pic = itemView.findViewById(R.id.iv_player_pic);
            ll_main = itemView.findViewById(R.id.ll_main);

            // Binding puts the row's model, position, stat list and tournament model in tags, and
            // the listener reads them back. In ManOfTheMatchActivity it asks for confirmation.
            // Anywhere else it opens the player's statistics screen.
            ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in onBindViewHolder is the TournamentPlayerRankingModel for the
                    // row's current position.
                    TournamentPlayerRankingModel tournamentPlayerRankingModel = (TournamentPlayerRankingModel) tv_player_name.getTag();
                    // Only ManOfTheMatchActivity offers the award flow, and the wording depends on
                    // whether a match or a tournament was passed to the constructor.
                    if (activity instanceof ManOfTheMatchActivity) {
                        AlertDialog.Builder builder;
                        // CustomDialog is applied only on API 21 and above. Older versions use the
                        // default dialog theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                        } else {
                            builder = new AlertDialog.Builder(activity);
                        }
                        // With a match, the prompt names the award "Man Of The Match". With a
                        // tournament, it says "Man Of The Series".
                        builder.setMessage((challenge1to1Model != null) ? "Are your sure, you want to declare " + tournamentPlayerRankingModel.getUserid().getFullname() + " as Man Of The Match ?" : "Are your sure, you want to declare " + tournamentPlayerRankingModel.getUserid().getFullname() + " as Man Of The Series ?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // tv_rank's tag is the Integer position, so at position 3 this
                                // yields "3", which manOfTheMatchAPI shows as "BATTING RANKING#
                                // 3".
                                String rank = tv_rank.getTag().toString();
                                manOfTheMatchAPI(tournamentPlayerRankingModel, rank);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();

                    } else {
                        // Tags on tv_foul and tv_pts carry the shared stat list and the tournament
                        // model into this handler. tournamentModel1 is null when the match
                        // constructor was used.
                        List<TournamentCricketStatModel> hl = (List<TournamentCricketStatModel>) tv_foul.getTag();

                        TournamentModel tournamentModel1 = (TournamentModel) tv_pts.getTag();

                        Intent intent = new Intent(activity, UserStatisticsCricketActivity.class);
                        intent.putExtra("_id", tournamentPlayerRankingModel.getUserid().get_id());
                        intent.putExtra("cricketStatModelList", (Serializable) hl);
                        // The screen gets the tournament directly when there is one. Otherwise it
                        // gets the match's own tournament and sport, or only the sport when the
                        // match has no tournament.
                        if (tournamentModel1 != null) {
                            intent.putExtra("tournamentModel", tournamentModel1);
                        } else {
                            if (challenge1to1Model.getTournamentId() != null) {
                                intent.putExtra("tournamentModel", challenge1to1Model.getTournamentId());
                                intent.putExtra("sportModel", challenge1to1Model.getSportId());
                            } else {
                                intent.putExtra("sportModel", challenge1to1Model.getSportId());
                            }

                        }
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Header holder. All header content comes from the inflated layout, and nothing is bound to
     * it.
     */
    private class VHHolder extends RecyclerView.ViewHolder {

        public VHHolder(View itemView) {
            super(itemView);

            TextView tv_pts = itemView.findViewById(R.id.tv_pts);


        }
    }

    /**
     * Match mode: tournamentModel stays null, so the award request goes to the player-of-match
     * endpoint and the dialog shows match names and date.
     */
    public TournamentCricketBatsmanRankingAdapter(Activity activity, ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels, Challenge1to1Model challenge1to1Model, List<TournamentCricketStatModel> tournamentCricketStatModels) {
        this.activity = activity;
        this.tournamentPlayerRankingModels = tournamentPlayerRankingModels;
        this.challenge1to1Model = challenge1to1Model;
        this.tournamentCricketStatModels = tournamentCricketStatModels;
    }

    /**
     * Series mode: challenge1to1Model stays null, so the award request goes to the tournament
     * endpoint and the dialog is titled "MAN OF THE SERIES".
     */
    public TournamentCricketBatsmanRankingAdapter(Activity activity, ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels, TournamentModel tournamentModel, List<TournamentCricketStatModel> tournamentCricketStatModels) {
        this.activity = activity;
        this.tournamentPlayerRankingModels = tournamentPlayerRankingModels;
        this.tournamentModel = tournamentModel;
        this.tournamentCricketStatModels = tournamentCricketStatModels;
    }

    /**
     * Position 0 is always the header type 0, and every other position is player type 1.
     */
    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates the batsman ranking header and type 1 the player row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cricket_batsman_player_ranking_header, parent, false);
            return new VHHolder(view);
        }

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_player_ranking, parent, false);
            return new VIHolder(view);
        }

        // Only types 0 and 1 come from getItemViewType, so this is reached only if the two methods
        // fall out of step.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only player rows are bound. Position is used both as the list index and as the shown
        // rank, so position 3 shows "3" with the data from list index 3. The team column takes the
        // first two characters in upper case, for example "Tigers" gives "TI". tv_foul shows total
        // runs and tv_pts the highest score. tv_pld is hidden.
        if (holder instanceof VIHolder) {

            ((VIHolder) holder).tv_pld.setVisibility(View.GONE);
            ((VIHolder) holder).tv_rank.setText("" + position);
            ((VIHolder) holder).tv_rank.setTag(position);
            // Image loading is wrapped so that a failure while building the path or starting the
            // load is logged and the rest of the row is still bound.
            try {
                // The picture path is the user's image icon value appended to the media download
                // base, with ic_team_green as the fallback drawable.
                String profilePic = "http://api.media-host.example/pub/download/" + tournamentPlayerRankingModels.get(position).getUserid().getImageIcon();
                Utils.picassoWrapper(activity, profilePic, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) holder).iv_player_pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((VIHolder) holder).tv_player_name.setText(tournamentPlayerRankingModels.get(position).getUserid().getFullname());
            ((VIHolder) holder).tv_player_team.setText(tournamentPlayerRankingModels.get(position).getTeamId().getName().substring(0, 2).toUpperCase());
            ((VIHolder) holder).tv_foul.setText(tournamentPlayerRankingModels.get(position).getTotalRunCount());
            ((VIHolder) holder).tv_pts.setText(tournamentPlayerRankingModels.get(position).getHighestScore());
            ((VIHolder) holder).tv_player_name.setTag(tournamentPlayerRankingModels.get(position));
            ((VIHolder) holder).tv_foul.setTag(tournamentCricketStatModels);
            ((VIHolder) holder).tv_pts.setTag(tournamentModel);
        }
    }

    /**
     * Returns the position itself as the id. These ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts the header too, so a list of n entries gives the header plus rows for positions 1 to
     * n-1.
     */
    @Override
    public int getItemCount() {
        return tournamentPlayerRankingModels.size();
    }

    /**
     * Sends the chosen player to the server, and when the answer is successful shows a
     * non-cancelable summary dialog. rank is the position string from the row tag. It is shown
     * when it is not null.
     */
    public void manOfTheMatchAPI(TournamentPlayerRankingModel tournamentPlayerRankingModel, String rank) {

        // The auth token comes from the "USER_AUTH" entry of the private "SP_GAMEON" preferences.
        // If it is missing, the header is just "BEARER ".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String accesstoken = sharedPreferences.getString("USER_AUTH", "");
        accesstoken = "BEARER " + accesstoken;

        Call<ResponseData<Object>> call;
        HashMap<String, Object> jsonParams = new HashMap<>();
        // In match mode the body has matchId, pom and pomTeam. In series mode it has id, pos and
        // posTeam, and the tournament id is also passed separately to the call.
        if (challenge1to1Model != null) {
            jsonParams.put("matchId", challenge1to1Model.get_id());
            jsonParams.put("pomTeam", tournamentPlayerRankingModel.getTeamId().get_id());
            jsonParams.put("pom", tournamentPlayerRankingModel.getUserid().get_id());
            call = RestApi.matchApi.playerOfMatch(accesstoken, jsonParams);

        } else {
            jsonParams.put("id", tournamentModel.get_id());
            jsonParams.put("pos", tournamentPlayerRankingModel.getUserid().get_id());
            jsonParams.put("posTeam", tournamentPlayerRankingModel.getTeamId().get_id());
            call = RestApi.tournamentApi.createManualTournamentMatch(accesstoken, jsonParams, tournamentModel.get_id());
        }

        // enqueue runs the request asynchronously. Retrofit on Android delivers these callbacks on
        // the main thread, which lets them build and show dialogs.
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());
                // A missing body or isSuccess() false ends the flow after logging the HTTP code,
                // so no dialog appears and the adapter's state is unchanged.
                if (response.body() == null || !response.body().isSuccess()) {
                    Log.e("Player of match", "Failure:" + response.code());
                    return;
                }

                // Only in series mode is the response data taken as the updated tournament.
                // Because the data is typed Object, it is serialized to JSON and parsed again into
                // TournamentModel, and the result replaces the field.
                if (tournamentModel != null) {
                    String tournamentModelJSON = JsonUtil.objectToJson(response.body().getData());
                    TournamentModel tournamentModel = (TournamentModel) JsonUtil.jsonToObject(tournamentModelJSON, TournamentModel.class);
                    TournamentCricketBatsmanRankingAdapter.this.tournamentModel = tournamentModel;
                }

                // Reads only the first element of the stat list. Batting figures come from the
                // tapped row's own model, and bowling figures are looked up by user id.
                List<TournamentPlayerRankingModel> batsmanStat = tournamentCricketStatModels.get(0).getBatsmanStats();
                List<TournamentPlayerRankingModel> bows_stat = tournamentCricketStatModels.get(0).getBowlerStats();

                // Set only when the player's user id also appears in the bowler list. The search
                // runs only when both the batsman list and the bowler list are non-empty, and it
                // stops at the first match.
                boolean manHasBowledAndBatted = false;

                TournamentPlayerRankingModel tournamentPlayerRankingModel1 = new TournamentPlayerRankingModel();
                if ((batsmanStat.size() > 0) && (bows_stat.size() > 0)) {
                    for (TournamentPlayerRankingModel row : bows_stat) {
                        if (tournamentPlayerRankingModel.getUserid().get_id().equals(row.getUserid().get_id())) {
                            manHasBowledAndBatted = true;
                            tournamentPlayerRankingModel1 = row;
                            break;
                        }
                    }
                }

                // The dialog layout is inflated with a null parent because the AlertDialog
                // supplies its own container.
                View linearLayout = activity.getLayoutInflater().inflate(R.layout.dialog_select_player_of_match, null);

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(activity);
                }
                builder.setView(linearLayout);
                // Not cancelable, so the only way out is DONE, which also leaves the screen.
                builder.setCancelable(false);

                ImageView iv_player = (ImageView) linearLayout.findViewById(R.id.iv_player);
                TextView tv_player_name = (TextView) linearLayout.findViewById(R.id.tv_player_name);
                TextView tv_team_name = (TextView) linearLayout.findViewById(R.id.tv_team_name);
                TextView tv_total_wckts = (TextView) linearLayout.findViewById(R.id.tv_total_wckts);
                TextView tv_run_given = (TextView) linearLayout.findViewById(R.id.tv_run_given);
                TextView tv_econ = (TextView) linearLayout.findViewById(R.id.tv_econ);
                TextView tv_bowl_avg = (TextView) linearLayout.findViewById(R.id.tv_bowl_avg);
                TextView tv_overs = (TextView) linearLayout.findViewById(R.id.tv_overs);
                TextView tv_maiden = (TextView) linearLayout.findViewById(R.id.tv_maiden);
                TextView tv_run_scored = (TextView) linearLayout.findViewById(R.id.tv_run_scored);
                TextView tv_ball_faced = (TextView) linearLayout.findViewById(R.id.tv_ball_faced);
                TextView tv_no_of_fours = (TextView) linearLayout.findViewById(R.id.tv_no_of_fours);
                TextView tv_no_of_sixes = (TextView) linearLayout.findViewById(R.id.tv_no_of_sixes);
                TextView tv_strike_rate = (TextView) linearLayout.findViewById(R.id.tv_strike_rate);
                TextView tv_bat_avg = (TextView) linearLayout.findViewById(R.id.tv_bat_avg);
                TextView tv_horz_line = (TextView) linearLayout.findViewById(R.id.tv_horz_line);
                TextView tv_ranking = (TextView) linearLayout.findViewById(R.id.tv_ranking);
                TextView tv_match_name = (TextView) linearLayout.findViewById(R.id.tv_match_name);
                TextView tv_date = (TextView) linearLayout.findViewById(R.id.tv_date);
                TextView tv_match_tour_title = (TextView) linearLayout.findViewById(R.id.tv_match_tour_title);

                LinearLayout ll_batting = (LinearLayout) linearLayout.findViewById(R.id.ll_batting);
                LinearLayout ll_bowling = (LinearLayout) linearLayout.findViewById(R.id.ll_bowling);
                LinearLayout ll_date = (LinearLayout) linearLayout.findViewById(R.id.ll_date);

                LinearLayout ll_main = (LinearLayout) linearLayout.findViewById(R.id.ll_main);

                ImageView iv_share = (ImageView) linearLayout.findViewById(R.id.iv_share);

                // Defaults to a batting-only layout. The divider and the bowling block are shown
                // further down only when a bowling record was found.
                tv_horz_line.setVisibility(View.GONE);
                ll_bowling.setVisibility(View.GONE);
                ll_batting.setVisibility(View.VISIBLE);
                // Same guarded image load as in row binding, with ic_user_sk as the fallback.
                try {
                    String profilePic = "http://api.media-host.example/pub/download/" + tournamentPlayerRankingModel.getUserid().getImageIcon();
                    Utils.picassoWrapper(activity, profilePic, null, null, R.drawable.ic_user_sk, new CircleTransform(), iv_player);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_player_name.setText(tournamentPlayerRankingModel.getUserid().getFullname());
                tv_team_name.setText(tournamentPlayerRankingModel.getTeamId().getName());

                // Match mode fills in "First vs Second" and the scheduled time, for example "Mar
                // 05, 2021 at  07:30 PM". Series mode hides both and retitles the dialog.
                if (challenge1to1Model != null) {
                    tv_match_name.setText(String.format("%s vs %s", challenge1to1Model.getFirstTeam().getName(), challenge1to1Model.getSecondTeam().getName()));

                    tv_date.setText(DateFormat.format("MMM dd, yyyy 'at'  hh:mm a", challenge1to1Model.getScheduleTime().getTime()));
                } else {
                    tv_match_name.setVisibility(View.GONE);
                    ll_date.setVisibility(View.GONE);
                    tv_match_tour_title.setText("MAN OF THE SERIES");
                }
                // Strike rate and batting average arrive as strings. They are parsed to float and
                // reformatted, for example "87.5" stays "87.5" and "33.333333" becomes "33.33".
                decimalFormat = new DecimalFormat(pattern);
                String formattedStrikeRate = decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel.getStrikerRate()));
                String formattedBatAverage = decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel.getAverage()));

                tv_run_scored.setText(tournamentPlayerRankingModel.getTotalRunCount());
                tv_ball_faced.setText(tournamentPlayerRankingModel.getTotalBallsPlayed());
                tv_no_of_fours.setText(tournamentPlayerRankingModel.getTotalFourCount());
                tv_no_of_sixes.setText(tournamentPlayerRankingModel.getTotalSixCount());
                tv_strike_rate.setText(formattedStrikeRate);
                tv_bat_avg.setText(formattedBatAverage);

                // Bowling figures come from the matched bowler-list entry, not from the tapped
                // row. Average and economy get two decimals, and maidens and overs get one.
                if (manHasBowledAndBatted) {
                    tv_horz_line.setVisibility(View.VISIBLE);
                    ll_bowling.setVisibility(View.VISIBLE);

                    // Re-created here because the two-decimal pattern must be active for the
                    // average and economy.
                    decimalFormat = new DecimalFormat(pattern);
                    String formattedBowlAverage = decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel1.getAverage()));
                    tv_total_wckts.setText(tournamentPlayerRankingModel1.getTotalWickets());
                    tv_run_given.setText(tournamentPlayerRankingModel1.getRunGiven());
                    tv_econ.setText(decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel1.getEconomy())));
                    tv_bowl_avg.setText(formattedBowlAverage);

                    // Switches to the one-decimal pattern, so 3.5 overs stays "3.5" and 2.0
                    // maidens becomes "2".
                    decimalFormat = new DecimalFormat(overPattern);
                    tv_maiden.setText(decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel1.getMaidenOvers())));
                    tv_overs.setText(decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel1.getBowlerTotalOvers())));
                }

                // rank is never null on the confirmation path, so a caller that passes null here
                // gets the dialog without the ranking line.
                if (rank != null) {
                    tv_ranking.setText("BATTING RANKING# " + rank);
                    tv_ranking.setVisibility(View.VISIBLE);
                }

                // Builds a Branch deep link to the player's profile and shares the dialog's main
                // layout with the link text.
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hidden while the link is created. The callback shows it again whether or
                        // not link creation failed.
                        iv_share.setVisibility(View.GONE);
                        // The link metadata names the screen to open. Match mode points to the
                        // player statistics activity and series mode to the tournament info
                        // activity, each with the sport name and id.
                        ContentMetadata metadata = new ContentMetadata();
                        metadata.addCustomMetadata("id", tournamentPlayerRankingModel.getUserid().get_id());
                        if (challenge1to1Model != null) {
                            metadata.addCustomMetadata("activity", UserStatisticsCricketActivity.class.getName());
                            metadata.addCustomMetadata("sportName", challenge1to1Model.getSportId().getName());
                            metadata.addCustomMetadata("sportId", challenge1to1Model.getSportId().get_id());

                        } else {
                            metadata.addCustomMetadata("activity", TournamentInfoActivity.class.getName());
                            metadata.addCustomMetadata("sportName", tournamentModel.getSportId().getName());
                            metadata.addCustomMetadata("sportId", tournamentModel.getSportId().get_id());
                        }

                        // create a BranchUniversalObject for the content
                        // use a unique identifier for each object
                        BranchUniversalObject buo = new BranchUniversalObject()
                                .setCanonicalIdentifier(tournamentPlayerRankingModel.getUserid().get_id())
                                .setTitle(tournamentPlayerRankingModel.getUserid().getFullname() + "'s Profile")
                                .setContentDescription("Check the complete stats here.")
                                .setContentImageUrl("http://api.media-host.example/pub/download/" + tournamentPlayerRankingModel.getUserid().getImageIcon())
                                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                .setContentMetadata(metadata);

                        // Link properties give stage "10", an Android campaign label and a
                        // duration of 100.
                        LinkProperties lp = new LinkProperties()
                                .setStage("10")
                                .setCampaign("Android campaign")
                                .setDuration(100);

                        // generateShortUrl runs asynchronously, and the share happens only in this
                        // callback, after a link has been created or has failed.
                        buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                            @Override
                            public void onLinkCreate(String deepLinkUrl, BranchError branchError) {
                                // Without an error the share text includes the short link. With an
                                // error the view is shared with null text.
                                if (branchError == null) {
                                    CommonFunctions.shareViewAsImage(ll_main, "Please check this link " + deepLinkUrl);
                                } else {
                                    CommonFunctions.shareViewAsImage(ll_main, null);
                                }
                                iv_share.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                });


                // DONE closes the dialog and leaves the screen. In series mode it first hands the
                // updated tournament back to ManOfTheMatchActivity.
                builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // tournamentModel was replaced by the server's version in onResponse, so
                        // the activity receives the tournament as it was after the award.
                        if (tournamentModel != null) {
                            if (activity instanceof ManOfTheMatchActivity) {
                                ((ManOfTheMatchActivity) activity).tournamentModel = tournamentModel;
                            }
                        }
                        // Runs in both modes, so the activity always closes after a successful
                        // award.
                        activity.onBackPressed();
                    }
                });

                builder.show();
            }

            // Network or conversion failures are only logged. No dialog is shown and nothing is
            // retried.
            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("Player of match", "Failure:" + t.getMessage());
            }
        });
    }
}
