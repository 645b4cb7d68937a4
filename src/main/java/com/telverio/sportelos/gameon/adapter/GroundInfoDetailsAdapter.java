/*
 * Shows one ground and its courts as a single list: adapter position 0 is a header bound from the
 * ResourceModel, and every later position is a court card bound from the same index of
 * courtModels. Its first element is never drawn as a court, because the header takes that slot.
 * When the stored user id equals the ground's creator, the header offers inline renaming through
 * the resources API, and each court card offers editing (AddCourtActivity) or removal (addCourt
 * call with add=false). Court cards open MatchCalendarActivity through the CourtModel stored as
 * the card's tag. Holders read the activity, resourceModel and user fields of the enclosing
 * adapter.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddCourtActivity;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.activity.MatchCalendarActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for the ground details list: a header for the ground itself,
 * followed by one item per court.
 */

public class GroundInfoDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for position 0 only; onCreateViewHolder compares against it to
     * inflate the header layout.
     */
    public int VIEW_TYPE_HEADER = 0;
    /**
     * Returned for every position other than 0, so each court row uses the court layout.
     */
    public int VIEW_TYPE_LIST_ITEM = 1;
    /**
     * Indexed directly by adapter position, so index 0 pairs with the header and courts start at
     * index 1; removal from the court menu mutates this list in place.
     */
    public List<CourtModel> courtModels;
    /**
     * Replaced on every court bind, so it only holds the adapter of the most recently bound row.
     */
    public CourtImageAdapter infoAdapter;
    Activity activity;
    /**
     * Source of the header text and of the creator check that decides whether edit menus and the
     * add-court button appear.
     */
    ResourceModel resourceModel;
    /**
     * Header value sent with the rename request; it is built once here, while
     * upsertCourtInGroundDetail reads the preferences again on each call.
     */
    String auth;
    private final String userId;
    /**
     * Shared by the rename dialog's callbacks: et_name is read when Yes is pressed, and name keeps
     * the pre-edit title so a failed response can restore it.
     */
    EditText et_name;
    String name;

    /**
     * Caches the user id and the bearer string once, so later changes to the stored values are not
     * seen by this adapter instance.
     */
    public GroundInfoDetailsAdapter(List<CourtModel> courtModels, Activity activity, ResourceModel resourceModel) {
        this.courtModels = courtModels;
        this.activity = activity;
        this.resourceModel = resourceModel;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("USER_ID", "");
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
    }


    /**
     * Only the two view types from getItemViewType reach here; any other value means a mismatch
     * between the two methods.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ground_datail_header, parent, false);
            return new VHHolder(view);
        } else if (viewType == VIEW_TYPE_LIST_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_court_detail, parent, false);
            return new VIHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
    }

    /**
     * The header shows courtModels.size() - 1 as its court count, since index 0 is the header
     * slot; for example, 4 list elements give a header plus 3 court rows and the text "3 Court".
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof VHHolder) {
            ((VHHolder) holder).tv_ground_name.setText(resourceModel.getName());
            ((VHHolder) holder).tv_ground_address.setText(resourceModel.getAddress().getSlAddress());
            ((VHHolder) holder).tv_total_court.setText((courtModels.size() - 1) + " Court");
            ((VHHolder) holder).iv_menu.setVisibility(View.GONE);
            ((VHHolder) holder).ll_club.setVisibility(View.GONE);

            // The club row starts hidden and is only shown when the ground has a domain, so a
            // recycled header never keeps a previous club name.
            if (resourceModel.getDomainId() != null) {
                ((VHHolder) holder).ll_club.setVisibility(View.VISIBLE);
                ((VHHolder) holder).tv_club_name.setText(resourceModel.getDomainId().getName());
            }

            // Only the ground's creator gets the overflow menu; for others iv_menu stays GONE from
            // the reset above.
            if (resourceModel.getCreatedBy().equals(userId)) {
                ((VHHolder) holder).iv_menu.setVisibility(View.VISIBLE);
                ((VHHolder) holder).iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(activity, ((VHHolder) holder).iv_menu);
                        // Item id 0 is the only entry, and the switch below matches on that id.
                        popup.getMenu().add(Menu.NONE, 0, Menu.NONE, activity.getString(R.string.edit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case 0:
                                        LayoutInflater inflater = activity.getLayoutInflater();
                                        View dialogView = inflater.inflate(R.layout.dialog_add_place_edit_name, null);
                                        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                                        alertDialog.setView(dialogView);
                                        // Prefills the field with the header's current text and
                                        // puts the cursor at the end so the user can append or
                                        // delete directly.
                                        et_name = dialogView.findViewById(R.id.et_name);
                                        name = ((VHHolder) holder).tv_ground_name.getText().toString();
                                        et_name.setText(name);
                                        et_name.setSelection(et_name.getText().length());
                                        et_name.setTextColor(Color.BLACK);

                                        Button btn_ys = dialogView.findViewById(R.id.btn_ys);
                                        btn_ys.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((VHHolder) holder).tv_ground_name.setText(et_name.getText().toString());
                                                // The update sends the ground id, its creator and
                                                // the new name; no other ground fields are included.
                                                HashMap<String, Object> params = new HashMap<>();
                                                params.put("_id", resourceModel.get_id());
                                                params.put("createdBy", resourceModel.getCreatedBy());
                                                params.put("name", et_name.getText().toString());

                                                RestApi.resourcesApi.updateResource(auth, params).enqueue(new Callback<ResponseData<ResourceModel>>() {
                                                    @Override
                                                    public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                                                        Log.d("ResourceUpdated", response.message());
                                                        // A null body covers HTTP errors and unparsable
                                                        // replies; both restore the old title and leave the
                                                        // dialog open.
                                                        if (response.body() == null || !response.body().isSuccess()) {
                                                            ((VHHolder) holder).tv_ground_name.setText(name);
                                                            return;
                                                        }
                                                        ((GroundInfoActivity) activity).isUpdated = true;
                                                        // The dialog only closes once a successful response arrives;
                                                        // after a failure it stays open so the user can try
                                                        // again.
                                                        alertDialog.dismiss();
                                                    }

                                                    // A network failure is only logged, so the header
                                                    // keeps the edited text and the dialog stays open.
                                                    @Override
                                                    public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                                                        Log.d("MBL", "onFailure: " + t.getMessage());
                                                    }
                                                });

                                            }
                                        });

                                        Button btn_no = dialogView.findViewById(R.id.btn_no);
                                        btn_no.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        // The dialog is shown after both buttons are wired, and
                                        // the Yes handler can fire more than once while it stays
                                        // open.
                                        alertDialog.show();
                                        return true;
                                    default:
                                        break;
                                }

                                // Any other id is also reported as handled, so the popup never
                                // passes the click on.
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            }

        } else if (holder instanceof VIHolder) {
            ((VIHolder) holder).tv_court_name.setText(courtModels.get(position).getName());

            // Each court row gets its own gallery adapter built from that court's gallery, id and
            // the ground.
            infoAdapter = new CourtImageAdapter(activity, courtModels.get(position).getGallery(), courtModels.get(position).get_id(), resourceModel);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            ((VIHolder) holder).rv_ground.setLayoutManager(linearLayoutManager);
            ((VIHolder) holder).rv_ground.setAdapter(infoAdapter);
            // The gallery is scrolled by an index taken from the court list size, then frozen so
            // the row cannot be scrolled by the user.
            if (courtModels.size() > 0) {
                ((VIHolder) holder).rv_ground.scrollToPosition(courtModels.size() - 1);
            }
            ((VIHolder) holder).rv_ground.setLayoutFrozen(true);

            // Sport icons are collected in the order of the court's sports list; an empty list
            // gives an empty icon strip.
            List<String> sportsImage = new ArrayList<>();
            for (SportModel sportModel : courtModels.get(position).getSports()){
                sportsImage.add(sportModel.getImageIcon());
            }

            CircleImageAdapter sportAdapter = new CircleImageAdapter(activity, sportsImage);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            ((VIHolder) holder).rv_sport.setLayoutManager(linearLayoutManager1);
            ((VIHolder) holder).rv_sport.setAdapter(sportAdapter);
            ((VIHolder) holder).rv_sport.setLayoutFrozen(true);

            ((VIHolder) holder).iv_menu.setVisibility(View.GONE);
            // The menu is reset to GONE first because holders are recycled between rows; only the
            // creator gets it back.
            if (resourceModel.getCreatedBy().equals(userId)){
                ((VIHolder) holder).iv_menu.setVisibility(View.VISIBLE);
                ((VIHolder) holder).iv_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PopupMenu popup = new PopupMenu(activity, ((VIHolder) holder).iv_menu);
                        // Ids 0 (edit) and 1 (remove) are matched by the switch in the click
                        // listener.
                        popup.getMenu().add(Menu.NONE, 0, Menu.NONE, activity.getString(R.string.edit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        popup.getMenu().add(Menu.NONE, 1, Menu.NONE, activity.getString(R.string.remove)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case 0:
                                        // The court travels in the intent, and request code 2 is
                                        // shared with the header's add-court button; only the
                                        // requestFor extra tells UPDATE from ADD.
                                        Intent addCourtIntent = new Intent(activity, AddCourtActivity.class);
                                        addCourtIntent.putExtra("courtData", courtModels.get(position));
                                        addCourtIntent.putExtra("requestFor", "UPDATE");
                                        activity.startActivityForResult(addCourtIntent, 2);
                                        return true;
                                    case 1:
                                        AlertDialog.Builder alertDialog;
                                        // The custom dialog style is only applied on Lollipop or
                                        // later; older releases use the default theme.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            alertDialog = new AlertDialog.Builder(activity, R.style.CustomDialog);
                                        } else {
                                            alertDialog = new AlertDialog.Builder(activity);
                                        }
                                        alertDialog.setMessage(R.string.dialog_remove_court);


                                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {


                                                // The court is sent before it is removed from the
                                                // list, since removing first would shift the index
                                                // to the next court; the request runs asynchronously
                                                // and the row goes away whatever the server replies.
                                                upsertCourtInGroundDetail(courtModels.get(position), false);
                                                courtModels.remove(position);
                                                dialogInterface.dismiss();
                                                // A full refresh rebinds every row, so positions
                                                // captured in older listeners and the header's court
                                                // count match the shortened list again.
                                                notifyDataSetChanged();
                                            }
                                        });

                                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });

                                        AlertDialog dialog = alertDialog.create();
                                        dialog.show();
                                        return true;
                                    default:
                                        break;
                                }

                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            }




            ((VIHolder) holder).cv_court_info.setTag(courtModels.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when the list holds a single element, which then
        // shows only the header with "0 Court".
        if (position == 0)
            return VIEW_TYPE_HEADER;
        else
            return VIEW_TYPE_LIST_ITEM;
    }

    @Override
    public int getItemCount() {
        // The header is counted inside the list size rather than added to it, so an empty list
        // shows no header at all.
        return courtModels.size();
    }

    /**
     * Sends one court to the ground's addCourt endpoint, with isAdd choosing between adding (true)
     * and removing (false); this adapter only calls it with false. The response is only logged, so
     * callers get no signal of success or failure.
     */
    final void upsertCourtInGroundDetail(CourtModel courtModel, boolean isAdd) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        String user_id = sharedPreferences.getString("USER_ID", "");

        // createdBy here is the current user id from preferences, not the ground's stored creator
        // used by the rename request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", resourceModel.get_id());
        params.put("createdBy", user_id);
        params.put("add", isAdd);
        params.put("court", courtModel);

        RestApi.resourcesApi.addCourt(auth, params).enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                Log.d("MBL", response.message());
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Log.d("MBL", String.valueOf(t.getMessage()));
            }
        });

    }


    /**
     * Header holder; its add-court button is configured once at creation because it only depends
     * on the ground and the user, not on the bound position.
     */
    class VHHolder extends RecyclerView.ViewHolder {

        TextView tv_ground_name, tv_ground_address, tv_total_court, tv_club_name;
        ImageView iv_menu;
        Button btn_add_court;
        LinearLayout ll_club;

        public VHHolder(View itemView) {
            super(itemView);
            tv_ground_name = itemView.findViewById(R.id.tv_ground_name);
            tv_ground_address = itemView.findViewById(R.id.tv_ground_address);
            tv_total_court = itemView.findViewById(R.id.tv_total_court);
            tv_club_name = itemView.findViewById(R.id.tv_club_name);
            iv_menu = itemView.findViewById(R.id.iv_menu);
            btn_add_court = itemView.findViewById(R.id.btn_add_court);
            ll_club = itemView.findViewById(R.id.ll_club);

            // Hidden by default and only shown to the ground's creator, whose tap starts
            // AddCourtActivity in ADD mode with request code 2.
            btn_add_court.setVisibility(View.GONE);
            if (resourceModel.getCreatedBy().equals(userId)) {
                btn_add_court.setVisibility(View.VISIBLE);
                btn_add_court.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent addCourtIntent = new Intent(activity, AddCourtActivity.class);
                        addCourtIntent.putExtra("requestFor", "ADD");
                        activity.startActivityForResult(addCourtIntent, 2);
                    }
                });
            }
        }
    }

    /**
     * Court row holder; its click listener is set once in the constructor and finds the bound
     * court through the card's tag.
     */
    class VIHolder extends RecyclerView.ViewHolder {

        TextView tv_court_name, tv_ground_address;
        ImageView iv_menu;
        RecyclerView rv_sport, rv_ground;
        CardView cv_court_info;

        public VIHolder(View itemView) {
            super(itemView);
            tv_court_name = itemView.findViewById(R.id.tv_court_name);
            tv_ground_address = itemView.findViewById(R.id.tv_ground_address);
            iv_menu = itemView.findViewById(R.id.iv_menu);
            rv_sport = itemView.findViewById(R.id.rv_sport);
            rv_ground = itemView.findViewById(R.id.rv_ground);
            cv_court_info = itemView.findViewById(R.id.cv_court_info);
            cv_court_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in onBindViewHolder on every bind, so after recycling this
                    // reads the court currently shown rather than the one present when the holder
                    // was created.
                    CourtModel courtModel = (CourtModel) cv_court_info.getTag();
                    Intent eventintent = new Intent(activity, MatchCalendarActivity.class);
                    eventintent.putExtra("courtModel", courtModel);
                    eventintent.putExtra("resourceId", resourceModel.get_id());
                    activity.startActivity(eventintent);
                }
            });
        }
    }
}
