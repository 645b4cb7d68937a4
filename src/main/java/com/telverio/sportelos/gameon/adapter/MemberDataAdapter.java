/*
 * Lists members for selection in a RecyclerView, and draws a null entry as a footer whose invite
 * button opens a contacts picker. In multi-selection mode, tapping a row toggles its checkbox,
 * updates the member's selected flag and a running count, and relabels a button on the hosting
 * activity. In single-selection mode, tapping a row clears every member's flag, marks that member
 * and redraws, so only that row is highlighted. Email addresses are partly masked unless the
 * signed-in user, read from shared preferences, is in the tournament's admin list; mobile numbers
 * of ten or more characters are always masked.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.sms.ContactsPickerActivity;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MemberDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Single mode hides checkboxes and highlights the chosen row; multi mode shows checkboxes and
     * keeps a counter.
     */
    boolean isSingleSelection;

    public OnLoadMoreListener mOnLoadMoreListener;
    public boolean isLoading;
    public List<MemberModel> filterMemberModels;
    public Activity activity;
    /**
     * Changed only by row taps in multi-selection mode and starts at zero, whatever selection
     * flags the list already holds.
     */
    private int selectedMemberCount;
    /**
     * Turns off email masking when the current user is a tournament admin.
     */
    boolean isTournamentAdmin;


    public MemberDataAdapter(List<MemberModel> filterMemberModels,  boolean isSingleSelection, Activity activity, TournamentModel tournamentModel) {
        this.filterMemberModels = filterMemberModels;
        this.activity = activity;
        this.isSingleSelection = isSingleSelection;
        // Builds a MemberModel holding only the stored user id; List.contains then compares it to
        // the admin list through MemberModel's equals.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        MemberModel memberModel = new MemberModel();
        memberModel.set_id(sharedPreferences.getString("USER_ID", ""));

        if(tournamentModel != null && tournamentModel.getAdminList() != null && tournamentModel.getAdminList().contains(memberModel)){
            isTournamentAdmin = true;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a member row and type 1 is the invite footer; any other value throws below.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_addmember, parent, false);
            return new ViewHeaderHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_invite_footer, parent, false);
            return new ViewFootHolder(view);

        }
        throw new RuntimeException("there is no type that matches the type "
                + " make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only member rows are filled here; the footer sets up its button in its own constructor.
        if (holder instanceof ViewHeaderHolder && filterMemberModels.get(position) != null) {
            final ViewHeaderHolder viewHeaderHolder = (ViewHeaderHolder) holder;
            ((ViewHeaderHolder) holder).tv_Email.setVisibility(View.VISIBLE);
            ((ViewHeaderHolder) holder).tv_Mobile.setVisibility(View.VISIBLE);

            // Email and mobile views are made visible again above because a recycled holder may
            // have hidden them for an earlier member.
            viewHeaderHolder.tvName.setText(filterMemberModels.get(position).getFullname());



            if(!isTournamentAdmin) { //Tournament Admin can see the full Email Id
                if (filterMemberModels.get(position).getEmail() != null) {
                    String emailId = filterMemberModels.get(position).getEmail();
                    // Example: "abcdefg@d" splits into "abcdefg" and "d" and is shown as
                    // "abc*****@d". When masking is skipped, only the part before "@" is shown, so
                    // "abc@d" is shown as "abc".
                    String[] parts = emailId.split("@");
                    String emailName = parts[0].trim();
                    // The length checks skip masking when there is no "@" or nothing after it,
                    // which keeps parts[1] from being read out of range.
                    if (emailName != null && emailName.length() > 3 && parts.length > 1 && emailId.trim().length() != emailName.length()) {
                        emailName = emailName.substring(0, 3) + "*****" + "@" + parts[1];
                    }
                    viewHeaderHolder.tv_Email.setText(emailName);
                } else {
                    ((ViewHeaderHolder) holder).tv_Email.setVisibility(View.GONE);
                }
            } else if(filterMemberModels.get(position).getEmail() != null) {
                 viewHeaderHolder.tv_Email.setText(filterMemberModels.get(position).getEmail());
            }



            if (filterMemberModels.get(position).getMobile() != null) {
                String mobileNumber = filterMemberModels.get(position).getMobile();

                // Masking keeps the first six and last two characters, so "9876543210" becomes
                // "987654*****10". Shorter numbers are shown whole, and this applies to admins
                // too.
                if (mobileNumber != null && mobileNumber.length() >= 10) {
                    mobileNumber = mobileNumber.substring(0, 6) + "*****" + mobileNumber.substring(mobileNumber.length() - 2);
                }
                viewHeaderHolder.tv_Mobile.setText(mobileNumber);
            } else {
                ((ViewHeaderHolder) holder).tv_Mobile.setVisibility(View.GONE);
            }
            // The name view's tag holds the member id.
            viewHeaderHolder.tvName.setTag(filterMemberModels.get(position).get_id());
            try {
                // Uses ic_blank while loading and ic_person on error, fits and center-crops the
                // image to the view, then makes it circular.
                String imgUrl = "http://api.example/pub/download/" + filterMemberModels.get(position).getImageIcon();
                RequestCreator requestCreator = Picasso.with(activity).load(imgUrl);
                requestCreator.placeholder(R.drawable.ic_blank);
                requestCreator.error(R.drawable.ic_person);
                requestCreator.fit();
                requestCreator.centerCrop();
                requestCreator.transform(new CircleTransform());
                requestCreator.into(((ViewHeaderHolder) holder).civ_dp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // In single mode the checkbox is hidden and the selection is shown by the row
            // background instead.
            if(isSingleSelection){
                viewHeaderHolder.chkSelected.setVisibility(View.GONE);
            } else {
                // Checked state, tag and listener are set again on every bind so a recycled
                // checkbox reflects the member it now shows.
                viewHeaderHolder.chkSelected.setChecked(filterMemberModels.get(position).isSelected());
                viewHeaderHolder.chkSelected.setTag(filterMemberModels.get(position));
                viewHeaderHolder.chkSelected.setVisibility(View.VISIBLE);
                // Updates the flag on both the tagged model and the list entry at the bound
                // position; the selection count is not changed here.
                viewHeaderHolder.chkSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox chk = (CheckBox)view;
                        ((MemberModel)chk.getTag()).setIsSelected(chk.isChecked());
                        filterMemberModels.get(position).setIsSelected(chk.isChecked());
                    }
                });
            }

            // In single mode the selected member's row gets the primary color and every other row
            // is transparent.
            if(isSingleSelection) {
                if (!filterMemberModels.get(position).isSelected()) {
                    viewHeaderHolder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    viewHeaderHolder.linearLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                }
            }


            viewHeaderHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                   public void onClick(View view) {

                    if(!isSingleSelection) {
                        // The row view contains the checkbox, so a row tap flips it and stores the
                        // new state the same way a checkbox click does.
                        CheckBox chk = (CheckBox) view.findViewById(R.id.chkSelected);
                        chk.setChecked(!chk.isChecked());
                        ((MemberModel) chk.getTag()).setIsSelected(chk.isChecked());
                        filterMemberModels.get(position).setIsSelected(chk.isChecked());
                        // Each tap moves the count by one in the direction of the new state, then
                        // relabels the activity's button.
                        if(chk.isChecked()) {
                            selectedMemberCount++;
                        } else {
                            selectedMemberCount--;
                        }
                        setSelectedCounter(selectedMemberCount);
                    } else {
                        // Clears every member's flag, skipping the null footer, then marks the
                        // tapped member; notifyDataSetChanged redraws all rows so the old
                        // highlight goes away.
                        for(MemberModel memberModel : filterMemberModels){
                            if(memberModel != null) {
                                memberModel.setIsSelected(false);
                            }
                        }
                        filterMemberModels.get(position).setIsSelected(true);
                        notifyDataSetChanged();
                    }

                }
            });



        }
    }


    /**
     * Casts the activity to MemberAddActivity, so any other host throws ClassCastException; a
     * count of 0 shows "DONE" and 3 shows "DONE ( 3 )".
     */
    private void setSelectedCounter(int count) {
        selectedMemberCount = count;
        MemberAddActivity memberAddActivity = (MemberAddActivity)activity;
        if(selectedMemberCount == 0) {
            memberAddActivity.btnSelection.setText("DONE");
        } else {
            memberAddActivity.btnSelection.setText(String.format("DONE ( %d )", selectedMemberCount));
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Only a non-empty list is changed: its final entry is removed and its old index, now equal to
     * the size, is notified, and then isLoading is cleared.
     */
    public void setLoaded() {
        if (filterMemberModels != null && filterMemberModels.size() > 0) {
            filterMemberModels.remove(filterMemberModels.size() - 1);
            notifyItemRemoved(filterMemberModels.size());
            isLoading = false;
        }

    }

    /**
     * Member row that holds the name, masked contact fields, avatar, selection checkbox and the
     * row layout used for taps and highlighting.
     */
    public class ViewHeaderHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tv_Email, tv_Mobile;
        public ImageView civ_dp;
        public LinearLayout linearLayout;
        public CheckBox chkSelected;

        public ViewHeaderHolder(View v) {
            super(v);
            linearLayout = (LinearLayout) v.findViewById(R.id.ll_member);


            tvName = (TextView) v.findViewById(R.id.tv_Name);
            tv_Email = (TextView) v.findViewById(R.id.tv_Email);
            tv_Mobile = (TextView) v.findViewById(R.id.tv_Mobile);
            civ_dp = (ImageView) v.findViewById(R.id.civ_dp);
            chkSelected = (CheckBox)v.findViewById(R.id.chkSelected);
        }


    }

    /**
     * Footer row: the invite button starts the contacts picker with request code 1000, so the
     * result comes back to the hosting activity's onActivityResult.
     */
    public class ViewFootHolder extends RecyclerView.ViewHolder {
        Button btn_invite;

        public ViewFootHolder(final View v) {

            super(v);

            btn_invite = (Button) v.findViewById(R.id.btn_invite);
            btn_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ContactsPickerActivity.class);
                    activity.startActivityForResult(intent, 1000);
                }
            });


        }
    }


    @Override
    public int getItemViewType(int position) {

        // A null entry is the footer; every other entry is a member row.
        return filterMemberModels.get(position) == null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return filterMemberModels.size();
    }

    /**
     * Returns the adapter's own list, so the caller sees the selection flags set by taps.
     */
    public List<MemberModel> getMemberlist() {
        return filterMemberModels;
    }


}
