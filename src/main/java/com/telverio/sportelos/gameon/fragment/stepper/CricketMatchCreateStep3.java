/*
 * Third page of the cricket match-creation stepper, where the user picks the opening striker,
 * non-striker and bowler. Each time the page becomes visible, onStepVisible reads battingTeam and
 * bowlingTeam from the shared MAP written by the toss step, shows both teams and clears any
 * earlier picks. Tapping a player row opens TeamSinglePlayerSelectActivity with that team's
 * playing list and a request code (2 for striker, 3 for non-striker, 4 for bowler).
 * onActivityResult stores the member that comes back and refuses a striker equal to the
 * non-striker, or the reverse, by comparing user ids. nextIf requires all three picks and adds the
 * bowling team id and the three players' user objects to MAP.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

public class CricketMatchCreateStep3 extends AbstractStep {
    TextView tv_striker_name, tv_non_striker_name, tv_bowling_team, tv_batsmen_team, tv_bowler_name;
    ImageView iv_bastman_team, iv_non_striker_img, iv_striker_img, iv_bowler_img, iv_bowling_team;
    LinearLayout ll_non_striker, ll_striker, ll_bowler;
    /**
     * Filled from MAP in onStepVisible; the row click handlers read these, so a tap before the
     * step has been shown would find them null.
     */
    public PlayingTeamModel battingTeam, bowlingTeam;
    /**
     * Each stays null until a selection comes back, and onStepVisible resets all three to null.
     */
    InvitedMemberModel nonStrike, strike, bowler;
    String errorMsg;
    /**
     * Working reference to the stepper's MAP, re-read in both onStepVisible and nextIf rather than
     * trusted between calls.
     */
    HashMap<String, Object> hashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mach_create_step3, container, false);
        initViews(view);

        ll_striker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Striker and non-striker are both chosen from the batting team's playing list,
                // wrapped in a fresh TeamsModel for the picker screen.
                Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                TeamsModel teamsModel = new TeamsModel();
                teamsModel.setInvUserList(battingTeam.getPlayingList());

                intent.putExtra("myTeam", teamsModel);
                intent.putExtra("title", "Striker");
                // Request code 2 routes the result to the striker branch of onActivityResult.
                startActivityForResult(intent, 2);

            }
        });
        ll_non_striker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                TeamsModel teamsModel = new TeamsModel();
                teamsModel.setInvUserList(battingTeam.getPlayingList());

                intent.putExtra("myTeam", teamsModel);
                intent.putExtra("title", "NonStriker");
                // Request code 3 routes the result to the non-striker branch.
                startActivityForResult(intent, 3);


            }
        });
        ll_bowler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                TeamsModel teamsModel = new TeamsModel();
                // Only the bowler is chosen from the bowling team's list.
                teamsModel.setInvUserList(bowlingTeam.getPlayingList());

                intent.putExtra("myTeam", teamsModel);
                intent.putExtra("title", "Bowler");
                // Request code 4 routes the result to the bowler branch.
                startActivityForResult(intent, 4);

            }
        });


        return view;
    }

    private void initViews(View view) {

        tv_striker_name = (TextView) view.findViewById(R.id.tv_striker_name);
        tv_non_striker_name = (TextView) view.findViewById(R.id.tv_non_striker_name);
        tv_bowling_team = (TextView) view.findViewById(R.id.tv_bowling_team);
        tv_batsmen_team = (TextView) view.findViewById(R.id.tv_batsmen_team);
        tv_bowler_name = (TextView) view.findViewById(R.id.tv_bowler_name);
        iv_bastman_team = (ImageView) view.findViewById(R.id.iv_bastman_team);
        iv_striker_img = (ImageView) view.findViewById(R.id.iv_striker_img);
        iv_non_striker_img = (ImageView) view.findViewById(R.id.iv_non_striker_img);
        iv_bowling_team = (ImageView) view.findViewById(R.id.iv_bowling_team);
        iv_bowler_img = (ImageView) view.findViewById(R.id.iv_bowler_img);

        ll_non_striker = (LinearLayout) view.findViewById(R.id.ll_non_striker);
        ll_striker = (LinearLayout) view.findViewById(R.id.ll_striker);
        ll_bowler = (LinearLayout) view.findViewById(R.id.ll_bowler);

    }


    @Override
    public void onStepVisible() {
        super.onStepVisible();
        // The toss step stores battingTeam and bowlingTeam as PlayingTeamModel values in this map,
        // so both casts depend on that step having passed nextIf.
        hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        battingTeam = (PlayingTeamModel) hashMap.get("battingTeam");
        bowlingTeam = (PlayingTeamModel) hashMap.get("bowlingTeam");

        tv_batsmen_team.setText(battingTeam.getTeamId().getName());
        try {
            String imageUlr = "http://api.gameapp.example/pub/download/"+battingTeam.getTeamId().getImageIcon();
            Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_team_green, new CircleTransform(), iv_bastman_team);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The bowling team gets the same name and icon treatment as the batting team above, again
        // with its own try block.
        tv_bowling_team.setText(bowlingTeam.getTeamId().getName());
        try {
            String imageUlr = "http://api.gameapp.example/pub/download/"+bowlingTeam.getTeamId().getImageIcon();
            Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_team_green, new CircleTransform(), iv_bowling_team);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Earlier picks are cleared on every visit, so the players always come from the teams just
        // read; otherwise a changed toss decision could leave players from the wrong side
        // selected.
        tv_striker_name.setText("");
        tv_non_striker_name.setText("");
        tv_bowler_name.setText("");
        // Each player icon is reset by calling picassoWrapper with no URL, passing the bat
        // drawable for the batsmen and the ball drawable for the bowler.
        Utils.picassoWrapper(getActivity(), null, null, R.drawable.ic_bat, R.drawable.ic_person, new CircleTransform(), iv_striker_img);
        Utils.picassoWrapper(getActivity(), null, null, R.drawable.ic_bat, R.drawable.ic_person, new CircleTransform(), iv_non_striker_img);
        Utils.picassoWrapper(getActivity(), null, null, R.drawable.ic_ball, R.drawable.ic_person, new CircleTransform(), iv_bowler_img);
        strike = null;
        nonStrike = null;
        bowler = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selection is stored before it is compared. If it matches the non-striker, the previous
        // strike is restored only when the user presses OK on the dialog. The dialog cannot be cancelled, so
        // OK is the only way to close it.
        if (requestCode == 2 && resultCode == 2) {
            // Keeps the earlier striker so the dialog's OK handler can put it back; if no striker
            // had been chosen, that restores null.
            final InvitedMemberModel previousStrike = strike;
            strike = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            // The clash check only applies once a non-striker exists; otherwise the pick is shown
            // directly in the branch below.
            if (nonStrike != null) {
                // Players are compared by their user _id. Example: with A already the non-striker,
                // picking A as striker opens the dialog and leaves the striker label and icon
                // unchanged.
                if (strike.getUserid().get_id().equals(nonStrike.getUserid().get_id())) {

                    AlertDialog.Builder dialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                    } else {
                        dialog = new AlertDialog.Builder(getActivity());
                    }
                    dialog.setMessage(R.string.dialog_batsman_already_nonstrike);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            strike = previousStrike;
                        }
                    });
                    dialog.show();

                } else {
                    // No clash, so the label and round icon change to the new striker, loaded from
                    // the fixed download path plus the user's image icon name.
                    tv_striker_name.setText(strike.getUserid().getFullname());
                    try {
                        String imageUlr = "http://api.gameapp.example/pub/download/"+strike.getUserid().getImageIcon();
                        Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_person, new CircleTransform(), iv_striker_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                tv_striker_name.setText(strike.getUserid().getFullname());
                try {
                    String imageUlr = "http://api.gameapp.example/pub/download/"+strike.getUserid().getImageIcon();
                    Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_person, new CircleTransform(), iv_striker_img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == 3 && resultCode == 2) {
            // Mirror of the striker branch: the earlier non-striker is kept so OK on the clash
            // dialog can restore it.
            final InvitedMemberModel previousNonStrike = nonStrike;
            nonStrike = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (strike != null) {
                // Example: with B as striker, picking B as non-striker shows the "already striker"
                // message, and OK puts back the previous non-striker, or null if there was none.
                if (nonStrike.getUserid().get_id().equals(strike.getUserid().get_id())) {
                    AlertDialog.Builder dialog;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                    } else {
                        dialog = new AlertDialog.Builder(getActivity());
                    }

                    dialog.setMessage(R.string.dialog_batsman_already_strike);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            nonStrike = previousNonStrike;
                        }
                    });
                    dialog.show();
                } else {
                    // No clash with the striker, so the non-striker label and icon are updated.
                    tv_non_striker_name.setText(nonStrike.getUserid().getFullname());
                    try {
                        String imageUlr = "http://api.gameapp.example/pub/download/"+nonStrike.getUserid().getImageIcon();
                        Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_person, new CircleTransform(), iv_non_striker_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } else {
                tv_non_striker_name.setText(nonStrike.getUserid().getFullname());
                try {
                    String imageUlr = "http://api.gameapp.example/pub/download/"+nonStrike.getUserid().getImageIcon();
                    Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_person, new CircleTransform(), iv_non_striker_img);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else if (requestCode == 4 && resultCode == 2) {
            // The bowler is stored and displayed without any comparison against the two batsmen.
            bowler = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            tv_bowler_name.setText(bowler.getUserid().getFullname());
            try {
                String imageUlr = "http://api.gameapp.example/pub/download/"+bowler.getUserid().getImageIcon();
                Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_person, new CircleTransform(), iv_bowler_img);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean nextIf() {
        // Each pick must exist and carry a user object. The first one missing, checked in the
        // order striker, non-striker, bowler, sets the message shown by error().
        if (strike == null || strike.getUserid() == null) {
            errorMsg = "Please Select Striker";
            return false;
        } else if (nonStrike == null || nonStrike.getUserid() == null) {
            errorMsg = "Please Select Non Striker";
            return false;
        } else if (bowler == null || bowler.getUserid() == null) {
            errorMsg = "Please Select Bowler";
            return false;
        }
        // The map is read fresh from the extras so that keys added by earlier steps, such as
        // tossInfo and battingTeam, are kept when it is written back.
        hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        hashMap.put("bowlTeamId", bowlingTeam.getTeamId().get_id());
        // The three player entries hold the user objects themselves; only the bowling team is
        // reduced to its _id.
        hashMap.put("bowlerUserId", bowler.getUserid());
        hashMap.put("strikerUserId", strike.getUserid());
        hashMap.put("nonStrikerUserId", nonStrike.getUserid());

        // Putting the extended map back under "MAP" makes these opening players available to
        // whatever reads the stepper extras next.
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

    @Override
    public String name() {
        return "Opening";
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }
}
