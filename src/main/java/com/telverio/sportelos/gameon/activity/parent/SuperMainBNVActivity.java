/*
 * Builds the main screen's two-level navigation. onCreate fills the bottom bar and wires it to
 * showSection, which rebuilds the shared pages list and the tabs from it. It then selects the
 * first tab, so the tab listener calls showPage to swap in that page's fragment. pages is the
 * single source of tab positions, read by showPage and searchMode, so it must be filled before any
 * tab is selected. The options menu depends on the isRegistered flag in the SP_GAMEON preferences,
 * which logOut removes with the stored session before opening the login screen.
 */
package com.telverio.sportelos.gameon.activity.parent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AddPlaceCreateActivity;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.FeedBackActivity;
import com.telverio.sportelos.gameon.activity.GuestLoginSignUpActivity;
import com.telverio.sportelos.gameon.activity.InviteActivity;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.activity.TeamCreateActivity;
import com.telverio.sportelos.gameon.activity.ChallengeCreateSportActivity;
import com.telverio.sportelos.gameon.activity.NotificationActivity;
import com.telverio.sportelos.gameon.activity.SearchActivity;
import com.telverio.sportelos.gameon.activity.login_register.LoginScreenActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.FavouritesFragment;
import com.telverio.sportelos.gameon.activity.TournamentCreateActivity;
import com.telverio.sportelos.gameon.activity.qrcode.QRCodeScanResultActivity;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeFragment;
import com.telverio.sportelos.gameon.fragment.tab.NewsFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentMyFragment;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeInviteFragment;
import com.telverio.sportelos.gameon.fragment.tab.ChallengeMyFragment;
import com.telverio.sportelos.gameon.fragment.tab.FixturesFragment;
import com.telverio.sportelos.gameon.fragment.tab.LiveFragment;
import com.telverio.sportelos.gameon.fragment.tab.ResourcesAll;
import com.telverio.sportelos.gameon.fragment.tab.ResourcesMy;
import com.telverio.sportelos.gameon.fragment.tab.ResultFragment;
import com.telverio.sportelos.gameon.fragment.tab.TeamInviteFragment;
import com.telverio.sportelos.gameon.fragment.tab.TeamMyFragment;
import com.telverio.sportelos.gameon.fragment.tab.TeamsFragment;
import com.telverio.sportelos.gameon.fragment.tab.TournamentInviteFragment;
import com.telverio.sportelos.gameon.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen after login. The bottom navigation picks a section (matches, teams, challenges,
 * grounds, invites); the tabs above the content pick one list of that section, shown as a fragment.
 * The create menu opens the create screens; the action bar opens search, notifications, invites,
 * feedback and the profile (for a guest, the guests' sign-up screen), and logs a signed-in user out.
 */
public class SuperMainBNVActivity extends AfxBaseActivity {

    /** The create menu; the lists hide it while they scroll down. */
    public View materialDesignFAM;

    private TabLayout tl_tabs;
    private BottomNavigationView bnv_main;
    /**
     * Index i holds the page of tab i; showSection replaces the whole list for each section, and
     * showPage and searchMode look up the selected tab's position in it.
     */
    private final List<Page> pages = new ArrayList<>();

    /** One list of a section: the tab title and the fragment with its arguments. */
    private static final class Page {
        final String title;
        final Class<? extends Fragment> type;
        final Bundle args;

        /**
         * A null flag leaves the arguments empty, and a flag name becomes a true boolean under
         * that key. This lets two tabs share one fragment class: My Fixtures is FixturesFragment
         * with isUserMatches set.
         */
        Page(String title, Class<? extends Fragment> type, String flag) {
            this.title = title;
            this.type = type;
            this.args = new Bundle();
            if (flag != null) {
                args.putBoolean(flag, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_main_bnv);
        tl_tabs = findViewById(R.id.tl_tabs);
        bnv_main = findViewById(R.id.bnv_main);
        materialDesignFAM = findViewById(R.id.ll_fam);

        // The order arguments 0 to 4 fix each item's place in the bar; the ids are the ones
        // showSection branches on.
        Menu menu = bnv_main.getMenu();
        menu.add(Menu.NONE, R.id.nav_matches, 0, "Matches").setIcon(R.drawable.ic_ball);
        menu.add(Menu.NONE, R.id.nav_teams, 1, "Teams").setIcon(R.drawable.ic_team_green);
        menu.add(Menu.NONE, R.id.nav_challenges, 2, "Challenges").setIcon(R.drawable.ic_trophy_card);
        menu.add(Menu.NONE, R.id.nav_grounds, 3, "Grounds").setIcon(R.drawable.ic_green_grass);
        menu.add(Menu.NONE, R.id.nav_invites, 4, "Invites").setIcon(R.drawable.ic_broadcast);
        // Returning true shows the tapped item as selected in the bar.
        bnv_main.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showSection(item.getItemId());
                return true;
            }
        });

        // Only onTabSelected acts. Tapping the tab already shown fires onTabReselected, which does
        // nothing, so that fragment is not rebuilt.
        tl_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // All four create buttons start their screen for a result under the one request code
        // RESULT_CODE_UPDATE.
        findViewById(R.id.btn_create_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SuperMainBNVActivity.this, TeamCreateActivity.class), RESULT_CODE_UPDATE);
            }
        });
        findViewById(R.id.btn_create_challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SuperMainBNVActivity.this, ChallengeCreateSportActivity.class), RESULT_CODE_UPDATE);
            }
        });
        findViewById(R.id.btn_create_tournament).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SuperMainBNVActivity.this, TournamentCreateActivity.class), RESULT_CODE_UPDATE);
            }
        });
        findViewById(R.id.btn_add_ground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SuperMainBNVActivity.this, AddPlaceCreateActivity.class), RESULT_CODE_UPDATE);
            }
        });

        // Runs last, after both listeners are set, because the tab selection inside showSection
        // must reach the tab listener to show the first page.
        showSection(R.id.nav_matches);
    }

    /** Fills the tabs with the section's lists and shows the first. */
    private void showSection(int sectionId) {
        // Any id other than the four named below, nav_matches included, falls to the final branch
        // and gets the matches pages.
        pages.clear();
        if (sectionId == R.id.nav_teams) {
            pages.add(new Page("All Teams", TeamsFragment.class, null));
            pages.add(new Page("My Teams", TeamMyFragment.class, null));
        } else if (sectionId == R.id.nav_challenges) {
            pages.add(new Page("My Challenges", ChallengeMyFragment.class, null));
            pages.add(new Page("Challenges", ChallengeFragment.class, null));
            pages.add(new Page("Tournaments", TournamentFragment.class, null));
            pages.add(new Page("My Tournaments", TournamentMyFragment.class, null));
            pages.add(new Page("Favourites", FavouritesFragment.class, null));
        } else if (sectionId == R.id.nav_grounds) {
            pages.add(new Page("All Grounds", ResourcesAll.class, null));
            pages.add(new Page("My Grounds", ResourcesMy.class, null));
        } else if (sectionId == R.id.nav_invites) {
            pages.add(new Page("Team Invites", TeamInviteFragment.class, null));
            pages.add(new Page("Tournament Invites", TournamentInviteFragment.class, null));
            pages.add(new Page("Challenge Invites", ChallengeInviteFragment.class, null));
        } else {
            pages.add(new Page("Live", LiveFragment.class, null));
            pages.add(new Page("Fixtures", FixturesFragment.class, null));
            // The same fragment class appears twice in this section; the flag in the arguments is
            // the only difference between Fixtures and My Fixtures, and between Results and My
            // Results.
            pages.add(new Page("My Fixtures", FixturesFragment.class, "isUserMatches"));
            pages.add(new Page("Results", ResultFragment.class, null));
            pages.add(new Page("My Results", ResultFragment.class, "isUserMatchResult"));
            pages.add(new Page("News", NewsFragment.class, null));
        }
        // Tabs are added unselected (false), so adding them fires no selection while they are
        // built from pages; the single explicit select below then shows page 0 once.
        tl_tabs.removeAllTabs();
        for (Page page : pages) {
            tl_tabs.addTab(tl_tabs.newTab().setText(page.title), false);
        }
        // After removeAllTabs no tab is selected, so selecting tab 0 counts as a new selection and
        // runs showPage(0). Every branch adds at least two pages, so tab 0 exists.
        tl_tabs.getTabAt(0).select();
    }

    /** Replaces the content with a new instance of the page's fragment, which fetches its first page. */
    private void showPage(int position) {
        // Returns early for a position with no page, such as -1 for no tab, instead of letting
        // pages.get throw.
        if (position < 0 || position >= pages.size()) {
            return;
        }
        Page page = pages.get(position);
        // Makes a fresh instance on every call through the fragment factory, so returning to a tab
        // reloads its list instead of reusing the old fragment.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), page.type.getName());
        // The fragment gets a copy of the page's bundle, so anything it puts in its arguments
        // stays out of the Page kept for the next visit.
        fragment.setArguments(new Bundle(page.args));
        // commitNow runs the replace at once rather than on a later pass, so the new fragment is
        // attached before this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitNow();
        setTitle(page.title);
    }

    /** Hides the create menu while the list scrolls down and shows it again when it scrolls up. */
    public void setShowHideFab(RecyclerView recyclerView, final View fam) {
        if (recyclerView == null || fam == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // dy is the vertical scroll since the last callback: positive when scrolling down
                // the list, negative when scrolling up. Zero leaves the visibility as it is.
                if (dy > 0) {
                    fam.setVisibility(View.GONE);
                } else if (dy < 0) {
                    fam.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Hides the create menu and the bottom navigation while the list scrolls down. */
    public void showHideViews(RecyclerView recyclerView) {
        setShowHideFab(recyclerView, materialDesignFAM);
        // Registers two separate listeners on the list, one per view. Each call adds more
        // listeners, and nothing here removes them.
        setShowHideFab(recyclerView, bnv_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items of equal order stay in the order added: the three at 0 come first, then Feedback
        // (1), Profile and Scan (2), and Log out (3).
        menu.add(Menu.NONE, R.id.action_search, 0, "Search");
        menu.add(Menu.NONE, R.id.action_notification, 0, "Notifications");
        menu.add(Menu.NONE, R.id.action_invite, 0, "Invite Friends");
        menu.add(Menu.NONE, R.id.action_feedback, 1, "Feedback");
        menu.add(Menu.NONE, R.id.action_profile, 2, "Profile");
        menu.add(Menu.NONE, R.id.action_scan, 2, "Scan");
        // A missing flag reads as false, so a user never stored as registered is treated as a
        // guest and gets no Log out item.
        if (getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getBoolean("isRegistered", false)) {
            menu.add(Menu.NONE, R.id.action_logout, 3, "Log out");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // The title extra is the kind that searchMode picks from the tab shown, for example
            // Team while All Teams is open.
            startActivity(new Intent(this, SearchActivity.class).putExtra("title", searchMode()));
            return true;
        } else if (id == R.id.action_notification) {
            startActivity(new Intent(this, NotificationActivity.class));
            return true;
        } else if (id == R.id.action_invite) {
            startActivity(new Intent(this, InviteActivity.class));
            return true;
        } else if (id == R.id.action_feedback) {
            Intent intent = new Intent(this, FeedBackActivity.class);
            // screenshot writes the file first; only its path travels in the intent, along with
            // this class's simple name.
            intent.putExtra("BitmapImage", screenshot().getPath());
            intent.putExtra("ClassName", SuperMainBNVActivity.class.getSimpleName());
            startActivity(intent);
            return true;
        } else if (id == R.id.action_scan) {
            startActivity(new Intent(this, QRCodeScanResultActivity.class));
            return true;
        } else if (id == R.id.action_profile && !getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getBoolean("isRegistered", false)) {
            // A guest has no profile: the guests' sign-up and log-in screen instead.
            startActivity(new Intent(this, GuestLoginSignUpActivity.class));
            return true;
        } else if (id == R.id.action_profile) {
            // Reached only by a registered user, because the branch above has already taken the
            // guest case. A missing USER_ID is sent as an empty string.
            Intent intent = new Intent(this, ProfileInfoActivity.class);
            intent.putExtra("userId", getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_ID", ""));
            startActivity(intent);
            return true;
        } else if (id == R.id.action_logout) {
            logOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Ends the session on the server, forgets the one the login screens stored and opens the login screen. */
    private void logOut() {
        SharedPreferences prefs = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // The body is built before the keys are removed below, because it reads the very values
        // that the removal clears.
        HashMap<String, Object> body = new HashMap<>();
        body.put("auth", prefs.getString("USER_AUTH", ""));
        body.put("userId", prefs.getString("USER_ID", ""));
        // The request runs in the background and its reply is not awaited. The local session is
        // cleared and the login screen opened at once, whatever the server answers, and a failure
        // is only logged.
        RestApi.authenticationApi.logoutUser(body).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
        // commit writes synchronously, so the login screen started next already sees the session
        // keys gone.
        prefs.edit().remove("USER_ID").remove("USER_Name").remove("USER_AUTH").remove("USER_DP_ID").remove("USER_DOMAINS")
                .remove("singleTeam").remove("isRegistered").commit();
        // NEW_TASK with CLEAR_TASK drops every activity of the task, so Back from the login screen
        // cannot return here.
        startActivity(new Intent(this, LoginScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /** The search of the page shown: its kind of record (teams, tournaments, grounds, fixtures), else every kind. */
    private String searchMode() {
        int at = tl_tabs.getSelectedTabPosition();
        // No selected tab gives -1 and a null type, which matches no branch and falls through to
        // Search.
        Class<?> type = at >= 0 && at < pages.size() ? pages.get(at).type : null;
        // Only the fragment class decides. My Fixtures maps to Match like Fixtures, while Live,
        // Results, News, Favourites, the challenge lists and every invites page return Search.
        if (type == TeamsFragment.class || type == TeamMyFragment.class) {
            return "Team";
        } else if (type == TournamentFragment.class || type == TournamentMyFragment.class) {
            return "Tournament";
        } else if (type == ResourcesAll.class || type == ResourcesMy.class) {
            return "Resource";
        } else if (type == FixturesFragment.class) {
            return "Match";
        }
        return "Search";
    }

    /** Writes the screen as a JPEG into the app's temp folder, for the feedback screen. */
    private File screenshot() {
        View root = getWindow().getDecorView().getRootView();
        // createBitmap rejects a zero width or height, so a root view not yet laid out still
        // yields a 1 by 1 bitmap. RGB_565 uses two bytes per pixel and keeps no alpha, which JPEG
        // drops anyway.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.RGB_565);
        root.draw(new Canvas(bitmap));
        File dir = new File(Constant.dirTemp);
        // mkdirs returns false when the folder already exists, and that result is not used.
        dir.mkdirs();
        // The name is the current time in milliseconds, so each shot normally gets its own file in
        // the folder.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // A write error is only printed, and the File is returned either way, so the caller gets
        // the path whether or not the write completed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 40 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
