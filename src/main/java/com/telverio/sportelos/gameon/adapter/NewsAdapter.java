/*
 * Fills a RecyclerView with a mixed feed of teams, grounds, live, scheduled and finished matches,
 * challenges, tournaments, RSS items, info cards, a row of shortcut buttons and search fixtures.
 * Each NewsModel carries a type string and an untyped item. getItemViewType turns the string into
 * an integer code, onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder converts the item into its model class and fills the views. Every fifth adapter
 * position after the first is a native ad, so getItemCount, getItemViewType, onBindViewHolder and
 * the dismiss handler all convert between adapter positions and list indexes with position -
 * position / 5. Bind code stores each model as a view tag, and the holders' click listeners read
 * it back to open a detail screen or a feed link. A null list entry is drawn as a loading row, and
 * setLoaded removes the last entry from the end of the list.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.ChallengeInfoActivity;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.ClubInfoActivity;
import com.telverio.sportelos.gameon.activity.GroundInfoActivity;
import com.telverio.sportelos.gameon.activity.MultiTournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.SearchActivity;
import com.telverio.sportelos.gameon.activity.TeamInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentInfoActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.custom.GenericRecyclerViewHolder;
import com.telverio.sportelos.gameon.interfaces.OnLoadMoreListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.home.CircleButtonModel;
import com.telverio.sportelos.gameon.model.home.NewsModel;
import com.telverio.sportelos.gameon.model.home.RssFeedModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.ViewHolders;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;
import jp.wasabeef.picasso.transformations.gpu.SketchFilterTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supposed to make all kind of home page items.
 */

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept as the very reference the caller passed in. Indexes into it are list
     * indexes, not adapter positions, because ad slots are not stored in it. A null entry stands
     * for the loading row. Callers that change it must also notify the adapter.
     */
    public List<NewsModel> newsModels;

    /**
     * Used as more than a plain Context. Bind code casts it to AppCompatActivity for live and
     * result rows, and click code casts it to Activity or AfxBaseActivity. instanceof checks
     * against SuperMainBNVActivity, SearchActivity and ClubInfoActivity choose the team-name text
     * and build the tag adapters, so in practice it must be one of these activities.
     */
    private Context context;
    /**
     * Shared factory that builds the live-score holder for code 3 and the result holder for code
     * 5. Those holder classes live in ViewHolders rather than in this adapter.
     */
    private final ViewHolders holders;

    /**
     * Public loading flag for callers. In this class only setLoaded writes it, setting it back to
     * false once it has removed the trailing entry.
     */
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;

    /**
     * A null list is replaced with an empty ArrayList, so the other methods can call size() and
     * get() without checking for null. A non-null list is kept as the same object the caller owns.
     */
    public NewsAdapter(Context context, List<NewsModel> newsModels) {
        this.newsModels = newsModels;
        this.context = context;
        if (this.newsModels == null)
            this.newsModels = new ArrayList<>();

        holders = new ViewHolders();
    }


    /**
     * Builds the holder for a code returned by getItemViewType: 8 for ads, -1 for the loading row,
     * and 0-7 and 9-12 for the feed types. Each branch inflates a different layout against the
     * parent without attaching it, as RecyclerView requires, and wraps it in the matching holder
     * class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == 11) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_more_circle_button, parent, false);

            RecyclerView.ViewHolder vh = new CircleBtnHolder(v);
            return vh;
        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_adv_news_list, parent, false);

            // The ad is requested once, when the holder is created, not on each bind. A recycled
            // ad holder therefore keeps showing the ad it has already loaded as it moves to other
            // ad positions.
            NativeExpressAdView adView = (NativeExpressAdView) v.findViewById(R.id.adview);

            // The request carries four fixed keywords as targeting hints for the ad service. They
            // are the same for every ad slot in the list.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addKeyword("tournament");
            adRequestBuilder.addKeyword("sports");
            adRequestBuilder.addKeyword("sport");
            adRequestBuilder.addKeyword("shopping");
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
            RecyclerView.ViewHolder vh = new AdvHolder(v);
            return vh;
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news_cricket, parent, false);

            RecyclerView.ViewHolder vh = new VNewsHolder(v);
            return vh;
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news_team, parent, false);

            RecyclerView.ViewHolder vh = new VTeamHolder(v);
            return vh;
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news_resource, parent, false);

            RecyclerView.ViewHolder vh = new VResourceHolder(v);
            return vh;
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_live_score_with_card, parent, false);

            // Live-score rows take their holder from the shared ViewHolders factory, and
            // CommonFunctions.setLiveView later fills that holder in onBindViewHolder.
            return holders.getVLiveHolder(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news_fixtures, parent, false);

            RecyclerView.ViewHolder vh = new VFixtureHolder(v);
            return vh;
        } else if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_result_score, parent, false);

            // Result rows also come from the factory, and CommonFunctions.setResultView fills them
            // during binding.
            return holders.getVResultHolder(v);
        } else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news_challenge, parent, false);

            RecyclerView.ViewHolder vh = new VChallengeHolder(v);
            return vh;
        } else if (viewType == 7) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tournament, parent, false);

            RecyclerView.ViewHolder vh = new VTournamentHolder(v);
            return vh;
            //-----------Feeds-------------------
        } else if (viewType == 9) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_feed, parent, false);

            RecyclerView.ViewHolder vh = new FeedHolder(v);
            return vh;
        } else if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == 10) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false);
            RecyclerView.ViewHolder vh = new InfoHolder(v);
            return vh;
        } else if (viewType == 12) {
            // Code 12, for items typed "Match", reuses the cricket fixtures layout with
            // SearchHolder. It shows a match overview with a date block and tournament details.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fixtures_cricket, parent, false);
            RecyclerView.ViewHolder vh = new SearchHolder(v);
            return vh;
        }

        // getItemViewType only returns codes that are handled above, so this null is reached only
        // if some other code is passed in.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every fifth adapter position after the first (5, 10, 15, ...) is an ad slot and binds
        // nothing here.
        if (position == 0 || position % 5 != 0) {
            // The adapter position is mapped back to a list index by subtracting the number of ad
            // slots before it. For example, position 7 becomes 7 - 7/5 = 6, and position 12
            // becomes 12 - 2 = 10.
            position = position - (position / 5);

            // The holder's class, which onCreateViewHolder chose from the view type, picks the
            // bind branch. Each branch reads the entry at the list index computed above. Many
            // branches hide a view first and show it again only when data is present, because
            // RecyclerView reuses holders and would otherwise keep text or visibility from the row
            // bound before.
            if (viewHolder instanceof VTeamHolder) {
                // The untyped news item is written out as JSON and parsed back as a TeamsModel.
                // This turns whatever object getNewsItem holds into the typed model the bind code
                // needs. The same round trip is used in most other branches with their own model
                // classes.
                TeamsModel teamsModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), TeamsModel.class);
                VTeamHolder vTeamHolder = (VTeamHolder) viewHolder;

                // Not every team layout has a club-name view, hence the null check. When it does,
                // the view is hidden first and shown only when the team has a domain, so a
                // recycled row never keeps an old club name.
                if (vTeamHolder.tv_club_name != null) {
                    ((VTeamHolder) viewHolder).tv_club_name.setVisibility(View.GONE);
                    if (teamsModel.getDomainId() != null) {
                        vTeamHolder.tv_club_name.setVisibility(View.VISIBLE);
                        vTeamHolder.tv_club_name.setText(teamsModel.getDomainId().getName());
                    }
                }


                // On the main screen the name gets a "New Team " prefix, and on the search screen
                // it is shown bare. Any other context leaves tv_teamname as it was.
                if (context instanceof SuperMainBNVActivity) {
                    String sText = "New Team " +teamsModel.getName();
                    Spannable wordtoSpan = new SpannableString(sText);
                    // The gray span covers characters 0 to 9, which is exactly "New Team " with
                    // its trailing space. For a team named "Hawks" the text is "New Team Hawks":
                    // the first nine characters are gray and "Hawks" keeps the default color.
                    wordtoSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vTeamHolder.tv_teamname.setText(wordtoSpan);
                } else if (context instanceof SearchActivity) {
                    vTeamHolder.tv_teamname.setText(teamsModel.getName());
                }

                // The creation time is shown relative to now, at one-second resolution, for
                // example "3 hours ago". With no date the previous text is left as it is.
                Date mDate = teamsModel.getCreatedAt();
                if (mDate != null)
                    vTeamHolder.tv_team_created_time.setText(DateUtils.getRelativeTimeSpanString(mDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));


                // Image loads sit in try blocks that only print the exception. A failure while
                // building the URL or loading the image then cannot stop the rest of the row from
                // binding.
                try {
                    // Every image URL in this adapter is the same download base followed by the
                    // model's image icon value. The team image is loaded twice: once with a sketch
                    // filter into civ_team_pic and once cropped to a circle into iv_team_pic. The
                    // green team drawable is used when the image is missing or fails.
                    String teamUrlPath = "http://api.teamhub.example/pub/download/" + teamsModel.getImageIcon();
                    Utils.picassoWrapper(context, teamUrlPath, null, null, R.drawable.ic_team_green, new SketchFilterTransformation(context), ((VTeamHolder) viewHolder).civ_team_pic);
                    Utils.picassoWrapper(context, teamUrlPath, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VTeamHolder) viewHolder).iv_team_pic);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Only invited members whose user is set add an avatar URL, so members without a
                // user are skipped. The resulting list of icon values goes to a
                // CircleImageAdapter.
                List<InvitedMemberModel> invitedMembers = teamsModel.getInvUserList();
                List<String> urlList = new ArrayList<>();
                for (InvitedMemberModel invitedMemberModel : invitedMembers) {
                    if (invitedMemberModel.getUserid() != null)
                        urlList.add(invitedMemberModel.getUserid().getImageIcon());
                }
                CircleImageAdapter circleImageAdapter = new CircleImageAdapter(context, urlList);
                // A new horizontal adapter and layout manager are created on each bind.
                // setLayoutFrozen then stops the nested list from laying out or scrolling by
                // itself, so it acts as a fixed strip of avatars inside the row.
                LinearLayoutManager horizontalLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((VTeamHolder) viewHolder).rv_playericons.setLayoutManager(horizontalLayoutManager2);
                ((VTeamHolder) viewHolder).rv_playericons.setAdapter(circleImageAdapter);
                ((VTeamHolder) viewHolder).rv_playericons.setLayoutFrozen(true);

                ((VTeamHolder) viewHolder).rl_teamdetail.setTag(teamsModel);


                // The team's sports are shown the same way, in a new horizontal, frozen
                // SportListAdapter strip. Here the adapter is set before the layout manager.
                List<SportModel> sportModels = teamsModel.getSportList();
                SportListAdapter sportListAdapter = new SportListAdapter(context, sportModels);
                LinearLayoutManager horizontalsportListLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                ((VTeamHolder) viewHolder).rv_sport_list.setAdapter(sportListAdapter);
                ((VTeamHolder) viewHolder).rv_sport_list.setLayoutManager(horizontalsportListLayoutManager);
                ((VTeamHolder) viewHolder).rv_sport_list.setLayoutFrozen(true);
            } else if (viewHolder instanceof VResourceHolder) {
                // Resource items become ResourceModel through the same JSON round trip and fill
                // the ground card.
                ResourceModel resourceModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), ResourceModel.class);
                VResourceHolder vResourceHolder = (VResourceHolder) viewHolder;

                if (vResourceHolder.tv_club_name != null) {
                    vResourceHolder.tv_club_name.setVisibility(View.GONE);
                    if (resourceModel.getDomainId() != null) {
                        vResourceHolder.tv_club_name.setVisibility(View.VISIBLE);
                        vResourceHolder.tv_club_name.setText(resourceModel.getDomainId().getName());
                    }
                }

                vResourceHolder.tv_ground_name.setText(resourceModel.getName());

                // The place line uses the first of city, state or slAddress that is not null. For
                // an address with no city but a state, the state is shown. The address itself is
                // dereferenced without a null check.
                if (resourceModel.getAddress().getCity() != null) {
                    vResourceHolder.tv_city_name.setText(resourceModel.getAddress().getCity());
                } else if (resourceModel.getAddress().getState() != null) {
                    vResourceHolder.tv_city_name.setText(resourceModel.getAddress().getState());
                } else {
                    vResourceHolder.tv_city_name.setText(resourceModel.getAddress().getSlAddress());
                }


                Date mDate = resourceModel.getCreatedAt();

                // The creation date is shown relative to now, like the other rows, but unlike the
                // team row it is used without a null check.
                vResourceHolder.tv_create_place_date.setText(DateUtils.getRelativeTimeSpanString(mDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));


                try {
                    String teamUrlPath = "http://api.teamhub.example/pub/download/" + resourceModel.getImageIcon();
                    // With an icon, the URL is loaded and cropped to a circle. Without one, no URL
                    // is passed and the grass drawable is given in both drawable slots.
                    if (resourceModel.getImageIcon() != null)
                        Utils.picassoWrapper(context, teamUrlPath, null, null, R.drawable.ic_green_grass, new CircleTransform(), ((VResourceHolder) viewHolder).civ_ground_pic);
                    else
                        Utils.picassoWrapper(context, null, null, R.drawable.ic_green_grass, R.drawable.ic_green_grass, new CircleTransform(), ((VResourceHolder) viewHolder).civ_ground_pic);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                ((VResourceHolder) viewHolder).card_view.setTag(resourceModel);
            }
            // ***** NEWS LIVE ******
            else if (viewHolder instanceof ViewHolders.VLiveHolder) {
                // Live items are parsed as MatchOverviewModel. CommonFunctions.setLiveView fills
                // most of the holder, and this code adds the two team icons and the tag.
                MatchOverviewModel matchOverviewModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), MatchOverviewModel.class);

                ViewHolders.VLiveHolder vLiveHolder = (ViewHolders.VLiveHolder) viewHolder;
                // The cast to AppCompatActivity needs the adapter's context to be such an activity
                // whenever a live row is bound.
                CommonFunctions.setLiveView(matchOverviewModel, vLiveHolder, (AppCompatActivity) context);

                // Each team's icon has its own try, so a missing first team, which throws inside
                // the first block, still lets the second icon load.
                try {
                    String teamUrlPath1 = "http://api.teamhub.example/pub/download/" + matchOverviewModel.getFirstTeam().getImageIcon();
                    Utils.picassoWrapper(context, teamUrlPath1, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolders.VLiveHolder) viewHolder).civ_firstTeamImgIcon);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    String teamUrlPath2 = "http://api.teamhub.example/pub/download/" + matchOverviewModel.getSecondTeam().getImageIcon();
                    Utils.picassoWrapper(context, teamUrlPath2, null, null, R.drawable.ic_team_green, new CircleTransform(), ((ViewHolders.VLiveHolder) viewHolder).civ_secondTeamImgIcon);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The model stored on rl_score is what click handling on that view reads back
                // later.
                vLiveHolder.rl_score.setTag(matchOverviewModel);

            }
            // ***** NEWS SCHEDULED ******
            else if (viewHolder instanceof VFixtureHolder) {
                // Items typed "SCHEDULED" are parsed as Challenge1to1Model. A model without a
                // first team binds nothing, so the recycled holder keeps its earlier content.
                Challenge1to1Model challenge1to1Model = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), Challenge1to1Model.class);

                if (challenge1to1Model.getFirstTeam() != null) {
                    VFixtureHolder vFixtureHolder = (VFixtureHolder) viewHolder;
                    if (vFixtureHolder.tv_club_name != null) {
                        ((VFixtureHolder) viewHolder).tv_club_name.setVisibility(View.GONE);
                        if (challenge1to1Model.getDomainId() != null) {
                            vFixtureHolder.tv_club_name.setVisibility(View.VISIBLE);
                            vFixtureHolder.tv_club_name.setText(challenge1to1Model.getDomainId().getName());
                        }
                    }

                    vFixtureHolder.tv_firstTeamName.setText(challenge1to1Model.getFirstTeam().getName());

                    // Date
                    Date mDate = challenge1to1Model.getScheduleTime();

                    // The title is the second team's name plus " accepted challenge". With no
                    // second team the text starts with the space of that phrase.
                    String str = (challenge1to1Model.getSecondTeam() != null ? challenge1to1Model.getSecondTeam().getName() : "") + " accepted challenge";
                    Spannable WordtoSpan = new SpannableString(str);
                    // The span starts where the fixed phrase begins and runs for its length, which
                    // is 19 characters. For "Hawks accepted challenge", indexOf gives 5 and the
                    // gray span covers 5 to 24, the end of the text. With no second team it covers
                    // 0 to 19.
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.GRAY), str.indexOf(" accepted challenge"), str.indexOf(" accepted challenge") + " accepted challenge".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vFixtureHolder.tv_title.setText(WordtoSpan);


                    // tv_time shows how long ago the invitation status last changed, and only when
                    // that date exists.
                    Date invStatus = challenge1to1Model.getInvStatusUpdateDate();
                    if (invStatus != null) {
                        vFixtureHolder.tv_time.setText(DateUtils.getRelativeTimeSpanString(invStatus.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
                    }

                    // The schedule time is written as the full month name, a two-digit day and a
                    // four-digit year, then the literal "at" and a 12-hour time with AM or PM, all
                    // after "Starts ". The two concatenated pieces leave two spaces before the
                    // time.
                    CharSequence sdfn = DateFormat.format("MMMM dd, yyyy 'at' " + " hh:mm a", mDate.getTime());
                    vFixtureHolder.tv_date_time_fixture.setText("Starts " + sdfn);


                    // The date block splits the schedule time into parts. The day of the month
                    // comes from Date.getDate() (1 to 31). The short month name comes from the
                    // default locale, and tv_match_day holds the relative time.
                    vFixtureHolder.tv_match_date.setText("" + mDate.getDate());
                    SimpleDateFormat sdfmonth = new SimpleDateFormat("MMM");
                    vFixtureHolder.tv_match_month.setText(sdfmonth.format(mDate.getTime()));
                    vFixtureHolder.tv_match_day.setText(DateUtils.getRelativeTimeSpanString(mDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

                    // The sport label has three cases. Badminton with a format that has a rule
                    // shows "<sport> <format>". Basketball with a format shows only the format
                    // name. Anything else shows only the sport name. Sport names are compared
                    // ignoring case.
                    if (challenge1to1Model.getSportFormat() != null && challenge1to1Model.getSportFormat().getSportRule() != null && challenge1to1Model.getSportId().getName().equalsIgnoreCase("Badminton")) {
                        HashMap<String, Object> sportRule = (HashMap<String, Object>) challenge1to1Model.getSportFormat().getSportRule();
                        // The cast and == 1 unbox the rule's numberOfPlayer value, so the rule map
                        // must hold an Integer under that key. Both outcomes write the same
                        // "<sport> <format>" text.
                        if ((Integer) sportRule.get("numberOfPlayer") == 1) {
                            vFixtureHolder.tv_sportName.setText(String.format("%s %s", challenge1to1Model.getSportId().getName(), challenge1to1Model.getSportFormat().getName()));
                        } else {
                            vFixtureHolder.tv_sportName.setText(String.format("%s %s", challenge1to1Model.getSportId().getName(), challenge1to1Model.getSportFormat().getName()));
                        }

                    } else if (challenge1to1Model.getSportFormat() != null && challenge1to1Model.getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                        vFixtureHolder.tv_sportName.setText(String.format("%s", challenge1to1Model.getSportFormat().getName()));
                    } else {
                        vFixtureHolder.tv_sportName.setText(challenge1to1Model.getSportId().getName());
                    }


                    // The first team's URL is built outside the try, but the first team is known
                    // to be non-null inside this block.
                    String teamUrlPath1 = "http://api.teamhub.example/pub/download/" + challenge1to1Model.getFirstTeam().getImageIcon();

                    try {
                        Utils.picassoWrapper(context, teamUrlPath1, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VFixtureHolder) viewHolder).civ_firstTeamImgIcon);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The second team's name and icon are filled only when it exists. The same
                    // icon goes into two image views, civ_secondTeamImgIcon and
                    // civ_firstTeamImgIcon1.
                    TeamsModel secondTeamsModel = challenge1to1Model.getSecondTeam();
                    if (secondTeamsModel != null) {
                        vFixtureHolder.tv_secondTeamName.setText(secondTeamsModel.getName());

                        String teamUrlPath2 = "http://api.teamhub.example/pub/download/" + secondTeamsModel.getImageIcon();
                        try {
                            Utils.picassoWrapper(context, teamUrlPath2, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VFixtureHolder) viewHolder).civ_secondTeamImgIcon);
                            Utils.picassoWrapper(context, teamUrlPath2, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VFixtureHolder) viewHolder).civ_firstTeamImgIcon1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // cv_card carries the Challenge1to1Model that VFixtureHolder's click listener
                    // passes to ChallengeMatchInfoActivity.
                    vFixtureHolder.cv_card.setTag(challenge1to1Model);

                    // The sport icon loads only when a sport is set, with the person drawable as
                    // its placeholder.
                    if (challenge1to1Model.getSportId() != null) {
                        try {
                            String teamUrlPath = "http://api.teamhub.example/pub/download/" + challenge1to1Model.getSportId().getImageIcon();
                            Utils.picassoWrapper(context, teamUrlPath, null, null, R.drawable.ic_person, new CircleTransform(), ((VFixtureHolder) viewHolder).iv_sport);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // ***** NEWS COMPLETED ******
            else if (viewHolder instanceof ViewHolders.VResultHolder) {
                // Items typed "COMPLETED" are parsed as MatchOverviewModel. The code fills the
                // date block here and hands the score layout to CommonFunctions.setResultView.
                MatchOverviewModel matchOverviewModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), MatchOverviewModel.class);
                Date mDate = matchOverviewModel.getScheduleTime();

                ViewHolders.VResultHolder vResultHolder = (ViewHolders.VResultHolder) viewHolder;
                // Day of month and short month come from the schedule time. These need a non-null
                // schedule time.
                vResultHolder.tv_match_date.setText("" + mDate.getDate());
                SimpleDateFormat sdfmonth = new SimpleDateFormat("MMM");
                vResultHolder.tv_match_month.setText(sdfmonth.format(mDate.getTime()));

                // The relative time here uses the match status update time, not the schedule time.
                // It is skipped when that time is missing.
                if (matchOverviewModel.getMatchStatusInfo().getUtime() != null)
                    vResultHolder.tv_match_day.setText(DateUtils.getRelativeTimeSpanString(matchOverviewModel.getMatchStatusInfo().getUtime().getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));


                // null is passed as setResultView's second argument, and the cast needs the
                // context to be an AppCompatActivity.
                CommonFunctions.setResultView(matchOverviewModel, null, vResultHolder, (AppCompatActivity) context);
            }
            // ***** NEWS CHALLENGE ******
            else if (viewHolder instanceof VChallengeHolder) {
                // Items typed "Challenge" are parsed as ChallengeModel. Nothing is bound unless
                // the model and its first team both exist.
                ChallengeModel challengeModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), ChallengeModel.class);

                if (challengeModel != null && challengeModel.getFirstTeam() != null) {
                    VChallengeHolder vChallengeHolder = (VChallengeHolder) viewHolder;
                    if (vChallengeHolder.tv_club_name != null) {
                        vChallengeHolder.tv_club_name.setVisibility(View.GONE);
                        if (challengeModel.getDomainId() != null) {
                            vChallengeHolder.tv_club_name.setVisibility(View.VISIBLE);
                            vChallengeHolder.tv_club_name.setText(challengeModel.getDomainId().getName());
                        }
                    }

                    // The heading is the first team's name plus " created challenge", with the
                    // fixed phrase in gray.
                    String str = challengeModel.getFirstTeam().getName() + " created challenge";
                    Spannable WordtoSpan = new SpannableString(str);
                    // The phrase is 18 characters long. For "Hawks created challenge", indexOf
                    // returns 5, so the span covers 5 to 23, the end of the text.
                    WordtoSpan.setSpan(new ForegroundColorSpan(Color.GRAY), str.indexOf(" created challenge"), str.indexOf(" created challenge") + " created challenge".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vChallengeHolder.tv_firstteamName.setText(WordtoSpan);
                    // Both views are hidden first, so a recycled row shows exactly one of them.
                    // Open challenges show the open label. Other challenges show the invited
                    // teams' icons in a frozen horizontal strip.
                    vChallengeHolder.rv_teamicons.setVisibility(View.GONE);
                    vChallengeHolder.tv_openchallenge.setVisibility(View.GONE);
                    if (challengeModel.isOpenChallenge()) {
                        vChallengeHolder.tv_openchallenge.setVisibility(View.VISIBLE);
                    } else {
                        vChallengeHolder.rv_teamicons.setVisibility(View.VISIBLE);
                        // getSecondTeam returns a list of TeamsModel here, one per invited team.
                        // Each team adds its icon value, including null ones.
                        List<TeamsModel> teamsModels = challengeModel.getSecondTeam();
                        List<String> urlList = new ArrayList<>();
                        for (TeamsModel teamsModel : teamsModels) {
                            urlList.add(teamsModel.getImageIcon());
                        }

                        CircleImageAdapter circleImageAdapter = new CircleImageAdapter(context, urlList);
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        vChallengeHolder.rv_teamicons.setLayoutManager(horizontalLayoutManager);
                        vChallengeHolder.rv_teamicons.setAdapter(circleImageAdapter);
                        vChallengeHolder.rv_teamicons.setLayoutFrozen(true);
                    }


                    // rl_challenge_item carries the model that VChallengeHolder's click listener
                    // reads to pass the challenge id and sport id.
                    vChallengeHolder.rl_challenge_item.setTag(challengeModel);

                    Date mDate = challengeModel.getCreatedAt();
                    if (mDate != null)
                        vChallengeHolder.tv_time.setText(DateUtils.getRelativeTimeSpanString(mDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

                    // The sport reference goes through a JSON round trip into a SportModel. This
                    // reads its name and icon whatever form getSportId holds.
                    SportModel sportModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(challengeModel.getSportId()), SportModel.class);
                    vChallengeHolder.tv_sportname.setText(sportModel.getName());
                    // The plain sport name is written first and then replaced with "<sport>
                    // <format>" when a format exists. For a sport "Cricket" and a format "T20" the
                    // label reads "Cricket T20".
                    if (challengeModel.getSportFormat() != null)
                        vChallengeHolder.tv_sportname.setText(sportModel.getName() + " " + challengeModel.getSportFormat().getName());

                    String teamUrlPath1 = "http://api.teamhub.example/pub/download/" + challengeModel.getFirstTeam().getImageIcon();

                    try {
                        Utils.picassoWrapper(context, teamUrlPath1, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VChallengeHolder) viewHolder).civ_firstteam_pic);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The sport icon uses the green team drawable as its placeholder, while the
                    // fixture rows use the person drawable.
                    String sportUrlPath = "http://api.teamhub.example/pub/download/" + sportModel.getImageIcon();

                    try {
                        Utils.picassoWrapper(context, sportUrlPath, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VChallengeHolder) viewHolder).iv_sports);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
            // ***** NEWS Tournament ******
            else if (viewHolder instanceof VTournamentHolder) {
                // Both "Tournament" and "MasterTournament" items come here and are parsed as
                // MultipleTournamentModel.
                MultipleTournamentModel tournamentModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), MultipleTournamentModel.class);

                VTournamentHolder vTournamentHolder = (VTournamentHolder) viewHolder;
                vTournamentHolder.tv_tournament_name.setText(tournamentModel.getName());

                // Unlike the other rows, tv_club_name is used without a null check, so the
                // tournament layout must contain it.
                if (tournamentModel.getDomainId() != null) {
                    vTournamentHolder.tv_club_name.setVisibility(View.VISIBLE);
                    vTournamentHolder.tv_club_name.setText(tournamentModel.getDomainId().getName());
                } else {
                    vTournamentHolder.tv_club_name.setVisibility(View.GONE);
                }


                // The sport is converted to SportModel before the null check below, so the
                // conversion also runs for tournaments with no single sport.
                SportModel sportModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(tournamentModel.getSportId()), SportModel.class);

                // All four optional sections are hidden first. The branches below then show the
                // single-sport row, the multi-sport strip or the ground and type rows, depending
                // on the data.
                vTournamentHolder.ll_sport.setVisibility(View.GONE);
                vTournamentHolder.rv_sport_list.setVisibility(View.GONE);
                vTournamentHolder.ll_resource.setVisibility(View.GONE);
                vTournamentHolder.ll_tour_type.setVisibility(View.GONE);

                // A single sport shows its icon and either its name or "<sport> <format>" when a
                // format is set.
                if (tournamentModel.getSportId() != null) {
                    vTournamentHolder.ll_sport.setVisibility(View.VISIBLE);

                    String teamUrlPath = "http://api.teamhub.example/pub/download/" + sportModel.getImageIcon();
                    try {
                        Utils.picassoWrapper(context, teamUrlPath, null, null, R.drawable.ic_team_green, new CircleTransform(), ((VTournamentHolder) viewHolder).iv_sports);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (tournamentModel.getSportFormat() == null) {
                        vTournamentHolder.tv_sportname.setText(tournamentModel.getSportId().getName());
                    } else {
                        vTournamentHolder.tv_sportname.setText(tournamentModel.getSportId().getName() + " " + tournamentModel.getSportFormat().getName());
                    }
                }


                // A non-empty sport list marks a multi-sport tournament. It hides the
                // single-sport, ground and type rows again and shows only the frozen strip of
                // sports, even if getSportId also returned a sport.
                if (tournamentModel.getSportList() != null && tournamentModel.getSportList().size() > 0) {
                    vTournamentHolder.ll_resource.setVisibility(View.GONE);
                    vTournamentHolder.ll_tour_type.setVisibility(View.GONE);
                    vTournamentHolder.ll_sport.setVisibility(View.GONE);
                    vTournamentHolder.rv_sport_list.setVisibility(View.VISIBLE);

                    SportListAdapter sportListAdapter = new SportListAdapter(context, tournamentModel.getSportList());
                    LinearLayoutManager horizontalsportListLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    vTournamentHolder.rv_sport_list.setAdapter(sportListAdapter);
                    vTournamentHolder.rv_sport_list.setLayoutManager(horizontalsportListLayoutManager);
                    vTournamentHolder.rv_sport_list.setLayoutFrozen(true);
                } else {

                    // Without a sport list, the ground name shows, or "Unknown" when there is no
                    // ground. The type reads "Open Tournament" or "Selected Teams" from
                    // isOpenTournament.
                    if (tournamentModel.getResourceId() != null) {
                        vTournamentHolder.tv_location_name.setText(tournamentModel.getResourceId().getName());
                    } else {
                        vTournamentHolder.tv_location_name.setText("Unknown");
                    }
                    vTournamentHolder.ll_resource.setVisibility(View.VISIBLE);
                    vTournamentHolder.ll_tour_type.setVisibility(View.VISIBLE);
                    vTournamentHolder.tv_tournament_type.setText(tournamentModel.isOpenTournament() ? "Open Tournament" : "Selected Teams");


                }
                String teamUrlPath = "http://api.teamhub.example/pub/download/" + tournamentModel.getImageIcon();

                try {
                    // The tournament image goes through picassoWrapper2, with the blank tournament
                    // drawable in both drawable slots and no transformation, so it is not cropped
                    // to a circle.
                    Utils.picassoWrapper2(context, teamUrlPath, null, null, R.drawable.ic_tournament_blank, R.drawable.ic_tournament_blank, null, ((VTournamentHolder) viewHolder).iv_tournament_pic);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // The creator's avatar loads only when the tournament has a creator, with the
                // person drawable as its fallback.
                if (tournamentModel.getCreatedBy() != null) {
                    String create_img = "http://api.teamhub.example/pub/download/" + tournamentModel.getCreatedBy().getImageIcon();

                    try {
                        Utils.picassoWrapper(context, create_img, null, null, R.drawable.ic_person, new CircleTransform(), ((VTournamentHolder) viewHolder).iv_created_by);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                Date mDate = tournamentModel.getCreatedAt();
                // The creation date is shown relative to now and used without a null check.
                vTournamentHolder.tv_created_date.setText(DateUtils.getRelativeTimeSpanString(mDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));


                vTournamentHolder.card_view.setTag(tournamentModel);
                // The save-mode label is made INVISIBLE, which keeps its space in the layout,
                // while the other three are made GONE. Each of the checks below shows its own
                // label and also shows the ll_mode_type container, so the container appears only
                // when at least one label does.
                vTournamentHolder.tv_tour_save_mode.setVisibility(View.INVISIBLE);
                vTournamentHolder.tv_tour_type_men_women.setVisibility(View.GONE);
                vTournamentHolder.tv_age_limit.setVisibility(View.GONE);
                vTournamentHolder.ll_mode_type.setVisibility(View.GONE);


                if (tournamentModel.getTournamentType() != null) {
                    vTournamentHolder.tv_tour_type_men_women.setVisibility(View.VISIBLE);
                    vTournamentHolder.tv_tour_type_men_women.setText(tournamentModel.getTournamentType());
                    vTournamentHolder.ll_mode_type.setVisibility(View.VISIBLE);
                }

                // The age label joins getCategoryAboveUnder() and getAgeLimit() with a single
                // space.
                if (tournamentModel.getAgeLimit() != null) {
                    vTournamentHolder.tv_age_limit.setVisibility(View.VISIBLE);
                    vTournamentHolder.tv_age_limit.setText(tournamentModel.getCategoryAboveUnder() + " " + tournamentModel.getAgeLimit());
                    vTournamentHolder.ll_mode_type.setVisibility(View.VISIBLE);
                }

                vTournamentHolder.iv_paid.setVisibility(View.GONE);
                if (tournamentModel.isPaidTournament()) {
                    vTournamentHolder.iv_paid.setVisibility(View.VISIBLE);
                }


                // Upper-casing before equalsIgnoreCase changes nothing. Any status equal to
                // "DRAFT" in any case shows the status text as the save-mode label. A null status
                // would throw here.
                if (tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT")) {

                    vTournamentHolder.tv_tour_save_mode.setVisibility(View.VISIBLE);
                    vTournamentHolder.tv_tour_save_mode.setText(tournamentModel.getStatus());
                    vTournamentHolder.ll_mode_type.setVisibility(View.VISIBLE);
                }

                // The category strip shows only for a non-empty category list. Its spacing
                // decoration is added once in the VTournamentHolder constructor, not here.
                vTournamentHolder.ll_category_type.setVisibility(View.GONE);
                if (tournamentModel.getCategoryList() != null && tournamentModel.getCategoryList().size() > 0) {
                    vTournamentHolder.ll_category_type.setVisibility(View.VISIBLE);
                    CategoryStringArrayAdapter categoryStringArrayAdapter = new CategoryStringArrayAdapter(context, tournamentModel.getCategoryList());
                    LinearLayoutManager horizontalCatFilterLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    vTournamentHolder.rv_category_list.setLayoutManager(horizontalCatFilterLayoutManager2);
                    vTournamentHolder.rv_category_list.setAdapter(categoryStringArrayAdapter);
                    vTournamentHolder.rv_category_list.setLayoutFrozen(true);

                }

                // rv_tags is hidden first and may be filled twice below. First it takes the
                // tournament's own tags, and then it takes the category tags, which replace the
                // layout manager and adapter when any categories exist.
                vTournamentHolder.rv_tags.setVisibility(View.GONE);

                if (tournamentModel.getTags() != null && tournamentModel.getTags().size() > 0) {

                    // The flexbox manager lays tags out in rows that wrap onto new lines,
                    // stretches items across each line and pushes each row to the end side.
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                    flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);

                    vTournamentHolder.rv_tags.setLayoutManager(flexboxLayoutManager);
                    // Only the main and search activities get an adapter. In any other context a
                    // null adapter is set and the view is still made visible.
                    GenericAdapter adapter = null;
                    if (context instanceof SuperMainBNVActivity) {
                        adapter = new GenericAdapter<>(((SuperMainBNVActivity) context), new ArrayList<Object>(tournamentModel.getTags()), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
                    } else if (context instanceof SearchActivity) {
                        adapter = new GenericAdapter<>(((SearchActivity) context), new ArrayList<Object>(tournamentModel.getTags()), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
                    }
                    vTournamentHolder.rv_tags.setAdapter(adapter);
                    vTournamentHolder.rv_tags.setVisibility(View.VISIBLE);

                }


                //---- Set an Arraylist of category Tags for NewsFeed ---
                if (tournamentModel.getCategoryList() != null && tournamentModel.getCategoryList().size() > 0) {

                    // A HashSet merges the tags of every category, so a tag found in several
                    // categories appears once, in no set order. For example, categories tagged {a,
                    // b} and {b, c} give {a, b, c}.
                    Set<String> set = new HashSet<>();
                    for (int index = 0; index < tournamentModel.getCategoryList().size(); index++) {
                        if (tournamentModel.getCategoryList().get(index).getTags() != null && tournamentModel.getCategoryList().get(index).getTags().size() > 0) {
                            set.addAll(tournamentModel.getCategoryList().get(index).getTags());
                        }
                    }


                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                    flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_END);

                    vTournamentHolder.rv_tags.setLayoutManager(flexboxLayoutManager);
                    // This block also accepts ClubInfoActivity. It only replaces the adapter and
                    // visibility when an adapter was built, but an empty tag set still yields a
                    // visible, empty strip.
                    GenericAdapter adapter = null;
                    if (context instanceof SuperMainBNVActivity) {
                        adapter = new GenericAdapter<>(((SuperMainBNVActivity) context), new ArrayList<Object>((set)), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
                    } else if (context instanceof ClubInfoActivity) {
                        adapter = new GenericAdapter<>(((ClubInfoActivity) context), new ArrayList<Object>((set)), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
                    } else if (context instanceof SearchActivity) {
                        adapter = new GenericAdapter<>((SearchActivity) context, new ArrayList<Object>((set)), R.layout.item_tags, GenericRecyclerViewHolder.TagsHolder.class);
                    }
                    if (adapter != null) {
                        vTournamentHolder.rv_tags.setAdapter(adapter);
                        vTournamentHolder.rv_tags.setVisibility(View.VISIBLE);
                    }
                }


            }
            //-----------NEWs-Feeds----------------------------
            else if (viewHolder instanceof FeedHolder) {
                // Items typed "RssFeeds" are parsed as RssFeedModel. The title always shows, and
                // the club name shows only when the feed has a domain.
                RssFeedModel rssFeedModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), RssFeedModel.class);
                FeedHolder feedHolder = (FeedHolder) viewHolder;
                feedHolder.tv_news_heading.setText(rssFeedModel.getFeedData().getTitle());

                if (feedHolder.tv_club_name != null) {
                    feedHolder.tv_club_name.setVisibility(View.GONE);
                    if (rssFeedModel.getDomainId() != null) {
                        feedHolder.tv_club_name.setVisibility(View.VISIBLE);
                        feedHolder.tv_club_name.setText(rssFeedModel.getDomainId().getName());
                    }
                }


                // A feed image with a "url" key shows that image and hides the summary text.
                // Otherwise the image is hidden and the description is shown instead, so a card
                // never shows both at once.
                if (rssFeedModel.getFeedData().getImage() != null && rssFeedModel.getFeedData().getImage().containsKey("url")) {
                    feedHolder.iv_news_img.setVisibility(View.VISIBLE);
                    feedHolder.tv_summary.setVisibility(View.GONE);
                    try {
                        Utils.picassoWrapper(context, rssFeedModel.getFeedData().getImage().get("url").toString(), null, null, R.drawable.ic_team_green, null, ((FeedHolder) viewHolder).iv_news_img);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    feedHolder.iv_news_img.setVisibility(View.GONE);
                    feedHolder.tv_summary.setVisibility(View.VISIBLE);
                    feedHolder.tv_summary.setText(rssFeedModel.getFeedData().getDescription());

                }

                // The meta map's "image" entry is itself a map. Its "title" labels the source and
                // its "url", when present, loads a square-cropped source logo. The meta map and a
                // "title" value inside "image" are read without null checks.
                Map param = rssFeedModel.getFeedData().getMeta();
                if (param.get("image") != null) {
                    feedHolder.tv_created_by.setText(((Map) param.get("image")).get("title").toString());

                    if (((Map) param.get("image")).get("url") != null) {
                        try {
                            Utils.picassoWrapper(context, ((Map) param.get("image")).get("url").toString(), null, null, R.drawable.ic_team_green, new CropSquareTransformation(), ((FeedHolder) viewHolder).iv_created_by);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                //Date Time
                Date mCreatedAt = rssFeedModel.getFeedData().getDate();
                // The feed date is shown relative to now and must be non-null.
                feedHolder.tv_time.setText(DateUtils.getRelativeTimeSpanString(mCreatedAt.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

                // The feed's tags are copied in order into a new list for a
                // SportStringArrayAdapter in a horizontal strip. This strip is not frozen.
                List<String> catFilterModels = new ArrayList<>();

                for (int index = 0; index < rssFeedModel.getTags().size(); index++) {
                    catFilterModels.add(rssFeedModel.getTags().get(index));
                }

                SportStringArrayAdapter sportStringArrayAdapter = new SportStringArrayAdapter(context, catFilterModels);
                LinearLayoutManager horizontalCatFilterLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                feedHolder.rv_sport_name.setLayoutManager(horizontalCatFilterLayoutManager);
                feedHolder.rv_sport_name.setAdapter(sportStringArrayAdapter);


                // card_view carries the feed model, whose link FeedHolder's click listener opens
                // in a Custom Tab.
                feedHolder.card_view.setTag(rssFeedModel);
            } else if (viewHolder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
            } else if (viewHolder instanceof InfoHolder) {
                final InfoHolder infoHolder = (InfoHolder) viewHolder;
                try {
                    // Info items are not converted through JSON. The item must already be an
                    // org.json JSONObject. getString throws when "title" or "msg" is missing, and
                    // the catch only prints the error, so the title may be set while the message
                    // is not.
                    JSONObject jsonObject = (JSONObject) newsModels.get(position).getNewsItem();
                    infoHolder.tv_title.setText(jsonObject.getString("title"));
                    infoHolder.tv_msg.setText(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dismiss button looks up the holder's current adapter position when it is
                // clicked and removes the entry mapped from it.
                infoHolder.btn_dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adapterPosition = infoHolder.getAdapterPosition();
                        if (adapterPosition == RecyclerView.NO_POSITION)
                            return;
                        int index = adapterPosition - (adapterPosition / 5);
                        newsModels.remove(index);
                        notifyItemRemoved(adapterPosition);
                    }
                });

            } else if (viewHolder instanceof CircleBtnHolder) {
                // The shortcut row is rebuilt on each bind from four fixed buttons: CLUBS, CAMPS,
                // RULES with padding 4, and FAVOURITES with padding 5. Their icons come from
                // drawable resources.
                final CircleBtnHolder circleBtnHolder = (CircleBtnHolder) viewHolder;
                List<CircleButtonModel> circleButtonModels = new ArrayList<>();
                CircleButtonModel circleButtonModel = new CircleButtonModel();
                circleButtonModel.setImageIconResID(R.drawable.ic_club);
                circleButtonModel.setTitle("CLUBS");
                circleButtonModels.add(circleButtonModel);
                // A fresh CircleButtonModel is created after each add. The list then holds four
                // separate objects instead of four references to the last one configured.
                circleButtonModel = new CircleButtonModel();

                circleButtonModel.setImageIconResID(R.drawable.ic_camp);
                circleButtonModel.setTitle("CAMPS");
                circleButtonModels.add(circleButtonModel);
                circleButtonModel = new CircleButtonModel();

                circleButtonModel.setImageIconResID(R.drawable.ic_do_dont);
                circleButtonModel.setTitle("RULES");
                circleButtonModel.setPadding(4);
                circleButtonModels.add(circleButtonModel);
                circleButtonModel = new CircleButtonModel();

                circleButtonModel.setImageIconResID(R.drawable.ic_star);
                circleButtonModel.setTitle("FAVOURITES");
                circleButtonModel.setPadding(5);
                circleButtonModels.add(circleButtonModel);


                // A new horizontal CircleButtonAdapter replaces the old one on each bind. The
                // spacing decoration was already added once in CircleBtnHolder.
                CircleButtonAdapter circleButtonAdapter = new CircleButtonAdapter(context, circleButtonModels);
                circleBtnHolder.rv_more_buttons.setAdapter(circleButtonAdapter);
                circleBtnHolder.rv_more_buttons.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            } else if (viewHolder instanceof SearchHolder) {

                // Items typed "Match" are parsed as MatchOverviewModel and shown in the fixtures
                // layout, with a date block, tournament details and a delay marker.
                MatchOverviewModel matchOverviewModel = JsonUtil.jsonToObject(JsonUtil.objectToJson(newsModels.get(position).getNewsItem()), MatchOverviewModel.class);


                SearchHolder vFixtureHolder = (SearchHolder) viewHolder;

                vFixtureHolder.tv_firstTeamName.setText(matchOverviewModel.getFirstTeam().getName());
                vFixtureHolder.ll_date.setVisibility(View.VISIBLE);
                vFixtureHolder.tv_date_time_fixture.setVisibility(View.VISIBLE);
                // Today and the match day are both formatted as "MMMM dd, yyyy" so they can be
                // compared as text, ignoring the time of day.
                CharSequence curDate = DateFormat.format("MMMM dd, yyyy", new Date().getTime());

                Date mDate = matchOverviewModel.getScheduleTime();

                CharSequence sdfn = DateFormat.format("MMMM dd, yyyy", mDate.getTime());
                CharSequence sdfnt = DateFormat.format("MMMM dd, yyyy 'at' " + " hh:mm a", mDate.getTime());
                vFixtureHolder.tv_date_time_fixture.setText("Starts " + sdfnt);


                vFixtureHolder.tv_match_date.setText("" + mDate.getDate());
                SimpleDateFormat sdfmonth = new SimpleDateFormat("MMM");
                // A match on today's date gets a pale yellow card and any other match gets white.
                // Both branches set a color, so a recycled card never keeps the highlight.
                if (curDate.equals(sdfn)) {
                    vFixtureHolder.civ_card.setCardBackgroundColor(Color.parseColor("#FFF9C4"));
                } else {
                    vFixtureHolder.civ_card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                }
                vFixtureHolder.tv_match_month.setText(sdfmonth.format(mDate.getTime()));
                vFixtureHolder.tv_match_day.setText(DateUtils.getRelativeTimeSpanString(mDate.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));

                if (vFixtureHolder.tv_club_name != null) {
                    vFixtureHolder.tv_club_name.setVisibility(View.GONE);
                    if (matchOverviewModel.getDomainId() != null) {
                        vFixtureHolder.tv_club_name.setVisibility(View.VISIBLE);
                        vFixtureHolder.tv_club_name.setText(matchOverviewModel.getDomainId().getName());
                    }
                }

                // The sport label follows the same three cases as the scheduled rows: Badminton
                // with a rule shows "<sport> <format>", Basketball with a format shows the format
                // only, and anything else shows the sport name.
                if (matchOverviewModel.getSportFormat() != null && matchOverviewModel.getSportFormat().getSportRule() != null && matchOverviewModel.getSportId().getName().equalsIgnoreCase("Badminton")) {
                    HashMap<String, Object> sportRule = (HashMap<String, Object>) matchOverviewModel.getSportFormat().getSportRule();
                    if ((Integer) sportRule.get("numberOfPlayer") == 1) {
                        vFixtureHolder.tv_sportName.setText(String.format("%s %s", matchOverviewModel.getSportId().getName(), matchOverviewModel.getSportFormat().getName()));
                    } else {
                        vFixtureHolder.tv_sportName.setText(String.format("%s %s", matchOverviewModel.getSportId().getName(), matchOverviewModel.getSportFormat().getName()));
                    }
                } else if (matchOverviewModel.getSportFormat() != null && matchOverviewModel.getSportId().getName().toUpperCase().equalsIgnoreCase("BASKETBALL")) {
                    vFixtureHolder.tv_sportName.setText(String.format("%s", matchOverviewModel.getSportFormat().getName()));
                } else {
                    vFixtureHolder.tv_sportName.setText(matchOverviewModel.getSportId().getName());
                }

                // The first team's name and icon are read without a null check. The second team is
                // filled only when it exists.
                String teamUrlPath1 = "http://api.teamhub.example/pub/download/" + matchOverviewModel.getFirstTeam().getImageIcon();

                try {
                    Utils.picassoWrapper(context, teamUrlPath1, null, null, R.drawable.ic_team_green, new CircleTransform(), ((SearchHolder) viewHolder).civ_firstTeamImgIcon);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                TeamsModel secondTeamsModel = matchOverviewModel.getSecondTeam();
                if (secondTeamsModel != null) {
                    vFixtureHolder.tv_secondTeamName.setText(secondTeamsModel.getName());

                    String teamUrlPath2 = "http://api.teamhub.example/pub/download/" + secondTeamsModel.getImageIcon();
                    try {
                        Utils.picassoWrapper(context, teamUrlPath2, null, null, R.drawable.ic_team_green, new CircleTransform(), ((SearchHolder) viewHolder).civ_secondTeamImgIcon);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // ll_my_challenge_item carries the model that SearchHolder's click listener reads
                // back.
                vFixtureHolder.ll_my_challenge_item.setTag(matchOverviewModel);


                // The round label and the tournament row are hidden first. The tournament row
                // shows the tournament name when the match belongs to one, and the round shows
                // only inside that row when a round is set.
                vFixtureHolder.tv_tour_round.setVisibility(View.GONE);
                vFixtureHolder.ll_match_tournament.setVisibility(View.GONE);

                if (matchOverviewModel.getTournamentId() != null) {
                    vFixtureHolder.ll_match_tournament.setVisibility(View.VISIBLE);
                    vFixtureHolder.tv_tournament.setText(matchOverviewModel.getTournamentId().getName());


                    if (matchOverviewModel.getRound() != null) {
                        vFixtureHolder.tv_tour_round.setVisibility(View.VISIBLE);
                        vFixtureHolder.tv_tour_round.setText(matchOverviewModel.getRound());
                    }
                }


                // The delay marker shows when the match has a reason in its status info and its
                // status is SCHEDULED or LIVE, compared ignoring case. For a SCHEDULED match with
                // a reason the marker appears, and for a COMPLETED one it does not.
                if ((matchOverviewModel.getMatchStatusInfo().getReason() != null) && (matchOverviewModel.getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED") || matchOverviewModel.getMatchStatusInfo().getStatus().equalsIgnoreCase("LIVE"))) {
                    vFixtureHolder.tv_match_delay.setVisibility(View.VISIBLE);
                }

                // The sport icon loads only when a sport is set, with the person drawable as its
                // placeholder.
                if (matchOverviewModel.getSportId() != null) {
                    try {
                        String teamUrlPath = "http://api.teamhub.example/pub/download/" + matchOverviewModel.getSportId().getImageIcon();
                        Utils.picassoWrapper(context, teamUrlPath, null, null, R.drawable.ic_person, new CircleTransform(), ((SearchHolder) viewHolder).iv_sport_type);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }

        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions 5, 10, 15 and so on get the ad code 8 and never reach the list. Position 0 is
        // always a list entry.
        if (position != 0 && position % 5 == 0) {
            return 8;
        } else {
            // Other positions map to list indexes by subtracting the number of earlier ad slots.
            // Position 4 stays 4 and position 6 becomes 5.
            position = position - (position / 5);
            // A null entry in newsModels means the loading row (type -1).
            if (newsModels.get(position) != null) {
                // Type strings are compared ignoring case. News=0, Team=1, Resource=2, Live=3,
                // SCHEDULED=4, COMPLETED=5, Challenge=6, Tournament or MasterTournament=7,
                // RssFeeds=9, INFO=10, CIRCLE_BTN=11, Match=12. A null type string would throw.
                if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("News")) {
                    return 0;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("Team")) {
                    return 1;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("Resource")) {
                    return 2;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("Live")) {
                    return 3;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("SCHEDULED")) {
                    return 4;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("COMPLETED")) {
                    return 5;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("Challenge")) {
                    return 6;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("Tournament")) {
                    return 7;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().toUpperCase().equalsIgnoreCase("MASTERTOURNAMENT")) {
                    return 7;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("RssFeeds")) {
                    return 9;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("INFO")) {
                    return 10;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("CIRCLE_BTN")) {
                    return 11;
                } else if (newsModels.get(position) != null && newsModels.get(position).getNewsType().equalsIgnoreCase("Match")) {
                    return 12;
                }else {
                    // Any other type string falls back to code 0, the plain news layout.
                    return 0;
                }
            } else {
                return -1;
            }


        }
    }

    @Override
    public int getItemCount() {
        // The list entries plus the ad slots between them: one after the first five entries and
        // one after every four entries from there on, none after the last entry.
        if (newsModels == null)
            newsModels = new ArrayList<>();
        // Integer division in Java rounds toward zero, so small lists get no ad slot. Sizes 0, 1
        // and 5 give 0, 1 and 5 positions. With 6 entries, (6 - 2) / 4 = 1 gives 7 positions with
        // the ad at 5. With 10 entries there are 12 positions, with ads at 5 and 10.
        return newsModels.size() + (newsModels.size() - 2) / 4;
    }


    class VNewsHolder extends RecyclerView.ViewHolder {

        public VNewsHolder(View itemView) {
            super(itemView);

            ImageView iv_news_img = (ImageView) itemView.findViewById(R.id.iv_news_img);
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            TextView tv_news = (TextView) itemView.findViewById(R.id.tv_news);

        }
    }

    /**
     * Holder for team rows. It keeps the views that bind fills and sends taps on the team block to
     * the team's detail screen.
     */
    class VTeamHolder extends RecyclerView.ViewHolder {
        TextView tv_teamname;
        TextView tv_team_created_time;
        TextView tv_club_name;
        RelativeLayout rl_teamdetail;
        RecyclerView rv_playericons;
        ImageView civ_team_pic;
        ImageView iv_team_pic;
        RecyclerView rv_sport_list;


        public VTeamHolder(View itemView) {
            super(itemView);
            tv_teamname = (TextView) itemView.findViewById(R.id.tv_teamname);
            tv_team_created_time = (TextView) itemView.findViewById(R.id.tv_team_created_time);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            rl_teamdetail = (RelativeLayout) itemView.findViewById(R.id.rl_teamdetail);
            rv_playericons = (RecyclerView) itemView.findViewById(R.id.rv_playericons);
            civ_team_pic = (ImageView) itemView.findViewById(R.id.civ_team_pic);
            iv_team_pic = (ImageView) itemView.findViewById(R.id.iv_team_pic);
            rv_sport_list = (RecyclerView) itemView.findViewById(R.id.rv_sport_list);

            // The click reads the TeamsModel that onBindViewHolder stored as the tag. It starts
            // TeamInfoActivity with the team id under the "id" key.
            rl_teamdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamsModel teamsModel = (TeamsModel) rl_teamdetail.getTag();
                    Intent intent = new Intent(context, TeamInfoActivity.class);
                    intent.putExtra("id", teamsModel.get_id());

                    // The team picture becomes a shared element named "mTeamAnimation" for the
                    // screen transition. This needs the context to be an Activity.
                    ActivityOptionsCompat options1 =
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                    iv_team_pic, "mTeamAnimation");

                    ContextCompat.startActivity((Activity) context, intent, options1.toBundle());
                }
            });
        }
    }

    /**
     * Holder for ground rows. A tap on the card opens the ground's detail screen.
     */
    class VResourceHolder extends RecyclerView.ViewHolder {
        TextView tv_ground_name;
        TextView tv_city_name;
        TextView tv_create_place_date;
        TextView tv_club_name;


        ImageView civ_ground_pic;
        CardView card_view;


        public VResourceHolder(View itemView) {
            super(itemView);
            tv_ground_name = (TextView) itemView.findViewById(R.id.tv_ground_name);
            tv_city_name = (TextView) itemView.findViewById(R.id.tv_city_name);
            tv_create_place_date = (TextView) itemView.findViewById(R.id.tv_create_place_date);
            tv_club_name = (TextView) itemView.findViewById(R.id.tv_club_name);
            civ_ground_pic = (ImageView) itemView.findViewById(R.id.civ_ground_pic);

            LinearLayout ll_ground_details = (LinearLayout) itemView.findViewById(R.id.ll_ground_details);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            // The click reads the ResourceModel tag and starts GroundInfoActivity with its id
            // under "resourceId". The whole card is the shared element, named "resourceAnimation".
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ResourceModel resourceModel = (ResourceModel) card_view.getTag();
                    Intent intent = new Intent(context, GroundInfoActivity.class);
                    intent.putExtra("resourceId", resourceModel.get_id());

                    ActivityOptionsCompat options1 =
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                    card_view, "resourceAnimation");

                    ContextCompat.startActivity((Activity) context, intent, options1.toBundle());
                }
            });
        }
    }

    /**
     * Holder for scheduled challenge fixtures. It has two first-team image views, and bind fills
     * the second of them with the second team's icon.
     */
    class VFixtureHolder extends RecyclerView.ViewHolder {

        ImageView civ_firstTeamImgIcon;
        ImageView civ_firstTeamImgIcon1;
        ImageView civ_secondTeamImgIcon;

        TextView tv_sportName;
        TextView tv_firstTeamName;
        TextView tv_secondTeamName;
        TextView tv_date_time_fixture;

        TextView tv_club_name;

        TextView tv_match_date;
        TextView tv_match_month;
        TextView tv_match_day;
        TextView tv_time;
        TextView tv_title;
        ImageView iv_sport;
        CardView cv_card;

        public VFixtureHolder(View v) {
            super(v);
            civ_firstTeamImgIcon = (ImageView) v.findViewById(R.id.civ_firstTeamImgIcon);
            civ_firstTeamImgIcon1 = (ImageView) v.findViewById(R.id.civ_firstTeamImgIcon1);
            civ_secondTeamImgIcon = (ImageView) v.findViewById(R.id.civ_secondTeamImgIcon);
            tv_sportName = (TextView) v.findViewById(R.id.tv_sportName);
            tv_firstTeamName = (TextView) v.findViewById(R.id.tv_firstTeamName);
            tv_secondTeamName = (TextView) v.findViewById(R.id.tv_secondTeamName);
            tv_date_time_fixture = (TextView) v.findViewById(R.id.tv_date_time_fixture);
            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            tv_match_date = (TextView) v.findViewById(R.id.tv_match_date);
            tv_match_month = (TextView) v.findViewById(R.id.tv_match_month);
            tv_match_day = (TextView) v.findViewById(R.id.tv_match_day);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_title = (TextView) v.findViewById(R.id.tv_title);

            LinearLayout ll_my_challenge_item = (LinearLayout) v.findViewById(R.id.ll_my_challenge_item);
            cv_card = (CardView) v.findViewById(R.id.cv_card);

            // A tap on the card passes the whole Challenge1to1Model from the tag to
            // ChallengeMatchInfoActivity under "challengeModel". It starts without a
            // shared-element transition.
            cv_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Challenge1to1Model challenge1to1Model = (Challenge1to1Model) cv_card.getTag();
                    Intent intent = new Intent(context, ChallengeMatchInfoActivity.class);
                    intent.putExtra("challengeModel", challenge1to1Model);
                    context.startActivity(intent);
                }
            });
            iv_sport = (ImageView) v.findViewById(R.id.iv_sport);
        }
    }

    /**
     * Holder for challenge rows. Bind chooses whether to show the open-challenge label or the
     * icons of the invited teams.
     */
    class VChallengeHolder extends RecyclerView.ViewHolder {

        ImageView civ_firstteam_pic;
        ImageView iv_sports;
        TextView tv_firstteamName;
        TextView tv_sportname;
        TextView tv_time;
        RecyclerView rv_teamicons;
        TextView tv_openchallenge;

        TextView tv_club_name;
        RelativeLayout rl_challenge_item;
        LinearLayout ll_challenge_item;

        public VChallengeHolder(View v) {
            super(v);
            civ_firstteam_pic = (ImageView) v.findViewById(R.id.civ_firstteam_pic);
            iv_sports = (ImageView) v.findViewById(R.id.iv_sports);
            tv_firstteamName = (TextView) v.findViewById(R.id.tv_firstteamName);
            tv_sportname = (TextView) v.findViewById(R.id.tv_sportname);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            rv_teamicons = (RecyclerView) v.findViewById(R.id.rv_teamicons);
            LinearLayout ll_challege_to = (LinearLayout) v.findViewById(R.id.ll_challege_to);
            tv_openchallenge = (TextView) v.findViewById(R.id.tv_openchallenge);
            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            rl_challenge_item = (RelativeLayout) v.findViewById(R.id.rl_challenge_item);
            ll_challenge_item = (LinearLayout) v.findViewById(R.id.ll_challenge_item);

            // The click sends the challenge id under "challengeid" and the sport reference under
            // "sportId" to ChallengeInfoActivity. ll_challenge_item is the shared element, named
            // "challengeTransition".
            rl_challenge_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChallengeModel challengeModel = (ChallengeModel) rl_challenge_item.getTag();
                    Intent intent = new Intent(context, ChallengeInfoActivity.class);
                    intent.putExtra("challengeid", challengeModel.get_id());
                    intent.putExtra("sportId", challengeModel.getSportId());

                    ActivityOptionsCompat options1 =
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                    ll_challenge_item, "challengeTransition");

                    ContextCompat.startActivity((Activity) context, intent, options1.toBundle());
                }
            });
        }
    }

    /**
     * Holder for tournament cards. Many of its sections are shown or hidden during bind depending
     * on the tournament's data.
     */
    class VTournamentHolder extends RecyclerView.ViewHolder {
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

        TextView tv_tour_type_men_women;
        TextView tv_age_limit;
        ImageView iv_paid;
        TextView tv_tour_save_mode;
        RecyclerView rv_sport_list;
        RecyclerView rv_category_list;
        LinearLayout ll_sport;
        LinearLayout ll_resource;
        LinearLayout ll_tour_type;
        LinearLayout ll_category_type;
        LinearLayout ll_mode_type;
        RecyclerView rv_tags;

        public VTournamentHolder(View v) {
            super(v);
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
            // The category strip's spacing decoration is added once here, because holders are
            // reused. Adding it during bind would stack one more offset on every rebind.
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen.item_offset);
            rv_category_list.addItemDecoration(itemDecoration);
            ll_mode_type = (LinearLayout) v.findViewById(R.id.ll_mode_type);
            rv_tags = (RecyclerView) v.findViewById(R.id.rv_tags);

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MultipleTournamentModel tournamentModel = (MultipleTournamentModel) card_view.getTag();


                    // A tournament with no single sport but a sport list opens
                    // MultiTournamentInfoActivity, and every other tournament opens
                    // TournamentInfoActivity. Both pass the model under "tournamentModel" and use
                    // the picture as the "mTourAnimation" shared element.
                    if (tournamentModel.getSportId() == null && tournamentModel.getSportList() != null) {
                        Intent tournamentInfo = new Intent(context, MultiTournamentInfoActivity.class);
                        tournamentInfo.putExtra("tournamentModel", tournamentModel);

                        ActivityOptionsCompat options1 =
                                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                        iv_tournament_pic, "mTourAnimation");

                        // The screen is started for a result with the RESULT_CODE_UPDATE request
                        // code read from the activity, so the context must be an AfxBaseActivity.
                        ActivityCompat.startActivityForResult((Activity) context, tournamentInfo, ((AfxBaseActivity) context).RESULT_CODE_UPDATE,
                                options1.toBundle());

                    } else {
                        Intent tournamentInfo = new Intent(context, TournamentInfoActivity.class);
                        tournamentInfo.putExtra("tournamentModel", tournamentModel);

                        ActivityOptionsCompat options1 =
                                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                        iv_tournament_pic, "mTourAnimation");

                        ActivityCompat.startActivityForResult((Activity) context, tournamentInfo, ((AfxBaseActivity) context).RESULT_CODE_UPDATE,
                                options1.toBundle());
                    }
                }
            });
        }
    }

    /**
     * Holder for the loading row that a null list entry produces.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holder for RSS feed cards. A tap opens the feed's link in a Custom Tab.
     */
    class FeedHolder extends RecyclerView.ViewHolder {
        ImageView iv_news_img;
        TextView tv_news_heading;
        ImageView iv_created_by;
        TextView tv_created_by;
        TextView tv_time;
        TextView tv_summary;
        TextView tv_club_name;
        RecyclerView rv_sport_name;
        CardView card_view;

        public FeedHolder(View v) {
            super(v);
            iv_news_img = (ImageView) v.findViewById(R.id.iv_news_img);
            tv_news_heading = (TextView) v.findViewById(R.id.tv_news_heading);

            iv_created_by = (ImageView) v.findViewById(R.id.iv_created_by);
            tv_created_by = (TextView) v.findViewById(R.id.tv_created_by);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_summary = (TextView) v.findViewById(R.id.tv_summary);
            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            rv_sport_name = (RecyclerView) v.findViewById(R.id.rv_sport_name);
            card_view = (CardView) v.findViewById(R.id.card_view);

            // The Custom Tab shows the page title, uses the app's primary color for its toolbar
            // and a back-arrow bitmap as its close button. It launches the link of the feed model
            // stored in the tag.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RssFeedModel rssFeedModel = (RssFeedModel) card_view.getTag();
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setShowTitle(true);
                    builder.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));

                    // set cross/ arrow button to customise custom tab
                    builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.abc_ic_ab_back_material));

                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl((Activity) context, Uri.parse(rssFeedModel.getFeedData().getLink()));
                }
            });
        }
    }

    /**
     * Holder for ad slots. The ad view is looked up and loaded in onCreateViewHolder, and
     * onBindViewHolder binds nothing for ad positions.
     */
    class AdvHolder extends RecyclerView.ViewHolder {

        public AdvHolder(View v) {
            super(v);

        }
    }

    /**
     * Holder for dismissible info cards. Each bind of the row sets a new dismiss listener on
     * btn_dismiss.
     */
    class InfoHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_msg;
        Button btn_dismiss;

        public InfoHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_msg = (TextView) v.findViewById(R.id.tv_msg);
            btn_dismiss = (Button) v.findViewById(R.id.btn_dismiss);
        }
    }

    /**
     * Holder for the shortcut button row. Its spacing decoration is added once here so rebinding
     * does not stack offsets.
     */
    class CircleBtnHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_more_buttons;

        public CircleBtnHolder(View v) {
            super(v);
            rv_more_buttons = (RecyclerView) v.findViewById(R.id.rv_more_buttons);

            ItemOffsetDecoration itemDecoration2 = new ItemOffsetDecoration(context, R.dimen.item_offset_news);
            rv_more_buttons.addItemDecoration(itemDecoration2);
        }
    }

    /**
     * Holder for "Match" rows in the fixtures layout. It holds the date block, the tournament row,
     * the round, the delay marker and the sport icon.
     */
    class SearchHolder extends RecyclerView.ViewHolder {
        ImageView civ_firstTeamImgIcon;
        ImageView civ_secondTeamImgIcon;

        TextView tv_sportName;
        TextView tv_firstTeamName;
        TextView tv_secondTeamName;
        TextView tv_date_time_fixture;
        LinearLayout ll_date;
        TextView tv_tour_round;

        TextView tv_club_name;

        TextView tv_match_date;
        TextView tv_match_month;
        TextView tv_match_day;

        TextView tv_match_delay;

        LinearLayout ll_my_challenge_item;

        CardView civ_card;
        TextView tv_tournament;
        LinearLayout ll_match_tournament;

        ImageView iv_sport_type;

        public SearchHolder(View v) {
            super(v);
            civ_firstTeamImgIcon = (ImageView) v.findViewById(R.id.civ_firstTeamImgIcon);
            civ_secondTeamImgIcon = (ImageView) v.findViewById(R.id.civ_secondTeamImgIcon);
            tv_sportName = (TextView) v.findViewById(R.id.tv_sportName);
            tv_firstTeamName = (TextView) v.findViewById(R.id.tv_firstTeamName);
            tv_secondTeamName = (TextView) v.findViewById(R.id.tv_secondTeamName);
            tv_date_time_fixture = (TextView) v.findViewById(R.id.tv_date_time_fixture);
            ll_date = (LinearLayout) v.findViewById(R.id.ll_date);
            tv_tour_round = (TextView) v.findViewById(R.id.tv_tour_round);
            TextView tv_match_status = (TextView) v.findViewById(R.id.tv_match_status);
            tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
            tv_match_date = (TextView) v.findViewById(R.id.tv_match_date);
            tv_match_month = (TextView) v.findViewById(R.id.tv_match_month);
            tv_match_day = (TextView) v.findViewById(R.id.tv_match_day);
            tv_match_delay = (TextView) v.findViewById(R.id.tv_match_delay);

            ll_my_challenge_item = (LinearLayout) v.findViewById(R.id.ll_my_challenge_item);
            civ_card = (CardView) v.findViewById(R.id.civ_card);
            tv_tournament = (TextView) v.findViewById(R.id.tv_tournament);
            ll_match_tournament = (LinearLayout) v.findViewById(R.id.ll_match_tournament);
            iv_sport_type = (ImageView) v.findViewById(R.id.iv_sport_type);
            // A tap reads the model stored as the tag during bind and starts
            // ChallengeMatchInfoActivity with it under "challengeModel", without a transition.
            ll_my_challenge_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Challenge1to1Model challenge1to1Model = (Challenge1to1Model) ll_my_challenge_item.getTag();
                    Intent intent = new Intent(context, ChallengeMatchInfoActivity.class);
                    intent.putExtra("challengeModel", challenge1to1Model);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Stores the callback in the public mOnLoadMoreListener field. Setting it calls nothing in
     * this class.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Removes the last list entry, whatever it holds, then clears isLoading. With an empty list it
     * does nothing, and isLoading keeps its value.
     */
    public void setLoaded() {
        if (newsModels != null && newsModels.size() > 0) {
            newsModels.remove(newsModels.size() - 1);
            // After the removal, the new size equals the removed entry's list index. For a list of
            // 8 the last entry is at 7, and removing it leaves size 7, which is the index passed
            // to notifyItemRemoved.
            notifyItemRemoved(newsModels.size());
            isLoading = false;
        }
    }


}
