/*
 * Lists domain models as rows and, in checkbox mode, lets the user pick at most one of them; in
 * image mode it shows each model's picture instead and offers no selection. The picked row's index
 * lives in selected_position and the picked model in the public domainModel field, which a caller
 * reads once the user is done. Both click listeners toggle that pair and call
 * notifyDataSetChanged, and every rebind then sets each checkbox from selected_position, so the
 * checkboxes only mirror that field and hold no selection of their own.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

import jp.wasabeef.picasso.transformations.GrayscaleTransformation;

public class PostVisibilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public DomainModel domainModel;
    List<DomainModel> domainModels;
    /**
     * Index of the single selected row, or -1 when none is selected; it is compared against the
     * position captured by each row's click listeners.
     */
    Integer selected_position = -1;
    /**
     * Chooses the row mode: true shows the checkbox and hides the image, false does the reverse;
     * the two-argument constructor sets it to true.
     */
    private Boolean showCheckbox;
    public PostVisibilityAdapter(Context context, List<DomainModel> domainModels) {
        this.context = context;
        this.domainModels = domainModels;
        showCheckbox = true;
    }

    public PostVisibilityAdapter(Context context, List<DomainModel> domainModels,Boolean showCheckbox) {
        this.context = context;
        this.domainModels = domainModels;
        this.showCheckbox = showCheckbox;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_post_visibility, viewGroup, false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof VIHolder) {

            if (!showCheckbox) {
                ((VIHolder) viewHolder).cb_client.setVisibility(View.GONE);
                ((VIHolder) viewHolder).iv_club.setVisibility(View.VISIBLE);
                // The image source falls back in order: a remote icon name, then a drawable on the
                // model, then the default club icon drawn in grayscale.
                if(domainModels.get(position).getImageIcon()!=null){
                    // The icon name is appended to a fixed download base, so a model with a
                    // non-null icon takes the network path even if it also has a drawable.
                    final String url = "http://api.media-host.example/pub/download/" + domainModels.get(position).getImageIcon();
                    // Exceptions from the loader are printed and swallowed, so one failing image
                    // does not stop the row's name and tag from being bound below.
                    try {
                        Utils.picassoWrapper(context, url, null, null, R.drawable.ic_club,
                                null, ((VIHolder) viewHolder).iv_club);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(domainModels.get(position).getDrawable()!=null){
                    try {
                        Utils.picassoWrapper(context, null, null, domainModels.get(position).getDrawable(), R.drawable.ic_club,
                                null, ((VIHolder) viewHolder).iv_club);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        Utils.picassoWrapper(context, null, null, R.drawable.ic_club, R.drawable.ic_club,
                                new GrayscaleTransformation(), ((VIHolder) viewHolder).iv_club);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ((VIHolder) viewHolder).cb_client.setVisibility(View.VISIBLE);
                ((VIHolder) viewHolder).iv_club.setVisibility(View.GONE);
                boolean checked = ((VIHolder) viewHolder).cb_client.isChecked();
                ((VIHolder) viewHolder).cb_client.setChecked(checked);




                ((VIHolder) viewHolder).cb_client.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the already selected row clears the selection, and tapping any
                        // other row moves it there, so at most one row is selected. E.g. with 2
                        // selected, tapping row 2 gives -1 and a null domainModel, while tapping
                        // row 5 gives 5 and row 5's tagged model.
                        if (selected_position == position) {
                            ((VIHolder) viewHolder).cb_client.setChecked(false);
                            ((VIHolder) viewHolder).ll_select_club.setTag(null);
                            domainModel = null;
                            selected_position = -1;
                        } else {
                            ((VIHolder) viewHolder).cb_client.setChecked(true);
                            // The model comes from the row tag, which the end of onBindViewHolder
                            // sets to domainModels.get(position), so it is the model this row was
                            // last bound to.
                            domainModel = (DomainModel) ((VIHolder) viewHolder).ll_select_club.getTag();
                            selected_position = position;
                        }
                        // A full refresh is needed because the previously selected row must be
                        // rebound to uncheck it; the rebind also restores the tag that the clear
                        // branch set to null.
                        notifyDataSetChanged();
                    }
                });

                ((VIHolder) viewHolder).ll_select_club.setOnClickListener(new View.OnClickListener() {
                    // Same toggle as the checkbox listener, so tapping anywhere on the row acts
                    // like tapping the checkbox.
                    @Override
                    public void onClick(View view) {
                        if (selected_position == position) {
                            ((VIHolder) viewHolder).cb_client.setChecked(false);
                            ((VIHolder) viewHolder).ll_select_club.setTag(null);
                            domainModel = null;
                            selected_position = -1;
                        } else {
                            ((VIHolder) viewHolder).cb_client.setChecked(true);
                            domainModel = (DomainModel) ((VIHolder) viewHolder).ll_select_club.getTag();
                            selected_position = position;
                        }
                        notifyDataSetChanged();
                    }
                });
                // Holders are reused across positions, so the checked state is set from
                // selected_position on every bind instead of carrying over from a previous row.
                if (position == selected_position) {
                    ((VIHolder) viewHolder).cb_client.setChecked(true);
                } else {
                    ((VIHolder) viewHolder).cb_client.setChecked(false);
                }
            }
            ((VIHolder) viewHolder).tv_club_type.setText(domainModels.get(position).getName());
            ((VIHolder) viewHolder).ll_select_club.setTag(domainModels.get(position));
        }
    }



    @Override
    public int getItemCount() {
        return domainModels.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    private class VIHolder extends RecyclerView.ViewHolder {

        TextView tv_club_type;
        CheckBox cb_client;
        LinearLayout ll_select_club;
        ImageView iv_club;

        public VIHolder(View itemView) {
            super(itemView);
            tv_club_type = (TextView) itemView.findViewById(R.id.tv_club_type);
            cb_client = (CheckBox) itemView.findViewById(R.id.cb_client);
            ll_select_club = (LinearLayout) itemView.findViewById(R.id.ll_select_club);
            iv_club = (ImageView) itemView.findViewById(R.id.iv_club);
        }
    }
}
