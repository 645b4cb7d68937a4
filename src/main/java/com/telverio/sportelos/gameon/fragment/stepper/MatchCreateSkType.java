/*
 * Lets the user pick one of two scoring modes as one page of a material stepper: detailed scoring
 * or capturing only the final score. Tapping either card shows its check image, hides the other
 * card's image, swaps the red and grey backgrounds and records the choice as isDetailScoring. That
 * flag goes into a map shared with other steps under the stepper extra "MAP". Each time the step
 * becomes visible, the map is loaded or created and detailed scoring is clicked by code, and
 * moving on writes the map back into the extras.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

public class MatchCreateSkType extends AbstractStep {
    private CardView cv_details_scoring;
    private CardView cv_capture_final_score;
    public ImageView iv_final_score, iv_detail_scoring;
    /**
     * Shared step map, filled from the stepper extras in onStepVisible; the click listeners write
     * into it, so it must be set before a card is tapped.
     */
    private HashMap hashMap;
    /**
     * Message the stepper shows through error() when nextIf() refuses to advance.
     */
    String errorMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_create_sk_type, container, false);

        initViews(view);

        Challenge1to1Model challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("challengeModel");

        return view;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // A missing MAP extra yields null, so a fresh map is used instead; nextIf later stores it
        // back under the same key.
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        if (hashMap == null) {
            hashMap = new HashMap();
        }

        // Detailed scoring is preselected each time the step is shown
        if (cv_details_scoring != null) {
            // performClick runs the listener set in initViews, so true is stored in the map just
            // as if the user had tapped the card.
            cv_details_scoring.performClick();
        }


    }

    /**
     * Both check images start hidden, so no mode shows as chosen until a card is clicked; the
     * visibility of these images is what nextIf tests.
     */
    private void initViews(View view) {

        cv_details_scoring = (CardView) view.findViewById(R.id.cv_details_scoring);
        cv_capture_final_score = (CardView) view.findViewById(R.id.cv_capture_final_score);
        iv_final_score = (ImageView) view.findViewById(R.id.iv_final_score);
        iv_detail_scoring = (ImageView) view.findViewById(R.id.iv_detail_scoring);

        iv_detail_scoring.setVisibility(View.GONE);
        iv_final_score.setVisibility(View.GONE);

        cv_details_scoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_detail_scoring.setVisibility(View.VISIBLE);
                iv_final_score.setVisibility(View.GONE);

                cv_details_scoring.setCardBackgroundColor(
                        getContext().getResources().getColor(R.color.gm_red));
                cv_capture_final_score.setCardBackgroundColor(
                        getContext().getResources().getColor(android.R.color.darker_gray));
                // Both cards share this single flag; the other listener overwrites it with false.
                hashMap.put("isDetailScoring", true);
            }
        });

        cv_capture_final_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_detail_scoring.setVisibility(View.GONE);
                iv_final_score.setVisibility(View.VISIBLE);


                cv_capture_final_score.setCardBackgroundColor(
                        getContext().getResources().getColor(R.color.gm_red));
                cv_details_scoring.setCardBackgroundColor(
                        getContext().getResources().getColor(android.R.color.darker_gray));
                hashMap.put("isDetailScoring", false);
            }
        });

    }

    @Override
    public String name() {
        return "Scoring";
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    @Override
    public boolean nextIf() {
        // Both checks being hidden means neither card has been clicked since the views were built.
        if (iv_final_score.getVisibility() == View.GONE && iv_detail_scoring.getVisibility() == View.GONE) {
            errorMsg = "Please Select any scoring card";
            return false;
        }

        // Writing the map back makes the choice, and any map created in onStepVisible, available
        // to later steps.
        mStepper.getExtras().putSerializable("MAP", hashMap);
        return true;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String error() {
        return errorMsg;
    }
}
