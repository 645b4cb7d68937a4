/*
 * Builds a stats screen for either a tournament or a one-to-one challenge as a RecyclerView with
 * three row kinds: a player-of-the-match or man-of-the-series header at position 0, player ranking
 * rows in the middle, and a team ranking row at the last position. Row count and row types come
 * only from the team list passed in. Row content is fetched at bind time from the REST tournament
 * or match API and handed to nested ranking adapters, and each nested list gets a leading null as
 * its header slot. The cricket top-player response is kept in a field that the header's share
 * control reads later to find the featured player's batting and bowling figures, show them in a
 * dialog, and share that dialog as an image with a Branch short link. The constructor that was
 * used decides whether tournament data or challenge data drives each branch.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCricketStatModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses RecyclerView.ViewHolder as its holder type so one adapter can return three holder classes.
 * onBindViewHolder tells them apart with instanceof rather than by view type.
 */
public class TournamentStatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the latest cricket top-players response, for a tournament or a challenge, and read
     * by the header's share click. It stays null until such a response with data arrives, and the
     * click returns early while it is null or empty.
     */
    private List<TournamentCricketStatModel> tournamentCricketStatModels;
    /**
     * Only its size is used here. It sets getItemCount and marks the last position as the team
     * ranking row.
     */
    public ArrayList<TournamentTeamModel> tournamentTeamModels;
    Activity activity;
    /**
     * Reassigned inside the share dialog between the two-decimal and one-decimal patterns, so each
     * use depends on the assignment just before it.
     */
    DecimalFormat decimalFormat;
    /**
     * pattern keeps at most two fraction digits and overPattern at most one, with trailing zeros
     * dropped. For example, 133.333 becomes 133.33 under pattern, and under overPattern 4.0
     * becomes 4 while 3.4 stays 3.4.
     */
    private String pattern = "####.##", overPattern = "####.#";
    /**
     * rankedTeams is the list handed to the team-ranking adapter. Index 0 is always null and acts as a
     * header slot for that adapter, so only indices 1 and up hold teams.
     */
    ArrayList<TournamentTeamModel> rankedTeams;
    /**
     * Set only by the tournament constructor and left null by the challenge constructor. The bind
     * code branches on which of the two models is non-null.
     */
    TournamentModel tournamentModels;
    /**
     * Set only by the challenge constructor and left null by the tournament constructor.
     */
    Challenge1to1Model challengeModel;

    /**
     * Challenge variant. rankedTeams is left holding only its null header slot, so the team-ranking row
     * hides its card (size is not above 1).
     */
    public TournamentStatAdapter(ArrayList<TournamentTeamModel> tournamentTeamModels, Activity activity, Challenge1to1Model challengeModel) {
        this.activity = activity;
        this.tournamentTeamModels = tournamentTeamModels;
        this.challengeModel = challengeModel;
        rankedTeams = new ArrayList<>();
        rankedTeams.add(null);
    }

    /**
     * Tournament variant. rankedTeams is filled from the tournament's own team list in its given
     * order, with no sorting, so the passed tournamentTeamModels affects only the row count and
     * the row types.
     */
    public TournamentStatAdapter(ArrayList<TournamentTeamModel> tournamentTeamModels, Activity activity, TournamentModel tournamentModels) {
        this.activity = activity;
        this.tournamentTeamModels = tournamentTeamModels;
        this.tournamentModels = tournamentModels;
        rankedTeams = new ArrayList<>();
        rankedTeams.add(null);
        // Header slot plus at most three accepted teams that have won a match
        for (TournamentTeamModel tournamentTeamModel : tournamentModels.getTeamList()) {
            // Teams with no admin action are skipped, and getWon() is then called on every
            // accepted team, so it must be non-null for them. Example: A accepted with won "2", B
            // pending, C accepted with won "0" and D accepted with won "1" give [null, A, D].
            if (tournamentTeamModel.getAdminAction() != null) {
                if (tournamentTeamModel.getAdminAction().equalsIgnoreCase("ACCEPTED")) {
                    if (!tournamentTeamModel.getWon().equalsIgnoreCase("0")) {
                        rankedTeams.add(tournamentTeamModel);
                        // Size 4 means the header slot plus three teams. Because the list is not
                        // sorted, the scan stops at the first three qualifying teams even if a
                        // later team has more wins.
                        if (rankedTeams.size() == 4) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each type from getItemViewType to a layout and holder: 0 to the header, 1 to player
     * ranking and 2 to team ranking. Any other type throws, which can only happen if
     * getItemViewType starts returning a value not handled here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (viewType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tour_stat_header, viewGroup, false);
            viewHolder = new VHHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tournament_player_ranking, viewGroup, false);
            viewHolder = new VPHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tournament_stat_team_ranking, viewGroup, false);
            viewHolder = new VTRHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder class. Player-ranking rows start asynchronous API calls whose
     * callbacks fill the holder they were given. Team-ranking rows and the header are filled
     * synchronously from rankedTeams and the constructor's model.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VPHolder) {
            // The bearer token is read from shared preferences on each bind. When none is stored,
            // the request is sent with the prefix and an empty token.
            final String token = "BEARER " + activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
            ((VPHolder) holder).rv_bowler_player_rank.setVisibility(View.GONE);
            // Cricket tournaments get separate batsman and bowler lists, while other tournament
            // sports fall to the next branch with one combined list. getSportId() and its name
            // must be non-null here.
            if (tournamentModels != null && tournamentModels.getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
                RestApi.tournamentApi.getTournamentCricketTopPlayers(token, tournamentModels.get_id()).enqueue(new Callback<ResponseListData<TournamentCricketStatModel>>() {
                    @Override
                    public void onResponse(Call<ResponseListData<TournamentCricketStatModel>> call, Response<ResponseListData<TournamentCricketStatModel>> response) {
                        // On an empty body or missing data nothing is bound or logged, and the
                        // ranking list stays as it was.
                        if (response.body() != null)
                            if (response.body().getData() != null) {
                                Log.d("MBL Success", response.message());
                                Log.d("Player Json", JsonUtil.objectToJson(response.body().getData()));
                                // Overwriting the shared field also changes what the header's
                                // share dialog reads on its next click.
                                tournamentCricketStatModels = response.body().getData();
                                setCricketTopPlayers(tournamentCricketStatModels, (VPHolder) holder);
                            }
                    }

                    @Override
                    public void onFailure(Call<ResponseListData<TournamentCricketStatModel>> call, Throwable t) {
                        Log.e("TournamentStatError", "Failure:" + t.getMessage());
                    }
                });
            } else if (tournamentModels != null) {

                // For non-cricket tournaments the list gets a null at index 0 as the header slot
                // for TournamentPlayerRankingAdapter, then every returned player in server order,
                // so an empty response still gives a one-element list. This branch never sets
                // tournamentCricketStatModels, so for these sports the header's share click
                // returns early.
                RestApi.tournamentApi.getTournamentTopPlayers(token, tournamentModels.get_id()).enqueue(new Callback<ResponseListData<TournamentPlayerRankingModel>>() {
                    @Override
                    public void onResponse(Call<ResponseListData<TournamentPlayerRankingModel>> call, Response<ResponseListData<TournamentPlayerRankingModel>> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            Log.d("MBL Success", response.message());
                            Log.d("Player Json", JsonUtil.objectToJson(response.body().getData()));
                            ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModel1 = new ArrayList<>();
                            tournamentPlayerRankingModel1.add(null);
                            List<TournamentPlayerRankingModel> tournamentPlayerRankingModel = response.body().getData();
                            if (tournamentPlayerRankingModel.size() > 0) {
                                for (TournamentPlayerRankingModel player : tournamentPlayerRankingModel) {
                                    tournamentPlayerRankingModel1.add(player);
                                }
                            }
                            TournamentPlayerRankingAdapter tournamentPlayerRankingAdapter = new TournamentPlayerRankingAdapter(activity, tournamentPlayerRankingModel1, tournamentModels);
                            ((VPHolder) holder).rv_player_rank.setAdapter(tournamentPlayerRankingAdapter);
                            ((VPHolder) holder).rv_player_rank.setLayoutManager(new LinearLayoutManager(activity));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseListData<TournamentPlayerRankingModel>> call, Throwable t) {
                        Log.e("TournamentStatError", "Failure:" + t.getMessage());
                    }
                });
            } else if (challengeModel != null) {
                // Challenges always use the match cricket endpoint, with no sport check, and the
                // result takes the same setCricketTopPlayers path as cricket tournaments. Unlike
                // the tournament callbacks, this one logs the response message before checking the
                // body.
                RestApi.matchApi.getMatchCricketTopPlayers(token, challengeModel.get_id()).enqueue(new Callback<ResponseListData<TournamentCricketStatModel>>() {
                    @Override
                    public void onResponse(Call<ResponseListData<TournamentCricketStatModel>> call, Response<ResponseListData<TournamentCricketStatModel>> response) {
                        Log.d("MBL Success", response.message());
                        if (response.body() != null && response.body().getData() != null) {
                            Log.d("Player Json", JsonUtil.objectToJson(response.body().getData()));
                            tournamentCricketStatModels = response.body().getData();
                            setCricketTopPlayers(tournamentCricketStatModels, (VPHolder) holder);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseListData<TournamentCricketStatModel>> call, Throwable t) {
                        Log.e("MatchPlayerStatError", "Failure:" + t.getMessage());
                    }
                });
            }
        } else if (holder instanceof VTRHolder) {
            // A size above 1 means at least one real team after the null header slot. When only
            // the slot is present, as in every challenge, the whole card is hidden instead of
            // showing an empty list.
            if (rankedTeams != null && rankedTeams.size() > 1) {
                TournamentTeamRankingAdapter tournamentTeamRankingAdapter = new TournamentTeamRankingAdapter(activity, rankedTeams, false);
                ((VTRHolder) holder).rv_tour_team_ranking.setAdapter(tournamentTeamRankingAdapter);
                ((VTRHolder) holder).rv_tour_team_ranking.setLayoutManager(new LinearLayoutManager(activity));
            } else {
                ((VTRHolder) holder).cv_team_ranking.setVisibility(View.GONE);
            }
        } else {
            ((VHHolder) holder).rl_player_of_match.setVisibility(View.GONE);
            ((VHHolder) holder).tv_header_text.setVisibility(View.VISIBLE);
            ((VHHolder) holder).tv_player_ranking.setVisibility(View.GONE);
            // Visibility is reset first because holders are reused: the player block is hidden,
            // the header text is shown and the ranking label is hidden. A challenge with both a
            // player and a team shows the player-of-the-match block. The name views' tags carry
            // the MemberModel and TeamsModel that the share click casts back. A challenge without
            // both falls to the next branch, which only sets the header text, since
            // tournamentModels is null there.
            if (challengeModel != null && challengeModel.getPom() != null && challengeModel.getPomTeam() != null) {
                ((VHHolder) holder).rl_player_of_match.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_player_name.setText(challengeModel.getPom().getFullname());
                ((VHHolder) holder).tv_player_name.setTag(challengeModel.getPom());
                ((VHHolder) holder).tv_team_name.setText(challengeModel.getPomTeam().getName());
                ((VHHolder) holder).tv_team_name.setTag(challengeModel.getPomTeam());
                ((VHHolder) holder).tv_header_text.setVisibility(View.GONE);
                ((VHHolder) holder).tv_player_ranking.setVisibility(View.VISIBLE);

                // Exceptions from the image helper are caught and printed, so an icon that fails
                // to load does not stop the rest of the bind.
                String iconURL = "http://api.media-host.example/pub/download/" + challengeModel.getPom().getImageIcon();
                try {
                    Utils.picassoWrapper(activity, iconURL, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VHHolder) holder).iv_player);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (tournamentModels == null) {
                ((VHHolder) holder).rl_player_of_match.setVisibility(View.GONE);
                ((VHHolder) holder).tv_header_text.setText("Player ranking based on published matches");

            } else if (tournamentModels != null && tournamentModels.getPosTeam() != null && tournamentModels.getPos() != null) {
                ((VHHolder) holder).rl_player_of_match.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_player_name.setText(tournamentModels.getPos().getFullname());
                ((VHHolder) holder).tv_player_name.setTag(tournamentModels.getPos());
                ((VHHolder) holder).tv_match_tour_title.setText("MAN OF THE SERIES");
                if (tournamentModels.getPosTeam() != null) {
                    ((VHHolder) holder).tv_team_name.setText(tournamentModels.getPosTeam().getName());
                    ((VHHolder) holder).tv_team_name.setTag(tournamentModels.getPosTeam());
                }
                ((VHHolder) holder).tv_header_text.setVisibility(View.GONE);
                ((VHHolder) holder).tv_player_ranking.setVisibility(View.VISIBLE);

                // The tournament branch builds this URL from the series team's image icon and
                // loads it into the player image view. As in the challenge branch, an exception
                // from the helper is only printed.
                String iconURL = "http://api.media-host.example/pub/download/" + tournamentModels.getPosTeam().getImageIcon();
                try {
                    Utils.picassoWrapper(activity, iconURL, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VHHolder) holder).iv_player);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses only the first element of the response. An empty list leaves both lists unfilled. That
     * element's batsman stats must be non-null, or this throws. Bowler stats may be null or empty,
     * in which case the bowler list stays hidden.
     */
    private void setCricketTopPlayers(List<TournamentCricketStatModel> tournamentCricketStatModels, VPHolder holder) {
        if (tournamentCricketStatModels.isEmpty()) {
            return;
        }
        // Index 0 holds null as the header slot for the batsman adapter, and the batsmen follow in
        // server order. For example, three batsmen give a four-element list.
        ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModel = new ArrayList<>();
        tournamentPlayerRankingModel.add(null);
        for (TournamentPlayerRankingModel player : tournamentCricketStatModels.get(0).getBatsmanStats()) {
            tournamentPlayerRankingModel.add(player);
        }
        TournamentCricketBatsmanRankingAdapter tournamentPlayerRankingAdapter;
        // Both ranking adapters get whichever of tournamentModels or challengeModel this adapter
        // was built with, plus the full response list.
        if (tournamentModels != null) {
            tournamentPlayerRankingAdapter = new TournamentCricketBatsmanRankingAdapter(activity, tournamentPlayerRankingModel, tournamentModels, tournamentCricketStatModels);
        } else {
            tournamentPlayerRankingAdapter = new TournamentCricketBatsmanRankingAdapter(activity, tournamentPlayerRankingModel, challengeModel, tournamentCricketStatModels);
        }
        holder.rv_player_rank.setAdapter(tournamentPlayerRankingAdapter);
        holder.rv_player_rank.setLayoutManager(new LinearLayoutManager(activity));
        // The bowler list is built the same way as the batsman list, with a leading null slot
        // followed by the bowlers in server order.
        if (tournamentCricketStatModels.get(0).getBowlerStats() != null && tournamentCricketStatModels.get(0).getBowlerStats().size() > 0) {
            ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModelList = new ArrayList<>();
            tournamentPlayerRankingModelList.add(null);
            for (TournamentPlayerRankingModel player : tournamentCricketStatModels.get(0).getBowlerStats()) {
                tournamentPlayerRankingModelList.add(player);
            }
            TournamentCricketBowlerRankingAdapter tournamentCricketBowlerRankingAdapter;
            if (tournamentModels != null) {
                tournamentCricketBowlerRankingAdapter = new TournamentCricketBowlerRankingAdapter(activity, tournamentPlayerRankingModelList, tournamentModels, tournamentCricketStatModels);
            } else {
                tournamentCricketBowlerRankingAdapter = new TournamentCricketBowlerRankingAdapter(activity, tournamentPlayerRankingModelList, challengeModel, tournamentCricketStatModels);
            }
            holder.rv_bowler_player_rank.setAdapter(tournamentCricketBowlerRankingAdapter);
            // Made visible only here. Because the VPHolder bind hides this list before each
            // request, a reused row never keeps a bowler list from an earlier bind.
            holder.rv_bowler_player_rank.setVisibility(View.VISIBLE);
            holder.rv_bowler_player_rank.setLayoutManager(new LinearLayoutManager(activity));
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the passed team list, not from rankedTeams. That list only decides how
        // many rows exist and which type each gets; the rows' content comes from the API calls and
        // from rankedTeams.
        return tournamentTeamModels.size();
    }

    /**
     * The last-position check runs first, so it wins over position 0, and a one-element list gives
     * a single team ranking row with no header. Three teams give types 0, 1, 2 and five give 0, 1,
     * 1, 1, 2. Each middle row makes the same request on its own.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == tournamentTeamModels.size() - 1)
            return 2;
        if (position == 0) {
            return 0;
        }
        return 1;
    }


    /**
     * Header holder. Its constructor wires the share icon to open a dialog with the featured
     * player's figures, and a tap on the player block does the same.
     */
    private class VHHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_player_of_match;
        TextView tv_player_name, tv_team_name, tv_player_ranking, tv_header_text, tv_match_tour_title;
        ImageView iv_share_mom, iv_player;

        public VHHolder(View view) {
            super(view);
            rl_player_of_match = view.findViewById(R.id.rl_player_of_match);
            iv_player = view.findViewById(R.id.iv_player);
            iv_share_mom = view.findViewById(R.id.iv_share);
            tv_player_name = view.findViewById(R.id.tv_player_name);
            tv_team_name = view.findViewById(R.id.tv_team_name);
            TextView tv_ranking = view.findViewById(R.id.tv_ranking);
            tv_header_text = view.findViewById(R.id.tv_header_text);
            tv_player_ranking = view.findViewById(R.id.tv_player_ranking);
            tv_match_tour_title = view.findViewById(R.id.tv_match_tour_title);
            // Works only after a cricket top-players response is stored. The player and team come
            // from the tags set in onBindViewHolder, and the player is matched by id against the
            // first response element's batsman and bowler lists, stopping at the first match in
            // each list.
            iv_share_mom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tournamentCricketStatModels == null || tournamentCricketStatModels.isEmpty()) {
                        return;
                    }
                    TournamentPlayerRankingModel battingModel = new TournamentPlayerRankingModel(), bowlerModel = new TournamentPlayerRankingModel();
                    List<TournamentPlayerRankingModel> tournamentPlayerRankingModel = tournamentCricketStatModels.get(0).getBatsmanStats();
                    List<TournamentPlayerRankingModel> tournamentPlayerRankingBowlerModel = tournamentCricketStatModels.get(0).getBowlerStats();
                    boolean isBatter = false, isBowler = false;
                    MemberModel memberModel = (MemberModel) tv_player_name.getTag();
                    TeamsModel teamModel = (TeamsModel) tv_team_name.getTag();

                    // getBatsmanStats() must be non-null here, as in setCricketTopPlayers, and
                    // each entry needs a non-null user. A player found in neither list keeps the
                    // blank models, and both stat blocks end up hidden.
                    if (tournamentPlayerRankingModel.size() > 0) {
                        for (TournamentPlayerRankingModel model : tournamentPlayerRankingModel) {
                            if (model.getUserid().get_id().equals(memberModel.get_id())) {
                                battingModel = model;
                                isBatter = true;
                                break;
                            }
                        }
                    }
                    if (tournamentPlayerRankingBowlerModel != null && tournamentPlayerRankingBowlerModel.size() > 0) {
                        for (TournamentPlayerRankingModel bowlerModel1 : tournamentPlayerRankingBowlerModel) {
                            if (bowlerModel1.getUserid().get_id().equals(memberModel.get_id())) {
                                bowlerModel = bowlerModel1;
                                isBowler = true;
                                break;
                            }
                        }
                    }

                    LayoutInflater inflater = activity.getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.dialog_select_player_of_match, null);
                    AlertDialog.Builder alertDialog;
                    // From Lollipop on, the dialog uses R.style.CustomDialog. On earlier versions
                    // it falls back to the default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialog = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    } else {
                        alertDialog = new AlertDialog.Builder(activity);
                    }
                    alertDialog.setView(convertView);
                    final ImageView iv_player = convertView.findViewById(R.id.iv_player);
                    final TextView tv_player_name = convertView.findViewById(R.id.tv_player_name), tv_team_name = convertView.findViewById(R.id.tv_team_name), tv_total_wckts = convertView.findViewById(R.id.tv_total_wckts), tv_run_given = convertView.findViewById(R.id.tv_run_given), tv_econ = convertView.findViewById(R.id.tv_econ), tv_bowl_avg = convertView.findViewById(R.id.tv_bowl_avg), tv_overs = convertView.findViewById(R.id.tv_overs), tv_maiden = convertView.findViewById(R.id.tv_maiden), tv_run_scored = convertView.findViewById(R.id.tv_run_scored), tv_ball_faced = convertView.findViewById(R.id.tv_ball_faced), tv_no_of_fours = convertView.findViewById(R.id.tv_no_of_fours), tv_no_of_sixes = convertView.findViewById(R.id.tv_no_of_sixes), tv_strike_rate = convertView.findViewById(R.id.tv_strike_rate), tv_bat_avg = convertView.findViewById(R.id.tv_bat_avg), tv_horz_line = convertView.findViewById(R.id.tv_horz_line), tv_ranking = convertView.findViewById(R.id.tv_ranking), tv_match_name = convertView.findViewById(R.id.tv_match_name), tv_date = convertView.findViewById(R.id.tv_date), tv_match_tour_title = convertView.findViewById(R.id.tv_match_tour_title);
                    final LinearLayout ll_batting = convertView.findViewById(R.id.ll_batting), ll_bowling = convertView.findViewById(R.id.ll_bowling), ll_main = convertView.findViewById(R.id.ll_main), ll_date = convertView.findViewById(R.id.ll_date);
                    final ImageView iv_share = convertView.findViewById(R.id.iv_share);

                    tv_horz_line.setVisibility(View.GONE);
                    ll_bowling.setVisibility(View.GONE);
                    ll_batting.setVisibility(View.VISIBLE);


                    try {
                        String iconURL = "http://api.media-host.example/pub/download/" + memberModel.getImageIcon();
                        Utils.picassoWrapper(activity, iconURL, null, null, R.drawable.ic_user_sk, new CircleTransform(), iv_player);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tv_player_name.setText(memberModel.getFullname());
                    tv_team_name.setText(teamModel.getName());

                    // A challenge shows the two team names and the scheduled time, so its teams
                    // and schedule time must be non-null. Otherwise the match and date rows are
                    // hidden and the title switches to the series award.
                    if (challengeModel != null) {
                        tv_match_name.setText(String.format("%s vs %s", challengeModel.getFirstTeam().getName(), challengeModel.getSecondTeam().getName()));
                        tv_date.setText(DateFormat.format("MMM dd, yyyy 'at'  hh:mm a", challengeModel.getScheduleTime().getTime()));
                    } else {
                        tv_match_name.setVisibility(View.GONE);
                        ll_date.setVisibility(View.GONE);
                        tv_match_tour_title.setText("MAN OF THE SERIES");
                    }

                    decimalFormat = new DecimalFormat(pattern);
                    final AlertDialog alertDialog1 = alertDialog.create();
                    // Final visibility is set here. Each stat block is shown only when the player
                    // was found in the matching list, and the divider appears only together with
                    // bowling figures.
                    ll_batting.setVisibility(View.GONE);
                    ll_bowling.setVisibility(View.GONE);

                    // Stats arrive as strings. Strike rate and average are parsed as floats and
                    // reformatted, so each must be a parseable number or parsing throws
                    // NumberFormatException, while the counts are shown as given. For example, a
                    // strike rate of "142.857" shows as 142.86.
                    if (isBatter) {
                        ll_batting.setVisibility(View.VISIBLE);
                        String strikRate = decimalFormat.format(Float.parseFloat(battingModel.getStrikerRate()));
                        String average = decimalFormat.format(Float.parseFloat(battingModel.getAverage()));
                        tv_run_scored.setText(battingModel.getTotalRunCount());
                        tv_ball_faced.setText(battingModel.getTotalBallsPlayed());
                        tv_no_of_fours.setText(battingModel.getTotalFourCount());
                        tv_no_of_sixes.setText(battingModel.getTotalSixCount());
                        tv_strike_rate.setText(strikRate);
                        tv_bat_avg.setText(average);
                    }
                    // Average and economy use the two-decimal format, then decimalFormat switches
                    // to one decimal for maidens and overs, so the order of these lines matters.
                    // For example, overs of "3.4" show as 3.4 and "4.0" shows as 4.
                    if (isBowler) {
                        tv_horz_line.setVisibility(View.VISIBLE);
                        ll_bowling.setVisibility(View.VISIBLE);
                        decimalFormat = new DecimalFormat(pattern);
                        String avg = decimalFormat.format(Float.parseFloat(bowlerModel.getAverage()));
                        tv_total_wckts.setText(bowlerModel.getTotalWickets());
                        tv_run_given.setText(bowlerModel.getRunGiven());
                        tv_econ.setText(decimalFormat.format(Float.parseFloat(bowlerModel.getEconomy())));
                        tv_bowl_avg.setText(avg);
                        decimalFormat = new DecimalFormat(overPattern);
                        tv_maiden.setText(decimalFormat.format(Float.parseFloat(bowlerModel.getMaidenOvers())));
                        tv_overs.setText(decimalFormat.format(Float.parseFloat(bowlerModel.getBowlerTotalOvers())));
                    }


                    // The share listener below closes over this dialog and its inflated views, and
                    // dismisses the dialog once the link callback returns.
                    alertDialog1.show();
                    iv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The share icon is hidden so it is not captured in the shared image
                            // of ll_main. It is shown again in the link callback, just before the
                            // dialog is dismissed.
                            iv_share.setVisibility(View.GONE);
                            ContentMetadata contentMetadata = new ContentMetadata();
                            // The metadata names the activity class and ids that a tapped link
                            // should open: the cricket scoreboard for a challenge, or the
                            // tournament info screen otherwise. In the tournament case
                            // tournamentModels and its sport must be non-null.
                            if (challengeModel != null) {
                                contentMetadata.addCustomMetadata("activity", CricketFullScoreBoardActivity.class.getName());
                                contentMetadata.addCustomMetadata("id", challengeModel.get_id());
                                contentMetadata.addCustomMetadata("sportName", challengeModel.getSportId().getName());
                                contentMetadata.addCustomMetadata("sportId", challengeModel.getSportId().get_id());
                            } else {
                                contentMetadata.addCustomMetadata("activity", TournamentInfoActivity.class.getName());
                                contentMetadata.addCustomMetadata("id", tournamentModels.get_id());
                                contentMetadata.addCustomMetadata("sportName", tournamentModels.getSportId().getName());
                                contentMetadata.addCustomMetadata("sportId", tournamentModels.getSportId().get_id());
                            }
                            // The Branch object is keyed by the player's id and titled with the
                            // player's name, so each player gets a distinct shareable item.
                            BranchUniversalObject buo = new BranchUniversalObject()
                                    .setCanonicalIdentifier(memberModel.get_id())
                                    .setTitle(memberModel.getFullname() + "'s Profile")
                                    .setContentDescription("Check the complete stats here.")
                                    .setContentImageUrl("http://api.media-host.example/pub/download/" + memberModel.getImageIcon())
                                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                                    .setContentMetadata(contentMetadata);
                            LinkProperties lp = new LinkProperties()
                                    .setStage("10")
                                    .setCampaign("Android campaign")
                                    .setDuration(100);
                            // The image is shared in the callback either way: with the short link
                            // in the message on success, or with a null message when link creation
                            // fails.
                            buo.generateShortUrl(activity, lp, new Branch.BranchLinkCreateListener() {
                                @Override
                                public void onLinkCreate(String url, BranchError error) {
                                    if (error == null) {
                                        CommonFunctions.shareViewAsImage(ll_main, "Please check this link " + url);
                                    } else {
                                        CommonFunctions.shareViewAsImage(ll_main, null);
                                    }
                                    iv_share.setVisibility(View.VISIBLE);
                                    alertDialog1.dismiss();
                                }
                            });
                        }
                    });
                }
            });
            // Tapping the player block runs the same handler as the share icon, including its
            // early return when no cricket response is stored.
            rl_player_of_match.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_share_mom.callOnClick();
                }
            });
        }
    }

    /**
     * Decorations are added once, in the constructor, so rebinding a recycled holder does not
     * stack offsets. A single ItemOffsetDecoration instance is shared by both lists.
     */
    private class VPHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_player_rank, rv_bowler_player_rank;

        public VPHolder(View view) {
            super(view);
            rv_player_rank = view.findViewById(R.id.rv_player_rank);
            rv_bowler_player_rank = view.findViewById(R.id.rv_bowler_player_rank);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
            rv_player_rank.addItemDecoration(itemDecoration);
            rv_bowler_player_rank.addItemDecoration(itemDecoration);
        }
    }

    /**
     * cv_team_ranking is the card that onBindViewHolder hides when rankedTeams holds no real team.
     * The decoration is added here, once per holder, for the same reason as in VPHolder.
     */
    private class VTRHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_tour_team_ranking;
        CardView cv_team_ranking;

        public VTRHolder(View view) {
            super(view);
            rv_tour_team_ranking = view.findViewById(R.id.rv_tour_team_ranking);
            cv_team_ranking = view.findViewById(R.id.cv_team_ranking);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
            rv_tour_team_ranking.addItemDecoration(itemDecoration);
        }
    }

}
