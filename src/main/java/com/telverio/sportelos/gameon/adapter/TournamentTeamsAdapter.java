/*
 * Lists a tournament's teams in a RecyclerView. Position 0 is a header showing team counts and,
 * for tournament admins, an add-team button; every other position is a team card. The constructor
 * sorts the list by team name and reads the current user id from shared preferences, and that id
 * decides, row by row, whether admin accept/reject controls and payment markers appear. An accept
 * or reject goes through addUpdateTournamentTeam, which posts the decision and, on success,
 * updates the model and redraws through the host's fragment adapter. The host activity is cast to
 * TournamentInfoActivity in binding, in the add-team flow and in addUpdateTournamentTeam, so the
 * adapter depends on that host.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.InviteTeamActivity;
import com.telverio.sportelos.gameon.activity.ManualTeamActivity;
import com.telverio.sportelos.gameon.activity.PaymentDetailActivity;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamMultiPlayerSelectActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.custom.AutoResizeTextView;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.VerifiedTeamModel;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.ProjectionConstant;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentTeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code for the manual-team screen; the host activity's result handling has to use the
     * same value, 1000, to recognise that result.
     */
    private int ADD_MANUAL_TEAM = 1000;

    /**
     * Backs every position, including position 0, which is drawn as the header, so only entries
     * from index 1 on appear as team cards. The constructor's sort and addUpdateTournamentTeam
     * both change this list in place.
     */
    public List<TournamentTeamModel> tournamentTeamModels;
    /**
     * Set by a card tap to the tapped team. The dialog and network listeners opened from that tap
     * read this shared field when they run, not when the dialog opened.
     */
    public TournamentTeamModel tournamentTeamModel;
    TournamentModel tournamentModels;
    SportFormatModel sportFormatModel;
    Activity activity;
    private String userId;
    /**
     * Stays null unless the current user was in the tournament's admin list when the adapter was
     * built. The header's accepted count and the accept callback both skip their work while it is
     * null.
     */
    private List<TournamentTeamModel> adminAcceptedTeamList;

    public TournamentTeamsAdapter(List<TournamentTeamModel> tournamentTeamModels, Activity activity, SportFormatModel sportFormatModel, TournamentModel tournamentModels) {
        this.tournamentTeamModels = tournamentTeamModels;
        this.activity = activity;
        this.sportFormatModel = sportFormatModel;
        this.tournamentModels = tournamentModels;

        // Sorts the caller's own list in place, so the caller sees the new order too. Names are
        // lowercased first, so "alpha" sorts before "Bravo". A pair that contains a null entry
        // always compares as 1.
        Collections.sort(tournamentTeamModels, new Comparator<TournamentTeamModel>() {
            @Override
            public int compare(TournamentTeamModel lhs, TournamentTeamModel rhs) {
                if (lhs != null && rhs != null) {
                    return lhs.getTeamId().getName().toLowerCase().compareTo(rhs.getTeamId().getName().toLowerCase());
                } else {
                    return 1;
                }
            }
        });
        SharedPreferences sharedPreferences = null;
        if (activity != null) {
            sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            // Falls back to an empty string when no user id is stored, and an empty id matches no
            // member.
            userId = sharedPreferences.getString("USER_ID", "");

        } else {
            TournamentInfoActivity tournamentInfoActivity = (TournamentInfoActivity) activity;
            if (tournamentInfoActivity != null) {
                sharedPreferences = tournamentInfoActivity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                userId = sharedPreferences.getString("USER_ID", "");

            }
        }
        if (sharedPreferences != null) {
            // A MemberModel holding only the user id is built so that contains can test the user
            // against the admin list; the match depends on how MemberModel compares members.
            MemberModel member = new MemberModel();
            member.set_id(sharedPreferences.getString("USER_ID", ""));
            // A tournament without an admin list has no admins, as onBindViewHolder also takes it.
            if (tournamentModels.getAdminList() != null && tournamentModels.getAdminList().contains(member)) {
                // Computed once here. Later accepts append to this list in addUpdateTournamentTeam
                // instead of computing it again.
                adminAcceptedTeamList = CommonFunctions.getAdminAcceptedTeamList(tournamentTeamModels);
            }
        }
    }

    /**
     * View type 0 inflates the header layout and 1 inflates the team card, as set by
     * getItemViewType. Any other value throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_touranament_team_header, parent, false);
            holder = new VHHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_challenge_team_card, parent, false);
            holder = new VIHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }


    /**
     * Binds either a team card or the header. Holders are recycled, so every control whose
     * visibility depends on the row is reset before it is shown again.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VIHolder) {
            final VIHolder viHolder = (VIHolder) holder;
            ((VIHolder) holder).ll_item_teaminfo.setTag(tournamentTeamModels.get(position));
            ((VIHolder) holder).cv_card.setTag(sportFormatModel);
            ((VIHolder) holder).tv_team_name.setText(tournamentTeamModels.get(position).getTeamId().getName());
            String imageUrl;
            // Any exception while building the image path or loading the image is printed and
            // binding goes on, so one bad team still gets its name and controls.
            try {
                imageUrl = "http://api.sportsclub.example/pub/download/" + tournamentTeamModels.get(position).getTeamId().getImageIcon();
                Utils.picassoWrapper(activity, imageUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VIHolder) holder).iv_dp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All admin controls are hidden first, so a recycled holder does not keep the buttons
            // or labels of a row it showed before.
            viHolder.iv_tournament_team_accept.setVisibility(View.GONE);
            viHolder.iv_tournament_team_reject.setVisibility(View.GONE);
            viHolder.tv_admin_accept.setVisibility(View.GONE);
            viHolder.tv_admin_reject.setVisibility(View.GONE);
            // The text is reset because the denied branch below changes it to "Team Denied", and a
            // recycled holder would keep that text.
            viHolder.tv_admin_reject.setText("Rejected");
            viHolder.tv_admin_invited.setVisibility(View.GONE);
            MemberModel mmbr = new MemberModel();
            mmbr.set_id(userId);
            // Admin controls appear only when the host's teams fragment exists and the current
            // user is in the tournament's admin list.
            if (activity != null) {
                if (((TournamentInfoActivity) activity).tournamentTeamsFragment != null && tournamentModels.getAdminList() != null && tournamentModels.getAdminList().contains(mmbr)) {
                    // The row's state is chosen in this order: a user action of REJECTED shows
                    // "Team Denied"; otherwise a missing admin action shows the reject icon, plus
                    // the accept icon when the team has answered or the invited label when it has
                    // not; otherwise a label shows the admin action. For example, userAction
                    // "ACCEPTED" with adminAction null shows both icons.
                    if (tournamentTeamModels.get(position).getUserAction() != null && tournamentTeamModels.get(position).getUserAction().equalsIgnoreCase("REJECTED")) {
                        viHolder.tv_admin_reject.setVisibility(View.VISIBLE);
                        viHolder.tv_admin_reject.setText("Team Denied");
                    } else if (tournamentTeamModels.get(position).getAdminAction() == null) {
                        viHolder.iv_tournament_team_reject.setVisibility(View.VISIBLE);
                        viHolder.iv_tournament_team_reject.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder alertDialog;
                                // The CustomDialog theme is applied only on API 21 and above;
                                // older devices get the default dialog theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    alertDialog = new AlertDialog.Builder(activity, R.style.CustomDialog);
                                } else {
                                    alertDialog = new AlertDialog.Builder(activity);
                                }
                                alertDialog.setMessage(R.string.dialog_reject_team_invitation);
                                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Runs only after the admin confirms, and sends the
                                        // position captured when this row was bound.
                                        addUpdateTournamentTeam("REJECTED", position, viHolder);
                                    }
                                });
                                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.create().show();
                            }
                        });
                        // A team that has not answered the invitation cannot be accepted yet, so
                        // it shows the invited label instead of the accept icon.
                        if (tournamentTeamModels.get(position).getUserAction() != null) {
                            viHolder.iv_tournament_team_accept.setVisibility(View.VISIBLE);
                            viHolder.iv_tournament_team_accept.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addUpdateTournamentTeam("ACCEPTED", position, viHolder);
                                }
                            });
                        } else {
                            viHolder.tv_admin_invited.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Compared case-insensitively. An admin action other than ACCEPTED or
                        // REJECTED leaves both labels hidden.
                        if (tournamentTeamModels.get(position).getAdminAction().equalsIgnoreCase("ACCEPTED")) {
                            viHolder.tv_admin_accept.setVisibility(View.VISIBLE);
                        }
                        if (tournamentTeamModels.get(position).getAdminAction().equalsIgnoreCase("REJECTED")) {
                            viHolder.tv_admin_reject.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Payment markers start hidden. They appear only for a paid tournament when the user
            // is either a tournament admin or an admin of this team.
            viHolder.ic_cash_payment.setVisibility(View.GONE);
            viHolder.ic_paytm_payment.setVisibility(View.GONE);
            viHolder.tv_pay_now.setVisibility(View.GONE);
            if (tournamentModels.isPaidTournament() && (tournamentModels.getAdminList() != null && tournamentModels.getAdminList().contains(mmbr) || isTeamAdmin(tournamentTeamModels.get(position)))) {
                // A null payment mode means nothing is paid yet, so "pay now" is shown. A mode
                // that is neither CASH nor PAYTM, for example "card", shows no marker and no
                // pay-now link.
                if (tournamentTeamModels.get(position).getPaymentMode() != null) {
                    if (tournamentTeamModels.get(position).getPaymentMode().toUpperCase().equalsIgnoreCase("CASH")) {
                        viHolder.ic_cash_payment.setVisibility(View.VISIBLE);
                    } else {
                        viHolder.ic_cash_payment.setVisibility(View.GONE);
                    }
                    if (tournamentTeamModels.get(position).getPaymentMode().toUpperCase().equalsIgnoreCase("PAYTM")) {
                        viHolder.ic_paytm_payment.setVisibility(View.VISIBLE);
                    } else {
                        viHolder.ic_paytm_payment.setVisibility(View.GONE);
                    }
                } else {
                    viHolder.tv_pay_now.setVisibility(View.VISIBLE);
                }
            }
            // Set on every card, not only visible ones, because the pay-now click listener reads
            // the row's team from this tag.
            viHolder.ic_cash_payment.setTag(tournamentTeamModels.get(position));
        } else if (holder instanceof VHHolder) {
            // The header reads the user id again from preferences instead of using the userId
            // field.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
            MemberModel mmbr = new MemberModel();
            mmbr.set_id(sharedPreferences.getString("USER_ID", ""));
            // The add-team button is shown and wired only when the host fragment and its
            // tournament model exist and the user is a tournament admin. Otherwise its visibility
            // is never set here and it keeps its state from inflation.
            if (((TournamentInfoActivity) activity).tournamentTeamsFragment != null && ((TournamentInfoActivity) activity).tournamentTeamsFragment.tournamentModels != null && tournamentModels.getAdminList() != null && tournamentModels.getAdminList().contains(mmbr)) {
                // A CANCELED or COMPLETED tournament hides the button; any other status shows it.
                // A null status would throw here.
                if (tournamentModels.getStatus().toUpperCase().equalsIgnoreCase("CANCELED") || tournamentModels.getStatus().toUpperCase().equalsIgnoreCase("COMPLETED")) {
                    ((VHHolder) holder).btn_add_trnmnt_team.setVisibility(View.GONE);
                } else {
                    ((VHHolder) holder).btn_add_trnmnt_team.setVisibility(View.VISIBLE);
                }
                ((VHHolder) holder).btn_add_trnmnt_team.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler matches items by their label text, so these strings
                        // and the comparisons below have to stay identical.
                        final CharSequence items[] = new CharSequence[]{"From Game On Teams", "Add Manual"};
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                        } else {
                            builder = new AlertDialog.Builder(activity);
                        }
                        builder.setTitle("Add Teams");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                ChallengeModel challengeModel = new ChallengeModel();
                                challengeModel.setOpenChallenge(false);
                                // The sport is taken from the host fragment's tournament model,
                                // not from this adapter's tournamentModels.
                                challengeModel.setSportId(((TournamentInfoActivity) activity).tournamentTeamsFragment.tournamentModels.getSportId());
                                if (items[item].equals("From Game On Teams")) {
                                    Intent intent = new Intent(activity, InviteTeamActivity.class);
                                    // The whole ChallengeModel is passed under the "sportId" key,
                                    // with request code 2; the domain id is added only when the
                                    // tournament has one.
                                    intent.putExtra("sportId", challengeModel);
                                    if (tournamentModels.getDomainId() != null) {
                                        intent.putExtra("domainId", tournamentModels.getDomainId().get_id());
                                    }
                                    activity.startActivityForResult(intent, 2);
                                } else if (items[item].equals("Add Manual")) {
                                    Intent intent = new Intent(activity, ManualTeamActivity.class);
                                    // The manual screen receives the sport's id string together
                                    // with the tournament, and returns under ADD_MANUAL_TEAM.
                                    intent.putExtra("sportId", (challengeModel).getSportId().get_id());
                                    intent.putExtra("tournamentModel", tournamentModels);
                                    activity.startActivityForResult(intent, ADD_MANUAL_TEAM);
                                }
                            }
                        });
                        builder.show();
                    }
                });
            }
            ((VHHolder) holder).fl_total_teams_enrolled.setVisibility(View.GONE);
            ((VHHolder) holder).fl_total_accepted_team.setVisibility(View.GONE);
            // Position 0 is the header, so one entry is left out of the enrolled count. For
            // example, a list of 6 shows "5", and a list of 1 hides the row. The header is bound
            // only when the list is not empty, so the count is never negative here.
            if ((tournamentTeamModels.size() - 1) != 0) {
                ((VHHolder) holder).fl_total_teams_enrolled.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_enroll_team_count.setText(((tournamentTeamModels.size() - 1)) + "");
            }
            // Shown only to tournament admins, whose accepted list is non-null, and only when at
            // least one team has been accepted.
            if (adminAcceptedTeamList != null && adminAcceptedTeamList.size() > 0) {
                ((VHHolder) holder).fl_total_accepted_team.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_total_accepted_team.setText(adminAcceptedTeamList.size() + "");
            }

        }
    }

    /**
     * Walks the team's invited members and returns true at the first member who is flagged as
     * admin and whose user id equals the stored userId. A null model returns false without looking
     * at any member.
     */
    private boolean isTeamAdmin(TournamentTeamModel tournamentTeamModel) {
        if (tournamentTeamModel != null) {
            for (InvitedMemberModel invitedUserModel : tournamentTeamModel.getTeamId().getInvUserList()) {
                if ((invitedUserModel.getAdmin())) {
                    if (invitedUserModel.getUserid() != null && invitedUserModel.getUserid().get_id().equals(userId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public int getItemCount() {
        // Counts the header position as well, because index 0 of the list is drawn as the header.
        return tournamentTeamModels.size();
    }

    /**
     * Posts the admin decision for the team at the given position. The tournament id comes from
     * the host activity's tournamentModel, not from this adapter's field.
     */
    private void addUpdateTournamentTeam(final String status, final int position, final VIHolder viHolder) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // The stored token with a "BEARER " prefix; when none is stored, only the prefix is sent.
        String authToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        HashMap<String, Object> postBody = new HashMap<>();
        postBody.put("userId", sharedPreferences.getString("USER_ID", ""));
        postBody.put("teamId", tournamentTeamModels.get(position).getTeamId().get_id());
        postBody.put("adminAction", status);

        Call<ResponseData<Object>> call = RestApi.tournamentApi.addRemoveTournamentTeam(authToken, postBody, ((TournamentInfoActivity) activity).tournamentModel.get_id());
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("TournamentTeamAdd", response.message());
                // The local model is updated only after the server has stored the decision. On an
                // error reply, a refusal or a failure nothing changes, so the row keeps its
                // accept/reject controls and the action can be tried again.
                if (response.body() == null || !response.body().isSuccess()) {
                    return;
                }
                // A successful ACCEPTED is also appended to the accepted list, so the header count
                // grows by one. The list is non-null only for admins. A REJECTED decision changes
                // only the model.
                TournamentTeamsAdapter.this.tournamentTeamModels.get(position).setAdminAction(status);
                if (TournamentTeamsAdapter.this.tournamentTeamModels.get(position).getAdminAction().equalsIgnoreCase("ACCEPTED")) {
                    if (adminAcceptedTeamList != null) {
                        adminAcceptedTeamList.add(TournamentTeamsAdapter.this.tournamentTeamModels.get(position));
                    }
                }
                ((TournamentInfoActivity) activity).tournamentTeamsFragment.mAdapter.notifyDataSetChanged();
            }

            // A failure only logs, so the row keeps its controls and the admin can try again.
            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("TournamentTeamAddError", "Failure:" + t.getMessage());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a team card.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Card holder. Its click listeners are attached once, here, and read the row's data from view
     * tags, so they follow whatever row the holder is bound to.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        private ImageView iv_dp;
        private AutoResizeTextView tv_team_name;
        private ImageView iv_tournament_team_accept;
        private ImageView iv_tournament_team_reject;
        private LinearLayout ll_item_teaminfo;
        private CardView cv_card;
        private TextView tv_admin_accept;
        private TextView tv_admin_reject;
        private TextView tv_admin_invited;
        private ImageView ic_paytm_payment;
        private ImageView ic_cash_payment;
        private TextView tv_pay_now;

        public VIHolder(View itemView) {
            super(itemView);
            iv_dp = (ImageView) itemView.findViewById(R.id.iv_dp);
            tv_team_name = (AutoResizeTextView) itemView.findViewById(R.id.tv_team_name);
            tv_admin_accept = (TextView) itemView.findViewById(R.id.tv_admin_accept);
            tv_admin_reject = (TextView) itemView.findViewById(R.id.tv_admin_reject);
            tv_admin_invited = (TextView) itemView.findViewById(R.id.tv_admin_invited);
            iv_tournament_team_accept = (ImageView) itemView.findViewById(R.id.iv_tournament_team_accept);
            iv_tournament_team_reject = (ImageView) itemView.findViewById(R.id.iv_tournament_team_reject);
            ll_item_teaminfo = (LinearLayout) itemView.findViewById(R.id.ll_item_teaminfo);
            cv_card = (CardView) itemView.findViewById(R.id.cv_card);
            ll_item_teaminfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both models come from tags set in onBindViewHolder, and the team is also
                    // stored in the adapter's shared tournamentTeamModel field.
                    SportFormatModel sportFormatModel = (SportFormatModel) (cv_card.getTag());
                    getOuterAdapter().tournamentTeamModel = (TournamentTeamModel) (ll_item_teaminfo.getTag());
                    // A single-player team with a known creator opens that creator's profile,
                    // animating the avatar as the shared element "mTeamAnimation".
                    if (getOuterAdapter().tournamentTeamModel.getTeamId().isSingle_team() && getOuterAdapter().tournamentTeamModel.getTeamId().getCreatedBy() != null) {
                        Intent intent = new Intent(activity, ProfileInfoActivity.class);
                        intent.putExtra("userId", getOuterAdapter().tournamentTeamModel.getTeamId().getCreatedBy().get_id());
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(getOuterAdapter().activity,
                                        iv_dp,
                                        "mTeamAnimation");
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                    } else {
                        MemberModel memberModel = new MemberModel();
                        memberModel.set_id(activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_ID", ""));
                        // The verify dialog opens only when the tournament has a verification
                        // setting and the user is a tournament admin. Every other team tap opens
                        // team info directly.
                        if (tournamentModels.getPlayerVerificationRequired() != null && tournamentModels.getAdminList() != null && tournamentModels.getAdminList().contains(memberModel)) {
                            AlertDialog.Builder alertDialog;
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                alertDialog = new AlertDialog.Builder(activity, R.style.CustomDialog);
                            } else {
                                alertDialog = new AlertDialog.Builder(activity);
                            }
                            View view = activity.getLayoutInflater().inflate(R.layout.dialog_verify_info_team, null);
                            // Set the custom layout as alert dialog view
                            alertDialog.setView(view);
                            LinearLayout ll_team_info = (LinearLayout) view.findViewById(R.id.ll_team_info);
                            LinearLayout ll_verify_team = (LinearLayout) view.findViewById(R.id.ll_verify_team);
                            ImageView iv = (ImageView) view.findViewById(R.id.iv_team);
                            // The dialog reads the adapter's shared tournamentTeamModel field,
                            // which this tap has just set.
                            final String imageUrl = "http://api.sportsclub.example/pub/download/" + tournamentTeamModel.getTeamId().getImageIcon();
                            Utils.picassoWrapper(activity, imageUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), iv);
                            // The only dialog button just dismisses; the two rows in the custom
                            // layout carry the real actions.
                            alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Action for "Cancel".
                                    dialog.dismiss();
                                }
                            });
                            // Set the dialog title
                            alertDialog.setTitle(tournamentTeamModel.getTeamId().getName());
                            final AlertDialog dialog = alertDialog.create();
                            dialog.show();
                            // Opens the team info screen with the same shared-element transition,
                            // then closes the dialog.
                            ll_team_info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, TeamInfoActivity.class);
                                    intent.putExtra("id", tournamentTeamModel.getTeamId().get_id());
                                    intent.putExtra("tournamentModel", tournamentModels);
                                    ActivityOptionsCompat options = ActivityOptionsCompat.
                                            makeSceneTransitionAnimation(getOuterAdapter().activity,
                                                    iv_dp,
                                                    "mTeamAnimation");
                                    ContextCompat.startActivity(activity, intent, options.toBundle());
                                    dialog.dismiss();
                                }
                            });
                            ll_verify_team.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Verifying chains two calls. The first fetches the tournament
                                    // projected to this team's verified entry, and the second
                                    // fetches the full team. A failure of the first only logs and
                                    // leaves the dialog open.
                                    final String authToken = "BEARER " + activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("projection", ProjectionConstant.verifiedTeams);
                                    HashMap<String, String> query2 = new HashMap<>();
                                    // query2 filters the projected list down to this team's entry,
                                    // and query1 matches the tournament by id only when it has a
                                    // verified entry for the team.
                                    query2.put("verifiedTeamList.$.teamId:", tournamentTeamModel.getTeamId().get_id());
                                    hashMap.put("query2", query2);
                                    HashMap<String, String> query1 = new HashMap<>();
                                    query1.put("_id", tournamentModels.get_id());
                                    query1.put("verifiedTeamList.teamId", tournamentTeamModel.getTeamId().get_id());
                                    hashMap.put("query1", query1);
                                    Call<ResponseData<TournamentModel>> call = RestApi.tournamentApi.getTournamentProjection(authToken, hashMap, tournamentModels.get_id());
                                    call.enqueue(new Callback<ResponseData<TournamentModel>>() {
                                        @Override
                                        public void onResponse(Call<ResponseData<TournamentModel>> call, Response<ResponseData<TournamentModel>> response) {
                                            Log.d("MBL Ver Proj", response.message());
                                            // An empty body leaves this null, and the selection
                                            // screen then opens without the "selmyTeam" extra.
                                            final TournamentModel tournamentModel = response.body() != null ? response.body().getData() : null;
                                            Call<ResponseData<TeamsModel>> teamCall = RestApi.teamApi.getTeamById(authToken, tournamentTeamModel.getTeamId().get_id());
                                            teamCall.enqueue(new Callback<ResponseData<TeamsModel>>() {
                                                @Override
                                                public void onResponse(Call<ResponseData<TeamsModel>> call, Response<ResponseData<TeamsModel>> response) {
                                                    // A reply without team data launches nothing and
                                                    // leaves the dialog open. A network failure, handled
                                                    // below, launches the screen with the locally held
                                                    // team instead.
                                                    if (response.body() != null && response.body().getData() != null) {
                                                        TeamsModel selectedOpponentTeam = response.body().getData();
                                                        Intent intent = new Intent(activity, TeamMultiPlayerSelectActivity.class);
                                                        intent.putExtra("title", "Verify Users");
                                                        intent.putExtra("myTeam", selectedOpponentTeam);
                                                        intent.putExtra("hideMenuJersey", true);
                                                        // Used only when exactly one verified entry came
                                                        // back. Its member list is replaced by the verified
                                                        // users, and it is passed only when its id matches
                                                        // the tapped team.
                                                        if (tournamentModel != null && tournamentModel.getVerifiedTeamList() != null && tournamentModel.getVerifiedTeamList().size() == 1) {
                                                            VerifiedTeamModel vt = tournamentModel.getVerifiedTeamList().get(0);
                                                            vt.getTeamId().setInvUserList(vt.getVerifiedUserList());
                                                            if (vt.getTeamId().get_id().equals(tournamentTeamModel.getTeamId().get_id())) {
                                                                intent.putExtra("selmyTeam", vt.getTeamId());
                                                            }
                                                        }
                                                        // Returns to the host activity under request code
                                                        // 5001; the dialog is closed once the screen has
                                                        // been started.
                                                        activity.startActivityForResult(intent, 5001);
                                                        dialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseData<TeamsModel>> call, Throwable t) {
                                                    Log.d("TeamInfo", "Failure:" + t.getMessage());

                                                    // Falls back to the team model held in the row so
                                                    // verification can go on without the fresh team
                                                    // data.
                                                    Intent intent = new Intent(activity, TeamMultiPlayerSelectActivity.class);
                                                    intent.putExtra("title", "Verify Users");
                                                    intent.putExtra("myTeam", tournamentTeamModel.getTeamId());
                                                    intent.putExtra("hideMenuJersey", true);
                                                    if (tournamentModel != null && tournamentModel.getVerifiedTeamList() != null && tournamentModel.getVerifiedTeamList().size() == 1) {
                                                        VerifiedTeamModel vt = tournamentModel.getVerifiedTeamList().get(0);
                                                        vt.getTeamId().setInvUserList(vt.getVerifiedUserList());
                                                        if (vt.getTeamId().get_id().equals(tournamentTeamModel.getTeamId().get_id())) {
                                                            intent.putExtra("selmyTeam", vt.getTeamId());
                                                        }
                                                    }
                                                    activity.startActivityForResult(intent, 5001);
                                                    dialog.dismiss();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseData<TournamentModel>> call, Throwable t) {
                                            Log.d("ProjectionError", "Failure:" + t.getMessage());
                                        }
                                    });
                                }
                            });
                        } else {
                            Intent intent = new Intent(activity, TeamInfoActivity.class);
                            intent.putExtra("id", getOuterAdapter().tournamentTeamModel.getTeamId().get_id());
                            intent.putExtra("tournamentModel", tournamentModels);
                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(getOuterAdapter().activity,
                                            iv_dp,
                                            "mTeamAnimation");
                            ContextCompat.startActivity(activity, intent, options.toBundle());
                        }
                    }
                }
            });
            // These payment views are looked up after the card listener above, which does not use
            // them.
            ic_paytm_payment = (ImageView) itemView.findViewById(R.id.ic_paytm_payment);
            ic_cash_payment = (ImageView) itemView.findViewById(R.id.ic_cash_payment);
            tv_pay_now = (TextView) itemView.findViewById(R.id.tv_pay_now);
            // Reads the row's team from the cash icon's tag, set on every bind, and opens the
            // payment screen under request code 1111.
            tv_pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TournamentTeamModel tournamentTeamModel = (TournamentTeamModel) (ic_cash_payment.getTag());
                    Intent intent = new Intent(activity, PaymentDetailActivity.class);
                    intent.putExtra("tournamentModel", tournamentModels);
                    intent.putExtra("teamId", tournamentTeamModel);
                    activity.startActivityForResult(intent, 1111);
                }
            });
            // The status is checked once, when the holder is created. Holders created while the
            // tournament is COMPLETED or CANCELED get no listeners on the payment icons.
            if (!tournamentModels.getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") && !tournamentModels.getStatus().toUpperCase().equalsIgnoreCase("CANCELED")) {
                ic_cash_payment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the cash icon runs the same handler as "pay now".
                        tv_pay_now.callOnClick();
                    }
                });
                ic_paytm_payment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialog;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            alertDialog = new AlertDialog.Builder(activity, R.style.CustomDialog);
                        } else {
                            alertDialog = new AlertDialog.Builder(activity);
                        }
                        alertDialog.setMessage("You already paid for this team by PAYTM , For more details contact tournament admin.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        }

        /**
         * Gives the anonymous listeners above a named reference to the enclosing adapter instance.
         */
        final TournamentTeamsAdapter getOuterAdapter() {
            return TournamentTeamsAdapter.this;
        }
    }

    /**
     * Header holder. It exposes the count rows and the add-team button that onBindViewHolder shows
     * or hides.
     */
    private class VHHolder extends RecyclerView.ViewHolder {
        TextView tv_enroll_team_count;
        TextView tv_total_accepted_team;
        Button btn_add_trnmnt_team;
        FlexboxLayout fl_total_teams_enrolled;
        FlexboxLayout fl_total_accepted_team;

        public VHHolder(View itemClubView) {
            super(itemClubView);
            TextView tv_team_header = (TextView) itemClubView.findViewById(R.id.tv_team);
            tv_enroll_team_count = (TextView) itemClubView.findViewById(R.id.tv_enroll_team_count);
            tv_total_accepted_team = (TextView) itemClubView.findViewById(R.id.tv_total_accepted_team);
            btn_add_trnmnt_team = (Button) itemClubView.findViewById(R.id.btn_add_trnmnt_team);
            fl_total_teams_enrolled = (FlexboxLayout) itemClubView.findViewById(R.id.fl_total_teams_enrolled);
            fl_total_accepted_team = (FlexboxLayout) itemClubView.findViewById(R.id.fl_total_accepted_team);
        }
    }

}
