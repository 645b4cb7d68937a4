/*
 * Lists a match's scoreboards for an admin screen, one row per MatchScoreBoardModel, showing its
 * number, status, runkeeper name and team. Each row also shows the buttons that suit its state.
 * onBindViewHolder stores per-row data in view tags, and the click handlers, attached once in the
 * view holder, read those tags together with the shared matchScoreBoardModels list. Making a
 * scoreboard public flips the primary flags locally and sends the new primary to the server.
 * Publishing a completed scoreboard calls the publish API and, for cricket, then offers a
 * man-of-the-match step. The publish and card handlers cast activity to MatchAdminActivity and
 * read its challenge1to1Model, so they need that activity as host.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ManOfTheMatchActivity;
import com.telverio.sportelos.gameon.activity.MatchAdminActivity;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.activity.badminton.BadmintonFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.basketball.BasketBallFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerFullScoreBoardActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity, used to build dialogs, read shared preferences and start other activities.
     */
    Activity activity;
    List<MatchScoreBoardModel> matchScoreBoardModels;
    /**
     * Written when a row's transfer button is tapped, just before the member picker opens. It
     * holds that row's runkeeper id, or null when the row had no runkeeper.
     */
    public String selectedUserId;
    /**
     * Sent as "_id" in both the make-primary and the publish requests.
     */
    String matchId;

    public ScoreBoardAdapter(String matchId, List<MatchScoreBoardModel> matchScoreBoardModels, Activity activity) {
        this.matchScoreBoardModels = matchScoreBoardModels;
        this.activity = activity;
        this.matchId = matchId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_admin, parent, false);
        return new VIHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VIHolder vHolder = (VIHolder) holder;

        vHolder.tv_score_card.setText("ScoreBoard " + matchScoreBoardModels.get(position).getScoreBoard());
        vHolder.tv_match_status.setText(matchScoreBoardModels.get(position).getStatus());

        // With several runkeepers the loop leaves the last one's name, id and team on the row. The
        // scoreboard and position tags are set for every row, and a row with no runkeepers has no
        // user tag.
        // The click handlers read these tags rather than a bound position: ll_scorecard
        // carries the scoreboard number, cv_scoreboard the adapter position.
        vHolder.ll_scorecard.setTag(matchScoreBoardModels.get(position).getScoreBoard());
        vHolder.cv_scoreboard.setTag(position);
        // The holder may be recycled, so the user tag is cleared before the loop. Without this, a
        // row with no runkeepers would keep the id from the row bound before it.
        vHolder.tv_user_name.setTag(null);
        if (matchScoreBoardModels.get(position).getRunkeeperList() != null && matchScoreBoardModels.get(position).getRunkeeperList().size() > 0) {
            for (RunKeeperModel runKeeperModel : matchScoreBoardModels.get(position).getRunkeeperList()) {
                vHolder.tv_user_name.setText(runKeeperModel.getUserId().getFullname());
                vHolder.tv_user_name.setTag(runKeeperModel.getUserId().get_id());
                vHolder.ll_team_name.setVisibility(View.GONE);
                if (runKeeperModel.getUserTeam() != null) {
                    vHolder.ll_team_name.setVisibility(View.VISIBLE);
                    vHolder.tv_team_name.setText(runKeeperModel.getUserTeam().getName());
                }

            }
        }

        // A primary scoreboard shows the tv_public label. Any other scoreboard shows btn_public so
        // it can be made primary.
        if (matchScoreBoardModels.get(position).isPrimary()) {
            vHolder.tv_public.setVisibility(View.VISIBLE);
            vHolder.btn_public.setVisibility(View.GONE);
        } else {
            vHolder.tv_public.setVisibility(View.GONE);
            vHolder.btn_public.setVisibility(View.VISIBLE);
        }

        // This check runs after the primary check, so for a COMPLETED row btn_public stays hidden
        // whatever its primary flag. Such a row gets the publish button instead, and the
        // public/transfer container is hidden.
        if (matchScoreBoardModels.get(position).getStatus().equalsIgnoreCase("COMPLETED")) {
            vHolder.btn_publish_result.setVisibility(View.VISIBLE);
            vHolder.btn_public.setVisibility(View.GONE);
            vHolder.ll_public_transfer_sk.setVisibility(View.GONE);
        } else {
            vHolder.btn_publish_result.setVisibility(View.GONE);
            vHolder.ll_public_transfer_sk.setVisibility(View.VISIBLE);
        }

        // The button is hidden first and shown only for LIVE or SCHEDULED, in any letter case. A
        // recycled holder therefore never keeps it from another row.
        vHolder.btn_transfer_sk.setVisibility(View.GONE);
        if (matchScoreBoardModels.get(position).getStatus().toUpperCase().equalsIgnoreCase("LIVE") ||
                matchScoreBoardModels.get(position).getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED")) {
            vHolder.btn_transfer_sk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return matchScoreBoardModels.size();
    }

    /**
     * Scans in list order and returns the first model flagged primary, or null when none is. The
     * btn_public handler calls this right after marking one row primary, so there it returns that
     * row.
     */
    public MatchScoreBoardModel getPrimaryScoreBoardModel() {
        MatchScoreBoardModel matchScoreBoardModel = null;

        for (int i = 0; i < matchScoreBoardModels.size(); i++) {
            if (matchScoreBoardModels.get(i).isPrimary()) {
                matchScoreBoardModel = matchScoreBoardModels.get(i);
                break;
            }
        }
        return matchScoreBoardModel;
    }

    /**
     * Views are looked up and listeners attached once per holder, not per bind. The listeners
     * therefore cannot capture a position and instead read the tags set in onBindViewHolder.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_score_card, tv_match_status, tv_team_name, tv_user_name;
        TextView btn_public, btn_transfer_sk, tv_public;
        LinearLayout ll_scorecard, ll_public_transfer_sk;
        LinearLayout ll_team_name;
        Button btn_publish_result;
        CardView cv_scoreboard;

        public VIHolder(View itemView) {
            super(itemView);
            tv_score_card = itemView.findViewById(R.id.tv_score_card);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            ll_team_name = itemView.findViewById(R.id.ll_team_name);

            LinearLayout ll_user_name = itemView.findViewById(R.id.ll_user_name);

            btn_public = itemView.findViewById(R.id.btn_public);
            btn_transfer_sk = itemView.findViewById(R.id.btn_transfer_sk);
            btn_publish_result = itemView.findViewById(R.id.btn_publish_result);

            tv_public = itemView.findViewById(R.id.tv_public);
            cv_scoreboard = itemView.findViewById(R.id.cv_scoreboard);

            ll_public_transfer_sk = itemView.findViewById(R.id.ll_public_transfer_sk);

            // Asks for confirmation before making this row's scoreboard the primary one.
            btn_public.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder;
                    // The CustomDialog style is applied only on API 21 and above; older versions
                    // use the default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialogBuilder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    } else {
                        alertDialogBuilder = new AlertDialog.Builder(activity);
                    }


                    alertDialogBuilder.setMessage(R.string.public_scorecard);
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing every flag before setting this row's flag leaves exactly
                            // one primary scoreboard in the list. For example, with rows 0 to 2
                            // and row 1 tapped, only row 1 ends up primary.
                            int position = (int) cv_scoreboard.getTag();
                            for (int i = 0; i < matchScoreBoardModels.size(); i++) {
                                matchScoreBoardModels.get(i).setPrimary(false);
                            }
                            matchScoreBoardModels.get(position).setPrimary(true);
                            // The list is rebound before the request is sent, and neither callback
                            // changes it back. The label and button swap shows at once, whatever
                            // the server answers.
                            notifyDataSetChanged();

                            // The auth header is "BEARER " followed by the token saved under
                            // USER_AUTH in the SP_GAMEON preferences.
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                            String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("_id", matchId);
                            // This is the scoreboard number of the row just marked primary.
                            map.put("scoreBoard", getPrimaryScoreBoardModel().getScoreBoard());
                            RestApi.matchApi.makeSkPrimary(auth, map).enqueue(new Callback<ResponseData<Object>>() {
                                @Override
                                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                    Log.d("MBL : ", response.message());

                                    // The toast appears only for a non-null, successful body. Any
                                    // other response is only logged.
                                    if (response.body() != null && response.body().isSuccess()) {
                                        Toast.makeText(activity, "Changes Saved", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                    Log.e("MBL : ", "Failure:" + t.getMessage());
                                }
                            });

                            // The dialog closes right away while the request carries on in the
                            // background.
                            dialog.dismiss();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialogBuilder.create().show();

                }
            });

            btn_publish_result.setOnClickListener(new View.OnClickListener() {
                // These fields are initialised once, when the holder is built. Every click on this
                // button reuses the same header.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

                @Override
                public void onClick(View view) {
                    // Final so the response callback can reuse this same builder for the follow-up
                    // man-of-the-match dialog.
                    final AlertDialog.Builder alertDialogBuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialogBuilder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    } else {
                        alertDialogBuilder = new AlertDialog.Builder(activity);
                    }

                    alertDialogBuilder.setMessage(R.string.dialog_publish_scorecard);
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This tag holds the scoreboard number set in onBindViewHolder.
                            int scoreBoardNumber = (int) ll_scorecard.getTag();

                            HashMap<String, Object> map = new HashMap<>();
                            map.put("_id", matchId);
                            map.put("scoreBoard", scoreBoardNumber);

                            // considerStats is sent as false when the real radio button is
                            // unchecked, or when it is checked and the round is WARM-UP in any
                            // case. In every other case the key is left out of the request. For
                            // example, a checked button with round "Final" sends no considerStats.
                            if (!((MatchAdminActivity) activity).rb_real.isChecked()) {
                                map.put("considerStats", false);
                            } else if (((MatchAdminActivity) activity).rb_real.isChecked() &&
                                    ((MatchAdminActivity) activity).challenge1to1Model.getRound() != null &&
                                    ((MatchAdminActivity) activity).challenge1to1Model.getRound().toUpperCase().equalsIgnoreCase("WARM-UP"))
                                map.put("considerStats", false);

                            RestApi.matchApi.publishScoreCard(auth, map).enqueue(new Callback<ResponseData<Object>>() {
                                @Override
                                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                    Log.d("publishScorecard", response.message());
                                    // A null or unsuccessful body ends the flow here, so the
                                    // screen stays open.
                                    if (response.body() == null || !response.body().isSuccess()) {
                                        return;
                                    }
                                    // For cricket the builder's title, message and buttons are
                                    // replaced and a second dialog is shown. Yes opens
                                    // ManOfTheMatchActivity with the challenge model and finishes
                                    // this screen; Cancel goes back. Other sports go back at once.
                                    if (((MatchAdminActivity) activity).challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
                                        alertDialogBuilder.setTitle("Man Of The Match");
                                        alertDialogBuilder.setMessage("Do you want to choose Man Of The Match award ?");
                                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(activity, ManOfTheMatchActivity.class);
                                                intent.putExtra("challenge1to1Model", ((MatchAdminActivity) activity).challenge1to1Model);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }
                                        });

                                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                activity.onBackPressed();
                                            }
                                        });

                                        alertDialogBuilder.create().show();
                                    } else {
                                        activity.onBackPressed();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                    Log.e("MBL : ", "Failure:" + t.getMessage());
                                }
                            });

                            // Runs right after the request is queued, so the confirmation closes
                            // before the server replies.
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialogBuilder.create().show();

                }
            });

            btn_transfer_sk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the id of the last runkeeper bound to this row, or null if the
                    // row had none.
                    selectedUserId = (String) tv_user_name.getTag();

                    Intent intent = new Intent(activity, MemberAddActivity.class);
                    intent.putExtra("isSingleSelection", true);
                    intent.putExtra("showSelf", true);
                    // The picker is opened for a result with request code 6, allowing a single
                    // selection and including the current user.
                    activity.startActivityForResult(intent, 6);

                }
            });

            // Looked up after the listeners are attached; this is safe because the listeners only
            // run on later clicks.
            tv_match_status = itemView.findViewById(R.id.tv_match_status);
            ll_scorecard = itemView.findViewById(R.id.ll_scorecard);

            // Opens the full scoreboard screen for this row's sport, named in upper case. It does
            // nothing when the sport is null or not one of the listed names. Every screen gets the
            // match id and this row's scoreboard number.
            cv_scoreboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) cv_scoreboard.getTag();
                    if (((MatchAdminActivity) activity).challenge1to1Model.getSportId() != null) {
                        switch (((MatchAdminActivity) activity).challenge1to1Model.getSportId().getName().toUpperCase()) {

                            case "CRICKET":
                                Intent cricket_intent;
                                // Cricket opens only once toss info exists; until then a "match
                                // not started" toast is shown.
                                if (((MatchAdminActivity) activity).challenge1to1Model.getTossInfo() != null) {
                                    cricket_intent = new Intent(activity, CricketFullScoreBoardActivity.class);
                                    cricket_intent.putExtra("matchId", ((MatchAdminActivity) activity).challenge1to1Model.get_id());
                                    cricket_intent.putExtra("scorecardNo", matchScoreBoardModels.get(position).getScoreBoard());
                                    activity.startActivity(cricket_intent);
                                } else {
                                    Toast.makeText(activity, "match not started", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "FOOTBALL":
                            case "HOCKEY":
                                Intent football_intent;

                                // Football and hockey need additional info and a status other than
                                // SCHEDULED. Both sports use the same screen.
                                if (((MatchAdminActivity) activity).challenge1to1Model.getAdditionalInfo() != null && !matchScoreBoardModels.get(position).getStatus().equalsIgnoreCase("SCHEDULED")) {
                                    football_intent = new Intent(activity, SoccerFullScoreBoardActivity.class);
                                    football_intent.putExtra("matchId", ((MatchAdminActivity) activity).challenge1to1Model.get_id());
                                    football_intent.putExtra("scorecardNo", matchScoreBoardModels.get(position).getScoreBoard());
                                    activity.startActivity(football_intent);

                                } else {

                                    Toast.makeText(activity, "match not started", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "VOLLEYBALL":
                            case "BADMINTON":
                                Intent badminton_intent = null;
                                // Volleyball and badminton follow the same rule as football and
                                // hockey. Because they share one screen, the sport name is passed
                                // as well.
                                if (((MatchAdminActivity) activity).challenge1to1Model.getAdditionalInfo() != null && !matchScoreBoardModels.get(position).getStatus().equalsIgnoreCase("SCHEDULED")) {

                                    badminton_intent = new Intent(activity, BadmintonFullScoreBoardActivity.class);
                                    badminton_intent.putExtra("matchId", ((MatchAdminActivity) activity).challenge1to1Model.get_id());
                                    badminton_intent.putExtra("scorecardNo", matchScoreBoardModels.get(position).getScoreBoard());
                                    badminton_intent.putExtra("sportName", ((MatchAdminActivity) activity).challenge1to1Model.getSportId().getName());

                                    activity.startActivity(badminton_intent);

                                } else {
                                    Toast.makeText(activity, "match not started", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "BASKETBALL":
                                Intent basketball_intent = null;
                                // Basketball checks only that the status is not SCHEDULED and
                                // passes the sport name.
                                if (!matchScoreBoardModels.get(position).getStatus().equalsIgnoreCase("SCHEDULED")) {

                                    basketball_intent = new Intent(activity, BasketBallFullScoreBoardActivity.class);
                                    basketball_intent.putExtra("matchId", ((MatchAdminActivity) activity).challenge1to1Model.get_id());
                                    basketball_intent.putExtra("scorecardNo", matchScoreBoardModels.get(position).getScoreBoard());
                                    basketball_intent.putExtra("sportName", ((MatchAdminActivity) activity).challenge1to1Model.getSportId().getName());
                                    activity.startActivity(basketball_intent);

                                } else {
                                    Toast.makeText(activity, "match not started", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "KABADDI":
                                Intent kabaddi_intent = null;
                                // Kabaddi follows the same status-only rule as basketball.
                                if (!matchScoreBoardModels.get(position).getStatus().equalsIgnoreCase("SCHEDULED")) {

                                    kabaddi_intent = new Intent(activity, KabaddiFullScoreBoardActivity.class);
                                    kabaddi_intent.putExtra("matchId", ((MatchAdminActivity) activity).challenge1to1Model.get_id());
                                    kabaddi_intent.putExtra("scorecardNo", matchScoreBoardModels.get(position).getScoreBoard());
                                    kabaddi_intent.putExtra("sportName", ((MatchAdminActivity) activity).challenge1to1Model.getSportId().getName());
                                    activity.startActivity(kabaddi_intent);

                                } else {

                                    Toast.makeText(activity, "match not started", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                }
            });
        }
    }
}
