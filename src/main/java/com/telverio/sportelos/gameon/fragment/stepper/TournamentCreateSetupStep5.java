/*
 * Points step of tournament creation: three counters set the points awarded for a win, a tie and a
 * loss, starting at 2, 1 and 0. When the shared "MAP" holds a "tournamentModel" whose status is
 * DRAFT in any letter case, onStepVisible copies that tournament's points into the counters.
 * nextIf writes the counter values back into "MAP" as "pointsPerWin", "pointsPerTie" and
 * "pointsPerLoss". One second after the step becomes visible, guidedTour may run a three-stop
 * tooltip tour over the counters, gated by the application's tour status for "CREATE_TOURNAMENT".
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.custom.NumberButton;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

import tourguide.tourguide.ChainTourGuide;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class TournamentCreateSetupStep5 extends AbstractStep {

    /**
     * numberButton1, 2 and 3 hold the points per win, tie and loss, in that order; nextIf,
     * initCloneTourData and the tour all rely on this order.
     */
    public NumberButton numberButton1;
    public NumberButton numberButton2;
    public NumberButton numberButton3;
    /**
     * Set from "MAP" in onStepVisible and read by onCreateView, so it stays null until the step
     * has been shown once.
     */
    private TournamentModel tournamentModel;
    /**
     * Holds the last "MAP" read in onStepVisible; nextIf reads the extras again rather than using
     * this copy.
     */
    private HashMap hashMap;
    /**
     * Null until the first tour is started. While it is set, later guidedTour calls clean that
     * tour up instead of playing a new one.
     */
    private TourGuide mtourGuidehandler;

    @Override
    public String name() {
        return "Points ";
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    /**
     * nextIf always returns true, so this empty bold text is the only error the step can report.
     */
    @Override
    public String error() {
        return "<b></b>";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tournament_setup5, container, false);
        numberButton1 = (NumberButton) v.findViewById(R.id.number_button1);
        numberButton2 = (NumberButton) v.findViewById(R.id.number_button2);
        numberButton3 = (NumberButton) v.findViewById(R.id.number_button3);


        // Default of 2 points per win. The warning callbacks only show a toast with the value that
        // NumberButton passes in.
        numberButton1.setCurrentNumber(2).setOnWarnListener(new NumberButton.OnWarnListener() {
            @Override
            public void onWarningForInventory(int inventory) {
                Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWarningForBuyMax(int inventory) {
                Toast.makeText(getActivity(), "\n" +
                        "Exceeds the maximum number for later:" + inventory, Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Default of 1 point per tie.
        numberButton2.setCurrentNumber(1).setOnWarnListener(new NumberButton.OnWarnListener() {
            @Override
            public void onWarningForInventory(int inventory) {
                Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWarningForBuyMax(int inventory) {
                Toast.makeText(getActivity(), "\n" +
                        "Exceeds the maximum number for later:" + inventory, Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Default of 0 points per loss.
        numberButton3.setCurrentNumber(0).setOnWarnListener(new NumberButton.OnWarnListener() {
            @Override
            public void onWarningForInventory(int inventory) {
                Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onWarningForBuyMax(int inventory) {
                Toast.makeText(getActivity(), "\n" +
                        "Exceeds the maximum number for later:" + inventory, Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Draft values are re-applied here only when the view is built again after onStepVisible
        // has stored tournamentModel. Uppercasing before equalsIgnoreCase means "draft", "Draft"
        // and "DRAFT" all match.
        if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {

            initCloneTourData(tournamentModel);

        }
        return v;
    }

    /**
     * Replaces the three counter values with the draft tournament's points per win, tie and loss
     * and registers the same toast listeners again; any other status leaves the counters
     * unchanged.
     */
    private void initCloneTourData(TournamentModel tournament) {
        if (tournament != null) {
            if (tournament.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {

                numberButton1.setCurrentNumber(tournament.getPointsPerWin()).setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
                        Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int inventory) {
                        Toast.makeText(getActivity(), "\n" +
                                "Exceeds the maximum number for later:" + inventory, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

                numberButton2.setCurrentNumber(tournament.getPointsPerTie()).setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
                        Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int inventory) {
                        Toast.makeText(getActivity(), "\n" +
                                "Exceeds the maximum number for later:" + inventory, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

                numberButton3.setCurrentNumber(tournament.getPointsPerLoss()).setOnWarnListener(new NumberButton.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int inventory) {
                        Toast.makeText(getActivity(), "Current inventory:" + inventory, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onWarningForBuyMax(int inventory) {
                        Toast.makeText(getActivity(), "\n" +
                                "Exceeds the maximum number for later:" + inventory, Toast.LENGTH_SHORT)
                                .show();
                    }
                });

            }
        }
    }

    /**
     * Reads the counters into the current "MAP" and puts the map back into the extras. It always
     * returns true, so no points value blocks the next step.
     */
    @Override
    public boolean nextIf() {
        HashMap hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");
        hashMap.put("pointsPerWin", numberButton1.getNumber());
        hashMap.put("pointsPerTie", numberButton2.getNumber());
        hashMap.put("pointsPerLoss", numberButton3.getNumber());
        mStepper.getExtras().putSerializable("MAP", hashMap);

        return true;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();

        // A "MAP" without "tournamentModel" leaves the counters untouched. Because this runs on
        // every visit, a draft's stored points overwrite any counter changes made before the user
        // left the step.
        hashMap = (HashMap) mStepper.getExtras().getSerializable("MAP");

        if (hashMap.containsKey("tournamentModel")) {
            tournamentModel = (TournamentModel) hashMap.get("tournamentModel");
            initCloneTourData(tournamentModel);

        }
        // Delayed by one second, probably to let the counters be laid out before the tour overlays
        // target them. A step left for another screen by then shows no tour.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    guidedTour();
            }
        }, 1000);

    }

    /**
     * Builds one ChainTourGuide per counter, each with its own tooltip and circular overlay, and
     * queues each with playLater so nothing shows until the sequence plays. The sequence's default
     * overlay has no hole and uses ContinueMethod.Overlay, so tapping the overlay moves to the
     * next stop.
     */
    private void guidedTour() {

        // Does nothing at all unless the application reports the "CREATE_TOURNAMENT" tour status
        // as true.
        if (MyApplication.getInstance().getTourStatus("CREATE_TOURNAMENT")) {
            if (mtourGuidehandler == null) {

                ChainTourGuide tourGuide1 = ChainTourGuide.init(getActivity());
                ToolTip toolTip1 = new ToolTip();
                toolTip1.setDescription("Set points for each win");
                toolTip1.setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color));
                toolTip1.setTextColor(getResources().getColor(R.color.tool_tip_text_color));
                tourGuide1 = tourGuide1.setToolTip(toolTip1);

                Overlay overlay1 = new Overlay();
                overlay1.setStyle(Overlay.Style.Circle);
                overlay1.setBackgroundColor(getContext().getResources().getColor(R.color.tool_tip_overlay_bg_color));
                tourGuide1 = tourGuide1.setOverlay(overlay1);

                tourGuide1 = tourGuide1.playLater(numberButton1);

                ChainTourGuide tourGuide2 = ChainTourGuide.init(getActivity());
                ToolTip toolTip2 = new ToolTip();
                toolTip2.setDescription("Set points for each tie or draw");
                toolTip2.setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color));
                toolTip2.setTextColor(getResources().getColor(R.color.tool_tip_text_color));
                tourGuide2 = tourGuide2.setToolTip(toolTip2);


                Overlay overlay2 = new Overlay();
                overlay2.setStyle(Overlay.Style.Circle);
                overlay2.setBackgroundColor(getContext().getResources().getColor(R.color.tool_tip_overlay_bg_color));
                tourGuide2 = tourGuide2.setOverlay(overlay2);

                tourGuide2 = tourGuide2.playLater(numberButton2);


                ChainTourGuide tourGuide3 = ChainTourGuide.init(getActivity());
                ToolTip toolTip3 = new ToolTip();
                toolTip3.setDescription("Set points for lose");
                // The loss tooltip is placed below its target, while the first two keep the
                // ToolTip default gravity.
                toolTip3.setGravity(Gravity.BOTTOM);
                toolTip3.setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color));
                toolTip3.setTextColor(getResources().getColor(R.color.tool_tip_text_color));
                tourGuide3 = tourGuide3.setToolTip(toolTip3);


                Overlay overlay3 = new Overlay();
                overlay3.setStyle(Overlay.Style.Circle);

                overlay3.setBackgroundColor(getContext().getResources().getColor(R.color.tool_tip_overlay_bg_color));
                tourGuide3 = tourGuide3.setOverlay(overlay3);

                tourGuide3 = tourGuide3.playLater(numberButton3);

                Sequence.SequenceBuilder builder = new Sequence.SequenceBuilder();

                builder.add(tourGuide1, tourGuide2, tourGuide3);

                Overlay overlay = new Overlay();
                overlay.setStyle(Overlay.Style.NoHole);
                overlay.setBackgroundColor(getContext().getResources().getColor(R.color.tool_tip_overlay_bg_color));
                builder.setDefaultOverlay(overlay);
                builder.setContinueMethod(Sequence.ContinueMethod.Overlay);

                Sequence sequence = builder.build();

                // A separate ChainTourGuide plays the whole sequence and is kept in
                // mtourGuidehandler so a later call can clean it up.
                ChainTourGuide chainTourGuide = ChainTourGuide.init(getActivity());
                chainTourGuide.playInSequence(sequence);
                mtourGuidehandler = chainTourGuide;

            } else if (mtourGuidehandler != null) {
                mtourGuidehandler.cleanUp();

            }
        }
    }


}
