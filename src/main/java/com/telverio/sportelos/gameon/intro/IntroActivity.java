/*
 * Shows a three-page intro, two built slides and a terms slide, then records that the intro was
 * seen and opens the login screen. Slides are added in onCreate in display order. When the user
 * finishes, onFinish stores the flag in shared preferences before starting login and handing back
 * to the library.
 */
package com.telverio.sportelos.gameon.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;
import io.github.dreierf.materialintroscreen.animations.IViewTranslation;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced only on releases before Android O; from O on this call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        enableLastSlideAlphaExitTransition(true);

        // The back button's alpha follows the enter percentage, so it fades in from transparent at
        // 0 to opaque at 1.
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, float percentage) {
                        view.setAlpha(percentage);
                    }
                });


        SlideFragmentBuilder slideFragmentBuilder1 = new SlideFragmentBuilder();
        slideFragmentBuilder1.backgroundColor(R.color.first_slide_background);
        slideFragmentBuilder1.buttonsColor(R.color.first_slide_buttons);
        slideFragmentBuilder1.image(R.drawable.ic_intro_slide1);
        slideFragmentBuilder1.title("Know the GAME");
        // Each description starts with a line break, so its bullet lines begin one line down.
        slideFragmentBuilder1.description("\n- Latest Sports News.\n - Follow nearby sports activities. \n - Check Results, Rules & More");
        addSlide(slideFragmentBuilder1.build());

        SlideFragmentBuilder slideFragmentBuilder2 = new SlideFragmentBuilder();
        slideFragmentBuilder2.backgroundColor(R.color.second_slide_background);
        slideFragmentBuilder2.buttonsColor(R.color.second_slide_buttons);
        slideFragmentBuilder2.image(R.drawable.ic_intro_slide2);
        slideFragmentBuilder2.title("Be the GAME");
        slideFragmentBuilder2.description("\n- Create Sports Profile \n - Register Your Team. \n - Challenge Others.\n - Share your record.");
        addSlide(slideFragmentBuilder2.build());

        // The terms slide is added last, so it is the final page before onFinish.
        addSlide(new TermsConditionSlideFragment());
    }


    @Override
    public void onFinish() {
        // Marks the intro as seen under "intro" in "SP_GAMEON"; commit is synchronous so
        // the flag is stored before login starts.
        SharedPreferences mPrefs = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean("intro", true);
        mEditor.commit();

        // Login is started before super.onFinish, so the next screen is launched before the
        // library's own finish handling runs.
        Intent intent = new Intent(IntroActivity.this, LoginScreenActivity.class);
        startActivity(intent);
        super.onFinish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything the superclass saved, so nothing from this
        // bundle is available if the activity is recreated.
        outState.clear();
    }
}
