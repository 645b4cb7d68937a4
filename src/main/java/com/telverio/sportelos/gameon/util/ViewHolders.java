/*
 * Builds RecyclerView view holders for three kinds of match rows, and each holder caches its row's
 * child views in public fields so an adapter can fill them without repeated lookups. The holder
 * classes are inner (non-static), so they are created through an outer instance's get methods.
 * Each constructor looks up its views once with findViewById on the item view, and any id the
 * inflated layout lacks leaves that field null. Only the schedule holder attaches a click
 * listener; the other two receive null from their factory methods and never use it.
 */
package com.telverio.sportelos.gameon.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.custom.AutoResizeTextView;

/**
 * Holds no state of its own; an instance is needed only to create the inner holders, each of which
 * keeps an implicit reference to it.
 */
public class ViewHolders {

    /**
     * Passes null as the listener; VLiveHolder never reads its listener argument, so the caller
     * must attach any click handling itself.
     */
    public VLiveHolder getVLiveHolder(View item) {
        return new VLiveHolder(item, null);
    }

    /**
     * The listener is set on each row's ll_my_challenge_item, so a single listener instance can be
     * shared by every schedule row created this way.
     */
    public VScheduleHolder getVScheduleHolder(View item, View.OnClickListener onClickListener) {
        return new VScheduleHolder(item, onClickListener);
    }

    /**
     * Like getVLiveHolder, this supplies no listener, and VResultHolder never reads its listener
     * parameter.
     */
    public VResultHolder getVResultHolder(View item) {
        return new VResultHolder(item, null);
    }


    /**
     * Holds the views for a result row in two parallel sets, the fields ending in _cs and their
     * unsuffixed counterparts, along with tournament, round, pool and walk-over views, so a binder
     * can fill whichever set applies.
     */
    public class VResultHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_comon_sport, ll_cricket_sport;
        public ImageView civ_firstTeamImgIcon_cs, civ_secondTeamImgIcon_cs;
        public TextView tv_firstTeamName_cs, tv_secondTeamName_cs,
                tv_sportName_cs, tv_first_team_score_cs, tv_second_team_score_cs,tv_tour_cricket_round,
                tv_tour_pool, tv_tour_cricket_pool;
        public ImageView civ_firstTeamImgIcon, civ_secondTeamImgIcon;
        public TextView tv_sportName, tv_firstTeamName, tv_secondTeamName, tv_match_status, tv_club_name,
                tv_match_date, tv_match_month, tv_match_day, tv_first_team_score, tv_second_team_score,
                tv_match_result,tv_tournament,tv_tour_round,tv_walk_over;
        public LinearLayout ll_my_challenge_item,ll_match_tournament;
        public CardView cv_card;
        public ImageView iv_sport,iv_cricket;

        /**
         * All lookups run once here and this constructor never reassigns them, so the holder stays
         * bound to this itemView's children.
         */
        public VResultHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            ll_comon_sport = (LinearLayout) itemView.findViewById(R.id.ll_comon_sport);
            // The field ll_cricket_sport is filled from the id R.id.ll_crickrt_sport, so renaming
            // either the field or the layout id must keep this pairing.
            ll_cricket_sport = (LinearLayout) itemView.findViewById(R.id.ll_crickrt_sport);
            civ_firstTeamImgIcon_cs = (ImageView) itemView.findViewById(R.id.civ_firstTeamImgIcon_cs);
            tv_firstTeamName_cs = (TextView) itemView.findViewById(R.id.tv_firstTeamName_cs);
            tv_first_team_score_cs = (TextView) itemView.findViewById(R.id.tv_first_team_score_cs);
            tv_sportName_cs = (TextView) itemView.findViewById(R.id.tv_sportName_cs);
            tv_secondTeamName_cs = (TextView) itemView.findViewById(R.id.tv_secondTeamName_cs);
            tv_second_team_score_cs = (TextView) itemView.findViewById(R.id.tv_second_team_score_cs);
            civ_secondTeamImgIcon_cs = (ImageView) itemView.findViewById(R.id.civ_secondTeamImgIcon_cs);

