/*
 * Shows a user's profile, fetched from the server by the id in the launching intent's "userId"
 * extra or, failing that, its "qrcode" extra. onCreate shows a progress dialog, binds the views
 * and starts the request. The asynchronous callback fills in the name, avatar and header image,
 * plus a horizontal list of favourite teams and a vertical list of the sports the user has played,
 * then dismisses the dialog. A collapsing app bar reports its offset to onOffsetChanged, which
 * fades the large title block out and the toolbar title in as the header collapses. The destroyed
 * flag, set in onDestroy, keeps late network callbacks from touching the screen.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.GamePlayedAdapter;
import com.telverio.sportelos.gameon.adapter.ProfileFavoriteTeamAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.match.PhotoStreamModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.ProfileModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.gpu.VignetteFilterTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileInfoActivity extends AfxBaseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Current states of the two fading views. They are kept so an animation starts only when a
     * threshold is crossed, not on every offset change. The initial values match onCreate hiding
     * the toolbar title and leaving the title container shown.
     */
    private boolean mIsTheTitleVisible      = false;
    private boolean mIsTheTitleContainerVisible = true;
    private String intentUserId;
    private ProgressDialog progDia;
    /**
     * Set in onDestroy and checked by both network callbacks, since a reply can arrive after the
     * activity has gone.
     */
    private boolean destroyed;

    private Toolbar mToolbar;
    private LinearLayout mTitleContainer;
    private TextView tv_toolbar_title;
    private AppBarLayout mAppBarLayout;
    private ImageView iv_header,civ_user_image;
    private TextView tv_user_name;
    private TextView tv_no_favorite_teams;
    private RecyclerView game_recyclerView;
    private RecyclerView rv_favorite_team;


    /**
     * Fades a view fully in or out; a duration of 0 applies the end state at once. setFillAfter
     * keeps the final alpha once the animation ends. The view's visibility property itself is
     * never changed, so a faded-out view still occupies its layout space.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        intentUserId = getIntent().getStringExtra("userId");
        showUserProfile(intentUserId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_info);
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The dialog is shown first so its window exists when its background is made transparent
        // and its content is swapped for a bare spinner. Because it is cancelable, Back hides the
        // spinner while the request keeps running.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);
        Intent intent = getIntent();
        if(intent.hasExtra("userId")) {
            intentUserId = intent.getStringExtra("userId");
        }else {
            intentUserId = intent.getStringExtra("qrcode");
        }

        // Views must be bound before the request starts, because the callback writes to them.
        bindActivity();
        initViews();
        showUserProfile(intentUserId);

        mAppBarLayout.addOnOffsetChangedListener(this);

        // A zero duration hides the toolbar title at once, matching mIsTheTitleVisible being
        // false.
        startAlphaAnimation(tv_toolbar_title, 0, View.INVISIBLE);
    }


    /**
     * Fetches the profile using the stored auth token, which is empty if none is stored, and fills
     * the screen from the reply.
     */
    private void showUserProfile(String intentUserId){
        SharedPreferences userInfoProperties = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String authKey = "BEARER " + userInfoProperties.getString("USER_AUTH","");
        Call<ResponseData<ProfileModel>> call = RestApi.userApi.getUserProfile(authKey,intentUserId);
        call.enqueue(new Callback<ResponseData<ProfileModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ProfileModel>> call, Response<ResponseData<ProfileModel>> response) {
                // The activity may already be destroyed, and touching its views or dialog then
                // would act on a dead window.
                if (destroyed) {
                    return;
                }
                if (response.body() != null && response.body().getData() != null) {
                    ProfileModel profileModel = response.body().getData();
                    // When the user is unknown, the activity finishes before reaching the dismiss
                    // below; onDestroy then dismisses the dialog.
                    if(profileModel == null || profileModel.getUserInfo() == null) {
                        Toast.makeText(ProfileInfoActivity.this, "User not exists", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // With no teams, the list is hidden and a placeholder text is shown instead.
                    if(profileModel.getTeams() == null || profileModel.getTeams().size() == 0){
                        rv_favorite_team.setVisibility(View.GONE);
                        tv_no_favorite_teams.setVisibility(View.VISIBLE);

                    }else {
                        rv_favorite_team.setVisibility(View.VISIBLE);
                        tv_no_favorite_teams.setVisibility(View.GONE);
                        ProfileFavoriteTeamAdapter adapter = new ProfileFavoriteTeamAdapter(profileModel.getTeams(), ProfileInfoActivity.this);
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ProfileInfoActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rv_favorite_team.setLayoutManager(horizontalLayoutManager);
                        rv_favorite_team.setAdapter(adapter);
                    }

                    // Only sports with at least one won or lost match are listed
                    List<SportModel> sportModels = new ArrayList<>();
                    if (profileModel.getSports() != null) {
                        for (SportModel sportModel: profileModel.getSports() ){
                            // A sport is dropped only when both counts are the string "0". Won "0"
                            // with lost "2" is kept and both "0" is dropped; a null count never
                            // equals "0", so that sport is kept.
                            if(!("0".equalsIgnoreCase(sportModel.getUiNumberOfMatchLoss()) && "0".equalsIgnoreCase(sportModel.getUiNumberOfMatchWon())) ) {
                                sportModels.add(sportModel);
                            }
                        }
                    }

                    tv_toolbar_title.setText(profileModel.getUserInfo().getFullname());
                    tv_user_name.setText(profileModel.getUserInfo().getFullname());
                    // The same image feeds both views: a circle transform for the avatar and a
                    // vignette filter for the header.
                    String imageUrl = "http://api.service.example/pub/download/"+profileModel.getUserInfo().getImageIcon();
                    Utils.picassoWrapper(ProfileInfoActivity.this,imageUrl,null,null,R.drawable.ic_person,new CircleTransform(),civ_user_image);
                    Utils.picassoWrapper(ProfileInfoActivity.this,imageUrl,null,null,R.drawable.ic_person,new VignetteFilterTransformation(ProfileInfoActivity.this),iv_header);

                    // Tapping the avatar opens the image viewer only when the user has an image.
                    // The viewer receives a list holding that single image.
                    if(profileModel != null &&  profileModel.getUserInfo().getImageIcon() != null) {
                        civ_user_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoStreamModel streamModel = new PhotoStreamModel();
                                streamModel.setImageIcon(profileModel.getUserInfo().getImageIcon());
                                streamModel.setFilename(profileModel.getUserInfo().getFullname());
                                ArrayList<PhotoStreamModel> photoStreamModelArrayList = new ArrayList<>();
                                photoStreamModelArrayList.add(streamModel);
                                Intent intent = new Intent(ProfileInfoActivity.this, ImageSlideActivity.class);
                                intent.putExtra("imageList",photoStreamModelArrayList);
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(ProfileInfoActivity.this, civ_user_image, "mImageAnimation");
                                ContextCompat.startActivity(ProfileInfoActivity.this, intent, options.toBundle());
                            }
                        });
                    }



                    // With no qualifying sports, the list is replaced by a "no games" text.
                    if(sportModels.size() == 0 ){
                        findViewById(R.id.tv_no_games_played).setVisibility(View.VISIBLE);
                        findViewById(R.id.game_recyclerView).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv_no_games_played).setVisibility(View.GONE);
                        findViewById(R.id.game_recyclerView).setVisibility(View.VISIBLE);
                        GamePlayedAdapter adapter = new GamePlayedAdapter(intentUserId, sportModels, ProfileInfoActivity.this);
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ProfileInfoActivity.this, LinearLayoutManager.VERTICAL, false);
                        game_recyclerView.setLayoutManager(horizontalLayoutManager);
                        game_recyclerView.setAdapter(adapter);
                        // Nested scrolling is turned off so the list scrolls with the surrounding
                        // layout instead of on its own.
                        game_recyclerView.setNestedScrollingEnabled(false);
                    }
                }
                // Reached for every reply except the unknown-user case, including one with no body
                // or data, which leaves the views empty.
                progDia.dismiss();
            }
            @Override
            public void onFailure(Call<ResponseData<ProfileModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                // On failure only the spinner goes away; the screen stays open with empty views.
                if (!destroyed) {
                    progDia.dismiss();
                }
            }
        });
    }


    private void initViews(){
        iv_header  = findViewById(R.id.iv_header);
        tv_user_name  = findViewById(R.id.tv_user_name);
        game_recyclerView  = findViewById(R.id.game_recyclerView);
        rv_favorite_team  = findViewById(R.id.rv_favorite_team);
        civ_user_image = findViewById(R.id.civ_user_image);
        tv_no_favorite_teams  = findViewById(R.id.tv_no_favorite_teams);
    }

    private void bindActivity() {
        mToolbar        = findViewById(R.id.main_toolbar);
        tv_toolbar_title    = findViewById(R.id.tv_toolbar_title);
        mTitleContainer = findViewById(R.id.main_linearlayout_title);
        mAppBarLayout   = findViewById(R.id.main_appbar);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Converts the offset into how far the header has collapsed, from 0 when fully open to 1
        // when fully collapsed. For example, an offset of -270 with a scroll range of 300 gives
        // 0.9, which shows the toolbar title and hides the title block.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * At 90% collapse or more, the toolbar title fades in and the toolbar takes the primary
     * colour. Below that, the title fades out and the toolbar turns transparent.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= 0.9f) {

            if(!mIsTheTitleVisible) {
                startAlphaAnimation(tv_toolbar_title, 200, View.VISIBLE);
                mIsTheTitleVisible = true;
                mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(tv_toolbar_title, 200, View.INVISIBLE);
                mIsTheTitleVisible = false;
                mToolbar.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The large title block fades out from 30% collapse, so between 30% and 90% neither title is
     * visible.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= 0.3f) {
            if(mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, 200, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, 200, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The bundle is cleared after super has filled it, so no view or fragment state is
        // restored if the activity is recreated.
        savedInstanceState.clear();
    }

    @Override
    protected void onDestroy() {
        // Set before super so callbacks that run afterwards see it. The dialog is dismissed here
        // so its window is not left attached to a destroyed activity.
        destroyed = true;
        if (progDia != null && progDia.isShowing()) {
            progDia.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu has no entries.
        return true;
    }
}
