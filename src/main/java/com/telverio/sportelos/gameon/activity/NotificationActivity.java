/*
 * Shows the signed-in user's notifications in a list that can be pulled to refresh and swiped left
 * to remove entries. setNotificationAdapter fetches the list for the stored user id and, on each
 * response, builds a fresh adapter and layout manager and attaches the swipe handling from
 * initSwipe. A progress dialog covers the first load, and the refresh spinner covers later ones;
 * the callbacks stop whichever is active. Opening the screen also empties the static notification
 * list held by MyFirebaseMessagingService.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.NotificationAdapter;
import com.telverio.sportelos.gameon.core.MyFirebaseMessagingService;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.home.NotificationModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity {

    private TextView tv_empty_msg;
    private RecyclerView rv_notification;
    private NotificationAdapter notificationAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progDia;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Reused on every swipe frame so onChildDraw does not allocate a Paint per draw.
     */
    private Paint p = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Stays up until the first response or failure arrives.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Replaced with a new empty list, so whatever this shared static field held is dropped
        // when the screen opens.
        MyFirebaseMessagingService.notificationsList = new ArrayList<>();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        tv_empty_msg = findViewById(R.id.tv_empty_msg);
        // Each call sends its own request, so together with the one at the end of onCreate two
        // fetches go out on open. Their responses arrive asynchronously, after rv_notification
        // below has been assigned.
        setNotificationAdapter();
        rv_notification = findViewById(R.id.rv_notification);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh repeats the full fetch; its callback stops the spinner instead
                // of the dialog.
                setNotificationAdapter();
            }
        });
        setNotificationAdapter();
    }

    private void setNotificationAdapter() {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String userId = sharedPreferences.getString("USER_ID", "");

        // The user id comes from preferences, with an empty default when none is stored.
        Call<ResponseData<Object>> call = RestApi.notificationApi.getAllNotification(userId);
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("NotificationList", response.message());
                if (response.body() != null && response.body().getData() != null) {
                    // The untyped data is converted into NotificationModel items by a JSON round
                    // trip.
                    List<NotificationModel> notificationModelList = (List<NotificationModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(response.body().getData()), NotificationModel.class);

                    // An empty list hides the RecyclerView and shows "No new notification". A null
                    // result shows the same message but leaves the previous adapter in place.
                    if (notificationModelList != null && notificationModelList.size() > 0) {
                        tv_empty_msg.setVisibility(View.GONE);
                        rv_notification.setVisibility(View.VISIBLE);
                    } else {
                        tv_empty_msg.setVisibility(View.VISIBLE);
                        tv_empty_msg.setText("No new notification");
                        rv_notification.setVisibility(View.GONE);
                    }
                    if (notificationModelList != null) {
                        // A new adapter and layout manager are created on every response rather
                        // than updating the existing ones.
                        notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationModelList);
                        rv_notification.setAdapter(notificationAdapter);
                        linearLayoutManager = new LinearLayoutManager(NotificationActivity.this);
                        rv_notification.setLayoutManager(linearLayoutManager);
                        initSwipe();
                    }
                    // When a pull to refresh started this fetch, only its spinner is stopped here;
                    // the dismiss after this block still runs.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        progDia.dismiss();
                    }
                }
                // Runs for every response, including ones without a body, so the dialog does not
                // outlive the first reply.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable e) {
                Log.e("MBL : ", "onFailure "+e.getMessage());
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    progDia.dismiss();
                }
            }
        });
    }

    private void initSwipe(){
        // Zero drag directions and LEFT as the only swipe direction: rows cannot be reordered, and
        // only a leftward swipe triggers removal.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false rejects any move; dragging is disabled by the flags anyway.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT){
                    // The row's adapter position is handed to the adapter's removeItem.
                    notificationAdapter.removeItem(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Get RecyclerView item from the ViewHolder
                View itemView = viewHolder.itemView;

                // Extra drawing happens only while a row is being swiped, not during other item
                // animations.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square whose side is a third of the row height; for a 120 px
                    // row it is 40 px wide, sits between 80 and 40 px from the right edge and is
                    // inset 40 px from top and bottom.
                    float width = height / 3;

                    p.setColor(getResources().getColor(R.color.colorPrimary));

                    // background behind the swiped item with a delete icon
                    RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    // dX is negative on a leftward swipe, so this rectangle runs from the dragged
                    // edge to the row's right edge and widens as the swipe continues.
                    c.drawRect(background, p);
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24dp);
                    RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                    c.drawBitmap(icon, null, icon_dest, p);
                }
                // The superclass draws the row shifted by dX over the background drawn above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rv_notification);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing after super means a recreated screen gets no saved state and loads the list
        // again through onCreate.
        savedInstanceState.clear();
    }
}
