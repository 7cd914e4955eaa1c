// Stand-in for the app's PHP league server: HTTP on 127.0.0.1, routing of the *.php endpoints and pages.
package leagueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public final class LeagueServer {
    interface Handler { JSONObject run(Map<String, String> p) throws Exception; }

    private static final String HELP = "<html><body><h2>Help</h2><p>Create a league or join one with its ID and password. "
            + "Each week pick one team to win; a team can be used once. Lose and you are out.</p>"
            + "<p>Questions: <a href=\"mailto:help@example.com\">help@example.com</a></p></body></html>";
    private static final String PRIVACY = "<html><body><h2>Privacy</h2><p>This test server keeps your name, email, "
            + "league picks and chat messages in memory only, and forgets them when it stops.</p></body></html>";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private LeagueServer(int port, Path seasonFile, int week) throws Exception {
        store = new Store(new Season(seasonFile, week));
        Store s = store;
        routes.put("login.php", s::login);
        routes.put("register.php", s::register);
        routes.put("reset-password.php", s::resetPassword);
        routes.put("changeEmail_json.php", s::changeEmail);
        routes.put("deleteAccount_json.php", s::deleteAccount);
        routes.put("disableAds_json.php", s::disableAds);
        routes.put("updateFCMToken.php", s::fcmToken);
        routes.put("subscribePredictor_json.php", s::subscribePredictor);
        routes.put("getHomeMessages_json.php", s::homeMessages);
        routes.put("getMyLeagues_json.php", s::myLeagues);
        routes.put("createLeague_json.php", s::createLeague);
        routes.put("joinLeague_json.php", s::joinLeague);
        routes.put("deleteLeaguePlayer_json.php", s::deletePlayer);
        routes.put("mercyRejoin_json.php", s::rejoin);
        routes.put("getStandings23_json.php", s::standings);
        routes.put("getWeekGames_json.php", s::weekGames);
        routes.put("setWeekPick_json.php", s::setPick);
        routes.put("helper1_json.php", s::predictor);
        routes.put("helperios1_json.php", s::predictor);
        routes.put("chat_json.php", s::chat);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static LeagueServer start(int port, Path seasonFile, int currentWeek) throws Exception {
        return new LeagueServer(port, seasonFile, currentWeek);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setWeek(int w) {
        synchronized (store) { store.sn.week = w; }
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1), type = "application/json; charset=utf-8", body;
        int code = 200;
        Handler h = routes.get(name);
        if (path.endsWith("/help/help.php") || name.equals("privacy.php")) {
            type = "text/html; charset=utf-8";
            body = name.equals("help.php") ? HELP : PRIVACY;
        } else if (h == null) {
            code = 404;
            body = "{\"status\":0,\"status_msg\":\"Unknown endpoint\"}";
        } else {
            Map<String, String> p = new HashMap<>();
            parse(x.getRequestURI().getRawQuery(), p);
            parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            try {
                synchronized (store) { body = h.run(p).toString(); }
            } catch (Exception e) {
                code = 500;
                body = "{\"status\":0,\"status_msg\":\"Server error\"}";
                e.printStackTrace();
            }
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8080, week = 1;
        String season = "stubs/server/season2023.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--season")) season = args[i + 1];
            else if (args[i].equals("--week")) week = Integer.parseInt(args[i + 1]);
            else throw new IllegalArgumentException("unknown option " + args[i]);
        }
        LeagueServer s = start(port, Path.of(season), week);
        System.out.println("League server on http://127.0.0.1:" + s.port() + "/ (week " + week + ")");
    }
}
