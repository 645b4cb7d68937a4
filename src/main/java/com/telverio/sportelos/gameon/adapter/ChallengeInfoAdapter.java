/*
 * Presents one challenge as a RecyclerView list: position 0 is a header with venue, club, time and
 * sport, the last position is an empty footer, and the positions between are team rows. When
 * challenge.isOpenChallenge() is true the rows come from ocUsers (view type 4), otherwise from
 * teamsModels (type 2); getItemCount, getItemViewType and the header's team count all read that
 * same flag, so the chosen list must hold placeholder entries at its first and last index. A
 * registered admin of the first team can remove a team through RestApi, after which getTeamList
 * refetches the challenge and rebuilds teamsModels. The challenge creator can accept or reject
 * OCUser rows through ChallengeInfoActivity, and activity is cast to that class in several
 * callbacks, so any other Activity would throw ClassCastException there.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeInfoActivity;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.activity.InviteTeamActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.custom.AutoResizeTextView;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.challenge.OCUser;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengeInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * Backing list when the challenge is not open; index 0 and the last index are placeholders for
     * header and footer. getTeamList replaces this reference with a new list, so a list passed to
     * the constructor stops being the one shown after a reload.
     */
    public List<TeamsModel> teamsModels;
    public ChallengeModel challenge;
    /**
     * Backing list when the challenge is open, with the same placeholder rule at both ends;
     * getTeamList does not rebuild it.
     */
    public List<OCUser> ocUsers;
    /**
     * Null until the first header holder is created or the first team row is bound; the removal
     * dialog and its network callbacks read this field, and both of those paths assign it first.
     */
    SharedPreferences sharedPreferences;
    /**
     * Compared with the challenge creator's id to decide whether OCUser rows show accept and
     * reject controls; the admin checks read USER_ID from preferences instead.
     */
    private String userId;

    /**
     * Keeps references to the given lists and challenge; callers that change them afterwards must
     * call a notify method themselves.
     */
    public ChallengeInfoAdapter(List<TeamsModel> teamsModels, List<OCUser> ocUsers, Activity activity, ChallengeModel challenge, String userId) {
        this.teamsModels = teamsModels;
        this.activity = activity;
        this.challenge = challenge;
        this.ocUsers = ocUsers;
        this.userId = userId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 1 header, 2 team row, 3 footer, 4 OCUser row; getItemViewType returns only
        // these four, so the exception branch is reached only if that mapping changes without this
        // one.
        RecyclerView.ViewHolder vh = null;
        View v;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challengeinfo_header, parent, false);
            vh = new VHHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge_team, parent, false);
            vh = new VIHolder(v);
        } else if(viewType==3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teaminfo_footer, parent, false);
            vh = new VFHolder(v);
        } else if (viewType==4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_challenge_team, parent, false);
            vh = new VOCHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            // Read again on every team-row bind because the menu, dialog and Retrofit callbacks
            // below use the field rather than a local copy.
            sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

            ((VIHolder) holder).tv_Name.setText(teamsModels.get(position).getName());
            // Image loading is wrapped so that any exception while building or loading it only
            // prints a stack trace and the row still binds its name, tag and menu.
            try {
                String url = "http://files.example/pub/download/" + teamsModels.get(position).getImageIcon();
                Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) holder).civ_dp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((VIHolder) holder).ll_item_teaminfo.setTag(teamsModels.get(position));

            // Holders are recycled, so the click listener is removed for system-generated teams
            // and put back from the holder's stored listener for the others; without the else
            // branch a row reused after a system team would stay unclickable.
            if(teamsModels.get(position).isSystem_gen_flag()){
                ((VIHolder) holder).ll_item_teaminfo.setOnClickListener(null);
                ((VIHolder) holder).ll_item_teaminfo.setClickable(false);
            } else {
                ((VIHolder) holder).ll_item_teaminfo.setOnClickListener(((VIHolder) holder).teamClickListener);
            }

            // Only the first admin of the first team is compared with the current user
            boolean isAdmin = false;
            // The check uses the challenge's first team, not this row's team, so every team row
            // gets the same menu state.
            List<InvitedMemberModel> invUserList = challenge.getFirstTeam().getInvUserList();
            // An empty member list leaves isAdmin false, which hides the menu icon.
            if (invUserList.size() > 0) {
                outerloop:
                {
                    for (InvitedMemberModel model : invUserList) {
                        if (model.getAdmin()) {
                            // If the first admin entry has a null userid the result is false and
                            // the loop still ends, so later admin entries are never examined.
                            isAdmin = model.getUserid() != null && model.getUserid().get_id().equals(sharedPreferences.getString("USER_ID", ""));
                            break outerloop;
                        }
                    }
                }
            }
            // Both the isRegistered flag and the admin test must hold; otherwise the menu icon is
            // hidden. The visible branch does not set visibility itself.
            if (sharedPreferences.getBoolean("isRegistered", false) && isAdmin) {
                ((VIHolder) holder).iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is anchored on the row's menu icon; the item listener below
                        // does not check which item was chosen, so any item opens the same removal
                        // confirmation.
                        PopupMenu popup = new PopupMenu(activity, ((VIHolder) holder).iv_menu);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_popup_challenge_member, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                AlertDialog.Builder builder;
                                // The CustomDialog theme is applied only on API 21 and later;
                                // older devices get the default dialog theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                                } else {
                                    builder = new AlertDialog.Builder(activity);
                                }

                                builder.setMessage(R.string.dialog_remove_team);
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removal is applied locally before the request, and the
                                        // removed model is kept so a failure can put it back.
                                        // Example: with [null, A, B, null] and position 2, B is
                                        // removed giving [null, A, null], and onFailure reinserts
                                        // B at index 2. The position is the one captured when this
                                        // row was bound.
                                        final TeamsModel model = teamsModels.get(position);
                                        teamsModels.remove(position);

                                        // Request body: _id is the challenge id, firstTeam the
                                        // first team's id, and secondTeam a one-element list
                                        // holding the removed team's id with add set to false.
                                        HashMap<String, Object> params = new HashMap<String, Object>();
                                        params.put("_id", challenge.get_id());
                                        List<Map<String, Object>> secondTeams = new ArrayList<>();

                                        Map<String, Object> params1 = new HashMap<String, Object>();
                                        params1.put("sTeamId", model.get_id());
                                        params1.put("add", false);
                                        secondTeams.add(params1);
                                        params.put("firstTeam", challenge.getFirstTeam().get_id());
                                        params.put("secondTeam", secondTeams);

                                        // The token is USER_AUTH from preferences with a "BEARER "
                                        // prefix; a missing value gives just the prefix.
                                        String authToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
                                        Call<ResponseData<Object>> call = null;
                                        call = RestApi.challengeApi.addRemoveTeam(authToken, params);

                                        // enqueue runs the call asynchronously; the dialog has
                                        // already closed when one of these callbacks runs.
                                        call.enqueue(new Callback<ResponseData<Object>>() {
                                            @Override
                                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                                Log.d("TEAM_INFO", response.message());
                                                getTeamList();
                                                ((ChallengeInfoActivity) activity).isUpdated = true;
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                                Log.e("TEAM_INFO", "Team Add Invite Info API Error. ");
                                                teamsModels.add(position, model);
                                                notifyDataSetChanged();
                                                Toast.makeText(activity, "Team Add Invite Info API Error. ", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                                // Declining only closes the dialog; nothing was removed because
                                // removal happens in the positive button.
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                                // Returning true marks the menu click as handled.
                                return true;
                            }
                        });
                        popup.show();

                    }
                });
            } else {
                ((VIHolder) holder).iv_menu.setVisibility(View.GONE);
            }

        } else if (holder instanceof VHHolder) {
            // The list holds a header and a footer entry besides the teams
            if (challenge.isOpenChallenge()) {
                ((VHHolder) holder).tv_totoal_team.setText(String.valueOf(ocUsers.size() - 2) + " Team");
            } else {
                ((VHHolder) holder).tv_totoal_team.setText(String.valueOf(teamsModels.size() - 2) + " Team");
            }


            // The venue name and the click that opens GroundInfoActivity with the resource id are
            // set only when the challenge has a resource.
            if (challenge.getResourceId() != null) {
                ((VHHolder) holder).tv_location_name.setText(challenge.getResourceId().getName());
                ((VHHolder) holder).ll_venue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, GroundInfoActivity.class);
                        intent.putExtra("resourceId", challenge.getResourceId().get_id());
                        activity.startActivity(intent);
                    }
                });
            }
            ((VHHolder) holder).ll_club.setVisibility(View.GONE);
            // The club row is hidden first and shown only when a domain exists, so a recycled
            // header never keeps a club from an earlier bind.
            if (challenge.getDomainId() != null) {
                ((VHHolder) holder).ll_club.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_club_name.setText(challenge.getDomainId().getName());
            }

            // The pattern gives the full month name, two-digit day and four-digit year, then two
            // spaces after "at" and a 12-hour time with AM or PM.
            CharSequence strDate = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", challenge.getScheduleTime().getTime());
            ((VHHolder) holder).tv_time.setText(strDate);
            // Without a sport format only the sport name shows; with one, the format name follows
            // after a single space.
            if (challenge.getSportFormat() == null)
                ((VHHolder) holder).tv_sportName.setText(challenge.getSportId().getName());
            else
                ((VHHolder) holder).tv_sportName.setText(challenge.getSportId().getName() + " " + challenge.getSportFormat().getName());
            // Open challenges hide the invite button and change the section caption; for other
            // challenges both stay as the layout and the holder constructor left them.
            if(challenge.isOpenChallenge()){
                ((VHHolder) holder).btn_add_invite_team.setVisibility(View.GONE);
                ((VHHolder) holder).tv_section_desc.setText("Teams ready for challenge");
            }
        } else if (holder instanceof VOCHolder) {
            ((VOCHolder) holder).tv_team_name.setText(ocUsers.get(position).getUserTeamId().getName());
            ((VOCHolder) holder).tv_time.setText(android.text.format.DateUtils.getRelativeTimeSpanString(ocUsers.get(position).getUserAcceptTS().getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
            // As with team rows, an exception while loading the image is only printed so the rest
            // of the row still binds.
            try {
                String url = "http://files.example/pub/download/" + ocUsers.get(position).getUserTeamId().getImageIcon();
                Utils.picassoWrapper(activity, url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VOCHolder) holder).iv_dp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((VOCHolder) holder).tv_admin_reject.setVisibility(View.GONE);
            ((VOCHolder) holder).tv_admin_accept.setVisibility(View.GONE);
            ((VOCHolder) holder).iv_open_challenge_accept.setVisibility(View.GONE);
            ((VOCHolder) holder).iv_open_challenge_reject.setVisibility(View.GONE);
            ((VOCHolder) holder).ll_item_teaminfo.setTag(ocUsers.get(position));

            // Only the challenge creator, matched against userId, sees any decision control or
            // label; a null creator shows none of them, since all four were hidden just above.
            if(challenge.getCreatedBy()!=null && challenge.getCreatedBy().get_id().equals(userId)){
                // With no admin decision timestamp yet the accept and reject icons appear, each
                // tagged with the row's team id.
                if(ocUsers.get(position).getAdminAcceptTS()==null){
                    ((VOCHolder) holder).iv_open_challenge_accept.setVisibility(View.VISIBLE);
                    ((VOCHolder) holder).iv_open_challenge_reject.setVisibility(View.VISIBLE);

                    ((VOCHolder) holder).iv_open_challenge_accept.setTag(ocUsers.get(position).getUserTeamId().get_id());
                    ((VOCHolder) holder).iv_open_challenge_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The team id comes from the view's tag, set at bind time, so the
                            // listener never has to read a position that may have moved.
                            String teamId = (String) v.getTag();
                            ((ChallengeInfoActivity)activity).updateOpenChallengeTeamStatus("ACCEPTED",teamId);
                        }
                    });

                    ((VOCHolder) holder).iv_open_challenge_reject.setTag(ocUsers.get(position).getUserTeamId().get_id());
                    ((VOCHolder) holder).iv_open_challenge_reject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String teamId = (String) v.getTag();
                            ((ChallengeInfoActivity)activity).updateOpenChallengeTeamStatus("REJECTED",teamId);
                        }
                    });
                } else {
                    // Once a decision timestamp exists, isAdminAccepted picks whether the accepted
                    // or the rejected label shows.
                    if(ocUsers.get(position).isAdminAccepted()) ((VOCHolder) holder).tv_admin_accept.setVisibility(View.VISIBLE);
                    else ((VOCHolder) holder).tv_admin_reject.setVisibility(View.VISIBLE);
                }
            }


        }
    }


    /**
     * Example with four entries in the backing list: position 0 gives 1 (header), positions 1 and
     * 2 give 2 or 4 by the open flag, and position 3 gives 3 (footer). Position 0 is tested first,
     * so a one-entry list shows only a header.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else if(challenge.isOpenChallenge()){
            if (position == ocUsers.size()-1) {
                return 3;
            } else {
                return 4;
            }
        } else {
            if (position == teamsModels.size()-1) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * The count is the backing list's full size, placeholders included, which keeps the last index
     * equal to the footer position used by getItemViewType.
     */
    @Override
    public int getItemCount() {
        int returnValue;
        if(challenge.isOpenChallenge()){
            returnValue = ocUsers.size();
        } else {
            returnValue = teamsModels.size();
        }
        return returnValue;
    }

    /**
     * Header holder; the invite button's listener and visibility are decided once here when the
     * holder is created, not on each bind.
     */
    private class VHHolder extends RecyclerView.ViewHolder {

        TextView tv_totoal_team;
        Button btn_add_invite_team;
        private TextView tv_sportName;
        private TextView tv_section_desc;
        private TextView tv_location_name;
        private TextView tv_time;
        private TextView tv_club_name;
        private LinearLayout ll_venue;
        private LinearLayout ll_club;

        public VHHolder(View itemView) {
            super(itemView);
            tv_totoal_team = (TextView) itemView.findViewById(R.id.tv_totoal_team);
            btn_add_invite_team = (Button) itemView.findViewById(R.id.btn_add_invite_team);
            tv_section_desc = (TextView) itemView.findViewById(R.id.tv_section_desc);
            tv_location_name = (TextView) itemView.findViewById(R.id.tv_location_name);
            tv_sportName = (TextView) itemView.findViewById(R.id.tv_sportName);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            ll_venue = (LinearLayout) itemView.findViewById(R.id.ll_venue);
            ll_club = (LinearLayout) itemView.findViewById(R.id.ll_club);
            // Assigns the shared field, so it is set before any team-row callback could read it.
            sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

            boolean isAdmin = false;
            List<InvitedMemberModel> invUserList = challenge.getFirstTeam().getInvUserList();
            if (invUserList.size() > 0) {
                outerloop:
                {
                    for (InvitedMemberModel model : invUserList) {
                        // Unlike the team-row check, this loop looks at every admin entry and
                        // succeeds if any one with a non-null userid matches USER_ID.
                        if (model.getUserid() != null && model.getAdmin() && model.getUserid().get_id().equals(sharedPreferences.getString("USER_ID", ""))) {
                            isAdmin = true;
                            break outerloop;
                        }
                    }
                }
            }
            if (sharedPreferences.getBoolean("isRegistered", false) && isAdmin) {
                btn_add_invite_team.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, InviteTeamActivity.class);
                        // The extra named "sportId" carries the whole challenge object, alongside
                        // a true "challenge" flag and the club id when present.
                        intent.putExtra("sportId", challenge);
                        intent.putExtra("challenge", true);

                        if (challenge.getDomainId() != null) {
                            intent.putExtra("domainId", challenge.getDomainId().get_id());
                        }

                        // Started for a result with request code 2, so the outcome comes back to
                        // the hosting activity rather than to this adapter.
                        activity.startActivityForResult(intent, 2);
                    }
                });
            } else {
                btn_add_invite_team.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Team row holder; the click listener is kept in a field so onBindViewHolder can detach it and
     * attach it again per row.
     */
    class VIHolder extends RecyclerView.ViewHolder {

        ImageView civ_dp;
        TextView tv_Name;
        ImageView iv_menu;
        LinearLayout ll_item_teaminfo;
        View.OnClickListener teamClickListener;

        public VIHolder(View itemView) {
            super(itemView);
            civ_dp = (ImageView) itemView.findViewById(R.id.civ_dp);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);
            ll_item_teaminfo = (LinearLayout) itemView.findViewById(R.id.ll_item_teaminfo);

            teamClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The team comes from the tag set during binding, so a recycled holder opens
                    // whichever team it currently shows.
                    TeamsModel teamsModel = (TeamsModel) ll_item_teaminfo.getTag();
                    Intent intent = new Intent(activity, TeamInfoActivity.class);
                    intent.putExtra("id", teamsModel.get_id());
                    // The row image is the shared element for a scene transition named
                    // "mTeamAnimation" into TeamInfoActivity.
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(activity, civ_dp, "mTeamAnimation");
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                }
            };
            ll_item_teaminfo.setOnClickListener(teamClickListener);
        }
    }

    /**
     * Row holder for open-challenge entries; its click listener is set once because the entry
     * comes from the tag at click time.
     */
    private class VOCHolder extends RecyclerView.ViewHolder {
        private ImageView iv_dp;
        private AutoResizeTextView tv_team_name;
        private TextView tv_admin_accept;
        private TextView tv_admin_reject;
        private TextView tv_time;
        private ImageView iv_open_challenge_accept;
        private ImageView iv_open_challenge_reject;
        LinearLayout ll_item_teaminfo;

        public VOCHolder(View itemView) {
            super(itemView);
            iv_dp = (ImageView) itemView.findViewById(R.id.iv_dp);
            tv_team_name = (AutoResizeTextView) itemView.findViewById(R.id.tv_team_name);
            tv_admin_accept = (TextView) itemView.findViewById(R.id.tv_admin_accept);
            tv_admin_reject = (TextView) itemView.findViewById(R.id.tv_admin_reject);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_open_challenge_accept = (ImageView) itemView.findViewById(R.id.iv_open_challenge_accept);
            iv_open_challenge_reject = (ImageView) itemView.findViewById(R.id.iv_open_challenge_reject);
            ll_item_teaminfo = (LinearLayout) itemView.findViewById(R.id.ll_item_teaminfo);

            ll_item_teaminfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens TeamInfoActivity for the entry's team, using the same transition name
                    // as team rows.
                    OCUser ocUser = (OCUser) ll_item_teaminfo.getTag();
                    Intent intent = new Intent(activity, TeamInfoActivity.class);
                    intent.putExtra("id", ocUser.getUserTeamId().get_id());
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(activity, iv_dp, "mTeamAnimation");
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                }
            });

        }
    }

    /**
     * Footer holder with no views to bind; onBindViewHolder has no branch for it.
     */
    private class VFHolder extends RecyclerView.ViewHolder {
        public VFHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows the activity's progress dialog, fetches the challenge by id and, on success, rebuilds
     * teamsModels as the header placeholder, then the second teams, then the footer placeholder.
     * Example: two second teams A and B give [null, A, B, null], four items and a header count of
     * 2. The nulls are never read as teams because positions 0 and last map to header and footer
     * types.
     */
    public void getTeamList() {
        ((ChallengeInfoActivity)activity).progDia.show();

        // A local instance shadows the field here, so this method works even if no holder has
        // assigned the field yet.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String authToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        String challengeId = challenge.get_id();

        Call<ResponseData<ChallengeModel>> call = null;

        call = RestApi.challengeApi.getChallengeById(authToken, challengeId);

        call.enqueue(new Callback<ResponseData<ChallengeModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ChallengeModel>> call, Response<ResponseData<ChallengeModel>> response) {
                // A null body leaves the current list and challenge untouched and only closes the
                // progress dialog.
                if (response.body() == null) {
                    Log.d("Mbl", response.message());
                    ((ChallengeInfoActivity)activity).progDia.dismiss();
                    return;
                }
                // A new list is built instead of clearing the old one, so the reload never changes
                // a list shared with the caller.
                teamsModels = new ArrayList<TeamsModel>();

                // The fetched challenge replaces the field, so the header and later requests use
                // the refreshed data.
                challenge = response.body().getData();
                TeamsModel teamsModel = null;
                teamsModels.add(teamsModel);

                List<TeamsModel> teams = challenge.getSecondTeam();
                teamsModels.addAll(teams);

                teamsModels.add(teamsModel);
                Log.d("Mbl", response.message());

                // Redrawing every row is needed because the header count, the positions and the
                // footer index may all change.
                notifyDataSetChanged();

                ((ChallengeInfoActivity)activity).progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<ChallengeModel>> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" before logging; the
                // dialog is dismissed on every outcome.
                Log.d("MBL", String.valueOf(t.getMessage()));
                ((ChallengeInfoActivity)activity).progDia.dismiss();
            }
        });
    }

}
