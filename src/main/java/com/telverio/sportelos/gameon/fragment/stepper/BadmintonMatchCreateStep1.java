/*
 * Lets the user choose a badminton match's number of sets and the points needed to win each set,
 * as one step of a multi-step form, and turns the choice into a nested map for later steps.
 * onCreateView wires two groups of toggle buttons, and their boolean flags are the shared state.
 * In each group, pressing a button selects it and clears the others, pressing it again clears it,
 * and the custom button also shows a text field. When the stepper asks to advance, nextIf reads
 * the flags and custom fields, and it sets errorMsg and refuses if a group is empty or a custom
 * value is rejected. Otherwise it stores the map in the stepper's extras under "MAP", and error()
 * reports the last errorMsg.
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
import com.telverio.sportelos.gameon.activity.badminton.BadmintonMatchCreateStartActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on mStepper from AbstractStep being set before nextIf runs, since the result is written
 * into its extras.
 */
public class BadmintonMatchCreateStep1 extends AbstractStep {
    /**
     * Point choices are 11, 15, 21 or a custom count typed in et_custom_set_points; a selected
     * button has a primary background with white text, and an unselected one is white with red
     * text.
     */
    private Button btn_points_11, btn_points_15, btn_points_21, btn_points_custom;
    /**
     * Set choices are 3, 5 or custom (btn_custom), with the custom count typed in et_custom_sets.
     */
    public Button btn_set_3, btn_set_5, btn_custom;

