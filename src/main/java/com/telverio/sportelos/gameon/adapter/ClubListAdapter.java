/*
 * One adapter serves three list kinds, chosen by the viewType given to the constructor rather than
 * by position. Type 1 is the user's clubs from DomainMemberModel entries, type 2 is sports, and
 * type 3 is nearby clubs from DomainModel entries. Club rows show the name, an accepted-member
 * count, a blurred image and a horizontal strip built by setSportList. Ids and models pass from
 * bind to click through the name TextView's tag. The click handlers for types 1 and 2 cast the
 * Context to ClubListActivity, so those lists must be hosted there.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ClubInfoActivity;
import com.telverio.sportelos.gameon.activity.ClubListBySportActivity;
import com.telverio.sportelos.gameon.activity.parent.ClubListActivity;
import com.telverio.sportelos.gameon.model.domain.DomainMemberModel;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class ClubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backs the type 1 list and is filled only by the ArrayList constructor.
     */
    public ArrayList<DomainMemberModel> clubList;
    List<DomainModel> domainModelArrayList;
    List<SportModel> sportModels;

    private Context context;
    private int viewType;

    /**
     * This request code goes with the ClubInfoActivity launch from the user's clubs list, so the
     * host's onActivityResult can recognise the result.
     */
    public int YOUR_CLUB_REQUEST = 1000;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the view type to a layout and holder. Any value other than 1, 2 or 3 throws.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_your_club_list, parent, false);
            return new VHHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_create_team_step2, parent, false);
            return new VIHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_club_nearby, parent, false);
            return new VFHolder(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        List<InvitedMemberModel> memberList;

        if (viewHolder instanceof VHHolder) {
            // Counts only members accepted by both sides. If none qualify, the row falls back to
            // the club's stored member count; for example, 2 accepted out of 5 shows 2, and 0
            // accepted shows getMemberCount.
            memberList = getMemberListByStatus(clubList.get(position).getDomainId().getUserList(), "ACCEPTED");
            VHHolder holder1 = (VHHolder) viewHolder;
            holder1.tv_club_name.setText(clubList.get(position).getDomainId().getName());
            // Appending "" turns the number into text. Passing an int on its own to setText would
            // be read as a string resource id.
            holder1.tv_club_member_count.setText(((memberList.size()==0 ? clubList.get(position).getDomainId().getMemberCount() : memberList.size()))+ "");
            holder1.tv_club_name.setTag(clubList.get(position).getDomainId().get_id());

            // A failed image load is only printed, so the sport strip below is still filled.
            try {
                String QUERY_GET_CLUB_IMG = "http://api.demo-host.example/pub/download/" + clubList.get(position).getDomainId().getImageIcon();
                Utils.picassoWrapper(context, QUERY_GET_CLUB_IMG, null, null, R.drawable.ic_club, new BlurTransformation(context), ((VHHolder) viewHolder).iv_club_image);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setSportList(clubList.get(position).getDomainId().getSportList(), holder1.rv_sport_list);
        } else if (viewHolder instanceof VIHolder) {
            VIHolder holder = (VIHolder) viewHolder;
            holder.tv_gamenameselected.setText(sportModels.get(position).getName());
            holder.tv_gamenameselected.setTag(sportModels.get(position));
            try {
                String QUERY_GET_CLUB_IMG = "http://api.demo-host.example/pub/download/" + Utils.getString(sportModels.get(position).getImageIcon());
                Utils.picassoWrapper(context, QUERY_GET_CLUB_IMG, null, null, R.drawable.basketball, new CircleTransform(), holder.iv_sports_selection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewHolder instanceof VFHolder) {
            // Unlike type 1, nearby clubs show only the accepted count with no fallback, so a club
            // can show 0.
            memberList = getMemberListByStatus(domainModelArrayList.get(position).getUserList(), "ACCEPTED");
            VFHolder holder1 = (VFHolder) viewHolder;
            holder1.tv_club_name.setText(domainModelArrayList.get(position).getName());
            holder1.tv_club_member_count.setText(memberList.size() + "");
            holder1.tv_club_name.setTag(domainModelArrayList.get(position).get_id());
            try {
                String QUERY_GET_CLUB_IMG = "http://api.demo-host.example/pub/download/" + domainModelArrayList.get(position).getImageIcon();
                Utils.picassoWrapper(context, QUERY_GET_CLUB_IMG, null, null, R.drawable.ic_club, new BlurTransformation(context), ((VFHolder) viewHolder).iv_club_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSportList(domainModelArrayList.get(position).getSportList(), holder1.rv_sport_list);
        }
    }

    /**
     * Keeps users whose admin action and user action both equal the filter, ignoring case. For
     * example, ACCEPTED/PENDING is left out. A null or empty input gives an empty list.
     */
    private List<InvitedMemberModel> getMemberListByStatus(List<InvitedMemberModel> userList, String filter) {
        List<InvitedMemberModel> invitedMemberModels = new ArrayList<>();
        if (userList != null && userList.size() > 0) {
            for (InvitedMemberModel userModel : userList) {
                if (userModel.getAdminAction().equalsIgnoreCase(filter) && userModel.getUserAction().equalsIgnoreCase(filter)) {
                    invitedMemberModels.add(userModel);
                }
            }
        }
        return invitedMemberModels;
    }

    private void setSportList(List<SportModel> sportList, RecyclerView rv_sport_list) {
        List<SportModel> sublist = new ArrayList<>();
        int remainingSport = 0;
        // Show at most three sports plus a placeholder for the remaining count
        if (sportList.size() > 3) {
            // For example, 5 sports leave 2 remaining, so the strip shows 3 icons plus a null
            // entry for the extra cell. Three or fewer sports give 0.
            remainingSport = sportList.size() - 3;
            // The first three are copied into a new list because subList is a view. Adding the
            // null entry to the view itself would insert it into the club's own sport list.
            sublist = new ArrayList<>(sportList.subList(0, 3));
            sublist.add(null);
        } else {
            sublist = sportList;
        }
        // A new inner adapter and layout manager are set on every bind, because the strip belongs
        // to a recycled row.
        SportListCircularImagAdapter sportListAdapter = new SportListCircularImagAdapter(context, sublist, remainingSport);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_sport_list.setAdapter(sportListAdapter);
        rv_sport_list.setLayoutManager(layoutManager);
        // Freezes the strip so that it neither scrolls nor relays out on its own.
        rv_sport_list.setLayoutFrozen(true);

        rv_sport_list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // On a move gesture, the strip asks its parent not to intercept the touch.
                // Returning false leaves the event for the strip's normal handling.
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Every position gets the view type fixed at construction, whichever list is set.
     */
    @Override
    public int getItemViewType(int position) {
        if (sportModels != null) {
            return viewType;
        }
        return viewType;
    }

    /**
     * Used for the user's clubs list (type 1). The ArrayList is kept by reference.
     */
    public ClubListAdapter(Context context, ArrayList<DomainMemberModel> clubList, int viewType) {
        this.context = context;
        this.clubList = clubList;
        this.viewType = viewType;
    }

    /**
     * The kind of list is worked out from its first element; an empty list, or a list of any
     * other type, leaves both fields null so the adapter is empty.
     */
    public ClubListAdapter(Context context, List domainModelArrayList, int viewType) {
        this.context = context;
        if (domainModelArrayList != null && !domainModelArrayList.isEmpty()) {
            if (domainModelArrayList.get(0) instanceof DomainModel) {
                this.domainModelArrayList = domainModelArrayList;
            } else if (domainModelArrayList.get(0) instanceof SportModel) {
                this.sportModels = domainModelArrayList;
            }
        }
        // The viewType is stored even when neither list was set, and in that case getItemCount
        // returns 0.
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        // The first non-empty source sets the count, checked in this order: nearby clubs, then the
        // user's clubs, then sports.
        if (domainModelArrayList != null && domainModelArrayList.size() > 0) {
            return domainModelArrayList.size();
        } else if (clubList != null && clubList.size() > 0) {
            return clubList.size();
        } else {
            return sportModels != null ? sportModels.size() : 0;
        }
    }

    private class VHHolder extends RecyclerView.ViewHolder {
        TextView tv_club_name;

        CardView cv_main;
        TextView tv_club_member_count;
        ImageView iv_club_image;
        RecyclerView rv_sport_list;

        public VHHolder(View itemView) {
            super(itemView);
            tv_club_member_count = (TextView) itemView.findViewById(R.id.tv_club_member_count);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            cv_main = (CardView) itemView.findViewById(R.id.cv_main);
            iv_club_image = (ImageView) itemView.findViewById(R.id.iv_club_image);
            rv_sport_list = (RecyclerView) itemView.findViewById(R.id.rv_sport_list);
            // Opened for a result so the hosting ClubListActivity can react when the club screen
            // closes.
            cv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String domainModelId = (String) (tv_club_name.getTag());
                    Intent intent = new Intent(context, ClubInfoActivity.class);
                    intent.putExtra("domainModelId", domainModelId);
                    ((ClubListActivity) context).startActivityForResult(intent, YOUR_CLUB_REQUEST);
                }
            });
        }
    }

    private class VFHolder extends RecyclerView.ViewHolder {
        TextView tv_club_name;

        CardView cv_main;
        TextView tv_club_member_count;
        ImageView iv_club_image;
        RecyclerView rv_sport_list;

        public VFHolder(View itemView) {
            super(itemView);
            tv_club_member_count = (TextView) itemView.findViewById(R.id.tv_club_member_count);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            cv_main = (CardView) itemView.findViewById(R.id.cv_main);
            iv_club_image = (ImageView) itemView.findViewById(R.id.iv_club_image);
            rv_sport_list = (RecyclerView) itemView.findViewById(R.id.rv_sport_list);
            // Nearby clubs open the club screen without expecting a result.
            cv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String domainModelId = (String) (tv_club_name.getTag());
                    Intent intent = new Intent(context, ClubInfoActivity.class);
                    intent.putExtra("domainModelId", domainModelId);
                    context.startActivity(intent);
                }
            });
        }
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_gamenameselected;
        ImageView iv_sports_selection;
        RelativeLayout relativeLayout;

        public VIHolder(View itemView) {
            super(itemView);
            iv_sports_selection = (ImageView) itemView.findViewById(R.id.iv_sports_selection);
            tv_gamenameselected = (TextView) itemView.findViewById(R.id.tv_gamenameselected);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SportModel sportModel = (SportModel) (tv_gamenameselected.getTag());
                    Intent intent = new Intent(context, ClubListBySportActivity.class);
                    // The location is read from the hosting ClubListActivity, so this row type
                    // must be shown there.
                    intent.putExtra("location", ((ClubListActivity) context).location);
                    // Passing the model as an extra requires SportModel to be Serializable or
                    // Parcelable, since those are the only object types putExtra accepts.
                    intent.putExtra("sportModel", sportModel);
                    context.startActivity(intent);
                }
            });
        }
    }
}
