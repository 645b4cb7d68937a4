/*
 * Feeds a RecyclerView with the events of a basketball match: one circular badge per event showing
 * points, a foul, a substitution icon or a period start or end, coloured by the team that made it.
 * Tapping any badge except a period marker opens a tooltip popup that describes the scorer, fouler
 * or substituted players. When the host is SKBasketballActivity, the popup also lets the user pick
 * an assist or foul type, edit the event or delete it. Assist and foul picks go through
 * updateAssistAndFoulType, which swaps in the server's event list and redraws. Deletes go through
 * the sport score endpoint and ask the activity to rebuild its views, and edits hand off to
 * BasketBallEditPointActivity. The two picker adapter fields are shared between a popup's pick
 * buttons and its save button, and the merged roster built in the constructor backs the jersey
 * lookups.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.basketball.BasketBallEditPointActivity;
import com.telverio.sportelos.gameon.activity.basketball.SKBasketballActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.game.BasketballScoreBoardModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.fenchtose.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasketBallPointsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Events in display order. updateAssistAndFoulType replaces this whole list with the server's
     * list, so binding and getItemCount always follow the latest assignment.
     */
    public List<BasketballEventModel> basketBallViewModels;
    /**
     * Authorization header value: the token stored under USER_AUTH with a BEARER prefix. It is
     * read once at construction, so a token changed later in preferences is not seen by this
     * adapter.
     */
    final String auth;
    /**
     * Stored user id, sent as runkeeperId when an event is deleted.
     */
    final String userId;
    Activity context;
    /**
     * Picker state for the currently open popup. Both picker fields are cleared each time a popup
     * opens, and at most one is then created by its pick button. The save button chooses between
     * an assist update and a foul update by which field is non-null.
     */
    AssistSinglePlayerSelectAdapter assistSinglePlayerSelectAdapter = null;
    BasketBallFoulTypeAdapter basketBallFoulTypeAdapter = null;
    final Challenge1to1Model challenge1to1Model;
    private final SharedPreferences sharedPreference;
    /**
     * On-field and off-field players of both teams in one list. Used for jersey lookups and as the
     * assist candidates when an event has no team.
     */
    private List<InvitedMemberModel> allPlayer;

    /**
     * Requires the challenge to carry both team infos, because their player lists are read without
     * checking the info itself; a null player list is simply skipped. Example: first team with 5
     * on and 3 off, second team with 5 on and a null off-field list, gives allPlayer 13 entries.
     */
    public BasketBallPointsViewAdapter(Activity context, ArrayList<BasketballEventModel> basketBallViewModels,
                                       final Challenge1to1Model challenge1to1Model) {
        this.basketBallViewModels = basketBallViewModels;
        this.context = context;
        this.challenge1to1Model = challenge1to1Model;
        this.allPlayer = new ArrayList<>();
        if (challenge1to1Model.getFirstTeamInfo().getPlayingList() != null)
            this.allPlayer.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
        if (challenge1to1Model.getFirstTeamInfo().getPlayingListOffField() != null)
            this.allPlayer.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
        if (challenge1to1Model.getSecondTeamInfo().getPlayingList() != null)
            this.allPlayer.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
        if (challenge1to1Model.getSecondTeamInfo().getPlayingListOffField() != null)
            this.allPlayer.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());

        // Both values come from the app's private preferences file as they are at construction
        // time; a missing key yields the empty default.
        this.sharedPreference = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        this.auth = "BEARER " + this.sharedPreference.getString("USER_AUTH", "");
        this.userId = this.sharedPreference.getString("USER_ID", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every row inflates the same quick-view item layout; viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_quickview, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            VIHolder vh = (VIHolder) holder;

            // Holders are recycled, so all three event views are hidden first, and each branch
            // below shows only what its own event needs.
            vh.tv_event.setVisibility(View.GONE);
            vh.tv_event_small.setVisibility(View.GONE);
            vh.iv_event.setVisibility(View.GONE);

            // Team colour: an event by any team other than the first team gets the blue circle,
            // and a first-team event gets the red one. An event without a team gets its background
            // only from the last branch below.
            if (basketBallViewModels.get(position).getByTeam() != null) {
                if (!challenge1to1Model.getFirstTeam().get_id().equals(basketBallViewModels.get(position)
                        .getByTeam().get_id())) {
                    vh.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_blue_shape);
                } else {
                    vh.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_red_shape);
                }
            }

            // Branch order matters. POINTS, FOUL and SUB need a team; any other event, including a
            // POINTS event without a team, falls to the last branch. That branch shows both text
            // views and resets the background to the neutral circle, overriding the team colour
            // set above.
            if (basketBallViewModels.get(position).getByTeam() != null && basketBallViewModels.get(position).getActionName().equalsIgnoreCase("POINTS")) {

                // Concatenating with an empty string hands setText a String, so the value appears
                // as text. A three-point basket reads 3.
                vh.tv_event.setText(basketBallViewModels.get(position).getPoints() + "");
                vh.tv_event.setVisibility(View.VISIBLE);
            } else if (basketBallViewModels.get(position).getByTeam() != null && basketBallViewModels.get(position).getActionName().equalsIgnoreCase("FOUL")) {

                // A foul shows the same points value, with a small FOUL caption beneath it.
                vh.tv_event.setText(basketBallViewModels.get(position).getPoints() + "");
                vh.tv_event.setVisibility(View.VISIBLE);
                vh.tv_event_small.setVisibility(View.VISIBLE);

                vh.tv_event_small.setText("FOUL");
            } else if (basketBallViewModels.get(position).getByTeam() != null && basketBallViewModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                // A substitution shows only the substitute icon, with no text.
                vh.iv_event.setVisibility(View.VISIBLE);
                vh.iv_event.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_substitute));
            } else {

                vh.tv_event.setVisibility(View.VISIBLE);
                vh.tv_event_small.setVisibility(View.VISIBLE);
                // A period marker shows the period number with STARTED or ENDED. For example, the
                // end of period 2 reads 2 over ENDED.
                if (basketBallViewModels.get(position).getActionName().equalsIgnoreCase("PERIOD_START")) {
                    vh.tv_event.setText(basketBallViewModels.get(position).getPeriod() + "");
                    vh.tv_event_small.setText("STARTED");
                }
                if (basketBallViewModels.get(position).getActionName().equalsIgnoreCase("PERIOD_END")) {
                    vh.tv_event.setText(basketBallViewModels.get(position).getPeriod() + "");
                    vh.tv_event_small.setText("ENDED");
                }
                vh.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_shape);
            }

            // The listener captures the bound position and reads the event from the list at tap
            // time, not at bind time.
            vh.rl_ball_entry_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Period markers open no popup. Every other action inflates a fresh popup view
                    // on each tap.
                    if (!basketBallViewModels.get(position).getActionName().startsWith("PERIOD_")) {

                        View popupView = ((AppCompatActivity) context).getLayoutInflater()
                                .inflate(R.layout.layout_sk_point_info, null);
                        popupView.findViewById(R.id.ll_root).setBackgroundResource(R.drawable.search_rounded_corners);
                        // Screen width in pixels, used further down to size the popup.
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        final int p_width = displaymetrics.widthPixels;

                        TextView tv_point_label = (TextView) popupView.findViewById(R.id.tv_point_label);
                        ImageView iv_point_scorer = (ImageView) popupView.findViewById(R.id.iv_point_scorer);
                        TextView tv_point_scorer = (TextView) popupView.findViewById(R.id.tv_point_scorer);
                        TextView tv_point_scorer_jersey_no = (TextView) popupView.findViewById(R.id.tv_point_scorer_jersey_no);
                        LinearLayout ll_out_player = (LinearLayout) popupView.findViewById(R.id.ll_out_player);
                        ll_out_player.setVisibility(View.GONE);
                        TextView tv_label_1 = (TextView) popupView.findViewById(R.id.tv_label_1);
                        ImageView iv_out_player = (ImageView) popupView.findViewById(R.id.iv_out_player);
                        TextView tv_out_player = (TextView) popupView.findViewById(R.id.tv_out_player);
                        TextView tv_out_player_jersey_no = (TextView) popupView.findViewById(R.id.tv_out_player_jersey_no);
                        RelativeLayout rl_jersey_number = (RelativeLayout) popupView.findViewById(R.id.rl_jersey_number);
                        final LinearLayout ll_assist_by_player = (LinearLayout) popupView.findViewById(R.id.ll_assist_by_player);
                        LinearLayout ll_assist_by = (LinearLayout) popupView.findViewById(R.id.ll_assist_by);
                        final LinearLayout ll_assist_player_select = (LinearLayout) popupView.findViewById(R.id.ll_assist_player_select);
                        final LinearLayout ll_assist_player_list = (LinearLayout) popupView.findViewById(R.id.ll_assist_player_list);
                        ImageView iv_assist_scorer = (ImageView) popupView.findViewById(R.id.iv_assist_scorer);
                        TextView tv_assist_scorer = (TextView) popupView.findViewById(R.id.tv_assist_scorer);
                        TextView tv_assist_jersey_no = (TextView) popupView.findViewById(R.id.tv_assist_jersey_no);
                        Button btn_select_assist_player = (Button) popupView.findViewById(R.id.btn_select_assist_player);
                        final Button btn_save_assist_player = (Button) popupView.findViewById(R.id.btn_save_assist_player);
                        final RecyclerView rv_select_assist_player = (RecyclerView) popupView.findViewById(R.id.rv_select_assist_player);

                        final LinearLayout ll_foul_type = (LinearLayout) popupView.findViewById(R.id.ll_foul_type);
                        final Button btn_foul_type = (Button) popupView.findViewById(R.id.btn_foul_type);
                        final TextView tv_foul_type = (TextView) popupView.findViewById(R.id.tv_foul_type);

                        final ImageView iv_edit_score = (ImageView) popupView.findViewById(R.id.iv_edit_score);
                        final ImageView iv_delete_point = (ImageView) popupView.findViewById(R.id.iv_delete_point);

                        // Cleared so this popup's save button cannot act on a picker left over
                        // from a popup opened earlier.
                        assistSinglePlayerSelectAdapter = null;
                        basketBallFoulTypeAdapter = null;

                        // POINTS popup: scorer name, jersey and avatar, then either the recorded
                        // assist or, in the live scoring activity, a control for choosing one.
                        if (basketBallViewModels.get(position).getActionName().equalsIgnoreCase("POINTS")) {

                            tv_point_label.setText("Points By");
                            rl_jersey_number.setVisibility(View.VISIBLE);
                            iv_point_scorer.setVisibility(View.VISIBLE);

                            // Without a scorer the name reads Unknown, and both the jersey badge
                            // and the avatar are hidden.
                            if (basketBallViewModels.get(position).getByUserId() != null) {
                                tv_point_scorer.setText(basketBallViewModels.get(position).getByUserId().getFullname());
                                tv_point_scorer_jersey_no.setText(getJerseyNumber(basketBallViewModels.get(position)
                                        .getByUserId()));

                                // Any exception from building the avatar URL or starting the load
                                // is caught and printed, so the popup still opens.
                                try {
                                    String userImageUrl = "http://api.scoreapp.example/pub/download/" + basketBallViewModels.get(position).getByUserId().getImageIcon();
                                    Utils.picassoWrapper(context, userImageUrl, null, null,
                                            R.drawable.ic_team_green, new CircleTransform(),
                                            iv_point_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                tv_point_scorer.setText("Unknown");
                                rl_jersey_number.setVisibility(View.GONE);
                                iv_point_scorer.setVisibility(View.GONE);
                            }

                            // A recorded assist is shown read-only, and the picker list stays
                            // hidden.
                            if (basketBallViewModels.get(position).getAssistByUserId() != null) {
                                ll_assist_by_player.setVisibility(View.VISIBLE);
                                ll_assist_player_list.setVisibility(View.GONE);
                                ll_assist_by.setVisibility(View.VISIBLE);
                                tv_assist_scorer.setText(basketBallViewModels.get(position).getAssistByUserId().getFullname());
                                iv_assist_scorer.setVisibility(View.VISIBLE);
                                tv_assist_jersey_no.setText(getJerseyNumber(basketBallViewModels.get(position)
                                        .getAssistByUserId()));

                                try {
                                    String userImageUrl = "http://api.scoreapp.example/pub/download/" + basketBallViewModels.get(position).getAssistByUserId().getImageIcon();
                                    Utils.picassoWrapper(context, userImageUrl, null, null,
                                            R.drawable.ic_team_green, new CircleTransform(),
                                            iv_assist_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // No assist recorded yet: only the live scoring activity exposes
                                // the picker. In any other host, the assist area keeps its layout
                                // defaults.
                                if (context instanceof SKBasketballActivity) {
                                    ll_assist_player_list.setVisibility(View.VISIBLE);
                                    ll_assist_by.setVisibility(View.VISIBLE);
                                    ll_assist_by_player.setVisibility(View.GONE);
                                }
                            }

                            btn_select_assist_player.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opening the picker hides the prompt and shows the list, the
                                    // grid and the save button.
                                    ll_assist_player_select.setVisibility(View.GONE);
                                    ll_assist_player_list.setVisibility(View.VISIBLE);
                                    btn_save_assist_player.setVisibility(View.VISIBLE);
                                    rv_select_assist_player.setVisibility(View.VISIBLE);

                                    List<InvitedMemberModel> allSelectedPlayer = new ArrayList<>();

                                    // The assist candidates are limited to the scoring team's
                                    // roster, both on-field and off-field. Without a byTeam,
                                    // both teams' rosters are offered.
                                    if (basketBallViewModels.get(position).getByTeam() == null) {
                                        allSelectedPlayer.addAll(allPlayer);
                                    } else if ((basketBallViewModels.get(position).getByTeam().get_id()).equals(challenge1to1Model.getFirstTeam().get_id())) {

                                        if (challenge1to1Model.getFirstTeamInfo() != null) {
                                            if (challenge1to1Model.getFirstTeamInfo().getPlayingList() != null)
                                                allSelectedPlayer.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
                                            if (challenge1to1Model.getFirstTeamInfo().getPlayingListOffField() != null)
                                                allSelectedPlayer.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
                                        }
                                    } else {
                                        if (challenge1to1Model.getSecondTeamInfo().getPlayingList() != null)
                                            allSelectedPlayer.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
                                        if (challenge1to1Model.getSecondTeamInfo().getPlayingListOffField() != null)
                                            allSelectedPlayer.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
                                    }

                                    // A new picker adapter is created on each press, replacing any
                                    // earlier one, with three players per grid row.
                                    assistSinglePlayerSelectAdapter = new AssistSinglePlayerSelectAdapter(allSelectedPlayer,
                                            context);
                                    rv_select_assist_player.setAdapter(assistSinglePlayerSelectAdapter);
                                    rv_select_assist_player.setLayoutManager(new GridLayoutManager(context, 3));
                                    rv_select_assist_player.smoothScrollToPosition(allSelectedPlayer.size());

                                }
                            });

                        } else if (basketBallViewModels.get(position).getActionName().equalsIgnoreCase("FOUL")) {

                            // The FOUL popup mirrors the POINTS scorer section under the label
                            // Foul By.
                            tv_point_label.setText("Foul By");
                            rl_jersey_number.setVisibility(View.VISIBLE);
                            iv_point_scorer.setVisibility(View.VISIBLE);

                            if (basketBallViewModels.get(position).getByUserId() != null) {
                                tv_point_scorer.setText(basketBallViewModels.get(position).getByUserId().getFullname());
                                tv_point_scorer_jersey_no.setText(getJerseyNumber(basketBallViewModels.get(position)
                                        .getByUserId()));

                                try {
                                    String userImageUrl = "http://api.scoreapp.example/pub/download/" + basketBallViewModels.get(position).getByUserId().getImageIcon();
                                    Utils.picassoWrapper(context, userImageUrl, null, null,
                                            R.drawable.ic_team_green, new CircleTransform(),
                                            iv_point_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                tv_point_scorer.setText("Unknown");
                                rl_jersey_number.setVisibility(View.GONE);
                                iv_point_scorer.setVisibility(View.GONE);
                            }

                            // A recorded foul type is shown as plain text. Otherwise, only the
                            // live scoring activity shows the button for choosing one.
                            if (basketBallViewModels.get(position).getFoulType() != null) {
                                ll_foul_type.setVisibility(View.VISIBLE);
                                btn_foul_type.setVisibility(View.GONE);
                                tv_foul_type.setVisibility(View.VISIBLE);

                                tv_foul_type.setText(basketBallViewModels.get(position).getFoulType());
                            } else {
                                if (context instanceof SKBasketballActivity) {
                                    ll_foul_type.setVisibility(View.VISIBLE);
                                    btn_foul_type.setVisibility(View.VISIBLE);
                                }
                            }

                            // The foul type list reuses the assist RecyclerView and the save
                            // button, laid out as a single vertical column.
                            btn_foul_type.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> foulTypes = new ArrayList<String>();
                                    rv_select_assist_player.setVisibility(View.VISIBLE);
                                    btn_save_assist_player.setVisibility(View.VISIBLE);

                                    // The choices are fixed here, and the one the user picks is
                                    // sent unchanged as foulType.
                                    foulTypes.add("TECHNICAL FOUL");
                                    foulTypes.add("OFFENSIVE FOUL");
                                    foulTypes.add("DEFENSIVE FOUL");

                                    basketBallFoulTypeAdapter = new BasketBallFoulTypeAdapter(context, foulTypes);
                                    rv_select_assist_player.setAdapter(basketBallFoulTypeAdapter);
                                    rv_select_assist_player.setLayoutManager(new LinearLayoutManager(context,
                                            RecyclerView.VERTICAL, false));
                                }
                            });

                        } else {
                            // SUB popup: the incoming player fills the main slot under Player In,
                            // and the outgoing player fills the extra row. Either side stays at
                            // its layout defaults when that player is missing.
                            if (basketBallViewModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                                tv_point_label.setText("Player In");
                                ll_out_player.setVisibility(View.VISIBLE);
                                if (basketBallViewModels.get(position).getOutUserId() != null) {
                                    tv_out_player.setText(basketBallViewModels.get(position).getOutUserId().getFullname());
                                    tv_out_player_jersey_no.setText(getJerseyNumber(basketBallViewModels.get(position)
                                            .getOutUserId()));

                                    try {
                                        String userImageUrl = "http://api.scoreapp.example/pub/download/" + basketBallViewModels.get(position).getOutUserId().getImageIcon();
                                        Utils.picassoWrapper(context, userImageUrl, null, null,
                                                R.drawable.ic_team_green, new CircleTransform(),
                                                iv_out_player);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (basketBallViewModels.get(position).getInUserId() != null) {
                                    tv_point_scorer.setText(basketBallViewModels.get(position).getInUserId().getFullname());
                                    tv_point_scorer_jersey_no.setText(getJerseyNumber(basketBallViewModels.get(position)
                                            .getInUserId()));

                                    try {
                                        String userImageUrl = "http://api.scoreapp.example/pub/download/" + basketBallViewModels.get(position).getInUserId().getImageIcon();
                                        Utils.picassoWrapper(context, userImageUrl, null, null,
                                                R.drawable.ic_team_green, new CircleTransform(),
                                                iv_point_scorer);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Edit and delete are offered only inside the live scoring activity. That
                        // is also the type the delete callback casts context to.
                        if (context instanceof SKBasketballActivity) {
                            iv_edit_score.setVisibility(View.VISIBLE);
                            iv_delete_point.setVisibility(View.VISIBLE);
                        }

                        // Popup width is the screen width less 50 pixels, so 1080 becomes 1030;
                        // the height wraps the content.
                        popupView.findViewById(R.id.ll_root).setLayoutParams(new ViewGroup.LayoutParams(p_width - 50, ViewGroup.LayoutParams.WRAP_CONTENT));

                        RelativeLayout rl_root = (RelativeLayout) (((AppCompatActivity) context)
                                .findViewById(R.id.rl_root));
                        if (rl_root.getParent() == null) {
                            new Tooltip.Builder(context)
                                    .anchor(v, 3)
                                    .content(popupView)
                                    .into(rl_root)
                                    .withPadding(10)
                                    .withTip(new Tooltip.Tip(40, 30, Color.WHITE))
                                    .show();
                        }

                        RelativeLayout rl_root_toolTip = (RelativeLayout) (((AppCompatActivity) context)
                                .findViewById(R.id.rl_root));
                        // The tooltip is anchored to the tapped badge and drawn into the
                        // activity's rl_root container with a white 40 by 30 tip. This instance is
                        // the one that the edit, delete and save handlers dismiss.
                        final Tooltip tooltip = new Tooltip.Builder(context)
                                .anchor(v, 3)
                                .content(popupView)
                                .into(rl_root_toolTip)
                                .withPadding(10)
                                .withTip(new Tooltip.Tip(40, 30, Color.WHITE))
                                .show();

                        // Editing closes this tooltip and opens the edit screen for the tapped
                        // event.
                        iv_edit_score.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editPointDialog(basketBallViewModels.get(position), tooltip);
                            }
                        });

                        iv_delete_point.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AlertDialog.Builder dialog;
                                // On Lollipop and newer, the confirmation uses the app's
                                // CustomDialog theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    dialog = new AlertDialog.Builder(context, R.style.CustomDialog);
                                } else {
                                    dialog = new AlertDialog.Builder(context);
                                }

                                dialog.setTitle("Are you sure , you want to delete this score?");
                                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dailog, int which) {
                                        dailog.dismiss();

                                        // Delete request: opr 4 with the event id, the match id
                                        // and this user's id as runkeeperId. The lower-cased sport
                                        // name is passed alongside to the score API.
                                        HashMap<String, Object> updatePo = new HashMap<>();
                                        updatePo.put("opr", "4");
                                        updatePo.put("_id", basketBallViewModels.get(position).get_id());
                                        updatePo.put("matchId", challenge1to1Model.get_id());
                                        updatePo.put("runkeeperId", userId);

                                        // The popup closes before the request is queued, whatever
                                        // the request's outcome.
                                        tooltip.dismiss();
                                        RestApi.scoreApi.updateSportScore(auth, challenge1to1Model.getSportId().getName().toLowerCase(), updatePo)
                                                .enqueue(new Callback<ResponseData<Object>>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                                        Log.d("MBL DELETE", response.message());

                                                        // Only a successful body makes the activity rebuild
                                                        // its views. A failed body, or a transport failure,
                                                        // is only logged.
                                                        if (response.body() != null && response.body().isSuccess()) {
                                                            ((SKBasketballActivity) context).initViews();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                                        Log.d("Delete", "onFailure" + t.getMessage());
                                                    }
                                                });
                                    }
                                });

                                dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dailog, int which) {
                                        dailog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        });

                        // Save sends either an assist or a foul type, depending on which picker
                        // this popup opened and filled.
                        btn_save_assist_player.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Assist path: a picker adapter exists and holds a chosen member,
                                // and no foul adapter was created in this popup.
                                if (assistSinglePlayerSelectAdapter != null && assistSinglePlayerSelectAdapter.selInvitedMemberModel != null && basketBallFoulTypeAdapter == null) {

                                    // An assist by the same member who scored is refused. This
                                    // compares user ids when the event has a scorer.
                                    if (basketBallViewModels.get(position).getByUserId() == null
                                            || !assistSinglePlayerSelectAdapter.selInvitedMemberModel.getUserid().get_id().equals
                                            (basketBallViewModels.get(position).getByUserId().get_id())) {

                                        // Assist update: opr 1 with the event id and the chosen
                                        // member's user id. The popup is dismissed right after the
                                        // request is queued.
                                        HashMap<String, Object> updatePo = new HashMap<>();

                                        updatePo.put("opr", "1");
                                        updatePo.put("_id", basketBallViewModels.get(position).get_id());
                                        updatePo.put("assistByUserId", assistSinglePlayerSelectAdapter.selInvitedMemberModel.getUserid().get_id());
                                        updateAssistAndFoulType(updatePo);

                                        tooltip.dismiss();
                                    } else {
                                        // Example: if the scorer's user id and the chosen member's
                                        // user id are the same, nothing is sent and this toast
                                        // appears. An event with no scorer skips that check
                                        // entirely.
                                        Toast.makeText(context, "Point scorer and assist can not be same", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Foul path: only when the foul picker was opened and a type
                                    // chosen. With no choice in either picker, the user is
                                    // prompted to choose.
                                    if (basketBallFoulTypeAdapter != null && basketBallFoulTypeAdapter.selectedFoulType != null && assistSinglePlayerSelectAdapter == null) {

                                        HashMap<String, Object> updatePo = new HashMap<>();

                                        // Foul update: opr 2 with the event id, the chosen foul
                                        // type and, when known, the fouler's user id.
                                        updatePo.put("opr", "2");
                                        updatePo.put("_id", basketBallViewModels.get(position).get_id());
                                        updatePo.put("foulType", basketBallFoulTypeAdapter.selectedFoulType);
                                        if (basketBallViewModels.get(position).getByUserId() != null)
                                            updatePo.put("byUserId", basketBallViewModels.get(position).getByUserId().get_id());

                                        tooltip.dismiss();

                                        updateAssistAndFoulType(updatePo);
                                    } else {
                                        Toast.makeText(context, "Please choose options ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Dismisses the popup, then starts BasketBallEditPointActivity with the event and the match as
     * extras. Request code 1002 routes the result back to the hosting activity's onActivityResult.
     * Both models must be Serializable or Parcelable for these putExtra calls to compile.
     */
    final void editPointDialog(BasketballEventModel basketballEventModel, Tooltip tooltip) {
        tooltip.dismiss();
        Intent editPoint = new Intent(context, BasketBallEditPointActivity.class);
        editPoint.putExtra("basketballEventModel", basketballEventModel);
        editPoint.putExtra("challenge1to1Model", challenge1to1Model);
        context.startActivityForResult(editPoint, 1002);
    }

    /**
     * Queues a point update on the basketball API and, on reply, replaces the event list with the
     * scoreboard returned by the server. The callback then redraws the whole list, so every badge
     * reflects the server state rather than a local edit.
     */
    final void updateAssistAndFoulType(HashMap updatePo) {

        RestApi.basketBallApi.updatePoint(auth, updatePo).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("assistBy", response.message());
                // A reply without a body leaves the list and the views untouched.
                if (response.body() == null)
                    return;

                // The untyped data payload is serialised back to JSON and parsed as a scoreboard,
                // giving typed event objects.
                BasketballScoreBoardModel basketballScoreBoardModel =
                        (BasketballScoreBoardModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()),
                                BasketballScoreBoardModel.class);

                // If parsing yields no scoreboard, the old list is kept, but the list is still
                // redrawn.
                if (basketballScoreBoardModel != null)
                    basketBallViewModels = basketballScoreBoardModel.getBasketEventList();

                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }

    /**
     * Caches the badge views of one row so binding does not look them up again on every bind.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_event, tv_event_small;
        TextView tv_over_separator;
        RelativeLayout rl_ball_entry_input;
        ImageView iv_event;

        VIHolder(View itemView) {
            super(itemView);
            tv_event = (TextView) itemView.findViewById(R.id.tv_event);
            tv_event_small = (TextView) itemView.findViewById(R.id.tv_event_small);
            iv_event = (ImageView) itemView.findViewById(R.id.iv_event);
            tv_over_separator = (TextView) itemView.findViewById(R.id.tv_over_separator);
            rl_ball_entry_input = (RelativeLayout) itemView.findViewById(R.id.rl_ball_entry_input);
        }
    }

    /**
     * Finds the member's roster entry by calling allPlayer.indexOf with a probe InvitedMemberModel
     * that wraps only this member, so a match depends on InvitedMemberModel's equals. A found,
     * non-empty jersey number is returned. Otherwise, the initials derived from the member's full
     * name stand in. The member must be non-null, because its full name is read for the fallback.
     */
    final String getJerseyNumber(MemberModel member) {
        String jersey = "";
        InvitedMemberModel invitedMemberModel = new InvitedMemberModel();
        invitedMemberModel.setUserid(member);
        int inx = allPlayer.indexOf(invitedMemberModel);
        if (inx > -1)
            jersey = allPlayer.get(inx).getJerseyNumber();
        if (jersey == null || jersey.isEmpty()) {
            jersey = CommonFunctions.getInitialsFromName(member.getFullname());
        }

        return jersey;
    }

    /**
     * Counts the current list, which may have been replaced by updateAssistAndFoulType.
     */
    @Override
    public int getItemCount() {
        return basketBallViewModels.size();
    }
}
