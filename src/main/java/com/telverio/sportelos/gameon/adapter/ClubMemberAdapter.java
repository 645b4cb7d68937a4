/*
 * Shows a horizontal row of member pictures, where any null entry in the list is drawn instead as
 * a cell reading "+" and the stored count. getItemViewType picks the type from whether the entry
 * is null. onCreateViewHolder inflates the matching layout, and onBindViewHolder loads the picture
 * or sets the count text. When built with a dp size, both kinds of cell are forced to that square
 * pixel size.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

public class ClubMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    int count;
    private List<InvitedMemberModel> userList;
    public int VIEW_TYPE_LIST_ITEM=0;
    public int VIEW_TYPE_LIST_FOOTER=1;
    /**
     * Stays null with the three-argument constructor, in which case cells keep the sizes from
     * their layouts.
     */
    private Integer sizePx;

    public ClubMemberAdapter(Context context, List<InvitedMemberModel> userList, int count) {
        this.context = context;
        this.userList = userList;
        this.count = count;


    }
    public ClubMemberAdapter(Context context, List<InvitedMemberModel> userList, int count,Integer sizeDp) {
        this.context = context;
        this.userList = userList;
        this.count = count;

        // Converted once here so every created holder reuses the same pixel value.
        this.sizePx = Utils.dpToPx(context,sizeDp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_LIST_ITEM) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_club_member_image, parent, false);
            VItemHolder VItemHolder = new VItemHolder(view);
            if(sizePx!=null) {
                // Width and height get the same value, so the cells are square.
                VItemHolder.iv_member_pic.getLayoutParams().width = sizePx;
                VItemHolder.iv_member_pic.getLayoutParams().height = sizePx;
            }
            return VItemHolder;
        }else if(viewType==VIEW_TYPE_LIST_FOOTER){

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_club_members_count, parent, false);
            VFooterHolder vFooterHolder=new VFooterHolder(view);
            if(sizePx!=null) {
                vFooterHolder.tv_member_count.getLayoutParams().width = sizePx;
                vFooterHolder.tv_member_count.getLayoutParams().height = sizePx;
            }
            return vFooterHolder;
        }else{
            // getItemViewType returns only 0 or 1, so any other value throws instead of producing
            // a holder.
            throw new RuntimeException("There is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof VItemHolder){

            final VItemHolder vholder = (VItemHolder) holder;
            try {

                // Missing user or image data throws here; the exception is printed and no new
                // image load is started for that cell.
                String url = "http://api.clubhost.example/pub/download/" + userList.get(position).getUserid().getImageIcon();
                Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, null, vholder.iv_member_pic);


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }else if(holder instanceof VFooterHolder){
            VFooterHolder vFooterHolder=(VFooterHolder)holder;
            // Forced visible on every bind, whatever visibility the layout sets.
            vFooterHolder. tv_member_count.setVisibility(View.VISIBLE);
            // With 5 accepted members from ClubListBySportAdapter, count is 2 and the text reads
            // +2.
            vFooterHolder.tv_member_count.setText("+" + count);
        }

    }



    @Override
    public int getItemCount() {
        // Includes null footer entries, since they take a position like any member.
        return userList.size();
    }
    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The null check is the only thing that tells a footer from a member.
        if (userList.get(position) != null) {
            viewType = VIEW_TYPE_LIST_ITEM;
        } else {
            viewType = VIEW_TYPE_LIST_FOOTER;
        }
        return viewType;
    }

    public class VItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_member_pic;

        public VItemHolder(View view) {
            super(view);
            iv_member_pic = (ImageView) view.findViewById(R.id.iv_member_pic);
            LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);

         }
    }
    public class VFooterHolder extends RecyclerView.ViewHolder {
          public TextView tv_member_count;


        public VFooterHolder(View view) {
            super(view);
            tv_member_count = (TextView) view.findViewById(R.id.tv_member_count);



        }
    }

}
