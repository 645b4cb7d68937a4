/*
 * Runs the play-time step used when creating a soccer match. Five buttons act as a radio group
 * that can be toggled off: four preset durations (30, 45, 70, 90) and a custom choice that reveals
 * an input row. Each click repaints all five buttons and keeps the flags so that at most one is
 * true. nextIf checks that one is selected and validates any custom value. It then builds a nested
 * payload map {_id, additionalInfo: {sport name: {playTime}}} and stores it in the stepper extras
 * under "MAP". It needs a "challengeModel" argument and a SoccerMatchCreateStartActivity host.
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
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerMatchCreateStartActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

public class SoccerMatchCreateStep1 extends AbstractStep {

    /**
     * Selected buttons use colorPrimary with white text; unselected ones use white with red text.
     */
    public Button btn_time_45,btn_time_70,btn_time_90,btn_time_30,btn_custom;

    private String errorMsg;
    /**
     * Holds et_others_overs. It is visible only while the custom button is selected.
     */
    LinearLayout ll_others;

    EditText et_others_overs;


    /**
     * Read from the fragment arguments and used only for its _id in the payload.
     */
    private Challenge1to1Model challenge1to1Model;

    /**
     * One flag per button; every selecting click sets its own flag and clears the other four.
     */
    boolean flagover_tv_over_30=false,flagover_tv_over_45=false,flagover_tv_over_70=false,flagover_tv_over_90=false,
            flagover_other=false;


    @Override
    public String name() {
        return "Play Time"; // Step title
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_soccer_match_create_step1, container, false);

        // The arguments must carry a Challenge1to1Model under "challengeModel", otherwise later
        // use of _id in nextIf fails.
        challenge1to1Model= (Challenge1to1Model) getArguments().getSerializable("challengeModel");


        btn_custom=(Button)v.findViewById(R.id.btn_custom);
        ll_others=(LinearLayout)v.findViewById(R.id.ll_others);
        et_others_overs=(EditText)v.findViewById(R.id.et_others_overs);
        btn_time_45=(Button)v.findViewById(R.id.btn_time_45);
        btn_time_70=(Button)v.findViewById(R.id.btn_time_70);
        btn_time_90=(Button)v.findViewById(R.id.btn_time_90);
        btn_time_30=(Button)v.findViewById(R.id.btn_time_30);


        // Shows the pattern that all five listeners follow: a second tap on the selected button
        // deselects it, otherwise the button selects itself and resets the rest.
        btn_time_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deselecting leaves no flag set, so nextIf will reject the step until another
                // button is chosen.
                if(flagover_tv_over_30)
                {
                    btn_time_30.setBackgroundColor(Color.WHITE);
                    btn_time_30.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_30=false;
                }

                else {
                    // Highlights this button, then repaints the other four to the unselected style
                    // so the display matches the flags set below.
                    btn_time_30.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_time_30.setTextColor(Color.WHITE);
                    btn_time_45.setBackgroundColor(Color.WHITE);
                    btn_time_70.setBackgroundColor(Color.WHITE);
                    btn_time_90.setBackgroundColor(Color.WHITE);
                    btn_custom.setBackgroundColor(Color.WHITE);
                    btn_time_45.setTextColor(Color.RED);
                    btn_time_70.setTextColor(Color.RED);
                    btn_time_90.setTextColor(Color.RED);
                    btn_custom.setTextColor(Color.RED);
                    // Hides the custom input because a preset is now selected; any text typed
                    // there stays but is ignored.
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_30 = true;
                    flagover_tv_over_45=false;
                    flagover_tv_over_70=false;
                    flagover_tv_over_90=false;
                    flagover_other=false;
                }
            }
        });


        // Same toggle logic for the 45 button.
        btn_time_45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(flagover_tv_over_45)
                {
                    btn_time_45.setBackgroundColor(Color.WHITE);
                    btn_time_45.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_45=false;
                }

                else {
                    btn_time_45.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_time_45.setTextColor(Color.WHITE);
                    btn_time_30.setBackgroundColor(Color.WHITE);
                    btn_time_70.setBackgroundColor(Color.WHITE);
                    btn_time_90.setBackgroundColor(Color.WHITE);
                    btn_custom.setBackgroundColor(Color.WHITE);
                    btn_time_30.setTextColor(Color.RED);
                    btn_time_70.setTextColor(Color.RED);
                    btn_time_90.setTextColor(Color.RED);
                    btn_custom.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_45 = true;
                    flagover_tv_over_90 = false;
                    flagover_tv_over_30=false;
                    flagover_tv_over_70=false;
                    flagover_other=false;
                }

            }
        });

        // Same toggle logic for the 70 button.
        btn_time_70.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(flagover_tv_over_70)
                {
                    btn_time_70.setBackgroundColor(Color.WHITE);
                    btn_time_70.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_70=false;
                }

                else {
                    btn_time_70.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_time_70.setTextColor(Color.WHITE);
                    btn_time_30.setBackgroundColor(Color.WHITE);
                    btn_time_45.setBackgroundColor(Color.WHITE);
                    btn_time_90.setBackgroundColor(Color.WHITE);
                    btn_custom.setBackgroundColor(Color.WHITE);
                    btn_time_45.setTextColor(Color.RED);
                    btn_time_30.setTextColor(Color.RED);
                    btn_time_90.setTextColor(Color.RED);
                    btn_custom.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_70 = true;
                    flagover_tv_over_30=false;
                    flagover_tv_over_45=false;
                    flagover_tv_over_90=false;
                    flagover_other=false;
                }

            }
        });

        // Same toggle logic for the 90 button.
        btn_time_90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(flagover_tv_over_90)
                {
                    btn_time_90.setBackgroundColor(Color.WHITE);
                    btn_time_90.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_90=false;
                }

                else {
                    btn_time_90.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_time_90.setTextColor(Color.WHITE);
                    btn_time_30.setBackgroundColor(Color.WHITE);
                    btn_time_45.setBackgroundColor(Color.WHITE);
                    btn_time_70.setBackgroundColor(Color.WHITE);
                    btn_custom.setBackgroundColor(Color.WHITE);
                    btn_time_45.setTextColor(Color.RED);
                    btn_time_70.setTextColor(Color.RED);
                    btn_time_30.setTextColor(Color.RED);
                    btn_custom.setTextColor(Color.RED);
                    ll_others.setVisibility(View.GONE);
                    flagover_tv_over_90=true;
                    flagover_tv_over_30=false;
                    flagover_tv_over_45=false;
                    flagover_tv_over_70=false;
                    flagover_other=false;
                }

            }
        });

        // The custom button follows the same pattern, and it is the only one whose selection makes
        // the input row visible.
        btn_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(flagover_other)
                {
                    btn_custom.setBackgroundColor(Color.WHITE);
                    ll_others.setVisibility(View.GONE);
                    btn_custom.setTextColor(Color.RED);
                    flagover_other=false;
                }

                else {
                    btn_custom.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btn_custom.setTextColor(Color.WHITE);
                    btn_time_30.setBackgroundColor(Color.WHITE);
                    btn_time_45.setBackgroundColor(Color.WHITE);
                    btn_time_70.setBackgroundColor(Color.WHITE);
                    btn_time_90.setBackgroundColor(Color.WHITE);
                    btn_time_45.setTextColor(Color.RED);
                    btn_time_70.setTextColor(Color.RED);
                    btn_time_90.setTextColor(Color.RED);
                    btn_time_30.setTextColor(Color.RED);
                    // The typed value is read only in nextIf, so this click just exposes the
                    // field.
                    ll_others.setVisibility(View.VISIBLE);
                    flagover_other=true;
                    flagover_tv_over_30=false;
                    flagover_tv_over_45=false;
                    flagover_tv_over_70=false;
                    flagover_tv_over_90=false;
                }

            }
        });

        return v;
    }

    @Override
    public String error() {
        // Returns the raw message; it is null until nextIf has failed at least once.
        return errorMsg; // Shown if nextIf is false
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {


        // Blocks advancing when every button is deselected, for example after a second tap on the
        // chosen preset.
        if(!flagover_tv_over_30&&!flagover_tv_over_45&&!flagover_tv_over_70&&!flagover_tv_over_90&&!flagover_other)
        {
            errorMsg="Plase Select Play Time";
            return false;
        }




        // A new top-level payload built on each successful call, carrying the challenge _id and
        // additionalInfo.
        HashMap<String, Object> map1 = new HashMap<>();

        map1.put("_id",challenge1to1Model.get_id());


        HashMap<String, Object> mapReg = new HashMap<>();

        HashMap<String, Object> playTimeMap = new HashMap<>();

        // At most one flag is true, so this chain picks the single selected option. Presets store
        // an Integer, for example 70 for the 70 button.
        if(flagover_tv_over_30)
        {
            playTimeMap.put("playTime",30);
        }
        else if(flagover_tv_over_45)
        {
            playTimeMap.put("playTime",45);
        }
        else if(flagover_tv_over_70)
        {
            playTimeMap.put("playTime",70);
        }
        else if(flagover_tv_over_90)
        {
            playTimeMap.put("playTime",90);
        }
        else if(flagover_other)
        {
            String others_overs=et_others_overs.getText().toString();
            // A blank or whitespace-only entry gives the same message as no selection at all.
            if(others_overs.trim().length()==0)
            {
                errorMsg="Plase Select Play Time";
                return false;
            }
            int others_value;
            try
            {
                // Trims before parsing, so " 60 " becomes 60; text such as "abc" or "12.5" throws
                // and is reported as invalid.
                others_value=Integer.parseInt(others_overs.trim());
            }
            catch (NumberFormatException e)
            {
                errorMsg="Invalid Play Time";
                return false;
            }
            // Rejects any entry that parses to zero, such as "0" or "00".
            if(others_overs.trim().equals("0")||others_value==0)
            {
                errorMsg="Play Time can not be 0";
                return false;
            }
            // Stores the typed text as a String, untrimmed, rather than the parsed int, so the
            // value's type differs from the presets.
            playTimeMap.put("playTime",others_overs);
        }



        // The inner key is the host activity's sport name in lower case, so a name of "Soccer"
        // becomes "soccer". The cast requires that activity as host.
        mapReg.put((((SoccerMatchCreateStartActivity) getActivity()).challenge1to1Model.getSportId().getName().toLowerCase()),playTimeMap);



        map1.put("additionalInfo", mapReg);

        // Replaces whatever was stored under "MAP" with this payload instead of merging into it.
        mStepper.getExtras().putSerializable("MAP", map1);

        return true;

    }
}
