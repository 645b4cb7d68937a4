/*
 * Builds the list of shareable cards for one match or one tournament, turning each
 * ShareCardActivity.Item id into one of six layouts: tournament header, match score, player
 * line-up, top players, the signed-in user's own stats and match winner. One constructor takes a
 * single match with an optional tournament and ranking list, the other a multi-sport tournament,
 * and the fields each leaves null decide which cards can be bound. For a match that is past its
 * schedule and has no tournament, the first constructor reads the user id from shared preferences
 * and tallies that user's goals or points, assists, fouls and cards from the match events into
 * counters that the personal card prints later. getItemViewType maps item ids to view-type codes,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the views
 * branch by branch, mostly by the sport's name.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ShareCardActivity;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Adapter over a mixed list of cards; the code here only reads the models it is given and never
 * modifies the data list, keeping just the user counters and team flags it derives.
 */
public class ShareCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix joined with a model's image icon name to form every picture URL; string concatenation
     * turns a null icon into the text null, so such a URL still reaches the image loader.
     */
    private static final String PICTURE_BASE_URL = "http://api.media-host.example/pub/download/";

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; they differ
     * from the item ids in data, e.g. item id 4 becomes ITEM_MATCH_SCORE with code 2, and item id
     * 8 becomes ITEM_SHARE_WINNER with code 7.
     */
    int ITEM_TOURNAMENT_INFO = 1, ITEM_MATCH_SCORE = 2, ITEM_PLAYER_LINEUP = 3, ITEM_TOP_PLAYER = 4, ITEM_PERSONAL_INFO = 5, ITEM_SHARE_WINNER = 7;

    /**
     * Cards in display order; getItemCount returns its size and getItemViewType reads each entry's
     * id to pick a layout.
     */
    public List<ShareCardActivity.Item> data;
    /**
     * The match that every score, line-up, personal and winner card reads; it stays null when the
     * multi-tournament constructor is used.
     */
    MatchOverviewModel matchOverviewModel;
    Activity activity;
    TournamentModel tournamentModel;
    /**
     * Ranking list for the top-player card; at most five of its entries are ever shown.
     */
    ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels;
    /**
     * Assigned only inside findUserStat; the personal card reads the user's name and picture from
     * it, so binding that card relies on findUserStat having run first.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Id of the signed-in user, empty when none is stored; it is compared with member ids and with
     * the user ids on match events.
     */
    private String userId;
    private MultipleTournamentModel multiTournamentModel;
    /**
     * Running totals for the signed-in user; they start at zero and only the two calculate methods
     * increase them, so a sport with no tally (such as kabaddi) prints zeros.
     */
    int userTotalPoints = 0, userTotalFouls = 0, userTotalAssists = 0, userTotalYellowCard = 0, userTotalRedCard = 0;
    private int userTotalGreenCard = 0;
    /**
     * At most one of these flags becomes true, because the second team is searched only when the
     * user was not found in the first.
     */
    boolean userExistInFirstTeam = false, userExistInsecondTeam = false;

    /**
     * Match constructor: keeps the match, an optional single tournament and an optional ranking
     * list, then derives the user's stats when the conditions below hold.
     */
    public ShareCardAdapter(List<ShareCardActivity.Item> data, MatchOverviewModel matchOverviewModel,
                            Activity activity, TournamentModel tournamentModel,
                            ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels) {
        this.data = data;
        this.matchOverviewModel = matchOverviewModel;
        this.activity = activity;
        this.tournamentModel = tournamentModel;
        this.tournamentPlayerRankingModels = tournamentPlayerRankingModels;
        // Stats are derived only when there is a match, no tournament, and a status other than
        // SCHEDULED in any letter case; otherwise the counters stay at zero, both team flags stay
        // false and sharedPreferences stays null.
        if (matchOverviewModel != null && tournamentModel == null && !matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("SCHEDULED"))
            findUserStat(matchOverviewModel);
    }

    /**
     * Multi-tournament constructor: leaves matchOverviewModel and tournamentModel null, so an item
     * with id 3 reaches the tournament card through the multiTournamentModel branch, and no user
     * stats are derived.
     */
    public ShareCardAdapter(List<ShareCardActivity.Item> data, MultipleTournamentModel multiTournamentModel,
                            Activity activity) {
        this.data = data;
        this.multiTournamentModel = multiTournamentModel;
        this.activity = activity;
    }

    /**
     * Finds which team the signed-in user plays for, then walks that sport's event list and adds
     * up the user's own actions through calculateUserData or calculateSoccerHockeyData. Only
     * basketball, football and hockey are tallied; every other sport leaves the counters
     * untouched.
     */
    private void findUserStat(MatchOverviewModel matchOverviewModel) {
        // Private preferences file shared with other screens; kept in a field because the personal
        // card later reads the user's name and picture from it.
        sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("USER_ID", "");
        // Event and member lists are built per team so that only the events of the user's own team
        // are scanned for the user's actions.
        ArrayList<BasketballEventModel> firstTeamEventList = new ArrayList<>();
        ArrayList<BasketballEventModel> secondTeamEventList = new ArrayList<>();
        ArrayList<InvitedMemberModel> firstTeamMemberList = new ArrayList<>();
        ArrayList<InvitedMemberModel> secondTeamMemberList = new ArrayList<>();
        // Members on the field and off it both count as belonging to the team; the on-field lists
        // are added without a null check, so they must be present, while the off-field lists are
        // optional.
        firstTeamMemberList.addAll(matchOverviewModel.getFirstTeamInfo().getPlayingList());
        if (matchOverviewModel.getFirstTeamInfo().getPlayingListOffField() != null)
            firstTeamMemberList.addAll(matchOverviewModel.getFirstTeamInfo().getPlayingListOffField());
        secondTeamMemberList.addAll(matchOverviewModel.getSecondTeamInfo().getPlayingList());
        if (matchOverviewModel.getSecondTeamInfo().getPlayingListOffField() != null)
            secondTeamMemberList.addAll(matchOverviewModel.getSecondTeamInfo().getPlayingListOffField());
        // Stops at the first member whose id equals the user id; the member's user reference must
        // be non-null for the comparison.
        for (InvitedMemberModel invitedMemberModel : firstTeamMemberList) {
            if (invitedMemberModel.getUserid().get_id().equals(userId)) {
                userExistInFirstTeam = true;
                break;
            }
        }
        // The second team is searched only when the first gave no match, which keeps the two flags
        // exclusive.
        if (!userExistInFirstTeam) {
            // Same search as for the first team, over the second team's members on and off the
            // field.
            for (InvitedMemberModel invitedMemberModel : secondTeamMemberList) {
                if (invitedMemberModel.getUserid().get_id().equals(userId)) {
                    userExistInsecondTeam = true;
                    break;
                }
            }
        }

        // Sport names are upper-cased before the switch, so "Basketball" and "BASKETBALL" take the
        // same branch; names not listed fall through with no tally.
        switch (matchOverviewModel.getSportId().getName().toUpperCase()) {
            case "BASKETBALL":
                // Splits the basketball events by the team that made them; an event with no byTeam
                // joins neither list, and the basket event list itself is iterated directly, so it
                // must not be null.
                for (BasketballEventModel basketballEventModel : matchOverviewModel.getBasketEventList()) {
                    if (basketballEventModel.getByTeam() != null)
                        if (matchOverviewModel.getFirstTeam() != null && matchOverviewModel.getFirstTeam().get_id().equals(basketballEventModel.getByTeam().get_id()))
                            firstTeamEventList.add(basketballEventModel);
                    // Checked separately from the first team, so an event is filed by comparing
                    // its team id against each side in turn.
                    if (basketballEventModel.getByTeam() != null)
                        if (matchOverviewModel.getSecondTeam() != null && matchOverviewModel.getSecondTeam().get_id().equals(basketballEventModel.getByTeam().get_id()))
                            secondTeamEventList.add(basketballEventModel);
                }
                // Only the events of the user's own team are tallied, so an action by the user
                // filed under the other team is not counted.
                if (userExistInFirstTeam)
                    calculateUserData(firstTeamEventList);
                if (userExistInsecondTeam)
                    calculateUserData(secondTeamEventList);

                break;
            // Kabaddi has no per-user tally; its counters stay at zero.
            case "KABADDI":
                break;
            // Football and hockey share one event model and one tally method.
            case "FOOTBALL":
            case "HOCKEY":
                // Per-team goal and foul event lists, filled only from events that carry an acting
                // team.
                ArrayList<GoalModel> firstTeamGoalList = new ArrayList<>();
                ArrayList<GoalModel> secondTeamGoalList = new ArrayList<>();
                // A null event list leaves both goal lists empty, so all totals stay zero.
                if (matchOverviewModel.getEventList() != null) {
                    for (GoalModel goalModel : matchOverviewModel.getEventList()) {
                        // The event is filed under the first team when its acting team id equals
                        // the first team's id; the first team must be non-null here.
                        if (goalModel.getActionTeamId() != null &&
                                goalModel.getActionTeamId().get_id().equals(matchOverviewModel.getFirstTeam().get_id()))
                            firstTeamGoalList.add(goalModel);
                        // Same test against the second team's id, independent of the first test.
                        if (goalModel.getActionTeamId() != null &&
                                goalModel.getActionTeamId().get_id().equals(matchOverviewModel.getSecondTeam().get_id()))
                            secondTeamGoalList.add(goalModel);
                    }
                }
                // As for basketball, only the user's own team's events are scanned.
                if (userExistInFirstTeam)
                    calculateSoccerHockeyData(firstTeamGoalList);
                if (userExistInsecondTeam)
                    calculateSoccerHockeyData(secondTeamGoalList);

                break;
        }
    }

    /**
     * Tallies football and hockey events for the signed-in user. Each event whose acting user is
     * the user may add a goal or a foul and card, and, separately, any event whose assisting user
     * is the user adds an assist. For example, two goals, one own goal, one foul typed
     * FOUL_YELLOW_CARD and one assist give points 2, fouls 1, yellow cards 1 and assists 1.
     */
    private void calculateSoccerHockeyData(ArrayList<GoalModel> eventList) {
        for (GoalModel goalModels : eventList) {
            // Events with no acting user can still credit an assist below.
            if (goalModels.getActionUserId() != null)
                if (goalModels.getActionUserId().get_id().equals(userId)) {

                    // Action names are upper-cased, so any letter case matches; names other than
                    // GOAL and FOUL add nothing.
                    switch (goalModels.getActionName().toUpperCase()) {
                        case "GOAL":
                            // A goal counts only when its type is present and is not OWN_GOAL; a
                            // goal with a null type is skipped.
                            if (goalModels.getActionType() != null && !goalModels.getActionType().equalsIgnoreCase("OWN_GOAL"))
                                userTotalPoints++;
                            break;
                        // Every foul adds one foul, then at most one card counter by its type,
                        // compared ignoring case; a foul with none of the three card types counts
                        // only as a foul. The foul's action type is read without a null check, so
                        // it must be present.
                        case "FOUL":
                            userTotalFouls++;
                            if (goalModels.getActionType().toUpperCase().equalsIgnoreCase("FOUL_YELLOW_CARD"))
                                userTotalYellowCard++;
                            else if (goalModels.getActionType().toUpperCase().equalsIgnoreCase("FOUL_RED_CARD"))
                                userTotalRedCard++;
                            else if (goalModels.getActionType().toUpperCase().equalsIgnoreCase("FOUL_GREEN_CARD"))
                                userTotalGreenCard++;
                            break;
                    }
                }
            // The assist check runs for every event of the team, whatever its action and whoever
            // acted.
            if (goalModels.getAssistByUserId() != null)
                if (goalModels.getAssistByUserId().get_id().equals(userId)) {
                    userTotalAssists++;
                }
        }
    }

    /**
     * Tallies basketball events for the signed-in user: a POINTS event adds its points value, a
     * FOUL event adds one foul, and any event assisted by the user adds one assist. For example,
     * scoring events worth 2, 3 and 1 give 6 points.
     */
    private void calculateUserData(ArrayList<BasketballEventModel> eventList) {
        for (BasketballEventModel basketballEventModel : eventList) {
            // Events without an acting user skip the points and fouls step but may still credit an
            // assist.
            if (basketballEventModel.getByUserId() != null)
                if (basketballEventModel.getByUserId().get_id().equals(userId)) {
                    // Action names are upper-cased before matching; other actions add nothing.
                    switch (basketballEventModel.getActionName().toUpperCase()) {
                        case "POINTS":
                            // Adds the event's own value, so a three-point shot raises the total
                            // by three.
                            userTotalPoints += basketballEventModel.getPoints();
                            break;
                        case "FOUL":
                            userTotalFouls += 1;
                            break;
                    }
                }
            // Assists are credited independently of the action and of who scored.
            if (basketballEventModel.getAssistByUserId() != null)
                if (basketballEventModel.getAssistByUserId().get_id().equals(userId)) {
                    userTotalAssists += 1;
                }
        }
    }

    /**
     * Inflates the layout for the given view-type code without attaching it to the parent, which
     * RecyclerView does itself; a code outside the six listed, such as -1, reaches the final
     * return and yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One tournament layout serves both a single tournament and a multi-sport tournament.
        if (viewType == ITEM_TOURNAMENT_INFO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_card_tournament_info, parent, false);
            return new VTHolder(v);
        } else if (viewType == ITEM_MATCH_SCORE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_score_card, parent, false);
            return new ViewHolder(v);
        } else if (viewType == ITEM_PLAYER_LINEUP) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_score_card_player_line_up, parent, false);
            return new VPHolder(v);
        } else if (viewType == ITEM_TOP_PLAYER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_top_player_card, parent, false);
            return new VTPHolder(v);
        } else if (viewType == ITEM_PERSONAL_INFO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_personal_card, parent, false);
            return new VPIHolder(v);
        } else if (viewType == ITEM_SHARE_WINNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_winner_card, parent, false);
            return new VWHolder(v);
        }
        return null;
    }

    /**
     * Binds by the holder's class rather than its view-type code; each branch reads only the
     * models its card needs and resets visibilities before setting them, because RecyclerView
     * reuses holders across positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tournament header: filled from the single tournament when one exists, otherwise from the
        // multi-sport tournament.
        if (holder instanceof VTHolder) {
            VTHolder viewHolder1 = (VTHolder) holder;
            // The single tournament is checked first, so it wins when both models are set.
            if (tournamentModel != null) {
                // Any exception in the header block is logged to Crashlytics and the rest of that
                // block is skipped, while the team icons, badges and tags after it still bind.
                try {
                    viewHolder1.tv_tournament_name.setText(tournamentModel.getName());
                    // Hidden first, then shown again only when the tournament has a domain to
                    // name.
                    viewHolder1.tv_club_name.setVisibility(View.GONE);
                    if (tournamentModel.getDomainId() != null) {
                        viewHolder1.tv_club_name.setVisibility(View.VISIBLE);
                        viewHolder1.tv_club_name.setText(tournamentModel.getDomainId().getName());
                    } else
                        viewHolder1.tv_club_name.setVisibility(View.GONE);
                    // Round-trips the sport reference through JSON to obtain a SportModel, whose
                    // image icon names the sport picture loaded below.
                    SportModel sportModel = (SportModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(tournamentModel.getSportId()), SportModel.class);
                    // The sport label gains the format's name after a space when a format is
                    // present, e.g. sport X with format Y reads "X Y".
                    if (tournamentModel.getSportFormat() == null)
                        viewHolder1.tv_sportname.setText(tournamentModel.getSportId().getName());
                    else
                        viewHolder1.tv_sportname.setText(tournamentModel.getSportId().getName() + " " + tournamentModel.getSportFormat().getName());
                    // The tournament picture uses the blank tournament drawable both while loading
                    // and on error.
                    String fileImage = PICTURE_BASE_URL + tournamentModel.getImageIcon();
                    // Each image load sits in its own try so one failure does not stop the
                    // remaining views from binding.
                    try {
                        Utils.picassoWrapper2(activity, fileImage, null, null, R.drawable.ic_tournament_blank,
                                R.drawable.ic_tournament_blank, null, viewHolder1.iv_tournament_pic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The creator's avatar is loaded circle-cropped only when a creator is
                    // present; otherwise the view keeps what the layout or an earlier bind left.
                    if (tournamentModel.getCreatedBy() != null) {
                        String createdby_url_image = PICTURE_BASE_URL + tournamentModel.getCreatedBy().getImageIcon();
                        try {
                            Utils.picassoWrapper(activity, createdby_url_image, null, null, R.drawable.ic_person, new CircleTransform(), viewHolder1.iv_created_by);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The venue name, or the fixed text "Unknown" when the tournament has no
                    // resource.
                    if (tournamentModel.getResourceId() != null) {
                        viewHolder1.tv_location_name.setText(tournamentModel.getResourceId().getName());
                    } else
                        viewHolder1.tv_location_name.setText("Unknown");

                    // Open tournaments read "Open Tournament", any other "Selected Teams".
                    viewHolder1.tv_tournament_type.setText((tournamentModel.isOpenTournament() ? "Open Tournament" : "Selected Teams"));

                    // Sport icon built from the converted SportModel, circle-cropped with a green
                    // team drawable as fallback.
                    String url_sport = PICTURE_BASE_URL + sportModel.getImageIcon();
                    try {
                        Utils.picassoWrapper(activity, url_sport, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder1.iv_sports);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Prints the creation time relative to now at second resolution, e.g. a
                    // tournament created ninety seconds ago reads about "1 minute ago"; a null
                    // creation date throws here and lands in the catch below.
                    Date myDate1 = tournamentModel.getCreatedAt();
                    CharSequence relText2 = DateUtils.getRelativeTimeSpanString(myDate1.getTime(), new Date().getTime(), android.text.format.DateUtils.SECOND_IN_MILLIS);
                    viewHolder1.tv_created_date.setText(relText2);
                    // Stores the model on the card so code that holds the card view can recover it
                    // with getTag.
                    viewHolder1.card_view.setTag(tournamentModel);

                } catch (Exception ex) {
                    // Errors are reported rather than rethrown, so a bad tournament still leaves a
                    // partly filled card.
                    Crashlytics.logException(ex);
                }

                // One icon name per enrolled team, in list order; the team reference must be
                // non-null, and with no teams the list is empty and the strip shows nothing.
                final List<String> dataTeam = new ArrayList<>();
                if (tournamentModel.getTeamList() != null && tournamentModel.getTeamList().size() > 0) {
                    for (TournamentTeamModel team : tournamentModel.getTeamList()) {
                        dataTeam.add(team.getTeamId().getImageIcon());
                    }
                }
                // A new horizontal adapter is built on every bind, replacing whatever the recycled
                // strip showed.
                CircleImageAdapter circleImageAdapter = new CircleImageAdapter(activity, dataTeam);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                viewHolder1.rv_teamicons.setAdapter(circleImageAdapter);
                viewHolder1.rv_teamicons.setLayoutManager(linearLayoutManager);
                // All badges start hidden; INVISIBLE keeps the draft label's space while GONE
                // removes the others. The ll_mode_type row reappears if any of type, age limit or
                // draft applies.
                viewHolder1.tv_tour_save_mode.setVisibility(View.INVISIBLE);
                viewHolder1.tv_tour_type_men_women.setVisibility(View.GONE);
                viewHolder1.tv_age_limit.setVisibility(View.GONE);
                viewHolder1.ll_mode_type.setVisibility(View.GONE);
                // The tournament type text is shown as stored.
                if (tournamentModel.getTournamentType() != null) {
                    viewHolder1.tv_tour_type_men_women.setVisibility(View.VISIBLE);
                    viewHolder1.tv_tour_type_men_women.setText(tournamentModel.getTournamentType());
                    viewHolder1.ll_mode_type.setVisibility(View.VISIBLE);
                }
                // Category and limit are joined with a single space.
                if (tournamentModel.getAgeLimit() != null) {
                    viewHolder1.tv_age_limit.setVisibility(View.VISIBLE);
                    viewHolder1.tv_age_limit.setText(tournamentModel.getCategoryAboveUnder() + " " + tournamentModel.getAgeLimit());
                    viewHolder1.ll_mode_type.setVisibility(View.VISIBLE);
                }
                // The paid icon shows only for paid tournaments.
                viewHolder1.iv_paid.setVisibility(View.GONE);
                if (tournamentModel.isPaidTournament()) {
                    viewHolder1.iv_paid.setVisibility(View.VISIBLE);
                }

                // The status must be non-null; upper-casing before equalsIgnoreCase does not
                // change the result, and the draft badge prints the status as stored.
                if (tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                    viewHolder1.tv_tour_save_mode.setVisibility(View.VISIBLE);
                    viewHolder1.tv_tour_save_mode.setText(tournamentModel.getStatus());
                    viewHolder1.ll_mode_type.setVisibility(View.VISIBLE);
                }
                // Gathers tags into a set so each distinct tag appears once; the set keeps each
                // tag once however many times the loop adds the list, and its iteration order sets
                // the chip order.
                if (tournamentModel.getTags() != null && tournamentModel.getTags().size() > 0) {
                    HashSet<String> list = new HashSet<>();
                    for (int i = 0; i < tournamentModel.getTags().size(); i++) {
                        if (tournamentModel.getTags() != null)
                            list.addAll(tournamentModel.getTags());
                    }
                    // Tags flow left to right, wrap onto new rows when a row is full, stretch to
                    // the row's height and pack toward the end of each row.
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                    flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);
                    viewHolder1.rv_tags.setLayoutManager(flexboxLayoutManager);
                    // Each tag is drawn with the item_tags layout through the generic adapter and
                    // its TagsHolder class.
                    GenericAdapter adapter =
                            new GenericAdapter(activity, new ArrayList<Object>(list), R.layout.item_tags,
                                    GenericRecyclerViewHolder.TagsHolder.class);
                    viewHolder1.rv_tags.setAdapter(adapter);

                }

            } else if (multiTournamentModel != null) {
                // Multi-sport branch: no try block here, so an exception while binding leaves
                // onBindViewHolder.
                viewHolder1.tv_tournament_name.setText(multiTournamentModel.getName());
                // The team enrollment row is always hidden for a multi-sport tournament.
                viewHolder1.ll_team_enroll.setVisibility(View.GONE);
                // Club name shown only when the tournament has a domain.
                if (multiTournamentModel.getDomainId() != null) {
                    viewHolder1.tv_club_name.setVisibility(View.VISIBLE);
                    viewHolder1.tv_club_name.setText(multiTournamentModel.getDomainId().getName());
                } else
                    viewHolder1.tv_club_name.setVisibility(View.GONE);
                // Converted even when the sport reference is null; the result is only used inside
                // the null check below.
                SportModel sportModel = (SportModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(multiTournamentModel.getSportId()), SportModel.class);
                // Sport, sport list, venue and type rows start hidden; the checks below decide
                // which reappear.
                viewHolder1.ll_sport.setVisibility(View.GONE);

                viewHolder1.rv_sport_list.setVisibility(View.GONE);
                viewHolder1.ll_resource.setVisibility(View.GONE);
                viewHolder1.ll_tour_type.setVisibility(View.GONE);
                // A single sport shows its icon and label, with the format name appended when
                // present.
                if (multiTournamentModel.getSportId() != null) {
                    viewHolder1.ll_sport.setVisibility(View.VISIBLE);
                    String url_sport = PICTURE_BASE_URL + sportModel.getImageIcon();
                    try {
                        Utils.picassoWrapper(activity, url_sport, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder1.iv_sports);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (multiTournamentModel.getSportFormat() == null)
                        viewHolder1.tv_sportname.setText(multiTournamentModel.getSportId().getName());
                    else
                        viewHolder1.tv_sportname.setText(multiTournamentModel.getSportId().getName() + " " + multiTournamentModel.getSportFormat().getName());
                }

                // A non-empty sport list replaces the single-sport, venue and type rows with a
                // horizontal list of sports.
                if (multiTournamentModel.getSportList() != null && multiTournamentModel.getSportList().size() > 0) {
                    viewHolder1.ll_resource.setVisibility(View.GONE);
                    viewHolder1.ll_tour_type.setVisibility(View.GONE);
                    viewHolder1.ll_sport.setVisibility(View.GONE);
                    viewHolder1.rv_sport_list.setVisibility(View.VISIBLE);
                    SportListAdapter sportListAdapter = new SportListAdapter(activity, multiTournamentModel.getSportList());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    viewHolder1.rv_sport_list.setAdapter(sportListAdapter);
                    viewHolder1.rv_sport_list.setLayoutManager(linearLayoutManager);
                    // setLayoutFrozen stops the sport strip from scrolling or re-laying out in
                    // response to touch.
                    viewHolder1.rv_sport_list.setLayoutFrozen(true);
                } else {
                    // Without a sport list, the venue row shows the resource name or "Unknown",
                    // and the type row shows open or selected teams.
                    if (multiTournamentModel.getResourceId() != null) {
                        viewHolder1.tv_location_name.setText(multiTournamentModel.getResourceId().getName());
                    } else
                        viewHolder1.tv_location_name.setText("Unknown");
                    viewHolder1.ll_resource.setVisibility(View.VISIBLE);
                    viewHolder1.ll_tour_type.setVisibility(View.VISIBLE);
                    viewHolder1.tv_tournament_type.setText((multiTournamentModel.isOpenTournament() ? "Open Tournament" : "Selected Teams"));
                }
                // Same picture and avatar loading as the single-tournament branch, each in its own
                // try.
                String fileImage = PICTURE_BASE_URL + multiTournamentModel.getImageIcon();
                try {
                    Utils.picassoWrapper2(activity, fileImage, null, null, R.drawable.ic_tournament_blank,
                            R.drawable.ic_tournament_blank, null, viewHolder1.iv_tournament_pic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (multiTournamentModel.getCreatedBy() != null) {
                    String createdby_url_image = PICTURE_BASE_URL + multiTournamentModel.getCreatedBy().getImageIcon();
                    try {
                        Utils.picassoWrapper(activity, createdby_url_image, null, null, R.drawable.ic_person, new CircleTransform(), viewHolder1.iv_created_by);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Relative creation time at second resolution, as in the single-tournament branch.
                Date myDate1 = multiTournamentModel.getCreatedAt();
                CharSequence relText2 = DateUtils.getRelativeTimeSpanString(myDate1.getTime(), new Date().getTime(), android.text.format.DateUtils.SECOND_IN_MILLIS);
                viewHolder1.tv_created_date.setText(relText2);

                // Makes the multi-sport model retrievable from the card view with getTag.
                viewHolder1.card_view.setTag(multiTournamentModel);

                // Same badge reset and rules as the single-tournament branch: the mode row
                // reappears if type, age limit or draft applies.
                viewHolder1.tv_tour_save_mode.setVisibility(View.INVISIBLE);
                viewHolder1.tv_tour_type_men_women.setVisibility(View.GONE);
                viewHolder1.tv_age_limit.setVisibility(View.GONE);
                viewHolder1.ll_mode_type.setVisibility(View.GONE);
                if (multiTournamentModel.getTournamentType() != null) {
                    viewHolder1.tv_tour_type_men_women.setVisibility(View.VISIBLE);
                    viewHolder1.tv_tour_type_men_women.setText(multiTournamentModel.getTournamentType());
                    viewHolder1.ll_mode_type.setVisibility(View.VISIBLE);
                }
                if (multiTournamentModel.getAgeLimit() != null) {
                    viewHolder1.tv_age_limit.setVisibility(View.VISIBLE);
                    viewHolder1.tv_age_limit.setText(multiTournamentModel.getCategoryAboveUnder() + " " + multiTournamentModel.getAgeLimit());
                    viewHolder1.ll_mode_type.setVisibility(View.VISIBLE);
                }
                viewHolder1.iv_paid.setVisibility(View.GONE);
                if (multiTournamentModel.isPaidTournament()) {
                    viewHolder1.iv_paid.setVisibility(View.VISIBLE);
                }

                if (multiTournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {
                    viewHolder1.tv_tour_save_mode.setVisibility(View.VISIBLE);
                    viewHolder1.tv_tour_save_mode.setText(multiTournamentModel.getStatus());
                    viewHolder1.ll_mode_type.setVisibility(View.VISIBLE);
                }
                // Category strip hidden unless the tournament has at least one category.
                viewHolder1.ll_category_type.setVisibility(View.GONE);
                if (multiTournamentModel.getCategoryList() != null && multiTournamentModel.getCategoryList().size() > 0) {
                    viewHolder1.ll_category_type.setVisibility(View.VISIBLE);
                    // Categories are listed horizontally and frozen like the sport strip.
                    CategoryStringArrayAdapter adapter = new CategoryStringArrayAdapter(activity, multiTournamentModel.getCategoryList());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    viewHolder1.rv_category_list.setLayoutManager(linearLayoutManager);
                    viewHolder1.rv_category_list.setAdapter(adapter);
                    viewHolder1.rv_category_list.setLayoutFrozen(true);
                }

                // Tags are merged from every category and duplicates dropped, e.g. categories
                // tagged {a, b} and {b, c} give three chips; only this branch makes the tag list
                // visible.
                if (multiTournamentModel.getCategoryList() != null && multiTournamentModel.getCategoryList().size() > 0) {
                    HashSet<String> list = new HashSet<>();
                    for (int i = 0; i < multiTournamentModel.getCategoryList().size(); i++) {
                        if (multiTournamentModel.getCategoryList().get(i).getTags() != null && multiTournamentModel.getCategoryList().get(i).getTags().size() > 0)
                            list.addAll(multiTournamentModel.getCategoryList().get(i).getTags());
                    }
                    // Same row-wrapping flexbox arrangement as the single tournament's tags.
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                    flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);
                    viewHolder1.rv_tags.setLayoutManager(flexboxLayoutManager);
                    GenericAdapter adapter =
                            new GenericAdapter(activity, new ArrayList<Object>(list), R.layout.item_tags,
                                    GenericRecyclerViewHolder.TagsHolder.class);
                    viewHolder1.rv_tags.setAdapter(adapter);
                    viewHolder1.rv_tags.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof ViewHolder) {
            // Score card: the schedule is printed as abbreviated month, two-digit day and
            // four-digit year in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            String currentDateandTime = sdf.format(matchOverviewModel.getScheduleTime());
            ((ViewHolder) holder).tv_match_schedule.setText(currentDateandTime);
            // Both team pictures are loaded uncropped, each with the green team drawable as
            // fallback.
            String file_first_url_sport = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
            String file_second_url_sport = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
            // Separate tries let the second picture load even if the first throws.
            try {
                Utils.picassoWrapper(activity, file_first_url_sport, null, null, R.drawable.ic_team_green, null, ((ViewHolder) holder).iv_first_team);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Utils.picassoWrapper(activity, file_second_url_sport, null, null, R.drawable.ic_team_green, null, ((ViewHolder) holder).iv_second_team);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewHolder) holder).tv_tournament.setVisibility(View.GONE);
            // The tournament row is hidden first and filled only when the match belongs to a
            // tournament.
            if (matchOverviewModel.getTournamentId() != null) {
                ((ViewHolder) holder).tv_tournament.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_tournament.setText(matchOverviewModel.getTournamentId().getName());
                ((ViewHolder) holder).iv_tournament.setVisibility(View.VISIBLE);
            }

            ((ViewHolder) holder).tv_match_name.setText(matchOverviewModel.getFirstTeam().getName().substring(0, 2) + " v " + matchOverviewModel.getSecondTeam().getName().substring(0, 2).toUpperCase());

            ((ViewHolder) holder).tv_tour_round.setVisibility(View.GONE);
            // The sport label gains the format's name after a space when a format is present.
            if (matchOverviewModel.getSportFormat() == null)
                ((ViewHolder) holder).tv_sportName.setText(matchOverviewModel.getSportId().getName());
            else
                ((ViewHolder) holder).tv_sportName.setText(matchOverviewModel.getSportId().getName() + " " + matchOverviewModel.getSportFormat().getName());
            ((ViewHolder) holder).tv_tour_round.setVisibility(View.GONE);
            // The round label shows only when the match has a round.
            if (matchOverviewModel.getRound() != null) {
                ((ViewHolder) holder).tv_tour_round.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).tv_tour_round.setText(matchOverviewModel.getRound());
            }
            ((ViewHolder) holder).tv_walk_over.setVisibility(View.GONE);
            // Walkover badge shows only for walkover matches.
            if(matchOverviewModel.getMatchStatusInfo().isWalkOver())
            {
                ((ViewHolder) holder).tv_walk_over.setVisibility(View.VISIBLE);
            }
            // Scores are laid out per sport, again on the upper-cased sport name; sports not
            // listed keep the shared header only.
            switch (matchOverviewModel.getSportId().getName().toUpperCase()) {
                // Cricket uses three shapes: fixed zero scores for a walkover, the live layout or
                // the full two-innings result for completed and live matches, and a status text
                // for any other state.
                case "CRICKET":

                    // A walkover shows zero runs, wickets and overs, mirrored so each side's overs
                    // sit on the outer edge: "0/0(0.0)" and "(0.0)0/0".
                    if (matchOverviewModel.getMatchStatusInfo().isWalkOver()) {

                        ((ViewHolder) holder).tv_secondTeam_run.setText("(0.0)0/0");
                        ((ViewHolder) holder).tv_firstTeam_run.setText("0/0(0.0)");

                        ((ViewHolder) holder).tv_firstTeamName.setText(matchOverviewModel.getFirstTeam().getName());
                        ((ViewHolder) holder).tv_secondTeamName.setText(matchOverviewModel.getSecondTeam().getName());
                        // Team names and circle-cropped icons come straight from the match's two
                        // teams here.
                        String firstteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
                        try {
                            Utils.picassoWrapper(activity, firstteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_firstTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String secondteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
                        try {
                            Utils.picassoWrapper(activity, secondteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_secondTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") ||
                            matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {

                        // With innings data, the branch depends on DerSI and the DerMessage.
                        if (matchOverviewModel.getInnings() != null && matchOverviewModel.getInnings().size() > 0) {

                            // When DerSI is false and there is no DerMessage, layout_main is
                            // swapped for the live layout showing only the first innings, e.g. a
                            // batting team "Hawks" on 120 for 4 reads "Hawks 120/4".
                            if (!matchOverviewModel.isDerSI() && matchOverviewModel.getDerMessage() == null) {
                                ((ViewHolder) holder).ll_cricket_live.setVisibility(View.VISIBLE);
                                ((ViewHolder) holder).layout_main.setVisibility(View.GONE);


                                // Live layout icons come from the match's teams, not from the
                                // innings.
                                String firstteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
                                String secondteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
                                ((ViewHolder) holder).tv_sportName_cricket.setVisibility(View.VISIBLE);
                                ((ViewHolder) holder).tv_sportName_cricket.setText(matchOverviewModel.getSportId().getName());
                                try {
                                    // Second team's icon is loaded first here; each load has its
                                    // own try.
                                    Utils.picassoWrapper(activity, secondteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_second_team_cricket_live);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Utils.picassoWrapper(activity, firstteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_first_team_cricket_live);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The first innings line reads batting team name, a space, runs, a
                                // slash and wickets.
                                String firstTeam = matchOverviewModel.getInnings().get(0).getBatTeamId().getName() + " " +
                                        matchOverviewModel.getInnings().get(0).getInningScore() + "/" +
                                        matchOverviewModel.getInnings().get(0).getInningWicket();
                                Spannable sb = new SpannableString(firstTeam);
                                // The white colour span covers only the name's characters, from
                                // index 0 to the name's length, so the score keeps the view's own
                                // colour.
                                sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, matchOverviewModel.getInnings().get(0).getBatTeamId().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ViewHolder) holder).tv_firstTeam.setText(sb);
                                ((ViewHolder) holder).tv_tv_firstTeam_over.setText("(" + matchOverviewModel.getInnings().get(0).getInningOver() + " Overs)");
                                // The live layout has its own round label, shown only when a round
                                // exists.
                                if (matchOverviewModel.getRound() != null) {
                                    ((ViewHolder) holder).tv_tour_live_round.setVisibility(View.VISIBLE);
                                    ((ViewHolder) holder).tv_tour_live_round.setText(matchOverviewModel.getRound());
                                }

                            } else {
                                ((ViewHolder) holder).tv_firstTeamName.setText(matchOverviewModel.getInnings().get(0).getBatTeamId().getName().substring(0, 3).toUpperCase());
                                // Team names and icons follow batting order from the innings
                                // rather than the match's first and second team, and names are cut
                                // to three upper-case letters, e.g. "Royals" becomes "ROY"; this
                                // path reads innings 0 and 1, so it expects at least two innings
                                // and names of three or more characters.
                                String firstteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getInnings().get(0).getBatTeamId().getImageIcon();
                                ((ViewHolder) holder).tv_secondTeamName.setText(matchOverviewModel.getInnings().get(1).getBatTeamId().getName().substring(0, 3).toUpperCase());
                                String secondteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getInnings().get(1).getBatTeamId().getImageIcon();
                                // Second batting team's icon first, each load in its own try.
                                try {
                                    Utils.picassoWrapper(activity, secondteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_secondTeamImgIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Utils.picassoWrapper(activity, firstteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_firstTeamImgIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Walkover matches print a bare zero for each side.
                                if (matchOverviewModel.getMatchStatusInfo().isWalkOver()) {

                                    ((ViewHolder) holder).tv_firstTeam_run.setText("0");
                                    ((ViewHolder) holder).tv_secondTeam_run.setText("0");
                                } else {
                                    // Overs are printed with one decimal, e.g. 12.3 reads "12.3"
                                    // and 20 reads "20.0"; with 145 runs and 6 wickets the text is
                                    // "145/6(12.3)". Runs and wickets feed %d, so they must be
                                    // integer types.
                                    float firstTeamTotalOver = matchOverviewModel.getInnings().get(0).getInningOver();
                                    String over1 = new DecimalFormat("0.0").format(firstTeamTotalOver);
                                    ((ViewHolder) holder).tv_firstTeam_run.setText(String.format("%d/%d(%s)", matchOverviewModel.getInnings().get(0).getInningScore(),
                                            matchOverviewModel.getInnings().get(0).getInningWicket(), over1));

                                    // The second innings is formatted the same way.
                                    float secondTeamTotalOver = matchOverviewModel.getInnings().get(1).getInningOver();
                                    String over2 = new DecimalFormat("0.0").format(secondTeamTotalOver);
                                    ((ViewHolder) holder).tv_secondTeam_run.setText(String.format("%d/%d(%s)", matchOverviewModel.getInnings().get(1).getInningScore(),
                                            matchOverviewModel.getInnings().get(1).getInningWicket(), over2));
                                }


                            }

                        } else {

                            ((ViewHolder) holder).ll_cricket_live.setVisibility(View.VISIBLE);
                            ((ViewHolder) holder).layout_main.setVisibility(View.GONE);


                            // A completed or live match without innings data falls back to the
                            // live layout with the teams' own icons.
                            String firstteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
                            String secondteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
                            try {
                                // Each icon load has its own try so one failure does not block the
                                // other.
                                Utils.picassoWrapper(activity, secondteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_second_team_cricket_live);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Utils.picassoWrapper(activity, firstteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_first_team_cricket_live);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (matchOverviewModel.isDerSI()) {
                                ((ViewHolder) holder).tv_secondTeam.setVisibility(View.VISIBLE);
                                String firstTeam = matchOverviewModel.getInnings().get(0).getBatTeamId().getName() + " " +
                                        matchOverviewModel.getInnings().get(0).getInningScore() + "/" +
                                        matchOverviewModel.getInnings().get(0).getInningWicket();
                                // Grey span over the batting team's name only, as in the other
                                // innings lines.
                                Spannable sb = new SpannableString(firstTeam);
                                sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, matchOverviewModel.getInnings().get(0).getBatTeamId().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ViewHolder) holder).tv_firstTeam.setText(sb);
                                ((ViewHolder) holder).tv_tv_firstTeam_over.setText("(" + matchOverviewModel.getInnings().get(0).getInningOver() + " Overs)");
                                // The second innings line puts overs in parentheses with no
                                // "Overs" word, e.g. "Hawks 98/10 (18.2)".
                                String secondTeam = matchOverviewModel.getInnings().get(1).getBatTeamId().getName() + " " +
                                        matchOverviewModel.getInnings().get(1).getInningScore() + "/" +
                                        matchOverviewModel.getInnings().get(1).getInningWicket() + " (" + matchOverviewModel.getInnings().get(1).getInningOver() + ")";
                                // Grey span over the second batting team's name only.
                                Spannable sb1 = new SpannableString(secondTeam);
                                sb1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, matchOverviewModel.getInnings().get(1).getBatTeamId().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ViewHolder) holder).tv_secondTeam.setText(sb1);
                                ((ViewHolder) holder).tv_status_cricket.setVisibility(View.VISIBLE);
                                ((ViewHolder) holder).tv_status_cricket.setText(matchOverviewModel.getDerMessage());

                            } else if (matchOverviewModel.getInnings() != null && matchOverviewModel.getInnings().size() > 0) {
                                // The first innings is read only when the innings list has one.
                                String firstTeam = matchOverviewModel.getInnings().get(0).getBatTeamId().getName() + " " +
                                        matchOverviewModel.getInnings().get(0).getInningScore() + "/" +
                                        matchOverviewModel.getInnings().get(0).getInningWicket();
                                // Grey span covering the name's characters, leaving the score
                                // uncoloured.
                                Spannable sb = new SpannableString(firstTeam);
                                sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, matchOverviewModel.getInnings().get(0).getBatTeamId().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ((ViewHolder) holder).tv_firstTeam.setText(sb);
                                ((ViewHolder) holder).tv_tv_firstTeam_over.setText("(" + matchOverviewModel.getInnings().get(0).getInningOver() + " Overs)");
                            }

                        }


                    } else {
                        ((ViewHolder) holder).tv_secondTeam_run.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_firstTeam_run.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_status.setText("MATCH " + matchOverviewModel.getMatchStatusInfo().getStatus());
                        ((ViewHolder) holder).tv_firstTeamName.setText(matchOverviewModel.getFirstTeam().getName().substring(0, 3).toUpperCase());
                        ((ViewHolder) holder).tv_secondTeamName.setText(matchOverviewModel.getSecondTeam().getName().substring(0, 3).toUpperCase());
                        // Any other status hides both score views, prints "MATCH " plus the
                        // status, e.g. "MATCH CANCELLED" for a status of CANCELLED, and cuts names
                        // to three upper-case letters.
                        String secondteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
                        String firstteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
                        // Second team's icon first, each load in its own try.
                        try {
                            Utils.picassoWrapper(activity, secondteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_secondTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Utils.picassoWrapper(activity, firstteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolder) holder).civ_firstTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // A DerMessage overrides the status text for every cricket shape, with each
                    // underscore shown as a space, e.g. "A_B" reads "A B".
                    if (matchOverviewModel.getDerMessage() != null) {
                        ((ViewHolder) holder).tv_status.setText(matchOverviewModel.getDerMessage().replace("_", " "));
                    }
                    // Cricket loads its own icons per branch and does not call setTeamImage.
                    break;
                // Hockey and football share the goal-score layout.
                case "HOCKEY":
                case "FOOTBALL": {
                    ((ViewHolder) holder).tv_firstTeamName.setText(matchOverviewModel.getFirstTeam().getName());
                    ((ViewHolder) holder).tv_secondTeamName.setText(matchOverviewModel.getSecondTeam().getName());
                    // Completed and live matches show goals; any other status hides the scores and
                    // prints "MATCH " plus the status.
                    if (matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") ||
                            matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {

                        // A walkover prints zero goals for both sides.
                        if (matchOverviewModel.getMatchStatusInfo().isWalkOver()) {

                            ((ViewHolder) holder).tv_firstTeam_run.setText("0");
                            ((ViewHolder) holder).tv_secondTeam_run.setText("0");
                        } else {

                            ((ViewHolder) holder).tv_secondTeam_run.setText("" + matchOverviewModel.getSecondTeam().getUiNoOfGoal());
                            ((ViewHolder) holder).tv_firstTeam_run.setText("" + matchOverviewModel.getFirstTeam().getUiNoOfGoal());
                        }
                    } else {
                        ((ViewHolder) holder).tv_secondTeam_run.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_firstTeam_run.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_status.setText("MATCH " + matchOverviewModel.getMatchStatusInfo().getStatus());
                    }
                    // Centres both score views horizontally at 20sp; the same LayoutParams object
                    // is given to both views.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    ((ViewHolder) holder).tv_firstTeam_run.setLayoutParams(layoutParams);
                    ((ViewHolder) holder).tv_secondTeam_run.setLayoutParams(layoutParams);
                    ((ViewHolder) holder).tv_firstTeam_run.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    ((ViewHolder) holder).tv_secondTeam_run.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    // A DerMessage replaces the status text with underscores turned into spaces,
                    // as for cricket.
                    if (matchOverviewModel.getDerMessage() != null) {
                        ((ViewHolder) holder).tv_status.setText(matchOverviewModel.getDerMessage().replace("_", " "));
                    }
                    // Loads both team icons circle-cropped after the scores are set.
                    setTeamImage(matchOverviewModel, ((ViewHolder) holder));
                    break;
                }
                // Badminton and volleyball score in sets won, and list each played set below.
                case "BADMINTON":
                case "VOLLEYBALL": {
                    ((ViewHolder) holder).tv_firstTeamName.setText(matchOverviewModel.getFirstTeam().getName());
                    ((ViewHolder) holder).tv_secondTeamName.setText(matchOverviewModel.getSecondTeam().getName());
                    // Team icons load before the status and scores here, unlike the other sports.
                    setTeamImage(matchOverviewModel, ((ViewHolder) holder));
                    // A DerMessage sets the status first, but a non-live status below replaces it
                    // with "MATCH " plus the status.
                    if (matchOverviewModel.getDerMessage() != null) {
                        ((ViewHolder) holder).tv_status.setText(matchOverviewModel.getDerMessage().replace("_", " "));
                    }
                    // Completed and live matches show sets won with a word after, e.g. 2 reads "2
                    // set"; a walkover shows zeros.
                    if (matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") ||
                            matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {

                        if (matchOverviewModel.getMatchStatusInfo().isWalkOver()) {

                            ((ViewHolder) holder).tv_firstTeam_run.setText("0");
                            ((ViewHolder) holder).tv_secondTeam_run.setText("0");
                        } else {

                            ((ViewHolder) holder).tv_firstTeam_run.setText(matchOverviewModel.getFirstTeam().getUiNumberOfSetWon() + " set");
                            ((ViewHolder) holder).tv_secondTeam_run.setText(matchOverviewModel.getSecondTeam().getUiNumberOfSetWon() + " set");
                        }
                    } else {
                        ((ViewHolder) holder).tv_secondTeam_run.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_firstTeam_run.setVisibility(View.GONE);
                        ((ViewHolder) holder).tv_status.setText("MATCH " + matchOverviewModel.getMatchStatusInfo().getStatus());
                    }
                    // Same centred 20sp score styling as football.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    ((ViewHolder) holder).tv_firstTeam_run.setLayoutParams(layoutParams);
                    ((ViewHolder) holder).tv_secondTeam_run.setLayoutParams(layoutParams);
                    ((ViewHolder) holder).tv_firstTeam_run.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    ((ViewHolder) holder).tv_secondTeam_run.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    ((ViewHolder) holder).rv_set_played.setVisibility(View.VISIBLE);
                    // Played sets appear as a horizontal list only when the event list has
                    // entries; the list view is made visible before this check.
                    if (matchOverviewModel.getBadEventList() != null && matchOverviewModel.getBadEventList().size() > 0) {
                        BadmintonSetPlayedListAdapter sportListAdapter = new BadmintonSetPlayedListAdapter(activity, matchOverviewModel.getBadEventList());
                        ((ViewHolder) holder).rv_set_played.setAdapter(sportListAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        ((ViewHolder) holder).rv_set_played.setLayoutManager(layoutManager);
                    }

                    break;
                }
                // Basketball and kabaddi share names, status and score styling, but read totals
                // from different events.
                case "BASKETBALL":
                case "KABADDI": {
                    ((ViewHolder) holder).tv_firstTeamName.setText(matchOverviewModel.getFirstTeam().getName());
                    ((ViewHolder) holder).tv_secondTeamName.setText(matchOverviewModel.getSecondTeam().getName());

                    // A DerMessage sets the status with underscores turned into spaces.
                    if (matchOverviewModel.getDerMessage() != null) {
                        ((ViewHolder) holder).tv_status.setText(matchOverviewModel.getDerMessage().replace("_", " "));

                    }
                    // Kabaddi totals come from the last kabaddi event; outside completed and live
                    // states the scores hide without printing a "MATCH" status.
                    if (matchOverviewModel.getSportId().getName().equalsIgnoreCase("KABADDI")) {
                        if (matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") ||
                                matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {

                            // A walkover prints zero points for both sides.
                            if (matchOverviewModel.getMatchStatusInfo().isWalkOver()) {

                                ((ViewHolder) holder).tv_firstTeam_run.setText("0");
                                ((ViewHolder) holder).tv_secondTeam_run.setText("0");
                            } else {

                                ((ViewHolder) holder).tv_firstTeam_run.setText("" + matchOverviewModel.getKabaddiLastEvent().getFirstTeamTotalPoint());
                                ((ViewHolder) holder).tv_secondTeam_run.setText("" + matchOverviewModel.getKabaddiLastEvent().getSecondTeamTotalPoint());
                            }

                        } else {
                            ((ViewHolder) holder).tv_secondTeam_run.setVisibility(View.GONE);
                            ((ViewHolder) holder).tv_firstTeam_run.setVisibility(View.GONE);

                        }

                    } else {
                        // Basketball totals come from the last basket event; outside completed and
                        // live states the scores hide and "MATCH " plus the status replaces any
                        // DerMessage.
                        if (matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") ||
                                matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {

                            // A walkover prints zero points for both sides.
                            if (matchOverviewModel.getMatchStatusInfo().isWalkOver()) {
                                ((ViewHolder) holder).tv_firstTeam_run.setText("0");
                                ((ViewHolder) holder).tv_secondTeam_run.setText("0");
                            } else {
                                ((ViewHolder) holder).tv_firstTeam_run.setText("" + matchOverviewModel.getBasketLastEvent().getFirstTeamTotalPoint());
                                ((ViewHolder) holder).tv_secondTeam_run.setText("" + matchOverviewModel.getBasketLastEvent().getSecondTeamTotalPoint());
                            }
                        } else {
                            ((ViewHolder) holder).tv_secondTeam_run.setVisibility(View.GONE);
                            ((ViewHolder) holder).tv_firstTeam_run.setVisibility(View.GONE);
                            ((ViewHolder) holder).tv_status.setText("MATCH " + matchOverviewModel.getMatchStatusInfo().getStatus());
                        }
                    }
                    // Same centred 20sp score styling as the other sports.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    ((ViewHolder) holder).tv_firstTeam_run.setLayoutParams(layoutParams);
                    ((ViewHolder) holder).tv_secondTeam_run.setLayoutParams(layoutParams);
                    ((ViewHolder) holder).tv_firstTeam_run.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    ((ViewHolder) holder).tv_secondTeam_run.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    // Loads both team icons circle-cropped.
                    setTeamImage(matchOverviewModel, ((ViewHolder) holder));
                    break;
                }
            }
        } else if (holder instanceof VPHolder) {
            // Line-up card: same schedule format as the score card.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            String currentDateandTime = sdf.format(matchOverviewModel.getScheduleTime());
            ((VPHolder) holder).tv_match_schedule.setText(currentDateandTime);

            ((VPHolder) holder).tv_first_team_name.setText(matchOverviewModel.getFirstTeam().getName());
            ((VPHolder) holder).tv_second_team_name.setText(matchOverviewModel.getSecondTeam().getName());

            ((VPHolder) holder).tv_match_name.setText(String.format("# %s v %s", matchOverviewModel.getFirstTeam().getName().substring(0, 2).toUpperCase(), matchOverviewModel.getSecondTeam().getName().substring(0, 2).toUpperCase()));


            // The tournament name is shown only when the match belongs to a tournament.
            if (matchOverviewModel.getTournamentId() != null) {
                ((VPHolder) holder).tv_tournament_name.setVisibility(View.VISIBLE);
                ((VPHolder) holder).tv_tournament_name.setText(matchOverviewModel.getTournamentId().getName());
            }

            // Team pictures are loaded uncropped with the green team drawable as fallback.
            String file_url_sport = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
            String file_second_url_sport = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
            // Separate tries let the second picture load even if the first throws.
            try {
                Utils.picassoWrapper(activity, file_url_sport, null, null, R.drawable.ic_team_green, null, ((VPHolder) holder).iv_first_team);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Utils.picassoWrapper(activity, file_second_url_sport, null, null, R.drawable.ic_team_green, null, ((VPHolder) holder).iv_second_team);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((VPHolder) holder).rv_first_team_off_field.setVisibility(View.GONE);
            ((VPHolder) holder).tv_first_team_off_field_players.setVisibility(View.GONE);
            ((VPHolder) holder).rv_second_team_off_field.setVisibility(View.GONE);
            ((VPHolder) holder).tv_second_team_off_field_players.setVisibility(View.GONE);

            // Line-ups are filled only when both teams have non-empty on-field lists; otherwise
            // neither team's on-field or off-field list is filled.
            if (matchOverviewModel.getFirstTeamInfo() != null && matchOverviewModel.getFirstTeamInfo().getPlayingList() != null &&
                    matchOverviewModel.getFirstTeamInfo().getPlayingList().size() > 0 && matchOverviewModel.getSecondTeamInfo() != null &&
                    matchOverviewModel.getSecondTeamInfo().getPlayingList() != null && matchOverviewModel.getSecondTeamInfo().getPlayingList().size() > 0) {
                // The first team's players use the left-aligned mini row, the second team's the
                // right-aligned one, so the two lists mirror each other.
                List<InvitedMemberModel> list = matchOverviewModel.getFirstTeamInfo().getPlayingList();

                // Each list is passed the match as well as the players.
                ScoreboardPlayerListAdapter scoreboardPlayerListAdapter = new ScoreboardPlayerListAdapter(activity, list, matchOverviewModel, R.layout.item_scoreboard_player_left_mini);
                ((VPHolder) holder).rv_first_team_line_up.setAdapter(scoreboardPlayerListAdapter);
                // Players are stacked vertically.
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                ((VPHolder) holder).rv_first_team_line_up.setLayoutManager(layoutManager);

                // The same local is reused for the second team's on-field players.
                list = matchOverviewModel.getSecondTeamInfo().getPlayingList();

                // Right-aligned mini row for the second team.
                ScoreboardPlayerListAdapter scoreboardPlayerListAdapter2 = new ScoreboardPlayerListAdapter(activity, list, matchOverviewModel, R.layout.item_scoreboard_player_right_mini);
                ((VPHolder) holder).rv_second_team_line_up.setAdapter(scoreboardPlayerListAdapter2);
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                ((VPHolder) holder).rv_second_team_line_up.setLayoutManager(layoutManager2);

                // Off-field players and their heading appear only when the list is non-empty; both
                // were hidden above so a recycled holder starts clean.
                if (matchOverviewModel.getFirstTeamInfo() != null && matchOverviewModel.getFirstTeamInfo().getPlayingListOffField()
                        != null && matchOverviewModel.getFirstTeamInfo().getPlayingListOffField().size() > 0) {

                    ScoreboardPlayerListAdapter scoreboardPlayerListAdapter3 = new ScoreboardPlayerListAdapter(activity, matchOverviewModel.getFirstTeamInfo().getPlayingListOffField(), matchOverviewModel, R.layout.item_scoreboard_player_left_mini);
                    ((VPHolder) holder).rv_first_team_off_field.setAdapter(scoreboardPlayerListAdapter3);
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                    ((VPHolder) holder).rv_first_team_off_field.setLayoutManager(layoutManager3);
                    ((VPHolder) holder).rv_first_team_off_field.setVisibility(View.VISIBLE);
                    ((VPHolder) holder).tv_first_team_off_field_players.setVisibility(View.VISIBLE);
                }
                // The second team's off-field players follow the same rule with the right-aligned
                // row.
                if (matchOverviewModel.getSecondTeamInfo() != null && matchOverviewModel.getSecondTeamInfo().getPlayingListOffField()
                        != null && matchOverviewModel.getSecondTeamInfo().getPlayingListOffField().size() > 0) {

                    ScoreboardPlayerListAdapter scoreboardPlayerListAdapter3 = new ScoreboardPlayerListAdapter(activity, matchOverviewModel.getSecondTeamInfo().getPlayingListOffField(), matchOverviewModel, R.layout.item_scoreboard_player_right_mini);
                    ((VPHolder) holder).rv_second_team_off_field.setAdapter(scoreboardPlayerListAdapter3);
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                    ((VPHolder) holder).rv_second_team_off_field.setLayoutManager(layoutManager3);
                    ((VPHolder) holder).rv_second_team_off_field.setVisibility(View.VISIBLE);
                    ((VPHolder) holder).tv_second_team_off_field_players.setVisibility(View.VISIBLE);
                }
            }

        } else if (holder instanceof VTPHolder) {
            ((VTPHolder) holder).tv_tournament.setText(tournamentModel.getName());
            // Top-player card: a null first entry precedes the players, and the ranking list must
            // be non-null.
            ArrayList<TournamentPlayerRankingModel> topPlayerList = new ArrayList<>();
            // The null sits at position 0 of the list handed to the ranking adapter, ahead of the
            // players.
            topPlayerList.add(null);
            // Both paths cap the players at five: 8 rankings give the null plus 5 entries, exactly
            // 5 rankings go through addAll whole, and 3 rankings give the null plus 3.
            if (tournamentPlayerRankingModels.size() >= 6)
                topPlayerList.addAll(tournamentPlayerRankingModels.subList(0, 5));
            else
                topPlayerList.addAll(tournamentPlayerRankingModels);
            // The adapter also receives the tournament alongside the list.
            TournamentPlayerRankingAdapter tournamentPlayerRankingAdapter = new TournamentPlayerRankingAdapter(activity, topPlayerList, tournamentModel);
            ((VTPHolder) holder).rv_top_players.setAdapter(tournamentPlayerRankingAdapter);
            ((VTPHolder) holder).rv_top_players.setLayoutManager(new LinearLayoutManager(activity));

        } else if (holder instanceof VPIHolder) {
            ((VPIHolder) holder).tv_user_name.setText(sharedPreferences.getString("USER_Name", ""));
            ((VPIHolder) holder).tv_match_name.setText(matchOverviewModel.getFirstTeam().getName().substring(0, 2) + " v " + matchOverviewModel.getSecondTeam().getName().substring(0, 2).toUpperCase());
            // The user's picture name is read from the same preferences file as the user id and
            // name.
            String user_pic_url_image = PICTURE_BASE_URL + sharedPreferences.getString("USER_DP_ID", "");
            // Circle-cropped with the person drawable as fallback.
            try {
                Utils.picassoWrapper(activity, user_pic_url_image, null, null, R.drawable.ic_person, new CircleTransform(), ((VPIHolder) holder).iv_user_image);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows the first team when the user was found there, and the second team in every
            // other case, including when the user is in neither team.
            if (userExistInFirstTeam) {
                ((VPIHolder) holder).tv_team_name.setText(matchOverviewModel.getFirstTeam().getName());
                String team_pic_url_image = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
                // Team icon circle-cropped with the green team drawable as fallback.
                try {
                    Utils.picassoWrapper(activity, team_pic_url_image, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VPIHolder) holder).iv_team_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ((VPIHolder) holder).tv_team_name.setText(matchOverviewModel.getSecondTeam().getName());
                String team_pic_url_image = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
                try {
                    Utils.picassoWrapper(activity, team_pic_url_image, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VPIHolder) holder).iv_team_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((VPIHolder) holder).ll_foul_type.setVisibility(View.GONE);
            // Stats are printed per sport; sports other than football, hockey and basketball leave
            // the count views as the layout defines them.
            switch (matchOverviewModel.getSportId().getName().toUpperCase()) {
                // Football and hockey show goals, assists, fouls and red and yellow cards, and
                // reveal the foul-type panel.
                case "FOOTBALL":
                case "HOCKEY":
                    ((VPIHolder) holder).tv_goal.setText("Goal");
                    ((VPIHolder) holder).tv_goal_count.setText("" + userTotalPoints);
                    ((VPIHolder) holder).tv_assist_count.setText("" + userTotalAssists);
                    ((VPIHolder) holder).tv_foul_count.setText("" + userTotalFouls);
                    ((VPIHolder) holder).tv_red_card_count.setText("" + userTotalRedCard);
                    ((VPIHolder) holder).tv_yellow_card_count.setText("" + userTotalYellowCard);
                    ((VPIHolder) holder).tv_green_card_count.setText("" + userTotalGreenCard);
                    ((VPIHolder) holder).ll_foul_type.setVisibility(View.VISIBLE);

                    // Only hockey reveals the green card row and tints its icon green; SRC_ATOP
                    // paints the colour over the icon's drawn pixels only.
                    if (matchOverviewModel.getSportId().getName().toUpperCase().equalsIgnoreCase("HOCKEY")) {
                        ((VPIHolder) holder).ll_green_card.setVisibility(View.VISIBLE);
                        ((VPIHolder) holder).iv_green_card.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                // Basketball shows points, assists and fouls, and leaves the foul-type panel
                // hidden.
                case "BASKETBALL":
                    ((VPIHolder) holder).tv_goal.setText("Points");
                    ((VPIHolder) holder).tv_goal_count.setText("" + userTotalPoints);
                    ((VPIHolder) holder).tv_assist_count.setText("" + userTotalAssists);
                    ((VPIHolder) holder).tv_foul_count.setText("" + userTotalFouls);
                    break;
            }

        } else if (holder instanceof VWHolder) {
            // Winner card: without a winning team the URL stays null.
            String logoUrl = null;
            if (matchOverviewModel != null && matchOverviewModel.getMatchStatusInfo() != null && matchOverviewModel.getMatchStatusInfo().getWinningTeam() != null)
                logoUrl = PICTURE_BASE_URL + matchOverviewModel.getMatchStatusInfo().getWinningTeam().getImageIcon();
            // With a null path Picasso starts no request and shows the placeholder, so a match
            // without a winner shows the green team drawable.
            RequestCreator requestCreator = Picasso.with(activity).load(logoUrl);
            // The same drawable serves while loading and after a failed load.
            requestCreator.placeholder(R.drawable.ic_team_green);
            requestCreator.error(R.drawable.ic_team_green);
            requestCreator.into(((VWHolder) holder).iv_winner_team);
            // The winner's name is set only when a winning team exists.
            if (matchOverviewModel.getMatchStatusInfo().getWinningTeam() != null)
                ((VWHolder) holder).tv_winner_team.setText(matchOverviewModel.getMatchStatusInfo().getWinningTeam().getName());
            ((VWHolder) holder).ll_tournament.setVisibility(View.GONE);
            // The tournament row is hidden unless the match belongs to a tournament, whose icon
            // and name then fill it.
            if (matchOverviewModel.getTournamentId() != null) {
                ((VWHolder) holder).ll_tournament.setVisibility(View.VISIBLE);
                // Tournament icon circle-cropped with the green team drawable as fallback.
                String file_url_sport = PICTURE_BASE_URL + matchOverviewModel.getTournamentId().getImageIcon();
                Utils.picassoWrapper(activity, file_url_sport, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VWHolder) holder).iv_tournament);
                ((VWHolder) holder).tv_tournament.setText(matchOverviewModel.getTournamentId().getName());
            }
            ((VWHolder) holder).tv_match_vs.setText(String.format("%s vs %s", matchOverviewModel.getFirstTeam().getName(), matchOverviewModel.getSecondTeam().getName()));
            // Full month name, two-digit day and year, the literal "at" followed by two spaces,
            // then 12-hour time with an AM/PM marker.
            CharSequence scheduleText =
                    DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", matchOverviewModel.getScheduleTime().getTime());
            ((VWHolder) holder).tv_match_date.setText(scheduleText);

        }
    }

    /**
     * Loads both team icons circle-cropped with the green team drawable as fallback; each load has
     * its own try so a failure on the first still lets the second run.
     */
    private void setTeamImage(MatchOverviewModel matchOverviewModel, ViewHolder holder) {
        String firstteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getFirstTeam().getImageIcon();
        try {
            Utils.picassoWrapper(activity, firstteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), holder.civ_firstTeamImgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String secondteam_icon_url = PICTURE_BASE_URL + matchOverviewModel.getSecondTeam().getImageIcon();
        try {
            Utils.picassoWrapper(activity, secondteam_icon_url, null, null, R.drawable.ic_team_green, new CircleTransform(), holder.civ_secondTeamImgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One card per item in data.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Maps item ids to view-type codes: 3 to the tournament card when either tournament model is
     * set, 4 to score, 5 to line-up, 6 to top players, 7 to personal stats and 8 to winner; any
     * other id, or 3 with both tournament models null, yields -1. For example, an item with id 6
     * returns ITEM_TOP_PLAYER, code 4.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position).getId() == 3 && tournamentModel != null)
            return ITEM_TOURNAMENT_INFO;
        else if (data.get(position).getId() == 4)
            return ITEM_MATCH_SCORE;
        else if (data.get(position).getId() == 5)
            return ITEM_PLAYER_LINEUP;
        else if (data.get(position).getId() == 6)
            return ITEM_TOP_PLAYER;
        else if (data.get(position).getId() == 7)
            return ITEM_PERSONAL_INFO;
        else if (data.get(position).getId() == 3 && multiTournamentModel != null)
            return ITEM_TOURNAMENT_INFO;
        else if (data.get(position).getId() == 8)
            return ITEM_SHARE_WINNER;
        else
            return -1;
    }

    /**
     * Holder for the score card; it carries both the standard score row and the cricket live
     * layout that replaces it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_first_team, iv_second_team;
        private TextView tv_match_name, tv_match_schedule, tv_tournament;
        ImageView iv_tournament;
        TextView tv_firstTeamName, tv_secondTeamName, tv_firstTeam_run, tv_secondTeam_run;
        ImageView civ_firstTeamImgIcon, civ_secondTeamImgIcon;
        TextView tv_status;
        private TextView tv_sportName, tv_tour_round,tv_walk_over;
        RecyclerView rv_set_played;
        private LinearLayout layout_main, ll_cricket_live;
        private ImageView civ_first_team_cricket_live, civ_second_team_cricket_live;
        private TextView tv_firstTeam, tv_tv_firstTeam_over, tv_secondTeam, tv_sportName_cricket;
        private TextView tv_status_cricket, tv_tour_live_round;


        /**
         * Looks up every view once when the holder is created, so binding only sets values.
         */
        public ViewHolder(View v) {
            super(v);
            iv_first_team = (ImageView) v.findViewById(R.id.iv_first_team);
            iv_second_team = (ImageView) v.findViewById(R.id.iv_second_team);
            tv_match_name = (TextView) v.findViewById(R.id.tv_match_name);
            tv_match_schedule = (TextView) v.findViewById(R.id.tv_match_schedule);
            tv_tournament = (TextView) v.findViewById(R.id.tv_tournament);
            FrameLayout fl_card_img = (FrameLayout) v.findViewById(R.id.fl_card_img);
            iv_tournament = (ImageView) v.findViewById(R.id.iv_tournament);
            tv_firstTeamName = (TextView) v.findViewById(R.id.tv_firstTeamName);
            tv_secondTeamName = (TextView) v.findViewById(R.id.tv_secondTeamName);
            tv_firstTeam_run = (TextView) v.findViewById(R.id.tv_firstTeam_run);
            tv_secondTeam_run = (TextView) v.findViewById(R.id.tv_secondTeam_run);
            civ_firstTeamImgIcon = (ImageView) v.findViewById(R.id.civ_firstTeamImgIcon);
            civ_secondTeamImgIcon = (ImageView) v.findViewById(R.id.civ_secondTeamImgIcon);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            tv_sportName = (TextView) v.findViewById(R.id.tv_sportName);
            tv_tour_round = (TextView) v.findViewById(R.id.tv_tour_round);
            tv_walk_over = (TextView) v.findViewById(R.id.tv_walk_over);
            rv_set_played = (RecyclerView) v.findViewById(R.id.rv_set_played);
            layout_main = (LinearLayout) v.findViewById(R.id.layout_main);
            LinearLayout ll_vertical_score = (LinearLayout) v.findViewById(R.id.ll_vertical_score);
            ll_cricket_live = (LinearLayout) v.findViewById(R.id.ll_cricket_live);
            civ_first_team_cricket_live = (ImageView) v.findViewById(R.id.civ_first_team_cricket_live);
            civ_second_team_cricket_live = (ImageView) v.findViewById(R.id.civ_second_team_cricket_live);
            tv_firstTeam = (TextView) v.findViewById(R.id.tv_firstTeam);
            tv_tv_firstTeam_over = (TextView) v.findViewById(R.id.tv_tv_firstTeam_over);
            tv_secondTeam = (TextView) v.findViewById(R.id.tv_secondTeam);
            tv_sportName_cricket = (TextView) v.findViewById(R.id.tv_sportName_cricket);
            tv_status_cricket = (TextView) v.findViewById(R.id.tv_status_cricket);
            tv_tour_live_round = (TextView) v.findViewById(R.id.tv_tour_live_round);
        }
    }

    /**
     * Holder for the line-up card: names, pictures and four player lists, on-field and off-field
     * for each team.
     */
    class VPHolder extends RecyclerView.ViewHolder {
        private ImageView iv_first_team, iv_second_team;
        private TextView tv_first_team_name, tv_second_team_name, tv_tournament_name, tv_match_schedule;
        private RecyclerView rv_first_team_line_up, rv_second_team_line_up;
        private TextView tv_match_name;
        private RecyclerView rv_second_team_off_field, rv_first_team_off_field;
        private TextView tv_first_team_off_field_players, tv_second_team_off_field_players;

        /**
         * Views are looked up once per holder.
         */
        public VPHolder(View v) {
            super(v);
            iv_first_team = (ImageView) v.findViewById(R.id.iv_first_team);
            iv_second_team = (ImageView) v.findViewById(R.id.iv_second_team);
            tv_first_team_name = (TextView) v.findViewById(R.id.tv_first_team_name);
            tv_second_team_name = (TextView) v.findViewById(R.id.tv_second_team_name);
            tv_tournament_name = (TextView) v.findViewById(R.id.tv_tournament_name);
            tv_match_schedule = (TextView) v.findViewById(R.id.tv_match_schedule);
            rv_first_team_line_up = (RecyclerView) v.findViewById(R.id.rv_first_team_line_up);
            rv_second_team_line_up = (RecyclerView) v.findViewById(R.id.rv_second_team_line_up);
            tv_match_name = (TextView) v.findViewById(R.id.tv_match_name);
            rv_second_team_off_field = (RecyclerView) v.findViewById(R.id.rv_second_team_off_field);
            rv_first_team_off_field = (RecyclerView) v.findViewById(R.id.rv_first_team_off_field);
            tv_first_team_off_field_players = (TextView) v.findViewById(R.id.tv_first_team_off_field_players);
            tv_second_team_off_field_players = (TextView) v.findViewById(R.id.tv_second_team_off_field_players);
        }
    }


    /**
     * Holder for the top-player card.
     */
    private class VTPHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_top_players;
        TextView tv_tournament;

        public VTPHolder(View v) {
            super(v);
            rv_top_players = (RecyclerView) v.findViewById(R.id.rv_top_players);
            tv_tournament = (TextView) v.findViewById(R.id.tv_tournament);
            // The offset decoration is added in the constructor, which runs once per holder;
            // adding it on each bind would stack offsets whenever the holder is reused.
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
            rv_top_players.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Holder for the personal stats card, with count views for goals or points, assists, fouls and
     * coloured cards.
     */
    private class VPIHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_image, iv_team_image;
        TextView tv_user_name, tv_team_name;
        TextView tv_goal, tv_goal_count, tv_assist, tv_assist_count, tv_foul, tv_foul_count;
        TextView tv_red_card_count, tv_yellow_card_count;
        LinearLayout ll_foul_type;
        TextView tv_match_name;
        ImageView iv_green_card;
        LinearLayout ll_green_card;
        TextView tv_green_card_count;

        /**
         * Views are looked up once per holder; some of them are bound only for certain sports.
         */
        public VPIHolder(View v) {
            super(v);
            iv_user_image = (ImageView) v.findViewById(R.id.iv_user_image);
            iv_team_image = (ImageView) v.findViewById(R.id.iv_team_image);
            tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
            tv_team_name = (TextView) v.findViewById(R.id.tv_team_name);
            tv_goal = (TextView) v.findViewById(R.id.tv_goal);
            tv_goal_count = (TextView) v.findViewById(R.id.tv_goal_count);
            tv_assist = (TextView) v.findViewById(R.id.tv_assist);
            tv_assist_count = (TextView) v.findViewById(R.id.tv_assist_count);
            tv_foul = (TextView) v.findViewById(R.id.tv_foul);
            tv_foul_count = (TextView) v.findViewById(R.id.tv_foul_count);
            tv_red_card_count = (TextView) v.findViewById(R.id.tv_red_card_count);
            tv_yellow_card_count = (TextView) v.findViewById(R.id.tv_yellow_card_count);
            ll_foul_type = (LinearLayout) v.findViewById(R.id.ll_foul_type);
            tv_match_name = (TextView) v.findViewById(R.id.tv_match_name);
            iv_green_card = (ImageView) v.findViewById(R.id.iv_green_card);
            ll_green_card = (LinearLayout) v.findViewById(R.id.ll_green_card);
            tv_green_card_count = (TextView) v.findViewById(R.id.tv_green_card_count);
        }
    }

    /**
     * Holder for the winner card: winning team, optional tournament row, the two team names and
     * the schedule.
     */
    private class VWHolder extends RecyclerView.ViewHolder {
        ImageView iv_winner_team, iv_tournament;
        TextView tv_winner_team, tv_tournament;
        TextView tv_match_vs, tv_match_date;
        LinearLayout ll_tournament;

        /**
         * Views are looked up once per holder.
         */
        public VWHolder(View v) {
            super(v);
            iv_winner_team = (ImageView) v.findViewById(R.id.iv_winner_team);
            iv_tournament = (ImageView) v.findViewById(R.id.iv_tournament);
            tv_winner_team = (TextView) v.findViewById(R.id.tv_winner_team);
            tv_tournament = (TextView) v.findViewById(R.id.tv_tournament);
            tv_match_vs = (TextView) v.findViewById(R.id.tv_match_vs);
            tv_match_date = (TextView) v.findViewById(R.id.tv_match_date);
            ll_tournament = (LinearLayout) v.findViewById(R.id.ll_tournament);
        }
    }

    /**
     * Holder for the tournament header, shared by single and multi-sport tournaments; the sport
     * list, category list and row containers are used mainly by the multi-sport branch.
     */
    private class VTHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_teamicons;
        ImageView iv_tournament_pic;
        ImageView iv_created_by;
        ImageView iv_sports;
        TextView tv_tournament_name;
        TextView tv_sportname;
        TextView tv_created_date;
        TextView tv_location_name;
        TextView tv_tournament_type;
        TextView tv_club_name;
        CardView card_view;
        TextView tv_tour_type_men_women, tv_age_limit;
        ImageView iv_paid;
        TextView tv_tour_save_mode;
        RecyclerView rv_sport_list, rv_category_list;
        LinearLayout ll_sport, ll_resource, ll_tour_type, ll_category_type, ll_mode_type, ll_team_enroll;
        RecyclerView rv_tags;

        /**
         * Views are looked up once per holder.
         */
        public VTHolder(View v) {
            super(v);
            rv_teamicons = (RecyclerView) v.findViewById(R.id.rv_teamicons);
            iv_tournament_pic = (ImageView) v.findViewById(R.id.iv_tournament_pic);
            iv_created_by = (ImageView) v.findViewById(R.id.iv_created_by);
            iv_sports = (ImageView) v.findViewById(R.id.iv_sports);
            tv_tournament_name = (TextView) v.findViewById(R.id.tv_tournament_name);
            tv_sportname = (TextView) v.findViewById(R.id.tv_sportname);
            tv_created_date = (TextView) v.findViewById(R.id.tv_created_date);
            tv_location_name = (TextView) v.findViewById(R.id.tv_location_name);
            tv_tournament_type = (TextView) v.findViewById(R.id.tv_tournament_type);
            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            card_view = (CardView) v.findViewById(R.id.card_view);
            tv_tour_type_men_women = (TextView) v.findViewById(R.id.tv_tour_type_men_women);
            tv_age_limit = (TextView) v.findViewById(R.id.tv_age_limit);
            iv_paid = (ImageView) v.findViewById(R.id.iv_paid);
            tv_tour_save_mode = (TextView) v.findViewById(R.id.tv_tour_save_mode);
            rv_sport_list = (RecyclerView) v.findViewById(R.id.rv_sport_list);
            rv_category_list = (RecyclerView) v.findViewById(R.id.rv_category_list);
            ll_sport = (LinearLayout) v.findViewById(R.id.ll_sport);
            ll_resource = (LinearLayout) v.findViewById(R.id.ll_resource);
            ll_tour_type = (LinearLayout) v.findViewById(R.id.ll_tour_type);
            ll_category_type = (LinearLayout) v.findViewById(R.id.ll_category_type);
            ll_mode_type = (LinearLayout) v.findViewById(R.id.ll_mode_type);
            ll_team_enroll = (LinearLayout) v.findViewById(R.id.ll_team_enroll);
            rv_tags = (RecyclerView) v.findViewById(R.id.rv_tags);
        }
    }

}
