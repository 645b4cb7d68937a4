/*
 * Decides which screen follows the splash and prepares the app's folders. When the intro has
 * already been seen, onCreate first asks for storage and calendar permissions. Then, either
 * directly or from onRequestPermissionsResult, it resets the folders and starts the logo
 * animations, whose background thread waits about 3.5 seconds before splashTimer routes to the
 * intro, login or main screen. Meanwhile onStart opens a Branch link session; its callback may
 * start a screen and finish this activity, and splashTimer's isFinishing check then keeps it from
 * navigating a second time. The "SP_GAMEON" preferences supply the intro, user id and registration
 * flags for both routes.
 */
package com.telverio.sportelos.gameon.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.cricket.CricketFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.KabaddiFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;
import com.telverio.sportelos.gameon.activity.parent.SuperMainBNVActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SoccerFullScoreBoardActivity;
import com.telverio.sportelos.gameon.activity.statistics.UserStatisticsCricketActivity;
import com.telverio.sportelos.gameon.intro.IntroActivity;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.Utils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreenActivity extends Activity {
    /** The screens the app's own share links name; a link naming any other class opens nothing. */
    private static final List<String> LINKED_SCREENS = Arrays.asList(TournamentInfoActivity.class.getName(), MultiTournamentInfoActivity.class.getName(),
            ChallengeMatchInfoActivity.class.getName(), CricketFullScoreBoardActivity.class.getName(), KabaddiFullScoreBoardActivity.class.getName(),
            SoccerFullScoreBoardActivity.class.getName(), UserStatisticsCricketActivity.class.getName());
    /**
     * Opened in onCreate, which runs before onStart, so both splashTimer and the link callback can
     * read it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Holds the waiting thread started by startAnimations; each call replaces it with a new one.
     */
    Thread splashTread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.NoStatusBarTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // Portrait is locked in code only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        sharedPreferences = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // Permissions are asked for only once the intro flag is set; a first launch goes straight
        // to the folders and animations.
        if (sharedPreferences.getBoolean("intro", false)) {
            // Because && binds tighter than ||, the version check guards only the storage pair,
            // and either missing calendar permission triggers the request on any version. Example:
            // on API 21 with calendar access denied, the request still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                // Request code 1 is the one onRequestPermissionsResult handles; the folders and
                // animations wait for that answer.
                ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions, 1);
            } else {
                initAppFolder();
                startAnimations();
            }
        } else {
            initAppFolder();
            startAnimations();
        }

    }


    /**
     * Runs on the splash thread, not the UI thread. Checks in order: intro not seen goes to
     * IntroActivity, no stored user id and not registered goes to login, anything else goes to the
     * main screen.
     */
    private void splashTimer() {
        // Skips routing when the link callback has already started a screen and finished this one.
        if (!SplashScreenActivity.this.isFinishing()) {
            if (!sharedPreferences.getBoolean("intro", false)) {
                Intent i = new Intent(SplashScreenActivity.this, IntroActivity.class);
                startActivity(i);
                finish();
            } else if (sharedPreferences.getString("USER_ID", null) == null && !sharedPreferences.getBoolean("isRegistered", false)) {
                Intent i = new Intent(SplashScreenActivity.this, LoginScreenActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            } else {
                Intent i = new Intent(SplashScreenActivity.this, SuperMainBNVActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }
    }

    private void initAppFolder() {
        // mkdir creates one level only, so the parent of Constant.dirHome must already exist.
        File fDir = new File(Constant.dirHome);
        if (!fDir.exists()) {
            fDir.mkdir();
        }

        // Deleting and then recreating means every pass starts with an empty temp folder.
        File fDirTemp = new File(Constant.dirTemp);
        if (fDirTemp.exists()) {
            Utils.deleteRecursive(fDirTemp);
        }
        fDirTemp.mkdir();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Stops at the first granted permission, and each denied one before it shows a
                // toast. Example: [DENIED, GRANTED, DENIED, DENIED] shows one toast and then
                // proceeds at index 1.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        initAppFolder();
                        startAnimations();
                        return;
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        Toast.makeText(this, "Permission Denied. Some operations may not work.", Toast.LENGTH_LONG).show();
                    }
                }
                // Reached when nothing is granted or the arrays are empty, so the splash continues
                // in every case.
                initAppFolder();
                startAnimations();
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An intent carrying skipDL=true opens no link session and leaves routing to the timer.
        if (getIntent() != null && !getIntent().getBooleanExtra("skipDL", false)) {
            if (getIntent().getData() != null) {
                // A link opened while the app runs: the link SDK reads it only in a new session.
                getIntent().putExtra("branch_force_new_session", true);
            }
            Branch branch = Branch.getInstance();
            branch.initSession(new Branch.BranchUniversalReferralInitListener() {
                @Override
                public void onInitFinished(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError error) {

                    // An error or a missing object leaves routing to splashTimer.
                    if (error == null && universalObject != null) {
                        HashMap<String, String> metadata = universalObject.getMetadata();
                        if (metadata.containsKey("activity")) {
                            // A name outside LINKED_SCREENS returns without navigating, and the
                            // timer then routes normally.
                            if (!LINKED_SCREENS.contains(metadata.get("activity"))) {
                                return;
                            }
                            Intent dlintent = null;
                            try {
                                dlintent = new Intent(SplashScreenActivity.this, Class.forName(metadata.get("activity")));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Every metadata pair becomes a string extra, including "activity"
                            // itself.
                            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                                dlintent.putExtra(entry.getKey(), entry.getValue());
                            }
                            // The same id is passed under both matchId and _id, so a screen
                            // reading either key gets it.
                            if (metadata.containsKey("id")) {
                                dlintent.putExtra("matchId", metadata.get("id"));
                                dlintent.putExtra("_id", metadata.get("id"));
                            }
                            startActivity(dlintent);
                            finish();
                        } else {
                            // A session without an "activity" key routes by login state alone and
                            // skips the intro check that splashTimer makes.
                            Intent intent = null;
                            if (sharedPreferences.getString("USER_ID", null) == null && !sharedPreferences.getBoolean("isRegistered", false)) {
                                intent = new Intent(SplashScreenActivity.this, LoginScreenActivity.class);
                            } else {
                                intent = new Intent(SplashScreenActivity.this, SuperMainBNVActivity.class);
                            }
                            startActivity(intent);
                            finish();
                        }
                        Log.i("BranchConfig", "deep link data");
                    }
                }
            }, this.getIntent().getData(), this);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so the following onStart passes the new link data to the
        // session.
        this.setIntent(intent);
    }


    private  void startAnimations(){
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.alpha);
        anim.reset();
        LinearLayout ll = (LinearLayout)findViewById(R.id.ll_logo);
        // Clearing first restarts the animation if one is already running.
        ll.clearAnimation();
        ll.startAnimation(anim);

        anim=AnimationUtils.loadAnimation(this,R.anim.translate);
        anim.reset();
        TextView tx=(TextView)findViewById(R.id.tv_gameon);
        tx.clearAnimation();
        tx.startAnimation(anim);

        splashTread=new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    int waited=0;
                    // 35 sleeps of 100 ms give 3500 ms before routing.
                    while(waited < 3500)
                    {
                        sleep(100);
                        waited += 100;
                    }
                    // Not reached if the thread is interrupted; the empty catch then ends the
                    // thread without navigating.
                    splashTimer();
                }
                catch (InterruptedException e)
                {

                }
            }
        };

        splashTread.start();
    }
}
