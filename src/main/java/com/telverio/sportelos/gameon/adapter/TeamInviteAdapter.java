/*
 * Shows a paged list of team invitations in a RecyclerView and lets the user accept or reject each
 * one with a server call. Null list entries are drawn as a loading spinner, so paging code can
 * append a null while it fetches and later call setLoaded to drop it. Accept sends its request at
 * once, while reject first asks for confirmation in a dialog. Both build the same request from the
 * row's tags and the stored user id and token, then hand the response to showAnswer, which removes
 * the invite through removeItem and refreshes the owning fragment. Tapping a row's body opens the
 * team's detail screen with a shared-element transition.
 */
package com.telverio.sportelos.gameon.adapter;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.ReuseableActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.TeamInviteFragment;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.user.UserTeamInfoModel;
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
 * Keeps the list passed to the constructor itself, not a copy, so removals made here are seen by
 * whoever else holds that list.
 */
public class TeamInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //initializing the type of items in recycler view
    private int TYPE_RESULT = 0;
    private int TYPE_LOADING = 1;
    /**
     * Cleared by setLoaded when it drops the trailing entry; nothing in this class sets it to
     * true.
     */
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;
    public List<UserTeamInfoModel> teamInviteModels;
    TeamInviteFragment teamInviteFragment;
    private Context context;

    //constructor of the adapter
    public TeamInviteAdapter(Context context, ArrayList<UserTeamInfoModel> teamInviteModels, TeamInviteFragment teamInviteFragment) {
        this.teamInviteModels = teamInviteModels;
        this.context = context;
        this.teamInviteFragment = teamInviteFragment;
        // A null list becomes an empty one, so the size and get calls below never meet null.
        if (teamInviteModels == null)
            this.teamInviteModels = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RESULT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_invite, parent, false);

            return new VIHolder(v);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else {
            // Reached only for a type other than 0 or 1, and getItemViewType returns only those
            // two.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }

    //function to bind the data to holder view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            VIHolder viHolder = (VIHolder) holder;

            // An invite row needs a non-null team object from getTeamid, because the name,
            // description, image and id are all read from it.
            viHolder.tv_team_name.setText(teamInviteModels.get(position).getTeamid().getName());

            viHolder.tv_team_desc.setText(teamInviteModels.get(position).getTeamid().getDescription());

            Date d = teamInviteModels.get(position).getAdminInviteTS();
            if(d!=null){
                long minute = d.getTime();
                // Shown relative to now with one-second resolution, so an invite timestamp 180000
                // ms in the past reads as about three minutes ago.
                viHolder.tv_team_invite_time.setText(DateUtils.getRelativeTimeSpanString(minute, new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

            }
            // Any exception while building the image address or starting the load is only printed,
            // so the rest of the row still binds.
            try {
                String url = "http://media.example/pub/download/" + teamInviteModels.get(position).getTeamid().getImageIcon();
                Utils.picassoWrapper(context, url, null, null, R.drawable.ic_team_green, null,
                        ((VIHolder) holder).iv_imageteam);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tags hold this bind's team id, position and model, and the click handlers read
            // them when clicked, so a recycled holder acts on the invite it shows now.
            viHolder.tv_team_name.setTag(teamInviteModels.get(position).getTeamid().get_id());
            viHolder.tv_team_desc.setTag(position);
            viHolder.ll_team_invite_member.setTag(teamInviteModels.get(position));

            //onclick listener of the accept button
            viHolder.btn_accepted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                // The token and user id are read on each click; a missing value becomes an empty
                // string, which leaves just the "BEARER " prefix in the header.
                SharedPreferences pref = context.getSharedPreferences("SP_GAMEON", context.MODE_PRIVATE);
                final String auth = "BEARER " +   pref.getString("USER_AUTH","");
                    // Request body shape: the team id under _id, plus a userList with one entry
                    // holding this user's id and the new status.
                    final HashMap<String,Object> obj=new HashMap<>();
                obj.put("_id",((VIHolder) holder).tv_team_name.getTag().toString());
                List<HashMap<String,Object>> uUserList=new ArrayList<>();
                HashMap<String, Object> mUser = new HashMap<>();
                mUser.put("userId", pref.getString("USER_ID",""));
                mUser.put("invStatus", "ACCEPTED");
                uUserList.add(mUser);
                // The row's model is read from the tag set during binding; it is removed from the
                // list only after the server confirms the change.
                final UserTeamInfoModel invite = (UserTeamInfoModel) ((VIHolder) holder).ll_team_invite_member.getTag();
                obj.put("userList",uUserList);
                // The map goes through JsonUtil to JSON and back into a plain HashMap before it is
                // passed to updateInvitationStatus.
                Call<ResponseData<Object>> call= RestApi.teamApi.updateInvitationStatus(auth,(HashMap) JsonUtil.jsonToObject(JsonUtil.objectToJson(obj),HashMap.class));
                call.enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL : ",response.message());
                        // HTTP error statuses also arrive here, so showAnswer decides on the
                        // body's success flag, not on the call having completed.
                        showAnswer(response, invite, "Accepted", "Could not accept the invite");
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        // A network or conversion failure leaves the list unchanged and only shows
                        // the error toast.
                        Log.e("MBL : ","Failure:"+t.getMessage());
                        Toast.makeText(context, "Could not accept the invite", Toast.LENGTH_LONG).show();
                    }
                });

                }
            });

            //onclick listener of the reject button
            viHolder.btn_rejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder;
                    // On API 21 and later the dialog uses the CustomDialog style; older versions
                    // get the default theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builder = new AlertDialog.Builder(context, R.style.CustomDialog);
                    else
                        builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.dialog_reject_team_invite)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SharedPreferences pref = context.getSharedPreferences("SP_GAMEON", context.MODE_PRIVATE);
                                    final String auth = "BEARER " +   pref.getString("USER_AUTH","");
                                    final HashMap<String,Object> obj=new HashMap<>();
                                    // The team id and model are read from the holder's tags when
                                    // Yes is pressed, after the dialog was open, so they match
                                    // whatever the holder was last bound to.
                                    obj.put("_id",((VIHolder) holder).tv_team_name.getTag().toString());
                                    List<HashMap<String,Object>> uUserList=new ArrayList<>();
                                    HashMap<String, Object> mUser = new HashMap<>();
                                    mUser.put("userId", pref.getString("USER_ID",""));
                                    mUser.put("invStatus", "REJECTED");
                                    uUserList.add(mUser);
                                    final UserTeamInfoModel invite = (UserTeamInfoModel) ((VIHolder) holder).ll_team_invite_member.getTag();
                                    obj.put("userList",uUserList);
                                    Call<ResponseData<Object>> call= RestApi.teamApi.updateInvitationStatus(auth,(HashMap) JsonUtil.jsonToObject(JsonUtil.objectToJson(obj),HashMap.class));
                                    call.enqueue(new Callback<ResponseData<Object>>() {
                                        @Override
                                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                            Log.d("MBL : ",response.message());

                                            // Same outcome handling as accept, with the reject
                                            // texts.
                                            showAnswer(response, invite, "Rejected", "Could not reject the invite");

                                        }

                                        @Override
                                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                            Log.e("MBL : ","Failure:"+t.getMessage());
                                            Toast.makeText(context, "Could not reject the invite", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Choosing No sends nothing and leaves the row in place.
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
    }

    //setting up of on load more listener interface
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    //removes the trailing loading item once loading has finished
    public void setLoaded() {
        // Drops the last entry, which paging code is expected to have added as the null spinner
        // row. With 11 entries, index 10 is removed, the size becomes 10, and position 10 is
        // notified. On an empty list nothing changes and isLoading keeps its value.
        if (teamInviteModels != null &&  teamInviteModels.size() > 0) {
            teamInviteModels.remove(teamInviteModels.size() - 1);
            notifyItemRemoved(teamInviteModels.size());
            isLoading = false;
        }
    }

    //to get the number of items in recycler view
    @Override
    public int getItemCount() {
        // Replacing a null list here keeps the count at zero instead of failing.
        if (teamInviteModels == null)
            teamInviteModels = new ArrayList<>();
        return  teamInviteModels.size();

    }

    //to get the view type of recycler view item
    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder and gets the spinner layout; any model counts as
        // an invite row.
        if ( teamInviteModels.get(position) != null)
            return TYPE_RESULT;
        else
            return TYPE_LOADING;

    }

    //Viewholder class for recycler view
    private class VIHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder in the constructor and reused on every bind.
         */
        TextView tv_team_desc, tv_team_name,tv_team_invite_time;
        ImageView iv_imageteam;
        Button btn_accepted, btn_rejected;
        LinearLayout ll_team_invite_member;

        //constructor
        public VIHolder(View itemView) {
            super(itemView);
            tv_team_desc = itemView.findViewById(R.id.tv_team_desc);
            tv_team_name = itemView.findViewById(R.id.tv_team_name);
            tv_team_invite_time=itemView.findViewById(R.id.tv_team_invite_time);
            iv_imageteam = itemView.findViewById(R.id.iv_imageteam);
            btn_accepted = itemView.findViewById(R.id.btn_accepted);
            btn_rejected = itemView.findViewById(R.id.btn_rejected);
            ll_team_invite_member = itemView.findViewById(R.id.ll_team_invite_member);
            // Set only once per holder, so it reads the model from the tag at click time rather
            // than holding one invite.
            ll_team_invite_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserTeamInfoModel teamInviteModel = (UserTeamInfoModel) ll_team_invite_member.getTag();
                    Intent intent = new Intent(context, TeamInfoActivity.class);
                    intent.putExtra("id", teamInviteModel.getTeamid().get_id());
                    ActivityOptionsCompat activityOptionsCompat;
                    // Matches the exact class name of the context, so a subclass of either named
                    // activity falls to the last branch, which needs the context to be an
                    // AfxBaseActivity for its cast.
                    if (context.getClass().getName().equalsIgnoreCase(SuperMainBNVActivity.class.getName())) {
                        // The team image is the shared element under the name mTeamAnimation, and
                        // the detail screen is started for a result with the activity's
                        // RESULT_CODE_UPDATE as request code.
                        activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                (SuperMainBNVActivity) context, iv_imageteam, "mTeamAnimation"
                        );
                        ActivityCompat.startActivityForResult((SuperMainBNVActivity) context, intent, ((SuperMainBNVActivity) context).RESULT_CODE_UPDATE, activityOptionsCompat.toBundle());
                    } else if (context.getClass().getName().equalsIgnoreCase(ReuseableActivity.class.getName())) {
                        activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                (ReuseableActivity) context, iv_imageteam, "mTeamAnimation"
                        );
                        ActivityCompat.startActivityForResult((ReuseableActivity) context, intent, ((ReuseableActivity) context).RESULT_CODE_UPDATE, activityOptionsCompat.toBundle());
                    } else {
                        activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                (AfxBaseActivity) context, iv_imageteam, "mTeamAnimation"
                        );
                        ActivityCompat.startActivityForResult((AfxBaseActivity) context, intent, ((AfxBaseActivity) context).RESULT_CODE_UPDATE, activityOptionsCompat.toBundle());
                    }
                }
            });
        }
    }

    /** Once the server takes the answer, the invite leaves the list; either way the user is told. */
    private void showAnswer(Response<ResponseData<Object>> response, UserTeamInfoModel invite, String done, String failed) {
        // Success needs a body whose success flag is true. The invite is found by indexOf, which
        // uses the model's equals, so if it has already left the list the index is -1, nothing is
        // removed, and only the toast shows.
        if (response.body() != null && response.body().isSuccess()) {
            int index = teamInviteModels.indexOf(invite);
            if (index >= 0)
                removeItem(index);
            Toast.makeText(context, done, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, failed, Toast.LENGTH_LONG).show();
        }
    }

    //method to remove an item from recyclerview
    public void removeItem(int position) {
        // Called from the accept and reject handlers once the server call succeeds, so the row
        // stays when the call fails.
        teamInviteModels.remove(position);

        // Example: with one invite left, removing it leaves size 0, so no notification is sent and
        // the fragment shows its empty state.
        if (teamInviteModels != null && teamInviteModels.size() != 0) {
            // Notifications go to the fragment's adapter reference, the adapter its list shows.
            if (teamInviteFragment.mAdapter != null) {
                // Later rows shift up by one. The full refresh that follows rebinds every row, so
                // the position tags set during binding are renewed.
                teamInviteFragment.mAdapter.notifyItemRemoved(position);
                teamInviteFragment.mAdapter.notifyDataSetChanged();
            }
        } else {
            // Reached once the last entry is gone, so the fragment can swap the list for its empty
            // message.
            teamInviteFragment.showEmptyInfo();
        }
    }

    //viewHolder class for the loading item
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Row shown for a null entry while the next page loads. It binds no data, so
         * onBindViewHolder skips it.
         */
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }


}
