/*
 * Shows tournament teams as selectable rows with a name, a round icon and a checkbox, and keeps a
 * running count of selected teams. Each bind copies the row model's selected flag into the
 * checkbox and stores the model as the checkbox tag. A click on either the checkbox or the whole
 * row flips that model's flag and moves the shared counter up or down. After each change the
 * counter is written to the hosting RemoveTeamActivity's button label, and the caller reads the
 * chosen teams back through getTournamentTeamModelList.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.RemoveTeamActivity;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class RemoveTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Activity activity;
    List<TournamentTeamModel> tournamentTeamModelList;
    /**
     * Changed only by clicks: plus one on check, minus one on uncheck. It starts at zero and is
     * not computed from the models' selected flags as they arrive.
     */
    private int selectedTeamCount=0;
    public RemoveTeamAdapter(List<TournamentTeamModel> tournamentTeamModels,
                             Activity ctx) {
        this.activity = ctx;
        tournamentTeamModelList = tournamentTeamModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Every row uses the same member-item layout, whatever the viewType.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_addmember, parent, false);
        return new ViewHeaderHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The shared layout also has mobile and email fields; hiding them leaves only the name,
        // picture and checkbox.
        if (holder instanceof ViewHeaderHolder) {
            ((ViewHeaderHolder) holder).tv_Mobile.setVisibility(View.GONE);
            ((ViewHeaderHolder) holder).tv_Email.setVisibility(View.GONE);

            // A null entry gets no name, image, checkbox state or listeners.
            if (tournamentTeamModelList.get(position) != null) {

                ((ViewHeaderHolder) holder).tvName.setText(tournamentTeamModelList.get(position).getTeamId().getName());

                String imageUrl;
                try {
                    // The URL is a fixed download base followed by the team's icon name. Picasso
                    // shows a blank placeholder while loading and a person icon on failure, fits
                    // and center-crops the image, and draws it as a circle.
                    imageUrl = "http://api.imagehost.example/pub/download/" + tournamentTeamModelList.get(position).getTeamId().getImageIcon();
                    RequestCreator requestCreator = Picasso.with(activity)
                            .load(imageUrl);
                    requestCreator.placeholder(R.drawable.ic_blank);
                    requestCreator.error(R.drawable.ic_person);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new CircleTransform());
                    requestCreator.into(((ViewHeaderHolder) holder).civ_dp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((ViewHeaderHolder) holder).chkSelected.setChecked(tournamentTeamModelList.get(position).isSelected());
                    ((ViewHeaderHolder) holder).chkSelected.setTag(tournamentTeamModelList.get(position));
                    ((ViewHeaderHolder) holder).chkSelected.setVisibility(View.VISIBLE);
                ((ViewHeaderHolder) holder).chkSelected.setOnClickListener(new View.OnClickListener() {

                    // The checkbox has already toggled itself when this runs, so isChecked() is
                    // the new state. For example, with two rows ticked, unticking one leaves the
                    // counter at 1.
                    @Override
                    public void onClick(View v) {

                        CheckBox cb = (CheckBox) v;

                        TournamentTeamModel tournamentTeamModel = (TournamentTeamModel) cb.getTag();

                        tournamentTeamModel.setSelected(cb.isChecked());
                        // The tag and the list entry at the position captured at bind time are
                        // normally the same object, because the tag was set from that entry.
                        tournamentTeamModelList.get(position).setSelected(cb.isChecked());

                        if(cb.isChecked()){
                            selectedTeamCount = selectedTeamCount+1;
                        }else{
                            selectedTeamCount = selectedTeamCount-1;
                        }

                        setSelectedCounter(selectedTeamCount);
                    }
                });



                ((ViewHeaderHolder) holder).linearLayout.setOnClickListener(new View.OnClickListener() {

                    // setChecked does not fire the checkbox's own OnClickListener, so this handler
                    // repeats the model and counter update itself.
                    @Override
                    public void onClick(View v) {
                        // findViewById searches the clicked layout and its descendants for the
                        // checkbox.
                        CheckBox chb = v.findViewById(R.id.chkSelected);
                        chb.setChecked(!chb.isChecked());

                        TournamentTeamModel tournamentTeamModel = (TournamentTeamModel) chb.getTag();
                        tournamentTeamModel.setSelected(chb.isChecked());
                        tournamentTeamModelList.get(position).setSelected(chb.isChecked());

                        if(chb.isChecked()){
                            selectedTeamCount = selectedTeamCount+1;
                        }else{
                            selectedTeamCount = selectedTeamCount-1;
                        }
                        setSelectedCounter(selectedTeamCount);
                    }
                });

            }
        }

    }

    /**
     * Zero gives the plain label "Remove "; 3 gives "Remove ( 3 )". The activity must be a
     * RemoveTeamActivity, or the cast throws ClassCastException.
     */
    private void setSelectedCounter(int selectedTeamCount) {
        if(selectedTeamCount ==0){
            ((RemoveTeamActivity) activity).btnSelection.setText("Remove ");

        }else{
            ((RemoveTeamActivity) activity).btnSelection.setText(String.format("Remove ( %d )", selectedTeamCount));
        }
    }

    @Override
    public int getItemCount() {
        return tournamentTeamModelList.size();
    }


    /**
     * Returns the list the adapter mutates, so selected flags set by clicks are visible to the
     * caller.
     */
    public List<TournamentTeamModel> getTournamentTeamModelList() {
        return tournamentTeamModelList;
    }
    public class ViewHeaderHolder extends RecyclerView.ViewHolder {

        public TextView tvName, tv_Email, tv_Mobile;
        public ImageView civ_dp;
        public LinearLayout linearLayout;
        public CheckBox chkSelected;


        public ViewHeaderHolder(View itemView) {
            super(itemView);

            linearLayout = itemView.findViewById(R.id.ll_member);
            tvName = itemView.findViewById(R.id.tv_Name);
            tv_Email = itemView.findViewById(R.id.tv_Email);
            tv_Mobile = itemView.findViewById(R.id.tv_Mobile);
            civ_dp = itemView.findViewById(R.id.civ_dp);
            chkSelected = itemView.findViewById(R.id.chkSelected);

        }
    }
}
