/*
 * Fills one agenda row from the challenge model carried by a DrawableCalendarEvent. It shows the
 * team names and icons, parts of the scheduled date, a sport label, the tournament and round, and
 * a click that opens the match-info screen. The agenda library uses getRenderType to send
 * DrawableCalendarEvent items to this renderer and getEventLayout to inflate the row before it
 * calls render. An event with no model leaves the row untouched. Dates, teams, sport and
 * tournament are written only when a first team is present.
 */
package com.telverio.sportelos.gameon.util;

import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.github.tibolte.agendacalendarview.render.EventRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DrawableEventRenderer extends EventRenderer<DrawableCalendarEvent> {

    /**
     * renders a CalendarEvent onto the actual CalendarDay cell.
     *
     * @param view               the view on which we do the rendering.
     * @param drawableCalendarEvent the model data used for the rendering procedure.
     */
    @Override
    public void render(final View view, DrawableCalendarEvent drawableCalendarEvent) {
        final  Challenge1to1Model challenge1to1Model  = drawableCalendarEvent.getChallenge1to1Model();
        // With no model, nothing is written and no click listener is attached.
        if(challenge1to1Model != null){
            if(challenge1to1Model.getFirstTeam()!=null){
                view.findViewById(R.id.ll_date).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_date_time_fixture).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_firstTeamName)).setText(challenge1to1Model.getFirstTeam().getName());

                // Today and the scheduled time are formatted to day precision only, so two times
                // on the same day but at different hours give equal strings.
                CharSequence currentDateFormatted = DateFormat.format("MMMM dd, yyyy", new Date().getTime());
                Date date = challenge1to1Model.getScheduleTime();

                CharSequence scheduledDateFormatted = DateFormat.format("MMMM dd, yyyy", date.getTime());

                // The quoted 'at' is literal text inside the pattern, and hh:mm a gives a 12-hour
                // clock with an AM/PM marker.
                CharSequence scheduledDateTime = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", date.getTime());

                ((TextView) view.findViewById(R.id.tv_date_time_fixture)).setText("Starts "+scheduledDateTime );

                ((TextView) view.findViewById(R.id.tv_match_date)).setText(date.getDate()+"");
                // "MMM" gives the short month name in the device's default locale.
                SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMM");
                // The card gets the highlight color only when the match falls on the current
                // calendar day; every other day resets it to white, so a reused row does not keep
                // an old highlight.
                if(currentDateFormatted.equals(scheduledDateFormatted)){
                    ((CardView) view.findViewById(R.id.civ_card)).setCardBackgroundColor(Color.parseColor("#FFF9C4"));
                }else{
                    ((CardView) view.findViewById(R.id.civ_card)).setCardBackgroundColor(Color.WHITE);

                }
                ((TextView)view.findViewById(R.id.tv_match_month)).setText(monthNameFormat.format(date.getTime()));
                ((TextView)view.findViewById(R.id.tv_match_day)).setText(DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

                // The format name is added to the label only for a sport named Badminton, compared
                // without regard to case, and only when a format and its rule exist; every other
                // case shows just the sport name.
                if (challenge1to1Model.getSportFormat() != null && challenge1to1Model.getSportFormat().getSportRule() != null) {
                    if(challenge1to1Model.getSportId().getName().equalsIgnoreCase("Badminton")) {
                        // The rule is read as a string-keyed map whose "numberOfPlayer" entry is
                        // taken as an Integer.
                        HashMap<String, Object> hashMap = (HashMap<String, Object>) challenge1to1Model.getSportFormat().getSportRule();
                        if (((Integer) hashMap.get("numberOfPlayer")) == 1)
                            ((TextView) view.findViewById(R.id.tv_sportName)).setText(String.format("%s %s", challenge1to1Model.getSportId().getName(), challenge1to1Model.getSportFormat().getName()));
                        else
                            ((TextView) view.findViewById(R.id.tv_sportName)).setText(String.format("%s %s", challenge1to1Model.getSportId().getName(), challenge1to1Model.getSportFormat().getName()));
                    }else{
                        ((TextView)view.findViewById(R.id.tv_sportName)).setText(challenge1to1Model.getSportId().getName());

                    }
                }else{
                    ((TextView)view.findViewById(R.id.tv_sportName)).setText(challenge1to1Model.getSportId().getName());

                }
                // Errors while loading an image are caught and printed, so one bad icon does not
                // stop the rest of the row from rendering.
                try {
                    String path = "http://api.fixtures.example/pub/download/"+ challenge1to1Model.getSportId().getImageIcon();

                    // The sport icon is cropped to a circle and falls back to the person drawable.
                    Utils.picassoWrapper(view.getContext(), path, null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) view.findViewById(R.id.iv_sport_type)));

                }catch (Exception e){
                    e.printStackTrace();
                }

                String path ="http://api.fixtures.example/pub/download/"+challenge1to1Model.getFirstTeam().getImageIcon();
                try{

                    Utils.picassoWrapper(view.getContext(), path, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView)view.findViewById(R.id.civ_firstTeamImgIcon)));
                }
                catch (Exception e){
                    e.printStackTrace();

                }
                ArrayList<String> subscribedChallengeSlot =  new ArrayList<>();
                TeamsModel secondTeam = challenge1to1Model.getSecondTeam();

                // The second team is optional; when it is absent, its name and icon views are not
                // written here.
                if(secondTeam != null){
                    ((TextView) view.findViewById(R.id.tv_secondTeamName)).setText(secondTeam.getName());
                    String path1 ="http://api.fixtures.example/pub/download/"+secondTeam.getImageIcon();
                    try{
                        Utils.picassoWrapper(view.getContext(), path1, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView)view.findViewById(R.id.civ_secondTeamImgIcon)));

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // The model is stored as the card's tag so other code holding the view can recover
                // it.
                view.findViewById(R.id.civ_card).setTag(challenge1to1Model);
                // The tournament block is hidden first and shown again only when a tournament is
                // set, so a recycled row never shows another match's tournament.
                view.findViewById(R.id.ll_match_tournament).setVisibility(View.GONE);
                if(challenge1to1Model.getTournamentId()!=null){
                    view.findViewById(R.id.ll_match_tournament).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tv_tournament)).setText(challenge1to1Model.getTournamentId().getName());
                }
            }
            // The round is shown whenever it is set, even without a first team, but this method
            // never hides it.
            if(challenge1to1Model.getRound()!=null){
                view.findViewById(R.id.tv_tour_round).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_tour_round)).setText(challenge1to1Model.getRound());
            }
            view.findViewById(R.id.civ_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ChallengeMatchInfoActivity.class);
                    // The whole model is passed as an extra, so the receiving activity gets its
                    // own copy of it rather than this instance.
                    intent.putExtra("challengeModel", challenge1to1Model);
                    v.getContext().startActivity(intent);
                }
            });
        }

    }

    /**
     * @return the event view type who knows how to manage updates for this renderer.
     */
    @Override
    public Class<DrawableCalendarEvent> getRenderType() {
        // The agenda library compares event classes with this value to choose this renderer.
        return DrawableCalendarEvent.class;
    }

    /**
     * @return the layout to use in order to render a {@link DrawableCalendarEvent} .
     */
    @Override
    public int getEventLayout() {
        // Every event drawn here uses this one row layout.
        return R.layout.item_fixtures_cricket;
    }
}
