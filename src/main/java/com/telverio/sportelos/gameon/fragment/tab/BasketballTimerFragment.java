/*
 * Runs one CountDownTimer per clock and keeps each clock's remaining milliseconds in a field. A
 * paused clock resumes from where it stopped by building a new timer. The running flags record
 * which clocks tick; pause, reset and end of quarter cancel the timers and clear the flags. Every
 * state change ends with sendClockEvent, which posts the rounded remaining seconds and the flags,
 * so it must run after the fields are updated. The match and header views come from the host
 * activity, so this works only while attached to an SKBasketballActivity.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.basketball.SKBasketballActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The basketball match clocks, the second page of the scoring screen: the quarter clock counts
 * down the quarter (quarterTime seconds) and the shot clock the time to shoot (the match's
 * shortClock seconds). Start runs both, pause or a team's time-out stops both, reset gives the
 * shot clock its full time again; a quarter clock reaching zero, or the period ending, ends the
 * quarter. Each change is sent to the server as a clock event (remaining seconds, which clocks
 * show), and both clocks are shown here and in the scoring screen's header.
 */
public class BasketballTimerFragment extends Fragment {

    public ImageView iv_start_timer, iv_pause_timer, iv_first_team_time, iv_second_team_time, iv_reset_time;
    /** Full length of a quarter, in seconds. */
    public long quarterTime;
    /** What is left on each clock, in milliseconds. */
    public long quarterTimeRemaining, shortTimeRemaining;
    public boolean quarterClockRunning, shortClockRunning;
    public CountDownTimer quarterCountdownTimer, shortCountdownTimer;
    private TextView tv_quarter_clock, tv_short_clock;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basketball_timer, container, false);
        tv_quarter_clock = view.findViewById(R.id.tv_quarter_clock);
        tv_short_clock = view.findViewById(R.id.tv_short_clock);
        iv_start_timer = view.findViewById(R.id.iv_start_timer);
        iv_pause_timer = view.findViewById(R.id.iv_pause_timer);
        iv_first_team_time = view.findViewById(R.id.iv_first_team_time);
        iv_second_team_time = view.findViewById(R.id.iv_second_team_time);
        iv_reset_time = view.findViewById(R.id.iv_reset_time);

        // The match's quarter clock gives the quarter length in seconds. Both clocks start full.
        quarterTime = match().getQuarterClock();
        quarterTimeRemaining = quarterTime * 1000;
        shortTimeRemaining = match().getShortClock() * 1000;

        iv_start_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startClocks();
            }
        });
        iv_pause_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseClocks("CLOCK_PAUSE");
            }
        });
        View.OnClickListener timeOut = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseClocks("CLOCK_PAUSE");
            }
        };
        iv_first_team_time.setOnClickListener(timeOut);
        iv_second_team_time.setOnClickListener(timeOut);
        iv_reset_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the shot clock is cancelled; the quarter clock keeps running.
                cancel(false, true);
                shortTimeRemaining = match().getShortClock() * 1000;
                // The shot clock restarts at once only during play. When paused, it just shows its
                // full time until the next start.
                if (quarterClockRunning) {
                    runShortClock();
                }
                updateShortTimerView();
                sendClockEvent("RESET_SHORT_CLOCK");
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SKBasketballActivity) getActivity()).vp_scoring_timer.setCurrentItem(0);
            }
        });
        updateQuarterTimerView();
        updateShortTimerView();
        return view;
    }

    private Challenge1to1Model match() {
        return ((SKBasketballActivity) getActivity()).challenge1to1Model;
    }

    private void startClocks() {
        // A second start while the quarter clock runs would create a second timer. A quarter
        // length of 0 or less cannot run at all.
        if (quarterClockRunning || quarterTime <= 0) {
            return;
        }
        if (quarterTimeRemaining <= 0) {
            // A clock left at zero starts a full quarter again.
            quarterTimeRemaining = quarterTime * 1000;
        }
        quarterClockRunning = true;
        // CountDownTimer cannot resume, so each start makes a new timer from what is left, ticking
        // every second.
        quarterCountdownTimer = new CountDownTimer(quarterTimeRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                quarterTimeRemaining = millisUntilFinished;
                updateQuarterTimerView();
            }

            @Override
            public void onFinish() {
                endQuarterClock();
            }
        };
        quarterCountdownTimer.start();
        // A shot clock length of 0 means the match uses no shot clock.
        if (match().getShortClock() > 0) {
            if (shortTimeRemaining <= 0) {
                shortTimeRemaining = match().getShortClock() * 1000;
            }
            runShortClock();
        }
        // Sent after both timers start, so the event reports both as running.
        sendClockEvent("CLOCK_START");
    }

    private void runShortClock() {
        shortClockRunning = true;
        shortCountdownTimer = new CountDownTimer(shortTimeRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                shortTimeRemaining = millisUntilFinished;
                updateShortTimerView();
            }

            @Override
            public void onFinish() {
                // The shot clock running out leaves the quarter clock ticking; only the event
                // reports it.
                shortClockRunning = false;
                shortTimeRemaining = 0;
                updateShortTimerView();
                sendClockEvent("END_SHORT_CLOCK");
            }
        };
        shortCountdownTimer.start();
    }

    private void pauseClocks(String eventType) {
        // With nothing running there is nothing to pause, so a second press sends no duplicate
        // event.
        if (!quarterClockRunning && !shortClockRunning) {
            return;
        }
        cancel(true, true);
        sendClockEvent(eventType);
    }

    private void cancel(boolean quarter, boolean shot) {
        // The running flags are cleared only when a timer exists; endQuarterClock also clears them
        // itself.
        if (quarter && quarterCountdownTimer != null) {
            quarterCountdownTimer.cancel();
            quarterClockRunning = false;
        }
        if (shot && shortCountdownTimer != null) {
            shortCountdownTimer.cancel();
            shortClockRunning = false;
        }
    }

    /** The quarter is over: both clocks stop and are set back for the next quarter. */
    public void endQuarterClock() {
        cancel(true, true);
        quarterClockRunning = false;
        shortClockRunning = false;
        // Both clocks are set back to full so the next start begins a new quarter.
        quarterTimeRemaining = quarterTime * 1000;
        shortTimeRemaining = match().getShortClock() * 1000;
        updateQuarterTimerView();
        updateShortTimerView();
        sendClockEvent("END_QAURTER_CLOCK");
    }

    public void updateQuarterTimerView() {
        show(tv_quarter_clock, ((SKBasketballActivity) getActivity()).tv_header_quarter_clock, quarterTimeRemaining);
    }

    public void updateShortTimerView() {
        show(tv_short_clock, ((SKBasketballActivity) getActivity()).tv_header_short_clock, shortTimeRemaining);
    }

    private static void show(TextView here, TextView header, long millis) {
        // Rounds up to whole seconds, so 1500 ms shows "00:02" and only 0 ms shows "00:00". 61000
        // ms gives "01:01".
        long seconds = (millis + 999) / 1000;
        String text = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        // Either view may be null; each is written only when present.
        if (here != null) {
            here.setText(text);
        }
        if (header != null) {
            header.setText(text);
        }
    }

    private void sendClockEvent(String eventType) {
        // With no activity the match and preferences are out of reach, so nothing is sent.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        HashMap<String, Object> map = new HashMap<>();
        map.put("matchId", match().get_id());
        map.put("sportId", match().getSportId().get_id());
        // The user id and auth token come from the app's private preferences. An empty string is
        // sent when one is missing.
        map.put("runkeeperId", sp.getString("USER_ID", ""));
        map.put("eventType", eventType);
        // Uses the same round-up as the display, so the server gets the seconds the user sees.
        map.put("qcDuration", (int) ((quarterTimeRemaining + 999) / 1000));
        map.put("scDuration", (int) ((shortTimeRemaining + 999) / 1000));
        // The flags are sent as they stand after the change, e.g. false and false after a pause.
        map.put("showQuarterClock", quarterClockRunning);
        map.put("showShortClock", shortClockRunning);
        RestApi.scoreApi.startClock("BEARER " + sp.getString("USER_AUTH", ""), map).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // The reply is only logged; a failed or refused call does not change the clocks
                // here.
                Log.d("clock", response.message());
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stopping the timers keeps them from updating views or sending events after the fragment
        // is gone.
        cancel(true, true);
        super.onDestroy();
    }
}
