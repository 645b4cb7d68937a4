/*
 * Shows a cricket over summary as a row of circles, one per ball, each with its run text and ball
 * number. setBallValue picks each circle's text and color from the RunModel and serves both the
 * rows and the popup. Tapping a ball that carries a BallByBallModel opens a tooltip with the
 * ball's details, but only inside SKCricketActivity or CricketFullScoreBoardActivity, whose
 * populateBowlView fills it. In the full scoreboard the app bar is also collapsed, and a listener
 * may show the tooltip again once the collapse completes.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.fenchtose.tooltip.Tooltip;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class QuickViewCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Every ball string must parse as a float, since binding and setBallValue both call
     * Float.parseFloat on it.
     */
    public List<RunModel> runs;

    public QuickViewCircleAdapter(Context context, List<RunModel> runs) {
        this.runs = runs;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bbb_quickview, viewGroup, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            setBallValue(((VIHolder) holder).tv_run, ((VIHolder) holder).tv_ball, runs.get(position));
            ((VIHolder) holder).tv_over_separator.setVisibility(View.GONE);
            // Show a separator where a whole-over ball is followed by a ball of the next over
            if (position < runs.size() - 1) {
                // Traced: cur 3.0 with next 2.5 or 3.1 shows the separator, while cur 3.0 with
                // next 4.0, or cur 2.5, does not; the bound check above means the last ball never
                // shows it.
                Float cur = Float.parseFloat(runs.get(position).getBall());
                Float next = Float.parseFloat(runs.get(position + 1).getBall());
                if (cur % 1 == 0 && next % 1 != 0) {
                    ((VIHolder) holder).tv_over_separator.setVisibility(View.VISIBLE);
                }
            }


            ((VIHolder) holder).ll_ball_entry_input.setTag(runs.get(position));
            ((VIHolder) holder).ll_ball_entry_input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The RunModel is read back from the tag set just before this listener, so the
                    // tap works from the view's current tag rather than the captured position.
                    final RunModel runModel = (RunModel) view.getTag();
                    // Balls without a data object, or adapters hosted in any other context, ignore
                    // the tap.
                    if (runModel.getDataObj() != null) {
                        if ((context instanceof SKCricketActivity) ||
                                context instanceof CricketFullScoreBoardActivity) {
                            final BallByBallModel ballByBallModel =
                                    (BallByBallModel) runModel.getDataObj();
                            // Tooltip content is inflated with no parent and given a rounded
                            // background.
                            final View view1 = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.layout_sk_ball_info, null);
                            view1.findViewById(R.id.ll_root).setBackgroundResource(R.drawable.search_rounded_corners);


                            DisplayMetrics metrics = new DisplayMetrics();
                            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;




                            // The tooltip box is the screen width in pixels minus 250, e.g. a
                            // 1080-pixel-wide screen gives 830, and its height wraps the content.
                            view1.findViewById(R.id.ll_root).setLayoutParams(new ViewGroup.LayoutParams(width-250, ViewGroup.LayoutParams.WRAP_CONTENT));
                            RelativeLayout rl_root = (RelativeLayout) ((AppCompatActivity) context).findViewById(R.id.rl_root);
                            final Tooltip.Builder builder = new Tooltip.Builder(context);
                            // The tooltip is anchored to the tapped ball and placed into the
                            // activity's rl_root, which must exist in that activity's layout.
                            builder.anchor(view, 3);
                            builder.content(view1);
                            builder.into(rl_root);
                            builder.withPadding(10);
                            builder.withTip(new Tooltip.Tip(40, 30, Color.WHITE));
                            final Tooltip tp = builder.show();
                            // Only SKCricketActivity receives the Tooltip itself, so its
                            // populateBowlView can act on it; the scoreboard version gets just the
                            // view and the ball.
                            if (context instanceof SKCricketActivity) {
                                ((SKCricketActivity) context).populateBowlView(view1,
                                        ballByBallModel, tp);
                            } else if (context instanceof CricketFullScoreBoardActivity) {
                                ((CricketFullScoreBoardActivity) context).populateBowlView(view1,
                                        ballByBallModel);
                                ((CricketFullScoreBoardActivity) context).appbar_cricket.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                                    @Override
                                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                        // Fires only when the app bar is fully collapsed, that is
                                        // when the offset equals minus the collapsing toolbar
                                        // height, e.g. -600 for a 600-pixel toolbar.
                                        if (verticalOffset == -(((CricketFullScoreBoardActivity) context).collapsingToolbar.getHeight())) {
                                            setBallValue(((TextView) view1.findViewById(R.id.tv_run)), ((TextView) view1.findViewById(R.id.tv_ball)), runs.get(position));
                                            RelativeLayout rl_root = (RelativeLayout) ((AppCompatActivity) context).findViewById(R.id.rl_root);
                                            // A second tooltip with the same content and anchor is
                                            // built only when rl_root has no parent.
                                            if (rl_root.getParent() == null) {
                                                final Tooltip.Builder builder = new Tooltip.Builder(context);
                                                builder.anchor(view, 3);
                                                builder.content(view1);
                                                builder.into(rl_root);
                                                builder.withPadding(10);
                                                builder.withTip(new Tooltip.Tip(40, 30, Color.WHITE));
                                                builder.show();
                                            }
                                        }
                                    }
                                });
                                ((CricketFullScoreBoardActivity) context).appbar_cricket.setExpanded(false);
                            }
                            // Filling the tooltip's own run circle and ball number with
                            // setBallValue makes them match the tapped row; since this runs after
                            // populateBowlView, these values are the ones left in those two
                            // fields.
                            setBallValue(((TextView) view1.findViewById(R.id.tv_run)), ((TextView) view1.findViewById(R.id.tv_ball)), runs.get(position));
                        }

                    }
                }
            });

        }
    }

    public void setBallValue(TextView tv_run, TextView tv_ball, RunModel runModel) {
        tv_run.setText(runModel.getRun());
        // Rounds the ball number to one decimal: "2.29999" becomes 22.9999 after multiplying by
        // 10, rounds to 23, and shows as "2.3".
        tv_ball.setText(Math.round(Float.parseFloat(runModel.getBall()) * 10) / (float) 10 + "");
        tv_run.setTag(runModel.get_id());
        tv_run.setTextColor(Color.WHITE);
        tv_run.setBackgroundResource(R.drawable.style_circular_shape);
        // The checks run in priority order, so a ball with a wicket type shows as a wicket even if
        // it also has an extra.
        if (runModel.getWicketType() != null) {

            tv_run.setBackgroundResource(R.drawable.style_circular_red_shape);
            // A wicket ball's run must be an integer string; e.g. run "1" shows "1W" and "0" shows
            // "W", both on red.
            int run = Integer.parseInt(runModel.getRun());
            if (run > 0) {
                tv_run.setText(run + "W");
            } else {
                tv_run.setText("W");
            }
        } else if (runModel.getWicketType() == null && runModel.getDataObj() != null && ((BallByBallModel) runModel.getDataObj()).getWicketUserId() != null) {
            tv_run.setBackgroundResource(R.drawable.style_circular_red_shape);
            tv_run.setText("RH");
        } else if (runModel.getExtra() != null) {
            tv_run.setBackgroundResource(R.drawable.style_circular_blue_shape);
            // Extras show the run and extra strings joined with nothing between them, on a blue
            // circle.
            tv_run.setText(runModel.getRun() + runModel.getExtra());
        } else if (runModel.getRun().equalsIgnoreCase("0")) {
            // A dot ball gets a white circle, so its text switches to black to stay readable.
            tv_run.setBackgroundResource(R.drawable.style_circular_white_shape);
            tv_run.setTextColor(Color.BLACK);
        } else if (runModel.getRun().equalsIgnoreCase("4") || runModel.getRun().equalsIgnoreCase("6")) {
            // Fours and sixes turn green; other runs keep the default circle and white text set at
            // the top.
            tv_run.setBackgroundResource(R.drawable.style_circular_green_shape);
        }
    }

    @Override
    public int getItemCount() {
        return runs.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {

        TextView tv_run;
        TextView tv_ball;
        TextView tv_over_separator;
        LinearLayout ll_ball_entry_input;

        public VIHolder(View itemView) {
            super(itemView);
            tv_run = (TextView) itemView.findViewById(R.id.tv_run);
            tv_ball = (TextView) itemView.findViewById(R.id.tv_ball);
            tv_over_separator = (TextView) itemView.findViewById(R.id.tv_over_separator);
            ll_ball_entry_input = (LinearLayout) itemView.findViewById(R.id.ll_ball_entry_input);
        }
    }
}
