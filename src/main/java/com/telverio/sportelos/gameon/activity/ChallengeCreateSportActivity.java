/*
 * Lets the user pick a sport, a date and time, and a challenge type (team or open), then opens the
 * matching challenge-creation screen. On start it shows a spinner, fetches the sport list over
 * Retrofit into a four-column single-selection grid, and reads the selected domain from shared
 * preferences. The two picker fragments share the static tv_datetime: the date picker stores a
 * Calendar in its tag, and the time picker sets the hour and minute on it and writes the text. On
 * Done, sportData checks these values and routes by the player count in the first sport format:
 * one player goes to the single-player flow, more go to the team flow.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SportSingleSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.sport.SportFormatModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tourguide.tourguide.ChainTourGuide;

public class ChallengeCreateSportActivity extends AfxBaseActivity {

    private RelativeLayout rl_challenge_create;
    Button btn_done;
    private Button btn_selected_team, btn_topen;
    /**
     * Challenge-type flags set by the two toggle buttons; at most one is true, and both are false
     * until the user picks one or after they untoggle it.
     */
    public boolean sTeam = false;
    public boolean cOpen = false;
    public RecyclerView recyclerView;
    LinearLayout ll_select_date;
    ProgressDialog progDia;
    SportSingleSelectionAdapter sportSingleSelectionAdapter;
    /**
     * Shows the chosen date-time while its tag holds the Calendar being built; static so the
     * static nested picker fragments can reach it without an activity reference.
     */
    private static TextView tv_datetime;
    private ImageView iv_close;
    /**
     * Domain read from shared preferences in onCreate; its id is forwarded to the next screen only
     * when both the model and its id are non-null.
     */
    private DomainModel dmSelected;
    /**
     * When set, each selection step (date row, type toggles) advances the tour with next(); every
     * use checks for null first.
     */
    public ChainTourGuide mTourGuideHandler;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengecreate_sport);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The dialog is shown first, then its window background is made transparent and its
        // content replaced with a bare ProgressBar, so only a spinner appears; it is dismissed by
        // the sport request callbacks.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);

        recyclerView = (RecyclerView) findViewById(R.id.game_recyclerView);
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemOffsetDecoration);

        ll_select_date = findViewById(R.id.ll_select_date);

        rl_challenge_create = findViewById(R.id.rl_challenge_create);
        btn_selected_team = findViewById(R.id.btn_selected_team);
        btn_topen = findViewById(R.id.btn_topen);
        LinearLayout ll_steam = findViewById(R.id.ll_steam);


        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sportData();
            }
        });


        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_datetime= findViewById(R.id.tv_datetime);

        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChainTourGuide handler = mTourGuideHandler;
                if( null != handler ) {
                    handler.next();
                }
                // The date picker is shown last, so it sits on top: the user picks the date first,
                // then the time picker underneath becomes visible and completes the value.
                showTruitonTimePickerDialog(view);
                showTruitonDatePickerDialog(view);
            }
        });
        btn_selected_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the selected button deselects it; tapping the other one selects it and
                // resets this button's style and flag, keeping the two types mutually exclusive.
                if (sTeam) {
                    btn_selected_team.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_selected_team.setTextColor(getResources().getColor(R.color.colorPrimary));
                    sTeam = false;

                    ChainTourGuide handler = mTourGuideHandler;
                    if( null != handler ) {
                        handler.next();
                    }
                } else {
                    btn_selected_team.setBackgroundResource(R.drawable.shape_cricle_red);
                    btn_selected_team.setTextColor(Color.WHITE);
                    btn_topen.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_topen.setTextColor(getResources().getColor(R.color.colorPrimary));
                    sTeam = true;
                    cOpen = false;

                    ChainTourGuide handler = mTourGuideHandler;
                    if( null != handler ) {
                        handler.next();
                    }
                }
            }
        });
        btn_topen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cOpen) {
                    btn_topen.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_topen.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cOpen = false;

                    ChainTourGuide handler = mTourGuideHandler;
                    if( null != handler ) {
                        handler.next();
                    }
                } else {
                    btn_topen.setBackgroundResource(R.drawable.shape_cricle_red);
                    btn_topen.setTextColor(Color.WHITE);
                    btn_selected_team.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_selected_team.setTextColor(getResources().getColor(R.color.colorPrimary));
                    cOpen = true;
                    sTeam = false;

                    ChainTourGuide handler = mTourGuideHandler;
                    if( null != handler ) {
                        handler.next();
                    }
                }
            }
        });


        // The domain is read after the request is queued; the callback runs later on the main
        // thread, so dmSelected is set before any response is handled.
        getSports();
        SharedPreferences sp = this.getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String json = sp.getString("USER_SELECTED_DOMAIN", "{}");
        dmSelected = (DomainModel) JsonUtil.jsonToObject(json, DomainModel.class);
    }
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * Starts true and is cleared only in onTimeSet; onDismiss runs on every close, so the flag
         * tells a confirmed time apart from a cancel or back-out.
         */
        private boolean clearDate = true;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it

            return new TimePickerDialog(getActivity(),R.style.MyDatePickerDialogTheme, this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            clearDate = false;
            // The tag is null when no date was set (date picker cancelled on first use); the time
            // is then dropped, but clearDate is already false, so the text is left as it was.
            if(tv_datetime.getTag() != null) {
                Calendar cal = (Calendar) tv_datetime.getTag();
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                // The date and 12-hour time are formatted together; any lowercase am or pm from
                // the formatter is upper-cased, so a result ending in 3:05 pm is shown as 3:05 PM.
                tv_datetime.setText(DateUtils.formatDateTime(getActivity(), cal.getTime().getTime(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_12HOUR)
                        .replace("am", "AM").replace("pm", "PM"));
            }
        }
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Dismissed without picking a time: reset the selection
            if(clearDate) {
                tv_datetime.setTag(null);
                tv_datetime.setText("Select Date");
            }
        }
    }
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            final DatePickerDialog dp = new DatePickerDialog(getActivity(),R.style.MyDatePickerDialogTheme, this, year, month, day);
            // The minimum is set slightly before now, so today remains selectable while earlier
            // days are blocked.
            dp.getDatePicker().setMinDate(new Date().getTime()-10000);
            dp.setTitle("");
            // The cancel button only closes the dialog; onDateSet is not called, so the tag keeps
            // whatever Calendar it had before, possibly one from an earlier pick.
            dp.setButton(DatePickerDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return dp;
        }
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Calendar.getInstance() starts at now; year, month (0-based, as both the picker and
            // Calendar use) and day are overwritten, and the hour and minute are zeroed, while
            // seconds and milliseconds keep their current values until the time picker sets the
            // hour and minute.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR,year);
            cal.set(Calendar.MONTH,month);
            cal.set(Calendar.DAY_OF_MONTH,day);
            cal.set(Calendar.HOUR,0);
            cal.set(Calendar.MINUTE,0);

            // A new Calendar replaces any earlier selection each time a date is confirmed.
            tv_datetime.setTag(cal);
        }
    }

    private void showTruitonTimePickerDialog(View view) {
        DialogFragment newFragment = new TimePickerFragment();
        // Uses the framework FragmentManager to match the android.app.DialogFragment subclasses
        // above.
        newFragment.show(getFragmentManager(), "timePicker");
    }

    private void showTruitonDatePickerDialog(View view) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    private void getSports() {
        // The request runs asynchronously; both callbacks touch views and the spinner, so they
        // rely on Retrofit delivering them on the main thread.
        RestApi.sportApi.getSport().enqueue(new Callback<ResponseListData<SportModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<SportModel>> call, Response<ResponseListData<SportModel>> response) {
                // With a null body, nothing happens: the spinner stays up and the adapter stays
                // null, so sportData reports that no sports are available.
                if (response.body() != null) {

                    List<SportModel> sportModels = response.body().getData();

                    Log.d("MBL data: ", JsonUtil.objectToJson(sportModels));
                    // An adapter exists here only if an earlier response created it; its list is
                    // replaced and the grid refreshed instead of building a new adapter.
                    if (sportSingleSelectionAdapter != null) {
                        sportSingleSelectionAdapter.sportModels = sportModels;
                        recyclerView.setAdapter(sportSingleSelectionAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(ChallengeCreateSportActivity.this, 4));
                        sportSingleSelectionAdapter.notifyDataSetChanged();
                        progDia.dismiss();
                    } else {
                        sportSingleSelectionAdapter = new SportSingleSelectionAdapter(sportModels, ChallengeCreateSportActivity.this);
                        recyclerView.setAdapter(sportSingleSelectionAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(ChallengeCreateSportActivity.this, 4));
                        progDia.dismiss();
                    }

                    progDia.dismiss();

                }
            }

            @Override
            public void onFailure(Call<ResponseListData<SportModel>> call, Throwable t) {
                Log.d("MBL", String.valueOf(t.getMessage()));
                progDia.dismiss();

                // The bar stays until it is dismissed or Retry is tapped; Retry reissues the
                // request without showing the spinner again, and each further failure shows a new
                // bar.
                Snackbar snackbar =
                        Snackbar.make(rl_challenge_create, "No Internet Connectivity", Snackbar.LENGTH_INDEFINITE);
                // Actionの追加.
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getSports();
                    }
                });
                // showする.
                snackbar.show();
            }
        });
    }

    /**
     * Validates in a fixed order (sports loaded, date chosen, sport chosen, type chosen), showing
     * a toast and stopping at the first failure; otherwise it starts the next activity with the
     * sport, the schedule time in epoch milliseconds, and optional challengeType and domainId
     * extras, then finishes.
     */
    private void sportData() {
        if (sportSingleSelectionAdapter != null) {
            SportModel sportModel = sportSingleSelectionAdapter.getSelectedSport();
            // Both checks are needed: the text leaves the placeholder only after onTimeSet, and
            // the tag holds the Calendar that is read below.
            if (tv_datetime.getText().toString().equalsIgnoreCase("Select Date") || tv_datetime.getTag() == null) {
                Toast.makeText(ChallengeCreateSportActivity.this, "Please select date", Toast.LENGTH_LONG).show();
                return;
            }
            if (sportModel == null) {
                Toast.makeText(ChallengeCreateSportActivity.this, "Please select a sport to proceed", Toast.LENGTH_LONG).show();
                return;
            }
            long dateInMillSec = ((Calendar) tv_datetime.getTag()).getTime().getTime();

            // Sports with no format list or no rule keep this default of 100, so they always go to
            // the multi-player screen.
            int PlayerLimit = 100;
            if (sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() > 0) {
                SportFormatModel sportFormatModel = sportModel.getSportFormatList().get(0);
                Object rule = sportFormatModel.getSportRule();
                if (rule != null) {
                    // The rule is an untyped object, so it is round-tripped through JSON into a
                    // map to read the numberOfPlayer key, which is cast to Integer.
                    String json = JsonUtil.objectToJson(rule);
                    HashMap map = (HashMap) JsonUtil.jsonToObject(json, HashMap.class);
                    PlayerLimit = (Integer) map.get("numberOfPlayer");
                    // Example: a rule with numberOfPlayer 1 and the Open toggle on starts
                    // ChallengeSingleCreateActivity with challengeType OPEN; with Team on, the
                    // same screen opens without that extra.
                    if (PlayerLimit == 1 && (sTeam || cOpen)) {
                        if (cOpen) {
                            Intent intent = new Intent(ChallengeCreateSportActivity.this, ChallengeSingleCreateActivity.class);
                            intent.putExtra("sport", sportModel);
                            intent.putExtra("scheduleTime", dateInMillSec);
                            intent.putExtra("challengeType", "OPEN");
                            if (dmSelected != null && dmSelected.get_id() != null)
                                intent.putExtra("domainId", dmSelected.get_id());
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(ChallengeCreateSportActivity.this, ChallengeSingleCreateActivity.class);
                            intent.putExtra("sport", sportModel);
                            intent.putExtra("scheduleTime", dateInMillSec);
                            if (dmSelected != null && dmSelected.get_id() != null)
                                intent.putExtra("domainId", dmSelected.get_id());
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            }

            // After the single-player branch calls finish(), execution continues here, but a limit
            // of 1 fails this test, so only one activity is started.
            if (PlayerLimit > 1 && (sTeam || cOpen)) {
                if (sTeam) {
                    Intent intent = new Intent(ChallengeCreateSportActivity.this, ChallengeCreateActivity.class);
                    intent.putExtra("sport", sportModel);
                    intent.putExtra("scheduleTime", dateInMillSec);
                    if (dmSelected != null && dmSelected.get_id() != null)
                        intent.putExtra("domainId", dmSelected.get_id());
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ChallengeCreateSportActivity.this, ChallengeCreateActivity.class);
                    intent.putExtra("sport", sportModel);
                    intent.putExtra("scheduleTime", dateInMillSec);
                    intent.putExtra("challengeType", "OPEN");
                    if (dmSelected != null && dmSelected.get_id() != null)
                        intent.putExtra("domainId", dmSelected.get_id());
                    startActivity(intent);
                    finish();
                }

            }

            // This check does not depend on the player limit; with no type selected, neither
            // branch above starts anything, so only this toast appears.
            if (sTeam == false && cOpen == false)
                Toast.makeText(ChallengeCreateSportActivity.this, "Please select Challenge Type", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ChallengeCreateSportActivity.this, "No Sports Available, Try Again Later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The superclass is not called, so Back leaves only through the dialog's Yes button; the
     * dialog cannot be dismissed by tapping outside or pressing Back.
     */
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ChallengeCreateSportActivity.this);
        builder.setMessage(R.string.challenge_creation)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is emptied after the superclass writes to it, so on recreation none of that
        // saved view or dialog-fragment state comes back.
        outState.clear();
    }
}
