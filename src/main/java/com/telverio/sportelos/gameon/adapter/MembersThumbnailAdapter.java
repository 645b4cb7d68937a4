/*
 * Shows circular profile thumbnails either for invited members or for members, depending on which
 * constructor was used. Only one of the two lists is assigned. getItemCount and onBindViewHolder
 * both use the invited list whenever it is non-null, and for an invitation the picture comes from
 * the object returned by its getUserid().
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.List;

public class MembersThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The member constructor sets only this list and the invitation constructor sets only
     * invMemberModels, so exactly one of them is non-null.
     */
    public List<MemberModel> memberModels;
    public List<InvitedMemberModel> invMemberModels;
    Activity activity;

    public MembersThumbnailAdapter(List<InvitedMemberModel> invMemberModels,Activity activity) {
        this.invMemberModels = invMemberModels;
        this.activity=activity;
    }

    public MembersThumbnailAdapter(Activity activity, List<MemberModel> json) {
        this.memberModels = json;
        this.activity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_team,parent,false);
        return new VIHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VIHolder){
            try {
                String image_url = "http://api.teamhub.example/pub/download/";
                // For an invitation the image icon is read from its getUserid() object, and for a
                // plain member it is read directly. Any exception, such as a null user, is caught
                // so that this row's image simply isn't loaded.
                String imgUrl = image_url + ((invMemberModels != null) ? invMemberModels.get(position).getUserid() : memberModels.get(position)).getImageIcon();
                Utils.picassoWrapper(activity, imgUrl, null, null, R.drawable.ic_person,new CircleTransform(), ((VIHolder) holder).civ_role);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the same choice as binding; for example, building with three
        // invitations gives three items, and memberModels is never read.
        return (invMemberModels != null) ? invMemberModels.size() : memberModels.size();
    }

    private class VIHolder extends RecyclerView.ViewHolder {
        ImageView civ_role;
        public VIHolder(View itemView) {
            super(itemView);
            civ_role = itemView.findViewById(R.id.civ_role);
        }
    }
}
