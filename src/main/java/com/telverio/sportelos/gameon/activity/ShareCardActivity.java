/*
 * Shows a looping horizontal carousel of share cards for a tournament, a single match or a
 * multi-sport tournament, and shares the card in view as an image with a generated short link.
 * onCreate reads whichever model the intent carries and builds the link data in initViews. For a
 * tournament it also starts two server requests: one picks a match to show and one loads top
 * players. setAdapter turns the current fields into a list of Item cards. It runs again as
 * responses arrive, and every run rebuilds the carousel adapter from scratch. The postponed enter
 * transition resumes only when setAdapter runs.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ShareCardAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.ResponseListData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentPlayerRankingModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareCardActivity extends AppCompatActivity {

    private DiscreteScrollView itemPicker;

    private ShareCardAdapter shareCardAdapter;
    /**
     * Wraps shareCardAdapter so the carousel loops. getRealCurrentPosition maps the looping
     * position back to an index into shareCardAdapter.data.
     */
    private InfiniteScrollAdapter<RecyclerView.ViewHolder> infiniteAdapter;
    private TournamentModel tournamentModel;
    private MatchOverviewModel matchOverviewModel;
    private MultipleTournamentModel multiTournamentModel;
    private SharedPreferences sharedPreferences;
    /**
     * Stays null unless the tournament qualifies for a top-players request. While it is null,
     * setAdapter adds no Top Players card.
     */
    private ArrayList<TournamentPlayerRankingModel> tournamentPlayerRankingModels;
    /**
     * Heading of the score card (type 4). It stays null on the multi-tournament path, which never
     * builds a score card.
     */
    String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_card);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The extras are checked in a fixed order, so if the intent carries several models, only
        // the first found is used and the others stay null.
        if (getIntent().hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
        } else if (getIntent().hasExtra("matchOverViewModel")) {
            matchOverviewModel = (MatchOverviewModel) getIntent().getSerializableExtra("matchOverViewModel");
        } else if (getIntent().hasExtra("multiTournamentModel")) {
            multiTournamentModel = (MultipleTournamentModel) getIntent().getSerializableExtra("multiTournamentModel");
        }
        sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);

        supportPostponeEnterTransition();
        if (tournamentModel != null) {

            getTournamentSchedule();

            // The status and sport are compared case-insensitively. Only live or completed
            // tournaments of these four sports request a top-player ranking.
            if (!tournamentModel.getStatus().isEmpty())
                if ((tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("TOURNAMENT IS LIVE") ||
                        tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("COMPLETED")) &&
                        (tournamentModel.getSportId().getName().toUpperCase().equalsIgnoreCase("Hockey")
                                || tournamentModel.getSportId().getName().toUpperCase().equalsIgnoreCase("Football")
                                || tournamentModel.getSportId().getName().toUpperCase().equalsIgnoreCase("Kabaddi")
                                || tournamentModel.getSportId().getName().toUpperCase().equalsIgnoreCase("Basketball"))
                ) {
                    // An empty list is set before the request. A schedule response that arrives
                    // first therefore already adds the Top Players card, and the ranking callback
                    // later replaces the list.
                    tournamentPlayerRankingModels = new ArrayList<>();
                    getTournamentTopPlayerList();
                }
            // The tournament path passes through setAdapter only from the schedule and ranking
            // callbacks, never from here directly.
            title = "Recent Match Result";
        } else if (multiTournamentModel != null) {

        } else {
            title = "Result";
        }
        // initViews reads the models as they stand now. For a tournament, the share link keeps
        // describing the tournament even after a match is picked later.
        initViews();
        itemPicker = (DiscreteScrollView) findViewById(R.id.picker);

        // A match or multi-tournament from the intent needs no request, so the cards are built at
        // once.
        if (matchOverviewModel != null) {
            setAdapter();
        }

        if (multiTournamentModel != null) {
            setAdapter();
        }
    }

    /**
     * The callback replaces tournamentPlayerRankingModels with the server list and rebuilds the adapter. It
     * can arrive before or after the schedule response, and each arrival rebuilds the whole card
     * list.
     */
    private void getTournamentTopPlayerList() {
        // The same stored token and header format is used by getTournamentSchedule.
        String bearerToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        Call<ResponseListData<TournamentPlayerRankingModel>> responseDataCall = RestApi.tournamentApi.getTournamentTopPlayers(bearerToken, tournamentModel.get_id());
        responseDataCall.enqueue(new Callback<ResponseListData<TournamentPlayerRankingModel>>() {
            @Override
            public void onResponse(Call<ResponseListData<TournamentPlayerRankingModel>> call, Response<ResponseListData<TournamentPlayerRankingModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    Log.d("MBL Success", response.message());

                    String json = JsonUtil.objectToJson(response.body().getData());
                    Log.d("Player Json", json);
                    // The cast assumes the returned list is an ArrayList. The new list is passed
                    // to a freshly built adapter by setAdapter.
                    tournamentPlayerRankingModels = (ArrayList<TournamentPlayerRankingModel>) response.body().getData();
                    setAdapter();
                }
            }

            @Override
            public void onFailure(Call<ResponseListData<TournamentPlayerRankingModel>> call, Throwable t) {
                Log.e("TournamentStatError", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Card choice, traced for a completed football match opened directly where the user sits on
     * the second team's off-field list: Winner(8), Lineup(5), My Info(7), Result(4). A tournament
     * with a picked live match and a ranking list gives Info(3), score(4), Lineup(5), Top
     * Players(6).
     */
    private void setAdapter() {
        if (itemPicker != null) {
            List<Item> data = new ArrayList<>();
            if (tournamentModel != null || multiTournamentModel != null) {
                // matchOverviewModel is set here only when getTournamentSchedule picked a live or
                // completed match.
                if (matchOverviewModel != null) {
                    data.add(new Item(3, R.layout.item_share_card_tournament_info, "Tournament Info", ""));
                    data.add(new Item(4, R.layout.item_share_score_card, title, "Check the result."));
                    // With no status info, or with a walkover, the lineup card is left out.
                    if (matchOverviewModel.getMatchStatusInfo() != null) {
                        if (!matchOverviewModel.getMatchStatusInfo().isWalkOver()) {
                            data.add(new Item(5, R.layout.item_share_score_card_player_line_up, "Player Lineup", "Player Lineup."));
                        }
                    }
                    if (tournamentPlayerRankingModels != null) {
                        data.add(new Item(6, R.layout.item_share_top_player_card, "Top Players", ""));
                    }
                } else if (matchOverviewModel == null && multiTournamentModel == null) {
                    data.add(new Item(3, R.layout.item_share_card_tournament_info, "Tournament Info", ""));
                } else if (matchOverviewModel == null && multiTournamentModel != null) {
                    data.add(new Item(3, R.layout.item_share_card_tournament_info, "Tournament Info", ""));

                    shareCardAdapter = new ShareCardAdapter(data, multiTournamentModel, this);
                }
            } else {
                // This branch is reached only for a match passed directly in the intent. A status
                // other than these three leaves the card list empty.
                switch (matchOverviewModel.getMatchStatusInfo().getStatus()) {
                    case "COMPLETED":
                    case "LIVE": {
                        if (matchOverviewModel.getMatchStatusInfo() != null) {
                            // A walkover gets no winner, lineup or personal card, only the score
                            // card added after this block.
                            if (!matchOverviewModel.getMatchStatusInfo().isWalkOver()) {
                                if (matchOverviewModel.getMatchStatusInfo() != null) {
                                    if (matchOverviewModel.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED")) {
                                        data.add(new Item(8, R.layout.item_share_winner_card, "Winner", ""));
                                    }
                                }
                                data.add(new Item(5, R.layout.item_share_score_card_player_line_up, "Player Lineup", "Player Lineup."));
                                if (tournamentModel == null){
                                    // The personal card is offered only for these three sports,
                                    // whose teams have separate on-field and off-field lists.
                                    if (matchOverviewModel.getSportId().getName().toUpperCase().equalsIgnoreCase("FOOTBALL")
                                            || matchOverviewModel.getSportId().getName().toUpperCase().equalsIgnoreCase("HOCKEY")
                                            || matchOverviewModel.getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                                        // On-field and off-field players are merged so that a
                                        // substitute also counts as taking part in the match.
                                        List<InvitedMemberModel> firstTeamList = new ArrayList<>();
                                        firstTeamList.addAll(matchOverviewModel.getFirstTeamInfo().getPlayingList());
                                        if (matchOverviewModel.getFirstTeamInfo().getPlayingListOffField() != null)
                                            firstTeamList.addAll(matchOverviewModel.getFirstTeamInfo().getPlayingListOffField());

                                        List<InvitedMemberModel> secondTeamList = new ArrayList<>();
                                        secondTeamList.addAll(matchOverviewModel.getSecondTeamInfo().getPlayingList());
                                        if (matchOverviewModel.getSecondTeamInfo().getPlayingListOffField() != null)
                                            secondTeamList.addAll(matchOverviewModel.getSecondTeamInfo().getPlayingListOffField());
                                        // The stored USER_ID is looked up in the first team, then
                                        // in the second. A match in either team adds the My Info
                                        // card once.
                                        boolean hasPlayer = false;
                                        for (InvitedMemberModel invitedMember :
                                                firstTeamList) {
                                            if (invitedMember.getUserid().get_id().equals(sharedPreferences.getString("USER_ID", ""))) {
                                                hasPlayer = true;
                                                break;
                                            }
                                        }
                                        if (!hasPlayer) {
                                            for (InvitedMemberModel invitedMember : secondTeamList) {
                                                if (invitedMember.getUserid().get_id().equals(sharedPreferences.getString("USER_ID", ""))) {
                                                    hasPlayer = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (hasPlayer) {
                                            data.add(new Item(7, R.layout.item_share_personal_card, "My Info", ""));
                                        }
                                    }
                                }

                            }
                        }

                        // The score card comes last in the live and completed case, after any
                        // winner, lineup and personal cards.
                        data.add(new Item(4, R.layout.item_share_score_card, title, "Check the result."));

                        break;
                    }
                    case "SCHEDULED":
                        data.add(new Item(4, R.layout.item_share_score_card, title, "Check the result."));
                        break;
                }
            }

            if (multiTournamentModel == null)
                shareCardAdapter = new ShareCardAdapter(data, matchOverviewModel, this, tournamentModel, tournamentPlayerRankingModels);
            itemPicker.setOrientation(DSVOrientation.HORIZONTAL);
            // A new wrapper is made on every call. The old one is replaced, so the click and
            // item-changed handlers read whichever wrapper is current.
            infiniteAdapter = InfiniteScrollAdapter.wrap(shareCardAdapter);
            itemPicker.setAdapter(infiniteAdapter);
            // 150 ms transitions. Zero offscreen items keeps only the centred card laid out.
            // Neighbours shrink to 90% scale.
            itemPicker.setItemTransitionTimeMillis(150);
            itemPicker.setOffscreenItems(0);
            itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                    .setMinScale(0.9f)
                    .build());

            // Each setAdapter call registers one more listener. All of them set the same label
            // from the current card's title.
            itemPicker.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                @Override
                public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                    TextView tv_text = findViewById(R.id.tv_text);
                    // Without the real-position mapping, the looping wrapper's position would
                    // index past the end of data.
                    tv_text.setText(shareCardAdapter.data.get(infiniteAdapter.getRealCurrentPosition()).getTitle());

                }
            });
            // Resumes the transition postponed in onCreate. Later calls have nothing left to
            // resume.
            supportStartPostponedEnterTransition();
        }
    }

    private void getTournamentSchedule() {
        // A local copy shadows the field with the same store. The user id sent with the request
        // comes from it.
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String BEARER_TOKEN = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        Call<ResponseData<Object>> responseDataCall = RestApi.tournamentApi.getTournamentMatches(BEARER_TOKEN, tournamentModel.get_id(), sharedPreferences.getString("USER_ID", ""));
        responseDataCall.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL : ", response.message());
                if (response != null && response.body() != null) {
                    // The untyped data is turned back into JSON and then parsed as a list of
                    // MatchOverviewModel.
                    List<MatchOverviewModel> matchOverviewModels = (List<MatchOverviewModel>) JsonUtil
                            .jsonArrayToListObject(JsonUtil
                                    .objectToJson(response.body().getData())
                                    , MatchOverviewModel.class);
                    // If any match has no schedule time, no match is picked from the list
                    boolean hasNoDate = false;
                    if (matchOverviewModels != null) {
                        // Iterating as Challenge1to1Model compiles only because MatchOverviewModel
                        // is assignable to it. Only the schedule time is read here.
                        for (Challenge1to1Model challengeModel : matchOverviewModels) {
                            if (challengeModel.getScheduleTime() == null) {
                                hasNoDate = true;
                                break;
                            }
                        }
                    }

                    List<MatchOverviewModel> filterMatchList = new ArrayList<>();
                    if (!hasNoDate && matchOverviewModels != null) {
                        for (MatchOverviewModel matchOverviewModel : matchOverviewModels) {
                            // Matches missing either team are dropped before the status filter.
                            if (matchOverviewModel.getFirstTeam() != null && matchOverviewModel.getSecondTeam() != null) {
                                filterMatchList.add(matchOverviewModel);
                            }
                        }
                    }

                    ArrayList<MatchOverviewModel> tempmatchOverviewModels = new ArrayList<>();
                    if (filterMatchList.size() >= 0) {
                        for (MatchOverviewModel matchOverviewModel : filterMatchList) {
                            // Example: dated matches [A scheduled, B completed, C live] keep B and
                            // C. B comes first, so B becomes the shown match.
                            if (matchOverviewModel.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED") ||
                                    matchOverviewModel.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE")) {
                                tempmatchOverviewModels.add(matchOverviewModel);
                            }
                        }
                    }

                    filterMatchList = new ArrayList<>();
                    if (tempmatchOverviewModels.size() > 0) {

                        for (MatchOverviewModel object : tempmatchOverviewModels) {
                            filterMatchList.add(object);
                        }
                    }
                    if (filterMatchList.size() > 0) {
                        // This assigns the field, since the loop variable of the same name is out
                        // of scope here. With no live or completed match the field stays null.
                        matchOverviewModel = filterMatchList.get(0);
                    }
                    // Called whether or not a match was picked, so the transition resumes and at
                    // least the info card appears.
                    setAdapter();
                } else {
                    // An error reply shows the cards without a match, as a failure does.
                    setAdapter();
                }

            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());
                setAdapter();
            }
        });
    }

    private void initViews() {
        // buo and lp are built once and captured by the share click handler. A model that changes
        // later does not alter the link.
        BranchUniversalObject buo = new BranchUniversalObject();
        LinkProperties lp = new LinkProperties();
        if (tournamentModel != null) {
            ContentMetadata contentMetadata = new ContentMetadata();
            // The target activity's class name and the id travel as link metadata, so an opened
            // link can identify what screen and item to open.
            contentMetadata.addCustomMetadata("activity", TournamentInfoActivity.class.getName());
            contentMetadata.addCustomMetadata("id", tournamentModel.get_id());
            contentMetadata.addCustomMetadata("sportName", tournamentModel.getSportId().getName());
            buo.setCanonicalIdentifier(tournamentModel.get_id());
            buo.setTitle(tournamentModel.getName());
            buo.setContentDescription("Check out this " + tournamentModel.getSportId().getName() + " tournament");
            buo.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            buo.setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            buo.setContentMetadata(contentMetadata);
        } else if (matchOverviewModel != null) {
            ContentMetadata contentMetadata = new ContentMetadata();
            contentMetadata.addCustomMetadata("activity", ChallengeMatchInfoActivity.class.getName());
            contentMetadata.addCustomMetadata("id", matchOverviewModel.get_id());
            contentMetadata.addCustomMetadata("sportName", matchOverviewModel.getSportId().getName());
            buo.setCanonicalIdentifier(matchOverviewModel.get_id());
            // The link title reads as first team name, "vs", second team name. Both teams must be
            // non-null here.
            buo.setTitle(matchOverviewModel.getFirstTeam().getName() + " vs " + matchOverviewModel.getSecondTeam().getName());
            buo.setContentDescription("Check out this " + matchOverviewModel.getSportId().getName() + " match");
            buo.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            buo.setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            buo.setContentMetadata(contentMetadata);


            // Only match links get a feature tag and explicit fallback URLs.
            lp.setFeature("sharing");

            // All three platform fallbacks point to the same web page, built from the lower-cased
            // sport name and the match id.
            lp.addControlParameter("$ios_url", "http://web.matchhub.example/#!/" + matchOverviewModel.getSportId().getName().toLowerCase() + "/" + matchOverviewModel.get_id());
            lp.addControlParameter("$android_url", "http://web.matchhub.example/#!/" + matchOverviewModel.getSportId().getName().toLowerCase() + "/" + matchOverviewModel.get_id());
            lp.addControlParameter("$desktop_url", "http://web.matchhub.example/#!/" + matchOverviewModel.getSportId().getName().toLowerCase() + "/" + matchOverviewModel.get_id());
        } else if (multiTournamentModel != null) {
            ContentMetadata contentMetadata = new ContentMetadata();
            contentMetadata.addCustomMetadata("activity", MultiTournamentInfoActivity.class.getName());
            contentMetadata.addCustomMetadata("id", multiTournamentModel.get_id());
            // The sport name is added only when the sport list is non-empty. The description below
            // is set under the same condition.
            if (multiTournamentModel.getSportList() != null && multiTournamentModel.getSportList().size() > 0)
                contentMetadata.addCustomMetadata("sportName", multiTournamentModel.getSportList().get(0).getName());
            // Unlike the match branch, tournament and multi-tournament links set no feature tag or
            // fallback URLs, so lp stays empty for them.
            buo.setCanonicalIdentifier(multiTournamentModel.get_id());
            buo.setTitle(multiTournamentModel.getName());
            if (multiTournamentModel.getSportList() != null && multiTournamentModel.getSportList().size() > 0)
                buo.setContentDescription("Check out this " + multiTournamentModel.getSportList().get(0).getName() + " tournament");
            buo.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            buo.setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
            buo.setContentMetadata(contentMetadata);
        }

        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The short link is created asynchronously, and the card is captured only inside
                // the callback.
                buo.generateShortUrl(ShareCardActivity.this, lp, new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        // Before the tournament's schedule has answered there is no card to share.
                        if (infiniteAdapter == null) {
                            return;
                        }
                        // Asks the wrapper to rebind the item at the real index before the current
                        // view is captured.
                        infiniteAdapter.notifyItemChanged(infiniteAdapter.getRealCurrentPosition());
                        if (error == null) {
                            // The message is the card's shareMsg followed by the link. For the
                            // score card this gives "Check the result. Please check this link "
                            // plus the URL. The info card's empty message leaves a leading space.
                            CommonFunctions.shareViewAsImage(itemPicker.getViewHolder(itemPicker.getCurrentItem()).itemView, shareCardAdapter.data.get(infiniteAdapter.getRealCurrentPosition()).getShareMsg() + " Please check this link " + url);
                        } else {
                            // If link creation fails, the card image is still shared, but with no
                            // message.
                            CommonFunctions.shareViewAsImage(itemPicker.getViewHolder(itemPicker.getCurrentItem()).itemView, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops the view and fragment state that super just saved. A
        // recreated activity is rebuilt from the intent extras alone.
        outState.clear();

    }

    /**
     * One carousel card. id is the card kind (3 info, 4 score, 5 lineup, 6 top players, 7 my info,
     * 8 winner), title feeds the label under the carousel, and shareMsg starts the shared text.
     */
    public class Item {
        private final int id;
        private final String title;
        private final String shareMsg;

        /**
         * The layout id passed in is not stored on the Item.
         */
        public Item(int id, int layoutId, String title, String shareMsg) {
            this.id = id;
            this.title = title;
            this.shareMsg = shareMsg;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getShareMsg() {
            return shareMsg;
        }
    }

}
