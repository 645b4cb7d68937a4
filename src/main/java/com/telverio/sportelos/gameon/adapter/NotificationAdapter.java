/*
 * Lists notifications with a title, a relative time at day resolution and an icon chosen by
 * notification type, and opens a matching screen when a row is tapped. onBindViewHolder stores
 * each row's NotificationModel in the row layout's tag. The click listener, attached once when the
 * holder is built, reads that tag at tap time, so a recycled holder opens the item it currently
 * shows. Types are compared upper-cased, and a type with no matching case gets no icon or no
 * navigation. removeItem edits the very list given to the constructor, since the adapter keeps
 * that reference.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.ReuseableActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeInviteFragment;
import com.telverio.sportelos.gameon.fragment.tab.TeamInviteFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentInviteFragment;
import com.telverio.sportelos.gameon.model.home.NotificationModel;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so removals made by removeItem show in the caller's
     * list too.
     */
    private List<NotificationModel> notificationList;
    /**
     * Activity used to start screens and to read colors.
     */
    private Activity context;

    public NotificationAdapter(Activity activity, List<NotificationModel> notificationModels) {
        this.context = activity;
        this.notificationList = notificationModels;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_notification, parent, false);
        // One layout serves every row; only the default view type exists.
        return new VGHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            default:
                final VGHolder holder = (VGHolder) viewHolder;

                // All three icon views are hidden first so a recycled holder never keeps the
                // previous row's icon; the switch below reveals at most one of them.
                holder.ml_notification_type.setVisibility(View.GONE);

                holder.iv_noti_image.setVisibility(View.GONE);
                holder.iv_noti_tour.setVisibility(View.GONE);

                if (notificationList != null) {
                    holder.tv_notification_title.setText(notificationList.get(position).getTitle());
                    Date createdAt = notificationList.get(position).getCreatedAt();
                    // createdAt must be non-null. With day resolution the text stays coarse, such
                    // as "Today" or "3 days ago", rather than minutes or hours.
                    holder.tv_noti_time.setText(DateUtils.getRelativeTimeSpanString(createdAt.getTime(),
                            new Date().getTime(), DateUtils.DAY_IN_MILLIS));
                    // Read back by the holder's click listener when the row is tapped.
                    holder.ll_notification.setTag(notificationList.get(position));

                    // Upper-casing makes the match ignore case, so "match" and "Match" both reach
                    // the MATCH case; a null or unknown type leaves every icon hidden.
                    if (notificationList != null && notificationList.get(position).getNotificationType() != null)
                        switch (notificationList.get(position).getNotificationType().toUpperCase()) {
                            // MASTERTOURNAMENT falls through to TOURNAMENT and shares its trophy
                            // icon, but the click handler has no MASTERTOURNAMENT case, so tapping
                            // such a row starts nothing.
                            case "MASTERTOURNAMENT":
                            case "TOURNAMENT":
                                holder.iv_noti_tour.setVisibility(View.VISIBLE);
                                holder.iv_noti_tour.setImageResource(R.drawable.ic_trophy_card);
                                break;
                            case "CHALLENGEINVITE":
                                holder.iv_noti_image.setVisibility(View.VISIBLE);
                                holder.iv_noti_image.setImageResource(R.drawable.ic_broadcast);
                                break;
                            // Team invites show a circle with the single letter "T" in the primary
                            // color; MATCH below uses "M" on yellow with the same letter settings.
                            case "TEAMINVITE":
                                holder.ml_notification_type.setVisibility(View.VISIBLE);

                                holder.ml_notification_type.setShapeColor(context.getResources().getColor(R.color.colorPrimary)); // choose your shape color
                                holder.ml_notification_type.setShapeType(MaterialLetterIcon.Shape.CIRCLE); //select the type of shape required
                                holder.ml_notification_type.setLetter("T"); // letter or the text you want to display
                                holder.ml_notification_type.setLetterColor(context.getResources().getColor(R.color.gm_white)); // change the color of letter / text
                                holder.ml_notification_type.setLetterSize(20); // choose the size of the letter /Text
                                holder.ml_notification_type.setInitialsNumber(1); // select the number of characters you want to display
                                holder.ml_notification_type.setLettersNumber(1); // select the number of letters you want on your shape
                                holder.ml_notification_type.setInitials(true); // enable/disable the functionality


                                break;
                            // Tournament invites reuse the trophy icon, yet a tap opens the invite
                            // list rather than the tournament screen.
                            case "TOURNAMENTINVITE":
                                holder.iv_noti_tour.setVisibility(View.VISIBLE);
                                holder.iv_noti_tour.setImageResource(R.drawable.ic_trophy_card);
                                break;

                            case "MATCH":
                                holder.ml_notification_type.setVisibility(View.VISIBLE);

                                holder.ml_notification_type.setVisibility(View.VISIBLE);
                                holder.ml_notification_type.setShapeColor(context.getResources().getColor(R.color.yellow)); // choose your shape color
                                holder.ml_notification_type.setShapeType(MaterialLetterIcon.Shape.CIRCLE); //select the type of shape required
                                holder.ml_notification_type.setLetter("M"); // letter or the text you want to display
                                holder.ml_notification_type.setLetterColor(context.getResources().getColor(R.color.gm_white)); // change the color of letter / text
                                holder.ml_notification_type.setLetterSize(20); // choose the size of the letter /Text
                                holder.ml_notification_type.setInitialsNumber(1); // select the number of characters you want to display
                                holder.ml_notification_type.setLettersNumber(1); // select the number of letters you want on your shape
                                holder.ml_notification_type.setInitials(true); // enable/disable the functionality

                                break;
                        }
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Throws if the constructor was given a null list.
        return notificationList.size();
    }

    /**
     * Holds the row's views; the click listener is set once here, not on each bind.
     */
    private class VGHolder extends RecyclerView.ViewHolder {
        MaterialLetterIcon ml_notification_type;
        ImageView iv_noti_tour;
        private ImageView iv_noti_image;
        private TextView tv_notification_title;
        private TextView tv_noti_time;
        private LinearLayout ll_notification;

        public VGHolder(View parent) {
            super(parent);
            iv_noti_image = parent.findViewById(R.id.iv_noti_image);
            tv_notification_title = parent.findViewById(R.id.tv_notification_title);
            tv_noti_time = parent.findViewById(R.id.tv_noti_time);
            iv_noti_tour = parent.findViewById(R.id.iv_noti_tour);
            ll_notification = parent.findViewById(R.id.ll_notification);
            ml_notification_type = parent.findViewById(R.id.ml_notification_type);

            ll_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The model comes from the tag set during the latest bind of this holder.
                    NotificationModel notificationModel = (NotificationModel) ll_notification.getTag();
                    if (notificationModel != null && notificationModel.getNotificationType() != null)
                        switch (notificationModel.getNotificationType().toUpperCase()) {
                            case "TOURNAMENT":
                                intent = new Intent(context, TournamentInfoActivity.class);
                                // The id is taken from the notification's data map, which must be
                                // non-null, and the value must be a String or the cast throws.
                                intent.putExtra("_id", (String) notificationModel.getData().get("_id"));
                                context.startActivity(intent);
                                break;
                            case "CHALLENGEINVITE":
                                // ReuseableActivity gets a title and the class name of the
                                // fragment to host; CHALLENGEINVITE and TOURNAMENTINVITE pass only
                                // these two extras.
                                intent = new Intent(context, ReuseableActivity.class);
                                intent.putExtra("title", "Challenge Invites");
                                intent.putExtra("fragmentName", ChallengeInviteFragment.class.getName());
                                context.startActivity(intent);
                                break;
                            case "TEAMINVITE":
                                intent = new Intent(context, ReuseableActivity.class);
                                intent.putExtra("title", "Team Invites");
                                intent.putExtra("fragmentName", TeamInviteFragment.class.getName());
                                // Only team invites also pass a fragment bundle, holding
                                // isUserMatchResult set to true.
                                Bundle teamInvite = new Bundle();
                                teamInvite.putBoolean("isUserMatchResult", true);

                                intent.putExtra("fragmentBundle", teamInvite);
                                context.startActivity(intent);
                                break;
                            case "MATCH":
                                intent = new Intent(context, ChallengeMatchInfoActivity.class);
                                // Match rows pass the same data id, here under the key matchId.
                                intent.putExtra("matchId", (String) notificationModel.getData().get("_id"));
                                context.startActivity(intent);
                                break;
                            case "TOURNAMENTINVITE":
                                intent = new Intent(context, ReuseableActivity.class);
                                intent.putExtra("title", "Tournament Invites");
                                intent.putExtra("fragmentName", TournamentInviteFragment.class.getName());
                                context.startActivity(intent);
                                break;
                        }
                }
            });
        }
    }

    /**
     * The position must be inside the list, or remove throws. The item is dropped from the
     * caller's list, notifyItemRemoved animates the removal, and notifyItemChanged rebinds the row
     * that moved into that position, with the new list size as its payload.
     */
    public void removeItem(int position) {
        notificationList.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position, notificationList.size());
    }
}
