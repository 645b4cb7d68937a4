/*
 * Draws round icon buttons with a label and runs two modes, chosen by the class of the hosting
 * Context. Inside MultiTournamentInfoActivity, each item is a ground: its image is downloaded by
 * id and a tap opens GroundInfoActivity with the item's resourceId. In any other host, items are
 * fixed menu entries that use a drawable resource and a title, and a tap dispatches on the title.
 * In both modes, the label's tag carries what the click handler needs: the title in menu mode and
 * the resource id in ground mode. A row must therefore be bound before its tap is handled.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.activity.MultiTournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.RulesActivity;
import com.telverio.sportelos.gameon.activity.parent.ClubListActivity;
import com.telverio.sportelos.gameon.model.home.CircleButtonModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

public class CircleButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<CircleButtonModel> buttonModels;

    public CircleButtonAdapter(Context context, List<CircleButtonModel> buttonModels) {
        this.context = context;
        this.buttonModels = buttonModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_circle_button, parent, false);
        return new CircleBtnItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CircleBtnItemHolder) {
            CircleBtnItemHolder menuHolder = (CircleBtnItemHolder) viewHolder;
            if (buttonModels != null) {
                // The mode test compares the Context's full class name without regard to case.
                // Ground mode applies only when the adapter was built with the activity itself,
                // not with an application context or a wrapper.
                if (!context.getClass().getName().equalsIgnoreCase(MultiTournamentInfoActivity.class.getName())) {
                    menuHolder.iv_menu.setImageDrawable(ContextCompat.getDrawable(context, buttonModels.get(position).getImageIconResID()));
                    // Padding given in dp is converted through Utils.dpToPx and applied equally on
                    // all four sides.
                    if (buttonModels.get(position).getPadding() != null) {
                        menuHolder.iv_menu.setPadding(Utils.dpToPx(context, buttonModels.get(position).getPadding()), Utils.dpToPx(context, buttonModels.get(position).getPadding()), Utils.dpToPx(context, buttonModels.get(position).getPadding()), Utils.dpToPx(context, buttonModels.get(position).getPadding()));
                    } else {
                        // Resets the padding to zero because a recycled view may still carry
                        // padding from an item bound earlier.
                        menuHolder.iv_menu.setPadding(0, 0, 0, 0);
                    }
                    menuHolder.tv_menu_name.setText(buttonModels.get(position).getTitle());
                    // The click handler switches on this title, so the title must match one of the
                    // menu cases to do anything.
                    menuHolder.tv_menu_name.setTag(buttonModels.get(position).getTitle());
                } else {
                    // An empty image id means the ground has no uploaded picture, and the green
                    // grass drawable is loaded in its place.
                    if (!buttonModels.get(position).getImageIcon().equalsIgnoreCase("")) {
                        menuHolder.tv_menu_name.setText(buttonModels.get(position).getType());
                        // The download address is the fixed download path followed by the image
                        // id.
                        String QUERY_GET_GROUND_IMG = "http://api.demo-host.example/pub/download/" + buttonModels.get(position).getImageIcon();
                        Utils.picassoWrapper(context, QUERY_GET_GROUND_IMG, null, null, R.drawable.ic_blank, new CircleTransform(), menuHolder.iv_menu);
                    } else {
                        menuHolder.tv_menu_name.setText(buttonModels.get(position).getType());
                        Utils.picassoWrapper(context, null, null, R.drawable.ic_green_grass, R.drawable.ic_blank, new CircleTransform(), menuHolder.iv_menu);
                    }
                    // The click handler reads this tag as a String, so resource ids must be
                    // strings.
                    menuHolder.tv_menu_name.setTag(buttonModels.get(position).getResourceId());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, and then no row is bound.
        return buttonModels != null ? buttonModels.size() : 0;
    }

    class CircleBtnItemHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_menu;
        ImageView iv_menu;
        TextView tv_menu_name;

        public CircleBtnItemHolder(View view) {
            super(view);
            ll_menu = view.findViewById(R.id.ll_menu);
            iv_menu = view.findViewById(R.id.iv_menu);
            tv_menu_name = view.findViewById(R.id.tv_menu_name);
            // The listener is attached once per holder. It reads the tag only at click time, so it
            // always acts on the item currently bound to the holder.
            ll_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String menuName = (String) (tv_menu_name.getTag());
                    if (!context.getClass().getName().equalsIgnoreCase(MultiTournamentInfoActivity.class.getName())) {

                        if (menuName != null) {
                            // The title is upper-cased first, so "Clubs" and "clubs" both match.
                            // Titles outside these four cases do nothing.
                            switch (menuName.toUpperCase()) {
                                case "CLUBS": {
                                    Intent intent = new Intent(context, ClubListActivity.class);
                                    context.startActivity(intent);
                                    break;
                                }
                                case "CAMPS": {
                                    // For now, CAMPS and FAVOURITES only show a toast.
                                    Toast.makeText(context, "Coming soon ", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                case "RULES": {
                                    Intent intent = new Intent(context, RulesActivity.class);
                                    context.startActivity(intent);
                                    break;
                                }

                                case "FAVOURITES": {
                                    Toast.makeText(context, "Coming soon ", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    } else {

                        // In ground mode, a row whose tag is not set starts nothing.
                        if (tv_menu_name.getTag() != null) {
                            String resourceId = (String) (tv_menu_name.getTag());
                            Intent intent = new Intent(context, GroundInfoActivity.class);
                            intent.putExtra("resourceId", resourceId);
                            context.startActivity(intent);
                        }

                    }

                }
            });
        }

    }

}
