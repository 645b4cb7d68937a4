/*
 * Second page of a cricket match-creation stepper, where the user picks which of the two challenge
 * teams won the toss and whether that team elected to bat or bowl. onCreateView reads a
 * Challenge1to1Model from the fragment arguments and fills in both team names and icons. It also
 * tags each team row with its PlayingTeamModel so the click handlers can read it back. The click
 * handlers keep two pairs of mutually exclusive flags, plus teamId and tossLostteamId, in step
 * with the highlighted views. When the stepper calls nextIf, those choices become batting and
 * bowling teams and a tossInfo entry in the shared MAP hash map of the stepper extras, and the
 * challenge model receives a TossDetail.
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

public class CricketMatchCreateStep2 extends AbstractStep {

    Button btn_bat, btn_bowl, btn_done;
    /**
     * firstflag and secondflag mark which team row is highlighted, and the handlers never leave
     * both true; batflag and bowlflag follow the same rule for the two decision buttons.
     */
    boolean firstflag = false, secondflag = false, batflag = false, bowlflag = false;
    TextView tv_won_firstTeamName, tv_won_secondTeamName, tv_elected;
    LinearLayout ll_won_firstTeamName, ll_won_secondTeamName, ll_toss_show;
    RelativeLayout rl_won_first, rl_won_second;
    ImageView civ_won_firstTeamImgIcon, civ_won_secondTeamImgIcon;
    /**
     * teamId is the toss winner and is non-null exactly while firstflag or secondflag is true;
     * tossLostteamId is set to the other row's team at the same moment.
     */
    PlayingTeamModel teamId, tossLostteamId;
    /**
     * Set by nextIf just before it returns false, and handed to the stepper through error().
     */
    String errorMsg;
    Challenge1to1Model challenge1to1Model;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_match_create_step2, container, false);
        // The model must have been put under the "challengeModel" argument key, because the names,
        // tags and icons below all read from it.
        challenge1to1Model = (Challenge1to1Model) getArguments().getSerializable("challengeModel");
        initViews(view);

        ll_won_firstTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the selected row deselects it, hides the toss section and clears
                // teamId, so nextIf then stops at "Please Select Team".
                if (firstflag) {
                    rl_won_first.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.GONE);
                    teamId = null;
                    firstflag = false;

                } else {
                    // The tag set further down holds the team's PlayingTeamModel. Selecting this
                    // row also records the opposite row as the toss loser and clears the other
                    // highlight and flag, so only one team is ever chosen.
                    teamId = (PlayingTeamModel) v.getTag();
                    tossLostteamId = (PlayingTeamModel) ll_won_secondTeamName.getTag();
                    rl_won_first.setBackgroundResource(R.drawable.shape_cricle_red);
                    rl_won_second.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.VISIBLE);
                    String teamName = tv_won_firstTeamName.getText().toString();
                    tv_elected.setText("Elected Team :" + teamName);

                    firstflag = true;
                    secondflag = false;
                }
            }
        });

        ll_won_secondTeamName = (LinearLayout) view.findViewById(R.id.ll_won_secondTeamName);
        ll_won_secondTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first row's handler, with the roles of the two teams swapped.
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
                    String text = tv_won_secondTeamName.getText().toString();
                    tv_elected.setText("Elected Team :" + text);
                    secondflag = true;
                    firstflag = false;
                }
            }
        });

        btn_bat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bat and bowl behave like a two-way toggle: choosing bat restyles bowl as
                // unselected and clears bowlflag, and tapping the active button again leaves no
                // decision chosen.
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
            public void onClick(View v) {
                // Same toggle for bowl; choosing it resets the bat button's style and flag.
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

        // Names and tags are filled in before the view is returned, so by the time any row can be
        // tapped its getTag() already yields the team model.
        tv_won_firstTeamName.setText(challenge1to1Model.getFirstTeam().getName());
        tv_won_secondTeamName.setText(challenge1to1Model.getSecondTeam().getName());

        ll_won_firstTeamName.setTag(challenge1to1Model.getFirstTeamInfo());
        ll_won_secondTeamName.setTag(challenge1to1Model.getSecondTeamInfo());


        // Each icon URL is the team's image icon name appended to a fixed download path. Each load
        // sits in its own try block, so an exception on the first team is printed and does not
        // stop the second team's icon.
        try {
            String imageUlr = "http://api.gameapp.example/pub/download/"+challenge1to1Model.getFirstTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_firstTeamImgIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String imageUlr = "http://api.gameapp.example/pub/download/"+challenge1to1Model.getSecondTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), imageUlr, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_secondTeamImgIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initViews(View view) {
        tv_won_firstTeamName = (TextView) view.findViewById(R.id.tv_won_firstTeamName);
        tv_won_secondTeamName = (TextView) view.findViewById(R.id.tv_won_secondTeamName);
        tv_elected = (TextView) view.findViewById(R.id.tv_elected);
        ll_won_firstTeamName = (LinearLayout) view.findViewById(R.id.ll_won_firstTeamName);
        LinearLayout ll_bat = (LinearLayout) view.findViewById(R.id.ll_bat);
        LinearLayout ll_bowl = (LinearLayout) view.findViewById(R.id.ll_bowl);
        ll_toss_show = (LinearLayout) view.findViewById(R.id.ll_toss_show);
        rl_won_first = (RelativeLayout) view.findViewById(R.id.rl_won_first);
        rl_won_second = (RelativeLayout) view.findViewById(R.id.rl_won_second);
        civ_won_firstTeamImgIcon = (ImageView) view.findViewById(R.id.civ_won_firstTeamImgIcon);
        civ_won_secondTeamImgIcon = (ImageView) view.findViewById(R.id.civ_won_secondTeamImgIcon);
        btn_done = (Button) view.findViewById(R.id.btn_done);
        // btn_done is hidden and gets no listener on this page.
        btn_done.setVisibility(View.GONE);
        btn_bat = (Button) view.findViewById(R.id.btn_bat);
        btn_bowl = (Button) view.findViewById(R.id.btn_bowl);
    }

    @Override
    public boolean nextIf() {
        // Checks run in order, team first and then decision, so only the first missing choice is
        // reported.
        if (teamId == null) {

            errorMsg = "Please Select Team";
            return false;
        }
        if (batflag || bowlflag) {

        } else {

            errorMsg = "Please Select decision";
            return false;
        }
        // The map must already exist in the stepper extras, because it is read, extended and
        // written back rather than created here.
        HashMap<String, Object> map = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        map.put("_id", challenge1to1Model.get_id());


        HashMap<String, Object> tossMap = new HashMap<>();
        tossMap.put("team", teamId.getTeamId().get_id());
        // One of the two flags is known to be true here, so the "decision" key is always present
        // for the lookups below.
        if(batflag){
            tossMap.put("decision", "bat");
        }else if(bowlflag){
            tossMap.put("decision", "bowl");
        }

        map.put("challengeModel",challenge1to1Model);

        // Example: the first team wins and elects bowl, so bowlingTeam becomes the first team's
        // model and battingTeam the second's; the toss map holds the first team's id and "bowl".
        if (tossMap.get("decision").equals("bat")){
            map.put("battingTeam", teamId);
            map.put("bowlingTeam", tossLostteamId);
        }else {
            map.put("bowlingTeam", teamId);
            map.put("battingTeam", tossLostteamId);
        }
        // The same challenge instance that was just put under "challengeModel" receives the toss
        // detail.
        TossDetail tossDetail=new TossDetail();
        tossDetail.setDecision(tossMap.get("decision").toString());
        tossDetail.setTeam(teamId.getTeamId());
        challenge1to1Model.setTossInfo(tossDetail);

        map.put("tossInfo",tossMap);
        // Writing the map back lets the next step read battingTeam and bowlingTeam from it in
        // onStepVisible.
        mStepper.getExtras().putSerializable("MAP", map);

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
        return "Toss";
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }
}
