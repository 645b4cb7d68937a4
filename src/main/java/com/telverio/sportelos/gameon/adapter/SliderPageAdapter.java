/*
 * Pager adapter for the home header slider, with one page per banner plus one more slot for a
 * native ad. Position 1 shows the ad when there is a connection. Every other position gets the
 * banner layout, and setViewData makes visible the section that matches the banner's type. The
 * flag isAdvVisible is shared between calls to instantiateItem: once the ad page has been built,
 * later positions are shifted back by one to find their banner. The bearer token is read from
 * shared preferences once, in the constructor, and is used for the challenge lookup.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.ChallengeInfoActivity;
import com.telverio.sportelos.gameon.custom.AutoResizeTextView;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.home.AddBanner;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SliderPageAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AddBanner> addBannerList;
    /**
     * Set when the ad page is created. Nothing shown here sets it back to false.
     */
    private boolean isAdvVisible;
    private final SharedPreferences sharedPreferences;
    /**
     * Authorization header value for API calls, fixed when the adapter is constructed.
     */
    String auth;

    public SliderPageAdapter(Context context, List<AddBanner> addBannerList) {
        this.context = context;
        this.addBannerList = addBannerList;
        inflater = LayoutInflater.from(context);
        sharedPreferences = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // If no token is stored, the header holds only the "BEARER " prefix.
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (addBannerList != null) {
            // One extra slot for the ad page. For example, 3 banners give 4 pages: 0 is banner 0,
            // 1 is the ad, 2 is banner 1 and 3 is banner 2.
            return addBannerList.size() + 1;
        }
        // A null list gives no pages at all, not even the ad page.
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as its key, so a view matches only itself.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;

        // The context must be an AfxBaseActivity for this cast. The ad is loaded only for the
        // second slot, and only while a connection is available.
        if (position == 1 && ((AfxBaseActivity) context).checkConnection(false)) {
            view = inflater.inflate(R.layout.item_adv_header_slider, container, false);
            NativeExpressAdView adView = (NativeExpressAdView) view.findViewById(R.id.adview);
            AdRequest.Builder builder = new AdRequest.Builder();
            // These keywords are sent with the ad request to guide which ads are served.
            builder.addKeyword("tournament");
            builder.addKeyword("sports");
            builder.addKeyword("sport");
            builder.addKeyword("shopping");
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
            container.addView(view, 0);
            isAdvVisible = true;
        } else {
            view = inflater.inflate(R.layout.item_header_slider, container, false);
            // the ad page occupies one slot, so shift back to the banner index
            if (position != 0 && isAdvVisible) {
                position--;
            }
            // This range check leaves the page empty rather than reading past the list when
            // shifting leaves no matching banner.
            if (position >= 0 && position < addBannerList.size()) {
                setViewData(view, addBannerList.get(position));
            }

            container.addView(view, 0);
        }
        return view;
    }

    private void setViewData(View viewItem, final AddBanner addBanner) {
        // The banner type must be non-null. It is matched without regard to case, and an
        // unrecognised type makes no section visible.
        switch (addBanner.getType().toUpperCase()) {
            case "TOURNAMENT":
                // Tournament banners only reveal their section here. The views looked up are not
                // filled in by this method.
                RelativeLayout rl_tournament = (RelativeLayout) viewItem.findViewById(R.id.rl_tournament);
                rl_tournament.setVisibility(View.VISIBLE);

                ImageView iv_bg = (ImageView) viewItem.findViewById(R.id.iv_bg);
                ImageView iv_created_by = (ImageView) viewItem.findViewById(R.id.iv_created_by);
                TextView tv_tournament_name = (TextView) viewItem.findViewById(R.id.tv_tournament_name);
                TextView tv_created_date = (TextView) viewItem.findViewById(R.id.tv_created_date);

                break;
            case "MATCH":
                // Match banners likewise only reveal their section. No score or team data is set
                // here.
                RelativeLayout rl_match = (RelativeLayout) viewItem.findViewById(R.id.rl_match);
                rl_match.setVisibility(View.VISIBLE);

                ImageView iv_firstTeamImgIcon = (ImageView) viewItem.findViewById(R.id.iv_firstTeamImgIcon);
                ImageView iv_secondTeamImgIcon = (ImageView) viewItem.findViewById(R.id.iv_secondTeamImgIcon);

                LinearLayout ll_vertical_score = (LinearLayout) viewItem.findViewById(R.id.ll_vertical_score);
                LinearLayout ll_horizontal_score = (LinearLayout) viewItem.findViewById(R.id.ll_horizontal_score);
                final AutoResizeTextView tv_firstTeam = (AutoResizeTextView) viewItem.findViewById(R.id.tv_firstTeam);
                final AutoResizeTextView tv_secondTeam = (AutoResizeTextView) viewItem.findViewById(R.id.tv_secondTeam);
                AutoResizeTextView tv_h_firstTeam = (AutoResizeTextView) viewItem.findViewById(R.id.tv_h_firstTeam);
                AutoResizeTextView tv_h_firstScore = (AutoResizeTextView) viewItem.findViewById(R.id.tv_h_firstTeam);
                AutoResizeTextView tv_h_secondTeam = (AutoResizeTextView) viewItem.findViewById(R.id.tv_h_secondTeam);
                AutoResizeTextView tv_h_second_score = (AutoResizeTextView) viewItem.findViewById(R.id.tv_h_second_score);
                TextView tv_firstTeam_over = (TextView) viewItem.findViewById(R.id.tv_firstTeam_over);
                TextView tv_match_status = (TextView) viewItem.findViewById(R.id.tv_match_status);
                TextView tv_bad_set_progres = (TextView) viewItem.findViewById(R.id.tv_bad_set_progres);


                break;
            case "CHALLENGE": {
                RelativeLayout rl_challenge = (RelativeLayout) viewItem.findViewById(R.id.rl_challenge);
                rl_challenge.setVisibility(View.VISIBLE);

                ImageView iv_firstteam_pic = (ImageView) viewItem.findViewById(R.id.iv_firstteam_pic);
                ImageView iv_sports = (ImageView) viewItem.findViewById(R.id.iv_sports);

                TextView tv_firstteamName = (TextView) viewItem.findViewById(R.id.tv_firstteamName);

                TextView tv_time = (TextView) viewItem.findViewById(R.id.tv_time);
                TextView tv_sportname = (TextView) viewItem.findViewById(R.id.tv_sportname);

                String challengeId = addBanner.getId();
                // The challenge is fetched asynchronously by the banner's id, so the card stays
                // empty until the response arrives.
                Call<ResponseData<ChallengeModel>> exe = RestApi.challengeApi.getChallengeById(auth, challengeId);
                exe.enqueue(new Callback<ResponseData<ChallengeModel>>() {
                    @Override
                    public void onResponse(Call<ResponseData<ChallengeModel>> call, Response<ResponseData<ChallengeModel>> response) {
                        // A response with no body, for example on an error status, leaves the views as they are.
                        ChallengeModel challengeModel = response.body() != null ? response.body().getData() : null;

                        // No data (a missing challenge or a missing body) leaves the challenge
                        // views empty and without a click action.
                        if (challengeModel != null) {
                            // Each image load has its own try, so a missing team or sport only
                            // drops that one picture and the rest still fills in.
                            try {
                                String url = "http://api.scoreboard.example/pub/download/" + challengeModel.getFirstTeam().getImageIcon();
                                RequestCreator requestCreator = Picasso.with(context).load(url);
                                requestCreator.placeholder(R.drawable.ic_blank);
                                requestCreator.error(R.drawable.ic_team_green);
                                requestCreator.fit();
                                requestCreator.centerCrop();
                                requestCreator.transform(new CircleTransform());
                                requestCreator.into(iv_firstteam_pic);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String url = "http://api.scoreboard.example/pub/download/" + challengeModel.getSportId().getImageIcon();
                                RequestCreator requestCreator = Picasso.with(context).load(url);
                                requestCreator.placeholder(R.drawable.ic_blank);
                                requestCreator.error(R.drawable.ic_team_green);
                                requestCreator.fit();
                                requestCreator.centerCrop();
                                requestCreator.transform(new CircleTransform());
                                requestCreator.into(iv_sports);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The sport format name, when present, is added after the sport name,
                            // for example "Football 5v5".
                            if (challengeModel.getSportFormat() == null) {
                                tv_sportname.setText(challengeModel.getSportId().getName());
                            } else {
                                tv_sportname.setText(challengeModel.getSportId().getName() + " " + challengeModel.getSportFormat().getName());
                            }

                            String text = challengeModel.getFirstTeam().getName() + " created challenge";
                            Spannable wordtoSpan = new SpannableString(text);
                            // Only the fixed suffix " created challenge" is coloured gray, from
                            // where it starts to its end, so the team name keeps the default
                            // colour.
                            wordtoSpan.setSpan(new ForegroundColorSpan(Color.GRAY), text.indexOf(" created challenge"), text.indexOf(" created challenge") + " created challenge".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_firstteamName.setText(wordtoSpan);


                            Date matchTime = challengeModel.getCreatedAt();
                            if (matchTime != null) {

                                // Shows a relative time such as "5 minutes ago", measured in
                                // seconds from the creation time to now.
                                tv_time.setText(DateUtils.getRelativeTimeSpanString(matchTime.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
                            }

                            CardView cardView = (CardView) viewItem.findViewById(R.id.card_header);

                            // The card's tag holds the loaded challenge, and the click handler
                            // reads it back from the tag.
                            cardView.setTag(challengeModel);
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ChallengeModel challengeModel = (ChallengeModel) v.getTag();
                                    Intent intent = new Intent(context, ChallengeInfoActivity.class);
                                    // The challenge screen receives the challenge id and the sport
                                    // under "challengeid" and "sportId".
                                    intent.putExtra("challengeid", challengeModel.get_id());
                                    intent.putExtra("sportId", challengeModel.getSportId());
                                    context.startActivity(intent);

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<ChallengeModel>> call, Throwable t) {
                        Log.d("MBL", "Failure:" + t.getMessage());
                    }
                });

                break;
            }

            case "LINK": {
                RelativeLayout rl_link = (RelativeLayout) viewItem.findViewById(R.id.rl_link);
                rl_link.setVisibility(View.VISIBLE);

                ImageView iv_link_img = (ImageView) viewItem.findViewById(R.id.iv_link_img);

                TextView tv_title = (TextView) viewItem.findViewById(R.id.tv_title);
                TextView tv_message = (TextView) viewItem.findViewById(R.id.tv_message);
                // Link banners fill in their text straight from the banner, with no network call.
                tv_title.setText(addBanner.getTitle());
                tv_message.setText(addBanner.getMessage());


                CardView cardView = (CardView) viewItem.findViewById(R.id.card_header);

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setShowTitle(true);
                        intentBuilder.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
                        intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.abc_ic_ab_back_material));
                        CustomTabsIntent customTabsIntent = intentBuilder.build();
                        // The base URL of the page to open. Link metadata may add parts to it
                        // below.
                        String url = addBanner.getLink();
                        Bundle bundle = new Bundle();


                        if (addBanner.getLinkMeta() != null) {
                            for (String meta : addBanner.getLinkMeta()) {

                                // Each metadata entry is matched without regard to case. Only
                                // "userid" has an effect: it adds "/" and the stored user id, so
                                // "…/offers" becomes "…/offers/<id>".
                                switch (meta.toLowerCase()) {


                                    case "userid":
                                        url += "/" + sharedPreferences.getString("USER_ID", null);
                                        bundle.putString("Authorization", "value");
                                        break;

                                }
                            }
                        }

                        // Android browsers read the "com.android.browser.headers" bundle as extra
                        // HTTP request headers for the page load.
                        customTabsIntent.intent.putExtra("com.android.browser.headers", bundle);
                        // The cast requires the adapter's context to be an Activity when the card
                        // is tapped.
                        customTabsIntent.launchUrl((Activity) context, Uri.parse(url));

                    }
                });

                // Without an image icon, the image view keeps whatever the layout defines.
                if (addBanner.getImageIcon() != null) {
                    try {
                        String url = "http://api.scoreboard.example/pub/download/" + addBanner.getImageIcon();
                        RequestCreator requestCreator = Picasso.with(context).load(url);
                        requestCreator.fit();
                        requestCreator.centerCrop();
                        requestCreator.transform(new CircleTransform());
                        requestCreator.into(iv_link_img);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;

        }

    }

    /**
     * The adapter keeps no page state, so there is nothing to restore.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null tells the pager there is no adapter state to save.
        return null;
    }



}
