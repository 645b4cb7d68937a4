/*
 * Collects the quarter and clock settings for a basketball challenge as a stepper step and adds
 * them to the shared "MAP" extra. onStepVisible takes the map left by earlier steps, and the three
 * NumberButton counters start at 4 quarters, 10 minutes per quarter and 12 for the short clock.
 * nextIf copies the counter values into that map and writes it back, leaving both clock entries
 * out when the timer switch is off.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.custom.NumberButton;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

public class BasketballMatchCreateStep1 extends AbstractStep {

    private SwitchCompat swc_timer;
    private NumberButton nb_quarter_time, nb_short_clock;
    private NumberButton nb_number_of_quarter;
    private LinearLayout ll_clock;
    /**
     * Starts as an empty map from initViews and is replaced by the stepper's "MAP" extra each time
     * the step becomes visible; nextIf writes into whichever map is current.
     */
    private HashMap hashMap;
    private Challenge1to1Model challenge1to1Model;
    String errorMsg;

    public BasketballMatchCreateStep1() {
        super();

    }

    @Override
    public String name() {
        return "Timer";
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {
        // The id and a toss entry naming the first team are written before validation, so they
        // stay in the map even when the quarter check fails.
        hashMap.put("_id", challenge1to1Model.get_id());
        HashMap toss = new HashMap();
        toss.put("team", challenge1to1Model.getFirstTeam().get_id());
        hashMap.put("tossInfo", toss);

        // Only zero is rejected here; any other value from the counter is stored as it is.
        if (nb_number_of_quarter.getNumber() == 0) {
            errorMsg = "Quarter should be more than 0";
            return false;

        } else {
            hashMap.put("numberOfQuarters", nb_number_of_quarter.getNumber());

        }
        // With the switch on and the defaults, quarterClock becomes 10 * 60 = 600 and shortClock
        // 12. With it off, removing both keys clears values that an earlier pass may have put into
        // the same map.
        if (swc_timer.isChecked()) {
            // quarter time is picked in minutes and stored in seconds
            hashMap.put("quarterClock", nb_quarter_time.getNumber()*60);
            hashMap.put("shortClock", nb_short_clock.getNumber());
        } else {
            hashMap.remove("quarterClock");
            hashMap.remove("shortClock");
        }
        mStepper.getExtras().putSerializable("MAP", hashMap);
        return true;
    }

    @Override
    public String error() {
        // Returns the message from nextIf without added markup; it stays null until a check fails.
        return errorMsg;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // Runs every time the stepper shows this step, so returning to it picks up the current
        // shared map.
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_basketball_match_create_step1, container, false);
        initViews(v);
        challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("challengeModel");
        nb_number_of_quarter = (NumberButton) v.findViewById(R.id.nb_number_of_quarter);
        nb_quarter_time = (NumberButton) v.findViewById(R.id.nb_quarter_time);
        nb_short_clock = (NumberButton) v.findViewById(R.id.nb_short_clock);
        swc_timer = (SwitchCompat) v.findViewById(R.id.swc_timer);
        ll_clock = (LinearLayout) v.findViewById(R.id.ll_clock);

        // setCurrentNumber returns the counter, so the default and the warning listener are set in
        // one chain; each warning only shows a toast with the number passed in.
        nb_number_of_quarter.setCurrentNumber(4)
                .setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int sign) {
                        Toast.makeText(getActivity(), "Current inventory:" + sign, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int sign) {
                        Toast.makeText(getActivity(), "\n" +
                                "Exceeds the maximum number for later:" + sign, Toast.LENGTH_SHORT).show();
                    }
                });
        nb_quarter_time.setCurrentNumber(10)
                .setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int sign) {
                        Toast.makeText(getActivity(), "Current inventory:" + sign, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int sign) {
                        Toast.makeText(getActivity(), "\n" +
                                "Exceeds the maximum number for later:" + sign, Toast.LENGTH_SHORT).show();
                    }
                });
        nb_short_clock.setCurrentNumber(12)
                .setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int sign) {
                        Toast.makeText(getActivity(), "Current inventory:" + sign, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int sign) {
                        Toast.makeText(getActivity(), "\n" +
                                "Exceeds the maximum number for later:" + sign, Toast.LENGTH_SHORT).show();
                    }
                });
        // Visibility changes only on click, so the initial state comes from the layout; INVISIBLE
        // keeps the hidden counters' space in the layout.
        swc_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swc_timer.isChecked()) {
                    ll_clock.setVisibility(View.VISIBLE);
                } else {
                    ll_clock.setVisibility(View.INVISIBLE);
                }
            }
        });

        return v;
    }

    /**
     * Only supplies a fallback empty map; the views are bound in onCreateView.
     */
    private void initViews(View v) {
        hashMap = new HashMap();
    }


}
