/*
 * Shows a resource's scheduled one-to-one challenges in an agenda calendar. onCreate reads an
 * optional serialized court model, the resource id and the resource name from the launching
 * intent, sets up the toolbar, then calls getResourceInfo to request the resource from the REST
 * API. When a response body arrives, each schedule entry becomes a drawable calendar event, and
 * the agenda view is initialized with those events, a date range around today and this activity as
 * its picker controller. The court model field is shared by onCreate and the request code.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.util.DrawableCalendarEvent;
import com.telverio.sportelos.gameon.util.DrawableEventRenderer;
import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.github.tibolte.agendacalendarview.CalendarPickerController;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements CalendarPickerController so it can be passed to the agenda view's init call; its
 * three callbacks have empty bodies, so day taps, event taps and scrolling trigger nothing here.
 */
public class MatchCalendarActivity extends AppCompatActivity implements CalendarPickerController {


    private Toolbar toolbar;
    private AgendaCalendarView mAgendaCalendarView;
    private CourtModel courtModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_calendar);
        // Portrait is forced only below API 26; on newer versions the orientation is left to the
        // manifest and system defaults.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        // The court model is optional; without it the title comes from the "resourceName" extra
        // and the request sends a blank court id.
        if(intent.hasExtra("courtModel")){
            courtModel = (CourtModel)intent.getSerializableExtra("courtModel");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if(courtModel!=null)
            toolbar.setTitle(courtModel.getName());
        else
            toolbar.setTitle(getIntent().getStringExtra("resourceName"));
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's up arrow behaves exactly like the back button.
                    onBackPressed();
                }
            });
        }
        getResourceInfo();
    }

    private void getResourceInfo() {
        // The header value is the stored auth string from private preferences, prefixed with
        // "BEARER ".
        String token = "BEARER " + getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_AUTH", "");
        String resourceId = getIntent().getStringExtra("resourceId");
        String courtId;
        Call<ResponseData<ResourceModel>> resourceCall;
        // Both branches call the same endpoint; only the court id differs, and the last argument
        // is always null.
        if (courtModel != null) {
            courtId = courtModel.get_id();
            resourceCall = RestApi.resourcesApi.getResourceById(token, resourceId, courtId, null);
        } else {
            courtId = "";
            resourceCall = RestApi.resourcesApi.getResourceById(token, resourceId, courtId, null);
        }

        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, which is why they can look up and initialize views directly.
        resourceCall.enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                Log.d("Image Save", "onResponse: " + response.message());
                // A null body, as Retrofit returns for non-success status codes, leaves the
                // calendar uninitialized.
                if (response.body() != null) {
                    List<CalendarEvent> eventList = new ArrayList<>();
                    if (response.body().getData() != null) {
                        List<Challenge1to1Model> challenge1to1ModelList = response.body().getData().getScheduleList();
                        if (challenge1to1ModelList != null && !challenge1to1ModelList.isEmpty()) {
                            for (Challenge1to1Model singleEvent : challenge1to1ModelList) {
                                // Start and end are the same instant, so each event is a single
                                // point in time; the false argument marks it as not all-day.
                                Calendar startDate = Calendar.getInstance();
                                startDate.setTime(singleEvent.getScheduleTime());
                                Calendar endDate = Calendar.getInstance();
                                endDate.setTime(singleEvent.getScheduleTime());
                                CalendarEvent calendarEvent = new DrawableCalendarEvent(
                                        singleEvent,
                                        startDate,
                                        endDate,
                                        false
                                );
                                eventList.add(calendarEvent);
                            }
                        }
                    }
                    // minimum and maximum date of our calendar
                    // 2 month behind, one year ahead, example: March 2015 <-> May 2015 <-> May 2016


                    Calendar minDate = Calendar.getInstance();
                    Calendar maxDate = Calendar.getInstance();

                    // Month arithmetic clamps the day before it is reset, e.g. from 30 April,
                    // going back two months gives 28 February (29 in a leap year), then day 1
                    // gives 1 February. The minimum date keeps the current time of day.
                    minDate.add(Calendar.MONTH, -2);
                    minDate.set(Calendar.DAY_OF_MONTH, 1);
                    maxDate.add(Calendar.YEAR, 1);

                    mAgendaCalendarView = (AgendaCalendarView) findViewById(R.id.agenda_calendar_view);
                    mAgendaCalendarView.init(eventList, minDate, maxDate, Locale.getDefault(), MatchCalendarActivity.this);

                    // The renderer is registered after init, on the already-built view.
                    mAgendaCalendarView.addEventRenderer(new DrawableEventRenderer());
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                // On failure the view is only looked up, not initialized, so the screen shows no
                // agenda.
                mAgendaCalendarView = (AgendaCalendarView) findViewById(R.id.agenda_calendar_view);

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle also discards the view state the superclass just saved, so a
        // recreated activity starts fresh and repeats the request from onCreate.
        outState.clear();
    }


    @Override
    public void onDaySelected(DayItem dayItem) {

    }

    @Override
    public void onEventSelected(CalendarEvent event) {

    }

    @Override
    public void onScrollToDate(Calendar calendar) {

    }
}
