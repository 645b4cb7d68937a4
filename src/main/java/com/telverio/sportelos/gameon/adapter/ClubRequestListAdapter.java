/*
 * Lists pending club join requests, each row with a member picture, a title-cased name and accept
 * and reject buttons. Accept sends an ACCEPTED action to the club API at once, while reject first
 * asks for confirmation in a dialog and then sends REJECTED. Both requests carry a bearer token
 * and the club id, which is read from the hosting ClubInfoActivity, so the context passed in must
 * be that activity. On a successful response the member is removed through removeItem, which
 * either tells ClubRequestFragment to show its empty state or notifies the fragment's list
 * adapter.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ClubInfoActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.ClubRequestFragment;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed in, not a copy; removeItem deletes from it directly, so the indices seen by
     * clicks and responses can shift.
     */
    List<InvitedMemberModel> userList;
    Context context;
    /**
     * Told when the list empties or a row is removed.
     */
    ClubRequestFragment clubRequestFragment;

    public ClubRequestListAdapter(Context context, List<InvitedMemberModel> userList, ClubRequestFragment clubRequestFragment) {
        this.context = context;
        this.userList = userList;
        this.clubRequestFragment=clubRequestFragment;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_club_member, parent, false);

        return new VItemHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {

            // Missing user or image data throws here; the exception is printed so binding goes on
            // to the name.
            String url = "http://api.clubhost.example/pub/download/" + userList.get(position).getUserid().getImageIcon();
            Utils.picassoWrapper(context, url, null, null, R.drawable.ic_person, null, ((VItemHolder) holder).iv_member_pic);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Example: "aNNA  maRIA" lowercases to "anna  maria", splits into "anna", "" and "maria",
        // and becomes "Anna Maria " with one trailing space.
        String lowerStr = userList.get(position).getUserid().getFullname().toLowerCase();
        StringBuilder finalName=new StringBuilder(lowerStr.length());
         // The regex is an escaped single space, so tabs or other whitespace stay inside words.
         String[] words = lowerStr.split("\\ ");
        for (int i = 0; i < words.length; i++) {
            // charAt(0) needs a non-empty word, so empty words from extra spaces or an empty name
            // are skipped.
            if (words[i].isEmpty()) {
                continue;
            }
            finalName.append(Character.toUpperCase(words[i].charAt(0)))
                    .append(words[i].substring(1)).append(" ");
        }
        ((VItemHolder) holder).tv_member_name.setText(finalName);
        ((VItemHolder) holder).ll_accept_reject.setVisibility(View.VISIBLE);
        //get shared preferences
        SharedPreferences sp = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        //get logged in user id from shared preference
        final String userId = sp.getString("USER_ID", "");
        // A missing preference entry yields an empty string rather than null.
        String userAuth = sp.getString("USER_AUTH", "");
        // Built once per bind and captured by both click listeners.
        final String auth_token = "BEARER " + userAuth;
        ((VItemHolder) holder).btn_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //userid/domain/action:::accepted
                HashMap<String, Object> urlMap = new HashMap<>();
                // The position is read at click time, and the member is looked up again when the
                // response arrives, since earlier removals may have shifted the list.
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                final InvitedMemberModel member = userList.get(adapterPosition);
                String memberId=member.getUserid().get_id();
                urlMap.put("userid", memberId);
                // The cast means this adapter works only when hosted by ClubInfoActivity, whose
                // domainModelId names the club being managed.
                urlMap.put("domainId", ((ClubInfoActivity)context).domainModelId);
                urlMap.put("action", "ACCEPTED");

                RestApi.domainApi.acceptRejectMemberInClub(auth_token, urlMap).enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("Club request accepted",response.message());
                        // The row is removed only when the server accepts the answer; errors and
                        // refusals leave it in place.
                        int index = userList.indexOf(member);
                        if (response.body() != null && response.body().isSuccess() && index >= 0) {
                            removeItem(index);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        // Log.d fails with a null message, so the message goes through
                        // String.valueOf.
                        Log.d("MBL",String.valueOf(t.getMessage()));

                    }
                });


            }
        });
        ((VItemHolder) holder).btn_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Captured before the dialog opens, so the answer applies to the member that was
                // tapped even if the list changes while the dialog is up.
                final InvitedMemberModel member = userList.get(adapterPosition);
                AlertDialog.Builder builder;
                // The custom dialog style is applied only from Lollipop on; older versions use the
                // default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(context, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(context);
                }

                builder.setMessage("Are you sure,You want to Reject this member ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //userid/domain/action:::rejected
                        HashMap<String, Object> urlMap = new HashMap<>();
                        urlMap.put("userid", member.getUserid().get_id());
                        urlMap.put("domainId", ((ClubInfoActivity)context).domainModelId);
                        urlMap.put("action", "REJECTED");
                        // The dialog is dismissed in both callbacks, and as with accept, the row
                        // is removed only for a successful body and a member still in the list.
                        RestApi.domainApi.acceptRejectMemberInClub(auth_token, urlMap).enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                dialog.dismiss();
                                int index = userList.indexOf(member);
                                if (response.body() != null && response.body().isSuccess() && index >= 0) {
                                    removeItem(index);
                                }
                                Log.d("Club request rejected",response.message());
                            }

                            @Override
                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                dialog.dismiss();
                                Log.d("MBL",String.valueOf(t.getMessage()));

                            }
                        });

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog ad = builder.create();
                ad.show();
            }
        });

    }

    /**
     * Expects an index valid in userList at the moment of the call; the callbacks look it up with
     * indexOf just before calling.
     */
    final void removeItem(int position) {
        userList.remove(position);
        // An empty list switches the fragment to its empty state instead of sending a removal
        // notification.
        if(userList==null || userList.size()==0){
            clubRequestFragment.showEmptyInfo();
        }else {

            // Notifications go to the adapter held by the fragment; the full refresh that follows
            // rebinds the remaining rows, so their listeners are set again.
            clubRequestFragment.clubMemberListAdapter.notifyItemRemoved(position);
            clubRequestFragment.clubMemberListAdapter.notifyDataSetChanged();
        }

    }
    @Override
    public int getItemCount() {
        return userList.size();
    }

    /**
     * Holds the row views only; the click listeners are set in onBindViewHolder and replaced on
     * each bind.
     */
    public class VItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_member_pic;
        TextView tv_member_name;
        LinearLayout ll_accept_reject;
        Button btn_accepted;
        Button btn_rejected;

        public VItemHolder(View view) {
            super(view);
            iv_member_pic = (ImageView) view.findViewById(R.id.iv_member_pic);
            tv_member_name = (TextView) view.findViewById(R.id.tv_member_name);
            LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_accept_reject = (LinearLayout) view.findViewById(R.id.ll_accept_reject);
            btn_accepted = (Button) view.findViewById(R.id.btn_accepted);
            btn_rejected = (Button) view.findViewById(R.id.btn_rejected);
        }
    }

}
