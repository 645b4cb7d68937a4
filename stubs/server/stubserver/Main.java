// Stand-in for the app's REST server (in-memory, for local runs and tests): JDK HttpServer on 127.0.0.1 with Jackson.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the server with the reference data (stubserver/sports.json on the class path, or the
 * file next to the sources) and all route groups. Usage: {@code java stubserver.Main [port]}
 * (default 8080); tests use {@link #start(int)}, {@link #port()}, {@link #stop()} and
 * {@link #lastOtp(String)} and {@link #scoreEvents(String)}.
 */
public final class Main {

    private static final String DATA_FILE = "stubs/server/stubserver/sports.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private final AccountRoutes account;
    private final ScoreBoardRoutes score;
    private final Store store;

    private Main(HttpServer http, ExecutorService pool, AccountRoutes account, ScoreBoardRoutes score, Store store) {
        this.http = http;
        this.pool = pool;
        this.account = account;
        this.score = score;
        this.store = store;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static Main start(int port) throws IOException {
        Store store = new Store();
        try (InputStream in = openData()) {
            store.seed(in);
        }
        Router router = new Router(store);
        AccountRoutes account = new AccountRoutes(store);
        account.register(router);
        new ResourceRoutes(store).register(router);
        new TeamRoutes(store).register(router);
        new LinkRoutes(store).register(router);
        new DomainRoutes(store).register(router);
        ScoreBoardRoutes board = new ScoreBoardRoutes(store);
        new HomeRoutes(store, board).register(router);
        board.register(router);
        new EventScoreRoutes(store, board).register(router);
        PlayerStats stats = new PlayerStats(store, board);
        MatchRoutes matches = new MatchRoutes(store, board, stats);
        matches.register(router);
        new TournamentRoutes(store, board, matches, stats).register(router);
        new ProfileRoutes(store).register(router);
        new ChallengeRoutes(store).register(router);

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", router);
        http.start();
        return new Main(http, pool, account, board, store);
    }

    private static InputStream openData() throws IOException {
        InputStream in = Main.class.getResourceAsStream("sports.json");
        if (in != null) return in;
        File f = new File(DATA_FILE);
        if (f.isFile()) return new FileInputStream(f);
        throw new IOException("sports.json not found on the class path (stubserver/) nor at " + f.getAbsolutePath());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP "sent" to this mobile number (any format with the same digits), or null. */
    public String lastOtp(String mobile) {
        return account.lastOtp(mobile);
    }

    /** Stores a record as the app would have made it, created by actor (for tests that need one without going through its route); returns its id. */
    public String seed(String collection, Map<String, Object> doc, String actor) {
        synchronized (store) {
            return (String) store.insert(collection, doc, actor).get("_id");
        }
    }

    /** The cricket balls and other scoring events stored for this match, in arrival order. */
    public List<Map<String, Object>> scoreEvents(String matchId) {
        return score.scoreEvents(matchId);
    }

    /**
     * Stores a record as a route would (JSON-like values; references as ids), for tests that need
     * records whose create screens belong to other parts of the app. Returns its _id.
     */
    public String insert(String collection, Map<String, Object> doc) {
        synchronized (store) {
            return (String) store.insert(collection, doc, doc.get("createdBy") instanceof String ? (String) doc.get("createdBy") : null).get("_id");
        }
    }

    /** Copies of the stored records of a collection, in insertion order, for tests to check what a route stored. */
    public List<Map<String, Object>> all(String collection) {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : store.find(collection, d -> true)) out.add(Store.castMap(Store.copy(d)));
            return out;
        }
    }

    public static void main(String[] args) throws IOException {
        Main server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in REST server on http://127.0.0.1:" + server.port() + "/");
    }
}
