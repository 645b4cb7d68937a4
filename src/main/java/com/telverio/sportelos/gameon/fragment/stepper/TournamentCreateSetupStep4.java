/*
 * Provides the settings step of a tournament creation stepper. It collects the tournament mode,
 * start, end and last enrollment dates, paid status, entry fee and cash option. nextIf validates
 * these values and writes them into the shared map kept in the stepper extras under "MAP".
 * onStepVisible loads that map and, when it carries a tournament model, prefills the views once
 * through initCloneData; the initMode flag keeps the switch listeners from opening pickers during
 * that fill. Chosen dates are stored as Calendar tags on their text views, set by static nested
 * picker dialogs through static view fields, and a map returned by an advanced settings activity
 * is merged into the shared one.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AdvancedSettingsActivity;
import com.telverio.sportelos.gameon.custom.NumberButton;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.HashMap;

import tourguide.tourguide.ChainTourGuide;

/**
 * A step in the material stepper: name() gives its title, nextIf() decides whether the user can
 * move on, and error() shows the message nextIf left in errorMsg.
 */
public class TournamentCreateSetupStep4 extends AbstractStep {

    private SwitchCompat sw_tour_paid, sw_cash_paid;
    private LinearLayout ll_date, ll_tour_mode, ll_tour_entry_fee, ll_allow_cash, ll_start_date, ll_end_date, ll_paid_info;
    private TextView tv_tour_mode;
    private NestedScrollView nsv_main;
    private ChainTourGuide mTourGuideHandler;
    /**
     * Static so the static nested date picker fragments can reach them; they refer to the views of
     * the most recently created step, bound in initView.
     */
    private static SwitchCompat sw_start_date, sw_end_date;
    private static TextView tv_start_date, tv_end_date;
    private CircleImageView civ_mode;
    /**
     * Also static so DatePickerFragment can uncheck it on cancel and tv_date can receive the
     * picked date.
     */
    public static SwitchCompat swc_last_enroll_date;
    private NumberButton nb_entry_fee;
    public static TextView tv_date;
    private LinearLayout ll_advance_setting;
    /**
     * Three-state flag: null until a clone is applied, true while initCloneData fills the views,
     * and false afterward. Only null lets initCloneData run, so a model is applied at most once
     * per instance.
     */
    private Boolean initMode;
    private TournamentModel tournamentModel;
    public String errorMsg;
    /**
     * Shared form data read from the stepper extras in onStepVisible and written back in nextIf;
     * it stays null until the step has first become visible.
     */
    HashMap<String, Object> hashMap;
    /**
     * Request code that onActivityResult matches for the advanced settings activity.
     */
    private int ADVANCE_SETTINGS = 101;
    /**
     * Last map returned by the advanced settings activity, kept so it can be merged again and
     * passed back when that screen is reopened.
     */
    private HashMap addSettingsHashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Views must be bound before any listener below is attached, because each listener reads
        // these fields.
        View rootView = inflater.inflate(R.layout.fragment_tournament_setup4, container, false);
        initView(rootView);

