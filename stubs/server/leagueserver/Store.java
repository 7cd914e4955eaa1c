// Stand-in for the app's PHP league server: the in-memory database and one method per JSON endpoint.
package leagueserver;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
    static final class User { int id; String uid, name, email, created, password, token = ""; boolean noAds; }
    static final class League { int id, commish, start, losses, maxUse = 1; String name, pass; boolean extend, tieWin, multiple, mercy, pro; }
    static final class Entry { int dbid, league, user, rejoin, gone; String name; final Map<Integer, Integer> picks = new HashMap<>(); }
    static final class Msg { long id; int league, user; String sender, text, time; }

    static final String[] TIPS = {"Tap a cell in the current week to make or change your pick.",
            "Each team can be picked only once per entry, so save the strong ones.",
            "Picks can be changed until the game kicks off.", "Long press a team in the Predictor to see a suggested path."};
    final Season sn;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, League> leagues = new LinkedHashMap<>();
    final Map<Integer, Entry> entries = new LinkedHashMap<>();
    final Set<String> subs = new HashSet<>();
    final List<Msg> chat = new ArrayList<>();
    final Random rnd = new Random();
    int nextUser = 1, nextLeague = 1001, nextEntry = 1;
    long nextMsg = 1;

    Store(Season sn) { this.sn = sn; }

    static String a(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }
    static int num(String s) { return s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : -1; }
    static String now() { return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    static JSONObject st(int status, String msg) throws Exception { return new JSONObject().put("status", status).put("status_msg", msg); }
    static JSONObject err(boolean error, String msg) throws Exception { return new JSONObject().put("error", error).put("message", msg); }
    static JSONArray tips() { return new JSONArray(List.of(TIPS)); }

    String token(int n, String chars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(rnd.nextInt(chars.length())));
        return b.toString();
    }

    User user(String id) { return users.get(num(id)); }

    User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** Entries not removed, of one league and/or one user (-1 = any). */
    List<Entry> entries(int league, int user) {
        List<Entry> l = new ArrayList<>();
        for (Entry e : entries.values()) if (e.gone == 0 && (league < 0 || e.league == league) && (user < 0 || e.user == user)) l.add(e);
        return l;
    }

    /** Survival of the league's entries, removed ones included (they drop out from their removal week on). */
    Standings eval(League lg) {
        List<Entry> l = new ArrayList<>();
        for (Entry e : entries.values()) if (e.league == lg.id) l.add(e);
        return new Standings(sn, lg, l);
    }

    /** The entry a request acts for: the posted dbid if it is the user's in this league, else the user's first live one. */
    int entryIndex(Standings s, int user, String dbid) {
        int first = -1;
        for (int i = 0; i < s.es.size(); i++) {
            Entry e = s.es.get(i);
            if (e.user != user || e.gone > 0) continue;
            if (e.dbid == num(dbid)) return i;
            if (first < 0 || !s.alive(first) && s.alive(i)) first = i;
        }
        return first;
    }

    Entry newEntry(League lg, User u) {
        Entry e = new Entry();
        e.dbid = nextEntry++;
        e.league = lg.id;
        e.user = u.id;
        int n = entries(lg.id, u.id).size();
        e.name = u.name + (n > 0 ? " " + (n + 1) : "");
        entries.put(e.dbid, e);
        return e;
    }

    // ---- accounts ----

    JSONObject login(Map<String, String> p) throws Exception {
        User u = byEmail(a(p, "email"));
        if (u == null || !u.password.equals(a(p, "password"))) return err(true, "Incorrect email or password");
        List<Entry> mine = entries(-1, u.id);
        League lg = mine.isEmpty() ? null : leagues.get(mine.get(mine.size() - 1).league);
        return err(false, "Welcome back, " + u.name).put("uid", u.uid).put("name", u.name).put("email", u.email)
                .put("created_at", u.created).put("user_id", "" + u.id).put("current_league", lg == null ? "0" : "" + lg.id)
                .put("current_league_name", lg == null ? "" : lg.name)
                .put("predictor_subscribed", lg != null && subs.contains(u.id + "." + lg.id) ? "1" : "0")
                .put("disable_ads", u.noAds ? "1" : "0").put("can_admin", "0").put("all_predictor_subscribed", "0").put("use_logos", "1");
    }

    JSONObject register(Map<String, String> p) throws Exception {
        String name = a(p, "name").trim(), email = a(p, "email").trim(), pw = a(p, "password");
        if (name.isEmpty() || !email.contains("@") || pw.isEmpty()) return err(true, "Please enter your name, email and password");
        if (byEmail(email) != null) return err(true, "An account with this email already exists");
        User u = new User();
        u.id = nextUser++;
        u.uid = token(13, "0123456789abcdef");
        u.name = name;
        u.email = email;
        u.created = now();
        u.password = pw;
        users.put(u.id, u);
        return err(false, "Registration successful. You can now log in.");
    }

    JSONObject resetPassword(Map<String, String> p) throws Exception {
        User u = byEmail(a(p, "email"));
        if (u == null) return err(true, "No account with this email");
        if (a(p, "tag").equals("forgot_pass")) {
            String pw = token(8, "abcdefghjkmnpqrstuvwxyz23456789");
            u.password = pw;
            System.out.println("[league server] new password for " + u.email + ": " + pw);
            return err(false, "A new password has been sent to " + u.email);
        }
        if (!a(p, "tag").equals("change_pass")) return err(true, "Unknown request");
        if (!u.password.equals(a(p, "old_password"))) return err(true, "Your old password is incorrect");
        if (a(p, "password").isEmpty()) return err(true, "Please enter a new password");
        u.password = a(p, "password");
        return err(false, "Your password has been changed");
    }

    JSONObject changeEmail(Map<String, String> p) throws Exception {
        User u = user(a(p, "userid"));
        String to = a(p, "newemail").trim();
        if (u == null || !u.email.equalsIgnoreCase(a(p, "oldemail").trim()) || !u.password.equals(a(p, "password")))
            return st(0, "Email or password is incorrect");
        if (!to.contains("@")) return st(0, "Please enter a valid new email");
        User other = byEmail(to);
        if (other != null && other != u) return st(0, "This email is already in use");
        u.email = to;
        return st(1, "Your email has been changed");
    }

    JSONObject deleteAccount(Map<String, String> p) throws Exception {
        User u = user(a(p, "userid"));
        if (u == null || !u.uid.equals(a(p, "useruid"))) return st(0, "Account not found");
        users.remove(u.id);
        for (Entry e : entries(-1, u.id)) e.gone = sn.week;
        subs.removeIf(s -> s.startsWith(u.id + "."));
        return st(1, "Your account has been deleted");
    }

    JSONObject disableAds(Map<String, String> p) throws Exception {
        User u = user(a(p, "userid"));
        if (u == null) return st(0, "User not found");
        u.noAds = true;
        return st(1, "Ads removed");
    }

    JSONObject fcmToken(Map<String, String> p) throws Exception {
        User u = user(a(p, "userid"));
        if (u == null) return st(0, "User not found");
        u.token = a(p, "token");
        return st(1, "Token saved");
    }

    JSONObject subscribePredictor(Map<String, String> p) throws Exception {
        String[] ul = a(p, "userid").split("\\.");
        User u = user(ul[0]);
        League lg = ul.length == 2 ? leagues.get(num(ul[1])) : null;
        if (u == null || lg == null) return st(0, "Unknown user or league");
        subs.add(u.id + "." + lg.id);
        return st(1, "Predictor unlocked for " + lg.name);
    }

    JSONObject homeMessages(Map<String, String> p) throws Exception {
        return st(1, "").put("season", sn.year).put("weeks_in_schedule", sn.weeks).put("week", sn.week)
                .put("pro_version", "1").put("tips", tips()).put("notice", sn.notice);
    }

    // ---- leagues ----

    JSONObject myLeagues(Map<String, String> p) throws Exception {
        User u = user(a(p, "user"));
        if (u == null) return st(0, "User not found");
        JSONArray out = new JSONArray();
        for (League lg : leagues.values()) {
            Standings s = eval(lg);
            String status = null;
            for (int i = 0; i < s.es.size(); i++)
                if (s.es.get(i).user == u.id && s.es.get(i).gone == 0 && (status == null || s.status(i).equals("Active") || s.status(i).equals("Winner"))) status = s.status(i);
            if (status == null) continue;
            User c = users.get(lg.commish);
            out.put(new JSONObject().put("id", "" + lg.id).put("name", lg.name).put("pass", lg.pass).put("startweek", "" + lg.start)
                    .put("extend", lg.extend ? "1" : "0").put("predictor_subscribed", subs.contains(u.id + "." + lg.id) ? "1" : "0")
                    .put("disable_ads", u.noAds ? "1" : "0").put("player_disable_banner", "0").put("player_disable_inter", "0")
                    .put("game_disable_banner", lg.pro ? "1" : "0").put("game_disable_inter", lg.pro ? "1" : "0")
                    .put("allow_mercy", lg.mercy ? "1" : "0").put("current_players", "" + entries(lg.id, -1).size())
                    .put("commish", c == null ? "" : c.name).put("status", status).put("commish_id", "" + lg.commish)
                    .put("allowed_losses", "" + lg.losses).put("max_team_use", "" + lg.maxUse)
                    .put("tie_is_a_win", lg.tieWin ? 1 : 0).put("allow_multiple", lg.multiple ? 1 : 0));
        }
        return st(1, "").put("seasoncomplete", sn.complete()).put("leagues", out);
    }

    JSONObject createLeague(Map<String, String> p) throws Exception {
        User u = user(a(p, "user"));
        String name = a(p, "gname").trim();
        if (u == null) return st(0, "User not found");
        if (sn.complete()) return st(0, "The season is complete");
        if (name.isEmpty()) return st(0, "Please enter a league name");
        int start = num(a(p, "startweek"));
        if (start < 0) start = sn.week;
        if (start < sn.week || start > sn.weeks) return st(0, "Start week must be between " + sn.week + " and " + sn.weeks);
        League lg = new League();
        lg.id = nextLeague++;
        lg.pass = token(6, "abcdefghjkmnpqrstuvwxyz23456789");
        lg.name = name;
        lg.commish = u.id;
        lg.start = start;
        lg.losses = Math.max(1, Math.min(Math.min(3, sn.weeks + 1 - start), num(a(p, "losses"))));
        lg.extend = a(p, "extendties").equals("1");
        lg.tieWin = a(p, "tieiswin").equals("1");
        lg.multiple = a(p, "allowmultiple").equals("1");
        lg.mercy = a(p, "allowrejoin").equals("1");
        lg.maxUse = Math.max(1, num(a(p, "max_team_use")));
        lg.pro = a(p, "pro").equals("1");
        leagues.put(lg.id, lg);
        newEntry(lg, u);
        return st(1, "League created").put("details", new JSONObject().put("pass", lg.pass).put("id", "" + lg.id).put("name", lg.name));
    }

    JSONObject joinLeague(Map<String, String> p) throws Exception {
        User u = user(a(p, "userid"));
        League lg = leagues.get(num(a(p, "leagueid")));
        if (u == null) return st(0, "User not found");
        if (lg == null || !lg.pass.equals(a(p, "password").trim())) return st(0, "League ID or password is incorrect");
        if (sn.complete() || sn.week > lg.start) return st(0, "This league has already started");
        if (!lg.multiple && !entries(lg.id, u.id).isEmpty()) return st(0, "You are already in this league");
        newEntry(lg, u);
        return st(1, "You joined " + lg.name).put("info", new JSONObject().put("id", "" + lg.id).put("name", lg.name)
                .put("pass", lg.pass).put("commish", "" + lg.commish));
    }

    JSONObject deletePlayer(Map<String, String> p) throws Exception {
        Entry e = entries.get(num(a(p, "dbid")));
        if (e == null || e.gone > 0 || e.user != num(a(p, "userid")) || e.league != num(a(p, "leagueid"))) return st(0, "Player not found");
        e.gone = sn.week;
        return st(1, e.name + " was removed from the league");
    }

    JSONObject rejoin(Map<String, String> p) throws Exception {
        League lg = leagues.get(num(a(p, "leagueid")));
        if (lg == null) return st(0, "League not found");
        Standings s = eval(lg);
        int i = entryIndex(s, num(a(p, "userid")), a(p, "dbid"));
        if (i < 0 || !s.canRejoin(i)) return st(0, "Rejoin is not allowed");
        s.es.get(i).rejoin = sn.week;
        return st(1, "Welcome back");
    }

    // ---- season ----

    JSONObject standings(Map<String, String> p) throws Exception {
        League lg = leagues.get(num(a(p, "leagueid")));
        int viewer = num(a(p, "userid"));
        if (lg == null) return st(0, "League not found");
        Standings s = eval(lg);
        JSONArray teams = new JSONArray(), scores = new JSONArray(), header = new JSONArray();
        for (int w = lg.start; w <= sn.weeks; w++) header.put(w);
        for (int i = 0; i < s.es.size(); i++) {
            Entry e = s.es.get(i);
            User o = users.get(e.user);
            if (e.gone > 0) continue;
            teams.put(new JSONObject().put("id", "" + e.user).put("name", e.name).put("paid", "0").put("dbid", "" + e.dbid)
                    .put("email", o == null ? "" : o.email));
            JSONArray row = new JSONArray();
            for (int w = lg.start; w <= sn.weeks; w++) row.put(s.cell(i, w, e.user == viewer));
            scores.put(row);
        }
        return st(1, "").put("start_week", lg.start).put("curr_week", sn.week).put("weeks_in_schedule", sn.weeks)
                .put("season_complete", sn.complete()).put("AD_Frequency", 10).put("can_delete_user", "1")
                .put("remaining", "" + s.remaining()).put("teams", teams).put("scores", scores).put("eplteams", sn.eplteams)
                .put("header", header).put("tips", tips());
    }

    /** Times the entry used each team in weeks other than the given one. */
    int uses(Entry e, int team, int week) {
        int n = 0;
        for (Map.Entry<Integer, Integer> k : e.picks.entrySet()) if (k.getKey() != week && k.getValue() == team) n++;
        return n;
    }

    JSONObject weekGames(Map<String, String> p) throws Exception {
        League lg = leagues.get(num(a(p, "game")));
        if (lg == null) return st(0, "League not found");
        if (sn.complete()) return st(0, "The season is complete");
        Standings s = eval(lg);
        int i = entryIndex(s, num(a(p, "user")), a(p, "dbid")), w = s.pickWeek();
        if (i < 0) return st(0, "You are not in this league");
        Entry e = s.es.get(i);
        JSONObject games = new JSONObject();
        for (int[] g : sn.gamesOf(w)) {
            JSONObject[] side = new JSONObject[2];
            for (int k = 0; k < 2; k++) {
                int t = g[2 + k];
                boolean ok = s.alive(i) && !sn.isFinal(g) && uses(e, t, w) < lg.maxUse;
                side[k] = new JSONObject().put("id", "" + t).put("available", ok ? 1 : 0).put("selected", Integer.valueOf(t).equals(e.picks.get(w)) ? 1 : 0);
            }
            games.put("" + (games.length() + 1), new JSONObject().put("date", "" + g[1])
                    .put("desc", "<center>" + sn.nick(g[2]) + " (" + sn.record(g[2]) + ")<br>at<br>" + sn.nick(g[3]) + " (" + sn.record(g[3]) + ")<br>##</center>")
                    .put("internalid", "" + (indexOf(g) + 1)).put("visitor", side[0]).put("home", side[1]));
        }
        return st(1, "").put("week", w).put("games", games).put("eplteams", sn.eplteams).put("tips", tips());
    }

    int indexOf(int[] g) {
        for (int i = 0; i < sn.games.length; i++) if (sn.games[i] == g) return i;
        return -1;
    }

    JSONObject setPick(Map<String, String> p) throws Exception {
        League lg = leagues.get(num(a(p, "game")));
        if (lg == null) return st(0, "League not found");
        Standings s = eval(lg);
        int i = entryIndex(s, num(a(p, "user")), a(p, "dbid")), w = num(a(p, "week")), t = num(a(p, "selected")), gi = num(a(p, "internalid"));
        int[] g = gi >= 1 && gi <= sn.games.length ? sn.games[gi - 1] : null;
        if (i < 0) return st(0, "You are not in this league");
        if (!s.alive(i)) return st(0, "This entry can no longer pick");
        if (w < s.pickWeek() || w > sn.weeks || g == null || g[0] != w || g[2] != t && g[3] != t) return st(0, "That game cannot be picked");
        Entry e = s.es.get(i);
        if (uses(e, t, w) >= lg.maxUse) return st(0, "You have already used the " + sn.nick(t));
        e.picks.put(w, t);
        return st(1, e.name + " picked the " + sn.nick(t) + " for week " + w);
    }

    JSONObject predictor(Map<String, String> p) throws Exception {
        League lg = leagues.get(num(a(p, "leagueid")));
        if (lg == null) return st(0, "League not found");
        if (sn.complete()) return st(0, "The season is complete");
        Standings s = eval(lg);
        int i = entryIndex(s, num(a(p, "userid")), a(p, "dbid")), from = s.pickWeek();
        if (i < 0) return st(0, "No entry in this league");
        Entry e = s.es.get(i);
        Set<Integer> used = new HashSet<>();
        for (int t = 1; t <= sn.realTeams(); t++) if (uses(e, t, from) >= lg.maxUse) used.add(t);
        return sn.predictor(from, used).put("tips", tips());
    }

    // ---- chat ----

    JSONObject chat(Map<String, String> p) throws Exception {
        League lg = leagues.get(num(a(p, "game")));
        User u = user(a(p, "userid"));
        if (lg == null || u == null || entries(lg.id, u.id).isEmpty()) return st(0, "You are not in this league").put("chats", new JSONArray());
        String text = a(p, "msg").trim();
        if (!text.isEmpty()) {
            Msg m = new Msg();
            m.id = nextMsg++;
            m.league = lg.id;
            m.user = u.id;
            m.sender = u.name;
            m.text = text;
            m.time = now();
            chat.add(m);
        }
        long after = Math.max(0, num(a(p, "bmsg")));
        List<Msg> l = new ArrayList<>();
        for (Msg m : chat) if (m.league == lg.id && m.id > after) l.add(m);
        JSONArray out = new JSONArray();
        for (Msg m : l.subList(Math.max(0, l.size() - 100), l.size()))
            out.put(new JSONObject().put("id", m.id).put("cmsg", m.text).put("sender", m.sender).put("timestamp", m.time)
                    .put("priority", "NORMAL").put("me", m.user == u.id ? "Yes" : "No"));
        return st(1, "").put("chats", out);
    }
}
