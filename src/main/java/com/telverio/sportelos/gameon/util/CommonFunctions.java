package com.telverio.sportelos.gameon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentUnpublishedScheduledMatch;
import com.telverio.sportelos.gameon.activity.badminton.BadmintonFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.basketball.BasketBallFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerFullScoreBoardActivity;
import com.telverio.sportelos.gameon.adapter.SKSoccerAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.home.FixturesMetaModel;
import com.telverio.sportelos.gameon.model.match.InningDetailModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.crashlytics.android.Crashlytics;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields or instance state; every helper is static and receives the Activity, Context,
 * View or holder it works on as a parameter, so calls are independent of each other.
 */
public class CommonFunctions {

    /**
     * Set Live match view
     *
     * @param item
     * @param viewHolder
     * @param activity
     */
    public static void setLiveView(final MatchOverviewModel item, final ViewHolders.VLiveHolder viewHolder, final Activity activity) {
        // The whole binding runs inside one try: any exception, such as a null sport, team or
        // innings list, stops binding at that point and is only logged to Crashlytics, leaving the
        // row with whatever was set before the failure.
        try {

            // Both team names are read before any view is reset, so a null first or second team
            // throws here and the row keeps all of its previous content.
            String firstTeamName = item.getFirstTeam().getName();
            String secondTeamName = item.getSecondTeam().getName();
            // Holders are recycled, so every optional view is hidden first and only the branches
            // below make the ones this match needs visible again; without this reset a cricket row
            // could keep the horizontal score layout or tournament labels of the match bound
            // before it.
            viewHolder.ll_vertical_score.setVisibility(View.GONE);
            viewHolder.ll_horizontal_score.setVisibility(View.GONE);
            viewHolder.tv_sportName_cricket.setVisibility(View.GONE);
            viewHolder.ll_match_tournament.setVisibility(View.GONE);
            viewHolder.tv_set_in_progress.setVisibility(View.GONE);

            viewHolder.tv_status.setVisibility(View.GONE);
            viewHolder.previousInnings.setVisibility(View.GONE);
            viewHolder.tv_tour_round.setVisibility(View.GONE);
            viewHolder.tv_tour_pool.setVisibility(View.GONE);

            // The listeners set later read the match from this tag when clicked instead of relying
            // only on the captured parameter, so they use whichever match is bound to this holder
            // at that moment.
            viewHolder.rl_score.setTag(item);

            // Tournament matches show the tournament name, and the round and pool labels appear
            // only when those values are non-null; for a non-tournament match all three stay
            // hidden from the reset above.
            if (item.getTournamentId() != null) {
                viewHolder.ll_match_tournament.setVisibility(View.VISIBLE);
                viewHolder.tv_tournament.setText(item.getTournamentId().getName());
                if (item.getRound() != null) {
                    viewHolder.tv_tour_round.setVisibility(View.VISIBLE);
                    viewHolder.tv_tour_round.setText(item.getRound());
                }
                if (item.getPool() != null) {
                    viewHolder.tv_tour_pool.setVisibility(View.VISIBLE);
                    viewHolder.tv_tour_pool.setText(item.getPool());
                }
            }

            // If item have club name
            if (viewHolder.tv_club_name != null) {
                // Only some row layouts contain a club-name view, hence the null check on the
                // view; the label is shown only when the match has a domain, whose name is
                // displayed.
                viewHolder.tv_club_name.setVisibility(View.GONE);
                if (item != null && item.getDomainId() != null) {
                    viewHolder.tv_club_name.setVisibility(View.VISIBLE);
                    viewHolder.tv_club_name.setText(item.getDomainId().getName());
                }
            }

            // The sport icon address is the download base path followed by the sport's image icon
            // name; the load is handed to Utils.picassoWrapper with a person placeholder and a
            // CircleTransform, and any exception from it is printed so the rest of the row still
            // binds.
            if (item.getSportId() != null) {
                try {
                    String iconUrl = "http://api.scores.example/pub/download/" + item.getSportId().getImageIcon();
                    Utils.picassoWrapper(activity, iconUrl, null, null, R.drawable.ic_person, new CircleTransform(), viewHolder.iv_sport_type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Dispatch is on the upper-cased sport name, so "Cricket" and "CRICKET" match the same
            // case; a sport name outside these cases keeps the reset state and gets no new click
            // listener here.
            switch (item.getSportId().getName().toUpperCase()) {
                case "CRICKET":
                    // Cricket is the only sport that uses the vertical score block and the
                    // separate cricket sport label.
                    viewHolder.ll_vertical_score.setVisibility(View.VISIBLE);
                    viewHolder.ll_horizontal_score.setVisibility(View.GONE);
                    viewHolder.tv_sportName_cricket.setVisibility(View.VISIBLE);
                    viewHolder.tv_sportName_cricket.setText(item.getSportId().getName());
                    // A non-empty innings list fills the current-innings line; the first innings
                    // is shown as "team score/wickets", for example "Lions 145/6".
                    if (item.getInnings() != null && item.getInnings().size() > 0) {
                        // When isDerSI is true the code also reads the innings at index 1 into the
                        // previous-innings line and shows the match message in the status view;
                        // otherwise only the first innings is shown.
                        if (item.isDerSI()) {
                            viewHolder.previousInnings.setVisibility(View.VISIBLE);
                            String inningsNumber = item.getInnings().get(0).getBatTeamId().getName() + " " + item.getInnings().get(0).getInningScore() + "/" + item.getInnings().get(0).getInningWicket();
                            Spannable spannable = new SpannableString(inningsNumber);
                            // The grey span covers characters from 0 up to the team-name length,
                            // so in "Lions 145/6" only "Lions" is grey and the score keeps the
                            // view's own colour.
                            spannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, item.getInnings().get(0).getBatTeamId().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.currentInnings.setText(spannable);
                            // Overs go into their own view with a suffix, e.g. an over value of
                            // 18.2 reads "(18.2 Overs)".
                            viewHolder.tv_tv_firstTeam_over.setText("(" + item.getInnings().get(0).getInningOver() + " " + "Overs" + ")");

                            // The second innings line carries its overs in brackets on the same
                            // string, for example "Tigers 98/3 (12.4)", and again only the team
                            // name is greyed.
                            String inningsNumber2 = item.getInnings().get(1).getBatTeamId().getName() + " " + item.getInnings().get(1).getInningScore() + "/" + item.getInnings().get(1).getInningWicket() + " (" + item.getInnings().get(1).getInningOver() + ")";
                            Spannable spannable2 = new SpannableString(inningsNumber2);
                            spannable2.setSpan(new ForegroundColorSpan(Color.GRAY), 0, item.getInnings().get(1).getBatTeamId().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.previousInnings.setText(spannable2);
                            viewHolder.tv_status.setVisibility(View.VISIBLE);
                            viewHolder.tv_status.setText(item.getDerMessage());
                        } else {
                            // Without isDerSI only the first innings is bound; the
                            // previous-innings view and status stay hidden from the reset.
                            String inningsNumber = item.getInnings().get(0).getBatTeamId().getName() + " " + item.getInnings().get(0).getInningScore() + "/" + item.getInnings().get(0).getInningWicket();
                            Spannable spannable = new SpannableString(inningsNumber);
                            spannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, item.getInnings().get(0).getBatTeamId().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.currentInnings.setText(spannable);
                            viewHolder.tv_tv_firstTeam_over.setText("(" + item.getInnings().get(0).getInningOver() + " " + "Overs" + ")");
                        }
                        // Cricket clicks do not navigate immediately: they request the full match
                        // by id and decide where to go in the asynchronous callback.
                        viewHolder.rl_score.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.rl_score.getTag();
                                // The id comes from the tagged MatchOverviewModel, so the request
                                // is for the match currently bound to this holder.
                                Call<ResponseData<Challenge1to1Model>> call = RestApi.matchApi.getMatchInfoById(item.get_id());
                                call.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                                    // Holds the response payload for use inside onResponse only; a
                                    // new callback object, and so a new field, is created for
                                    // every click.
                                    public Challenge1to1Model challenge1to1Model;

                                    @Override
                                    public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                                        Log.d("MBL", response.message());
                                        // A missing body or a body without data ends the callback
                                        // silently, so the user stays on the list with no message.
                                        if (response.body() != null && response.body().getData() != null) {
                                            challenge1to1Model = response.body().getData();
                                            // Inside TournamentInfoActivity the fetched model is
                                            // sent to ChallengeMatchInfoActivity under
                                            // "challengeModel"; elsewhere the cricket scoreboard
                                            // receives both the fetched model and the overview
                                            // item under their own keys.
                                            if (activity instanceof TournamentInfoActivity) {
                                                Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                                intent.putExtra("challengeModel", challenge1to1Model);
                                                activity.startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(activity, CricketFullScoreBoardActivity.class);
                                                intent.putExtra("challenge1to1Model", challenge1to1Model);
                                                intent.putExtra("matchOverviewModel", item);
                                                // The transition name from
                                                // R.string.transition_album_cover links
                                                // ll_my_challenge_item to the shared element of the
                                                // started screen, which gives the scene-transition
                                                // animation.
                                                String transitionName = activity.getString(R.string.transition_album_cover);
                                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.ll_my_challenge_item, transitionName);
                                                ContextCompat.startActivity(activity, intent, options.toBundle());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                                        // A failed request is only logged, so the user sees no
                                        // reaction to the click.
                                        Log.d("MBL", String.valueOf(t.getMessage()));
                                        Log.e("MBL : ", "Failure:" + t.getMessage());
                                    }

                                });
                            }

                        });
                    } else if (item.getInnings().size() == 0) {
                        // A match with an empty innings list still gets a listener; after the
                        // fetch it opens ChallengeMatchInfoActivity inside TournamentInfoActivity,
                        // and elsewhere opens the scoreboard only if the tagged item has innings
                        // by the time the response arrives.
                        viewHolder.rl_score.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag is read at click time, so a holder rebound to another
                                // match before the click fetches that other match.
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.rl_score.getTag();
                                Call<ResponseData<Challenge1to1Model>> call = RestApi.matchApi.getMatchInfoById(item.get_id());
                                call.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                                    public Challenge1to1Model challenge1to1Model;

                                    @Override
                                    public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                                        Log.d("MBL", response.message());
                                        if (response.body() != null && response.body().getData() != null) {
                                            challenge1to1Model = response.body().getData();
                                            if (activity instanceof TournamentInfoActivity) {
                                                Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                                intent.putExtra("challengeModel", challenge1to1Model);
                                                activity.startActivity(intent);
                                            } else if (item.getInnings() != null && item.getInnings().size() > 0) {
                                                // This path passes the same extras and transition as
                                                // the non-empty branch above, so
                                                // CricketFullScoreBoardActivity sees identical input
                                                // from both listeners.
                                                Intent intent = new Intent(activity, CricketFullScoreBoardActivity.class);
                                                intent.putExtra("challenge1to1Model", challenge1to1Model);
                                                intent.putExtra("matchOverviewModel", item);
                                                String transitionName = activity.getString(R.string.transition_album_cover);
                                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.ll_my_challenge_item, transitionName);
                                                ContextCompat.startActivity(activity, intent, options.toBundle());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                                        Log.d("MBL", String.valueOf(t.getMessage()));
                                        Log.e("MBL : ", "Failure:" + t.getMessage());
                                    }

                                });
                            }

                        });
                    }

                    break;


                // Football uses the horizontal layout: team names and goal counts come straight
                // from the overview item, with no network request.
                case "FOOTBALL":
                    viewHolder.ll_horizontal_score.setVisibility(View.VISIBLE);
                    viewHolder.tv_h_firstTeam.setText(firstTeamName);
                    viewHolder.tv_h_secondTeam.setText(secondTeamName);
                    // Concatenating with an empty string turns the goal value into text whatever
                    // its type.
                    viewHolder.tv_h_first_score.setText("" + item.getFirstTeam().getUiNoOfGoal());
                    viewHolder.tv_h_second_score.setText("" + item.getSecondTeam().getUiNoOfGoal());
                    viewHolder.tv_sportName.setText(item.getSportId().getName());
                    // Football clicks navigate at once with the tagged item; no full match is
                    // fetched.
                    viewHolder.rl_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The branch is decided by the screen type at click time; inside
                            // TournamentInfoActivity the tagged model goes to
                            // ChallengeMatchInfoActivity unchanged.
                            if (activity instanceof TournamentInfoActivity) {
                                // The tag holds a MatchOverviewModel, a Challenge1to1Model
                                // subclass, so the cast holds.
                                Challenge1to1Model item = (Challenge1to1Model) viewHolder.rl_score.getTag();
                                Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                intent.putExtra("challengeModel", item);
                                activity.startActivity(intent);

                            } else {
                                // Outside tournament screens the tagged model is passed to
                                // SoccerFullScoreBoardActivity with the shared-element transition
                                // from ll_my_challenge_item.
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.rl_score.getTag();
                                Intent intent = new Intent(activity, SoccerFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", item);
                                String transitionName = activity.getString(R.string.transition_album_cover);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.ll_my_challenge_item, transitionName);
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            }


                        }

                    });

                    break;

                // Hockey binds exactly like football, including goal counts, and also opens
                // SoccerFullScoreBoardActivity.
                case "HOCKEY":
                    viewHolder.ll_horizontal_score.setVisibility(View.VISIBLE);
                    viewHolder.tv_h_firstTeam.setText(firstTeamName);
                    viewHolder.tv_h_secondTeam.setText(secondTeamName);
                    viewHolder.tv_h_first_score.setText("" + item.getFirstTeam().getUiNoOfGoal());
                    viewHolder.tv_h_second_score.setText("" + item.getSecondTeam().getUiNoOfGoal());
                    viewHolder.tv_sportName.setText(item.getSportId().getName());
                    viewHolder.rl_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (activity instanceof TournamentInfoActivity) {
                                Challenge1to1Model item = (Challenge1to1Model) viewHolder.rl_score.getTag();
                                Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                intent.putExtra("challengeModel", item);
                                activity.startActivity(intent);

                            } else {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.rl_score.getTag();
                                Intent intent = new Intent(activity, SoccerFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", item);
                                String transitionName = activity.getString(R.string.transition_album_cover);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.ll_my_challenge_item, transitionName);
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            }

                        }

                    });
                    break;

                //for volleyball and badminton set wise score
                case "BADMINTON":
                // Badminton and volleyball share this case: the horizontal score shows sets won
                // per team rather than points.
                case "VOLLEYBALL":
                    viewHolder.ll_horizontal_score.setVisibility(View.VISIBLE);
                    viewHolder.tv_h_firstTeam.setText(firstTeamName);
                    viewHolder.tv_h_secondTeam.setText(secondTeamName);
                    viewHolder.tv_h_first_score.setText("" + item.getFirstTeam().getUiNumberOfSetWon());
                    viewHolder.tv_h_second_score.setText("" + item.getSecondTeam().getUiNumberOfSetWon());

                    // With a set number on the last event the set in progress is the number of
                    // entries in the event list plus one, so two recorded entries give "Set 3
                    // In-Progress"; without a set number the label reads "Set 1 In-Progress".
                    if (item.getLastEvent().getSetNumber() != null) {
                        viewHolder.tv_set_in_progress.setVisibility(View.VISIBLE);
                        viewHolder.tv_set_in_progress.setText(String.format("Set %d In-Progress", item.getBadEventList().size() + 1));
                    } else {
                        viewHolder.tv_set_in_progress.setVisibility(View.VISIBLE);
                        viewHolder.tv_set_in_progress.setText("Set 1" + " " + "In-Progress");
                    }
                    // Both badminton and volleyball open BadmintonFullScoreBoardActivity outside
                    // tournament screens.
                    viewHolder.rl_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity instanceof TournamentInfoActivity) {
                                Challenge1to1Model item = (Challenge1to1Model) viewHolder.rl_score.getTag();
                                Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                intent.putExtra("challengeModel", item);
                                activity.startActivity(intent);
                            } else {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.rl_score.getTag();
                                Intent intent = new Intent(activity, BadmintonFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", item);
                                String transitionName = activity.getString(R.string.transition_album_cover);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.ll_my_challenge_item, transitionName);
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            }

                        }

                    });

                    // The sport label is chosen only after the listener is set; both outcomes
                    // still run within this case.
                    if (item.getSportFormat() != null && item.getSportFormat().getSportRule() != null) {
                        if (item.getSportId().getName().equalsIgnoreCase("Badminton")) {
                            // The sport rule is cast to a HashMap and its "numberOfPlayer" entry
                            // to Integer, so a rule of another type or a missing entry throws and
                            // is logged by the outer catch.
                            HashMap<String, Object> rule = (HashMap<String, Object>) item.getSportFormat().getSportRule();
                            // Both outcomes of this check set the label to the sport name followed
                            // by the format name, e.g. "Badminton" plus the format's name.
                            if (((Integer) rule.get("numberOfPlayer")) == 1) {
                                viewHolder.tv_sportName.setText(String.format("%s %s", item.getSportId().getName(), item.getSportFormat().getName()));
                            } else {
                                viewHolder.tv_sportName.setText(String.format("%s %s", item.getSportId().getName(), item.getSportFormat().getName()));
                            }
                        } else {
                            viewHolder.tv_sportName.setText(item.getSportId().getName());
                        }

                    } else {
                        viewHolder.tv_sportName.setText(item.getSportId().getName());
                    }

                    break;
                // Basketball and kabaddi share the layout; their scores are the total points from
                // the sport-specific last event.
                case "BASKETBALL":
                case "KABADDI":
                    viewHolder.ll_horizontal_score.setVisibility(View.VISIBLE);
                    viewHolder.tv_h_firstTeam.setText(firstTeamName);
                    viewHolder.tv_h_secondTeam.setText(secondTeamName);
                    // Each sport reads its own last-event object; when that object is null the
                    // score text views are not written in this pass.
                    if (item.getSportId().getName().equalsIgnoreCase("KABADDI")) {
                        if (item.getKabaddiLastEvent() != null) {
                            viewHolder.tv_h_first_score.setText("" + item.getKabaddiLastEvent().getFirstTeamTotalPoint());
                            viewHolder.tv_h_second_score.setText("" + item.getKabaddiLastEvent().getSecondTeamTotalPoint());
                        }
                    } else {
                        if (item.getBasketLastEvent() != null) {
                            viewHolder.tv_h_first_score.setText("" + item.getBasketLastEvent().getFirstTeamTotalPoint());
                            viewHolder.tv_h_second_score.setText("" + item.getBasketLastEvent().getSecondTeamTotalPoint());
                        }
                    }
                    // A basketball match with a format shows only the format name as its label;
                    // kabaddi, or basketball without a format, shows the sport name.
                    if (item.getSportFormat() != null && item.getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                        viewHolder.tv_sportName.setText(String.format("%s", item.getSportFormat().getName()));
                    } else {
                        viewHolder.tv_sportName.setText(item.getSportId().getName());
                    }

                    // The scoreboard is picked again at click time from the tagged item's sport
                    // name: kabaddi opens KabaddiFullScoreBoardActivity, anything else here opens
                    // BasketBallFullScoreBoardActivity.
                    viewHolder.rl_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            if (activity instanceof TournamentInfoActivity) {
                                Challenge1to1Model item = (Challenge1to1Model) viewHolder.rl_score.getTag();
                                intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                intent.putExtra("challengeModel", item);
                                activity.startActivity(intent);
                            } else {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.rl_score.getTag();
                                if (item.getSportId().getName().equalsIgnoreCase("KABADDI")) {
                                    intent = new Intent(activity, KabaddiFullScoreBoardActivity.class);
                                } else {
                                    intent = new Intent(activity, BasketBallFullScoreBoardActivity.class);
                                }

                                intent.putExtra("matchOverviewModel", item);
                                String transitionName = activity.getString(R.string.transition_album_cover);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.ll_my_challenge_item, transitionName);
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            }

                        }

                    });

                    break;
            }

        } catch (Exception e) {
            // Any exception from the binding above ends up here; it is reported to Crashlytics and
            // not rethrown, so the adapter keeps running.
            Crashlytics.logException(e);
        }
    }

    /**
     * Set Result listed view
     *
     * @param item
     * @param matchList
     * @param viewHolder
     * @param activity
     */
    public static void setResultView(final MatchOverviewModel item, List<MatchOverviewModel> matchList, final ViewHolders.VResultHolder viewHolder, final Activity activity) {
        // As in setLiveView, the whole result binding is wrapped so a failure is logged to
        // Crashlytics instead of propagating.
        try {
            // The sport is read once and used below for the label and icon; the later switch still
            // reads the sport name through the item.
            SportModel sportItem = item.getSportId();
            // Result rows tag ll_my_challenge_item rather than rl_score, and all result listeners
            // read the match from this view.
            viewHolder.ll_my_challenge_item.setTag(item);
            // The match message is written for every sport before the sport-specific layout is
            // chosen.
            viewHolder.tv_match_result.setText(item.getDerMessage());
            // Optional labels are hidden first because holders are reused; each is made visible
            // again only when its value exists.
            viewHolder.ll_match_tournament.setVisibility(View.GONE);
            viewHolder.tv_tour_round.setVisibility(View.GONE);
            viewHolder.tv_tour_pool.setVisibility(View.GONE);
            viewHolder.tv_tour_cricket_pool.setVisibility(View.GONE);
            viewHolder.tv_walk_over.setVisibility(View.GONE);
            // Tournament name, round and pool work like the live view; the round and pool here go
            // to the shared views, and cricket also fills its own copies below.
            if (item.getTournamentId() != null) {
                viewHolder.ll_match_tournament.setVisibility(View.VISIBLE);
                viewHolder.tv_tournament.setText(item.getTournamentId().getName());
                if (item.getRound() != null) {
                    viewHolder.tv_tour_round.setVisibility(View.VISIBLE);
                    viewHolder.tv_tour_round.setText(item.getRound());
                }
                if (item.getPool() != null) {
                    viewHolder.tv_tour_pool.setVisibility(View.VISIBLE);
                    viewHolder.tv_tour_pool.setText(item.getPool());
                }
            }

            // Walk-over matches get a fixed "Walk over " label; for other matches the label stays
            // hidden from the reset.
            if (item.getMatchStatusInfo().isWalkOver()) {
                viewHolder.tv_walk_over.setVisibility(View.VISIBLE);
                viewHolder.tv_walk_over.setText("Walk over ");
            }

            // Both score layouts are hidden so that exactly one is made visible by the matching
            // sport case below.
            viewHolder.ll_cricket_sport.setVisibility(View.GONE);
            viewHolder.ll_comon_sport.setVisibility(View.GONE);
            // If item have club name
            if (viewHolder.tv_club_name != null) {
                viewHolder.tv_club_name.setVisibility(View.GONE);
                if (item.getDomainId() != null) {
                    viewHolder.tv_club_name.setVisibility(View.VISIBLE);
                    viewHolder.tv_club_name.setText(item.getDomainId().getName());
                }
            }

            // When a match list is given, rows whose match it contains get a pink background and
            // all others white; contains relies on the model's equals, and a null list leaves the
            // background as it was.
            if (null != matchList) {
                if (matchList.contains(item)) {
                    viewHolder.ll_my_challenge_item.setBackgroundColor(Color.parseColor("#ffcdd2"));
                } else {
                    viewHolder.ll_my_challenge_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

            }

            // The sport icon is loaded into a different view for cricket because cricket rows use
            // their own layout block.
            if (null != sportItem) {
                try {
                    String iconImage2 = "http://api.scores.example/pub/download/" + sportItem.getImageIcon();
                    // Upper-casing before equalsIgnoreCase has no effect on the result; any
                    // spelling of "cricket" selects the cricket icon view.
                    if (!sportItem.getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
                        Utils.picassoWrapper(activity, iconImage2, null, null, R.drawable.ic_person, new CircleTransform(), viewHolder.iv_sport);
                    } else {
                        Utils.picassoWrapper(activity, iconImage2, null, null, R.drawable.ic_person, new CircleTransform(), viewHolder.iv_cricket);
                    }
                } catch (Exception e) {

                    Crashlytics.logException(e);
                }
            }

            // These two addresses are assigned inside the switch and loaded into the common-layout
            // icon views after it; the cricket case assigns them only when it has two innings,
            // otherwise they stay null when passed on.
            String iconImage1 = null;
            String iconImage2 = null;
            switch (item.getSportId().getName().toUpperCase()) {
                // Cricket shows its own layout with batting-team names, scores and overs per
                // innings.
                case "CRICKET":
                    viewHolder.ll_cricket_sport.setVisibility(View.VISIBLE);
                    viewHolder.tv_sportName.setText(sportItem.getName());
                    // Round and pool are also written to cricket-specific views because the shared
                    // ones belong to another part of the layout.
                    if (item.getTournamentId() != null) {
                        if (item.getRound() != null) {
                            viewHolder.tv_tour_cricket_round.setVisibility(View.VISIBLE);
                            viewHolder.tv_tour_cricket_round.setText(item.getRound());
                        }
                        if (item.getPool() != null) {
                            viewHolder.tv_tour_cricket_pool.setVisibility(View.VISIBLE);
                            viewHolder.tv_tour_cricket_pool.setText(item.getPool());
                        }
                    }
                    // The full layout needs both innings. With fewer (a walk-over, or a match
                    // ended early), the row shows the two teams and a placeholder scoreline.
                    if (item.getInnings().size() > 1) {
                        // With two innings the team names and icons follow the batting order of
                        // the innings, not the match's first and second team fields.
                        viewHolder.tv_firstTeamName.setText(item.getInnings().get(0).getBatTeamId().getName());
                        viewHolder.tv_secondTeamName.setText(item.getInnings().get(1).getBatTeamId().getName());
                        iconImage1 = "http://api.scores.example/pub/download/" + item.getInnings().get(0).getBatTeamId().getImageIcon();
                        iconImage2 = "http://api.scores.example/pub/download/" + item.getInnings().get(1).getBatTeamId().getImageIcon();
                        // The "0.0" pattern prints overs with exactly one decimal, so 20f becomes
                        // "20.0" and 19.5f stays "19.5".
                        DecimalFormat format = new DecimalFormat("0.0");
                        float over = item.getInnings().get(0).getInningOver();
                        String oversF = format.format(over);
                        // The first innings reads "score / wickets (overs)", e.g. "152 / 7
                        // (20.0)".
                        viewHolder.tv_first_team_score.setText(String.format("%d / %d (%s)", item.getInnings().get(0).getInningScore(), item.getInnings().get(0).getInningWicket(), oversF));

                        float over2 = item.getInnings().get(1).getInningOver();
                        String oversS = format.format(over2);
                        // The second innings puts overs first, e.g. "(19.3) 148 / 9", mirroring
                        // the first team's line.
                        viewHolder.tv_second_team_score.setText(String.format("(%s) %d / %d", oversS, item.getInnings().get(1).getInningScore(), item.getInnings().get(1).getInningWicket()));
                        // Clicking a cricket result goes through setResult, which fetches the full
                        // match before navigating.
                        viewHolder.ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.ll_my_challenge_item.getTag();
                                setResult(item, activity, viewHolder);
                            }
                        });

                        // A long press tints the row yellow and returns true, consuming the event
                        // so no click follows; the colour stays until the row is rebound.
                        viewHolder.ll_my_challenge_item.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                viewHolder.ll_my_challenge_item.setBackgroundColor(Color.parseColor("#FFF9C4"));
                                // Returning true marks the long press as handled, which stops the
                                // system from also delivering a click.
                                return true;
                            }
                        });
                        // Each icon load has its own try, so a failure on the first team's icon
                        // does not stop the second from loading.
                        try {
                            Utils.picassoWrapper(activity, iconImage1, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.civ_firstTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Utils.picassoWrapper(activity, iconImage2, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.civ_secondTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // With fewer than two innings the icons and names come from the match's
                        // first and second team instead of from innings data.
                        String firstIcon = "http://api.scores.example/pub/download/" + item.getFirstTeam().getImageIcon();
                        String secondIcon = "http://api.scores.example/pub/download/" + item.getSecondTeam().getImageIcon();
                        try {
                            Utils.picassoWrapper(activity, firstIcon, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.civ_firstTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Utils.picassoWrapper(activity, secondIcon, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.civ_secondTeamImgIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewHolder.tv_firstTeamName.setText(item.getFirstTeam().getName());
                        viewHolder.tv_secondTeamName.setText(item.getSecondTeam().getName());
                        // Fixed zero scorelines stand in for the missing innings, kept in the same
                        // mirrored order as the two-innings format.
                        viewHolder.tv_first_team_score.setText("0/0(0.0)");
                        viewHolder.tv_second_team_score.setText("(0.0)0/0");

                        // This path also navigates through setResult, so the full match is fetched
                        // first.
                        viewHolder.ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.ll_my_challenge_item.getTag();
                                setResult(item, activity, viewHolder);
                            }
                        });
                    }
                    break;
                // Football and hockey share the common layout with goal counts and team icons from
                // the first and second team.
                case "FOOTBALL":
                case "HOCKEY":
                    viewHolder.ll_comon_sport.setVisibility(View.VISIBLE);
                    viewHolder.tv_sportName_cs.setText(sportItem.getName());
                    viewHolder.tv_first_team_score_cs.setText("" + item.getFirstTeam().getUiNoOfGoal());
                    viewHolder.tv_second_team_score_cs.setText("" + item.getSecondTeam().getUiNoOfGoal());
                    viewHolder.tv_firstTeamName_cs.setText(item.getFirstTeam().getName());
                    viewHolder.tv_secondTeamName_cs.setText(item.getSecondTeam().getName());
                    iconImage1 = "http://api.scores.example/pub/download/" + item.getFirstTeam().getImageIcon();
                    iconImage2 = "http://api.scores.example/pub/download/" + item.getSecondTeam().getImageIcon();
                    // Clicks navigate at once with the tagged item; in tournament screens to
                    // ChallengeMatchInfoActivity, elsewhere to SoccerFullScoreBoardActivity.
                    viewHolder.ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (activity instanceof TournamentInfoActivity) {
                                Challenge1to1Model item = (Challenge1to1Model) viewHolder.ll_my_challenge_item.getTag();
                                Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                intent.putExtra("challengeModel", item);
                                activity.startActivity(intent);

                            } else {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.ll_my_challenge_item.getTag();
                                Intent intent = new Intent(activity, SoccerFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", item);
                                String transitionName = activity.getString(R.string.transition_album_cover);
                                // Result rows animate from cv_card, while live rows use
                                // ll_my_challenge_item as the shared element.
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.cv_card, transitionName);
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            }

                        }

                    });

                    break;
                // Badminton and volleyball results show sets won per team and use the same label
                // rules as the live view.
                case "BADMINTON":
                case "VOLLEYBALL":
                    viewHolder.ll_comon_sport.setVisibility(View.VISIBLE);
                    // The rule map must hold an Integer under "numberOfPlayer"; both outcomes give
                    // the sport name plus the format name.
                    if (item.getSportFormat() != null && item.getSportFormat().getSportRule() != null) {
                        if (item.getSportId().getName().equalsIgnoreCase("Badminton")) {
                            HashMap<String, Object> rule = (HashMap<String, Object>) item.getSportFormat().getSportRule();
                            if (((Integer) rule.get("numberOfPlayer")) == 1) {
                                viewHolder.tv_sportName_cs.setText(String.format("%s %s", item.getSportId().getName(), item.getSportFormat().getName()));
                            } else {
                                viewHolder.tv_sportName_cs.setText(String.format("%s %s", item.getSportId().getName(), item.getSportFormat().getName()));
                            }

                        } else {
                            viewHolder.tv_sportName_cs.setText(item.getSportId().getName());
                        }
                    } else {
                        viewHolder.tv_sportName_cs.setText(item.getSportId().getName());
                    }
                    // Scores are sets won, not points, for both sports.
                    viewHolder.tv_first_team_score_cs.setText("" + item.getFirstTeam().getUiNumberOfSetWon());
                    viewHolder.tv_second_team_score_cs.setText("" + item.getSecondTeam().getUiNumberOfSetWon());
                    viewHolder.tv_firstTeamName_cs.setText(item.getFirstTeam().getName());
                    viewHolder.tv_secondTeamName_cs.setText(item.getSecondTeam().getName());
                    iconImage1 = "http://api.scores.example/pub/download/" + item.getFirstTeam().getImageIcon();
                    iconImage2 = "http://api.scores.example/pub/download/" + item.getSecondTeam().getImageIcon();
                    // Both sports open BadmintonFullScoreBoardActivity outside tournament screens.
                    viewHolder.ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (activity instanceof TournamentInfoActivity) {
                                Challenge1to1Model item = (Challenge1to1Model) viewHolder.ll_my_challenge_item.getTag();
                                Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                intent.putExtra("challengeModel", item);
                                activity.startActivity(intent);

                            } else {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.ll_my_challenge_item.getTag();
                                Intent intent = new Intent(activity, BadmintonFullScoreBoardActivity.class);
                                intent.putExtra("matchOverviewModel", item);
                                String transitionName = activity.getString(R.string.transition_album_cover);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.cv_card, transitionName);
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            }

                        }

                    });
                    break;
                // Basketball and kabaddi results show total points from their sport's last event.
                case "BASKETBALL":
                case "KABADDI":
                    viewHolder.ll_comon_sport.setVisibility(View.VISIBLE);
                    // Basketball with a format shows only the format name; otherwise the sport
                    // name is shown.
                    if (item.getSportFormat() != null && item.getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                        viewHolder.tv_sportName_cs.setText(String.format("%s", item.getSportFormat().getName()));
                    } else {
                        viewHolder.tv_sportName_cs.setText(item.getSportId().getName());
                    }

                    // With no last event, a walk-over shows "0" for both teams; without a last
                    // event and without a walk-over the score views are not written in this pass.
                    if (item.getSportId().getName().equalsIgnoreCase("KABADDI")) {
                        if (item.getKabaddiLastEvent() != null) {
                            viewHolder.tv_first_team_score_cs.setText("" + item.getKabaddiLastEvent().getFirstTeamTotalPoint());
                            viewHolder.tv_second_team_score_cs.setText("" + item.getKabaddiLastEvent().getSecondTeamTotalPoint());

                        } else {
                            if (item.getMatchStatusInfo().isWalkOver()) {
                                viewHolder.tv_first_team_score_cs.setText("0");
                                viewHolder.tv_second_team_score_cs.setText("0");
                            }

                        }
                    } else {
                        if (item.getBasketLastEvent() != null) {
                            viewHolder.tv_first_team_score_cs.setText("" + item.getBasketLastEvent().getFirstTeamTotalPoint());
                            viewHolder.tv_second_team_score_cs.setText("" + item.getBasketLastEvent().getSecondTeamTotalPoint());

                        } else {

                            if (item.getMatchStatusInfo().isWalkOver()) {
                                viewHolder.tv_first_team_score_cs.setText("0");
                                viewHolder.tv_second_team_score_cs.setText("0");
                            }
                        }
                    }

                    // Team names and both icon addresses come from the first and second team for
                    // these sports.
                    viewHolder.tv_firstTeamName_cs.setText(item.getFirstTeam().getName());
                    viewHolder.tv_secondTeamName_cs.setText(item.getSecondTeam().getName());
                    iconImage1 = "http://api.scores.example/pub/download/" + item.getFirstTeam().getImageIcon();
                    viewHolder.tv_secondTeamName_cs.setText(item.getSecondTeam().getName());
                    iconImage2 = "http://api.scores.example/pub/download/" + item.getSecondTeam().getImageIcon();

                    // The scoreboard is chosen at click time from the tagged sport name, as in the
                    // live view.
                    viewHolder.ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = null;
                            if (activity instanceof TournamentInfoActivity) {
                                Challenge1to1Model item = (Challenge1to1Model) viewHolder.ll_my_challenge_item.getTag();
                                intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                                intent.putExtra("challengeModel", item);
                                activity.startActivity(intent);

                            } else {
                                MatchOverviewModel item = (MatchOverviewModel) viewHolder.ll_my_challenge_item.getTag();
                                if (item.getSportId().getName().equalsIgnoreCase("KABADDI")) {
                                    intent = new Intent(activity, KabaddiFullScoreBoardActivity.class);
                                } else {
                                    intent = new Intent(activity, BasketBallFullScoreBoardActivity.class);
                                }
                                intent.putExtra("matchOverviewModel", item);
                                String transitionName = activity.getString(R.string.transition_album_cover);
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.cv_card, transitionName);
                                ContextCompat.startActivity(activity, intent, options.toBundle());
                            }


                        }

                    });
                    break;
            }

            // Runs after the switch for every listed sport, loading the common-layout team icons
            // from the addresses set in the case that ran; each load has its own try.
            try {

                Utils.picassoWrapper(activity, iconImage1, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.civ_firstTeamImgIcon_cs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Utils.picassoWrapper(activity, iconImage2, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.civ_secondTeamImgIcon_cs);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            // Catches anything not handled in the inner blocks and reports it to Crashlytics,
            // leaving the row partly bound.
            Crashlytics.logException(ex);
        }
    }

    /**
     * Fetches the full match for a cricket result row and, in the callback, chooses the screen to
     * open from the type of the Activity passed in.
     */
    private static void setResult(final MatchOverviewModel item, final Activity activity, final ViewHolders.VResultHolder viewHolder) {
        SharedPreferences sharedpreferences = activity.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String AUTH_TOKEN = "BEARER " + sharedpreferences.getString("USER_AUTH", "");
        // The request is asynchronous; nothing is shown until the callback runs, and a second tap
        // sends a second request.
        Call<ResponseData<Challenge1to1Model>> call = RestApi.matchApi.getMatchInfoById(item.get_id());
        call.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            public Challenge1to1Model challenge1to1Model;

            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                Log.d("MBL", response.message());
                // The try also covers a null body: reading getData on it throws, the exception is
                // logged and no screen opens.
                try {
                    challenge1to1Model = response.body().getData();
                    // Three outcomes: TournamentInfoActivity sends the fetched model;
                    // TournamentUnpublishedScheduledMatch sends the row's tagged item instead of
                    // the fetched one; any other screen opens the cricket scoreboard with both.
                    if (activity instanceof TournamentInfoActivity) {
                        Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                        intent.putExtra("challengeModel", challenge1to1Model);
                        activity.startActivity(intent);
                    } else if (activity instanceof TournamentUnpublishedScheduledMatch) {
                        // The tag is read when the response arrives, so it reflects the match
                        // bound to the holder at that time, not necessarily at click time.
                        Challenge1to1Model item = (Challenge1to1Model) viewHolder.ll_my_challenge_item.getTag();
                        Intent intent = new Intent(activity, ChallengeMatchInfoActivity.class);
                        intent.putExtra("challengeModel", item);
                        activity.startActivity(intent);

                    } else {
                        // The scoreboard receives both the fetched model and the overview item
                        // under separate keys, as in the live view.
                        Intent intent = new Intent(activity, CricketFullScoreBoardActivity.class);
                        intent.putExtra("challenge1to1Model", challenge1to1Model);
                        intent.putExtra("matchOverviewModel", item);
                        String transitionName = activity.getString(R.string.transition_album_cover);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.ll_my_challenge_item, transitionName);
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                // Failures are logged only, so the user sees no reaction to the tap.
                Log.e("MBL : ", "onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * Set Schedule match view
     *
     * @param item
     * @param matchList
     * @param holder
     * @param activity
     */
    public static void setScheduleView(final MatchOverviewModel item, List<MatchOverviewModel> matchList, final ViewHolders.VScheduleHolder holder, Activity activity) {
        // A null item leaves the holder untouched; unlike the other two binders, this method has
        // no outer try, so exceptions below reach the caller.
        if (item != null) {
            holder.ll_date.setVisibility(View.VISIBLE);
            holder.tv_date_time_fixture.setVisibility(View.VISIBLE);

            // Today and the schedule date are formatted with the same day-level pattern, so equal
            // strings mean the match is on today's calendar date in the device's time zone.
            CharSequence currentDate = DateFormat.format("MMMM dd, yyyy", new java.util.Date().getTime());
            //get date
            java.util.Date mDate = item.getScheduleTime();
            // The schedule time must be non-null; with no try around this method, a null here
            // throws to the caller.
            CharSequence scheduleDate = DateFormat.format("MMMM dd, yyyy", mDate.getTime());
            // The quoted 'at' is literal text, hh is the 12-hour clock and a adds the AM/PM
            // marker.
            CharSequence s = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", mDate.getTime());

            holder.tv_date_time_fixture.setText("Starts " + s);
            // getDate returns the day of the month, so the day shows as a plain number without a
            // leading zero.
            holder.tv_match_date.setText(mDate.getDate() + "");
            // "MMM" gives the short month name in the default locale for the month label.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("MMM");

            // Matches on today's date get a yellow card, others white; the match-list check
            // further down runs later and can replace this colour.
            if (currentDate.equals(scheduleDate)) {
                holder.civ_card.setCardBackgroundColor(Color.parseColor("#FFF9C4"));

            } else {
                holder.civ_card.setCardBackgroundColor(Color.WHITE);
            }
            holder.tv_match_month.setText(simpleDateformat.format((mDate).getTime()));
            // The label is relative to now with second resolution, such as a time span in hours
            // before or after the start.
            holder.tv_match_day.setText(DateUtils.getRelativeTimeSpanString(mDate.getTime(), new java.util.Date().getTime(), DateUtils.SECOND_IN_MILLIS));

            // The club-name view is optional in some layouts; when present it is hidden and then
            // shown only for matches with a domain.
            if (holder.tv_club_name != null) {
                holder.tv_club_name.setVisibility(View.GONE);
                if (item.getDomainId() != null) {
                    holder.tv_club_name.setVisibility(View.VISIBLE);
                    holder.tv_club_name.setText(item.getDomainId().getName());
                }
            }

            // Label rules: badminton with a sport rule shows sport plus format, basketball with a
            // format shows only the format name, every other case shows the sport name.
            if (item.getSportFormat() != null && item.getSportFormat().getSportRule() != null && item.getSportId().getName().equalsIgnoreCase("Badminton")) {
                HashMap<String, Object> rule = (HashMap<String, Object>) item.getSportFormat().getSportRule();
                if (((Integer) rule.get("numberOfPlayer")) == 1) {
                    holder.tv_sportName.setText(String.format("%s %s", item.getSportId().getName(), item.getSportFormat().getName()));
                } else {
                    holder.tv_sportName.setText(String.format("%s %s", item.getSportId().getName(), item.getSportFormat().getName()));
                }
            } else if (item.getSportFormat() != null && item.getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                // Upper-casing before equalsIgnoreCase does not change the match; this branch is
                // reached for basketball only when a format is present.
                holder.tv_sportName.setText(String.format("%s", item.getSportFormat().getName()));
            } else {
                holder.tv_sportName.setText(item.getSportId().getName());
            }

            // The tag is set here, but this method sets no click listener on the row.
            holder.ll_my_challenge_item.setTag(item);
            holder.tv_tour_round.setVisibility(View.GONE);
            holder.ll_match_tournament.setVisibility(View.GONE);
            holder.tv_tour_pool.setVisibility(View.GONE);
            // Tournament name, round and pool are shown only when present, after being hidden
            // above for reused holders.
            if (item.getTournamentId() != null) {
                holder.ll_match_tournament.setVisibility(View.VISIBLE);
                holder.tv_tournament.setText(item.getTournamentId().getName());
                if (item.getRound() != null) {
                    holder.tv_tour_round.setVisibility(View.VISIBLE);
                    holder.tv_tour_round.setText(item.getRound());
                }
                if (item.getPool() != null) {
                    holder.tv_tour_pool.setText(item.getPool());
                    holder.tv_tour_pool.setVisibility(View.VISIBLE);

                }
            }

            // The delay label needs both a reason and a status of SCHEDULED or LIVE; this method
            // only ever sets it visible.
            if ((item.getMatchStatusInfo().getReason() != null) && (item.getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED") || item.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE"))) {
                holder.tv_match_delay.setVisibility(View.VISIBLE);

            }

            // This runs after the today highlight, so when a match list is given it wins: pink for
            // listed matches and white for the rest, which also clears today's yellow.
            if (null != matchList) {
                if (matchList.contains(item)) {
                    holder.civ_card.setCardBackgroundColor(Color.parseColor("#ffcdd2"));
                } else {
                    holder.civ_card.setCardBackgroundColor(Color.WHITE);
                }
            }

            // Team icon addresses are picked below, depending on whether the team entries are
            // known yet.
            String firstTeamIconImage = null;
            String secondTeamIconImage = null;
            if (item.getSportId() != null) {
                try {
                    String iconImage2 = "http://api.scores.example/pub/download/" + item.getSportId().getImageIcon();
                    Utils.picassoWrapper(activity, iconImage2, null, null, R.drawable.ic_person, new CircleTransform(), holder.iv_sport_type);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            // Tournament schedules may contain slots whose teams are not decided; each missing
            // team is shown by its placeholder text and a fixed icon name under the download path.
            if (activity instanceof TournamentInfoActivity) {

                // Only the second team is missing: the first team's real name and icon are used
                // and the second slot falls back to its placeholder.
                if ((item.getFirstTeam() != null) && (item.getSecondTeam() == null)) {
                    holder.tv_firstTeamName.setText(item.getFirstTeam().getName());
                    holder.tv_secondTeamName.setText(item.getSecondTeamPlaceholder());
                    firstTeamIconImage = "http://api.scores.example/pub/download/" + item.getFirstTeam().getImageIcon();
                    secondTeamIconImage = "http://api.scores.example/pub/download/" + "2131231597";


                } else if ((item.getFirstTeam() == null) && (item.getSecondTeam() != null)) {
                    // Only the first team is missing: the mirror of the case above.
                    holder.tv_firstTeamName.setText(item.getFirstTeamPlaceholder());
                    holder.tv_secondTeamName.setText(item.getSecondTeam().getName());

                    secondTeamIconImage = "http://api.scores.example/pub/download/" + item.getSecondTeam().getImageIcon();
                    firstTeamIconImage = "http://api.scores.example/pub/download/" + "2131231597";

                } else if ((item.getFirstTeam() == null) && (item.getSecondTeam() == null)) {
                    // Neither team is known yet: both names are placeholders and both icons use
                    // the fixed icon name.
                    holder.tv_firstTeamName.setText(item.getFirstTeamPlaceholder());
                    holder.tv_secondTeamName.setText(item.getSecondTeamPlaceholder());
                    secondTeamIconImage = "http://api.scores.example/pub/download/" + "2131231597";
                    firstTeamIconImage = "http://api.scores.example/pub/download/" + "2131231597";

                } else if ((item.getFirstTeam() != null) && (item.getSecondTeam() != null)) {
                    // Both teams are known, so the row looks like a normal schedule entry.
                    holder.tv_firstTeamName.setText(item.getFirstTeam().getName());
                    holder.tv_secondTeamName.setText(item.getSecondTeam().getName());
                    firstTeamIconImage = "http://api.scores.example/pub/download/" + item.getFirstTeam().getImageIcon();
                    secondTeamIconImage = "http://api.scores.example/pub/download/" + item.getSecondTeam().getImageIcon();

                } else {
                    secondTeamIconImage = "http://api.scores.example/pub/download/" + "2131231597";
                    firstTeamIconImage = "http://api.scores.example/pub/download/" + "2131231597";
                }

            } else {
                // Outside TournamentInfoActivity both teams must be non-null; a null team throws
                // from here to the caller.
                holder.tv_firstTeamName.setText(item.getFirstTeam().getName());
                holder.tv_secondTeamName.setText(item.getSecondTeam().getName());
                firstTeamIconImage = "http://api.scores.example/pub/download/" + item.getFirstTeam().getImageIcon();
                secondTeamIconImage = "http://api.scores.example/pub/download/" + item.getSecondTeam().getImageIcon();
            }

            // Each icon load is wrapped separately and its failure is reported to Crashlytics, so
            // one bad icon does not stop the other.
            try {
                Utils.picassoWrapper(activity, firstTeamIconImage, null, null, R.drawable.ic_team_green, new CircleTransform(), holder.civ_firstTeamImgIcon);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            try {
                Utils.picassoWrapper(activity, secondTeamIconImage, null, null, R.drawable.ic_team_green, new CircleTransform(), holder.civ_secondTeamImgIcon);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

        }

    }

    /**
     * Opens a Branch share sheet inviting others to install the app; the link is built by the
     * library when the sheet is shown, and all share callbacks are empty.
     */
    public static void shareApp(final Activity activity) {

        try {
            BranchUniversalObject buo = null;
            // The object describes install content with a fixed identifier, title and description,
            // and is marked for public indexing.
            buo = new BranchUniversalObject()
                    .setCanonicalIdentifier("Install App")
                    .setTitle("Game On")
                    .setContentDescription("Install app now and enjoy the game.")
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

            // Only a campaign name and a duration are set, so the link carries no match or
            // tournament data.
            LinkProperties lp = new LinkProperties()
                    .setCampaign("Install App")
                    .setDuration(100);
            // The share message embeds the app name from resources after a fixed greeting.
            String msg = "Hey friend i am on Sportelos - " + activity.getResources().getString(R.string.app_name);

            //Create the share sheet style and add the style parameters to set the custom share sheet style
            ShareSheetStyle ss = new ShareSheetStyle(activity, msg, "Install app now and enjoy the game.")
                    .setCopyUrlStyle(activity.getResources().getDrawable(android.R.drawable.ic_menu_send), "Save this URl", "Link added to clipboard")
                    .setMoreOptionStyle(activity.getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP) // Use this parameter to add more preferred share option items. While sharing, these items will be shown first
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                    .setAsFullWidthStyle(true); // Set this parameter to show the share sheet UI in full screen width.

            // The listener methods are all empty, so launch, dismissal, channel choice and the
            // final link or error have no effect in this code.
            buo.showShareSheet(activity, lp, ss, new Branch.BranchLinkShareListener() {
                @Override
                public void onShareLinkDialogLaunched() {
                }

                @Override
                public void onShareLinkDialogDismissed() {
                }

                @Override
                public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {

                }

                @Override
                public void onChannelSelected(String channelName) {
                }
            });

        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(activity, "Not able to share, Please try later.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Share current score board Branch share short link
     *
     * @param item
     * @param activity
     */
    public static void shareScoreBoardBranchLink(final MatchOverviewModel item, final Activity activity) {

        try {
            // Custom metadata carries the sharing screen's class name, the match id and the sport
            // name along with the link.
            ContentMetadata cm = new ContentMetadata();
            cm.addCustomMetadata("activity", activity.getClass().getName());
            cm.addCustomMetadata("id", item.get_id());
            cm.addCustomMetadata("sportName", item.getSportId().getName());

            BranchUniversalObject buo = null;
            // The match id is the canonical identifier, and the title is the sport name plus "
            // Match", e.g. "Cricket Match".
            buo = new BranchUniversalObject()
                    .setCanonicalIdentifier(item.get_id())
                    .setTitle(item.getSportId().getName() + " Match")
                    .setContentDescription(item.getDerMessage())
                    .setContentImageUrl("http://api.scores.example/pub/download/" + item.getSportId().getImageIcon())
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(cm);

            // iOS and desktop fallback addresses are the web path built from the lower-cased sport
            // name followed by the match id.
            LinkProperties lp = new LinkProperties()
                    .setStage("10")
                    .setCampaign("Android campaign")
                    .addControlParameter("$android_deeplink_path", "custom/path/*")
                    .addControlParameter("$ios_url", "http://web.scores.example/#!/" + item.getSportId().getName().toLowerCase() + "/" + item.get_id())
                    .addControlParameter("$desktop_url", "http://web.scores.example/#!/" + item.getSportId().getName().toLowerCase() + "/" + item.get_id())
                    .setDuration(100);

            // The message text is fixed plus the app name; the match detail travels in the link's
            // title and description.
            String msg = "Match published on " + activity.getResources().getString(R.string.app_name);

            //Create the share sheet style and add the style parameters to set the custom share sheet style
            ShareSheetStyle ss = new ShareSheetStyle(activity, msg, "Click here to check detail")
                    .setCopyUrlStyle(activity.getResources().getDrawable(android.R.drawable.ic_menu_send), "Save this URl", "Link added to clipboard")
                    .setMoreOptionStyle(activity.getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP) // Use this parameter to add more preferred share option items. While sharing, these items will be shown first
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                    .setAsFullWidthStyle(true); // Set this parameter to show the share sheet UI in full screen width.

            // As in shareApp, the share callbacks are empty, so the result of sharing is ignored.
            buo.showShareSheet(activity, lp, ss, new Branch.BranchLinkShareListener() {
                @Override
                public void onShareLinkDialogLaunched() {
                }

                @Override
                public void onShareLinkDialogDismissed() {
                }

                @Override
                public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {

                }

                @Override
                public void onChannelSelected(String channelName) {

                }
            });
        } catch (Exception e) {
            // Any exception while building or showing the sheet is logged and the user gets a
            // short toast instead of a crash.
            Crashlytics.logException(e);
            Toast.makeText(activity, "Not able to share, Please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a tournament through a Branch share sheet; the caller supplies the screen class to
     * record and the title, description and image shown for the link.
     */
    public static void shareBranchTournamentLink(final Activity activity, Class classObj, String tournamentId, String title, String desc, String img) {

        try {
            // The tournament id is stored under "_id", while the match share stores its id under
            // "id".
            ContentMetadata cm = new ContentMetadata();
            cm.addCustomMetadata("activity", classObj.getName());
            cm.addCustomMetadata("_id", tournamentId);

            BranchUniversalObject buo = null;
            // The canonical identifier is the same fixed string for every tournament, so
            // tournaments differ only by metadata and fallback addresses.
            buo = new BranchUniversalObject()
                    .setCanonicalIdentifier("item/12345")
                    .setTitle(title)
                    .setContentDescription(desc)
                    .setContentImageUrl(img)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(cm);

            // Tags, channel, feature and campaign are fixed strings; the fallback addresses are
            // the web tournament path followed by the given tournament id.
            LinkProperties lp = new LinkProperties()
                    .addTag("myShareTag1")
                    .addTag("myShareTag2")
                    .setChannel("myShareChannel2")
                    .setFeature("mySharefeature2")
                    .setStage("10")
                    .setCampaign("Sportelos Tournament campaign")
                    .addControlParameter("$android_deeplink_path", "custom/path/*")
                    .addControlParameter("$ios_url", "http://web.scores.example/#!/tournament/" + tournamentId)
                    .addControlParameter("$desktop_url", "http://web.scores.example/#!/tournament/" + tournamentId)
                    .setDuration(100);

            // The message text is the same as for a match share.
            String msg = "Match published on " + activity.getResources().getString(R.string.app_name);

            //Create the share sheet style and add the style parameters to set the custom share sheet style
            ShareSheetStyle ss = new ShareSheetStyle(activity, msg, "Click here to check detail")
                    .setCopyUrlStyle(activity.getResources().getDrawable(android.R.drawable.ic_menu_send), "Save this URl", "Link added to clipboard")
                    .setMoreOptionStyle(activity.getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP) // Use this parameter to add more preferred share option items. While sharing, these items will be shown first
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                    .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                    .setAsFullWidthStyle(true); // Set this parameter to show the share sheet UI in full screen width.

            buo.showShareSheet(activity, lp, ss, new Branch.BranchLinkShareListener() {
                @Override
                public void onShareLinkDialogLaunched() {
                }

                @Override
                public void onShareLinkDialogDismissed() {
                }

                @Override
                public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {

                }

                @Override
                public void onChannelSelected(String channelName) {

                }
            });
        } catch (Exception e) {
            // Failures are logged to Crashlytics and shown as a short toast.
            Crashlytics.logException(e);
            Toast.makeText(activity, "Not able to share, Please try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an image to any app that accepts ACTION_SEND with a PNG stream, adding text only when
     * non-null.
     */
    public static void shareImageContent(Context context, Uri uri, String text) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The new-task flag lets this start from a Context that is not an Activity, such as a
        // view's context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_STREAM, uri);

        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // The MIME type is fixed to PNG, matching the files written by the helpers below.
        intent.setType("image/png");
        context.startActivity(intent);
    }

    /**
     * Renders a view into a PNG file in Constant.dirTemp and returns that file.
     */
    public static File getScreenShotFile(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a width
        // or height of zero makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        // The name is the current time in milliseconds plus ".png", so two captures within the
        // same millisecond write the same file.
        File imageFile = new File(Constant.dirTemp, new Date().getTime() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value of 100 is ignored by the compressor.
            returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The file is made readable by everyone, not only by its owner.
            imageFile.setReadable(true, false);
        } catch (Exception e) {
            // A write failure is only logged; the File is still returned, so callers cannot tell
            // whether it holds a complete image.
            Crashlytics.logException(e);
        }
        return imageFile;
    }

    /**
     * Same file writing as getScreenShotFile, for a bitmap the caller already has; the same naming
     * and failure rules apply.
     */
    public static File getBitmapToFile(Bitmap bitmap) {
        File imageFile = new File(Constant.dirTemp, new Date().getTime() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            imageFile.setReadable(true, false);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return imageFile;
    }

    /**
     * Captures the view to a file, wraps it in a content URI and opens the share intent with the
     * optional text.
     */
    public static void shareViewAsImage(View view, String text) {

        File file = getScreenShotFile(view);
        // getUriForFile needs a FileProvider registered under this exact authority whose paths
        // cover Constant.dirTemp; otherwise it throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(view.getContext(), "com.telverio.sportelos.gameon.provider", file);
        shareImageContent(view.getContext(), photoURI, text);
    }


    /**
     * Same rendering as getScreenShotFile without writing a file; the view must have a non-zero
     * size.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Builds initials from the first character of each word; null returns an empty string.
     */
    public static String getInitialsFromName(String name) {
        String initial = "";
        if (name != null) {
            // Trimming and collapsing runs of whitespace to one space keeps the split from
            // producing empty words, so "  red   river club " becomes "red river club".
            name = name.trim();
            name = name.replaceAll("\\s+", " ");
            String[] splitName = name.split(" ");
            if (splitName != null && splitName.length > 0) {
                for (int i = 0; i < splitName.length; i++) {
                    // Empty parts, such as the single empty part from an all-blank name, are
                    // skipped, so a blank name gives "".
                    if (!splitName[i].isEmpty()) {
                        initial = initial + splitName[i].charAt(0);
                    }
                }
                // Upper-casing runs after joining, so "red river club" gives "RRC".
                initial = initial.toUpperCase();
            } else {
                initial = name.toUpperCase();
            }

        }

        return initial;
    }

    /**
     * Places bitmaps side by side from left to right; the result is as wide as the sum of their
     * widths and as tall as the tallest one.
     */
    public static Bitmap combineImageIntoOneFlexWidth(ArrayList<Bitmap> bitmaps) {

        Bitmap bigOne = null;
        // An empty list leaves both sizes at zero, and createBitmap below throws for a zero-sized
        // bitmap.
        int w = 0, h = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            if (i < bitmaps.size() - 1) {
                // Each neighbouring pair is compared and the running maximum kept, and the last
                // bitmap is checked on its own, so h ends as the largest height; bitmaps of 50, 70
                // and 40 pixels give 70.
                bigOne = (bitmaps.get(i).getHeight() > bitmaps.get(i + 1).getHeight()) ? bitmaps.get(i) : bitmaps.get(i + 1);
                h = Math.max(h, bigOne.getHeight());
            } else {
                h = Math.max(h, bitmaps.get(i).getHeight());
            }

            // Widths add up, so 100 and 80 pixel wide bitmaps give a 180 pixel wide result.
            w += bitmaps.get(i).getWidth();

        }

        bigOne = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bigOne);
        // Light grey fills the whole canvas first and stays visible below any bitmap shorter than
        // the tallest one.
        canvas.drawColor(Color.LTGRAY);
        // images are laid out side by side from left to right
        int x = 0, y = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Log.e("HTML", "Combine: " + i + "/" + bitmaps.size() + "1");
            // x is the sum of the widths of all earlier bitmaps, and y stays 0, so every image is
            // top-aligned.
            if (i == 0) {
                x = 0;
            } else {
                x += bitmaps.get(i - 1).getWidth();
            }

            canvas.drawBitmap(bitmaps.get(i), x, y, null);
        }



        return bigOne;
    }

    /**
     * Opens an asset by its path inside the APK's assets; the caller owns the stream and must
     * close it.
     */
    public static InputStream loadInputStreamFromAssetFile(Context context, String path) {
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        try {
            // A missing or unreadable asset is logged and null is returned instead of throwing.
            inputStream = am.open(path);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        return inputStream;
    }

    /**
     * Reads a whole asset into a String decoded as UTF-8, or returns null after an IOException.
     */
    public static String loadContentFromFile(Context context, String assetFileName) {
        try {
            InputStream in_s = loadInputStreamFromAssetFile(context, assetFileName);
            // The buffer size comes from available(), and a single read fills it.
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            in_s.close();
            // UTF-8 decoding is explicit, so the text does not depend on the device's default
            // charset.
            return new String(b, "UTF-8");

        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Shows an HTML string in a WebView; null text leaves the WebView unchanged.
     */
    public static void setWebViewText(WebView webView, String text) {
        if (text == null) {
            return;
        } // Encode the HTML into a Base64 string
        // getBytes uses the platform default charset, and NO_PADDING drops the trailing '='
        // characters.
        String base64 = Base64.encodeToString(text.getBytes(), Base64.NO_PADDING);

        // Load the HTML into the WebView
        webView.loadData(base64, "text/html", "base64");
    }


    /**
     * Computes fixture totals from teams already grouped by pool: a full round robin inside each
     * pool, then a knockout among the qualifiers of every pool.
     */
    public static FixturesMetaModel fixtureCalculation(String modeFormat, Map<String, ArrayList> teams, int qualifierValues) {
        // Counters start at zero and rounds at 1 for the pool stage; with a null map these
        // defaults are returned, and pool count and mode stay unset.
        FixturesMetaModel fixturesMetaModel = new FixturesMetaModel();
        fixturesMetaModel.setTotalTeam(0);
        fixturesMetaModel.setTotalMatches(0);
        fixturesMetaModel.setPoolQualifiers(qualifierValues);
        fixturesMetaModel.setTotalRound(1);
        // A TreeMap keeps pools ordered by their key.
        fixturesMetaModel.setTeamsPerPool(new TreeMap<String, Integer>());


        if (teams != null) {

            // The number of pools is the number of map entries, whatever the size of each list.
            fixturesMetaModel.setTotalPools(teams.size());
            fixturesMetaModel.setFixtureMode(modeFormat);

            for (Map.Entry<String, ArrayList> pair : teams.entrySet()) {
                fixturesMetaModel.setTotalTeam(fixturesMetaModel.getTotalTeam() + pair.getValue().size());
                // Each pool adds n(n-1)/2 matches, so a pool of 4 adds 6 and a pool of 5 adds 10.
                fixturesMetaModel.setTotalMatches(fixturesMetaModel.getTotalMatches() + (pair.getValue().size() * (pair.getValue().size() - 1)) / 2);

                // The per-pool team count is stored under the pool's key, replacing any earlier
                // value for that key.
                fixturesMetaModel.getTeamsPerPool().put(pair.getKey(), pair.getValue().size());

            }
            int totalQualifiedTeam = 0;
            // Every pool sends the same number of qualifiers on, so pools A(4) and B(5) with 2
            // qualifiers each give 4 qualified teams.
            totalQualifiedTeam = fixturesMetaModel.getTotalPools() * fixturesMetaModel.getPoolQualifiers();
            int t = totalQualifiedTeam;
            while (t > 1) {
                fixturesMetaModel.setTotalMatches(fixturesMetaModel.getTotalMatches() + t / 2);
                t = (t + 1) / 2;
            }

            // The first power of two at or above the qualified count sets the knockout rounds and
            // byes: 4 qualifiers give 2 rounds, 0 byes and 3 rounds in total with the pool stage,
            // and 6 give 3 knockout rounds with 2 byes.
            for (int i = 1; i < totalQualifiedTeam; i++) {
                if (Math.pow(2, i) > totalQualifiedTeam) {
                    fixturesMetaModel.setTotalByes((int) (Math.pow(2, i) - totalQualifiedTeam));
                    fixturesMetaModel.setTotalRound(fixturesMetaModel.getTotalRound() + i);
                    break;

                } else if (Math.pow(2, i) == totalQualifiedTeam) {
                    fixturesMetaModel.setTotalByes((int) (Math.pow(2, i) - totalQualifiedTeam));
                    fixturesMetaModel.setTotalRound(fixturesMetaModel.getTotalRound() + i);
                    break;

                }
            }

        }
        return fixturesMetaModel;
    }

    /**
     * Computes fixture numbers from counts alone for a mode name; only "SINGLE_ELIMINATION" and
     * "ROUND_ROBIN", in any letter case, fill more than the mode and team total.
     */
    public static FixturesMetaModel fixtureCalculation(String mode, Integer numTeams, Integer poolTeams, Integer poolQualifiers) {
        FixturesMetaModel model = new FixturesMetaModel();
        model.setFixtureMode(mode);
        model.setTotalTeam(numTeams);
        // Any other mode string leaves matches, rounds, byes and pools unset on the returned
        // model.
        switch (mode.toUpperCase()) {
            case "SINGLE_ELIMINATION":
                // Every knockout match removes one team, so n teams need n-1 matches to leave a
                // winner.
                model.setTotalMatches(numTeams - 1);

                // An odd count puts the extra team in the upper half, so 7 teams split 4 and 3.
                if (numTeams % 2 == 0) {
                    model.setUpperHalf(numTeams / 2);
                    model.setLowerHalf(numTeams / 2);
                } else {
                    model.setUpperHalf((numTeams + 1) / 2);
                    model.setLowerHalf((numTeams - 1) / 2);
                }
                // The smallest power of two at or above the team count gives rounds and byes: 7
                // teams give 8, so 3 rounds and 1 bye, and 8 teams give 3 rounds and 0 byes. With
                // 1 or fewer teams the loop does not run and both stay unset.
                for (int i = 1; i < numTeams; i++) {

                    if (Math.pow(2, i) > numTeams) {
                        model.setTotalByes((int) (Math.pow(2, i) - numTeams));
                        model.setTotalRound(i);
                        break;

                    } else if (Math.pow(2, i) == numTeams) {
                        model.setTotalByes((int) (Math.pow(2, i) - numTeams));
                        model.setTotalRound(i);
                        break;

                    }
                }
                break;


            // In this mode poolTeams is used as the number of pools, and teams are spread over
            // that many pools.
            case "ROUND_ROBIN":
                model.setTotalPools(poolTeams);
                model.setPoolQualifiers(poolQualifiers);
                model.setTotalMatches(0);
                model.setTotalByes(0);
                model.setTotalRound(1);

                model.setTeamsPerPool(new TreeMap<String, Integer>());
                // Pools are filled evenly; the remainder goes one team each to the first pools.
                for (int i = 0; i < model.getTotalPools(); i++) {
                    int num = model.getTotalTeam() / model.getTotalPools();
                    int sz = model.getTotalTeam() % model.getTotalPools();
                    // With 10 teams in 3 pools, num is 3 and the remainder 1, so pool A gets 4
                    // while B and C get 3.
                    if ((sz > 0) && ((i + 1) <= sz)) {
                        num++;
                    }

                    // Pool keys are letters from 65 upward, i.e. "A", "B", "C" and so on by pool
                    // index.
                    model.getTeamsPerPool().put("" + (char) (i + 65), num);
                    // Each pool adds n(n-1)/2 round-robin matches, so the 4, 3, 3 split adds 6+3+3
                    // = 12.
                    model.setTotalMatches(model.getTotalMatches() + (num * (num - 1)) / 2);
                }
                int totalQualifiedTeam = 0;
                // The qualified count is pools times qualifiers per pool, e.g. 3 pools with 2
                // qualifiers each give 6.
                totalQualifiedTeam = model.getTotalPools() * model.getPoolQualifiers();
                int t = totalQualifiedTeam;
                // Adds the knockout stage among the qualifiers by halving the field each round,
                // e.g. 8 qualifiers add 4+2+1 = 7 matches. An odd count carries its extra team
                // into the next round, so 6 qualifiers add 3+1+1.
                while (t > 1) {
                    model.setTotalMatches(model.getTotalMatches() + t / 2);
                    t = (t + 1) / 2;
                }

                // Rounds add the knockout depth to the single pool round: 6 qualifiers reach 8 at
                // i = 3, giving 2 byes and 4 rounds in total; with fewer than 2 qualifiers the
                // loop does not run and rounds stay 1 with 0 byes.
                for (int i = 1; i < totalQualifiedTeam; i++) {
                    if (Math.pow(2, i) > totalQualifiedTeam) {
                        model.setTotalByes((int) (Math.pow(2, i) - totalQualifiedTeam));
                        model.setTotalRound(model.getTotalRound() + i);
                        break;

                    } else if (Math.pow(2, i) == totalQualifiedTeam) {
                        model.setTotalByes((int) (Math.pow(2, i) - totalQualifiedTeam));
                        model.setTotalRound(model.getTotalRound() + i);
                        break;

                    }
                }

                break;


        }

        return model;
    }


    /**
     * Names round i counted back from the last: with 4 rounds, i = 4 is "Final", 3 "Semi Final", 2
     * "Quarter Final" and 1 "Round 1". Each label needs enough rounds, so with 2 rounds round 1 is
     * "Round 1", not a semi final.
     */
    public static String getTournamentRoundName(Integer totalRounds, int i) {
        return (((totalRounds - i) == 0) && totalRounds > 1) ? "Final" : ((totalRounds - i) == 1) && (totalRounds > 2) ? "Semi Final" : ((totalRounds - i) == 2) && (totalRounds > 3) ? "Quarter Final" : "Round " + (i);
    }

    /**
     * Lists pool-count choices: "1" and then each power of two that still leaves at least 2 teams
     * per pool.
     */
    public static String[] getPoolsOptionArray(int value) {
        List<String> poolList = new ArrayList<>();
        poolList.add("1");
        // For 12 teams, 2 pools leave 6 each and 4 pools leave 3 each, while 8 pools would leave
        // 1, so the result is "1", "2", "4"; a value of 3 or less yields only "1".
        for (int i = 1; i < value; i++) {
            int pow = (int) Math.pow(2, i);
            // Integer division means value / pow is the number of teams per pool rounded down.
            if ((value / pow) < 2) {
                break;
            } else {
                poolList.add("" + pow);
            }

        }
        return poolList.toArray(new String[poolList.size()]);
    }


    /**
     * Lists qualifier choices per pool from the teams per pool, i.e. value divided by the chosen
     * pool count given as text.
     */
    public static String[] getPoolsQualifierOptionArray(int value, String qualifier) {
        // The pool count is parsed from text; non-numeric text throws NumberFormatException, and
        // "0" makes the divisions below throw ArithmeticException.
        int pool = Integer.parseInt(qualifier);
        List<String> poolQualifierList = new ArrayList<>();
        poolQualifierList.add("1");
        // Each power of two is offered while it leaves at least 2 teams per pool: 16 teams in 2
        // pools (8 each) give "1", "2", "4".
        for (int i = 1; i < value / pool; i++) {
            int pow = (int) Math.pow(2, i);
            if (((value / pool) / pow) < 2) {

                break;
            } else {
                poolQualifierList.add("" + pow);
            }

        }

        // When only "1" was added but more than 2 teams are in each pool, "2" is offered too: 12
        // teams in 4 pools (3 each) give "1", "2".
        if (poolQualifierList.size() == 1 && (value / pool) > 2) {
            poolQualifierList.add("2");
        }
        return poolQualifierList.toArray(new String[poolQualifierList.size()]);
    }

    /**
     * Halves n with integer division i times, e.g. (20, 2) gives 10 and then 5, and (7, 1) gives
     * 3; an i of zero or below returns n unchanged.
     */
    public static int recursiveMatchCal(int n, int i) {
        if (i > 0) {
            n = recursiveMatchCal(n / 2, i - 1);
        }
        return n;

    }

    /**
     * Returns a new list of the entries whose admin action is "ACCEPTED" in any letter case,
     * keeping their order; null entries and entries without an action are skipped, and a null or
     * empty input gives an empty list.
     */
    public static List<TournamentTeamModel> getAdminAcceptedTeamList(List<TournamentTeamModel> items) {
        List<TournamentTeamModel> models = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (TournamentTeamModel model : items) {
                if (model != null && model.getAdminAction() != null && model.getAdminAction().equalsIgnoreCase("ACCEPTED")) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * Renders a RecyclerView's rows off-screen, one by one, and stacks them into a single tall
     * bitmap; returns null when there is no adapter.
     */
    public static Bitmap getBitmapFromRecycler(RecyclerView recyclerView) {

        Bitmap bitmap = null;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // The adapter is cast to SKSoccerAdapter, so any other adapter type throws
            // ClassCastException; positions below soccerModels.size() - 1 are rendered.
            int size = ((SKSoccerAdapter) adapter).soccerModels.size() - 1;
            int height = 0;
            Paint paint = new Paint();
            int iHeight = 0;

            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> bitmaCache = new LruCache<>(cacheSize);

            // Every rendered position gets a freshly created holder, so rows on or off screen are
            // drawn the same way.
            for (int i = 0; i < size; i++) {
                // The holder is created for the position's view type and bound through the
                // adapter's own binding code.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                // Width is fixed to the RecyclerView's width and height is left unspecified, so
                // each row takes its natural height.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Layout at the measured size is needed before the drawing cache can contain the
                // row.
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                // A null drawing cache is not stored, but its height still counts toward the
                // total.
                if (drawingCache != null) {
                    bitmaCache.put(String.valueOf(i), drawingCache);
                }
                // The running total becomes the height of the final bitmap, e.g. rows of 120, 80
                // and 120 pixels give 320.
                height += holder.itemView.getMeasuredHeight();
            }

            // The bitmap uses the RecyclerView's measured width and the summed row heights.
            bitmap = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bitmap);
            // White fills the canvas before rows are drawn over it.
            bigCanvas.drawColor(Color.WHITE);

            // Rows are drawn top to bottom, each offset by the heights of the rows drawn before
            // it.
            for (int i = 0; i < size; i++) {
                Bitmap bmp = bitmaCache.get(String.valueOf(i));
                bigCanvas.drawBitmap(bmp, 0f, iHeight, paint);
                iHeight += bmp.getHeight();
                // Each row bitmap is recycled right after it is copied onto the big canvas, so it
                // cannot be drawn again afterwards.
                bmp.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Builds the same match link data as shareScoreBoardBranchLink but returns the short URL
     * instead of showing a share sheet.
     */
    public static String getBranchShortUrl(final Activity activity, final MatchOverviewModel item) {
        String shortUrl = null;
        try {
            ContentMetadata cm = new ContentMetadata();
            cm.addCustomMetadata("activity", activity.getClass().getName());
            cm.addCustomMetadata("id", item.get_id());
            cm.addCustomMetadata("sportName", item.getSportId().getName());

            BranchUniversalObject buo = null;
            buo = new BranchUniversalObject()
                    .setCanonicalIdentifier(item.get_id())
                    .setTitle(item.getSportId().getName() + " Match")
                    .setContentDescription(item.getDerMessage())
                    .setContentImageUrl("http://api.scores.example/pub/download/" + item.getSportId().getImageIcon())
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(cm);

            LinkProperties lp = new LinkProperties()
                    .setStage("10")
                    .setCampaign("Android campaign")
                    .addControlParameter("$android_deeplink_path", "custom/path/*")
                    .addControlParameter("$ios_url", "http://web.scores.example/#!/" + item.getSportId().getName().toLowerCase() + "/" + item.get_id())
                    .addControlParameter("$desktop_url", "http://web.scores.example/#!/" + item.getSportId().getName().toLowerCase() + "/" + item.get_id())
                    .setDuration(100);

            // The short URL is obtained through getShortUrl and returned directly, without a
            // listener.
            shortUrl = buo.getShortUrl(activity, lp);

        } catch (Exception e) {
            // On any exception the failure is logged, a toast is shown and null is returned.
            Crashlytics.logException(e);
            Toast.makeText(activity, "Not able to share, Please try later.", Toast.LENGTH_SHORT).show();
        }
        return shortUrl;
    }

    /**
     * Builds the same tournament link data as shareBranchTournamentLink but returns the short URL,
     * or null after an exception and a toast.
     */
    public static String getTournamentShortLink(final Activity activity, Class classObj, String tournamentId, String title, String desc, String img) {
        String shortUrl = null;
        try {
            ContentMetadata cm = new ContentMetadata();
            cm.addCustomMetadata("activity", classObj.getName());
            cm.addCustomMetadata("_id", tournamentId);

            BranchUniversalObject buo = null;
            buo = new BranchUniversalObject()
                    .setCanonicalIdentifier("item/12345")
                    .setTitle(title)
                    .setContentDescription(desc)
                    .setContentImageUrl(img)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(cm);

            LinkProperties lp = new LinkProperties()
                    .addTag("myShareTag1")
                    .addTag("myShareTag2")
                    .setChannel("myShareChannel2")
                    .setFeature("mySharefeature2")
                    .setStage("10")
                    .setCampaign("Sportelos Tournament campaign")
                    .addControlParameter("$android_deeplink_path", "custom/path/*")
                    .addControlParameter("$ios_url", "http://web.scores.example/#!/tournament/" + tournamentId)
                    .addControlParameter("$desktop_url", "http://web.scores.example/#!/tournament/" + tournamentId)
                    .setDuration(100);

            // As in getBranchShortUrl, the URL is returned directly from getShortUrl rather than
            // through a callback.
            shortUrl = buo.getShortUrl(activity, lp);

        } catch (Exception e) {
            Crashlytics.logException(e);
            Toast.makeText(activity, "Not able to share, Please try later.", Toast.LENGTH_SHORT).show();
        }
        return shortUrl;

    }

}
