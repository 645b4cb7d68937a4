/*
 * Shows one team's details as a single scrolling list: a header row with team facts, a stats row
 * with win, loss and tie counts and recent results, one row per invited member, and an empty
 * footer row. The constructor sorts the members and wraps them with null placeholders, so the
 * first two positions and the last one carry no data; getItemViewType maps positions to the four
 * row kinds, and getItemCount counts the placeholders too. Member rows open a popup whose actions
 * call the team REST API and then update the shared list and refresh the view. Admin rights come
 * from two flags set from the stored user id and are used to hide or show the member menus and the
 * add-members button.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.ReuseableActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamPlayerEditInfoActivity;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.dialog.TeamMemberDialog;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.ResultFragment;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamStatModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each holder class is inner, so bind code and click handlers read and write the adapter's fields
 * and the owning activity directly.
 */
public class TeamInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code for the contact picker started from the add-members dialog; the other launches
     * in this adapter use the fixed codes 2 and 303, so the activity can tell the results apart.
     */
    private int CONTACT_PICK_REQUEST = 1000;
    TeamsModel teamsModel;
    /**
     * Filled by the header holder's constructor rather than kept inside that holder, so binding
     * the header writes to whichever header view was created last.
     */
    public TextView tv_teamnameedit;
    /**
     * Like tv_teamnameedit, assigned in the header holder's constructor and given a new adapter on
     * every header bind.
     */
    public RecyclerView rv_sport_list;
    public ArrayList<SportModel> sportList;
    public SportListAdapter sportListAdapter;
    SharedPreferences sharedpreferences;
    /**
     * Stays null until a stats-row holder is built; that constructor fills it from the USER_ID
     * preference, and the make-admin request sends it as fromUserId.
     */
    String userId;
    /**
     * Holds the members plus three null placeholders added by the constructor: positions 0 and 1
     * and the last index. Code that walks it must skip nulls, and the member count is size minus
     * 3.
     */
    public List<InvitedMemberModel> teamInfoModels;
    TeamInfoActivity activity;
    /**
     * True when the stored user is an admin member of this team; recomputed after a member is
     * removed. Together with tournamentAdmin it decides whether member menus are hidden.
     */
    public boolean isCurrentUserTeamAdmin;
    /**
     * Set only when the role item of a member menu is chosen; onDialogDismiss reads its
     * itemPosition, so that callback needs this dialog to exist first.
     */
    public TeamMemberDialog fragmentDialog;
    private TournamentModel tournamentModel;
    /**
     * True when the stored user's id appears in the tournament's admin list; lets a tournament
     * admin manage members and add new ones without being a team admin.
     */
    private boolean tournamentAdmin =false;

    /**
     * The caller's list is changed in place: it is sorted and three nulls are inserted, so the
     * activity and this adapter share the same list object afterwards.
     */
    public TeamInfoAdapter(TeamInfoActivity activity, List<InvitedMemberModel> teamInfoModels,
                           TeamsModel teamsModel, ArrayList<SportModel> sportList, TournamentModel tournamentModel) {
        this.teamInfoModels = teamInfoModels;
        this.activity = activity;
        this.teamsModel = teamsModel;
        this.sportList = sportList;
        this.tournamentModel = tournamentModel;
        this.tournamentAdmin = false;

        isCurrentUserTeamAdmin = false;
        // Must be read before the two checks below, which both get the stored user id from these
        // preferences.
        sharedpreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        // Runs before the null placeholders are added, although the check also skips nulls when it
        // runs again after a removal.
        tcheckAndSetCurrentUserAsTeamAdmin(teamInfoModels);
        checkUserIsTournamentAdmin(tournamentModel);

        // Sorts members into two groups, and Collections.sort is stable, so order within each
        // group is kept from the input.
        Collections.sort(teamInfoModels, new Comparator<InvitedMemberModel>() {

            @Override
            public int compare(InvitedMemberModel lhs, InvitedMemberModel rhs) {
                // Each side maps to 0 when it has a full name and is an admin, else -1, and the
                // result is their difference. Example: admin lhs against non-admin rhs gives 0 -
                // (-1) = 1, so admins are placed after the other members.
                return ((lhs != null && lhs.getUserid().getFullname() != null && lhs.getAdmin())
                        ? 0 : -1) - ((rhs != null && rhs.getUserid().getFullname() != null
                        && rhs.getAdmin()) ? 0 : -1);
            }
        });
        //first add null for headers
        teamInfoModels.add(0, null);
        //for View Stats headers
        teamInfoModels.add(1, null);
        //last add null for button
        teamInfoModels.add(null);

    }

    /**
     * View types come from getItemViewType: 0 header, 1 stats, 2 member, 3 footer, each with its
     * own layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView;

        if (viewType == 0) {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_teaminfo_header, parent, false);

            return new VHHolder(itemView);
        } else if (viewType == 1) {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_teaminfo_stats, parent, false);
            return new VSHolder(itemView);
        } else if (viewType == 2) {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_teaminfo_member, parent, false);
            return new VIHolder(itemView);

        } else if (viewType == 3) {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_teaminfo_footer, parent, false);
            return new VFHolder(itemView);

        }
        // Reached only for a type outside 0 to 3, which getItemViewType never returns.
        throw new RuntimeException("there is no type that matches the type " + viewType +
                " + make sure your using types correctly");

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // get element from your dataset at this position
        // - replace the contents of the view with that element

        if (holder instanceof VIHolder) {
            // Member rows are bound field by field from the model at this position; null checks
            // choose between hiding a view and filling it.
            if (teamInfoModels.get(position).getJerseyNumber() != null) {
                ((VIHolder) holder).rl_jersey.setVisibility(View.VISIBLE);
                ((VIHolder) holder).tv_jersey_no.setText(teamInfoModels.get(position).getJerseyNumber());
            } else {
                ((VIHolder) holder).rl_jersey.setVisibility(View.GONE);
            }

            // The member model goes on the name view's tag for the role dialog, and the user id
            // goes on the row's tag for the profile click handler in VIHolder. Underscores in the
            // status are shown as spaces, so JOIN_REQUEST reads as "JOIN REQUEST".
            if (teamInfoModels.get(position).getUserid() != null) {
                ((VIHolder) holder).tv_memebername.setText(teamInfoModels.get(position).getUserid().getFullname());
                ((VIHolder) holder).tv_team_admin.setVisibility(View.GONE);
                ((VIHolder) holder).tv_memebername.setTag(teamInfoModels.get(position));
                ((VIHolder) holder).ll_team_member.setTag(teamInfoModels.get(position).getUserid().get_id());

                ((VIHolder) holder).tv_status.setText(teamInfoModels.get(position).getInvStatus().replace("_", " "));
                ((VIHolder) holder).tv_status.setTextSize(6);
            }
            // Admins show the "Admin" label and no status text; other members show the status,
            // coloured below.
            if (teamInfoModels.get(position).getAdmin() != null) {
                ((VIHolder) holder).tv_team_admin.setText(teamInfoModels.get(position).getAdmin() ? "Admin" : "");
                ((VIHolder) holder).tv_team_admin.setVisibility(teamInfoModels.get(position).getAdmin() ? View.VISIBLE : View.GONE);

                if (teamInfoModels.get(position).getAdmin()) {
                    ((VIHolder) holder).tv_status.setVisibility(View.GONE);

                } else {
                    ((VIHolder) holder).tv_status.setVisibility(View.VISIBLE);

                }
            }

            // The roles are turned into JSON and back into SportRoleModel objects, then only each
            // role's icon is handed to a horizontal adapter inside the row.
            if (teamInfoModels.get(position).getSportRoles() != null) {
                List<SportRoleModel> roles = (List<SportRoleModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(teamInfoModels.get(position).getSportRoles()), SportRoleModel.class);
                List<String> imgList = new ArrayList<String>();
                for (SportRoleModel model : roles) {
                    imgList.add(model.getImageIcon());
                }

                CircleImageAdapter circleImageAdapter = new CircleImageAdapter(activity, imgList);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                ((VIHolder) holder).rv_roles.setLayoutManager(mLayoutManager);
                ((VIHolder) holder).rv_roles.setAdapter(circleImageAdapter);

            }

            // Status colour is green-style accepted, waiting, or the rejected colour for every
            // other value, including JOIN_REQUEST.
            if (teamInfoModels.get(position).getInvStatus().equalsIgnoreCase("ACCEPTED")) {

                ((VIHolder) holder).tv_status.setTextColor(activity.getResources().getColor(R.color.accepted));

            } else if (teamInfoModels.get(position).getInvStatus().equalsIgnoreCase("WAITING")) {

                ((VIHolder) holder).tv_status.setTextColor(activity.getResources().getColor(R.color.waiting));

            } else {

                ((VIHolder) holder).tv_status.setTextColor(activity.getResources().getColor(R.color.rejected));

            }
            //Load members Icon
            if (teamInfoModels.get(position).getUserid() != null) {
                // The avatar address is the download base joined with the member's image name;
                // Picasso loads it with ic_person as the fallback and a circular crop, and any
                // exception from building the request is only printed.
                try {
                    String imageUrl = "http://api.teamhub.example/pub/download/" + teamInfoModels.get(position).getUserid().getImageIcon();

                    Utils.picassoWrapper(activity,
                            imageUrl, null, null, R.drawable.ic_person,
                            new CircleTransform(),
                            ((VIHolder) holder).iv_userIcon);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Members' menus are hidden for users who are neither a team admin nor a tournament
            // admin.
            if (!isCurrentUserTeamAdmin && !tournamentAdmin) {
                ((VIHolder) holder).iv_menu.setVisibility(View.GONE);
            }
            ((VIHolder) holder).iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter position captured at bind time; notifyDataSetChanged
                    // after each change rebinds and renews it. Members with any status except
                    // JOIN_REQUEST get the management menu, others fall to the accept and reject
                    // menu below.
                    if (teamInfoModels != null && teamInfoModels.get(position) != null && teamInfoModels.get(position).getInvStatus() != null && !teamInfoModels.get(position).getInvStatus().equalsIgnoreCase("JOIN_REQUEST")) {
                        PopupMenu popup = new PopupMenu(activity, ((VIHolder) holder).iv_menu);
                        // Menu item ids 0 to 3 are matched by the switch in the click listener:
                        // role, make admin, remove and edit name.
                        popup.getMenu().add(0, 0, 0, activity.getString(R.string.role)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        // Make admin is offered only to a non-admin whose invitation was accepted.
                        if (teamInfoModels.get(position).getAdmin() != null && !teamInfoModels.get(position).getAdmin() && teamInfoModels.get(position).getInvStatus().equalsIgnoreCase("ACCEPTED")) {
                            popup.getMenu().add(0, 1, 0, activity.getString(R.string.make_admin)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        popup.getMenu().add(0, 2, 0, activity.getString(R.string.remove)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        // Always true here, since the enclosing condition already required a
                        // non-null status.
                        if (teamInfoModels.get(position).getInvStatus() != null) {
                            popup.getMenu().add(0, 3, 0, activity.getString(R.string.edit_name)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case 0: {
                                        FragmentManager fragmentManager = activity.getSupportFragmentManager();

                                        // The dialog receives the position, the member from the
                                        // name tag, the sport list and the team; its itemPosition
                                        // is later read by onDialogDismiss to store the chosen
                                        // roles.
                                        fragmentDialog = new TeamMemberDialog();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("position", position);
                                        bundle.putSerializable("invitedUser", ((VIHolder) holder).tv_memebername.getTag() == null ? null : (InvitedMemberModel) ((VIHolder) holder).tv_memebername.getTag());
                                        bundle.putSerializable("sportList", sportList);
                                        bundle.putSerializable("team", teamsModel);
                                        bundle.putString("parentScreen", "TeamInfoActivity");

                                        fragmentDialog.setArguments(bundle);
                                        fragmentDialog.show(fragmentManager, "");
                                        break;
                                    }
                                    // Sends one invUserList entry with add and admin both true for
                                    // this member. The local admin flag changes only after a
                                    // successful response body, so a failed call leaves the row
                                    // unchanged.
                                    case 1: {
                                        // Authenticated team calls send the stored USER_AUTH token
                                        // as a bearer header; a missing token gives just the
                                        // prefix.
                                        String authorization = "BEARER " + sharedpreferences.getString("USER_AUTH", "");
                                        HashMap<String, Object> requestData = new HashMap<>();
                                        requestData.put("_id", teamsModel.get_id());
                                        requestData.put("fromUserId", userId);
                                        List<Map<String, Object>> invUserList = new ArrayList<>();
                                        Map<String, Object> inserUserInfo = new HashMap<>();
                                        inserUserInfo.put("add", true);
                                        inserUserInfo.put("userid", teamInfoModels.get(position).getUserid().get_id());
                                        inserUserInfo.put("admin", true);
                                        invUserList.add(inserUserInfo);
                                        requestData.put("invUserList", invUserList);

                                        Call<ResponseData<Object>> call = RestApi.teamApi.updateInvitedUser(authorization, requestData);

                                        call.enqueue(new Callback<ResponseData<Object>>() {
                                            @Override
                                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                                Log.d("TEAM_INFO", response.message());
                                                if (response.body() != null && response.body().isSuccess()) {
                                                    // Setting the flag and refreshing moves the row's
                                                    // label to Admin and hides its status on the next
                                                    // bind; activity.isUpdated marks that the team
                                                    // changed.
                                                    teamInfoModels.get(position).setAdmin(true);
                                                    activity.isUpdated = true;
                                                    notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                                Log.e("TEAM_INFO", "Team Add Invite Info API Error. ");
                                                Toast.makeText(activity, "Team Add Invite Info API Error. ", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        break;
                                    }
                                    case 2: {

                                        // Counts admins across the whole list, skipping the null
                                        // placeholders and members with no admin value.
                                        int count = 0;
                                        for (InvitedMemberModel teamInfoModel : teamInfoModels) {
                                            if (teamInfoModel != null && teamInfoModel.getAdmin() != null && teamInfoModel.getAdmin()){
                                                count++;
                                            }
                                        }

                                        // canRemove is true when removal is allowed. Removal is
                                        // refused only when this member is an admin and is the
                                        // sole admin, so a team always keeps at least one admin
                                        // through this path. Example: with one admin, count == 1,
                                        // and removing that admin shows the admin warning instead.
                                        boolean canRemove = ! (teamInfoModels.get(position).getAdmin() != null &&
                                                teamInfoModels.get(position).getAdmin() && count == 1);

                                        if (canRemove) {
                                            AlertDialog.Builder builder;
                                            // On API 21 and later the dialog uses the app's
                                            // CustomDialog style; older versions get the default
                                            // theme.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                                            } else {
                                                builder = new AlertDialog.Builder(activity);
                                            }
                                            builder.setMessage(R.string.dialog_remove_member);
                                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // The model is read before the request is sent and
                                                    // taken out of the list once the call answers. Its
                                                    // user id is used in the request body and in
                                                    // teamMemberIdMap.
                                                    final InvitedMemberModel model = teamInfoModels.get(position);
                                                    // The request marks this user with add set to false,
                                                    // which the team API treats as removal from the
                                                    // invited list.
                                                    try {
                                                        HashMap<String, Object> requesstData = new HashMap<>();
                                                        requesstData.put("_id", teamsModel.get_id());

                                                        List<Map<String, Object>> invUserList = new ArrayList<>();
                                                        Map<String, Object> inserUserInfo = new HashMap<>();
                                                        inserUserInfo.put("userid", model.getUserid().get_id());
                                                        inserUserInfo.put("add", false);
                                                        invUserList.add(inserUserInfo);

                                                        requesstData.put("invUserList", invUserList);
                                                        SharedPreferences sharedpreferences;
                                                        sharedpreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                                                        String authorization = "BEARER " + sharedpreferences.getString("USER_AUTH", "");

                                                        // The list, the activity map and the admin flag
                                                        // change only when the response body reports
                                                        // success.
                                                        Call<ResponseData<Object>> call = RestApi.teamApi.updateInvitedUser(authorization, requesstData);

                                                        call.enqueue(new Callback<ResponseData<Object>>() {
                                                            @Override
                                                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                                                if (response.body() == null || !response.body().isSuccess()) {
                                                                    return;
                                                                }
                                                                // Removal is by the captured object rather than by
                                                                // index, so it does not depend on the position still
                                                                // matching this member when the answer arrives.
                                                                teamInfoModels.remove(model);
                                                                activity.teamMemberIdMap.remove(model.getUserid().get_id());
                                                                Log.d("TEAM_INFO", response.message());
                                                                // Recomputed because the removed member may have
                                                                // been the current user, which would end their team
                                                                // admin rights.
                                                                tcheckAndSetCurrentUserAsTeamAdmin(teamInfoModels);
                                                                activity.isUpdated = true;
                                                                notifyDataSetChanged();
                                                            }

                                                            @Override
                                                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                                                Log.e("TEAM_INFO", "Team Add Invite Info API Error. ");
                                                                Toast.makeText(activity, "Team Add Invite Info API Error. ", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    } catch (Exception e8) {
                                                        e8.printStackTrace();
                                                    }
                                                }
                                            });
                                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        } else {
                                            // Shown instead of the confirmation when the chosen
                                            // member is the only admin; it offers only a dismiss
                                            // button.
                                            AlertDialog.Builder builder;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                                            } else {
                                                builder = new AlertDialog.Builder(activity);
                                            }
                                            builder.setMessage(R.string.dialog_admin_accepted_member);
                                            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int arg1) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                        }
                                        break;
                                    }
                                    // Opens the player editor with the member and team; request
                                    // code 303 is the same one used by the manual add option, so
                                    // the activity handles both results under one code.
                                    case 3: {
                                        Intent intent = new Intent(activity, TeamPlayerEditInfoActivity.class);
                                        intent.putExtra("invitedMemberModel", teamInfoModels.get(position));
                                        intent.putExtra("isEditJersey", true);
                                        intent.putExtra("teamsModel", teamsModel);
                                        activity.startActivityForResult(intent, 303);
                                        break;
                                    }
                                }
                                // Returning true marks the menu click as handled.
                                return true;

                            }
                        });
                        popup.show();
                    } else {
                        // For a JOIN_REQUEST from a non-admin the popup offers accept (id 1) and
                        // reject (id 2); in any other case it has no items.
                        PopupMenu popup = new PopupMenu(activity, ((VIHolder) holder).iv_menu);
                        if (teamInfoModels.get(position).getAdmin() != null && !teamInfoModels.get(position).getAdmin() && teamInfoModels.get(position).getInvStatus().equalsIgnoreCase("JOIN_REQUEST")) {
                            popup.getMenu().add(0, 1, 0, activity.getString(R.string.accept)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                            popup.getMenu().add(0, 2, 0, activity.getString(R.string.reject)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {

                                // The request body gets the member's user id and the team id
                                // before the switch, and each branch adds the status.
                                int idClicked = item.getItemId();
                                HashMap<String, Object> acceptRequest = new HashMap<String, Object>();
                                acceptRequest.put("userid", teamInfoModels.get(position).getUserid().get_id());
                                acceptRequest.put("teamid", teamsModel.get_id());
                                switch (idClicked) {
                                    case 1: {
                                        // The local status is changed before the call is sent, so
                                        // the rebind after the response shows ACCEPTED whatever
                                        // the server answered.
                                        acceptRequest.put("status", "ACCEPTED");
                                        teamInfoModels.get(position).setInvStatus("ACCEPTED");
                                        acceptRejectTeamJoin(acceptRequest);
                                        break;
                                    }
                                    case 2: {
                                        // Rejecting asks for confirmation first; the status is set
                                        // to REJECTED locally and sent only when Yes is pressed.
                                        AlertDialog.Builder builder;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                                        } else {
                                            builder = new AlertDialog.Builder(activity);
                                        }
                                        builder.setMessage("Are you sure , you want to reject request?");
                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                acceptRequest.put("status", "REJECTED");
                                                teamInfoModels.get(position).setInvStatus("REJECTED");
                                                acceptRejectTeamJoin(acceptRequest);

                                            }
                                        });
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();


                                        break;
                                    }
                                }


                                // Returns false for both items, unlike the management menu above.
                                return false;
                            }
                        });
                        popup.show();
                    }
                }
            });

        } else if (holder instanceof VHHolder) {

            // Header binding reads only teamsModel, so every header bind shows the same team
            // facts.
            tv_teamnameedit.setText(teamsModel.getName());

            // TEAM APARTMENT VISIBILITY.
            if (teamsModel.getApartmentName() != null){
                ((VHHolder) holder).ll_apartment.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_apartment.setText(teamsModel.getApartmentName());
            }else {
                ((VHHolder) holder).ll_apartment.setVisibility(View.GONE);
            }

            // TEAM CLUB VISIBILTIY.
            if (teamsModel.getDomainId()!=null){
                ((VHHolder) holder).ll_club.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_club_name.setText(teamsModel.getDomainId().getName());
            }else{
                ((VHHolder) holder).ll_club.setVisibility(View.GONE);
            }

            // TEAM LOCATION.
            if (teamsModel.getAddress()!=null){
                // Location prefers the city, falls back to the street when the city is null, and
                // shows "Unknown" when there is no address.
                if (teamsModel.getAddress().getCity()!=null){
                    ((VHHolder) holder).tv_team_location.setText(teamsModel.getAddress().getCity());
                }else {
                    ((VHHolder) holder).tv_team_location.setText(teamsModel.getAddress().getStreet());
                }
            }else {
                ((VHHolder) holder).tv_team_location.setText("Unknown");
            }

            // SPORT LIST.
            List<SportModel> sportModels = teamsModel.getSportList();
            // A new adapter and horizontal layout manager are attached on each header bind,
            // replacing the field set by the previous bind.
            sportListAdapter = new SportListAdapter(activity, sportModels);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            rv_sport_list.setAdapter(sportListAdapter);
            rv_sport_list.setLayoutManager(mLayoutManager);

        } else if (holder instanceof VSHolder) {
            // The stats row checks the stored user against every member: an accepted match unlocks
            // activity menu items and an admin match shows the add-members button.
            sharedpreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            String userId = sharedpreferences.getString("USER_ID", "");
            ((VSHolder) holder).btn_add_members_list.setVisibility(View.GONE);

            // Starting the loop at index 0 is fine because the null placeholders fail the first
            // check.
            for (int i = 0; i < teamInfoModels.size(); i++) {
                if (teamInfoModels.get(i) != null && teamInfoModels.get(i).getUserid() != null) {
                    if (userId.equals(teamInfoModels.get(i).getUserid().get_id())) {
                        // Both ids come from the same USER_ID preference, this one through the
                        // field filled in the VSHolder constructor.
                        if (teamInfoModels.get(i).getUserid().get_id().equals(this.userId)) {
                            if (teamInfoModels.get(i).getInvStatus().equalsIgnoreCase("ACCEPTED")) {

                                // The check on camera skips this until the activity has that menu
                                // item; the name and sport items are made visible with it.
                                if (activity != null && activity.camera != null) {
                                    activity.camera.setVisible(true);
                                    activity.name.setVisible(true);
                                    activity.sport.setVisible(true);
                                }
                            }
                        }
                        if (teamInfoModels.get(i).getAdmin() != null && teamInfoModels.get(i).getAdmin()) {
                            ((VSHolder) holder).btn_add_members_list.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // A tournament admin always gets the add-members button, even when not a team member.
            if (tournamentAdmin){
                ((VSHolder) holder).btn_add_members_list.setVisibility(View.VISIBLE);
            }
            ((VSHolder) holder).tv_total_member.setText((teamInfoModels.size() - 3) + " Member");

            // Stats are requested again on every bind of this row, and the callback writes into
            // the holder captured here.
            Call<ResponseData<TeamStatModel>> call = RestApi.teamApi.getTeamStats(teamsModel.get_id());

            call.enqueue(new Callback<ResponseData<TeamStatModel>>() {
                @Override
                public void onResponse(Call<ResponseData<TeamStatModel>> call, Response<ResponseData<TeamStatModel>> response) {

                    // The three counts arrive as strings; they label the bars and, parsed as
                    // floats, become the layout weights below.
                    if (response.body() != null && response.body().getData() != null) {
                        TeamStatModel teamStatModel = response.body().getData();

                        ((VSHolder) holder).tv_won_count.setText("WON " + teamStatModel.getWinningCount());
                        ((VSHolder) holder).tv_lost_count.setText("LOST " + teamStatModel.getLostCount());
                        ((VSHolder) holder).tv_tie_count.setText("TIE " + teamStatModel.getTieCount());
                        ((VSHolder) holder).ll_recent_matches.setVisibility(View.GONE);
                        ((VSHolder) holder).btn_all_matches.setVisibility(View.GONE);
                        List<Object> recentResults = new ArrayList<Object>();

                        // When all three counts are zero or less each bar gets weight 1, so the
                        // three split the row equally.
                        boolean isAllEmpty = false;
                        if (Float.parseFloat(teamStatModel.getWinningCount()) <= 0 && Float.parseFloat(teamStatModel.getLostCount()) <= 0 && Float.parseFloat(teamStatModel.getTieCount()) <= 0) {
                            isAllEmpty = true;
                        }

                        // Example: won 3, lost 1, tie 0 gives weights 3, 1 and 0, so the won bar
                        // takes three quarters of the leftover width and the tie bar only its own
                        // content width.
                        LinearLayout.LayoutParams gvp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, isAllEmpty ? 1 : Float.parseFloat(teamStatModel.getWinningCount()));
                        ((VSHolder) holder).tv_won_count.setLayoutParams(gvp);

                        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, isAllEmpty ? 1 : Float.parseFloat(teamStatModel.getLostCount()));
                        ((VSHolder) holder).tv_lost_count.setLayoutParams(glp);

                        LinearLayout.LayoutParams gtp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, isAllEmpty ? 1 : Float.parseFloat(teamStatModel.getTieCount()));
                        ((VSHolder) holder).tv_tie_count.setLayoutParams(gtp);

                        // Each recent match becomes WON when the winning team's id equals this
                        // team's id, LOST when another team won, and TIE when there is no winning
                        // team.
                        List<MatchOverviewModel> matchOverviewModels = teamStatModel.getRecentMatches();
                        if (matchOverviewModels != null && matchOverviewModels.size() > 0) {
                            for (MatchOverviewModel matchOverviewModel : matchOverviewModels) {

                                if (matchOverviewModel.getMatchStatusInfo().getWinningTeam() != null) {
                                    if (matchOverviewModel.getMatchStatusInfo().getWinningTeam() != null && matchOverviewModel.getMatchStatusInfo().getWinningTeam().get_id().equals(teamsModel.get_id())) { // user team is winning.
                                        recentResults.add("WON");
                                    } else { // user team lost match
                                        recentResults.add("LOST");
                                    }
                                } else { // no winning team
                                    recentResults.add("TIE");
                                }
                            }

                            // The indicator list is frozen against user scrolling and scrolled to
                            // its last entry, and the recent-matches block and all-matches button
                            // are shown only when there is at least one match.
                            GenericAdapter genericAdapter = new GenericAdapter(activity, (ArrayList<Object>) recentResults, R.layout.item_recent_match_indicator, GenericRecyclerViewHolder.TeamStatsIndicatorHolder.class);
                            ((VSHolder) holder).rv_recent_matches.setAdapter(genericAdapter);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                            ((VSHolder) holder).rv_recent_matches.setLayoutManager(mLayoutManager);
                            ((VSHolder) holder).rv_recent_matches.setLayoutFrozen(true);
                            ((VSHolder) holder).rv_recent_matches.scrollToPosition(recentResults.size() - 1);
                            ((VSHolder) holder).ll_recent_matches.setVisibility(View.VISIBLE);
                            ((VSHolder) holder).btn_all_matches.setVisibility(View.VISIBLE);

                        } else {
                            ((VSHolder) holder).ll_recent_matches.setVisibility(View.GONE);
                            ((VSHolder) holder).btn_all_matches.setVisibility(View.GONE);
                        }

                        ((VSHolder) holder).ll_recent_matches.setTag(matchOverviewModels);
                    }
                }

                // A failed stats call is only logged; the row keeps the values from its layout or
                // from an earlier bind.
                @Override
                public void onFailure(Call<ResponseData<TeamStatModel>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        }
    }


    /**
     * Member row holder; only the row's click opens a profile, while the menu icon's listener is
     * set at bind time.
     */
    class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_memebername, tv_status, tv_team_admin, tv_jersey_no;
        ImageView iv_userIcon, iv_menu;
        RecyclerView rv_roles;
        RelativeLayout rl_jersey;
        LinearLayout ll_team_member;

        public VIHolder(View view) {
            super(view);
            tv_memebername = (TextView) view.findViewById(R.id.tv_memebername);
            iv_userIcon = (ImageView) view.findViewById(R.id.iv_userIcon);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            rv_roles = (RecyclerView) view.findViewById(R.id.rv_roles);
            tv_team_admin = (TextView) view.findViewById(R.id.tv_team_admin);
            iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
            rl_jersey = (RelativeLayout) view.findViewById(R.id.rl_jersey);
            tv_jersey_no = (TextView) view.findViewById(R.id.tv_jersey_no);
            ll_team_member = (LinearLayout) view.findViewById(R.id.ll_team_member);
            // The row's tag holds the member's user id set in onBindViewHolder; it opens that
            // user's profile with a shared-element transition from the avatar named
            // mTeamAnimation.
            ll_team_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ProfileInfoActivity.class);
                    intent.putExtra("userId", ll_team_member.getTag().toString());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, iv_userIcon, "mTeamAnimation");
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                }
            });
        }
    }

    /**
     * Header holder; besides its own views it assigns the adapter's tv_teamnameedit and
     * rv_sport_list fields.
     */
    private class VHHolder extends RecyclerView.ViewHolder {
        TextView  tv_apartment, tv_team_location, tv_club_name;
        LinearLayout ll_club,ll_apartment;
        public VHHolder(View view) {
            super(view);

            ll_apartment=(LinearLayout)view.findViewById(R.id.ll_apartment);
            ll_club= (LinearLayout)view.findViewById(R.id.ll_club);
            TextView tv_total_member = (TextView) view.findViewById(R.id.tv_total_member);
            tv_teamnameedit = (TextView) view.findViewById(R.id.tv_teamnameedit);
            tv_apartment = (TextView) view.findViewById(R.id.tv_apartment);
            tv_club_name=(TextView)view.findViewById(R.id.tv_club_name);
            tv_team_location=(TextView)view.findViewById(R.id.tv_team_location);
            rv_sport_list = (RecyclerView) view.findViewById(R.id.rv_sport_list);

        }
    }

    /**
     * Stats row holder; its constructor also fills the adapter's userId field and wires the
     * add-members and all-matches buttons.
     */
    private class VSHolder extends RecyclerView.ViewHolder {
        TextView tv_won_count, tv_lost_count, tv_tie_count, tv_total_member;
        LinearLayout ll_recent_matches;
        Button btn_all_matches, btn_add_members_list;
        RecyclerView rv_recent_matches;

        public VSHolder(View view) {
            super(view);

            tv_won_count = (TextView) view.findViewById(R.id.tv_won_count);
            tv_lost_count = (TextView) view.findViewById(R.id.tv_lost_count);
            tv_tie_count = (TextView) view.findViewById(R.id.tv_tie_count);
            tv_total_member = (TextView) view.findViewById(R.id.tv_total_member);
            ll_recent_matches = (LinearLayout) view.findViewById(R.id.ll_recent_matches);
            btn_all_matches = (Button) view.findViewById(R.id.btn_all_matches);
            btn_add_members_list = (Button) view.findViewById(R.id.btn_add_members_list);
            rv_recent_matches = (RecyclerView) view.findViewById(R.id.rv_recent_matches);

            SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            // This is the only assignment of the adapter's userId field, which the make-admin
            // request and the stats-row binding read.
            userId = sharedPreferences.getString("USER_ID", "");
            ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset_5dp);
            btn_add_members_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Each choice is matched by its label and starts a different screen for a
                    // result: member search with the tournament (code 2), the contact picker (code
                    // 1000), or manual entry with the team (code 303).
                    final CharSequence[] items = {"From Game On", "From Contact List", "Manual"};
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(activity);
                    }
                    builder.setTitle("Add Members");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("From Game On")) {
                                Intent intent = new Intent(activity, MemberAddActivity.class);
                                intent.putExtra("tournamentModel",tournamentModel);
                                activity.startActivityForResult(intent, 2);
                            } else if (items[item].equals("From Contact List")) {
                                Intent intent = new Intent(activity, ContactsPickerActivity.class);
                                activity.startActivityForResult(intent, CONTACT_PICK_REQUEST);
                            } else if (items[item].equals("Manual")) {
                                Intent intent = new Intent(activity, TeamPlayerEditInfoActivity.class);
                                intent.putExtra("teamsModel", teamsModel);
                                activity.startActivityForResult(intent, 303);
                            }
                        }
                    });
                    builder.show();
                }
            });
            btn_all_matches.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The match list was put on ll_recent_matches' tag by the stats callback; it
                    // is passed as a serializable bundle to a generic screen told to host
                    // ResultFragment.
                    List<MatchOverviewModel> models = (List<MatchOverviewModel>) ll_recent_matches.getTag();
                    Intent intent = new Intent(activity, ReuseableActivity.class);
                    intent.putExtra("title", "All Matches");
                    intent.putExtra("fragmentName", ResultFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("matchOverviewModels", (Serializable) models);
                    intent.putExtra("fragmentBundle", bundle);
                    activity.startActivity(intent);
                }
            });


        }
    }

    /**
     * Footer holder with no views to bind; it backs the null placeholder at the end of the list.
     */
    private class VFHolder extends RecyclerView.ViewHolder {

        public VFHolder(View view) {
            super(view);

        }
    }

    /**
     * Sends an accept or reject for a join request with the bearer token; any response, successful
     * or not, only logs and refreshes, and a failure only logs.
     */
    final void acceptRejectTeamJoin(HashMap<String, Object> acceptRequest) {
        String authorization = "BEARER " + sharedpreferences.getString("USER_AUTH", "");
        Call<ResponseData<Object>> call = RestApi.teamApi.acceptRejectTeamJoin(authorization, acceptRequest);

        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("TEAM_JOIN", response.message());
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * The last index is tested first, then 0 and 1, and everything between is a member. Example:
     * with size 6, position 0 is the header, 1 the stats, 2 to 4 members and 5 the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == teamInfoModels.size() - 1) {
            return 3;
        } else if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Includes the three placeholder rows, so the list shows size minus 3 members.
     */
    @Override
    public int getItemCount() {
        return teamInfoModels.size();
    }

    /**
     * Resets the flag, then sets it when a non-null member has the stored user id and an admin
     * value of true. Any exception, such as a missing USER_ID making selfUserId null, is logged
     * and leaves the flag false.
     */
    final void tcheckAndSetCurrentUserAsTeamAdmin(final List<InvitedMemberModel> teamMembers) {
        try {
            isCurrentUserTeamAdmin = false;
            String selfUserId = sharedpreferences.getString("USER_ID", null);
            for (InvitedMemberModel member : teamMembers) {
                if (member != null && selfUserId.equals(member.getUserid().get_id()) && member.getAdmin()) {
                    isCurrentUserTeamAdmin = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("TEAM_INFO_ADAP", "TEAM_INFO_ADAP_ERROR");
        }
    }

    /**
     * Builds a MemberModel holding only the stored user id and looks for it in the admin list, so
     * the match depends on how MemberModel defines equals; a null tournament or admin list leaves
     * the flag false.
     */
    private void checkUserIsTournamentAdmin(TournamentModel tournamentModel){
        if (tournamentModel !=null){
            MemberModel model = new MemberModel();
            model.set_id(sharedpreferences.getString("USER_ID", ""));
            if (tournamentModel.getAdminList()!=null && tournamentModel.getAdminList().contains(model)){
                this.tournamentAdmin = true;
            }
        }
    }

    /**
     * Called with the roles picked in the role dialog; the index comes from that dialog, so the
     * list should not have shifted since it was opened.
     */
    public void onDialogDismiss(List<SportRoleModel> rolesSelected) {
        teamInfoModels.get(fragmentDialog.itemPosition).setSportRoles(rolesSelected);
        notifyDataSetChanged();
    }

}