    /**
     * ll_points_others holds the custom points field and ll_others holds the custom sets field;
     * each is visible only while its group's custom button is selected.
     */
    LinearLayout ll_points_others, ll_others;
    EditText et_custom_sets, et_custom_set_points;
    /**
     * Selection flags for the set group; the click handlers keep at most one of these three true,
     * and nextIf needs one true to advance.
     */
    boolean flagover_tv_set_3 = false;
    boolean flagover_tv_set_5 = false;
    boolean flagover_other = false;
    /**
     * Selection flags for the points group; the same toggle scheme keeps at most one of the four
     * true.
     */
    boolean flagover_tv_point_11 = false;
    boolean flagover_tv_point_15 = false;
    boolean flagover_tv_point_21 = false;
    boolean flagover_tv_points_other = false;
    /**
     * Taken from the fragment arguments; only its _id is passed on, as the map's "_id" entry.
     */
    private Challenge1to1Model challenge1to1Model;
    /**
     * Written by nextIf on each refusal and read by error(); it holds the latest reason and is not
     * cleared when nextIf succeeds.
     */
    private String errorMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_badminton_match_create_step1, container, false);
        // Requires arguments with a Serializable under "challengeModel"; if there are no
        // arguments, getArguments() returns null and this line throws, and a value of another type
        // fails the cast.
        challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("challengeModel");
        btn_custom = (Button) rootview.findViewById(R.id.btn_custom);
        btn_points_11 = (Button) rootview.findViewById(R.id.btn_points_11);
        btn_points_15 = (Button) rootview.findViewById(R.id.btn_points_15);
        btn_points_21 = (Button) rootview.findViewById(R.id.btn_points_21);
        btn_points_custom = (Button) rootview.findViewById(R.id.btn_points_custom);

        ll_points_others = (LinearLayout) rootview.findViewById(R.id.ll_points_others);
        ll_others = (LinearLayout) rootview.findViewById(R.id.ll_others);

        et_custom_sets = (EditText) rootview.findViewById(R.id.et_custom_sets);
        et_custom_set_points = (EditText) rootview.findViewById(R.id.et_custom_set_points);

        btn_set_3 = (Button) rootview.findViewById(R.id.btn_set_3);
        btn_set_5 = (Button) rootview.findViewById(R.id.btn_set_5);
        // A second press on the selected 3 deselects it and hides the custom field; otherwise 3 is
        // selected and 5 and custom are reset, so the flags stay mutually exclusive.
        btn_set_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flagover_tv_set_3) {
                    btn_set_3.setBackgroundColor(Color.WHITE);
                    btn_set_3.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_set_3 = false;

                } else {
                    btn_set_3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_set_3.setTextColor(Color.WHITE);
                    btn_set_5.setBackgroundColor(Color.WHITE);
                    btn_custom.setBackgroundColor(Color.WHITE);
                    btn_set_5.setTextColor(Color.RED);
                    btn_custom.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_set_3 = true;
                    flagover_tv_set_5 = false;
                    flagover_other = false;
                }
            }
        });

        // Mirrors the 3-set handler for 5 sets.
        btn_set_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flagover_tv_set_5) {
                    btn_set_5.setBackgroundColor(Color.WHITE);
                    btn_set_5.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_set_5 = false;

                } else {
                    btn_set_5.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_set_5.setTextColor(Color.WHITE);
                    btn_set_3.setBackgroundColor(Color.WHITE);
                    btn_custom.setBackgroundColor(Color.WHITE);
                    btn_set_3.setTextColor(Color.RED);
                    btn_custom.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_set_5 = true;
                    flagover_tv_set_3 = false;
                    flagover_other = false;
                }
            }
        });


        // Selecting shows ll_others so et_custom_sets can be filled in; deselecting hides it but
        // keeps the typed text, which nextIf reads only while flagover_other is true.
        btn_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flagover_other) {
                    btn_custom.setBackgroundColor(Color.WHITE);
                    ll_others.setVisibility(View.GONE);
                    btn_custom.setTextColor(Color.RED);
                    flagover_other = false;

                } else {
                    btn_custom.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_custom.setTextColor(Color.WHITE);
                    btn_set_3.setBackgroundColor(Color.WHITE);
                    btn_set_5.setBackgroundColor(Color.WHITE);
                    btn_set_3.setTextColor(Color.RED);
                    btn_set_5.setTextColor(Color.RED);
                    ll_others.setVisibility(View.VISIBLE);
                    flagover_other = true;
                    flagover_tv_set_3 = false;
                    flagover_tv_set_5 = false;
                }
            }
        });

        // The points group follows the same scheme across four buttons; selecting any preset also
        // hides ll_points_others in case custom was open.
        btn_points_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_point_11) {
                    btn_points_11.setBackgroundColor(Color.WHITE);
                    btn_points_11.setTextColor(Color.RED);
                    ll_points_others.setVisibility(View.GONE);
                    flagover_tv_point_11 = false;

                } else {
                    btn_points_11.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_points_11.setTextColor(Color.WHITE);
                    btn_points_15.setBackgroundColor(Color.WHITE);
                    btn_points_21.setBackgroundColor(Color.WHITE);
                    btn_points_custom.setBackgroundColor(Color.WHITE);
                    btn_points_15.setTextColor(Color.RED);
                    btn_points_21.setTextColor(Color.RED);
                    btn_points_custom.setTextColor(Color.RED);
                    ll_points_others.setVisibility(View.GONE);
                    flagover_tv_point_11 = true;
                    flagover_tv_point_15 = false;
                    flagover_tv_point_21 = false;
                    flagover_tv_points_other = false;
                }
            }
        });

        btn_points_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_point_15) {
                    btn_points_15.setBackgroundColor(Color.WHITE);
                    btn_points_15.setTextColor(Color.RED);
                    ll_points_others.setVisibility(View.GONE);
                    flagover_tv_point_15 = false;

                } else {
                    btn_points_15.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_points_15.setTextColor(Color.WHITE);
                    btn_points_11.setBackgroundColor(Color.WHITE);
                    btn_points_21.setBackgroundColor(Color.WHITE);
                    btn_points_custom.setBackgroundColor(Color.WHITE);
                    btn_points_11.setTextColor(Color.RED);
                    btn_points_21.setTextColor(Color.RED);
                    btn_points_custom.setTextColor(Color.RED);
                    ll_points_others.setVisibility(View.GONE);
                    flagover_tv_point_15 = true;
                    flagover_tv_point_11 = false;
                    flagover_tv_point_21 = false;
                    flagover_tv_points_other = false;
                }
            }
        });
        btn_points_21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_point_21) {
                    btn_points_21.setBackgroundColor(Color.WHITE);
                    btn_points_21.setTextColor(Color.RED);
                    ll_points_others.setVisibility(View.GONE);
                    flagover_tv_point_21 = false;

                } else {
                    btn_points_21.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_points_21.setTextColor(Color.WHITE);
                    btn_points_11.setBackgroundColor(Color.WHITE);
                    btn_points_15.setBackgroundColor(Color.WHITE);
                    btn_points_custom.setBackgroundColor(Color.WHITE);
                    btn_points_11.setTextColor(Color.RED);
                    btn_points_15.setTextColor(Color.RED);
                    btn_points_custom.setTextColor(Color.RED);
                    ll_points_others.setVisibility(View.GONE);
                    flagover_tv_point_21 = true;
                    flagover_tv_point_11 = false;
                    flagover_tv_point_15 = false;
                    flagover_tv_points_other = false;
                }
            }
        });

        // Selecting custom points shows ll_points_others; its text is checked only in nextIf.
        btn_points_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagover_tv_points_other) {
                    btn_points_custom.setBackgroundColor(Color.WHITE);
                    ll_points_others.setVisibility(View.GONE);
                    btn_points_custom.setTextColor(Color.RED);
                    flagover_tv_points_other = false;

                } else {
                    btn_points_custom.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_points_custom.setTextColor(Color.WHITE);
                    btn_points_11.setBackgroundColor(Color.WHITE);
                    btn_points_15.setBackgroundColor(Color.WHITE);
                    btn_points_21.setBackgroundColor(Color.WHITE);
                    btn_points_11.setTextColor(Color.RED);
                    btn_points_15.setTextColor(Color.RED);
                    btn_points_21.setTextColor(Color.RED);
                    ll_points_others.setVisibility(View.VISIBLE);
                    flagover_tv_points_other = true;
                    flagover_tv_point_11 = false;
                    flagover_tv_point_15 = false;
                    flagover_tv_point_21 = false;
                }
            }
        });


        return rootview;
    }

    @Override
    public String name() {
        // Title the stepper shows for this step.
        return "Play Time"; //return the name of the step
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    @Override
    public boolean isOptional() {
        // The step cannot be skipped, so nextIf must pass before the stepper advances.
        return false;
    }

    @Override
    public boolean nextIf() {
        // The stepper calls this before moving on; the set group is checked first, so when both
        // groups are empty the user sees only the set message.
        if ((flagover_tv_set_3 == false && flagover_tv_set_5 == false && flagover_other == false)) {
            errorMsg = "Plase Select Set";
            return false;
        }
        if ((flagover_tv_point_11 == false && flagover_tv_point_15 == false && flagover_tv_point_21 == false && flagover_tv_points_other == false)) {
            errorMsg = "Plase Select Points";
            return false;
        }
        // Result shape for a 3-set, 21-point choice with sport name Badminton: {_id: <challenge
        // id>, additionalInfo: {badminton: {numberOfSet: 3, winPointPerSet: 21}}}.
        Map<String, Object> map = new HashMap<>();
        map.put("_id", challenge1to1Model.get_id());

        Map<String, Object> map1 = new HashMap<>();
        Map<String, Object> map2 = new HashMap<>();
        // Exactly one set flag is true here, because the guard above ensured at least one and the
        // handlers clear the others; the presets store Integer values.
        if (flagover_tv_set_3 == true) {
            map2.put("numberOfSet", 3);
        } else if (flagover_tv_set_5 == true) {
            map2.put("numberOfSet", 5);
        } else if (flagover_other == true) {
            // Checks run in order: blank after trimming, then not an integer, then zero. For
            // example, "abc" gives "not valid", " 0 " gives "can not be 0", and "4" passes and is
            // stored as the String "4" rather than an Integer.
            String number_of_set = et_custom_sets.getText().toString();
            if (number_of_set.trim().length() == 0) {
                errorMsg = "Plase Select Number of set";
                return false;
            } else if (parseSetCount(number_of_set) == null) {
                errorMsg = "Number of set is not valid";
                return false;
            } else if (number_of_set.trim().equals("0") || parseSetCount(number_of_set) == 0) {
                errorMsg = "Number of set can not be 0";
                return false;
            } else {
                map2.put("numberOfSet", number_of_set);
            }
        }

        if (flagover_tv_point_11 == true) {
            map2.put("winPointPerSet", 11);
        } else if (flagover_tv_point_15 == true) {
            map2.put("winPointPerSet", 15);
        } else if (flagover_tv_point_21 == true) {
            map2.put("winPointPerSet", 21);
        } else if (flagover_tv_points_other == true) {
            // Custom points are checked only for blank text and for trimmed text exactly "0"; the
            // entered String is stored as typed.
            String winPointPerSet = et_custom_set_points.getText().toString();
            if (winPointPerSet.trim().length() == 0) {
                errorMsg = "Plase Select Number of set";
                return false;
            } else if (winPointPerSet.trim().equals("0")) {
                errorMsg = "Number of point can not be 0";
                return false;
            } else {
                map2.put("winPointPerSet", winPointPerSet);
            }
        }


        // The key is the sport name from the host activity's own model in lower case, so
        // "Badminton" gives "badminton". The cast requires the host to be a
        // BadmintonMatchCreateStartActivity, and any other host throws ClassCastException.
        String key = ((BadmintonMatchCreateStartActivity) getActivity()).challenge1to1Model.getSportId().getName().toLowerCase();
        map1.put(key, map2);
        map1.put(key, map2);
        map.put("additionalInfo", map1);

        // HashMap implements Serializable, so the cast succeeds; later steps can read the map from
        // the stepper's extras under "MAP", and returning true lets the stepper advance.
        mStepper.getExtras().putSerializable("MAP", (Serializable) map);
        return true;
    }

    /**
     * Returns the trimmed text as an int, or null when it is not a valid integer, which lets
     * nextIf tell bad input apart from zero.
     */
    private static Integer parseSetCount(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String error() {
        // Wraps errorMsg in bold and small tags for the stepper's error display; before any
        // refusal errorMsg is null, so the text reads "null".
        return "<b>Please complete the fields!</b> <small>" + errorMsg + " !</small>";
    }
}
