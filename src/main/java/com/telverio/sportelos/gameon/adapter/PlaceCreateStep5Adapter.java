/*
 * Turns each CourtModel into a row showing its name and a single detail line, and wires the row's
 * edit icon to AddCourtActivity, with the court attached as "courtData". The activity passed in
 * both starts the editor and receives its result, so the court list can be refreshed there.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddCourtActivity;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.util.List;

/**
 * The courts added so far in the place wizard: name, size, sports and picture count. Tapping the
 * edit icon opens the court again ("requestFor" UPDATE); its result reaches the activity with
 * request code 2, like a new court.
 */
public class PlaceCreateStep5Adapter extends RecyclerView.Adapter<PlaceCreateStep5Adapter.VCourtHolder> {

    private final List<CourtModel> courtList;
    private final Activity activity;

    public PlaceCreateStep5Adapter(List<CourtModel> courtList, Activity activity) {
        this.courtList = courtList;
        this.activity = activity;
    }

    @Override
    public VCourtHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place_court, parent, false);
        return new VCourtHolder(view);
    }

    @Override
    public void onBindViewHolder(VCourtHolder holder, int position) {
        final CourtModel court = courtList.get(position);
        holder.tv_court_name.setText(court.getName());
        // Parts are joined with ", " only between parts that are present. Example: length 40,
        // breadth 20, sports Tennis and Squash, and 3 pictures give "40 x 20, Tennis, Squash, 3
        // pictures". With no size, the line starts at the first sport.
        StringBuilder detail = new StringBuilder();
        // The size is shown only when both length and breadth are set. One of them alone is left
        // out.
        if (court.getLength() != null && court.getBreadth() != null) {
            detail.append(court.getLength()).append(" x ").append(court.getBreadth());
        }
        if (court.getSports() != null) {
            for (SportModel sport : court.getSports()) {
                detail.append(detail.length() > 0 ? ", " : "").append(sport.getName());
            }
        }
        // A null gallery counts as zero pictures, and zero adds nothing to the line. Exactly one
        // picture uses the singular word.
        int pictures = court.getGallery() == null ? 0 : court.getGallery().size();
        if (pictures > 0) {
            detail.append(detail.length() > 0 ? ", " : "").append(pictures).append(pictures == 1 ? " picture" : " pictures");
        }
        holder.tv_court_detail.setText(detail.toString());
        // Each bind sets a new listener that replaces the old one, so a recycled row always edits
        // the court it now shows.
        holder.iv_edit_court.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddCourtActivity.class);
                intent.putExtra("courtData", court);
                intent.putExtra("requestFor", "UPDATE");
                // The editor is started from the activity rather than from a fragment, so the
                // activity's onActivityResult receives the result.
                activity.startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return courtList.size();
    }

    /**
     * The views are found once per inflated row and reused on every bind.
     */
    static class VCourtHolder extends RecyclerView.ViewHolder {
        TextView tv_court_name, tv_court_detail;
        ImageView iv_edit_court;

        VCourtHolder(View itemView) {
            super(itemView);
            tv_court_name = (TextView) itemView.findViewById(R.id.tv_court_name);
            tv_court_detail = (TextView) itemView.findViewById(R.id.tv_court_detail);
            iv_edit_court = (ImageView) itemView.findViewById(R.id.iv_edit_court);
        }
    }
}
