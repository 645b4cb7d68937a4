/*
 * Hosts a two-step tab wizard for manual seeding. onCreate sets up a linear stepper and registers
 * a TournamentManualSeedingStep1 and then a TournamentManualSeedingStep2, each with its position
 * argument. Both instances stay in public fields so other code holding the activity can reach
 * them.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.telverio.sportelos.gameon.fragment.stepper.TournamentManualSeedingStep1;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentManualSeedingStep2;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TabStepper;

public class TournamentManualSeedingCreateActivity extends TabStepper {

    /**
     * Counts the steps passed through createFragment; starting at 0 makes the positions
     * zero-based.
     */
    private int stepIndex = 0;
    public TournamentManualSeedingStep1 manualSeedingFragment;
    public TournamentManualSeedingStep2 manualSeedingStep2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Lock Portrait Mode below Android API 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setErrorTimeout(2500);
        setTitle("Tab Stepper <small>(Classic Tab) </small>");
        setAlternativeTab(false);
        setPreviousVisible();
        setLinear(true);
        manualSeedingFragment = new TournamentManualSeedingStep1();
        addStep(createFragment(manualSeedingFragment));
        manualSeedingStep2 = new TournamentManualSeedingStep2();
        addStep(createFragment(manualSeedingStep2));
        // super.onCreate runs only after the options and both steps are registered, the same order
        // the tournament creation stepper in this package uses.
        super.onCreate(savedInstanceState);
    }


    private AbstractStep createFragment(AbstractStep fragment) {
        Bundle bundle = new Bundle();
        // The counter is incremented before it is written, so the stored position is stepIndex -
        // 1: the first call writes 0 and the second writes 1.
        stepIndex++;
        bundle.putInt("position", stepIndex - 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears everything super just wrote, so a recreated activity gets no saved entries back
        // and rebuilds both steps in onCreate.
        outState.clear();
    }
}
