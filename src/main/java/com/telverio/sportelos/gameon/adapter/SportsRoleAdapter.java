/*
 * Shows a flat list of sport roles as round icons with names and lets the user toggle each role on
 * and off. Selection is kept in two places: selectedMap, keyed by the role's position in
 * roleModels, and each model's isSelected flag. The second constructor and row clicks set both
 * together. Binding highlights a row when its position is a key in selectedMap, and
 * getSelectedRoles hands out that map.
 */
package com.telverio.sportelos.gameon.adapter;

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
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsRoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    /**
     * Keys are indexes into roleModels and values are the roles at those indexes; a row is
     * highlighted when its position is a key here.
     */
    public Map<Integer,SportRoleModel> selectedMap = new HashMap<>();
    /**
     * Holds the caller's list itself, so flags set here are visible to the caller.
     */
    public List<SportRoleModel> roleModels;

    public class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_player_name;
        public ImageView iv_types_player;
        public LinearLayout ll_player;

        public VIHolder(View itemView) {
            super(itemView);
            tv_player_name = itemView.findViewById(R.id.tv_player_name);
            iv_types_player = itemView.findViewById(R.id.iv_types_player);
            ll_player = itemView.findViewById(R.id.ll_player);

        }
    }



    public SportsRoleAdapter(Context context, List<SportRoleModel> mylist) {
        this.roleModels =mylist;
        this.context=context;

    }

    /**
     * For each previously selected role, the first role with an equal id is flagged and stored
     * under its index. selectedSportRoles must be non-null, because it is iterated directly.
     */
    public SportsRoleAdapter(Context context, List<SportRoleModel> mylist, List<SportRoleModel> selectedSportRoles) {
        this.roleModels =mylist;
        this.context=context;
        for(SportRoleModel selectedItem : selectedSportRoles){
            for (int i=0;i< roleModels.size();i++) {
                if (roleModels.get(i) !=null && selectedItem.get_id().equals(roleModels.get(i).get_id())){
                    selectedMap.put(i,roleModels.get(i));
                    roleModels.get(i).setIsSelected(true);
                    break;
                }
            }}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role, parent, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VIHolder) {


            // The highlight is keyed by position, so it matches the right role only while
            // roleModels keeps its order.
            if (selectedMap.containsKey(position)){

                ((VIHolder) holder).ll_player.setBackgroundResource(R.drawable.shape_cricle_red);
            }


            else {

                ((VIHolder) holder).ll_player.setBackgroundColor(Color.TRANSPARENT);
            }


            try {

                String url = "http://api.media-server.example/pub/download/" + roleModels.get(position).getImageIcon();


                // Picasso shows ic_blank while loading and the basketball drawable if the load
                // fails. Exceptions thrown while building the request are only logged.
                Picasso.with(context).load(url).placeholder(R.drawable.ic_blank).error(R.drawable.basketball).fit().centerCrop().transform(new CircleTransform()).into(((VIHolder) holder).iv_types_player);
            } catch (Exception e) {
                e.printStackTrace();
            }

             ((VIHolder) holder).tv_player_name.setText(roleModels.get(position).getName());
             ((VIHolder) holder).tv_player_name.setTag(roleModels.get(position));
            ((VIHolder) holder).ll_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener uses the position captured at this bind. Selecting sets the
                    // flag and stores the tagged model under that key; deselecting clears the flag
                    // and removes the key.
                    if (selectedMap.containsKey(position)){
                        roleModels.get(position).setIsSelected(false);
                        selectedMap.remove(position);
                    }
                    else {
                        SportRoleModel item = (SportRoleModel) ((VIHolder) holder).tv_player_name.getTag();
                        item.setIsSelected(true);
                        selectedMap.put(position, item);
                    }
                    // Rebinds every row so all highlights are redrawn from selectedMap.
                    notifyDataSetChanged();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return roleModels.size();
    }

  /**
   * Returns the adapter's own map as a raw Map, so later clicks keep changing what the caller
   * holds.
   */
  public Map getSelectedRoles(){
        return selectedMap;
  }
}
