/*
 * Basic-info step of manual schedule creation: the user picks a date and time and one of ten round
 * names. The chosen moment lives as a Calendar in the tag of the static tv_datetime, which the
 * nested date and time dialog fragments read and write. nextIf refuses to continue without a date
 * or a selected round. Otherwise it stores the moment as "scheduleTime" in epoch milliseconds and
 * the round as "round" in the shared "MAP".
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.BasketBallFoulTypeAdapter;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TournamentManualScheduleCreateStep1 extends AbstractStep {

    LinearLayout ll_select_date;
    /**
     * Static so the static nested dialog fragments can reach it; it refers to the label of the
     * most recently created view.
     */
    private static TextView tv_datetime;
    private String errorMsg;
    private RecyclerView rv_round;
    private BasketBallFoulTypeAdapter basketBallFoulTypeAdapter;

    @Override
    public String name() {
        return "Basic Info";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tournament_manual_schedule_create1, container, false);
        ll_select_date = (LinearLayout) v.findViewById(R.id.ll_select_date);
        Button btn_done = (Button) v.findViewById(R.id.btn_done);

        tv_datetime = (TextView) v.findViewById(R.id.tv_datetime);
        rv_round = (RecyclerView) v.findViewById(R.id.rv_round);


        // Until the user picks, the label and the tag both hold the current date and time.
        Calendar calendar = Calendar.getInstance();
        // The Calendar kept as the tag is the value that is later saved.
        tv_datetime.setText(DateUtils.formatDateTime(getActivity(), calendar.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_12HOUR));

        tv_datetime.setTag(calendar);

        // One click opens both dialogs. The date picker writes a fresh Calendar to the tag, and
        // the time picker sets hour and minute on whichever Calendar is in the tag when a time is
        // confirmed.
        ll_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTruitonTimePickerDialog(view);
                showTruitonDatePickerDialog(view);
            }
        });

        // Ten round names are shown in a three-column grid; the adapter's selectedFoulType holds
        // the chosen name, and that is what nextIf saves.
        List<String> roundList = new ArrayList<>();
        roundList.add("Warm-Up");
        roundList.add("Round 1");
        roundList.add("Round 2");
        roundList.add("Round 3");
        roundList.add("Round 4");
        roundList.add("Round 5");
        roundList.add("Quarter Final");
        roundList.add("Semi Final");
        roundList.add("Third Place");
        roundList.add("Final");

        basketBallFoulTypeAdapter = new BasketBallFoulTypeAdapter(getActivity(), roundList);
        rv_round.setAdapter(basketBallFoulTypeAdapter);
        rv_round.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        return v;
    }


    private void showTruitonTimePickerDialog(View v) {
        {
            DialogFragment newFragment = new TimePickerFragment();
            newFragment.show(getActivity().getFragmentManager(), "timePicker");
        }
    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * Stays true unless onTimeSet runs, so closing the time dialog without confirming a time
         * clears the selection.
         */
        private boolean clearDate = true;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            clearDate = false;
            // A null tag, for example after an earlier dismissal cleared it, leaves the label
            // unchanged. Otherwise hour and minute are set and the label is reformatted in 12-hour
            // form with AM/PM uppercased.
            if (tv_datetime.getTag() != null) {
                final Calendar c = (Calendar) tv_datetime.getTag();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                tv_datetime.setText(DateUtils.formatDateTime(getActivity(), c.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_12HOUR).replace("am", "AM").replace("pm", "PM"));
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Clearing the tag makes nextIf stop with "Please select date" until a new date is
            // chosen.
            if (clearDate) {
                tv_datetime.setTag(null);
                tv_datetime.setText("Select Date");
            }
        }
    }

    private void showTruitonDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();

        newFragment.show(getActivity().getFragmentManager(), "datePicker");

    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);
            // The minimum is ten seconds before now, so today is the earliest day that can be
            // picked.
            datePickerDialog.getDatePicker().setMinDate(new Date().getTime() - 10000);
            datePickerDialog.setTitle("");
            // The empty listener leaves the dialog's default dismissal as the only effect of
            // CANCEL, and the tag keeps its previous Calendar.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Builds a new Calendar from now and overwrites year, month and day. HOUR is the
            // 12-hour field and AM_PM is left as it is, so picking a day at 15:40 gives 12:00 PM
            // on that day, with seconds kept from now. Only the tag changes here; the label text
            // is not updated.
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            tv_datetime.setTag(calendar);
        }


    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        // Date is checked before round, so when both are missing only "Please select date" is
        // reported.
        if (tv_datetime.getTag() == null) {
            errorMsg = "Please select date";
            return false;
        }
        // A null adapter skips the round check, and no round is saved.
        if (basketBallFoulTypeAdapter != null) {
            if (basketBallFoulTypeAdapter.selectedFoulType == null) {
                errorMsg = "Please select round";
                return false;
            }
        }
        HashMap hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        // Stored as milliseconds since the epoch, taken from the tag's Calendar.
        hashMap.put("scheduleTime", ((Calendar) tv_datetime.getTag()).getTime().getTime());
        if (basketBallFoulTypeAdapter != null) {
            if (basketBallFoulTypeAdapter.selectedFoulType != null) {
                hashMap.put("round", basketBallFoulTypeAdapter.selectedFoulType);
            }
        }
        return true;
    }

    @Override
    public String error() {
        return errorMsg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
