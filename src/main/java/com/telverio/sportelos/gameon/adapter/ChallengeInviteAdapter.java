/*
 * Binds a list of one-to-one challenge invitations into a RecyclerView. A null entry in the list
 * renders as a loading row, and each other entry renders as a card showing the two teams, sport,
 * city, schedule and how long ago it was created. The list is shared with the owning fragment. The
 * accept and reject buttons first drop the row through removeItem, which either asks the fragment
 * to show its empty state or notifies the fragment's adapter, and then send the new invitation
 * status to the challenge API. setLoaded drops the last entry and clears isLoading to end a page
 * load.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeInviteFragment;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A challengeInviteAdapter which will display the Challenge Invite Teams
 */
public class ChallengeInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for image loading, color resources, shared preferences, dialogs and starting
     * TeamInfoActivity, so it must be an Activity-capable context for startActivity and
     * AlertDialog to work.
     */
    private Context context;
    /**
     * Public so the owner can append pages; a null element is rendered as a loading row rather
     * than a challenge card.
     */
    public List<Challenge1to1Model> chlngTeamsModels;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: 0 for a
     * challenge card, 1 for the loading row.
     */
    private int TYPE_RESULT = 0;
    private int TYPE_LOADING = 1;
    /**
     * Paging flag that setLoaded resets to false once the trailing entry is removed.
     */
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Receives the empty-state callback, and its challengeInviteAdapter field is the adapter
     * notified by removeItem.
     */
    ChallengeInviteFragment challengeInviteFragment;

    /**
     * ChallengeInviteAdapter constructor
     *
     * @param chlngTeamses the challengeInviteTeams List
     * @param context      the Context
     */
    public ChallengeInviteAdapter(List<Challenge1to1Model> chlngTeamses, Context context, ChallengeInviteFragment challengeInviteFragment) {

        this.context = context;
        this.chlngTeamsModels = chlngTeamses;
        this.challengeInviteFragment = challengeInviteFragment;
        // A null list is replaced with an empty one so that getItemCount, get and remove can be
        // called without checks.
        if (chlngTeamses == null) {
            this.chlngTeamsModels = new ArrayList<>();
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so a null list entry inflates the loading
        // layout and any other entry inflates the invite card.
        if (viewType == TYPE_RESULT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge_invite, parent, false);
            VIHolder vh = new VIHolder(view);
            return vh;
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else {
            // Reached only if a view type other than the two constants is requested.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Loading holders need no binding, so only challenge cards are filled in.
        if (viewHolder instanceof VIHolder) {
            // A challenge with no first team hides the row so a recycled view shows nothing from
            // its previous binding.
            if (chlngTeamsModels.get(position).getFirstTeam() == null) {
                viewHolder.itemView.setVisibility(View.GONE);
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                final VIHolder viHolder = (VIHolder) viewHolder;
                viHolder.secondTeamName.setText(chlngTeamsModels.get(position).getSecondTeam().getName());
                viHolder.tv_location.setText(chlngTeamsModels.get(position).getResourceId().getAddress().getCity());

                Date scheduleTime = chlngTeamsModels.get(position).getScheduleTime();
                // Resolution is one day, so a schedule time falls into day-level phrases such as
                // "Tomorrow" or "In 3 days" relative to now.
                viHolder.tv_date.setText(DateUtils.getRelativeTimeSpanString(scheduleTime.getTime(), (new Date()).getTime(), DateUtils.DAY_IN_MILLIS));



                // Each image load sits in its own try block, so an exception while building one
                // URL or loading it is only printed and the other icons still load; ic_team_green
                // is the placeholder and CircleTransform crops to a circle.
                try {
                    String url1 = "http://api.teamgame.example/pub/download/" + chlngTeamsModels.get(position).getFirstTeam().getImageIcon();
                    Utils.picassoWrapper(context, url1, null, null, R.drawable.ic_team_green,new CircleTransform(), viHolder.firstTeamImgIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String url1 = "http://api.teamgame.example/pub/download/" + chlngTeamsModels.get(position).getSecondTeam().getImageIcon();
                    Utils.picassoWrapper(context, url1, null, null, R.drawable.ic_team_green,new CircleTransform(), viHolder.secondTeamImgIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Sport icon uses ic_ball as its placeholder instead of the team icon.
                    String url1 = "http://api.teamgame.example/pub/download/" + chlngTeamsModels.get(position).getSportId().getImageIcon();
                    Utils.picassoWrapper(context, url1, null, null, R.drawable.ic_ball, new CircleTransform(), viHolder.iv_sport);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Decides both the invite wording and whether tapping the card opens team info;
                // 100 is only used as some value greater than 1, so it behaves like a team sport.
                final int iPlayer;
                String str = " challenged ";
                Spannable spannable;
                // Only Badminton with a format reads the player count from the format's rule map;
                // every other sport goes to the team branch.
                if (chlngTeamsModels.get(position).getSportFormat() != null && chlngTeamsModels.get(position).getSportId().getName().equalsIgnoreCase("Badminton")) {

                    if (chlngTeamsModels.get(position).getSportFormat().getSportRule() != null) {
                        // The rule is treated as a map whose "numberOfPlayer" value is unboxed to
                        // int, e.g. a singles format with 1 yields "challenged you".
                        iPlayer = (int) ((HashMap) chlngTeamsModels.get(position).getSportFormat().getSportRule()).get("numberOfPlayer");
                    } else {
                        iPlayer = 100;
                    }
                    if (iPlayer == 1) {
                        str = str + "you";
                        viHolder.sportName.setText(String.format("%s %s", chlngTeamsModels.get(position).getSportId().getName(), chlngTeamsModels.get(position).getSportFormat().getName()));
                    } else {
                        str = str + "your team";
                        viHolder.sportName.setText(String.format("%s %s", chlngTeamsModels.get(position).getSportId().getName(), chlngTeamsModels.get(position).getSportFormat().getName()));

                    }
                } else {
                    iPlayer = 100;

                    str = str + "your team";
                    // Basketball with a format shows only the format name; other sports, or any
                    // sport without a format, show the sport name.
                    if (chlngTeamsModels.get(position).getSportFormat() != null && chlngTeamsModels.get(position).getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                        viHolder.sportName.setText(String.format("%s", chlngTeamsModels.get(position).getSportFormat().getName()));
                    } else {
                        viHolder.sportName.setText(chlngTeamsModels.get(position).getSportId().getName());
                    }
                }
                // For a first team named "Tigers " and a team invite, checkText is "Tigers
                // challenged your team"; indexOf(str) is 6, so chars 6 to 27 turn gray and chars 0
                // to 6 become black at 1.2x size.
                String checkText = chlngTeamsModels.get(position).getFirstTeam().getName().trim() + str;
                spannable = new SpannableString(checkText);
                spannable.setSpan(new ForegroundColorSpan(Color.GRAY), checkText.indexOf(str), checkText.indexOf(str) + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 0, checkText.indexOf(str), 0);
                spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.md_black_1000)), 0, checkText.indexOf(str), 0);
                viHolder.firstTeamName.setText(spannable);


                // Creation time is optional; when present it is shown at second resolution, such
                // as "5 minutes ago".
                if (chlngTeamsModels.get(position).getCreatedAt() != null)
                    viHolder.tv_time.setText(DateUtils.getRelativeTimeSpanString(chlngTeamsModels.get(position).getCreatedAt().getTime(), (new Date()).getTime(), DateUtils.SECOND_IN_MILLIS));
                // The bound model is stored on the card so the click handler reads it from the
                // view rather than from the list.
                viHolder.card_view.setTag(chlngTeamsModels.get(position));
                viHolder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Challenge1to1Model challenge1to1Model = (Challenge1to1Model) ((VIHolder) viewHolder).card_view.getTag();
                        // Single-player invites (iPlayer 1) do nothing on tap; team invites open
                        // TeamInfoActivity with the first team's id.
                        if (iPlayer > 1) {
                            Intent informationIntent = new Intent(context, TeamInfoActivity.class);
                            informationIntent.putExtra("id", challenge1to1Model.getFirstTeam().get_id());
                            context.startActivity(informationIntent);
                        }
                    }
                });
                viHolder.btnAccepted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bearer token is read from the "SP_GAMEON" preferences under
                        // "USER_AUTH" at click time, so a token saved after binding is still used.
                        String authToken = "BEARER " + context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("matchId", chlngTeamsModels.get(position).get_id());
                        map.put("invStatus", "ACCEPTED");

                        // The map goes out as JSON and is parsed back into a HashMap, and that
                        // parsed map is the request body.
                        String value1 = JsonUtil.objectToJson(map);

                        // The row is removed before the request is queued, so it disappears
                        // immediately whatever the server answers; the position is the one
                        // captured at bind time.
                        removeItem(position);


                        RestApi.challengeApi.updateChallengeInviteStatus(authToken, (HashMap) JsonUtil.jsonToObject(value1, HashMap.class)).enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                Log.d("MBL", response.message());
                                // A toast appears only for a non-null body that reports success;
                                // other responses are only logged.
                                if (response.body() != null && response.body().isSuccess()) {
                                    Toast.makeText(context, "Accepted", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                // A network failure is only logged and the removed row is not
                                // restored.
                                Log.e("MBL : ", "Failure:" + t.getMessage());
                            }
                        });
                    }
                });
                viHolder.btnRejected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder dialog;
                        // The CustomDialog theme is applied only on Lollipop and later; older
                        // versions get the default dialog style.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            dialog = new AlertDialog.Builder(context, R.style.CustomDialog);
                        } else {
                            dialog = new AlertDialog.Builder(context);
                        }
                        dialog.setMessage(R.string.dialog_reject_challenge);
                        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Same request as accept but with "REJECTED"; it runs only after
                                // the user confirms with "Yes".
                                String authToken = "BEARER " + context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("matchId", chlngTeamsModels.get(position).get_id());
                                map.put("invStatus", "REJECTED");

                                String value1 = JsonUtil.objectToJson(map);
                                // As with accept, the row is dropped before the server responds.
                                removeItem(position);
                                RestApi.challengeApi.updateChallengeInviteStatus(authToken, (HashMap) JsonUtil.jsonToObject(value1, HashMap.class)).enqueue(new Callback<ResponseData<Object>>() {
                                    @Override
                                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                        Log.d("MBL", response.message());
                                        if (response.body() != null && response.body().isSuccess()) {
                                            Toast.makeText(context, "Rejected", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                        // The message is logged twice, once at debug and once at
                                        // error level.
                                        Log.d("MBL", String.valueOf(t.getMessage()));
                                        Log.e("MBL : ", "Failure:" + t.getMessage());
                                    }
                                });
                            }
                        });
                        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; the invite stays in the list.
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                });

            }
        }
    }

    /**
     * Stores the listener in the public field for the owner to use when more items are needed.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Removes the last list entry and clears isLoading; an empty or null list is left as is and
     * isLoading keeps its value.
     */
    public void setLoaded() {
        if (chlngTeamsModels != null && chlngTeamsModels.size() > 0) {
            chlngTeamsModels.remove(chlngTeamsModels.size() - 1);
            // After removal the size equals the removed index, e.g. 5 entries, index 4 removed,
            // size 4, so notifyItemRemoved(4) targets that row.
            notifyItemRemoved(chlngTeamsModels.size());
            isLoading = false;
        }
    }

    @Override
    public int getItemCount() {
        // Recreates a missing list so the count is 0 instead of failing.
        if (chlngTeamsModels == null) {
            chlngTeamsModels = new ArrayList<>();
        }

        return chlngTeamsModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the loading row; every non-null element is a challenge card.
        if (chlngTeamsModels.get(position) != null) {
            return TYPE_RESULT;
        } else {
            return TYPE_LOADING;
        }
    }

    /**
     * Removes the entry at the given index from the shared list; an index out of range throws from
     * the list.
     */
    public void removeItem(int position) {
        chlngTeamsModels.remove(position);
        // When the last invite is removed the fragment shows its empty state, and no item
        // notification is sent.
        if (chlngTeamsModels == null || chlngTeamsModels.size() == 0) {
            challengeInviteFragment.showEmptyInfo();
        } else {
            //notify the item removed by position
            challengeInviteFragment.challengeInviteAdapter.notifyItemRemoved(position);
            // The full refresh after notifyItemRemoved rebinds every row, so click handlers are
            // rebuilt with their new positions.
            challengeInviteFragment.challengeInviteAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Holder for the loading row; the progress bar is looked up but not kept, so the layout alone
     * drives its display.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * VIHolder class
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        private TextView sportName, tv_date, tv_location, tv_time, firstTeamName, secondTeamName;
        private ImageView firstTeamImgIcon;
        private ImageView secondTeamImgIcon;
        private Button btnAccepted, btnRejected;
        private ImageView iv_sport;
        CardView card_view;

        /**
         * VIHolder constructor
         *
         * @param itemView the view
         */
        public VIHolder(View itemView) {
            // Views are looked up once per inflated card and reused on every rebind of this
            // holder.
            super(itemView);
            sportName = (TextView) itemView.findViewById(R.id.tv_sportName);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            firstTeamName = (TextView) itemView.findViewById(R.id.tv_firstTeamName);
            secondTeamName = (TextView) itemView.findViewById(R.id.tv_secondTeamName);
            firstTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_firstTeamImgIcon);
            secondTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_secondTeamImgIcon);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            btnAccepted = (Button) itemView.findViewById(R.id.btn_accepted);
            btnRejected = (Button) itemView.findViewById(R.id.btn_rejected);
            LinearLayout ll_inviteinfo = (LinearLayout) itemView.findViewById(R.id.ll_challenge_inviteinfo);

            iv_sport = (ImageView) itemView.findViewById(R.id.iv_sport);

        }
    }
}
