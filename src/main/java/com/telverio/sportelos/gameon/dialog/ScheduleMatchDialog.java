/*
 * Provides a dialog that sets the venue and start time of one tournament bracket match and sends
 * them to the match API. onCreateView reads the match, its row position, its column and the
 * tournament from the arguments. initData then fills in both team rows and sets three click
 * handlers. The date row opens a time picker and a date picker, and the venue row starts a ground
 * selection screen whose result comes back in onActivityResult. The button posts the update. The
 * two nested pickers pass their selection through the tag of the static date label: the date
 * picker leaves a Calendar there, and the time picker completes it and replaces it with the Date
 * that the button needs. On success, the match model held by the host activity's bracket fragment
 * is updated in place.
 */
package com.telverio.sportelos.gameon.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.GroundSelectionActivity;
import com.telverio.sportelos.gameon.activity.TournamentMatchBracketActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.TournamentBracketsFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BracketMatchOverviewModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//DialogFragment Dialog for scheduling a bracket match
public class ScheduleMatchDialog extends DialogFragment {

    /**
     * Static so that the static picker classes, which hold no reference to the dialog, can reach
     * the label. Each onCreateView overwrites it with the newest dialog's view.
     */
    private static TextView tv_reschedule_date;
    private TextView tv_location_name;
    /**
     * Venue sent with the update. It is preset from the tournament in initData or replaced by the
     * ground selection result, and the button refuses to submit while it is null.
     */
    private ResourceModel resourceModel;
    private TournamentModel tournamentModel;

