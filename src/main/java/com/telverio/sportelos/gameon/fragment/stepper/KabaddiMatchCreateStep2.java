/*
 * Runs a step of a material stepper where the user picks which of two teams won the toss and
 * whether that team chose RAID or SIDE. onCreateView reads the challenge model from the fragment
 * arguments and fills in the team names and icons. It tags each team row with that team's info and
 * wires toggle listeners that keep the team choice and the decision choice each to at most one
 * option. The stepper consults nextIf before moving on: it checks both choices, records a
 * TossDetail on the model and puts the request map into the stepper extras under "MAP". error()
 * then shows the message left by the last failed check.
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class KabaddiMatchCreateStep2 extends AbstractStep {
    TextView tv_won_firstTeamName, tv_won_secondTeamName, tv_elected;
    LinearLayout ll_won_firstTeamName, ll_won_secondTeamName, ll_toss_show;
    RelativeLayout rl_won_first, rl_won_second;
    Challenge1to1Model challenge1to1Model;
    String errorMsg;
    Button btn_done, btn_bat, btn_bowl;
    PlayingTeamModel teamId, tossLostteamId;
    /**
     * firstflag and secondflag mark which team row is selected, and batflag and bowlflag mark the
     * decision. The click listeners leave at most one flag of each pair true. Deselecting a team
     * does not clear the decision flags.
     */
    boolean firstflag = false, secondflag = false, batflag = false, bowlflag = false;
    ImageView civ_won_firstTeamImgIcon, civ_won_secondTeamImgIcon;

    @Override
    public String name() {
        return "Toss";
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    /**
     * The text is HTML and embeds errorMsg, which is set only by a failing nextIf.
     */
    @Override
    public String error() {
        return "<b>Please complete the fields!</b> <small>" + errorMsg + " !</small>";
    }

    @Override
    public boolean nextIf() {
        // teamId is null both before any team is tapped and after the selected team is tapped
        // again to deselect it.
        if (teamId == null) {
            errorMsg = "Please Select Team";
            return false;
        }
        if (!batflag && !bowlflag) {
            errorMsg = "Please Select decision";
            return false;
        }

        // For example, if the first team elects to raid, the result is {"_id": challenge id,
        // "tossInfo": {"team": first team's id, "decision": "RAID"}}.
        Map<String, Object> map = new HashMap<>();
        map.put("_id", challenge1to1Model.get_id());
        Map<String, Object> tossMap = new HashMap<>();
        tossMap.put("team", teamId.getTeamId().get_id());
        // The bat button stands for RAID and the bowl button for SIDE; the team listeners relabel
        // both buttons to match.
        if (batflag) {
            tossMap.put("decision", "RAID");
        } else if (bowlflag) {
            tossMap.put("decision", "SIDE");
        }
        TossDetail tossDetail = new TossDetail();
        // The "decision" entry cannot be missing here, because the check above guarantees that one
        // of the two flags is true.
        tossDetail.setDecision(tossMap.get("decision").toString());
        tossDetail.setTeam(teamId.getTeamId());
        // Sets the toss on the model object this step read from its arguments, in addition to
        // building the map.
        challenge1to1Model.setTossInfo(tossDetail);
        map.put("tossInfo", tossMap);
        // HashMap is Serializable, so the cast holds for the outer and inner maps. Each successful
        // advance replaces any earlier "MAP" value.
        mStepper.getExtras().putSerializable("MAP", (Serializable) map);
        return true;


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_create_step2, container, false);
        // initViews must run first, because the listeners and setters below use the fields it
        // assigns.
        initViews(view);

        // The creator of the fragment must supply "challengeModel"; the name, tag and icon code
        // below dereferences it.
        challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("challengeModel");
        ll_won_firstTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected team undoes the choice: it clears the highlight,
                // hides the decision panel and nulls teamId.
                if (firstflag) {
                    rl_won_first.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.GONE);
                    teamId = null;
                    firstflag = false;
                } else {
                    // The tag is read at click time, so it already holds the team info set further
                    // down in this method. The other row's tag becomes the toss loser.
                    teamId = (PlayingTeamModel) v.getTag();
                    tossLostteamId = (PlayingTeamModel) ll_won_secondTeamName.getTag();
                    rl_won_first.setBackgroundResource(R.drawable.shape_cricle_red);
                    rl_won_second.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.VISIBLE);
                    // Both buttons are relabelled on every selection, so the decision panel always
                    // shows RAID/SIDE.
                    btn_bat.setText("RAID");
                    btn_bowl.setText("SIDE");
                    String str = tv_won_firstTeamName.getText().toString();

                    tv_elected.setText("Team Elected :" + str);
                    firstflag = true;
                    secondflag = false;
                }
            }
        });


        ll_won_secondTeamName = (LinearLayout) view.findViewById(R.id.ll_won_secondTeamName);

        ll_won_secondTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the first row's toggle: a second tap deselects, and a first tap selects
                // this team and clears the first row's highlight and flag.
                if (secondflag) {
                    rl_won_second.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.GONE);
                    teamId = null;
                    secondflag = false;

                } else {
                    teamId = (PlayingTeamModel) v.getTag();
                    tossLostteamId = (PlayingTeamModel) ll_won_firstTeamName.getTag();

                    rl_won_second.setBackgroundResource(R.drawable.shape_cricle_red);
                    rl_won_first.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.VISIBLE);
                    String str = tv_won_secondTeamName.getText().toString();
                    tv_elected.setText("Team Elected :" + str);
                    secondflag = true;
                    firstflag = false;
                    btn_bat.setText("RAID");
                    btn_bowl.setText("SIDE");
                }

            }
        });


        // Toggles RAID. Selecting it also resets the SIDE button's look and flag, so the two
        // decisions exclude each other.
        btn_bat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Toggles SIDE, the mirror of the RAID button.
        btn_bowl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The names come from getFirstTeam/getSecondTeam, while the row tags below hold
        // getFirstTeamInfo/getSecondTeamInfo. nextIf sends the id taken from the tagged info.
        tv_won_firstTeamName.setText(challenge1to1Model.getFirstTeam().getName());
        tv_won_secondTeamName.setText(challenge1to1Model.getSecondTeam().getName());

        ll_won_firstTeamName.setTag(challenge1to1Model.getFirstTeamInfo());
        ll_won_secondTeamName.setTag(challenge1to1Model.getSecondTeamInfo());
        // Each icon load has its own try, so an exception for one team is only printed and does
        // not stop the other icon or the return of the view.
        try {
            String url1 = "http://api.teamfiles.example/pub/download/" + challenge1to1Model.getFirstTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), url1, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_firstTeamImgIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String url2 = "http://api.teamfiles.example/pub/download/" + challenge1to1Model.getSecondTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), url2, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_secondTeamImgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Binds the layout's views to fields. The done button is hidden, so this step advances only
     * through the stepper and nextIf.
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
