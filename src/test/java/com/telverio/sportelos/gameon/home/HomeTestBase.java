/*
 * login registers a user through the app, gives it a fresh club (domain) and writes the
 * preferences the app reads at start. team, teamWith and match then insert records of that club
 * straight into the server. login must run first, because all three read domainId. The static
 * helpers read screens: list finds a RecyclerView in the current page fragment, rows gives its
 * count or -1 while a page loads, and row forces a layout so a row's view exists. scrolledToEnd
 * and refresh call, through reflection, the listeners the screen attached.
 */
package com.telverio.sportelos.gameon.home;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;

/**
 * A registered, logged-in user as the login screen leaves one (prefs USER_ID, USER_AUTH, isRegistered,
 * intro), in a club of its own (USER_SELECTED_DOMAIN) so that the club-wide lists show only this
 * test's records; records whose create screens belong to other parts of the app are stored directly.
 */
public abstract class HomeTestBase extends AppTestBase {

    /**
     * Sport id stored on every team and match these helpers create.
     */
    static final String CRICKET = "5c1a00000000000000000101";

    /**
     * Set by login and null before it; team and match store it as the club of every record.
     */
    protected String userId;
    protected String domainId;

    /** Registers through the app's API and stores the session as the login code does. */
    protected String login(String name) throws Exception {
        // registerThroughApp keeps the newest session, so the logged-in user is whoever registered
        // last. Tests therefore register other users first and call login last.
        String id = register(name);
        // A new domain per login keeps club-wide queries to this test's records.
        domainId = server.insert("domains", map("name", name + "'s club"));
        // commit writes synchronously, so the flags and the selected club, stored as JSON holding
        // only its _id, are in place before the next activity starts.
        prefs().edit().putBoolean("intro", true).putBoolean("isRegistered", true)
                .putString("USER_SELECTED_DOMAIN", "{\"_id\":\"" + domainId + "\"}").commit();
        userId = id;
        return id;
    }

    /** A registered user other than the one logged in; the session of the last registration is kept. */
    protected String register(String name) throws Exception {
        return registerThroughApp(name, "98");
    }

    /** A team of the club, created by the first user, with each user an ACCEPTED member (the first the owner). */
    protected String team(String name, String... members) {
        return teamWith(name, members[0], "ACCEPTED", members);
    }

    /** A team created by owner, in which each of the others has the given invitation status. */
    protected String teamWith(String name, String owner, String othersStatus, String... others) {
        List<Object> list = new ArrayList<>();
        // The owner entry is always ACCEPTED, owner and admin, whatever othersStatus says.
        list.add(map("userid", owner, "invStatus", "ACCEPTED", "owner", true, "admin", true));
        for (String u : others) {
            // The owner is skipped among the others, so it is never listed twice; for example,
            // team("Hosts", me) gives a one-entry list.
            if (!u.equals(owner)) {
                list.add(map("userid", u, "invStatus", othersStatus, "admin", false));
            }
        }
        return server.insert("teams", map("name", name, "createdBy", owner, "domainId", domainId, "sportList", Arrays.asList(CRICKET), "invUserList", list));
    }

    /** A cricket match of the club between the two teams (with their empty line-ups), in the status, scheduled minutes from now; more fields as given. */
    protected String match(String first, String second, String status, int minutesFromNow, Object... more) {
        // scheduleTime is epoch milliseconds. minutesFromNow * 60_000L is computed as a long, so
        // large offsets cannot overflow int, and -30 means half an hour ago.
        Map<String, Object> m = map("sportId", CRICKET, "firstTeam", first, "secondTeam", second, "domainId", domainId,
                "firstTeamInfo", map("teamId", first, "playingList", new ArrayList<>()), "secondTeamInfo", map("teamId", second, "playingList", new ArrayList<>()),
                "scheduleTime", System.currentTimeMillis() + minutesFromNow * 60_000L, "matchStatusInfo", map("status", status));
        // The extra pairs are applied after the defaults, so they can replace any of them.
        m.putAll(map(more));
        return server.insert("matches", m);
    }

    /** The list shown by the screen's current page (the fragment in fl_container). */
    protected static RecyclerView list(Activity activity, int id) {
        // Only the fragment in fl_container is searched, so a list in the activity's own layout or
        // on another page is not found.
        Fragment page = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertNotNull("a page is shown", page);
        View v = page.getView().findViewById(id);
        assertNotNull("list " + activity.getResources().getResourceEntryName(id), v);
        return (RecyclerView) v;
    }

    /** Rows of the list, or -1 while its adapter waits for a page (its last row is then the loading row). */
    protected static int rows(RecyclerView rv) {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (adapter == null) {
            return 0;
        }
        try {
            // getField sees only public fields, so only adapters with a public isLoading flag are
            // treated as paging.
            if (adapter.getClass().getField("isLoading").getBoolean(adapter)) {
                // -1 never equals an expected count, so a waitUntil on rows keeps waiting while a
                // page is loading.
                return -1;
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // adapters without paging
        }
        // Counts every item, including any header or button rows the adapter adds.
        return adapter.getItemCount();
    }

    /** Scrolls the list down by a pixel as far as its scroll listeners can tell, after laying all rows out. */
    @SuppressWarnings("unchecked")
    protected static void scrolledToEnd(RecyclerView rv) throws Exception {
        // Binds the last row first, so listeners that look at the last visible position see the
        // end of the list.
        row(rv, rv.getAdapter().getItemCount() - 1);
        // RecyclerView keeps its added scroll listeners in the private list mScrollListeners.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        // The loop runs over a copy, so a listener that adds or removes listeners during the call
        // cannot disturb it. A dy of 1 reads as a downward scroll.
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) listeners.get(rv))) {
            l.onScrolled(rv, 0, 1);
        }
    }

    /** Pulls to refresh: runs the listener the screen gave the refresh layout. */
    protected static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // The listener given by setOnRefreshListener is held in the private field mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The layout is marked refreshing before the listener runs, as a real pull would leave it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Lays the list out so that its rows are bound, and returns the view of the row at the position. */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // A fixed frame of 480 by 2000 pixels; a row that gets no holder in it fails the assertion
        // below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
