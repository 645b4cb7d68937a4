/*
 * Binds a list of clubs to cards. Each card shows the club name and image, the number of members
 * whose admin and user actions are both ACCEPTED, and a horizontal strip of up to three of those
 * members' pictures. A nested ClubMemberAdapter draws the strip. It receives a null entry plus the
 * number of hidden members, which it renders as a "+N" cell. Each card stores its club id as a tag
 * on the name view, and tapping the card opens ClubInfoActivity with that id.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ClubInfoActivity;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ClubListBySportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Backing list; its size is the item count, and each position maps to one card.
     */
    List<DomainModel> domainModel;
    /**
     * Replaced on every bind, so it refers only to the adapter of the card bound most recently.
     */
    private ClubMemberAdapter clubMemberAdapter;


    public ClubListBySportAdapter(Context context, List<DomainModel> domainModels) {
        this.context = context;
        this.domainModel = domainModels;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_club_by_sport, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VIHolder) {
            // Filtered first because the count text and the picture strip both use only fully
            // accepted members; a null user list gives an empty list and a count of 0.
            List<InvitedMemberModel> acceptStatuslist=getMemberListByStatus(domainModel.get(position).getUserList(), "ACCEPTED");

            final VIHolder vholder = (VIHolder) holder;
            vholder.tv_club_name.setText(domainModel.get(position).getName());
            // The count is set before the trimming below, because adding the null marker through
            // subList also inserts it into acceptStatuslist and would raise its size.
            vholder.tv_club_member_count.setText(""+acceptStatuslist.size());
            // The id rides on the view as a tag so the click listener, set once per holder, reads
            // the id of whichever club is bound now.
            vholder.tv_club_name.setTag(domainModel.get(position).get_id());
            try {

                // Any exception while building the URL or starting the load is printed and
                // skipped, so the rest of the card still binds.
                String url = "http://api.clubhost.example/pub/download/" + domainModel.get(position).getImageIcon();
                Utils.picassoWrapper(context, url, null, null, R.drawable.ic_mumbai, new BlurTransformation(context), vholder.iv_club_image);


            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Example: 5 accepted members give remCount 2 and a strip of the first three pictures
            // plus a "+2" cell; with 3 or fewer, the whole list is shown with no extra cell.
            int remCount=0;
            List<InvitedMemberModel> copyList=acceptStatuslist;
            if(acceptStatuslist.size()>3){
                remCount=acceptStatuslist.size()-3;
                copyList=acceptStatuslist.subList(0,3);
                //null entry shows the remaining member count
                copyList.add(null);
            }

            // 35 is a size in dp, which ClubMemberAdapter converts to pixels for square cells.
            clubMemberAdapter = new ClubMemberAdapter(context,copyList,remCount,35);
            vholder.rv_member_list.setAdapter(clubMemberAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            vholder.rv_member_list.setLayoutManager(linearLayoutManager);
            // Freezing stops the strip from scrolling or laying out on its own, so it stays a
            // fixed row inside the card.
            vholder.rv_member_list.setLayoutFrozen(true);
            // On a move gesture the listener asks the strip's parent not to intercept the rest of
            // the gesture; returning false leaves the events to the strip.
            RecyclerView.OnItemTouchListener disabler=new RecyclerView.OnItemTouchListener(){
                public boolean onInterceptTouchEvent(RecyclerView rv,MotionEvent e){
                    if(e.getAction()==MotionEvent.ACTION_MOVE)
                    {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    return false;
                }
                public void onTouchEvent(RecyclerView rv,MotionEvent e){

                }
                public void onRequestDisallowInterceptTouchEvent(boolean b){
                }

            };

            vholder.rv_member_list.addOnItemTouchListener(disabler);
        }
    }
    /**
     * Keeps a member only when both its admin action and its user action equal selectionStatus,
     * ignoring case; a member accepted by one side only is left out.
     */
    private List<InvitedMemberModel> getMemberListByStatus(List<InvitedMemberModel> userList,String selectionStatus) {
        List<InvitedMemberModel> acceptedUserList=new ArrayList<InvitedMemberModel>();
        //       filter by admin and user status
        if(userList!=null) {
            for (InvitedMemberModel model : userList) {

                if ((model.getAdminAction().equalsIgnoreCase(selectionStatus) &&
                        model.getUserAction().equalsIgnoreCase(selectionStatus))) {
                    acceptedUserList.add(model);
                }
            }
        }
        return acceptedUserList;
    }


    @Override
    public int getItemCount() {
        return domainModel.size();
    }

    /**
     * Views are looked up once here, and the spacing decoration and click listener are installed
     * here, so rebinding the holder does not add them again.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_club_member_count;
        TextView tv_club_name ;
        CardView cv_main;
        ImageView iv_club_image;
        RecyclerView rv_member_list;

        public VIHolder(View view) {
            super(view);
            tv_club_member_count = (TextView) view.findViewById(R.id.tv_club_member_count);
            TextView tv_camp_count = (TextView) view.findViewById(R.id.tv_camp_count);
            tv_club_name = (TextView) view.findViewById(R.id.tv_club_name);
            cv_main = (CardView) view.findViewById(R.id.cv_main);
            rv_member_list = (RecyclerView) view.findViewById(R.id.rv_member_list);
            iv_club_image = (ImageView) view.findViewById(R.id.iv_club_image);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen.item_offset_5dp);
            rv_member_list.addItemDecoration(itemDecoration);

            cv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //get domainModel id and open info screen
                    final String domainModelId = (String) tv_club_name.getTag();
                    Intent intent = new Intent(context, ClubInfoActivity.class);
                    intent.putExtra("domainModelId", domainModelId);
                    context.startActivity(intent);
                }
            });

        }
    }

}
