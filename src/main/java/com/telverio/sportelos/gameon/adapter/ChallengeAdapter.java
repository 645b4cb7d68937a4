/*
 * Shows a paged list of challenges in a RecyclerView, where each non-null list entry becomes a
 * challenge card and each null entry becomes a progress row. Binding fills a card with the first
 * team's name and picture, a sport label chosen by sport, and the opposing side. The opposing side
 * is an open-challenge badge, one team, or a merged picture of several teams. The card also shows
 * the schedule date relative to today. The challenge is stored as the row's tag, and tapping the
 * row reads it back to open the challenge's detail screen with a shared-element transition.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.ChallengeInfoActivity;
import com.telverio.sportelos.gameon.custom.MergeImageView;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChallengeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, which may hold null entries that render as loading rows. It is not null after
     * construction, since the constructor and getItemCount both replace null with an empty list.
     */
    public List<ChallengeModel> challengeModels;
    /**
     * Cleared by setLoaded; no other method in this adapter sets it, so setting it to true is left
     * to the caller.
     */
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Passed along with every merged second-team picture request in onBindViewHolder.
     */
    String picassoTag = "a";
    /**
     * View type codes: a non-null entry maps to TYPE_RESULT and a null entry to TYPE_LOADING;
     * onCreateViewHolder throws for any other value.
     */
    private int TYPE_RESULT = 0;
    private int TYPE_LOADING = 1;
    Activity activity;


    /**
     * The given list is kept by reference rather than copied, so later changes the caller makes to
     * it show up here; a null list becomes an empty one.
     */
    public ChallengeAdapter(List<ChallengeModel> challengeModels, Activity activity) {
        this.challengeModels = challengeModels;
        this.activity = activity;
        if (challengeModels == null)
            this.challengeModels = new ArrayList<>();

    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }


    /**
     * Removes whatever entry is last and reports removal at its former index. For example, with 11
     * entries, index 10 is removed and notifyItemRemoved(10) is sent, because size() is already 10
     * by then. With an empty list nothing happens and isLoading keeps its value.
     */
    public void setLoaded() {
        if (this.challengeModels != null && this.challengeModels.size() > 0) {
            this.challengeModels.remove(this.challengeModels.size() - 1);
            notifyItemRemoved(this.challengeModels.size());
            isLoading = false;
        }
    }

    @Override
    public int getItemCount() {
        // The public list could have been set to null from outside, so it is replaced with an
        // empty one and the count becomes 0 instead of failing.
        if (challengeModels == null)
            challengeModels = new ArrayList<>();
        return challengeModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row.
        if (challengeModels.get(position) != null)
            return TYPE_RESULT;
        else
            return TYPE_LOADING;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RESULT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_challenge, parent, false);
            return new VGHolder(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Loading rows need no binding, so only challenge cards are filled in. The challenge
        // stored as the row's tag is what the click listener in VGHolder later reads.
        if (holder instanceof VGHolder) {
            ((VGHolder) holder).miv_secondTeam_pic.setVisibility(View.GONE);
            ((VGHolder) holder).rl_challenge_item.setTag(challengeModels.get(position));
            // The second-team picture stays hidden unless the challenge has a first team. A row
            // without a first team has its text and date cleared.
            if (challengeModels.get(position).getFirstTeam() != null) {
                ((VGHolder) holder).miv_secondTeam_pic.setVisibility(View.VISIBLE);
                ((VGHolder) holder).tv_firstteamName.setText(challengeModels.get(position).getFirstTeam().getName());
                // Picture address is the server's download path followed by the team's icon name.
                String firstTeamImage = "http://api.teamplay.example/pub/download/" + challengeModels.get(position).getFirstTeam().getImageIcon();
                // Stays empty unless exactly one second team is shown.
                String secondTeamImage = "";
                SportFormatModel sportFormatModel = challengeModels.get(position).getSportFormat();
                // Label rule: Badminton with a sport rule shows the sport name and then the format
                // name, for example sport "Badminton" and format "Singles" give "Badminton
                // Singles". Basketball with a format shows the format name alone, and any other
                // case shows only the sport name.
                if (sportFormatModel != null && challengeModels.get(position).getSportFormat().getSportRule() != null && challengeModels.get(position).getSportId().getName().equalsIgnoreCase("Badminton")) {
                    Object object = challengeModels.get(position).getSportFormat().getSportRule();
                    // The sport rule arrives as an untyped object and is read as a string-keyed
                    // map; its numberOfPlayer value is unboxed to an int.
                    HashMap<String, Object> h = (HashMap<String, Object>) object;
                    int numberOfPlayer = (int) h.get("numberOfPlayer");

                    if (numberOfPlayer == 1) {
                        String groupName = String.format("%s %s", challengeModels.get(position).getSportId().getName(),
                                challengeModels.get(position).getSportFormat().getName());
                        ((VGHolder) holder).tv_sportname.setText(groupName);
                    } else {

                        String groupName = String.format("%s %s", challengeModels.get(position).getSportId().getName(),
                                challengeModels.get(position).getSportFormat().getName());
                        ((VGHolder) holder).tv_sportname.setText(groupName);
                    }
                } else if (challengeModels.get(position).getSportFormat() != null && challengeModels.get(position).getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                    String groupName = String.format("%s", challengeModels.get(position).getSportFormat().getName());
                    ((VGHolder) holder).tv_sportname.setText(groupName);
                } else {
                    ((VGHolder) holder).tv_sportname.setText(challengeModels.get(position).getSportId().getName());
                }
                try {
                    // A failure while starting the picture load is printed, and the rest of the
                    // card still binds.
                    Utils.picassoWrapper(activity, firstTeamImage, null,
                            null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).civ_firstteam_pic);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<TeamsModel> listUser = new ArrayList<>();
                List<TeamsModel> listTeam = challengeModels.get(position).getSecondTeam();
                List<String> listImages = new ArrayList<>();
                // An open challenge has no fixed opponent, so the second side shows a text label
                // and a fixed broadcast icon instead of team data.
                if (challengeModels.get(position).isOpenChallenge()) {
                    ((VGHolder) holder).tv_secondTeamName.setText("Open Challenge");
                    try {
                        Utils.picassoWrapper(activity, null, null,
                                R.drawable.ic_broadcast, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).miv_secondTeam_pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Exactly one opponent: its own name and picture are shown.
                    if (challengeModels.get(position).getSecondTeam().size() == 1) {
                        ((VGHolder) holder).tv_secondTeamName.setText(listTeam.get(0).getName());

                        secondTeamImage = "http://api.teamplay.example/pub/download/" + listTeam.get(0).getImageIcon();

                        try {
                            Utils.picassoWrapper(activity, secondTeamImage, null,
                                    null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).miv_secondTeam_pic);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (challengeModels.get(position).getSecondTeam().size() >= 2) {

                        // The label counts the opposing teams, for example three teams give "3
                        // Teams".
                        for (int n = 1; n < challengeModels.get(position).getSecondTeam().size(); n++) {
                            String groupName = String.format("%d %s", challengeModels.get(position).getSecondTeam().size(),
                                    "Teams");
                            ((VGHolder) holder).tv_secondTeamName.setText(challengeModels.get(position).getSecondTeam() != null ? groupName : "-");
                        }
                        listUser.clear();
                        listImages.clear();
                        // The second-team list is copied so the loop below can build one image
                        // entry per team, in the same order.
                        listUser.addAll(challengeModels.get(position).getSecondTeam());

                        for (TeamsModel model : listUser) {
                            // A team without an icon adds an empty string, which keeps one slot
                            // per team. For example, three teams with one missing icon give two
                            // addresses and one empty entry.
                            listImages.add(model.getImageIcon() != null ? "http://api.teamplay.example/pub/download/" + model.getImageIcon() : "");
                        }
                        ((VGHolder) holder).miv_secondTeam_pic.createMergedBitmap(activity, listImages, picassoTag);
                    }
                }

                // Relative time is computed against now with a minimum resolution of one day, so
                // the text counts whole days, such as "Tomorrow", rather than hours or minutes.
                Date d = challengeModels.get(position).getScheduleTime();
                CharSequence relavtive = DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.DAY_IN_MILLIS);
                ((VGHolder) holder).tv_date.setText(relavtive);
                VGHolder vg = (VGHolder) holder;
                vg.rl_challenge_item.setTag(challengeModels.get(position));


                // The sport icon is requested only when the challenge names a sport.
                if (challengeModels.get(position).getSportId() != null) {

                    try {
                        String sportImage = "http://api.teamplay.example/pub/download/" + challengeModels.get(position).getSportId().getImageIcon();

                        Utils.picassoWrapper(activity, sportImage, null, null,
                                R.drawable.ic_person, new CircleTransform(), ((VGHolder) holder).iv_sport_type);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                ((VGHolder) holder).tv_firstteamName.setText("");
                ((VGHolder) holder).tv_secondTeamName.setText("");
                ((VGHolder) holder).tv_sportname.setText("");
                ((VGHolder) holder).tv_date.setText("");
            }
        }
    }

    /**
     * Holder for the loading row; it only inflates the progress layout.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds the views of one challenge card and attaches the click listener once, when the holder
     * is created. Because the listener reads the challenge from the row's tag, a recycled holder
     * opens whichever challenge was bound to it last.
     */
    private class VGHolder extends RecyclerView.ViewHolder {
        ImageView civ_firstteam_pic;
        TextView tv_firstteamName;

        TextView tv_secondTeamName;
        MergeImageView miv_secondTeam_pic;
        RelativeLayout rl_challenge_item;
        TextView tv_challenge;
        TextView tv_date;
        CardView card_view;
        TextView tv_sportname;
        ImageView iv_sport_type;

        public VGHolder(View itemView) {
            super(itemView);
            civ_firstteam_pic = itemView.findViewById(R.id.civ_firstteam_pic);
            tv_firstteamName = itemView.findViewById(R.id.tv_firstteamName);
            tv_sportname = itemView.findViewById(R.id.tv_sportname);
            tv_secondTeamName = itemView.findViewById(R.id.tv_secondTeamName);
            miv_secondTeam_pic = itemView.findViewById(R.id.miv_secondTeam_pic);
            rl_challenge_item = itemView.findViewById(R.id.rl_challenge_item);
            tv_challenge = itemView.findViewById(R.id.tv_challenge);
            // The challenge label view is hidden on every card.
            tv_challenge.setVisibility(View.GONE);

            tv_date = itemView.findViewById(R.id.tv_date);
            card_view = itemView.findViewById(R.id.card_view);
            rl_challenge_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in onBindViewHolder supplies the challenge shown in this row.
                    ChallengeModel challengeModel = (ChallengeModel) rl_challenge_item.getTag();
                    Intent intent = new Intent(activity, ChallengeInfoActivity.class);
                    // The detail screen receives the challenge id and the sport under these extra
                    // keys.
                    intent.putExtra("challengeid", challengeModel.get_id());
                    intent.putExtra("sportId", challengeModel.getSportId());
                    // card_view is the shared element, and the target screen must use the same
                    // transition name "challengeTransition" for the animation to link the two
                    // views.
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(activity,
                                    card_view,
                                    "challengeTransition");
                    // From an AfxBaseActivity the detail screen is started for a result with that
                    // activity's RESULT_CODE_UPDATE request code, so it is called back when the
                    // screen finishes. From any other activity the screen is simply started.
                    if (activity instanceof AfxBaseActivity) {
                        ActivityCompat.startActivityForResult(activity, intent, ((AfxBaseActivity) activity).RESULT_CODE_UPDATE, activityOptionsCompat.toBundle());
                    } else {
                        ContextCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
                    }
                }
            });
            iv_sport_type = itemView.findViewById(R.id.iv_sport_type);

        }
    }
}
