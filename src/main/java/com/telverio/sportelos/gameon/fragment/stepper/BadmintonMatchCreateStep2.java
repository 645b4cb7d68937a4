/*
 * Collects the toss result for a one-to-one badminton challenge as one step of a material stepper:
 * the user picks which of the two teams won the toss and whether it chose a side or first service.
 * The two team rows act as exclusive toggles that copy the PlayingTeamModel stored in the tapped
 * row's tag into teamId, and the two decision buttons toggle batflag and bowlflag the same way.
 * When the stepper asks to advance, nextIf checks both choices, adds the challenge id and a
 * team/decision map under "tossInfo" to the shared "MAP" extra, and also records a TossDetail on
 * the challenge model.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.TossDetail;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.HashMap;

public class BadmintonMatchCreateStep2 extends AbstractStep {

    /**
     * Read from the fragment arguments in onCreateView; nextIf takes its id and gives it the toss
     * detail, so it must be set before the step can advance.
     */
    Challenge1to1Model challenge1to1Model;
    /**
     * Track which team row is highlighted; at most one is true, because selecting either row
     * clears the other's flag.
     */
    boolean firstflag = false;
    boolean secondflag = false;
    /**
     * Decision flags: batflag becomes the "SIDE" decision and bowlflag "SERVICE"; selecting one
     * clears the other, and both false means no decision yet. Changing or clearing the team does
     * not reset them.
     */
    boolean batflag = false;
    boolean bowlflag = false;
    /**
     * Set by nextIf just before it returns false, then shown through error().
     */
    String errorMsg;

    TextView tv_won_firstTeamName;
    TextView tv_won_secondTeamName;
    LinearLayout ll_won_firstTeamName;
    LinearLayout ll_won_secondTeamName;
    Button btn_done, btn_bat, btn_bowl;
    LinearLayout ll_toss_show;
    ImageView civ_won_firstTeamImgIcon;
    ImageView civ_won_secondTeamImgIcon;
    RelativeLayout rl_won_first, rl_won_second;
    /**
     * Team that won the toss; null until a row is selected or after the selected row is tapped
     * again, and nextIf refuses to advance while it is null.
     */
    PlayingTeamModel teamId;
    PlayingTeamModel tossLostteamId;
    TextView tv_elected;


    public BadmintonMatchCreateStep2() {
        super();

    }

    @Override
    public String name() {
        return "Toss";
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

        // Checks run in order, so a missing team is reported before a missing decision.
        if (teamId == null) {
            errorMsg = "Please Select Team";
            return false;
        } else if (!batflag && !bowlflag) {
            errorMsg = "Please Select decision";
            return false;
        } else {

            // Reuses the map an earlier step stored under "MAP" in the stepper extras and writes
            // the same map back, so earlier entries are kept alongside "_id" and "tossInfo".
            HashMap map1 = (HashMap) mStepper.getExtras().getSerializable("MAP");
            map1.put("_id", challenge1to1Model.get_id());

            HashMap map = new HashMap();
            map.put("team", teamId.getTeamId().get_id());
            // The else-if is reached only with bowlflag true, since the guard above already
            // rejected the case where both flags are false.
            if (batflag) {
                map.put("decision", "SIDE");
            } else if (bowlflag) {
                map.put("decision", "SERVICE");

            }

            // Mirrors the same team and decision onto the in-memory challenge, so the model and
            // the request map agree.
            TossDetail toss = new TossDetail();
            toss.setDecision(map.get("decision").toString());
            toss.setTeam(teamId.getTeamId());
            challenge1to1Model.setTossInfo(toss);

            map1.put("tossInfo", map);
            mStepper.getExtras().putSerializable("MAP", map1);

            return true;
        }
    }

    @Override
    public String error() {
        // Wraps the last message in markup; for a missing team it yields "<b>Please complete the
        // fields!</b> <small>Please Select Team !</small>".
        return "<b>Please complete the fields!</b> <small>" + errorMsg + " !</small>";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_create_step2, container, false);
        initViews(v);

        // Expected under "challengeModel" in the arguments; the names, tags and icons set at the
        // end of this method all read it.
        challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("challengeModel");

        // A second tap on the selected first row clears the selection and hides the decision
        // panel; otherwise the first team is selected, the second row's highlight is removed and
        // the panel is shown with the team's name.
        ll_won_firstTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstflag) {
                    rl_won_first.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.GONE);
                    teamId = null;

                    firstflag = false;

                } else {
                    teamId = (PlayingTeamModel) view.getTag();
                    tossLostteamId = (PlayingTeamModel) ll_won_secondTeamName.getTag();
                    rl_won_first.setBackgroundResource(R.drawable.shape_cricle_red);
                    rl_won_second.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.VISIBLE);
                    String teamName = tv_won_firstTeamName.getText().toString();
                    tv_elected.setText("Team Elected :" + teamName);

                    firstflag = true;
                    secondflag = false;

                    btn_bat.setText("Select\nSide");
                    btn_bowl.setText("First\nService");
                }
            }
        });

        // The first row's handler reads this row's tag, which works because clicks can only arrive
        // after this method has returned and this field is set.
        ll_won_secondTeamName = (LinearLayout) v.findViewById(R.id.ll_won_secondTeamName);
        // Same toggle as the first row, with the two rows' roles swapped.
        ll_won_secondTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondflag) {
                    rl_won_second.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.GONE);
                    teamId = null;

                    secondflag = false;

                } else {
                    teamId = (PlayingTeamModel) view.getTag();
                    tossLostteamId = (PlayingTeamModel) ll_won_firstTeamName.getTag();
                    rl_won_second.setBackgroundResource(R.drawable.shape_cricle_red);
                    rl_won_first.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.VISIBLE);
                    String teamName = tv_won_secondTeamName.getText().toString();
                    tv_elected.setText("Team Elected :" + teamName);
                    secondflag = true;
                    firstflag = false;
                    btn_bat.setText("Select\nSide");
                    btn_bowl.setText("First\nService");
                }
            }
        });

        // The decision buttons form a radio pair that can also be cleared: tapping the active one
        // turns it back to white with red text, tapping the other one makes it red with white text
        // and resets its partner.
        btn_bat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (batflag) {
                    btn_bat.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_bat.setTextColor(Color.RED);
                    batflag = false;

                } else {
                    btn_bat.setBackgroundResource(R.drawable.shape_cricle_red);
                    btn_bat.setTextColor(Color.WHITE);
                    btn_bowl.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_bowl.setTextColor(Color.RED);

                    batflag = true;
                    bowlflag = false;

                }

            }
        });

        btn_bowl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bowlflag) {
                    btn_bowl.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_bowl.setTextColor(Color.RED);
                    bowlflag = false;

                } else {
                    btn_bowl.setBackgroundResource(R.drawable.shape_cricle_red);
                    btn_bowl.setTextColor(Color.WHITE);
                    btn_bat.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_bat.setTextColor(Color.RED);

                    bowlflag = true;
                    batflag = false;

                }

            }
        });
        // Each row's tag holds that team's PlayingTeamModel from the challenge's team info; the
        // click handlers copy it into teamId.
        tv_won_firstTeamName.setText(challenge1to1Model.getFirstTeam().getName());
        tv_won_secondTeamName.setText(challenge1to1Model.getSecondTeam().getName());
        ll_won_firstTeamName.setTag(challenge1to1Model.getFirstTeamInfo());
        ll_won_secondTeamName.setTag(challenge1to1Model.getSecondTeamInfo());
        // The icon URL is the download base plus the team's image name; any exception while
        // building it or starting the load is printed, so the other icon is still attempted and
        // the view is still returned.
        try {
            String imgURL = "http://api.gameserver.example/pub/download/" + challenge1to1Model.getFirstTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), imgURL, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_firstTeamImgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String imgURL = "http://api.gameserver.example/pub/download/" + challenge1to1Model.getSecondTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), imgURL, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_secondTeamImgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Binds the views the listeners and nextIf use; it must run before any listener is attached.
     * The done button is hidden because the stepper's own navigation moves between steps.
     */
    private void initViews(View v) {
        tv_won_firstTeamName = (TextView) v.findViewById(R.id.tv_won_firstTeamName);
        tv_won_secondTeamName = (TextView) v.findViewById(R.id.tv_won_secondTeamName);
        tv_elected = (TextView) v.findViewById(R.id.tv_elected);
        ll_won_firstTeamName = (LinearLayout) v.findViewById(R.id.ll_won_firstTeamName);
        LinearLayout ll_bat = (LinearLayout) v.findViewById(R.id.ll_bat);
        LinearLayout ll_bowl = (LinearLayout) v.findViewById(R.id.ll_bowl);
        ll_toss_show = (LinearLayout) v.findViewById(R.id.ll_toss_show);

        rl_won_first = (RelativeLayout) v.findViewById(R.id.rl_won_first);
        rl_won_second = (RelativeLayout) v.findViewById(R.id.rl_won_second);
        civ_won_firstTeamImgIcon = (ImageView) v.findViewById(R.id.civ_won_firstTeamImgIcon);
        civ_won_secondTeamImgIcon = (ImageView) v.findViewById(R.id.civ_won_secondTeamImgIcon);
        btn_done = (Button) v.findViewById(R.id.btn_done);
        btn_done.setVisibility(View.GONE);
        btn_bat = (Button) v.findViewById(R.id.btn_bat);
        btn_bowl = (Button) v.findViewById(R.id.btn_bowl);

    }
}
