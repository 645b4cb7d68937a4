/*
 * Third step of the place-creation stepper: it asks whether the ground is public or private and
 * adds that choice to the shared MAP as resourceType. Public and private act as a pair, so
 * selecting one resets the other's look and flag. Indoor and outdoor each toggle on their own.
 * nextIf passes only after a public or private choice has been made.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telverio.sportelos.gameon.R;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

public class PlaceCreateStep3 extends AbstractStep {
    private String errorMsg;

    /**
     * Each flag holds a button's highlighted state; groundInfo holds the last public or private
     * value selected and stays null until one is picked.
     */
    Button btn_public, btn_private, btn_indoor, btn_outdoor;
    boolean publicflag = false, privateflag = false, indoorflag = false, outdoorflag = false;
    String groundInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_place_step3, container, false);
        btn_public = (Button) view.findViewById(R.id.btn_public);
        LinearLayout ll_public = (LinearLayout) view.findViewById(R.id.ll_public);
        LinearLayout ll_private = (LinearLayout) view.findViewById(R.id.ll_private);
        btn_indoor = (Button) view.findViewById(R.id.btn_indoor);
        btn_outdoor = (Button) view.findViewById(R.id.btn_outdoor);
        btn_indoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indoor toggles its own background between transparent and red; outdoor below
                // does the same independently.
                if (indoorflag) {
                    btn_indoor.setBackgroundResource(R.drawable.button_rounded_transprent);
                    indoorflag = false;
                } else {
                    btn_indoor.setBackgroundResource(R.drawable.shape_cricle_red);
                    indoorflag = true;
                }
            }
        });
        btn_outdoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outdoorflag) {
                    btn_outdoor.setBackgroundResource(R.drawable.button_rounded_transprent);
                    outdoorflag = false;
                } else {
                    btn_outdoor.setBackgroundResource(R.drawable.shape_cricle_red);
                    outdoorflag = true;
                }
            }
        });
        btn_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap clears the public highlight and flag. Selecting public also
                // restyles btn_private, which is looked up further down but is assigned before any
                // click can arrive.
                if (publicflag) {
                    btn_public.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_public.setTextColor(Color.RED);
                    publicflag = false;
                } else {
                    btn_public.setBackgroundResource(R.drawable.shape_cricle_red);
                    btn_public.setTextColor(Color.WHITE);
                    btn_private.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_private.setTextColor(Color.RED);
                    groundInfo = "PUBLIC";
                    publicflag = true;
                    privateflag = false;
                }
            }
        });
        btn_private = (Button) view.findViewById(R.id.btn_private);
        btn_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the public handler with the roles of the two buttons swapped.
                if (privateflag) {
                    btn_private.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_private.setTextColor(Color.RED);
                    privateflag = false;
                } else {
                    btn_private.setBackgroundResource(R.drawable.shape_cricle_red);
                    btn_private.setTextColor(Color.WHITE);
                    btn_public.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_public.setTextColor(Color.RED);
                    groundInfo = "PRIVATE";
                    privateflag = true;
                    publicflag = false;
                }
            }
        });
        return view;
    }



    /**
     * Requires a public or private choice, then adds resourceType to the MAP map that an earlier
     * step stored in the extras, and puts it back for later steps.
     */
    @Override
    public boolean nextIf() {
        if (groundInfo == null) {
            errorMsg = "Please select ground";
            return false;
        }
        // Relies on MAP having been stored by an earlier step's nextIf.
        HashMap<String, Object> hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        hashMap.put("resourceType", groundInfo);
        mStepper.getExtras().putSerializable("MAP", hashMap);
        return true;

    }

    @Override
    public String error() {
        return errorMsg;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    /**
     * Returns the same title that step 2 uses.
     */
    @Override
    public String name() {
        return "Ground Info";
    }


}
