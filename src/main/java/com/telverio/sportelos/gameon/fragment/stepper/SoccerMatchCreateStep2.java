/*
 * Stepper page that records which of a match's two teams won the toss and what that team chose,
 * then merges the choice into the map shared across steps. onCreateView reads the challenge from
 * the fragment arguments, fills two team tiles with names, tags and icons, and wires four toggle
 * buttons. Between clicks, the selection lives in teamId, the first/second flags and the bat/bowl
 * flags. nextIf checks those fields, builds the tossInfo entry and a TossDetail on the challenge,
 * and writes the map back under "MAP". error() returns the message left by the last failed check.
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

public class SoccerMatchCreateStep2 extends AbstractStep  {


    TextView tv_won_firstTeamName,tv_elected, tv_won_secondTeamName;
    LinearLayout ll_won_firstTeamName, ll_won_secondTeamName,ll_toss_show;
    RelativeLayout rl_won_first, rl_won_second;
    Button btn_bat, btn_bowl,btn_done;
    /**
     * Set to the other tile's tag whenever a team is picked, so it always names the team opposite
     * teamId at that moment.
     */
    PlayingTeamModel tossLostteamId;
    /**
     * Tag of the currently highlighted tile; null when no team is selected, which makes nextIf
     * fail with "Please Select Team".
     */
    PlayingTeamModel teamId;
    /**
     * Tracks whether the first tile is selected, so a second tap on it deselects instead of
     * reselecting.
     */
    boolean firstflag=false;
    boolean secondflag=false;
    ImageView civ_won_firstTeamImgIcon, civ_won_secondTeamImgIcon;
    String errorMsg;
    /**
     * At most one of these is true, because each button's select branch clears the other flag.
     */
    boolean batflag=false,bowlflag=false;
    Challenge1to1Model challenge1to1Model;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.fragment_match_create_step2, container, false /* attachToRoot */);
        // Requires arguments carrying a Serializable under "challengeModel"; every listener and
        // nextIf read this model later.
        challenge1to1Model=(Challenge1to1Model) getArguments().getSerializable("challengeModel");

         ll_toss_show =(LinearLayout)v.findViewById(R.id.ll_toss_show);
         rl_won_first=(RelativeLayout)v.findViewById(R.id.rl_won_first);
         rl_won_second=(RelativeLayout)v.findViewById(R.id.rl_won_second);
         tv_elected=(TextView)v.findViewById(R.id.tv_elected);
         tv_won_firstTeamName = (TextView) v.findViewById(R.id.tv_won_firstTeamName);
         tv_won_secondTeamName = (TextView) v.findViewById(R.id.tv_won_secondTeamName);
         civ_won_firstTeamImgIcon = (ImageView) v.findViewById(R.id.civ_won_firstTeamImgIcon);
         civ_won_secondTeamImgIcon = (ImageView) v.findViewById(R.id.civ_won_secondTeamImgIcon);
         btn_done=(Button)v.findViewById(R.id.btn_done);
         btn_done.setVisibility(View.GONE);
         btn_bat = (Button) v.findViewById(R.id.btn_bat);
         btn_bowl = (Button) v.findViewById(R.id.btn_bowl);
         LinearLayout ll_bat = (LinearLayout) v.findViewById(R.id.ll_bat);
         LinearLayout ll_bowl = (LinearLayout) v.findViewById(R.id.ll_bowl);

        ll_won_firstTeamName = (LinearLayout) v.findViewById(R.id.ll_won_firstTeamName);
        // Tapping an already selected tile clears the highlight, hides the decision panel and
        // nulls teamId. The bat/bowl flags keep their values, so an earlier decision survives
        // reselecting a team.
        ll_won_firstTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstflag==true)
                {
                    rl_won_first.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.GONE);
                    teamId=null;
                    firstflag=false;
                    return;
                }
                // v is the tapped tile, whose tag was set from getFirstTeamInfo further down.
                teamId= (PlayingTeamModel) v.getTag();
                tossLostteamId=(PlayingTeamModel) ll_won_secondTeamName.getTag();
                rl_won_first.setBackgroundResource(R.drawable.shape_cricle_red);
                // Clears the other tile's highlight. Resetting secondflag below makes the other
                // tile's next tap a select rather than a deselect.
                rl_won_second.setBackgroundColor(Color.TRANSPARENT);
                ll_toss_show.setVisibility(View.VISIBLE);
                String a=tv_won_firstTeamName.getText().toString();
                tv_elected.setText("Team Elected :"+a);
                firstflag=true;
                secondflag=false;
                // The two buttons are relabelled per sport: the first always offers side choice,
                // and the second reads "Center Pass" for Hockey (case-insensitive) and "First
                // Kick" for anything else.
                btn_bat.setText("Select\nSide");
                if(challenge1to1Model.getSportId().getName().equalsIgnoreCase("Hockey"))
                    btn_bowl.setText("Center\nPass");
                else
                    btn_bowl.setText("First\nKick");


            }
        });



        ll_won_secondTeamName = (LinearLayout) v.findViewById(R.id.ll_won_secondTeamName);
        ll_won_secondTeamName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondflag==true)
                {
                    rl_won_second.setBackgroundColor(Color.TRANSPARENT);
                    ll_toss_show.setVisibility(View.GONE);
                    teamId=null;
                    secondflag=false;
                    return;
                }
                // Mirror of the first tile's select path, with the roles of the two tiles swapped.
                teamId= (PlayingTeamModel) v.getTag();
                tossLostteamId=(PlayingTeamModel) ll_won_firstTeamName.getTag();

                rl_won_second.setBackgroundResource(R.drawable.shape_cricle_red);
                rl_won_first.setBackgroundColor(Color.TRANSPARENT);

                ll_toss_show.setVisibility(View.VISIBLE);
                String b=tv_won_secondTeamName.getText().toString();
                tv_elected.setText("Team Elected :"+b);

                secondflag=true;
                firstflag=false;
                btn_bat.setText("Select\nSide");
                if(challenge1to1Model.getSportId().getName().equalsIgnoreCase("Hockey"))
                    btn_bowl.setText("Center\nPass");
                else
                    btn_bowl.setText("First\nKick");
            }
        });


        // The bat and bowl buttons act as a pair. Selecting one paints it red with white text and
        // resets the other to white with red text. Tapping the selected one again returns it to
        // white with both flags false.
        btn_bat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (batflag==true)
                {
                    btn_bat.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_bat.setTextColor(Color.RED);
                    batflag=false;
                    return;
                }
                btn_bat.setBackgroundResource(R.drawable.shape_cricle_red);
                btn_bat.setTextColor(Color.WHITE);
                btn_bowl.setBackgroundResource(R.drawable.button_rounded_white);
                btn_bowl.setTextColor(Color.RED);
                batflag=true;
                bowlflag=false;
            }
        });
        btn_bowl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bowlflag==true)
                {
                    btn_bowl.setBackgroundResource(R.drawable.button_rounded_white);
                    btn_bowl.setTextColor(Color.RED);
                    bowlflag=false;
                    return;
                }
                btn_bowl.setBackgroundResource(R.drawable.shape_cricle_red);
                btn_bowl.setTextColor(Color.WHITE);
                btn_bat.setBackgroundResource(R.drawable.button_rounded_white);
                btn_bat.setTextColor(Color.RED);
                bowlflag=true;
                batflag=false;
            }
        });

        tv_won_firstTeamName.setText(challenge1to1Model.getFirstTeam().getName());
        tv_won_secondTeamName.setText(challenge1to1Model.getSecondTeam().getName());

        // The listeners cast these tags to PlayingTeamModel, so the info objects must be of that
        // type or a tap will throw ClassCastException.
        ll_won_firstTeamName.setTag(challenge1to1Model.getFirstTeamInfo());
        ll_won_secondTeamName.setTag(challenge1to1Model.getSecondTeamInfo());

        // Each icon load sits in its own try, so an exception for one team is only printed and
        // does not stop the other icon or the return of the view.
        try{
            String img_url = "http://files.example/pub/download/" + challenge1to1Model.getFirstTeam().getImageIcon();
            // Loads the team icon cropped to a circle, with ic_team_green as the fallback
            // drawable.
            Utils.picassoWrapper(getActivity(), img_url, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_firstTeamImgIcon);

        }catch (Exception e) {
            e.printStackTrace();
        }
        try{
            String img_url = "http://files.example/pub/download/" + challenge1to1Model.getSecondTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), img_url, null, null, R.drawable.ic_team_green, new CircleTransform(), civ_won_secondTeamImgIcon);

        }catch (Exception e) {
            e.printStackTrace();
        }
        return v;

    }

    @Override
    public boolean nextIf() {
        // Checks run in order: a missing team is reported before a missing decision, so choosing
        // only "First Kick" still yields "Please Select Team".
        if (teamId==null)
        {
            errorMsg="Please Select Team";
            return  false;
        }

        else if (batflag==true||bowlflag==true) {

            // Assumes an earlier step stored a HashMap under "MAP" in the stepper extras; it is
            // updated in place and put back at the end.
            HashMap<String, Object> mapStep1 = (HashMap<String, Object>) mStepper.getExtras()
                    .getSerializable("MAP");
            mapStep1.put("_id",challenge1to1Model.get_id());

            HashMap<String, Object> tossStep2 = new HashMap<>();
            // The stored team is the id of the selected tile's inner team object, not the tile
            // model itself.
            tossStep2.put("team", teamId.getTeamId().get_id());
            // Decision mapping: the side button always gives "SIDE". The other button gives "KICK"
            // for Football and "STRIKE" for every other sport, so a Hockey match with bowlflag set
            // stores "STRIKE".
            if(challenge1to1Model.getSportId().getName().equalsIgnoreCase("Football"))
            {
                if (batflag==true){
                    tossStep2.put("decision", "SIDE");
                }
                else if (bowlflag==true){
                    tossStep2.put("decision", "KICK");
                }
            }
            else {
                if (batflag==true){
                    tossStep2.put("decision", "SIDE");
                }
                else if (bowlflag==true){
                    tossStep2.put("decision", "STRIKE");
                }
            }

            TossDetail tossDetail=new TossDetail();
            // Reading the value back cannot fail here, because this branch runs only when batflag
            // or bowlflag is true, and each sport branch then puts a decision.
            tossDetail.setDecision(tossStep2.get("decision").toString());
            tossDetail.setTeam(teamId.getTeamId());
            challenge1to1Model.setTossInfo(tossDetail);
            // tossInfo is stored as a nested map holding the team and decision keys, alongside the
            // challenge _id added above.
            mapStep1.put("tossInfo", tossStep2);
            mStepper.getExtras().putSerializable("MAP", mapStep1);
            return true;
        }
        else {
            errorMsg="Please Select decision";
            return  false;
        }


        }



    @Override
    public String error() {
        // Returns null until nextIf has failed at least once; after a failure it keeps the latest
        // message even if a later call succeeds.
        return errorMsg;
    }

    @Override
    public void onStepVisible() {
        super.onStepVisible();

    }


}