            // The unsuffixed ids from here on, such as civ_firstTeamImgIcon, tv_sportName,
            // tv_match_status and tv_club_name, are the same ids the other two holders look up.
            civ_firstTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_firstTeamImgIcon);
            civ_secondTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_secondTeamImgIcon);
            tv_sportName = (TextView) itemView.findViewById(R.id.tv_sportName);
            tv_firstTeamName = (TextView) itemView.findViewById(R.id.tv_firstTeamName);
            tv_secondTeamName = (TextView) itemView.findViewById(R.id.tv_secondTeamName);
            TextView tv_date_time_fixture = (TextView) itemView.findViewById(R.id.tv_date_time_fixture);
            tv_match_status = (TextView) itemView.findViewById(R.id.tv_match_status);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            tv_match_date = (TextView) itemView.findViewById(R.id.tv_match_date);
            tv_match_month = (TextView) itemView.findViewById(R.id.tv_match_month);
            tv_match_day = (TextView) itemView.findViewById(R.id.tv_match_day);
            tv_first_team_score = (TextView) itemView.findViewById(R.id.tv_first_team_score);
            tv_second_team_score = (TextView) itemView.findViewById(R.id.tv_second_team_score);
            tv_match_result = (TextView) itemView.findViewById(R.id.tv_match_result);
            ll_my_challenge_item = (LinearLayout) itemView.findViewById(R.id.ll_my_challenge_item);
            ll_match_tournament = (LinearLayout) itemView.findViewById(R.id.ll_match_tournament);
            tv_tournament = (TextView) itemView.findViewById(R.id.tv_tournament);
            tv_tour_round = (TextView) itemView.findViewById(R.id.tv_tour_round);
            tv_walk_over = (TextView) itemView.findViewById(R.id.tv_walk_over);
            cv_card = (CardView) itemView.findViewById(R.id.cv_card);
            // From here the lookups drop the cast and rely on the generic return type of
            // findViewById, but a view of the wrong class still throws ClassCastException when it
            // is assigned.
            iv_sport = itemView.findViewById(R.id.iv_sport);
            iv_cricket = itemView.findViewById(R.id.iv_cricket);
            tv_tour_cricket_round = itemView.findViewById(R.id.tv_tour_cricket_round);

            tv_tour_pool = itemView.findViewById(R.id.tv_tour_pool);
            tv_tour_cricket_pool = itemView.findViewById(R.id.tv_tour_cricket_pool);

        }
    }

    /**
     * Holds the views for a schedule row: team images and names, a date block (ll_date with day,
     * month and date texts), a delay label and a tournament strip. Unlike the other two holders,
     * it attaches a click handler.
     */
    public class VScheduleHolder extends RecyclerView.ViewHolder {

        public ImageView civ_firstTeamImgIcon, civ_secondTeamImgIcon;
        public TextView tv_sportName, tv_firstTeamName, tv_secondTeamName, tv_date_time_fixture,
                tv_match_status, tv_club_name, tv_match_date, tv_match_month, tv_match_day,
                tv_match_delay,tv_tournament,tv_tour_round, tv_tour_pool;
        public LinearLayout ll_my_challenge_item, ll_date,ll_match_tournament;
        public CardView civ_card;
        public ImageView iv_sport_type;

        public VScheduleHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            civ_firstTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_firstTeamImgIcon);
            civ_secondTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_secondTeamImgIcon);
            tv_sportName = (TextView) itemView.findViewById(R.id.tv_sportName);
            tv_firstTeamName = (TextView) itemView.findViewById(R.id.tv_firstTeamName);
            tv_secondTeamName = (TextView) itemView.findViewById(R.id.tv_secondTeamName);
            tv_date_time_fixture = (TextView) itemView.findViewById(R.id.tv_date_time_fixture);
            ll_date = (LinearLayout) itemView.findViewById(R.id.ll_date);
            tv_tour_round = (TextView) itemView.findViewById(R.id.tv_tour_round);
            tv_match_status = (TextView) itemView.findViewById(R.id.tv_match_status);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            tv_match_date = (TextView) itemView.findViewById(R.id.tv_match_date);
            tv_match_month = (TextView) itemView.findViewById(R.id.tv_match_month);
            tv_match_day = (TextView) itemView.findViewById(R.id.tv_match_day);
            tv_match_delay = (TextView) itemView.findViewById(R.id.tv_match_delay);
            ll_my_challenge_item = (LinearLayout) itemView.findViewById(R.id.ll_my_challenge_item);
            // The card id here is civ_card, while VResultHolder looks up cv_card, so each holder's
            // layout has to use the id that holder expects.
            civ_card = (CardView) itemView.findViewById(R.id.civ_card);
            tv_tournament = itemView.findViewById(R.id.tv_tournament);
            ll_match_tournament = itemView.findViewById(R.id.ll_match_tournament);
            iv_sport_type = itemView.findViewById(R.id.iv_sport_type);
            // Runs after ll_my_challenge_item has been resolved. If the layout lacks that id, the
            // lookup returns null and this call throws NullPointerException. A null listener
            // leaves the container without a handler.
            ll_my_challenge_item.setOnClickListener(onClickListener);

            tv_tour_pool = itemView.findViewById(R.id.tv_tour_pool);
        }
    }

    /**
     * Holds the views for a live row: team images, innings texts, horizontal and vertical score
     * containers, two auto-resizing score views, status and set-progress labels, a separate
     * cricket sport name and a tournament strip.
     */
    public class VLiveHolder extends RecyclerView.ViewHolder {

        public ImageView civ_firstTeamImgIcon, civ_secondTeamImgIcon;
        public TextView  previousInnings,currentInnings,
                tv_h_firstTeam, tv_h_secondTeam, tv_match_status, tv_club_name,
                tv_tv_firstTeam_over, tv_sportName, tv_status, tv_set_in_progress, tv_sportName_cricket,tv_tour_round,tv_tournament;
        /**
         * These fields are declared as AutoResizeTextView, so both score ids in the layout must
         * use that class or the constructor's casts throw ClassCastException.
         */
        public AutoResizeTextView tv_h_first_score, tv_h_second_score;
        public RelativeLayout rl_score;
        public LinearLayout ll_horizontal_score, ll_vertical_score, ll_match_tournament,ll_my_challenge_item;
        public ImageView iv_sport_type;

        public TextView tv_tour_pool;

        /**
         * The listener argument is never used; ll_my_challenge_item is only looked up, so any
         * click handling on it is left to the caller.
         */
        public VLiveHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);

            civ_firstTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_firstTeamImgIcon);
            civ_secondTeamImgIcon = (ImageView) itemView.findViewById(R.id.civ_secondTeamImgIcon);
            // The field and id names differ here: currentInnings reads R.id.tv_firstTeam and
            // previousInnings reads R.id.tv_secondTeam.
            currentInnings = itemView.findViewById(R.id.tv_firstTeam);
            previousInnings = itemView.findViewById(R.id.tv_secondTeam);
            tv_h_firstTeam = (TextView) itemView.findViewById(R.id.tv_h_firstTeam);
            tv_h_first_score = (AutoResizeTextView) itemView.findViewById(R.id.tv_h_first_score);
            tv_h_secondTeam = (TextView) itemView.findViewById(R.id.tv_h_secondTeam);
            tv_h_second_score = (AutoResizeTextView) itemView.findViewById(R.id.tv_h_second_score);
            tv_match_status = (TextView) itemView.findViewById(R.id.tv_match_status);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            tv_tv_firstTeam_over = (TextView) itemView.findViewById(R.id.tv_tv_firstTeam_over);
            tv_sportName = (TextView) itemView.findViewById(R.id.tv_sportName);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            rl_score = (RelativeLayout) itemView.findViewById(R.id.rl_score);
            ll_horizontal_score = (LinearLayout) itemView.findViewById(R.id.ll_horizontal_score);
            ll_vertical_score = (LinearLayout) itemView.findViewById(R.id.ll_vertical_score);
            tv_set_in_progress = (TextView) itemView.findViewById(R.id.tv_set_in_progress);
            tv_sportName_cricket = (TextView) itemView.findViewById(R.id.tv_sportName_cricket);
            tv_tour_round = itemView.findViewById(R.id.tv_tour_round);
            ll_match_tournament = itemView.findViewById(R.id.ll_match_tournament);
            tv_tournament = itemView.findViewById(R.id.tv_tournament);
            ll_my_challenge_item = itemView.findViewById(R.id.ll_my_challenge_item);
            iv_sport_type = itemView.findViewById(R.id.iv_sport_type);

            // tv_tour_pool is declared apart from the other text fields but is resolved the same
            // way, and it stays null if the layout has no such id.
            tv_tour_pool = itemView.findViewById(R.id.tv_tour_pool);

        }

    }
}
