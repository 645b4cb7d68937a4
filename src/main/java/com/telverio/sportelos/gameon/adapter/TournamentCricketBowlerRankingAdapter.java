/*
 * Shows a cricket bowler ranking in a RecyclerView, with a header at position 0 and one bowler row
 * at each later position. A tap on a row either declares that player man of the match or man of
 * the series, or opens the player's cricket statistics screen. onBindViewHolder stores the player,
 * the stat list and the tournament in view tags, and the row's click listener reads them back.
 * When the host is ManOfTheMatchActivity, a confirmation leads to manOfTheMatchAPI, which posts to
 * a match or tournament endpoint and then shows a summary dialog that can be shared as an image
 * with a Branch short link. Each constructor sets only one of challenge1to1Model and
 * tournamentModel, and that choice picks the mode.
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
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentCricketBowlerRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for the whole adapter, header slot included. Its size is the item count, and
     * only indexes from 1 upward are bound as bowler rows.
     */
    ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels;
    /**
     * Set only by the tournament constructor. After a successful man-of-the-series call it is
     * replaced by the server's returned tournament, which DONE then hands back to
     * ManOfTheMatchActivity.
     */
    TournamentModel tournamentModel;
    /**
     * manOfTheMatchAPI reads only element 0's batsman and bowler lists, so the list must hold at
     * least one entry once a response arrives. Rows also pass the whole list to the statistics
     * screen through a tag.
     */
    List<TournamentCricketStatModel> tournamentCricketStatModels;
    Activity activity;
    /**
     * Set only by the match constructor. When it is non-null, the adapter uses the match endpoint,
     * the "vs" title with date, and "Man Of The Match" wording.
     */
    Challenge1to1Model challenge1to1Model;
    /**
     * Reassigned inside manOfTheMatchAPI to switch between the two-decimal and one-decimal
     * patterns below.
     */
    private DecimalFormat decimalFormat;
    /**
     * Up to two fraction digits with no trailing zeros: 4.567 gives "4.57", 4.5 gives "4.5" and
     * 4.0 gives "4".
     */
    private String pattern = "####.##";
    /**
     * Up to one fraction digit, used for overs and maidens: 3.4 gives "3.4" and 4.0 gives "4".
     */
    private String overPattern = "####.#";

    /**
     * Match-mode constructor; tournamentModel stays null, so the dialog and the endpoint follow
     * the match branch.
     */
    public TournamentCricketBowlerRankingAdapter(Activity activity, ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels, Challenge1to1Model challenge1to1Model,
                                                 List<TournamentCricketStatModel> tournamentCricketStatModels) {
        this.activity = activity;
        this.tournamentPlayerRankingModels = tournamentPlayerRankingModels;
        this.challenge1to1Model = challenge1to1Model;
        this.tournamentCricketStatModels = tournamentCricketStatModels;
    }

    /**
     * Tournament-mode constructor; challenge1to1Model stays null, so rows that open statistics
     * rely on this tournament being non-null.
     */
    public TournamentCricketBowlerRankingAdapter(Activity activity, ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels, TournamentModel tournamentModel,
                                                 List<TournamentCricketStatModel> tournamentCricketStatModels) {
        this.activity = activity;
        this.tournamentPlayerRankingModels = tournamentPlayerRankingModels;
        this.tournamentModel = tournamentModel;
        this.tournamentCricketStatModels = tournamentCricketStatModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cricket_bowler_player_ranking_header, parent, false);
                VHHolder vh = new VHHolder(view);
                return vh;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_player_ranking, parent, false);
                VIHolder vi = new VIHolder(view);
                return vi;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header holders are skipped. The rank shown is the adapter position itself, so the first
        // bowler, at position 1, shows "1". The same position is kept in tv_rank's tag for the
        // dialog's ranking label. The player, the stat list and the tournament go into tags so the
        // holder's click listener, set once, always acts on the row bound last. tv_foul shows
        // total wickets and tv_pts shows wickets taken over runs given, for example "3 / 24".
        if (holder instanceof VIHolder) {
            ((VIHolder) holder).tv_pld.setVisibility(View.GONE);
            ((VIHolder) holder).tv_rank.setText(position + "");
            ((VIHolder) holder).tv_rank.setTag(position);
            // A failure while building the image address or loading the image is only printed, so
            // the rest of the row still binds.
            try {
                String imageUrl = "http://api.media.example/pub/download/" + tournamentPlayerRankingModels.get(position).getUserid().getImageIcon();
                CircleTransform circleTransform = new CircleTransform();
                Utils.picassoWrapper(activity, imageUrl, null, null, R.drawable.ic_team_green, circleTransform,
                        ((VIHolder) holder).iv_player_pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((VIHolder) holder).tv_player_name.setText(tournamentPlayerRankingModels.get(position).getUserid().getFullname());
            ((VIHolder) holder).tv_player_team.setText(tournamentPlayerRankingModels.get(position).getTeamId().getName().substring(0, 2).toUpperCase());
            ((VIHolder) holder).tv_foul.setText(tournamentPlayerRankingModels.get(position).getTotalWickets());
            ((VIHolder) holder).tv_pts.setText(String.format("%s / %s", tournamentPlayerRankingModels.get(position).getWicketTaken(), tournamentPlayerRankingModels.get(position).getRunGiven()));

            ((VIHolder) holder).tv_player_name.setTag(tournamentPlayerRankingModels.get(position));
            ((VIHolder) holder).tv_foul.setTag(tournamentCricketStatModels);
            ((VIHolder) holder).tv_pts.setTag(tournamentModel);
        }
    }

    /**
     * Runs the declare request for one player and, on success, shows a summary dialog. rank is the
     * row position as a string, and a null rank leaves the ranking label hidden. In tournament
     * mode tournamentModel must be non-null.
     */
    public void manOfTheMatchAPI(final TournamentPlayerRankingModel tournamentPlayerRankingModel, final String rank) {
        // The token comes from the "SP_GAMEON" preferences under "USER_AUTH" and is prefixed with
        // "BEARER ". A missing key leaves only the prefix.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String userAuthKey = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

        // Body keys differ by mode. Match mode sends matchId, pomTeam and pom to the match
        // endpoint. Tournament mode sends id, pos and posTeam, and passes the tournament id again
        // as a separate argument.
        HashMap<String, Object> playerManOfTheMatchData = new HashMap<>();
        Call<ResponseData<Object>> managePlayerOfTheMatchCall = null;

        if (challenge1to1Model != null) {
            playerManOfTheMatchData.put("matchId", challenge1to1Model.get_id());
            playerManOfTheMatchData.put("pomTeam", tournamentPlayerRankingModel.getTeamId().get_id());
            playerManOfTheMatchData.put("pom", tournamentPlayerRankingModel.getUserid().get_id());
            managePlayerOfTheMatchCall = RestApi.matchApi.playerOfMatch(userAuthKey, playerManOfTheMatchData);
        } else {
            playerManOfTheMatchData.put("id", tournamentModel.get_id());
            playerManOfTheMatchData.put("pos", tournamentPlayerRankingModel.getUserid().get_id());
            playerManOfTheMatchData.put("posTeam", tournamentPlayerRankingModel.getTeamId().get_id());
            managePlayerOfTheMatchCall = RestApi.tournamentApi.createManualTournamentMatch(userAuthKey, playerManOfTheMatchData, tournamentModel.get_id());
        }

        // The request runs asynchronously. Retrofit on Android delivers the callback on the main
        // thread, which the dialog building below depends on.
        managePlayerOfTheMatchCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(@NonNull Call<ResponseData<Object>> call, @NonNull Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());
                // A null body or an unsuccessful result only logs the HTTP code. No dialog appears
                // and the screen stays open.
                if (response.body() == null || !response.body().isSuccess()) {
                    Log.e("Player of match", "Failure:" + response.code());
                    return;
                }

                // In tournament mode the response data is converted to JSON and back into a
                // TournamentModel, and that replaces the field so DONE can return the server's
                // version.
                if (tournamentModel != null) {
                    String json = JsonUtil.objectToJson(response.body().getData());
                    tournamentModel = (TournamentModel) JsonUtil.jsonToObject(json, TournamentModel.class);
                }

                AlertDialog.Builder builder;

                List<TournamentPlayerRankingModel> batsmanProfileObjlist = tournamentCricketStatModels.get(0).getBatsmanStats();
                List<TournamentPlayerRankingModel> bowlerProfileObjlist = tournamentCricketStatModels.get(0).getBowlerStats();
                TournamentPlayerRankingModel batsmanProfileObj = new TournamentPlayerRankingModel();
                boolean isBatsManObj = false;

                // Batting stats are looked up only when both of element 0's lists are non-empty.
                // Players are matched by user id and the first match wins; with no match, the
                // batting section stays hidden.
                if (batsmanProfileObjlist.size() > 0 && bowlerProfileObjlist.size() > 0) {
                    for (TournamentPlayerRankingModel tournamentPlayerRankingModel1 : batsmanProfileObjlist) {
                        if (tournamentPlayerRankingModel.getUserid().get_id().equals(tournamentPlayerRankingModel1.getUserid().get_id())) {
                            batsmanProfileObj = tournamentPlayerRankingModel1;
                            isBatsManObj = true;
                            break;
                        }
                    }
                }

                final LayoutInflater layoutInflater = activity.getLayoutInflater();
                View playerOfTheMatchDialogView = layoutInflater.inflate(R.layout.dialog_select_player_of_match, null);

                // API 21 and above get the CustomDialog theme; older versions use the default
                // builder.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(activity);
                }

                builder.setView(playerOfTheMatchDialogView);

                ImageView iv_player = playerOfTheMatchDialogView.findViewById(R.id.iv_player);

                TextView tvPlayerName = playerOfTheMatchDialogView.findViewById(R.id.tv_player_name);
                TextView tvTeamName = playerOfTheMatchDialogView.findViewById(R.id.tv_team_name);
                TextView tvTotalWckts = playerOfTheMatchDialogView.findViewById(R.id.tv_total_wckts);
                TextView tvRunGiven = playerOfTheMatchDialogView.findViewById(R.id.tv_run_given);
                TextView tvEcon = playerOfTheMatchDialogView.findViewById(R.id.tv_econ);

                TextView tvBowlAvg = playerOfTheMatchDialogView.findViewById(R.id.tv_bowl_avg);
                TextView tvOvers = playerOfTheMatchDialogView.findViewById(R.id.tv_overs);
                TextView tvMaiden = playerOfTheMatchDialogView.findViewById(R.id.tv_maiden);

                TextView tvRunScored = playerOfTheMatchDialogView.findViewById(R.id.tv_run_scored);
                TextView tvBallFaced = playerOfTheMatchDialogView.findViewById(R.id.tv_ball_faced);
                TextView tvNoOfFours = playerOfTheMatchDialogView.findViewById(R.id.tv_no_of_fours);
                TextView tvNoOfSixes = playerOfTheMatchDialogView.findViewById(R.id.tv_no_of_sixes);
                TextView tvStrikeRate = playerOfTheMatchDialogView.findViewById(R.id.tv_strike_rate);
                TextView tvBatAvg = playerOfTheMatchDialogView.findViewById(R.id.tv_bat_avg);
                TextView tvHorzLine = playerOfTheMatchDialogView.findViewById(R.id.tv_horz_line);
                TextView tvRanking = playerOfTheMatchDialogView.findViewById(R.id.tv_ranking);

                /*Set title to match name*/
                TextView tvMatchName = playerOfTheMatchDialogView.findViewById(R.id.tv_match_name);
                TextView tvDate = playerOfTheMatchDialogView.findViewById(R.id.tv_date);
                TextView tvMatchTourTitle = playerOfTheMatchDialogView.findViewById(R.id.tv_match_tour_title);

                LinearLayout llBatting = playerOfTheMatchDialogView.findViewById(R.id.ll_batting);
                LinearLayout llBowling = playerOfTheMatchDialogView.findViewById(R.id.ll_bowling);
                final LinearLayout llMain = playerOfTheMatchDialogView.findViewById(R.id.ll_main);
                LinearLayout llDate = playerOfTheMatchDialogView.findViewById(R.id.ll_date);
                final ImageView ivShare = playerOfTheMatchDialogView.findViewById(R.id.iv_share);

                // The dialog starts with only the bowling section visible. The divider and batting
                // section are switched on later only if a batting entry matched.
                tvHorzLine.setVisibility(View.GONE);
                llBatting.setVisibility(View.GONE);
                llBowling.setVisibility(View.VISIBLE);

                try {
                    String imageUrl = "http://api.media.example/pub/download/" + tournamentPlayerRankingModel.getUserid().getImageIcon();
                    CircleTransform circleTransform = new CircleTransform();
                    Utils.picassoWrapper(activity, imageUrl, null, null, R.drawable.ic_user_sk, circleTransform, iv_player);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvPlayerName.setText(tournamentPlayerRankingModel.getUserid().getFullname());
                tvTeamName.setText(tournamentPlayerRankingModel.getTeamId().getName());

                // Match mode titles the dialog "First vs Second" and formats the schedule time as
                // abbreviated month, day and year, then 12-hour time with AM/PM. Tournament mode
                // hides the title and date and shows "MAN OF THE SERIES" instead.
                if (challenge1to1Model != null) {
                    tvMatchName.setText(String.format("%s vs %s", challenge1to1Model.getFirstTeam().getName(), challenge1to1Model.getSecondTeam().getName()));
                    tvDate.setText(DateFormat.format("MMM dd, yyyy 'at'  hh:mm a", challenge1to1Model.getScheduleTime().getTime()));
                } else {
                    tvMatchName.setVisibility(View.GONE);
                    llDate.setVisibility(View.GONE);
                    tvMatchTourTitle.setText("MAN OF THE SERIES");
                }

                // Average and economy arrive as strings and must parse as floats. For example, an
                // economy of "6.666" is shown as "6.67".
                decimalFormat = new DecimalFormat(pattern);
                String bowlAvg = decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel.getAverage()));

                tvTotalWckts.setText(tournamentPlayerRankingModel.getTotalWickets());
                tvRunGiven.setText(tournamentPlayerRankingModel.getRunGiven());
                tvEcon.setText(decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel.getEconomy())));
                tvBowlAvg.setText(bowlAvg);

                // Maidens and overs use the one-digit pattern, so overs "3.4" stay "3.4" and "4.0"
                // becomes "4".
                decimalFormat = new DecimalFormat(overPattern);
                tvMaiden.setText(decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel.getMaidenOvers())));
                tvOvers.setText(decimalFormat.format(Float.parseFloat(tournamentPlayerRankingModel.getBowlerTotalOvers())));


                // Only filled for a player found in the batting list. Strike rate and average use
                // the two-digit pattern, so "133.333" shows as "133.33".
                if (isBatsManObj) {
                    tvHorzLine.setVisibility(View.VISIBLE);
                    llBatting.setVisibility(View.VISIBLE);
                    decimalFormat = new DecimalFormat(pattern);
                    String strikeRate = decimalFormat.format(Float.parseFloat(batsmanProfileObj.getStrikerRate()));
                    String batAvg = decimalFormat.format(Float.parseFloat(batsmanProfileObj.getAverage()));
                    tvRunScored.setText(batsmanProfileObj.getTotalRunCount());
                    tvBallFaced.setText(batsmanProfileObj.getTotalBallsPlayed());
                    tvNoOfFours.setText(batsmanProfileObj.getTotalFourCount());
                    tvNoOfSixes.setText(batsmanProfileObj.getTotalSixCount());
                    tvStrikeRate.setText(strikeRate);
                    tvBatAvg.setText(batAvg);
                }

                // With rank "2" the label reads "BOWLING RANKING# 2".
                if (rank != null) {
                    tvRanking.setText("BOWLING RANKING# " + rank);
                    tvRanking.setVisibility(View.VISIBLE);
                }

                // The share icon is hidden while the link is generated so it stays out of the
                // captured image and cannot be tapped twice. It comes back in the link callback.
                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ivShare.setVisibility(View.GONE);

                        final ContentMetadata metadata = new ContentMetadata();

                        // Metadata carries the user id and a target screen. Match mode points to
                        // UserStatisticsCricketActivity with the match's sport, and tournament
                        // mode points to TournamentInfoActivity with the tournament's sport.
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

                        // The shared content is keyed on the player's user id and titled with the
                        // player's full name.
                        BranchUniversalObject buo = new BranchUniversalObject()
                                .setCanonicalIdentifier(tournamentPlayerRankingModel.getUserid().get_id())
                                .setTitle(tournamentPlayerRankingModel.getUserid().getFullname() + "'s Profile")
                                .setContentDescription("Check the complete stats here.")
                                .setContentImageUrl("http://api.media.example/pub/download/" + tournamentPlayerRankingModel.getUserid().getImageIcon())
                                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                .setContentMetadata(metadata);

                        LinkProperties lp = new LinkProperties()
                                .setStage("10")
                                .setCampaign("Android campaign")
                                .setDuration(100);

                        // If link creation fails, the dialog image is still shared, with null text
                        // instead of the link message.
                        buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                            @Override
                            public void onLinkCreate(String url, BranchError error) {
                                if (error == null) {
                                    CommonFunctions.shareViewAsImage(llMain, "Please check this link " + url);
                                } else {
                                    CommonFunctions.shareViewAsImage(llMain, null);
                                }

                                ivShare.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                });

                // DONE copies the updated tournament into ManOfTheMatchActivity's public field
                // before onBackPressed, so the host gets the server's version as it closes.
                builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (tournamentModel != null && activity instanceof ManOfTheMatchActivity) {
                            ((ManOfTheMatchActivity) activity).tournamentModel = tournamentModel;
                        }
                        activity.onBackPressed();
                    }
                });

                builder.show();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseData<Object>> call, @NonNull Throwable t) {
                // A network failure is only logged, and no dialog is shown.
                Log.e("Player of match", "Failure:" + t.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot at index 0, so a list of one entry shows only the
        // header.
        return tournamentPlayerRankingModels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever the list shifts.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 maps to the header type 0. Any other position gets type 1, so
        // tournamentPlayerRankingModels.get(0) is never bound and the list is expected to hold a
        // placeholder at index 0.
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Row holder whose click listener is attached once in the constructor. The listener reads the
     * current player, stat list and tournament from the tags written by onBindViewHolder, never
     * from fields captured at creation.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView tv_rank;
        private ImageView iv_player_pic;
        private TextView tv_player_name;
        private TextView tv_player_team;
        private TextView tv_pld;
        private TextView tv_foul;
        private TextView tv_pts;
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
            ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the model from the most recent bind of this holder.
                    final TournamentPlayerRankingModel tournamentPlayerRankingModel = (TournamentPlayerRankingModel) tv_player_name.getTag();

                    // The host type decides the action: inside ManOfTheMatchActivity a tap asks to
                    // declare the player, and anywhere else it opens the statistics screen.
                    if (activity instanceof ManOfTheMatchActivity) {
                        AlertDialog.Builder builder;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                        } else {
                            builder = new AlertDialog.Builder(activity);
                        }
                        // The wording follows the mode: "Man Of The Match" when a match was given,
                        // and "Man Of The Series" otherwise.
                        builder.setMessage(challenge1to1Model != null ? "Are your sure, you want to declare " + tournamentPlayerRankingModel.getUserid().getFullname() + " as Man Of The Match ?"
                                : "Are your sure, you want to declare " + tournamentPlayerRankingModel.getUserid().getFullname() + " as Man Of The Series ?");
                        // add YES button
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The rank is the adapter position stored at bind time, turned
                                // into a string for the ranking label.
                                String rank = tv_rank.getTag().toString();
                                // The confirmation closes right away, and the result dialog
                                // follows later when the asynchronous response arrives.
                                manOfTheMatchAPI(tournamentPlayerRankingModel, rank);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // The stat list is sent as Serializable, so the cast only works if the
                        // list passed to the constructor is a serializable implementation such as
                        // ArrayList.
                        List<TournamentCricketStatModel> tournamentCricketStatModels = (List<TournamentCricketStatModel>) tv_foul.getTag();
                        TournamentModel tournamentModel = (TournamentModel) tv_pts.getTag();

                        Intent intent = new Intent(activity, UserStatisticsCricketActivity.class);
                        intent.putExtra("_id", tournamentPlayerRankingModel.getUserid().get_id());
                        intent.putExtra("cricketStatModelList", (Serializable) tournamentCricketStatModels);
                        // Extras fall back in order. The adapter's tournament is sent if present.
                        // Otherwise the match's tournament is sent with its sport, or only the
                        // sport when the match has no tournament. The last two branches need
                        // challenge1to1Model to be non-null.
                        if (tournamentModel != null) {
                            intent.putExtra("tournamentModel", tournamentModel);
                        } else if (challenge1to1Model.getTournamentId() != null) {
                            intent.putExtra("tournamentModel", challenge1to1Model.getTournamentId());
                            intent.putExtra("sportModel", challenge1to1Model.getSportId());
                        } else {
                            intent.putExtra("sportModel", challenge1to1Model.getSportId());
                        }
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Header holder with no state kept; onBindViewHolder skips it, so the header shows only its
     * inflated layout.
     */
    private class VHHolder extends RecyclerView.ViewHolder {

        public VHHolder(View itemView) {
            super(itemView);
            TextView tvPts = itemView.findViewById(R.id.tv_pts);

        }
    }
}
