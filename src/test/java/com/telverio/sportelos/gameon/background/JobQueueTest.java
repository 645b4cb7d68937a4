/*
 * Sends scoring jobs through the application's JobManager and polls the server's stored records
 * until they show the result. The first test saves a ball and then replaces it with an edit. The
 * second queues a ball with no network, destroys the queue, builds a new one through
 * MyApplication's private jobManager field, then restores the network and fires every registered
 * network callback. The third swaps the static RestApi.matchApi for a proxy whose first call goes
 * to a closed port, and puts the original back afterwards.
 */
package com.telverio.sportelos.gameon.background;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.birbit.android.jobqueue.JobManager;
import com.telverio.sportelos.gameon.AppTestBase;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.api.MatchApi;
import com.telverio.sportelos.gameon.endpoint.jobs.BallEventJob;
import com.telverio.sportelos.gameon.endpoint.jobs.ServerPushJob;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import static org.junit.Assert.assertEquals;

/** Scoring jobs go through the application's job queue to the stand-in server, and wait there for the network. */
public class JobQueueTest extends AppTestBase {

    /**
     * Builds a first-innings BOWL ball for the given match, carrying the given run count.
     */
    private static BallByBallModel ball(String matchId, int run) {
        BallByBallModel ball = new BallByBallModel();
        ball.setMatchId(matchId);
        ball.setInnings(1);
        ball.setRun(run);
        ball.setActionName("BOWL");
        return ball;
    }

    private static List<Map<String, Object>> stored(String matchId) {
        // Returns the score events the server has stored for the match.
        return server.scoreEvents(matchId);
    }

    @Test
    public void aBallIsSavedThenAnEditReplacesIt() {
        JobManager jobs = MyApplication.getInstance().getJobManager();
        // The job is added in the background, so the test polls the server rather than waiting on
        // the queue.
        jobs.addJobInBackground(new BallEventJob("BEARER ", ball("m-ball", 4), false));
        waitUntil("the ball on the server", () -> stored("m-ball").size() == 1);
        assertEquals(4, stored("m-ball").get(0).get("run"));

        BallByBallModel edited = ball("m-ball", 6);
        edited.setEditBallCounts(1);
        jobs.addJobInBackground(new BallEventJob("BEARER ", edited, true));
        // One event with six runs shows the edit replaced the ball rather than adding a second
        // one.
        waitUntil("the edited ball", () -> stored("m-ball").size() == 1 && Integer.valueOf(6).equals(stored("m-ball").get(0).get("run")));
    }

    @Test
    public void aBallScoredOfflineIsKeptOverARestartAndSentOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the queued job is not sent yet.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        boolean[] added = new boolean[1];
        // The callback runs once the job is in the queue, so the restart below cannot overtake the
        // add.
        MyApplication.getInstance().getJobManager().addJobInBackground(new BallEventJob("BEARER ", ball("m-offline", 1), false), () -> added[0] = true);
        waitUntil("the job queued", () -> added[0]);

        // The app's process ends: the queue stops, and the next start builds a new one from what was stored.
        Thread stop = new Thread(() -> MyApplication.getInstance().getJobManager().destroy());
        stop.start();
        // Joining waits until the old queue is fully destroyed before a new one is built.
        stop.join();
        Field jobManager = MyApplication.class.getDeclaredField("jobManager");
        jobManager.setAccessible(true);
        // Clearing the field makes the next getJobManager() build a fresh manager, which loads the
        // stored job.
        jobManager.set(MyApplication.getInstance(), null);
        MyApplication.getInstance().getJobManager();
        // Nothing has reached the server while offline.
        assertEquals(0, stored("m-offline").size());

        // A connected Wi-Fi network is set, then each registered callback is told a network is
        // available.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // The ball from before the restart arrives exactly once.
        waitUntil("the stored ball sent", () -> stored("m-offline").size() == 1);
    }

    @Test
    public void aRefusedInningsStartIsDroppedAndAnUpdateCutOffByTheNetworkIsSentAgain() throws Exception {
        String match = server.insert("matches", map("matchStatusInfo", map("status", "LIVE")));
        int closed;
        // Port 0 picks a free port; closing the socket leaves nothing listening there, so
        // connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        MatchApi live = RestApi.matchApi;
        MatchApi unreachable = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + closed + "/")
                .addConverterFactory(JacksonConverterFactory.create()).build().create(MatchApi.class);
        AtomicInteger tries = new AtomicInteger();
        // The first update meets a connection that fails; later ones reach the server.
        RestApi.matchApi = (MatchApi) Proxy.newProxyInstance(MatchApi.class.getClassLoader(), new Class<?>[]{MatchApi.class},
                (proxy, method, args) -> method.invoke(tries.getAndIncrement() == 0 ? unreachable : live, args));
        try {
            JobManager jobs = MyApplication.getInstance().getJobManager();
            // The server refuses an innings start that names no teams.
            jobs.addJobInBackground(new ServerPushJob("inningInit", "BEARER ", match, new HashMap<>(map("matchId", match, "innings", 1))));
            jobs.addJobInBackground(new ServerPushJob("updateMatchInfo", "BEARER ", match, new HashMap<>(map("tossWinner", "first"))));
            waitUntil("the update on the server", () -> "first".equals(record("matches", match).get("tossWinner")));
            // Exactly two calls went through the proxy by the time the update was stored.
            assertEquals(2, tries.get());
        } finally {
            // RestApi.matchApi is static, so the real client is put back even if the test fails;
            // otherwise later tests would run through the proxy.
            RestApi.matchApi = live;
        }
    }
}
