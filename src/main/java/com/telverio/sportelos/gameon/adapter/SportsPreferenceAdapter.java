/*
 * Builds a grouped, collapsible RecyclerView list of sports where the user picks preferred sports.
 * The constructor sorts the given models by category and flattens them into data, inserting a new
 * header model before each new category. It also flags the rows whose ids match the
 * already-selected list. Binding draws each header with a toggle that moves its child rows out of
 * data and back in, and draws each child with a round icon highlighted from selectedMap. Child
 * clicks toggle both selectedMap and the model's selected flag, and getSportlist exposes the
 * current flattened list.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsPreferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are unique, starting from the index into data when the entry was added; a child row is
     * drawn as selected when its model is a value here.
     */
    Map<Integer,SportModel> selectedMap = new HashMap<>();
    public SportsPreferenceAdapter(List<SportModel> mySportslist, List<SportModel> selectedSports, Activity activity) {
        // Sorts the caller's list in place, so the caller sees the new order too. Example:
        // categories "Outdoor", "Indoor" and one item without meta come out as the Indoor items,
        // then the Outdoor items, then the uncategorised item.
        Collections.sort(mySportslist, new Comparator<SportModel>(){
            @Override
            public int compare(SportModel u1, SportModel u2) {
                // Items with no meta or category are ordered after those that have one.
                boolean has1 = u1.getMeta()!=null && u1.getMeta().getCategory()!=null;
                boolean has2 = u2.getMeta()!=null && u2.getMeta().getCategory()!=null;
                if (has1 && has2)
                    return   u1.getMeta().getCategory().compareTo(u2.getMeta().getCategory());
                else
                    return Boolean.compare(has2, has1);
            }
        });
        // Each pass marks the model as a child row and appends it to data. headerValue holds the
        // last category emitted, so a header is added only when the category changes, ignoring
        // case. Items without meta get no header; because they sort last, they follow the final
        // group's children.
        for (SportModel titem : mySportslist) {
            titem.setType(SportsPreferenceAdapter.ListChildViewType);
            if (titem.getMeta()!=null)
            if(headerValue == null || !headerValue.equalsIgnoreCase(titem.getMeta().getCategory())) {
                // Only the name and type are set on the header model; it is shown as the group
                // title.
                SportModel header = new SportModel();
                header.setName(titem.getMeta().getCategory());
                header.setType(SportsPreferenceAdapter.ListHeaderType);
                data.add(header);
                headerValue =titem.getMeta().getCategory();
            }

            data.add(titem);
        }
        // For each previously selected sport, the first row in data with an equal id is flagged.
        // The key stored is that row's index in data at this point; for example, the first sport
        // under the first header gets key 1. Lookups use containsValue, so these keys only need to
        // stay unique, not current.
        if(selectedSports!=null&& selectedSports.size()>=0) {
            for(SportModel selectedItem : selectedSports){
            for (int i=0;i< data.size();i++) {
                if (data.get(i)!=null && data.get(i).get_id()!=null && selectedItem.get_id().equals(data.get(i).get_id())){
                    selectedMap.put(i,data.get(i));
                    data.get(i).setSelected(true);
                    break;
                }
            }}
        }
        this.activity = activity;

    }
    /**
     * Context used for Picasso image loads in onBindViewHolder.
     */
    Activity activity;
    /**
     * Rows in display order, each header followed by its children. While a group is collapsed, its
     * child rows sit in that header's invisibleChildren instead.
     */
    private List<SportModel> data= new ArrayList<>();

    /**
     * Read and written only while the constructor builds data; field initializers run before the
     * constructor body, so it starts as null.
     */
    String headerValue = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // viewType comes from getItemViewType, which returns the model type set in the
        // constructor. Any other value yields a null holder.
        switch (viewType) {
            case ListHeaderType:
                LayoutInflater inflater1 = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater1.inflate(R.layout.item_sports_preference_list_header, viewGroup, false);
                return new ListHeaderViewHolder(view);
            case ListChildViewType:
                LayoutInflater inflater2 = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater2.inflate(R.layout.item_sports_preference_list_child, viewGroup, false);
                return new ListChildViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final SportModel sportsListModel = data.get(position);
        // The cast below matches the holder because onCreateViewHolder chose the holder class from
        // this same type.
        switch (sportsListModel.getType()) {
            case ListHeaderType:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) holder;
                // Kept on the holder so the click handler can find this header's current index in
                // data. That index shifts as other groups collapse or expand.
                itemController.refferalSportsListModel = sportsListModel;
                itemController.header_title.setText(sportsListModel.getName());
                // A null invisibleChildren means the group is expanded, so the icon offers to
                // collapse it; a non-null list means it is collapsed.
                if (sportsListModel.invisibleChildren == null) {
                    itemController.btn_expand_toggle.setImageResource(R.drawable.ic_remove_black_24dp);
                } else {
                    itemController.btn_expand_toggle.setImageResource(R.drawable.ic_add_black_24dp);

                }
                itemController.btn_expand_toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (sportsListModel.invisibleChildren == null) {
                            // Collapse: move the child rows following this header into invisibleChildren
                            sportsListModel.invisibleChildren = new ArrayList<SportModel>();
                            int count = 0;
                            int pos = data.indexOf(itemController.refferalSportsListModel);
                            // Removes consecutive child rows after the header, stopping at the
                            // next header or the end. Example: with data [H1, A, B, H2, C] and H1
                            // at 0, A and then B are removed from index 1, since each removal
                            // shifts the next row there. That gives count 2, and removal of
                            // positions 1–2 is reported.
                            while (data.size() > pos + 1 && data.get(pos + 1).getType() == SportsPreferenceAdapter.ListChildViewType) {
                                sportsListModel.invisibleChildren.add(data.remove(pos + 1));
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.ic_add_black_24dp);
                        } else {
                            // Expand: put the hidden child rows back right after the header
                            int pos = data.indexOf(itemController.refferalSportsListModel);
                            // Reinserts the hidden rows in their saved order right after the
                            // header. For two rows with the header at 0, index ends at 3, so 3 - 0
                            // - 1 = 2 rows are reported inserted at position 1.
                            int index = pos + 1;
                            for (SportModel i : sportsListModel.invisibleChildren) {
                                data.add(index, i);
                                index++;
                            }
                            notifyItemRangeInserted(pos + 1, index - pos - 1);
                            itemController.btn_expand_toggle.setImageResource(R.drawable.ic_remove_black_24dp);
                            // Reset to null so the next bind shows the collapse icon and the next
                            // click collapses the group again.
                            sportsListModel.invisibleChildren = null;
                        }

                    }
                });
                break;
            case ListChildViewType:
                final ListChildViewHolder childController = (ListChildViewHolder) holder;

                // The selection lookup uses the bound model, so the highlight follows the model
                // rather than the row index.
                if (selectedMap.containsValue(sportsListModel)){

                    childController.iv_image.setBackgroundResource(R.drawable.shape_cricle_red);
                }


                else {

                    childController.iv_image.setBackgroundColor(Color.TRANSPARENT);
                }
                childController.tv_gamename.setText(data.get(position).getName());
                // The model is stored as the tag so the click handler acts on the model bound
                // here, not on whatever sits at a position that may have shifted.
                childController.tv_gamename.setTag(data.get(position));
                 {
                        try {

                            // The URL is the download path plus the model's image icon name.
                            // Picasso fits, center-crops and applies CircleTransform to draw a
                            // round icon. Exceptions thrown while building the request are only
                            // logged.
                            String url = "http://api.media-server.example/pub/download/" + data.get(position).getImageIcon();


                            Picasso.with(activity).load(url).fit().centerCrop().transform(new CircleTransform()).into(childController.iv_image);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                childController.ll_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clicking toggles this row: it sets the model's selected flag and adds or
                        // removes its model in selectedMap.
                        int pos = childController.getAdapterPosition();
                        // NO_POSITION means the row is no longer part of the adapter's data, for
                        // instance during a collapse, so the click is ignored.
                        if (pos == RecyclerView.NO_POSITION) return;
                        SportModel item = (SportModel) childController.tv_gamename.getTag();
                        if (selectedMap.containsValue(item)){
                            item.setSelected(false);
                            // Removing through values() drops the entry holding this model,
                            // whatever its key.
                            selectedMap.values().remove(item);
                        }
                        else {
                            item.setSelected(true);
                            // A new key starts at the current adapter position and steps past keys
                            // already in use, so no existing entry is overwritten. Example:
                            // selecting at position 3 while key 3 holds a constructor entry stores
                            // the model under key 4.
                            int key = pos;
                            while (selectedMap.containsKey(key)) key++;
                            selectedMap.put(key, item);
                        }

                        // Rebinds only this row, which redraws its highlight from selectedMap.
                        notifyItemChanged(pos);



                    }});

                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returns the model's stored type, 0 for headers and 1 for children; onCreateViewHolder
        // switches on this value.
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView header_title;
        public ImageView btn_expand_toggle;
        /**
         * Model of the header currently bound to this holder; it is replaced on each bind.
         */
        public SportModel refferalSportsListModel;
        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            header_title = (TextView) itemView.findViewById(R.id.header_title);
            btn_expand_toggle = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
        }
    }

    private class ListChildViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_image;
        TextView tv_gamename;
        LinearLayout ll_game;



        public ListChildViewHolder(View itemView) {
            super(itemView);
            iv_image=(ImageView) itemView.findViewById(R.id.iv_gameicon);
            tv_gamename=(TextView)itemView.findViewById(R.id.tv_gamename);
            ll_game=(LinearLayout)itemView.findViewById(R.id.ll_game);
            // Every child row view starts in the selected view state whatever selectedMap holds;
            // the red highlight is drawn separately in onBindViewHolder.
            itemView.setSelected(true);
        }
    }


    /**
     * Stored in each SportModel's type and used directly as RecyclerView view types.
     */
    public static final int ListHeaderType = 0;
    public static final int ListChildViewType = 1;

    /**
     * Returns the live data list, header rows included. Children of collapsed groups are absent
     * from it until their group is expanded.
     */
    public List<SportModel> getSportlist(){
        return data;
    }

}
