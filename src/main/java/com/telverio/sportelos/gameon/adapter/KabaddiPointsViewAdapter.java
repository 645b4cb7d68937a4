/*
 * Shows kabaddi match events as a row of small circular badges and, on tap, a detail popup for the
 * event's players. The constructor pools the playing and off-field lists of both teams. Each bind
 * first hides the badge's optional views, then picks colour and labels from the event's action
 * name and type. A tap inflates a detail layout and shows it with the Tooltip library inside the
 * activity's rl_root container, anchored to the tapped badge. The context must be an
 * AppCompatActivity, because the click handler casts it to reach the inflater, window manager and
 * rl_root.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.Utils;
import com.fenchtose.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class KabaddiPointsViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Events in display order; both binding and the click handler read it by adapter position.
     */
    public List<BasketballEventModel> basketBallViewModels;
    private final Challenge1to1Model challenge1to1Model;
    /**
     * Players of both teams, on and off the field, gathered once at construction.
     */
    private List<InvitedMemberModel> allPlayer;

    public KabaddiPointsViewAdapter(Context context, ArrayList<BasketballEventModel> basketBallViewModels,
                                    Challenge1to1Model challenge1to1Model) {
        this.basketBallViewModels = basketBallViewModels;
        this.context = context;
        this.challenge1to1Model = challenge1to1Model;
        this.allPlayer = new ArrayList<InvitedMemberModel>();
        // Each of the four lists is added only when non-null, so a missing list just leaves it
        // shorter. The order is first-team playing, first-team off-field, second-team playing,
        // second-team off-field. Both team info objects must themselves be non-null.
        if(challenge1to1Model.getFirstTeamInfo().getPlayingList()!=null)
            allPlayer.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
        if(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField()!=null)
            allPlayer.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
        if(challenge1to1Model.getSecondTeamInfo().getPlayingList()!=null)
            allPlayer.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
        if(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField()!=null)
            allPlayer.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every event uses the same row layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_quickview, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VIHolder) {
            VIHolder vih = (VIHolder) holder;
            // Holders are recycled, so all three optional views are hidden first. Otherwise a
            // label or icon shown for an earlier event would stay visible on this one.
            vih.tv_event.setVisibility(View.GONE);
            vih.tv_event_small.setVisibility(View.GONE);
            vih.iv_event.setVisibility(View.GONE);
            // Events with an acting team are player actions; events without one are treated as
            // period markers in the else branch.
            if (basketBallViewModels.get(position).getActionTeamId() != null) {
                // The first team's actions get the red shape and all others get blue.
                if (challenge1to1Model.getFirstTeam().get_id().equals(basketBallViewModels.get(position).getActionTeamId().get_id())) {
                    vih.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_red_shape);
                }else{
                    vih.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_blue_shape);
                }
                // A substitution shows only the substitute icon, with no text or points.
                if(basketBallViewModels.get(position).getActionName().equalsIgnoreCase("SUB")){
                    vih.iv_event.setVisibility(View.VISIBLE);
                    vih.iv_event.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_substitute));

                }
                if(basketBallViewModels.get(position).getActionName().equalsIgnoreCase("RAID") || basketBallViewModels.get(position).getActionName().equalsIgnoreCase("FOUL")){
                    // The shown value is points plus bonus, with a null field counting as zero.
                    // For example, points 2 and bonus 1 show "3"; both null give 0, which the
                    // check below hides.
                    int points = 0;
                    points +=basketBallViewModels.get(position).getPoints()!=null?(basketBallViewModels.get(position).getPoints()):0;
                    points +=basketBallViewModels.get(position).getBonus()!=null?(basketBallViewModels.get(position).getBonus()):0;
                    // Upper-casing makes the match below case-insensitive. RAID and FOUL events
                    // need a non-null action type here.
                    String eventType = basketBallViewModels.get(position).getActionType().toUpperCase();
                    // Maps the detailed action type to a short label, and all three card fouls
                    // collapse to FOUL. Any other type becomes an empty string, which none of the
                    // checks below match, so no label is shown.
                    switch (eventType) {
                        case "RAID_SUCCESSFUL":
                            eventType  = "".concat("RAID");
                            break;
                        case "RAID_EMPTY":
                            eventType  = "".concat("EMPTY");
                            break;
                        case "RAID_UNSUCCESSFUL":
                            eventType  = "".concat("TACKLE");
                            break;
                        case "FOUL_RED_CARD":
                        case "FOUL_YELLOW_CARD":
                        case "FOUL_GREEN_CARD":
                            eventType  = "".concat("FOUL");
                            break;
                        default:
                            eventType = "";
                            break;
                    }
                    if (eventType.equalsIgnoreCase("RAID")) {
                        vih.tv_event_small.setVisibility(View.VISIBLE);
                        vih.tv_event_small.setText("RAID");
                    }
                    if (eventType.equalsIgnoreCase("EMPTY")) {
                        vih.tv_event_small.setVisibility(View.VISIBLE);
                        vih.tv_event_small.setText("EMPTY");
                    }
                    if (eventType.equalsIgnoreCase("FOUL")) {
                        vih.tv_event_small.setVisibility(View.VISIBLE);
                        vih.tv_event_small.setText("FOUL");
                    }
                    // An unsuccessful raid is labelled TACKLE, and its colour is swapped: a
                    // first-team action gets blue instead of red, so the badge takes the opposing
                    // team's colour.
                    if (eventType.equalsIgnoreCase("TACKLE")) {
                        vih.tv_event_small.setVisibility(View.VISIBLE);
                        vih.tv_event_small.setText("TACKLE");
                        if (challenge1to1Model.getFirstTeam().get_id().equals(basketBallViewModels.get(position).getActionTeamId().get_id())) {
                            vih.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_blue_shape);
                        }else{
                            vih.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_red_shape);
                        }
                    }
                    // Only positive totals appear, so a zero-point raid shows just its label.
                    if (points > 0) {
                        vih.tv_event.setVisibility(View.VISIBLE);
                        vih.tv_event.setText(points+"");
                    }
                }
            } else {
                // Period markers show the period number in the large text and STARTED or ENDED in
                // the small text, on the neutral shape.
                vih.tv_event.setVisibility(View.VISIBLE);
                vih.tv_event_small.setVisibility(View.VISIBLE);
                if (basketBallViewModels.get(position).getActionName().equalsIgnoreCase("PERIOD_START")) {
                    vih.tv_event.setText(basketBallViewModels.get(position).getPeriod() + "");
                    vih.tv_event_small.setText("STARTED");
                }
                if (basketBallViewModels.get(position).getActionName().equalsIgnoreCase("PERIOD_END")) {
                    vih.tv_event.setText(basketBallViewModels.get(position).getPeriod() + "");
                    vih.tv_event_small.setText("ENDED");
                }
                vih.rl_ball_entry_input.setBackgroundResource(R.drawable.style_circular_shape);
            }

            // The listener is replaced on every bind and reads the event through the position
            // captured at bind time.
            vih.rl_ball_entry_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Period markers have no detail popup.
                    if(basketBallViewModels.get(position).getActionName().startsWith("PERIOD_")) return;
                    final View rootView = ((AppCompatActivity)context).getLayoutInflater().inflate(R.layout.layout_sk_point_info, null);
                    (rootView.findViewById(R.id.ll_root)).setBackgroundResource(R.drawable.search_rounded_corners);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // Full screen width in pixels. The popup below is set 250 px narrower, so a
                    // 1080 px screen gives an 830 px popup.
                    int width = displaymetrics.widthPixels ;
                    TextView tv_point_label = (TextView) rootView.findViewById(R.id.tv_point_label);
                    ImageView iv_point_icon = (ImageView) rootView.findViewById(R.id.iv_point_scorer);
                    TextView tv_point_scorer = (TextView) rootView.findViewById(R.id.tv_point_scorer);
                    TextView tv_point_scorer_jersey_no = (TextView) rootView.findViewById(R.id.tv_point_scorer_jersey_no);

                    LinearLayout ll_out_player = (LinearLayout) rootView.findViewById(R.id.ll_out_player);
                    // The outgoing-player row stays hidden unless the event is a substitution.
                    ll_out_player.setVisibility(View.GONE);
                    TextView tv_label_1 = (TextView) rootView.findViewById(R.id.tv_label_1);
                    ImageView iv_out_player = (ImageView) rootView.findViewById(R.id.iv_out_player);
                    TextView tv_out_player = (TextView) rootView.findViewById(R.id.tv_out_player);
                    TextView tv_out_player_jersey_no = (TextView) rootView.findViewById(R.id.tv_out_player_jersey_no);

                    // RAID and FOUL fill the same scorer fields and differ only in the label. The
                    // field named for the jersey number shows the player's initials instead.
                    if(basketBallViewModels.get(position).getActionName().equalsIgnoreCase("RAID") ){
                        tv_point_label.setText("Points By");
                        tv_point_scorer.setText(basketBallViewModels.get(position).getActionUserId().getFullname());
                        tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(basketBallViewModels.get(position).getActionUserId().getFullname()));
                        try {
                            // The image address is built from the acting user's icon name. Any
                            // exception from building or loading it is printed and ignored, so the
                            // icon keeps whatever it showed before.
                            String image = "http://api.media-host.example/pub/download/" + basketBallViewModels.get(position).getActionUserId().getImageIcon();
                            Utils.picassoWrapper(context,image,null,null, R.drawable.ic_team_green,new CircleTransform(),iv_point_icon);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(basketBallViewModels.get(position).getActionName().equalsIgnoreCase("FOUL")  ){
                        tv_point_label.setText("Foul By");
                        tv_point_scorer.setText(basketBallViewModels.get(position).getActionUserId().getFullname());
                        tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(basketBallViewModels.get(position).getActionUserId().getFullname()));
                        try {
                            String image = "http://api.media-host.example/pub/download/" + basketBallViewModels.get(position).getActionUserId().getImageIcon();
                            Utils.picassoWrapper(context,image,null,null, R.drawable.ic_team_green,new CircleTransform(),iv_point_icon);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(basketBallViewModels.get(position).getActionName().equalsIgnoreCase("SUB")  ) {
                        tv_point_label.setText("Player In");
                        ll_out_player.setVisibility(View.VISIBLE);
                        if(basketBallViewModels.get(position).getOutUserId()!=null) {
                            tv_out_player.setText(basketBallViewModels.get(position).getOutUserId().getFullname());
                            tv_out_player_jersey_no.setText(CommonFunctions.getInitialsFromName(basketBallViewModels.get(position).getOutUserId().getFullname()));
                            try {
                                String image = "http://api.media-host.example/pub/download/" + basketBallViewModels.get(position).getOutUserId().getImageIcon();
                                Utils.picassoWrapper(context,image,null,null, R.drawable.ic_team_green,new CircleTransform(),iv_out_player);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(basketBallViewModels.get(position).getInUserId()!=null) {
                            tv_point_scorer.setText(basketBallViewModels.get(position).getInUserId().getFullname());
                            tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(basketBallViewModels.get(position).getInUserId().getFullname()));
                            try {
                                String image = "http://api.media-host.example/pub/download/" + basketBallViewModels.get(position).getInUserId().getImageIcon();
                                Utils.picassoWrapper(context,image,null,null, R.drawable.ic_team_green,new CircleTransform(),iv_point_icon);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Gives the popup root a fixed width of screen width minus 250 and lets its
                    // height wrap the content.
                    rootView.findViewById(R.id.ll_root).setLayoutParams(new ViewGroup.LayoutParams(width -= 250, ViewGroup.LayoutParams.WRAP_CONTENT));
                    RelativeLayout rl_root = (RelativeLayout)((AppCompatActivity)context).findViewById(R.id.rl_root);
                    if(rl_root.getParent()==null) {
                        // The popup is placed into rl_root, anchored to the tapped badge at anchor
                        // position 3, with padding 10 and a white tip 40 by 30.
                        final Tooltip.Builder builder = new Tooltip.Builder(context);
                        builder.anchor(view, 3);
                        builder.content(rootView);
                        builder.into(rl_root);
                        builder.withPadding(10);
                        builder.withTip(new Tooltip.Tip(40, 30, Color.WHITE));
                        builder.show();
                    }
                    RelativeLayout parentView = ( RelativeLayout)((AppCompatActivity)context).findViewById(R.id.rl_root);
                    final Tooltip.Builder builder = new Tooltip.Builder(context);
                    builder.anchor(view, 3);
                    builder.content(rootView);
                    builder.into(rl_root);
                    builder.withPadding(10);
                    builder.withTip(new Tooltip.Tip(40, 30, Color.WHITE));
                    builder.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One badge per event; the list must be non-null.
        return basketBallViewModels.size();
    }

    /**
     * Caches the badge's views so binding does not look them up again.
     */
    private class VIHolder extends RecyclerView.ViewHolder {

        TextView tv_event, tv_event_small,tv_over_separator;
        ImageView iv_event;
        RelativeLayout rl_ball_entry_input;

        public VIHolder(View itemView) {
            super(itemView);
            tv_event = (TextView) itemView.findViewById(R.id.tv_event);
            tv_event_small = (TextView) itemView.findViewById(R.id.tv_event_small);
            iv_event =  itemView.findViewById(R.id.iv_event);
            tv_over_separator =  itemView.findViewById(R.id.tv_over_separator);
            rl_ball_entry_input =  itemView.findViewById(R.id.rl_ball_entry_input);
        }
    }
}
