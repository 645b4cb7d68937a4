/*
 * Runs the gender step of a material stepper. Tapping either row highlights that row's image,
 * clears the other row's image, and records "M" or "F" in gender. The two listeners share bflag
 * and gflag, so at most one image is highlighted at a time. nextIf refuses to advance until gender
 * has been set. It then adds gender under "gender" to the HashMap kept in the stepper extras under
 * "MAP".
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

public class RegistrationProcess4 extends AbstractStep {


    /**
     * The two ImageViews show the selection through their background, while the LinearLayouts
     * below are the actual tap targets.
     */
    ImageView iv_boy,iv_girl;

    private ProgressDialog progDia;

    LinearLayout ll_boy,ll_girl;

    /**
     * The two flags are never both true, since selecting one row clears the other's flag.
     */
    boolean bflag=false;
    boolean gflag=false;


    /**
     * Stays null until the first selection. Clearing a highlight later leaves its last value in
     * place, so nextIf checks only this field.
     */
    String gender;


    private String errorMsg;

    public RegistrationProcess4(){

    }

    @Override
    public String name() {
        return "Select Gender"; // Step title
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reg_process4,container,false);


        iv_boy= (ImageView) view.findViewById(R.id.iv_boy);
        iv_girl= (ImageView) view.findViewById(R.id.iv_girl);

        ll_boy= (LinearLayout) view.findViewById(R.id.ll_boy);
        ll_girl= (LinearLayout) view.findViewById(R.id.ll_girl);

        TextView tv_male=(TextView)view.findViewById(R.id.tv_male);
        TextView tv_female=(TextView)view.findViewById(R.id.tv_female);

        ll_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the row that is already selected only removes its highlight and resets
                // its flag.
                if(bflag)
                {
                    iv_boy.setBackgroundColor(Color.TRANSPARENT);
                    bflag=false;
                }
                else {
                    iv_boy.setBackgroundResource(R.drawable.shape_cricle_red);
                    // Clears the other image and flag so that only one gender shows as chosen; the
                    // girl listener below mirrors this.
                    iv_girl.setBackgroundColor(Color.TRANSPARENT);
                    gender = "M";
                    bflag = true;
                    gflag = false;
                }


            }
        });

        ll_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(gflag)
                {
                    iv_girl.setBackgroundColor(Color.TRANSPARENT);
                    gflag=false;
                }
                else {


                    iv_girl.setBackgroundResource(R.drawable.shape_cricle_red);
                    iv_boy.setBackgroundColor(Color.TRANSPARENT);

                    gender = "F";
                    gflag = true;
                    bflag = false;

                }

            }
        });

        progDia=new ProgressDialog(getActivity());
        progDia.setMessage("Please Wait...");
        progDia.setCancelable(true);

        return view;
    }



    @Override
    public String error() {
        // errorMsg is set only by nextIf, so this text is complete only after a failed nextIf.
        return "<b>Please complete the fields!</b> <small>" + errorMsg + " !</small>"; // Shown if nextIf is false
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean nextIf() {

        if(gender==null)
        {
            errorMsg="Please select gender";
            return false;
        }



        // Requires an earlier step to have stored a HashMap<String, String> under "MAP"; this step
        // adds one key and writes the map back.
        HashMap<String, String> map= (HashMap<String, String>)
                mStepper.getExtras().getSerializable("MAP");

        map.put("gender",gender);




        mStepper.getExtras().putSerializable("MAP", map);


        progDia.dismiss();

        return true;

    }

}
