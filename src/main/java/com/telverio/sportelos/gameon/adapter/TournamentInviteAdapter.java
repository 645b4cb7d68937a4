/*
 * Shows the tournament invitations held in one list, where a null entry is drawn as a loading row
 * and every other entry as an invitation card with tournament name, pictures, invited team and how
 * long ago the invite was made. Accept sends the answer at once, while reject first asks for
 * confirmation; both go through inviteStatus, which posts the answer and, only on a successful
 * reply, removes the row through removeItem. removeItem notifies the fragment's gameAdapter, or
 * calls the fragment's showEmptyInfo once the list is empty. Tapping a card fetches the full
 * tournament by id and opens TournamentInfoActivity with a shared-element transition from the
 * tournament picture. The auth token and user id come from the SP_GAMEON preferences on each
 * request.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.ReuseableActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.TournamentInviteFragment;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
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

public class TournamentInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder switches on them. Any
     * other value makes onCreateViewHolder throw.
     */
    private int TYPE_RESULT = 0;
    private int TYPE_LOADING = 1;
    Activity activity;
    /**
     * Stored by setOnLoadMoreListener and public; this class itself only stores it.
     */
    public OnLoadMoreListener mOnLoadMoreListener;
    /**
     * The caller's list is kept as passed, not copied, so changes made through this field are seen
     * by the caller, and the reverse holds too. Null entries stand for the loading row.
     */
    public List<TournamentTeamModel> tournamentModels;
    /**
     * Target of removeItem: its gameAdapter is notified after a removal, or its showEmptyInfo is
     * called when no rows remain.
     */
    TournamentInviteFragment tournamentInviteFragment;
    /**
     * Cleared by setLoaded; nothing in this class sets it to true.
     */
    public boolean isLoading;
    /**
     * Overwritten from the SP_GAMEON USER_ID value each time a card is tapped.
     */
    public String userId;


    public TournamentInviteAdapter(List<TournamentTeamModel> tournamentModels, Activity activity, final TournamentInviteFragment tournamentInviteFragment) {
        this.tournamentModels = tournamentModels;
        this.activity = activity;
        this.tournamentInviteFragment = tournamentInviteFragment;
        // A null list is replaced by an empty one, so getItemCount, getItemViewType and the
        // removal helpers can index it without null checks.
        if (tournamentModels == null) {
            this.tournamentModels = new ArrayList<>();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == TYPE_RESULT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament_invite, parent, false);
            vh = new VGHolder(v);
        } else if (viewType == TYPE_LOADING) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            vh = new LoadingViewHolder(v);

        } else {
            // Reached only if a view type other than the two codes is produced.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows get a LoadingViewHolder and have nothing to bind.
        if (holder instanceof VGHolder) {
            if (tournamentModels.get(position) != null) {
                VGHolder vGHolder = (VGHolder) holder;
                // The card's tag holds the model last bound to it. The click listener in VGHolder
                // reads the tag, so a recycled card opens the tournament it currently shows.
                vGHolder.card_view.setTag(tournamentModels.get(position));
                vGHolder.tv_tournament_name.setText(tournamentModels.get(position).getTournamentId().getName());
                // The picture URL is the download path followed by the icon name. Load errors are
                // caught and printed, so one bad picture does not stop the rest of the row from
                // binding.
                String tournamentpic = "http://api.sportsapp.example/pub/download/" + tournamentModels.get(position).getTournamentId().getImageIcon();

                try {
                    Utils.picassoWrapper2(activity, tournamentpic, null, null, R.drawable.ic_tournament_blank, R.drawable.ic_tournament_blank, null, ((VGHolder) holder).iv_tournament_pic);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String teamPicLink;
                // The creator picture is set only when the tournament has a creator; otherwise
                // this view is left as it was.
                if (tournamentModels.get(position).getTournamentId().getCreatedBy() != null) {
                    teamPicLink = "http://api.sportsapp.example/pub/download/" + tournamentModels.get(position).getTournamentId().getCreatedBy().getImageIcon();
                    try {
                        Utils.picassoWrapper(activity, teamPicLink, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).iv_created_by);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The team picture and name are set only when the invite names a team.
                if (tournamentModels.get(position).getTeamId() != null){
                        teamPicLink = "http://api.sportsapp.example/pub/download/" + tournamentModels.get(position).getTeamId().getImageIcon();
                    try {
                        Utils.picassoWrapper(activity, teamPicLink, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VGHolder) holder).iv_team);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    vGHolder.tv_team_name.setText(tournamentModels.get(position).getTeamId().getName());
                }

                Date createdate = tournamentModels.get(position).getAdminInviteTS();
                if (createdate != null) {
                    // Gives text relative to now, at no finer than one-second resolution. For
                    // example, an invite stamped three hours before now reads as "3 hours ago".
                    // With no timestamp, the date view is left untouched.
                    CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(createdate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS);
                    vGHolder.tv_invited_date.setText(timeAgo);
                }

            }

            ((VGHolder) holder).btn_tnmt_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting needs no confirmation. The position used is the one captured when
                    // this row was bound.
                    inviteStatus("ACCEPTED",position);
                }
            });

            ((VGHolder) holder).btn_tnmt_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog;
                    // The CustomDialog theme is applied from Lollipop on; older versions use the
                    // default dialog style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dialog = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    } else {
                        dialog = new AlertDialog.Builder(activity);
                    }
                    dialog.setMessage(R.string.dialog_reject_tournament_nvitation);

                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The rejection is sent only after the user confirms.
                            inviteStatus("REJECTED",position);
                        }
                    });
                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the dialog only closes it; nothing is sent.
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading row and any other entry becomes an invitation card.
        return tournamentModels.get(position) != null ? TYPE_RESULT : TYPE_LOADING;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Drops the last entry, which under the null-as-loading convention is the loading row. It then
     * reports the removal at the old last index; for example, with 5 entries, index 4 is removed,
     * size becomes 4 and notifyItemRemoved(4) is called. An empty list is left as is, and
     * isLoading keeps its value.
     */
    public void setLoaded() {
        if (tournamentModels != null && tournamentModels.size() > 0) {
            tournamentModels.remove(tournamentModels.size() - 1);
            notifyItemRemoved(tournamentModels.size());
            isLoading = false;
        }
    }

    /**
     * Sends ACCEPTED or REJECTED for the row's team to the server, using the token and user id
     * stored in SP_GAMEON. A row without a team id sends nothing.
     */
    private void inviteStatus(final String userAction, final int position) {
        // Missing preference keys fall back to empty strings, so the request is still sent.
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        // The server takes a list of team ids, but only the invited team's id is ever put in it.
        List<String> teamId = new ArrayList<>();
        final TournamentTeamModel item = tournamentModels.get(position);
        if (item.getTeamId() == null) {
            return;
        }
        teamId.add(item.getTeamId().get_id());
        // The request body carries the user id, the one-item team list and the action word
        // "ACCEPTED" or "REJECTED".
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", sharedPreferences.getString("USER_ID", ""));
        map.put("teamList", teamId);
        map.put("userAction", userAction);

        // Asynchronous: the list can change before the reply arrives. That is why the callback
        // finds the row again by its model instead of using position.
        RestApi.tournamentApi.updateTournamentInviteStatus(auth, map, item.getTournamentId().get_id()).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(final Call<ResponseData<Object>> call, final Response<ResponseData<Object>> response) {
                // The row is removed only when the server accepts the answer, looked up by its
                // model since earlier removals may have shifted it.
                Log.d("MBL", response.message());
                if (response.body() == null || !response.body().isSuccess()) {
                    return;
                }
                int index = tournamentModels.indexOf(item);
                if (index >= 0) {
                    removeItem(index);
                }
                // The toast shows the raw action word.
                Toast.makeText(activity, userAction, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(final Call<ResponseData<Object>> call, final Throwable t) {
                // On a network failure only a log entry is written, and the row stays in the list.
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Removes the entry at position if the list has any. If entries remain, the fragment's
     * gameAdapter gets both an item-removed notice and a full refresh; if the list is now empty,
     * the fragment is told to show its empty state instead.
     */
    private void removeItem(int position) {
        if (tournamentModels != null && tournamentModels.size() > 0) {
            this.tournamentModels.remove(position);
        }
        if (tournamentModels != null && tournamentModels.size() != 0) {
            tournamentInviteFragment.gameAdapter.notifyItemRemoved(position);
            tournamentInviteFragment.gameAdapter.notifyDataSetChanged();
        } else {
            tournamentInviteFragment.showEmptyInfo();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the loading row when a null entry is present.
        return tournamentModels.size();
    }

    /**
     * Looks up the card views once per holder. The card's click listener is also attached here,
     * only once, and it relies on the tag set in onBindViewHolder to know which invitation it
     * belongs to.
     */
    private class VGHolder extends RecyclerView.ViewHolder {
        ImageView iv_tournament_pic, iv_created_by, iv_team;
        TextView tv_tournament_name, tv_invited_date, tv_team_name;
        Button btn_tnmt_accept, btn_tnmt_reject;
        CardView card_view;
        public VGHolder(View v) {
            super(v);
            iv_tournament_pic = (ImageView) v.findViewById(R.id.iv_tournament_pic);
            iv_created_by = (ImageView) v.findViewById(R.id.iv_created_by);
            iv_team = (ImageView) v.findViewById(R.id.iv_team);
            tv_tournament_name = (TextView) v.findViewById(R.id.tv_tournament_name);
            tv_invited_date = (TextView) v.findViewById(R.id.tv_invited_date);
            tv_team_name = (TextView) v.findViewById(R.id.tv_team_name);
            btn_tnmt_accept = (Button) v.findViewById(R.id.btn_tnmt_accept);
            btn_tnmt_reject = (Button) v.findViewById(R.id.btn_tnmt_reject);
            card_view = (CardView) v.findViewById(R.id.card_view);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                    final String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
                    userId = sharedPreferences.getString("USER_ID", "");
                    // The tag was set to this row's model in onBindViewHolder.
                    final TournamentTeamModel tournamentModel = (TournamentTeamModel) card_view.getTag();
                    // Fetches the full tournament, since the invitation only carries part of it.
                    // The third argument is sent empty.
                    RestApi.tournamentApi.getTournamentById(auth, tournamentModel.getTournamentId().get_id(), "").enqueue(new Callback<ResponseData<Object>>() {
                        @Override
                        public void onResponse(final Call<ResponseData<Object>> call, final Response<ResponseData<Object>> response) {
                            // An HTTP error, a refusal or a missing body is logged and nothing is
                            // opened.
                            if (response.body() == null || !response.body().isSuccess() || response.body().getData() == null) {
                                Log.e("TournamentTeams", response.message());
                                return;
                            }
                            // The data arrives as a generic Object, so it is written to JSON and
                            // read back as a TournamentModel before it is passed in the intent.
                            String jsonData = JsonUtil.objectToJson(response.body().getData());
                            Log.d("TournamentTeams", response.message());
                            TournamentModel model = (TournamentModel) JsonUtil.jsonToObject(jsonData, TournamentModel.class);
                            Intent intent = new Intent(activity, TournamentInfoActivity.class);
                            intent.putExtra("tournamentModel", model);
                            // Exact class names are compared, so a subclass of either activity
                            // falls through to the last branch. Each branch uses the activity's
                            // own RESULT_CODE_UPDATE as the request code, so the result comes back
                            // to that activity.
                            if (activity.getClass().getName().equalsIgnoreCase(SuperMainBNVActivity.class.getName())) {
                                ActivityOptionsCompat options =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation((SuperMainBNVActivity) activity,
                                                iv_tournament_pic,
                                                "mTourAnimation");

                                ActivityCompat.startActivityForResult((SuperMainBNVActivity) activity, intent, ((SuperMainBNVActivity) activity).RESULT_CODE_UPDATE, options.toBundle());
                            } else if (activity.getClass().getName().equalsIgnoreCase(ReuseableActivity.class.getName())) {
                                ActivityOptionsCompat options =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation((ReuseableActivity) activity,
                                                iv_tournament_pic,
                                                "mTourAnimation");
                                ActivityCompat.startActivityForResult((ReuseableActivity) activity, intent, ((ReuseableActivity) activity).RESULT_CODE_UPDATE, options.toBundle());

                            } else {
                                ActivityOptionsCompat options =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                                iv_tournament_pic,
                                                "mTourAnimation");
                                // This branch casts to AfxBaseActivity, so any other activity type
                                // throws ClassCastException here.
                                ActivityCompat.startActivityForResult(activity, intent, ((AfxBaseActivity) activity).RESULT_CODE_UPDATE, options.toBundle());
                            }
                        }

                        @Override
                        public void onFailure(final Call<ResponseData<Object>> call, final Throwable t) {
                            // String.valueOf keeps a null message from breaking the log call.
                            Log.e("TournamentTeams", String.valueOf(t.getMessage()));
                        }
                    });
                }
            });
        }
    }


    /**
     * Holds the spinner shown for a null entry; onBindViewHolder sets nothing on it.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar1;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar1 = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