    public ScheduleMatchDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_choose_team, null);
        tv_location_name = v.findViewById(R.id.tv_location_name);
        tv_reschedule_date = v.findViewById(R.id.tv_reschedule_date);

        Bundle bundle = getArguments();
        // Getting the arguments assumes they were set. Without the match key, initData never runs,
        // so no click handler is set and the dialog shows only the bare layout.
        if (bundle.containsKey("bracketMatchOverviewModel")) {
            BracketMatchOverviewModel bracketMatchOverviewModel = (BracketMatchOverviewModel) bundle.getSerializable("bracketMatchOverviewModel");
            int position = bundle.getInt("position");
            int columnNumber = bundle.getInt("columnNumber");
            tournamentModel = (TournamentModel) bundle.getSerializable("tournamentModel");
            initData(bracketMatchOverviewModel, position, v, columnNumber);
        }
        // Called in onCreateView, before the DialogFragment makes this view the dialog's content,
        // because requestFeature must come before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    /**
     * initialize the view and data
     */
    private void initData(BracketMatchOverviewModel bracketMatchOverviewModel, int position, View v, int columnNumber) {
        v.findViewById(R.id.ll_match).setVisibility(View.VISIBLE);
        ImageView civ_firstTeamImgIcon = v.findViewById(R.id.civ_firstTeamImgIcon);
        ImageView civ_secondTeamImgIcon = v.findViewById(R.id.civ_secondTeamImgIcon);
        TextView tv_firstTeamName = v.findViewById(R.id.tv_firstTeamName);
        TextView tv_secondTeamName = v.findViewById(R.id.tv_secondTeamName);
        TextView tv_title = v.findViewById(R.id.tv_title);
        tv_title.setText("Schedule Match");
        if (bracketMatchOverviewModel.getFirstTeam() != null)
            tv_firstTeamName.setText(bracketMatchOverviewModel.getFirstTeam().getName());
        else
            tv_firstTeamName.setText(bracketMatchOverviewModel.getFirstTeamPlaceholder());

        if (bracketMatchOverviewModel.getSecondTeam() != null)
            tv_secondTeamName.setText(bracketMatchOverviewModel.getSecondTeam().getName());
        else
            tv_secondTeamName.setText(bracketMatchOverviewModel.getSecondTeamPlaceholder());
        try {

            // Fallback icon path used until a team has been assigned to this slot. Otherwise the
            // path is built from the team's image icon id.
            String teamImg1 = "http://media.example/pub/download/2131231597";
            if (bracketMatchOverviewModel.getFirstTeam() != null) {
                teamImg1 = "http://media.example/pub/download/" + bracketMatchOverviewModel.getFirstTeam().getImageIcon();
            }

            Utils.picassoWrapper(getActivity(), teamImg1, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_firstTeamImgIcon);

            String teamImg2 = "http://media.example/pub/download/2131231597";
            if (bracketMatchOverviewModel.getSecondTeam() != null)
                teamImg2 = "http://media.example/pub/download/" + bracketMatchOverviewModel.getSecondTeam().getImageIcon();

            Utils.picassoWrapper(getActivity(), teamImg2, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_secondTeamImgIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The time picker is shown first and the date picker second, so the date picker lies on
        // top and the user picks the date before the time. This order matters because onTimeSet
        // acts only on the Calendar that onDateSet leaves in the tag.
        v.findViewById(R.id.ll_reschedule_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTruitonTimePickerDialog(v);
                showTruitonDatePickerDialog(v);
            }
        });

        v.findViewById(R.id.ll_venue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), GroundSelectionActivity.class);
                // Request code 2 is matched in onActivityResult, which also expects result code 2.
                startActivityForResult(i, 2);
            }
        });
        Button btn_update_team = (Button) v.findViewById(R.id.btn_choose_team);
        btn_update_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both a venue and a finished date and time are needed. The cast further down
                // expects the Date left in the tag by onTimeSet.
                if (resourceModel == null || tv_reschedule_date.getTag() == null) {
                    Toast.makeText(getActivity(), "You have not updated anything", Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sp = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                    HashMap<String, Object> params = new HashMap<>();
                    // A slot with no team yet is sent under the placeholder key instead of the
                    // team id key.
                    params.put("_id", bracketMatchOverviewModel.get_id());
                    if (bracketMatchOverviewModel.getFirstTeam() != null)
                        params.put("firstTeam", bracketMatchOverviewModel.getFirstTeam().get_id());
                    else params.put("firstTeamPlaceHolder", bracketMatchOverviewModel.getFirstTeamPlaceholder());

                    if (bracketMatchOverviewModel.getSecondTeam() != null)
                        params.put("secondTeam", bracketMatchOverviewModel.getSecondTeam().get_id());
                    else
                        params.put("secondTeamPlaceHolder", bracketMatchOverviewModel.getSecondTeamPlaceholder());

                    if (resourceModel != null)
                        params.put("resourceId", resourceModel.get_id());
                    else {
                        Toast.makeText(getActivity(), "Please select location", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final Date newDate = (Date) tv_reschedule_date.getTag();
                    // Sent as epoch milliseconds.
                    params.put("scheduleTime", newDate.getTime());

                    if (bracketMatchOverviewModel.getDomainId() != null)
                        params.put("domainId", bracketMatchOverviewModel.getDomainId().get_id());

                    // Both fields take the stored user id, or an empty string if none is stored.
                    params.put("updatedBy", sp.getString("USER_ID", ""));
                    params.put("createdBy", sp.getString("USER_ID", ""));

                    // The auth token is read from the same preferences and sent with a "BEARER "
                    // prefix.
                    String token = "BEARER " + sp.getString("USER_AUTH", "");
                    Call<ResponseData<Challenge1to1Model>> responseDataCall = RestApi.matchApi.updateMatchInfo(token, bracketMatchOverviewModel.get_id(), params);

                    responseDataCall.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                        @Override
                        public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                            Log.d("Schedule Match", response.message());
                            // Only a successful body updates the bracket. A non-success response
                            // leaves the dialog open, while a network failure closes it. A dialog
                            // no longer on its screen (rotated or closed meanwhile) has nothing to
                            // update; one whose screen was left is closed without saving its state.
                            if (response.body() != null && response.body().isSuccess() && isAdded()) {
                                // Assumes the host is TournamentMatchBracketActivity. The model is
                                // found by the match's own column number and the row position,
                                // while the adapter refresh below uses the column number from the
                                // arguments, so the two must name the same column.
                                TournamentMatchBracketActivity context = (TournamentMatchBracketActivity) getActivity();
                                TournamentBracketsFragment bFragment = context.tournamentBracketsFragment;
                                BracketMatchOverviewModel model = bFragment.sectionAdapter.sectionList.get(bracketMatchOverviewModel.getColumnNumber()).getMatches().get(position);
                                // Changes the shared model object in the section list, so the
                                // bracket keeps the new time without reloading.
                                model.setScheduleTime(newDate);

                                // Redraws only the changed row in that column's bracket fragment.
                                bFragment.getBracketsFragment(columnNumber).adapter.update(model, position);
                                // The allowing-state-loss form is used because the response can
                                // arrive after the host has saved its state, when a plain dismiss
                                // would throw.
                                dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                            Log.d("MBL : ", "onFailure: " + t.getMessage());
                            if (isAdded())
                                dismissAllowingStateLoss();
                        }
                    });

                }
            }
        });

        // Runs after the handlers are set but before any click, so a tournament with a venue can
        // be submitted without choosing a ground.
        if (tournamentModel != null && tournamentModel.getResourceId() != null) {
            tv_location_name.setText(tournamentModel.getResourceId().getName());
            resourceModel = tournamentModel.getResourceId();
        }
    }


    /**
     * Shown through the activity's fragment manager with a fixed tag. The view argument is not
     * used.
     */
    private void showTruitonTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    private void showTruitonDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * As a static nested class it has no link to the dialog, so it writes its result only into the
     * static label's tag.
     */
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
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);
            // The minimum is set ten seconds before now so that today stays selectable while every
            // earlier day is blocked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 10000);
            datePickerDialog.setTitle("");
            return datePickerDialog;
        }

        /**
         * The picker's month is zero-based, like Calendar.MONTH, so it is copied unchanged.
         * Minutes are zeroed here and the time picker sets hour and minute afterwards. The label
         * text is not changed until a time is chosen.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);
            // A Calendar rather than a Date is stored, which marks the date as chosen but the time
            // as still pending.
            tv_reschedule_date.setTag(c);

        }
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        /**
         * Stays true until a time is set. onDismiss then clears the tag, so a date without a time
         * never reaches the submit button.
         */
        private boolean clearDate = true;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            clearDate = false;
            // If no Calendar is pending, for example when the date picker was cancelled, the
            // chosen time is ignored and the label keeps its text.
            if (tv_reschedule_date.getTag() instanceof Calendar) {
                Calendar selectedDate = (Calendar) tv_reschedule_date.getTag();
                selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedDate.set(Calendar.MINUTE, minute);
                // Formats the date and time in 12-hour form, and the next line upper-cases the
                // marker, turning "3:30 pm" into "3:30 PM".
                String textTime = DateUtils.formatDateTime(getActivity(), selectedDate.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_12HOUR);
                textTime = textTime.replace("am", "AM").replace("pm", "PM");
                tv_reschedule_date.setText(textTime);
                // Replaces the Calendar with a Date, which the submit button casts and sends.
                tv_reschedule_date.setTag(selectedDate.getTime());
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // onDismiss also runs after a time has been set, which is why the flag decides whether
            // to clear the tag.
            if (clearDate) {
                tv_reschedule_date.setTag(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with the "newPlace" extra carries the chosen ground; any other result
        // leaves the current venue unchanged.
        if (requestCode == 2 && resultCode == 2) {
            resourceModel = (ResourceModel) data.getSerializableExtra("newPlace");
            tv_location_name.setText(resourceModel.getName());
            tv_location_name.setTag(resourceModel);
        }
    }
}