        // Tapping a whole row flips its switch, which in turn fires that switch's check listener
        // below.
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swc_last_enroll_date.setChecked(!swc_last_enroll_date.isChecked());
            }
        });

        ll_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sw_start_date.setChecked(!sw_start_date.isChecked());
            }
        });

        ll_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sw_end_date.setChecked(!sw_end_date.isChecked());
            }
        });

        ll_paid_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sw_tour_paid.setChecked(!sw_tour_paid.isChecked());
            }
        });


        ll_allow_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sw_cash_paid.setChecked(!sw_cash_paid.isChecked());
            }
        });

        swc_last_enroll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swc_last_enroll_date.setChecked(swc_last_enroll_date.isChecked());
            }
        });
        // Checking opens the enrollment date picker and reveals the date text; unchecking only
        // hides the text, so the Calendar tag stays on tv_date.
        swc_last_enroll_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any tour guide overlay that is running is removed as soon as this switch
                // changes.
                if (mTourGuideHandler != null)
                    mTourGuideHandler.cleanUp();

                // Skip the picker while cloned data is being applied
                if (initMode == null || !initMode) {
                    if (swc_last_enroll_date.isChecked()) {
                        showTruitonDatePickerDialog(null);
                        tv_date.setVisibility(View.VISIBLE);
                    } else if (!swc_last_enroll_date.isChecked()) {
                        tv_date.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Turning paid off hides the fee and cash rows and scrolls to the top; turning it on shows
        // them and scrolls to the bottom so the new rows come into view.
        sw_tour_paid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    ll_tour_entry_fee.setVisibility(View.GONE);
                    ll_allow_cash.setVisibility(View.GONE);
                    nsv_main.fullScroll(View.FOCUS_UP);
                } else {
                    ll_tour_entry_fee.setVisibility(View.VISIBLE);
                    ll_allow_cash.setVisibility(View.VISIBLE);
                    nsv_main.fullScroll(View.FOCUS_DOWN);
                }

            }
        });
        sw_tour_paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sw_tour_paid.setChecked(sw_tour_paid.isChecked());
            }
        });

        ll_tour_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode();
            }
        });

        // Runs only when the paid switch is already checked at creation; the fee counter then gets
        // a default of 10 and toasts for its warnings. A cloned paid model sets these again in
        // initCloneData.
        if (sw_tour_paid.isChecked()) {

            nb_entry_fee.setCurrentNumber(10)
                    .setOnWarnListener(new NumberButton.OnWarnListener() {
                        @Override
                        public void onWarningForInventory(int inventory) {
                            Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onWarningForBuyMax(int max) {
                            Toast.makeText(getActivity(), "\nExceeds the maximum number for later:" + max, Toast.LENGTH_SHORT).show();
                        }
                    });
        }


        // Same pattern as the enrollment switch: checking opens the start date picker, and
        // unchecking hides the start date text.
        sw_start_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (initMode == null || !initMode) {
                    if (sw_start_date.isChecked()) {
                        showStartTourTruitonDatePickerDialog(null);
                        tv_start_date.setVisibility(View.VISIBLE);
                    } else if (!sw_start_date.isChecked()) {
                        tv_start_date.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Checking opens the end date picker, which limits choices to the start date or later when
        // one is set; unchecking hides the text.
        sw_end_date.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (initMode == null || !initMode) {
                    if (sw_end_date.isChecked()) {
                        showEndTourTruitonDatePickerDialog(null);
                        tv_end_date.setVisibility(View.VISIBLE);
                    } else if (!sw_end_date.isChecked()) {
                        tv_end_date.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Opens the advanced settings screen for a result under ADVANCE_SETTINGS, passing the
        // cloned model, the open-tournament flag and the multi-select flag as extras.
        ll_advance_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdvancedSettingsActivity.class);
                if (tournamentModel != null)
                    intent.putExtra("tournamentModel", tournamentModel);
                // When earlier advanced settings exist, the map is converted to JSON and back into
                // a TournamentModel so the screen reopens with them. This extra replaces the
                // cloned model set just above.
                if (addSettingsHashMap != null && !addSettingsHashMap.isEmpty()) {
                    String data = JsonUtil.objectToJson(addSettingsHashMap);
                    TournamentModel temp = (TournamentModel) JsonUtil.jsonToObject(data, TournamentModel.class);
                    intent.putExtra("tournamentModel", temp);
                }
                // hashMap is read here, so it relies on onStepVisible having loaded it before the
                // row is tapped.
                if (hashMap.containsKey("openTournament") && (Boolean) hashMap.get("openTournament")) {
                    intent.putExtra("openTournament", true);
                }
                // Only the presence of the key matters; its value is not read.
                if (hashMap.containsKey("isMultiSelect")) {
                    intent.putExtra("isMultiSelect", true);
                }
                startActivityForResult(intent, ADVANCE_SETTINGS);
            }
        });
        return rootView;
    }

    /**
     * Copies a cloned model into the views: the mode text and tag, each non-null date as a checked
     * switch with a Calendar tag and formatted text, and the paid flag with its fee.
     */
    private void initCloneData(TournamentModel tournamentModel) {
        if (initMode == null) {
            // Setting true before the setChecked calls makes the switch listeners skip their
            // pickers, which is why each block below sets the visibility and text by hand.
            initMode = true;

            // The mode string serves as both the displayed text and the tag that nextIf stores;
            // the mode icon keeps its current image.
            tv_tour_mode.setText(tournamentModel.getMode());
            tv_tour_mode.setTag(tournamentModel.getMode());
            if (tournamentModel.getLastEnrollmentDate() != null) {
                swc_last_enroll_date.setChecked(true);
                // The Calendar tag is the value nextIf reads; the text shows only the date part of
                // the stored time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tournamentModel.getLastEnrollmentDate());
                tv_date.setTag(calendar);
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(DateUtils.formatDateTime(getActivity(), tournamentModel.getLastEnrollmentDate().getTime(), DateUtils.FORMAT_SHOW_DATE));
            }

            if (tournamentModel.getStartDate() != null) {
                sw_start_date.setChecked(true);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tournamentModel.getStartDate());
                tv_start_date.setTag(calendar);
                tv_start_date.setText(DateUtils.formatDateTime(getActivity(), tournamentModel.getStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE));
                tv_start_date.setVisibility(View.VISIBLE);
            }
            if (tournamentModel.getEndDate() != null) {
                sw_end_date.setChecked(true);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(tournamentModel.getEndDate());
                tv_end_date.setTag(calendar);
                tv_end_date.setText(DateUtils.formatDateTime(getActivity(), tournamentModel.getEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE));
                tv_end_date.setVisibility(View.VISIBLE);
            }

            // Only a paid model touches the paid switch and fee, so an unpaid clone leaves them as
            // they are. If the switch was off, checking it fires its listener, which shows the fee
            // and cash rows and scrolls down.
            if (tournamentModel.isPaidTournament()) {
                sw_tour_paid.setChecked(tournamentModel.isPaidTournament());
                ll_tour_entry_fee.setVisibility(View.VISIBLE);
                if (sw_tour_paid.isChecked()) {
                    nb_entry_fee.setCurrentNumber(tournamentModel.getTournamentEntryFees())
                            .setOnWarnListener(new NumberButton.OnWarnListener() {
                                @Override
                                public void onWarningForInventory(int inventory) {
                                    Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onWarningForBuyMax(int max) {
                                    Toast.makeText(getActivity(), "\nExceeds the maximum number for later:" + max, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
            // Set to false, not back to null, so later visits skip the clone and the listeners
            // open pickers again.
            initMode = false;
        }

    }

    @Override
    public String name() {
        return "Settings";
    }

    @Override
    public String error() {
        // Wraps the last validation message in bold markup for the stepper's error display.
        return "<b>" + errorMsg + "</b>";
    }

    /**
     * Binds every view field from the inflated layout; tv_team_limit, tv_group and ll_group are
     * looked up only into locals.
     */
    private void initView(View rootView) {

        swc_last_enroll_date = (SwitchCompat) rootView.findViewById(R.id.swc_last_enroll_date);
        sw_tour_paid = (SwitchCompat) rootView.findViewById(R.id.sw_tour_paid);
        sw_cash_paid = (SwitchCompat) rootView.findViewById(R.id.sw_cash_paid);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        civ_mode = (CircleImageView) rootView.findViewById(R.id.civ_mode);
        TextView tv_team_limit = (TextView) rootView.findViewById(R.id.tv_team_limit);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        TextView tv_group = (TextView) rootView.findViewById(R.id.tv_group);
        tv_tour_mode = (TextView) rootView.findViewById(R.id.tv_tour_mode);
        ll_date = (LinearLayout) rootView.findViewById(R.id.ll_date);
        LinearLayout ll_group = (LinearLayout) rootView.findViewById(R.id.ll_group);
        ll_tour_mode = (LinearLayout) rootView.findViewById(R.id.ll_tour_mode);
        ll_tour_entry_fee = (LinearLayout) rootView.findViewById(R.id.ll_tour_entry_fee);
        ll_allow_cash = (LinearLayout) rootView.findViewById(R.id.ll_allow_cash);
        nb_entry_fee = (NumberButton) rootView.findViewById(R.id.nb_entry_fee);
        nsv_main = (NestedScrollView) rootView.findViewById(R.id.nsv_main);
        sw_start_date = (SwitchCompat) rootView.findViewById(R.id.sw_start_date);
        sw_end_date = (SwitchCompat) rootView.findViewById(R.id.sw_end_date);
        tv_start_date = (TextView) rootView.findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) rootView.findViewById(R.id.tv_end_date);
        ll_advance_setting = (LinearLayout) rootView.findViewById(R.id.ll_advance_setting);
        ll_end_date = (LinearLayout) rootView.findViewById(R.id.ll_end_date);
        ll_start_date = (LinearLayout) rootView.findViewById(R.id.ll_start_date);
        ll_paid_info = (LinearLayout) rootView.findViewById(R.id.ll_paid_info);
    }

    /**
     * Shows the start date picker through the activity's platform fragment manager under the tag
     * "datePicker"; the View argument is not used.
     */
    private void showStartTourTruitonDatePickerDialog(View v) {
        DialogFragment newFragment = new tourStartDatePickerFragment();
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    private void showEndTourTruitonDatePickerDialog(View v) {
        DialogFragment newFragment = new tourEndDatePickerFragment();
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }


    /**
     * Builds and shows the mode chooser dialog. Each row sets the mode icon, the display text and
     * the constant tag that nextIf saves, then dismisses the dialog.
     */
    private void mode() {

        AlertDialog.Builder builder;
        // The custom dialog theme is applied only from Lollipop on; older releases use the default
        // theme.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_tournament_mode, null);
        builder.setView(dialoglayout);

        LinearLayout ll_double = (LinearLayout) dialoglayout.findViewById(R.id.ll_double);
        LinearLayout ll_round = (LinearLayout) dialoglayout.findViewById(R.id.ll_round);
        LinearLayout ll_single = (LinearLayout) dialoglayout.findViewById(R.id.ll_single);
        LinearLayout ll_manual = (LinearLayout) dialoglayout.findViewById(R.id.ll_manual);

        builder.setTitle("Tournament Mode");
        // The positive button is labeled Cancel and closes the dialog without changing the mode.
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Created before the row listeners are attached so that each listener can capture it and
        // dismiss it.
        final android.app.AlertDialog alertDialog;
        alertDialog = builder.create();


        ll_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                civ_mode.setImageResource(R.drawable.ic_singleelim);
                tv_tour_mode.setText("Single Elimination");
                tv_tour_mode.setTag("SINGLE_ELIMINATION");
                alertDialog.dismiss();
            }
        });

        ll_double.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                civ_mode.setImageResource(R.drawable.ic_doubleelim);
                tv_tour_mode.setText("Double Elimination");
                tv_tour_mode.setTag("DOUBLE_ELIMINATION");
                alertDialog.dismiss();
            }
        });

        ll_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                civ_mode.setImageResource(R.drawable.ic_roundrobin);
                tv_tour_mode.setText("Round Robin");
                tv_tour_mode.setTag("ROUND_ROBIN");
                alertDialog.dismiss();
            }
        });
        // Manual mode changes the text and tag but leaves the previous icon in place.
        ll_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tour_mode.setText("Manual");
                tv_tour_mode.setTag("MANUAL");
                alertDialog.dismiss();
            }
        });
        alertDialog.dismiss();
        alertDialog.show();
    }

    /**
     * Runs each time the step is shown: it reloads the shared map, shows the paid row for open
     * tournaments, and applies a cloned model the first time one is present.
     */
    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // Earlier steps must have stored the map under MAP, because the containsKey calls below
        // read it directly.
        hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        if (hashMap.containsKey("openTournament")) {
            if ((boolean) hashMap.get("openTournament")) {
                // The paid row is only ever made visible here, never hidden.
                getView().findViewById(R.id.ll_paid_info).setVisibility(View.VISIBLE);
            }
        }

        if (hashMap.containsKey("tournamentModel")) {
            tournamentModel = (TournamentModel) hashMap.get("tournamentModel");
            if (tournamentModel != null)
                initCloneData(tournamentModel);
        }

    }

    /**
     * Picker for the tournament end date. It reads and writes the outer class's static views, so
     * it depends on a step instance having bound them.
     */
    public static class tourEndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog opens on today's date in the device's default time zone.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);
            // The end date may not be earlier than the chosen start date
            if (sw_start_date.isChecked() && tv_start_date.getTag() != null) {
                {
                    Calendar cal = (Calendar) tv_start_date.getTag();
                    // The minimum is 10000 ms (ten seconds) before the stored start instant, so
                    // the start day itself stays selectable.
                    datePickerDialog.getDatePicker().setMinDate(cal.getTime().getTime() - 10000);
                }
            }
            datePickerDialog.setTitle("");
            // Not cancelable, so back presses and outside taps are ignored and the user must pick
            // a date or press CANCEL.
            datePickerDialog.setCancelable(false);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling unchecks the end switch, whose listener hides the text; any
                    // earlier Calendar tag is kept.
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        if (sw_end_date.isChecked()) {
                            sw_end_date.setChecked(false);
                            tv_end_date.setVisibility(View.GONE);
                        }
                    }

                }
            });

            return datePickerDialog;
        }


        /**
         * The time is reset to midnight, so the result is the start of the chosen day.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Example: picking day 15 with month index 2 (months are zero-based, as DatePicker
            // reports them) gives a Calendar at 00:00:00.000 on that day.
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DATE, day);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // The result is stored only if the switch is still on; this Calendar tag is what
            // nextIf compares against the start date.
            if (sw_end_date.isChecked()) {

                tv_end_date.setTag(c);
                tv_end_date.setText(DateUtils.formatDateTime(getActivity(), c.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE));
            }
        }
    }


    /**
     * Start date picker; unlike the end picker it sets no minimum date.
     */
    public static class tourStartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);
            datePickerDialog.setTitle("");
            datePickerDialog.setCancelable(false);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        if (sw_start_date.isChecked()) {
                            sw_start_date.setChecked(false);
                            tv_start_date.setVisibility(View.GONE);
                        }
                    }

                }
            });


            return datePickerDialog;
        }


        /**
         * Clears the time to midnight like the end picker, so two picks of the same day compare as
         * equal in nextIf.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DATE, day);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (sw_start_date.isChecked()) {

                tv_start_date.setTag(c);
                tv_start_date.setText(DateUtils.formatDateTime(getActivity(), c.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE));
            }

        }
    }

    /**
     * Shows the last enrollment date picker; the enrollment switch listener is what starts it.
     */
    private void showTruitonDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }


    /**
     * Validates in a fixed order and stops at the first failure with errorMsg set: start date,
     * then enrollment date, then a non-zero fee when paid, then a start that is not after the end.
     * Only on success are the remaining values saved and the map written back to the stepper
     * extras.
     */
    @Override
    public boolean nextIf() {

        // A mode that was never chosen and not cloned falls back to ROUND_ROBIN.
        if (tv_tour_mode.getTag() != null)
            hashMap.put("mode", (String) tv_tour_mode.getTag());
        else
            hashMap.put("mode", "ROUND_ROBIN");
        // The start date is mandatory: the switch must be on, and either a picker or the clone
        // must have left a Calendar tag.
        if (sw_start_date.isChecked() && tv_start_date.getTag() != null) {
            Long startDate = ((Calendar) tv_start_date.getTag()).getTime().getTime();
            hashMap.put("startDate", startDate);
        } else {
            errorMsg = "Please select Start Date";
            return false;
        }

        // The enrollment date is mandatory too; the check after this one catches a checked switch
        // whose tag was never set.
        if (!swc_last_enroll_date.isChecked()) {
            errorMsg = "Please select Last Enrollment Date";
            return false;
        }
        if (swc_last_enroll_date.isChecked()) {
            Calendar calendar = (Calendar) tv_date.getTag();
            if (calendar == null) {
                errorMsg = "Select enroll date";
                return false;
            } else {
                Long lastEnrollDate = calendar.getTime().getTime();
                hashMap.put("lastEnrollmentDate", lastEnrollDate);
            }
        }
        if (sw_tour_paid.isChecked()) {
            // Only a fee of zero is rejected here; any other counter value passes.
            if (nb_entry_fee.getNumber() == 0) {
                errorMsg = "Entry fee should not be 0";
                return false;
            }
        }


        // Dates are compared as epoch milliseconds, and equal days pass. For example, a start at
        // midnight of day 10 and an end at midnight of day 9 give start > end, which blocks the
        // step.
        if (sw_start_date.isChecked() && sw_end_date.isChecked() && tv_end_date.getTag() != null) {
            Long startDate = ((Calendar) tv_start_date.getTag()).getTime().getTime();
            Long endDate = ((Calendar) tv_end_date.getTag()).getTime().getTime();
            if (startDate > endDate) {
                errorMsg = "Start date should be less than end date";
                return false;
            }
            hashMap.put("startDate", startDate);
            hashMap.put("endDate", endDate);
        } else if (sw_start_date.isChecked()) {
            Long startDate = ((Calendar) tv_start_date.getTag()).getTime().getTime();
            hashMap.put("startDate", startDate);
        } else if (sw_end_date.isChecked()) {
            Long endDate = ((Calendar) tv_end_date.getTag()).getTime().getTime();
            hashMap.put("endDate", endDate);
        }
        // The paid flag, fee and cash flag are always saved, even for an unpaid tournament, so the
        // fee keeps whatever the counter shows.
        hashMap.put("paidTournament", sw_tour_paid.isChecked());
        hashMap.put("tournamentEntryFees", nb_entry_fee.getNumber());
        hashMap.put("allowCash", sw_cash_paid.isChecked());
        // A checkAvailability value already in the map, such as one merged from advanced settings,
        // is kept; otherwise it defaults to true.
        if (!hashMap.containsKey("checkAvailability"))
            hashMap.put("checkAvailability", true);
        // Writes the same map back to the extras so the following steps see these values.
        mStepper.getExtras().putSerializable("MAP", hashMap);
        return true;
    }

    /**
     * Stores the advanced settings map when that activity returns OK, then merges the latest
     * stored map into hashMap for any result that carries data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == ADVANCE_SETTINGS && resultCode == getActivity().RESULT_OK) {
                addSettingsHashMap = (HashMap) data.getSerializableExtra("hashMap");
            }
            // putAll lets advanced settings overwrite keys already in the form map; nextIf later
            // overwrites the keys it sets itself.
            if (addSettingsHashMap != null)
                hashMap.putAll(addSettingsHashMap);
        }
    }

    /**
     * The step cannot be skipped; the stepper must pass nextIf to move on.
     */
    @Override
    public boolean isOptional() {
        return false;
    }

    /**
     * Picker for the last enrollment date; cancelling always unchecks the enrollment switch and
     * hides its text.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);

            datePickerDialog.setTitle("");
            datePickerDialog.setCancelable(false);
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        swc_last_enroll_date.setChecked(false);
                        tv_date.setVisibility(View.GONE);
                    }

                }
            });


            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DATE, day);
            // HOUR is the 12-hour field, so the AM/PM half of the current time stays; seconds and
            // milliseconds also keep their current values.
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);

            // Unlike the start and end pickers, this one sets the tag without checking the switch,
            // so a date is stored whenever one is picked.
            tv_date.setTag(c);
            tv_date.setText(DateUtils.formatDateTime(getActivity(), c.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE));

        }
    }

}
