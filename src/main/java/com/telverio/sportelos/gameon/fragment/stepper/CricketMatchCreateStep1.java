/*
 * Lets the user pick the number of overs for a cricket challenge as one step of a material
 * stepper, then packs the choice into a nested map for the stepper. onCreateView inflates the
 * layout, reads the challenge model from the fragment arguments and wires seven toggle buttons:
 * six fixed counts and a custom option whose text field is shown only while it is selected. Each
 * button owns a boolean flag; selecting one sets its flag and clears the other six, so at most one
 * flag is ever true, and tapping the selected button again clears it. nextIf reads the flags,
 * validates the custom entry when needed and stores the result in the stepper extras, while error
 * reports why the last failed check refused to advance.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

/**
 * Extends the stepper library's step base class, which supplies the mStepper field used in nextIf;
 * name, optional, isOptional, nextIf and error are overrides that the stepper calls on this step.
 */
public class CricketMatchCreateStep1 extends AbstractStep {

    /**
     * Six fixed-count buttons plus btn_others for a typed count; all are looked up in initViews
     * and must be assigned before onCreateView attaches their listeners.
     */
    public Button btn_over_5, btn_over_10, btn_over_15, btn_over_20, btn_over_25, btn_over_50, btn_others;
    /**
     * Container for the custom count field; made visible only when btn_others becomes selected,
     * and hidden again by every other click path.
     */
    LinearLayout ll_others;
    /**
     * Read only in nextIf, and only while flagover_other is true; its text is never cleared, so
     * deselecting and reselecting the custom option shows the earlier entry.
     */
    EditText et_others_overs;
    /**
     * Deserialized from the fragment arguments in onCreateView; only its _id is used, when nextIf
     * builds the result map.
     */
    Challenge1to1Model challenge1to1Model;

    /**
     * Selection state, one flag per button, all false at start. The click handlers keep at most
     * one flag true, which nextIf relies on when it takes the first true flag in its if-else
     * chain; a new button needs its own flag, cleared in every other handler and checked in
     * nextIf.
     */
    boolean flagover_tv_over_5 = false, flagover_tv_over_10 = false, flagover_tv_over_15 = false,
    flagover_tv_over_20 = false, flagover_tv_over_25 = false, flagover_tv_over_50 = false, flagover_other = false;

    @Override
    public String name() {
        // Title returned to the stepper for this step.
        return "Over";
    }

    @Override
    public String optional() {
        // Subtitle text returned to the stepper; it has no effect on whether the step can be
        // skipped.
        return "Optional subtitle";
    }

