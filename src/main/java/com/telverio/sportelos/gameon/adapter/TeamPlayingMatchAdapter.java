/*
 * Lists team members as checkable rows for picking the players of a match. It keeps a running
 * selection count and pushes it to the hosting TeamMultiPlayerSelectActivity's done button and
 * select-all box. The constructors mark members as selected from a prior selection or, failing
 * that, from the required member ids, and seed playerJerseyMap with jersey numbers already in use.
 * When jerseys are shown, tapping a row's jersey opens a bottom-sheet picker of numbers 0 to 99
 * built from that map; the pick goes back into the map, and the next bind copies it into the
 * member model. The models in bamList are changed in place, so callers read the result through
 * getBamList.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamMultiPlayerSelectActivity;
import com.telverio.sportelos.gameon.bottomsheet.BottomSheetJerseyPickerDialogFragment;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.JerseyModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeamPlayingMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Jersey taken per key, mostly a member id; read on every bind to show a row's number, and
     * used to mark numbers as taken in the picker.
     */
    public Map<String, JerseyModel> playerJerseyMap = new HashMap<>();
    /**
     * Rebuilt with 100 slots each time the picker opens; the picker callback reads the chosen slot
     * from it by position.
     */
    ArrayList<JerseyModel> jerseyList = new ArrayList<>();
    Activity activity;
    public ArrayList<InvitedMemberModel> bamList;
    private boolean showJersey;
    /**
     * Kept in step with the isSelected flags of bamList: the constructor counts them, each row
     * toggle adds or subtracts one, and setSelectedCounter displays it.
     */
    public int selectedPlayerCount;
    /**
     * Ids of members that are preselected when nothing else is, and that a row tap cannot
     * deselect; may be null.
     */
    ArrayList<String> requiredMemberList;

    public TeamPlayingMatchAdapter(ArrayList<InvitedMemberModel> bamList, ArrayList<InvitedMemberModel> selBamListJersey, Activity activity, boolean showJersey, ArrayList<String> requiredMemberList) {
        this.bamList = bamList;

        this.activity = activity;
        this.showJersey = showJersey;
        this.requiredMemberList = requiredMemberList;

        selectedPlayerCount = 0;
        // First pass: records each member's jersey number, marks members found in selBamListJersey
        // (matched case-insensitively by user id, null entries skipped) and counts every member
        // that ends up selected, including ones already flagged before.
        for (InvitedMemberModel model : bamList) {
            if (model.getJerseyNumber() != null) {
                JerseyModel jerseyModel = new JerseyModel();
                jerseyModel.setAvailable(false);
                jerseyModel.setMemberId(model.getUserid().get_id());
                // The jersey number string must parse as an int, otherwise construction throws
                // NumberFormatException.
                jerseyModel.setJerseyNo(Integer.parseInt(model.getJerseyNumber()));
                playerJerseyMap.put(model.getUserid().get_id(), jerseyModel);
            }

            for (int i = 0; i < selBamListJersey.size(); i++) {
                if (selBamListJersey.get(i) != null && model.getUserid().get_id().equalsIgnoreCase(selBamListJersey.get(i).getUserid().get_id())) {
                    model.setIsSelected(true);
                    break;
                }


            }


            if (model.isSelected()) {
                selectedPlayerCount += 1;
            }


        }

        // Required members are applied only when no member is selected; e.g. requiredMemberList
        // ["a","b"] with no prior selection selects a and b, giving a count of 2 and a button text
        // of DONE ( 2 ).
        if (selectedPlayerCount == 0) {
            for (InvitedMemberModel model : bamList) {
                // With nothing selected yet, preselect the required members
                if (requiredMemberList != null && requiredMemberList.size() > 0) {
                    for (String memberId : requiredMemberList) {
                        if (model.getUserid().get_id().equalsIgnoreCase(memberId)) {
                            model.setIsSelected(true);
                            break;
                        }
                    }
                }

                if (model.isSelected()) {
                    selectedPlayerCount += 1;
                }


            }

        }
        // Called even for zero so the button shows plain DONE; this needs activity to be a
        // TeamMultiPlayerSelectActivity.
        setSelectedCounter(selectedPlayerCount);

    }

    /**
     * Also marks each number in jerseyNoList as taken, keyed by the number string rather than a
     * member id, so the picker shows those numbers as unavailable.
     */
    public TeamPlayingMatchAdapter(ArrayList<InvitedMemberModel> bamList, ArrayList<InvitedMemberModel> selBamListJersey, Activity activity, boolean showJersey, ArrayList<String> jerseyNoList, ArrayList<String> requiredMemberList) {
        // Runs the selection logic first, so these entries are added after the members' own
        // jerseys.
        this(bamList, selBamListJersey, activity, showJersey, requiredMemberList);
        if (showJersey && jerseyNoList != null) {
            for (String value : jerseyNoList) {
                JerseyModel jerseyModel = new JerseyModel();
                jerseyModel.setJerseyNo(Integer.parseInt(value));
                jerseyModel.setAvailable(false);
                playerJerseyMap.put(value, jerseyModel);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge_team_members, parent, false);
        return new VIHolder(view);

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof VIHolder) {
            VIHolder holder = (VIHolder) viewHolder;
            holder.tv_Name.setText(bamList.get(position).getUserid().getFullname());
            holder.chk_contact.setChecked(bamList.get(position).isSelected());
            holder.ll_item_match.setTag(bamList.get(position));
            holder.chk_contact.setTag(bamList.get(position));
            // The checkbox does not toggle on its own tap; its state changes only through the row
            // listener below, which keeps the model and the count in step.
            holder.chk_contact.setClickable(false);

            holder.ll_item_match.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The clicked view is the row layout, so this finds the checkbox inside that
                    // same row.
                    CheckBox chk_contact = (CheckBox) view.findViewById(R.id.chk_contact);

                    InvitedMemberModel model = (InvitedMemberModel) ((VIHolder) viewHolder).ll_item_match.getTag();

                    // A selected required member stays selected and a toast is shown. Any other
                    // tap, including selecting a required member, toggles the row and updates both
                    // model references, the jersey icon and the count.
                    if (requiredMemberList != null && model.isSelected()) {
                        if (requiredMemberList.contains(model.getUserid().get_id())) {
                            Toast.makeText(activity, "This member can not deselect", Toast.LENGTH_SHORT).show();
                        } else {
                            chk_contact.setChecked(!chk_contact.isChecked());
                            model.setIsSelected(chk_contact.isChecked());
                            bamList.get(position).setIsSelected(chk_contact.isChecked());

                            setJerseyImage((VIHolder) viewHolder);
                            if (chk_contact.isChecked()) {
                                selectedPlayerCount++;
                            } else {
                                selectedPlayerCount--;
                            }
                            setSelectedCounter(selectedPlayerCount);
                        }

                    } else {

                        chk_contact.setChecked(!chk_contact.isChecked());
                        model.setIsSelected(chk_contact.isChecked());
                        bamList.get(position).setIsSelected(chk_contact.isChecked());

                        setJerseyImage((VIHolder) viewHolder);
                        if (chk_contact.isChecked()) {
                            selectedPlayerCount++;
                        } else {
                            selectedPlayerCount--;
                        }
                        setSelectedCounter(selectedPlayerCount);
                    }


                }
            });
            // Redrawn on every bind because recycled holders keep the previous row's icon.
            setJerseyImage(holder);
            if (showJersey) {

                holder.rl_jersey.setVisibility(View.VISIBLE);
                // Copies the mapped number into the model, or clears it, so a pick made in the
                // picker reaches bamList once notifyDataSetChanged rebinds the row.
                if (playerJerseyMap.containsKey(bamList.get(position).getUserid().get_id())) {
                    holder.tv_jersey_no.setText("" + playerJerseyMap.get(bamList.get(position).getUserid().get_id()).getJerseyNo());
                    bamList.get(position).setJerseyNumber("" + playerJerseyMap.get(bamList.get(position).getUserid().get_id()).getJerseyNo());
                } else {
                    holder.tv_jersey_no.setText("");
                    bamList.get(position).setJerseyNumber(null);
                }
                holder.rl_jersey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showJerseyNumberPicker(bamList.get(position));
                    }
                });
            } else {
                holder.rl_jersey.setVisibility(View.GONE);
            }

            // Image loading errors are printed and do not stop the rest of the bind.
            try {
                String path = "http://api.sportapp.example/pub/download/" + bamList.get(position).getUserid().getImageIcon();
                Utils.picassoWrapper(activity, path, null, null, R.drawable.ic_person, new CircleTransform(), holder.civ_dp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bamList.get(position).getSportRoles() != null) {

                List<SportRoleModel> roleObj = bamList.get(position).getSportRoles();
                List<String> rolesList = new ArrayList<>();

                for (SportRoleModel model : roleObj) {
                    rolesList.add(model.getImageIcon());
                }


                CircleImageAdapter adapter = new CircleImageAdapter(activity, rolesList);
                LinearLayoutManager horizontalLayoutManager
                        = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                holder.rv_roles.setLayoutManager(horizontalLayoutManager);
                holder.rv_roles.setAdapter(adapter);
                // The nested role list is frozen so it does not scroll or re-layout inside the
                // row.
                holder.rv_roles.setLayoutFrozen(true);

            } else {
                // Clears roles a recycled holder may still show from another member.
                holder.rv_roles.setAdapter(null);
            }


        }
    }

    /**
     * Does nothing when jerseys are hidden. Otherwise a checked row gets the selected jersey
     * drawable tinted with the primary colour plus the selected label, and an unchecked row gets
     * the plain drawable with no tint.
     */
    private void setJerseyImage(VIHolder holder) {
        if (showJersey) {
            Bitmap bm;
            if (holder.chk_contact.isChecked()) {
                bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_jersey_selected);
                holder.iv_jersey.setColorFilter(ContextCompat.getColor(holder.iv_jersey.getContext(), R.color.colorPrimary));
                holder.tv_jersey_selected.setVisibility(View.VISIBLE);
            } else {
                bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_jersey);
                holder.iv_jersey.setColorFilter(null);
                holder.tv_jersey_selected.setVisibility(View.GONE);
            }
            holder.iv_jersey.setImageBitmap(bm);

        }
    }


    /**
     * Builds slots 0 to 99 as available, then marks each number in playerJerseyMap below 100 as
     * taken, with the map key as its member id; e.g. a map entry u1 -> 7 leaves slot 7 unavailable
     * with member id u1.
     */
    private void showJerseyNumberPicker(InvitedMemberModel _member) {
        BottomSheetJerseyPickerDialogFragment bottomSheetDialogFragment = new BottomSheetJerseyPickerDialogFragment();
        jerseyList = new ArrayList<>(100);
        for (int i = 0; i < 100; i++) {
            JerseyModel jerseyModel = new JerseyModel();
            jerseyModel.setJerseyNo(i);
            jerseyModel.setAvailable(true);
            jerseyList.add(jerseyModel);
        }
        for (Map.Entry entry : playerJerseyMap.entrySet()) {
            JerseyModel model = (JerseyModel) entry.getValue();
            if (model != null && jerseyList.size() > model.getJerseyNo()) {
                jerseyList.get(model.getJerseyNo()).setMemberId((String) entry.getKey());
                jerseyList.get(model.getJerseyNo()).setAvailable(false);
            }

        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", _member);
        bundle.putSerializable("jerseyList", jerseyList);
        // The picker's clicked view carries the member as its tag; the slot at the clicked
        // position is stored for that member, replacing any earlier number, and the full rebind
        // shows it.
        bottomSheetDialogFragment.itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InvitedMemberModel obj = (InvitedMemberModel) view.getTag();
                playerJerseyMap.put(obj.getUserid().get_id(), jerseyList.get(position));
                notifyDataSetChanged();
            }
        };

        bottomSheetDialogFragment.setArguments(bundle);
        // Requires the activity to be an AppCompatActivity for its support fragment manager.
        bottomSheetDialogFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(),
                bottomSheetDialogFragment.getTag());

    }

    @Override
    public int getItemCount() {
        return bamList.size();
    }

    public ArrayList<InvitedMemberModel> getBamList() {
        return bamList;
    }

    /**
     * Stores the count and updates the host's done button: zero shows DONE and unchecks select-all
     * if it is checked, while any other value shows the count in brackets, e.g. 3 gives DONE ( 3
     * ).
     */
    public void setSelectedCounter(int selectedCounter) {
        this.selectedPlayerCount = selectedCounter;
        if (selectedCounter == 0) {
            ((TeamMultiPlayerSelectActivity) activity).btn_done_pt.setText("DONE");
            if (((TeamMultiPlayerSelectActivity) activity).cb_select_all.isChecked()) {
                ((TeamMultiPlayerSelectActivity) activity).cb_select_all.setChecked(false);
            }
        } else {
            ((TeamMultiPlayerSelectActivity) activity).btn_done_pt.setText(String.format("DONE ( %d )", selectedCounter));
        }
    }

    /**
     * Looks up the row's views once so every bind reuses them.
     */
    private class VIHolder extends RecyclerView.ViewHolder {
        TextView tv_Name, tv_jersey_no, tv_jersey_selected;
        CheckBox chk_contact;
        LinearLayout ll_item_match;
        RecyclerView rv_roles;
        public ImageView civ_dp, iv_jersey;
        RelativeLayout rl_jersey;

        public VIHolder(View itemView) {
            super(itemView);
            civ_dp = (ImageView) itemView.findViewById(R.id.civ_dp);
            iv_jersey = (ImageView) itemView.findViewById(R.id.iv_jersey);
            tv_Name = (TextView) itemView.findViewById(R.id.tv_Name);
            tv_jersey_no = (TextView) itemView.findViewById(R.id.tv_jersey_no);
            tv_jersey_selected = (TextView) itemView.findViewById(R.id.tv_jersey_selected);
            rv_roles = (RecyclerView) itemView.findViewById(R.id.rv_roles);
            chk_contact = (CheckBox) itemView.findViewById(R.id.chk_contact);
            ll_item_match = itemView.findViewById(R.id.ll_item_match);
            rl_jersey = itemView.findViewById(R.id.rl_jersey);
        }
    }
}
