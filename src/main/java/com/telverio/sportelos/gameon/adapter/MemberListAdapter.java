/*
 * Binds a list of MemberModel entries to rows that show each member's picture and upper-cased
 * name. Tapping a row opens ProfileInfoActivity for that member, with the picture as a
 * shared-element transition. The remove icon asks for confirmation, then deletes the member from
 * the list and passes it to the hosting TournamentSkAdminListActivity along with the admin and
 * isReferee flags. Click handlers are created once per holder and read their data from view tags
 * that onBindViewHolder sets: the row holds the member id and the remove icon holds the
 * MemberModel itself.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentSkAdminListActivity;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberModel> userList;
    Activity activity;
    public class VItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_member_pic,iv_tournament_remove_member;
        TextView tv_member_name;
       LinearLayout ll_main;
        public VItemHolder(View view) {
            super(view);
            iv_member_pic=(ImageView) view.findViewById(R.id.iv_member_pic);
            iv_tournament_remove_member=view.findViewById(R.id.iv_tournament_remove_member);
            tv_member_name=view.findViewById(R.id.tv_member_name);
            ll_main=view.findViewById(R.id.ll_main);
            // The id is read from the tag at click time, so a recycled holder opens the member it
            // is currently bound to, not the one it was created for.
            ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, ProfileInfoActivity.class);
                    intent.putExtra("userId",ll_main.getTag().toString());
                    // The shared-element name has to match the transition name on the receiving
                    // view for the picture to animate between the screens.
                    ActivityOptionsCompat options=ActivityOptionsCompat.makeSceneTransitionAnimation(activity,iv_member_pic, "mTeamAnimation");
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                }
            });
            iv_tournament_remove_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=null;
                    // The CustomDialog theme is applied only on API 21 and above, and the platform
                    // default builder is used below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(activity);
                    }
                    builder.setMessage("Are you sure , you want to remove this member ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // This tag was set during binding, so it is the member shown in this
                            // row when the user confirms.
                            MemberModel memberModel = (MemberModel) iv_tournament_remove_member.getTag();
                            // The field refers to the same List object the caller passed in, so
                            // the caller's list also loses this member; notifyDataSetChanged then
                            // rebinds every row, which re-runs the size check that hides the
                            // remove icons.
                            userList.remove(memberModel);
                            notifyDataSetChanged();
                            ((TournamentSkAdminListActivity)activity).addRemoveTournamentAdminSk(null,false,false,false,memberModel,admin,isReferee);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();


                }
            });
        }
    }
    /**
     * These flags are fixed at construction. Only isTournamentAdmin affects binding, while admin
     * and isReferee are passed on when a member is removed.
     */
    boolean isTournamentAdmin=false;
    boolean admin=false;
    boolean isReferee=false;
    public MemberListAdapter(Activity activity, List<MemberModel> userList, boolean isTournamentAdmin, boolean admin,boolean isClickable,boolean isReferee) {
        this.activity= activity;
        this.userList = userList;
        this.isTournamentAdmin=isTournamentAdmin;
        this.admin=admin;
        this.isReferee=isReferee;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_club_member, parent, false);
        return new VItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Image loading is wrapped in try/catch so that a failure there still lets the name and
        // tags below be bound.
        try {
            String imgUrl = "http://api.teamhub.example/pub/download/" + userList.get(position).getImageIcon();
            Utils.picassoWrapper(activity, imgUrl, null, null, R.drawable.ic_person, null, ((VItemHolder) holder).iv_member_pic);
        }catch (Exception e){
            e.printStackTrace();
        }

        // A null or empty full name skips setText, so the TextView keeps whatever text it already
        // had.
        if (userList.get(position).getFullname() != null && !userList.get(position).getFullname().isEmpty())
        {
            String str = userList.get(position).getFullname().toLowerCase();
            ((VItemHolder) holder).tv_member_name.setText(""+userList.get(position).getFullname().toUpperCase());
        }
         ((VItemHolder) holder).ll_main.setTag(userList.get(position).get_id());
        ((VItemHolder) holder).iv_tournament_remove_member.setTag(userList.get(position));
        ((VItemHolder) holder).iv_tournament_remove_member.setVisibility(View.GONE);
        // The icon is reset to GONE first because holders are recycled. It is shown only for
        // tournament admins when more than one member is listed; for example, with two members a
        // removal leaves one, and the rebind hides that member's icon.
        if(isTournamentAdmin && userList.size() !=1 ) {
            ((VItemHolder) holder).iv_tournament_remove_member.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

}