    @Override
    public boolean isOptional() {
        // Returns false, so the step is not marked optional and moving past it is gated by nextIf.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View createChallenge;
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container itself.
        createChallenge = inflater.inflate(R.layout.fragment_mach_create_step1, container, false);
        // Expects arguments holding a serialized Challenge1to1Model under the key challengeModel;
        // if the fragment was created without arguments, getArguments returns null and this line
        // throws.
        challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("challengeModel");

        // Must run before the listeners below, since each listener call dereferences a button
        // field that initViews assigns.
        initViews(createChallenge);

        // Toggle for 5 overs; the other five fixed-count handlers repeat this pattern with their
        // own button and flag.
        btn_over_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected button deselects it, leaving every flag false, so
                // nextIf will refuse to advance until something is chosen again.
                if (flagover_tv_over_5 == true) {
                    btn_over_5.setBackgroundColor(Color.WHITE);
                    btn_over_5.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_5 = false;
                } else {
                    // Selecting: highlight this button with the primary color and reset every
                    // other button to white with red text, since any of them may have been the
                    // previous choice.
                    btn_over_5.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_over_5.setTextColor(Color.WHITE);
                    btn_over_10.setBackgroundColor(Color.WHITE);
                    btn_over_15.setBackgroundColor(Color.WHITE);
                    btn_over_20.setBackgroundColor(Color.WHITE);
                    btn_over_25.setBackgroundColor(Color.WHITE);
                    btn_over_50.setBackgroundColor(Color.WHITE);
                    btn_others.setBackgroundColor(Color.WHITE);
                    btn_over_10.setTextColor(Color.RED);
                    btn_over_15.setTextColor(Color.RED);
                    btn_over_20.setTextColor(Color.RED);
                    btn_over_25.setTextColor(Color.RED);
                    btn_over_50.setTextColor(Color.RED);
                    btn_others.setTextColor(Color.RED);
                    // Hidden because a fixed count replaces any custom entry; the typed text stays
                    // but nextIf ignores it.
                    ll_others.setVisibility(View.GONE);
                    // Set this flag and clear all six others, keeping the single-selection rule
                    // that nextIf depends on.
                    flagover_tv_over_5 = true;

                    flagover_tv_over_50 = false;
                    flagover_tv_over_25 = false;
                    flagover_tv_over_10 = false;
                    flagover_tv_over_15 = false;
                    flagover_tv_over_20 = false;
                    flagover_other = false;
                }
            }
        });

        // Same toggle as btn_over_5, for 10 overs.
        btn_over_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_over_10 == true) {
                    btn_over_10.setBackgroundColor(Color.WHITE);
                    btn_over_10.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_10 = false;
                } else {
                    btn_over_10.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_over_10.setTextColor(Color.WHITE);
                    btn_over_5.setBackgroundColor(Color.WHITE);
                    btn_over_15.setBackgroundColor(Color.WHITE);
                    btn_over_20.setBackgroundColor(Color.WHITE);
                    btn_over_25.setBackgroundColor(Color.WHITE);
                    btn_over_50.setBackgroundColor(Color.WHITE);
                    btn_others.setBackgroundColor(Color.WHITE);
                    btn_over_5.setTextColor(Color.RED);
                    btn_over_15.setTextColor(Color.RED);
                    btn_over_20.setTextColor(Color.RED);
                    btn_over_25.setTextColor(Color.RED);
                    btn_over_50.setTextColor(Color.RED);
                    btn_others.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_10 = true;
                    flagover_tv_over_50 = false;
                    flagover_tv_over_25 = false;
                    flagover_tv_over_5 = false;
                    flagover_tv_over_15 = false;
                    flagover_tv_over_20 = false;
                    flagover_other = false;
                }
            }
        });

        // Same toggle for 15 overs.
        btn_over_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_over_15 == true) {
                    btn_over_15.setBackgroundColor(Color.WHITE);
                    btn_over_15.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_15 = false;
                } else {
                    btn_over_15.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_over_15.setTextColor(Color.WHITE);
                    btn_over_5.setBackgroundColor(Color.WHITE);
                    btn_over_10.setBackgroundColor(Color.WHITE);
                    btn_over_20.setBackgroundColor(Color.WHITE);
                    btn_over_25.setBackgroundColor(Color.WHITE);
                    btn_over_50.setBackgroundColor(Color.WHITE);
                    btn_others.setBackgroundColor(Color.WHITE);
                    btn_over_10.setTextColor(Color.RED);
                    btn_over_5.setTextColor(Color.RED);
                    btn_over_20.setTextColor(Color.RED);
                    btn_over_25.setTextColor(Color.RED);
                    btn_over_50.setTextColor(Color.RED);
                    btn_others.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_15 = true;
                    flagover_tv_over_50 = false;
                    flagover_tv_over_25 = false;
                    flagover_tv_over_5 = false;
                    flagover_tv_over_10 = false;
                    flagover_tv_over_20 = false;
                    flagover_other = false;
                }
            }
        });

        // Same toggle for 20 overs.
        btn_over_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_over_20 == true) {
                    btn_over_20.setBackgroundColor(Color.WHITE);
                    btn_over_20.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_20 = false;
                } else {
                    btn_over_20.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_over_20.setTextColor(Color.WHITE);
                    btn_over_5.setBackgroundColor(Color.WHITE);
                    btn_over_10.setBackgroundColor(Color.WHITE);
                    btn_over_15.setBackgroundColor(Color.WHITE);
                    btn_over_25.setBackgroundColor(Color.WHITE);
                    btn_over_50.setBackgroundColor(Color.WHITE);
                    btn_others.setBackgroundColor(Color.WHITE);
                    btn_over_10.setTextColor(Color.RED);
                    btn_over_15.setTextColor(Color.RED);
                    btn_over_5.setTextColor(Color.RED);
                    btn_over_25.setTextColor(Color.RED);
                    btn_over_50.setTextColor(Color.RED);
                    btn_others.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_20 = true;
                    flagover_tv_over_50 = false;
                    flagover_tv_over_25 = false;
                    flagover_tv_over_15 = false;
                    flagover_tv_over_5 = false;
                    flagover_tv_over_10 = false;
                    flagover_other = false;
                }
            }
        });

        // Same toggle for 25 overs.
        btn_over_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_over_25 == true) {
                    btn_over_25.setBackgroundColor(Color.WHITE);
                    btn_over_25.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_25 = false;
                } else {
                    btn_over_25.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_over_25.setTextColor(Color.WHITE);
                    btn_over_5.setBackgroundColor(Color.WHITE);
                    btn_over_10.setBackgroundColor(Color.WHITE);
                    btn_over_15.setBackgroundColor(Color.WHITE);
                    btn_over_20.setBackgroundColor(Color.WHITE);
                    btn_over_50.setBackgroundColor(Color.WHITE);
                    btn_others.setBackgroundColor(Color.WHITE);
                    btn_over_10.setTextColor(Color.RED);
                    btn_over_15.setTextColor(Color.RED);
                    btn_over_20.setTextColor(Color.RED);
                    btn_over_5.setTextColor(Color.RED);
                    btn_over_50.setTextColor(Color.RED);
                    btn_others.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_25 = true;
                    flagover_tv_over_50 = false;
                    flagover_tv_over_10 = false;
                    flagover_tv_over_5 = false;
                    flagover_tv_over_15 = false;
                    flagover_tv_over_20 = false;
                    flagover_tv_over_50 = false;
                    flagover_other = false;
                }
            }
        });

        // Same toggle for 50 overs.
        btn_over_50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_over_50 == true) {
                    btn_over_50.setBackgroundColor(Color.WHITE);
                    btn_over_50.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_50 = false;
                } else {
                    btn_over_50.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_over_50.setTextColor(Color.WHITE);
                    btn_over_5.setBackgroundColor(Color.WHITE);
                    btn_over_10.setBackgroundColor(Color.WHITE);
                    btn_over_15.setBackgroundColor(Color.WHITE);
                    btn_over_20.setBackgroundColor(Color.WHITE);
                    btn_over_25.setBackgroundColor(Color.WHITE);
                    btn_others.setBackgroundColor(Color.WHITE);
                    btn_over_10.setTextColor(Color.RED);
                    btn_over_15.setTextColor(Color.RED);
                    btn_over_20.setTextColor(Color.RED);
                    btn_over_25.setTextColor(Color.RED);
                    btn_over_5.setTextColor(Color.RED);
                    btn_others.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_50 = true;
                    flagover_tv_over_10 = false;
                    flagover_tv_over_5 = false;
                    flagover_tv_over_15 = false;
                    flagover_tv_over_20 = false;
                    flagover_tv_over_25 = false;
                    flagover_other = false;
                }
            }
        });

        // Toggle for the custom count; unlike the fixed buttons, selecting it shows ll_others so
        // the user can type a number.
        btn_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting hides the field again but leaves its text in place for a later
                // reselect.
                if (flagover_other == true) {
                    btn_others.setBackgroundColor(Color.WHITE);
                    ll_others.setVisibility(View.GONE);
                    btn_others.setTextColor(Color.RED);
                    flagover_other = false;
                } else {
                    btn_others.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_others.setTextColor(Color.WHITE);
                    btn_over_50.setBackgroundColor(Color.WHITE);
                    btn_over_5.setBackgroundColor(Color.WHITE);
                    btn_over_10.setBackgroundColor(Color.WHITE);
                    btn_over_15.setBackgroundColor(Color.WHITE);
                    btn_over_20.setBackgroundColor(Color.WHITE);
                    btn_over_25.setBackgroundColor(Color.WHITE);
                    btn_over_10.setTextColor(Color.RED);
                    btn_over_15.setTextColor(Color.RED);
                    btn_over_20.setTextColor(Color.RED);
                    btn_over_25.setTextColor(Color.RED);
                    btn_over_50.setTextColor(Color.RED);
                    btn_over_5.setTextColor(Color.RED);
                    // The only place ll_others is made visible; every other branch sets it to
                    // GONE.
                    ll_others.setVisibility(View.VISIBLE);
                    flagover_other = true;
                    flagover_tv_over_50 = false;
                    flagover_tv_over_10 = false;
                    flagover_tv_over_5 = false;
                    flagover_tv_over_15 = false;
                    flagover_tv_over_20 = false;
                    flagover_tv_over_25 = false;
                }
            }
        });

        // Returned view is the one whose children initViews bound, so the listeners act on the
        // displayed buttons.
        return createChallenge;
    }


    /**
     * Binds all nine view fields by id from the inflated layout; if an id is missing from
     * fragment_mach_create_step1, findViewById returns null and the listener setup in onCreateView
     * throws.
     */
    private void initViews(View createChallenge) {
        btn_others = (Button) createChallenge.findViewById(R.id.btn_others);
        ll_others = (LinearLayout) createChallenge.findViewById(R.id.ll_others);
        et_others_overs = (EditText) createChallenge.findViewById(R.id.et_others_overs);
        btn_over_10 = (Button) createChallenge.findViewById(R.id.btn_over_10);
        btn_over_15 = (Button) createChallenge.findViewById(R.id.btn_over_15);
        btn_over_20 = (Button) createChallenge.findViewById(R.id.btn_over_20);
        btn_over_25 = (Button) createChallenge.findViewById(R.id.btn_over_25);
        btn_over_50 = (Button) createChallenge.findViewById(R.id.btn_over_50);
        btn_over_5 = (Button) createChallenge.findViewById(R.id.btn_over_5);
    }

    /**
     * Set only by failed nextIf calls and returned by error; it stays null until the first
     * failure, and a later successful call leaves the old message in place.
     */
    private String errorMsg;

    @Override
    public boolean nextIf() {
        // All flags false means nothing is selected, either never chosen or the chosen button was
        // tapped again.
        if (flagover_tv_over_5 == false && flagover_tv_over_10 == false && flagover_tv_over_15 == false &&
                flagover_tv_over_20 == false && flagover_tv_over_25 == false && flagover_tv_over_50 == false && flagover_other == false) {
            errorMsg = "Plase Select Over";
            return false;
        } else {
            // Builds {_id, additionalInfo: {cricket: {noOfOvers}}}; for example choosing 20 yields
            // the model's _id and additionalInfo.cricket.noOfOvers = 20.0.
            HashMap<String, Object> map = new HashMap<>();
            map.put("_id", challenge1to1Model.get_id());
            HashMap<String, Object> admap = new HashMap<>();
            HashMap<String, Object> crimap = new HashMap<>();
            // Because at most one flag is true, the order of this chain does not change the
            // result; fixed counts are stored as Double values such as 5.0.
            if (flagover_tv_over_5 == true) {
                crimap.put("noOfOvers", 5.0);
            } else if (flagover_tv_over_10 == true) {
                crimap.put("noOfOvers", 10.0);
            } else if (flagover_tv_over_15 == true) {
                crimap.put("noOfOvers", 15.0);
            } else if (flagover_tv_over_20 == true) {
                crimap.put("noOfOvers", 20.0);
            } else if (flagover_tv_over_25 == true) {
                crimap.put("noOfOvers", 25.0);
            } else if (flagover_tv_over_50 == true) {
                crimap.put("noOfOvers", 50.0);
            } else if (flagover_other == true) {
                // Custom path: the typed text is validated here at step time, not as the user
                // types.
                String oversCount = et_others_overs.getText().toString();
                // Empty or all-whitespace text fails with the Please Select Over message.
                if (!(oversCount.trim().length() == 0)) {
                    // Catches both the literal "0" and other forms of zero such as "0.0" or "00".
                    // Float.parseFloat gets the untrimmed text. Java's parser ignores surrounding
                    // whitespace, and text that is not a number is rejected with an error.
                    // Negative values pass this check.
                    float overs;
                    try {
                        overs = Float.parseFloat(oversCount);
                    } catch (NumberFormatException e) {
                        // Text such as abc or 1,5 cannot be parsed and reuses the empty-input
                        // message.
                        errorMsg = "Please Select Over";
                        return false;
                    }
                    if (oversCount.trim().equals("0") || overs == 0) {
                        errorMsg = "Over cannot be 0";
                        return false;
                    } else {
                        // Stored as a Float, unlike the Double used for fixed counts; for the
                        // input " 12.5 " the stored value is 12.5.
                        crimap.put("noOfOvers", overs);
                    }
                } else {
                    errorMsg = "Please Select Over";
                    return false;
                }
            }
            // Reached only after one branch above stored noOfOvers, since every failing branch has
            // already returned false.
            admap.put("cricket", crimap);
            map.put("additionalInfo", admap);
            // Replaces any earlier MAP value in the stepper's shared extras each time the step
            // passes, so going back and choosing again overwrites it.
            mStepper.getExtras().putSerializable("MAP", map);
            return true;
        }
    }

    @Override
    public String error() {
        // Message for the stepper to show after nextIf returns false.
        return errorMsg;
    }
}
