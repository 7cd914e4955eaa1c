// Stand-in for the app's PHP league server: the season (teams, schedule, results) and the predictor grid.
package leagueserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

final class Season {
    static final int NOT_PICKED = 33, REJOIN = 34, OUT = 99, WIN = 999;
    final int year, weeks;
    final String[][] teams; // [eid-1] = short, long, nick
    final int[][] games;    // [internalid-1] = week, kickoff, visitor, home, visitor score, home score
    final JSONObject eplteams = new JSONObject();
    final String notice;
    int week;

    Season(Path file, int week) throws Exception {
        JSONObject o = new JSONObject(Files.readString(file));
        year = o.getInt("season");
        weeks = o.getInt("weeks");
        notice = o.optString("notice");
        JSONArray t = o.getJSONArray("teams"), g = o.getJSONArray("games");
        teams = new String[t.length() + 2][];
        for (int i = 0; i < t.length(); i++) {
            JSONArray a = t.getJSONArray(i);
            teams[i] = new String[] {a.getString(0), a.getString(1), a.getString(2)};
        }
        teams[NOT_PICKED - 1] = new String[] {"", "Not Picked", "Not Picked"};
        teams[REJOIN - 1] = new String[] {"", "ReJoin", "ReJoin"};
        games = new int[g.length()][];
        for (int i = 0; i < g.length(); i++) {
            JSONArray a = g.getJSONArray(i);
            games[i] = new int[6];
            for (int k = 0; k < 6; k++) games[i][k] = a.getInt(k);
        }
        for (int i = 1; i <= teams.length; i++)
            eplteams.put("" + i, new JSONObject().put("id", "" + i).put("eid", "" + i).put("long", teams[i - 1][1])
                    .put("nick", teams[i - 1][2]).put("short", teams[i - 1][0].toUpperCase()));
        this.week = week;
    }

    int realTeams() { return teams.length - 2; }
    String nick(int t) { return teams[t - 1][2]; }
    boolean complete() { return week > weeks; }
    boolean isFinal(int[] g) { return g[0] < week; }

    List<int[]> gamesOf(int w) {
        List<int[]> l = new ArrayList<>();
        for (int[] g : games) if (g[0] == w) l.add(g);
        return l;
    }

    int[] game(int w, int team) {
        for (int[] g : games) if (g[0] == w && (g[2] == team || g[3] == team)) return g;
        return null;
    }

    /** Points for and against of a team in a game: {own, opponent's, opponent, home ? 1 : 0}. */
    static int[] side(int[] g, int team) {
        return g[3] == team ? new int[] {g[5], g[4], g[2], 1} : new int[] {g[4], g[5], g[3], 0};
    }

    /** Share of games won so far (ties half), nudged towards .5 so a fresh season compares evenly. */
    double pct(int team) {
        double w = 1, n = 2;
        for (int[] g : games) if (isFinal(g) && (g[2] == team || g[3] == team)) {
            int[] s = side(g, team);
            w += s[0] > s[1] ? 1 : s[0] == s[1] ? .5 : 0;
            n++;
        }
        return w / n;
    }

    String record(int team) {
        int w = 0, l = 0, t = 0;
        for (int[] g : games) if (isFinal(g) && (g[2] == team || g[3] == team)) {
            int[] s = side(g, team);
            if (s[0] > s[1]) w++; else if (s[0] < s[1]) l++; else t++;
        }
        return w + "-" + l + (t > 0 ? "-" + t : "");
    }

    /** Predictor grid (helper1/helperios1): weeks from..last ranked per week, a FUTURE column, a path per row. */
    JSONObject predictor(int from, Set<Integer> used) throws Exception {
        List<Integer> pool = new ArrayList<>();
        for (int t = 1; t <= realTeams(); t++) if (!used.contains(t)) pool.add(t);
        double[] pct = new double[realTeams() + 1];
        for (int t = 1; t <= realTeams(); t++) pct[t] = pct(t);
        int nw = weeks + 1 - from;
        List<List<Integer>> cols = new ArrayList<>();
        double[][] diff = new double[nw + 1][realTeams() + 1];
        for (int c = 0; c < nw; c++)
            for (int t : pool) {
                int[] s = side(game(from + c, t), t);
                diff[c][t] = pct[t] - pct[s[2]] + (s[3] == 1 ? .05 : -.05);
                diff[nw][t] += diff[c][t] / nw;
            }
        for (int c = 0; c <= nw; c++) {
            List<Integer> col = new ArrayList<>(pool);
            final double[] d = diff[c];
            col.sort((a, b) -> d[a] != d[b] ? Double.compare(d[b], d[a]) : a - b);
            cols.add(col);
        }
        JSONArray data = new JSONArray();
        for (int r = 0; r < pool.size(); r++) {
            int team = cols.get(0).get(r);
            JSONArray path = new JSONArray(), cells = new JSONArray();
            List<Integer> taken = new ArrayList<>();
            for (int c = 0; c < nw; c++) {
                List<Integer> col = cols.get(c);
                int y = c == 0 ? r : 0;
                while (y < col.size() && taken.contains(col.get(y))) y++;
                if (y == col.size()) break;
                taken.add(col.get(y));
                path.put(new JSONArray().put(c).put(y));
            }
            for (int c = 0; c <= nw; c++) {
                int t = cols.get(c).get(r);
                double d = diff[c][t];
                String text, start = "0";
                if (c < nw) {
                    int[] g = game(from + c, t), s = side(g, t);
                    text = "<center>" + nick(t) + " (" + record(t) + ")<br>" + (s[3] == 1 ? "vs" : "at") + "<br>"
                            + nick(s[2]) + " (" + record(s[2]) + ")<br>##</center>";
                    start = "" + g[1];
                } else {
                    text = "<center>" + nick(t) + " (" + record(t) + ")<br>Remaining schedule edge: " + Math.round(d * 100) + "</center>";
                }
                cells.put(new JSONObject().put("TEAM", nick(t)).put("LOGO", teams[t - 1][0]).put("TEXT", text).put("START", start)
                        .put("STRENGTH_TYPE", c < nw ? "1" : "2").put("STRENGTH", "" + Math.max(0, Math.min(100, Math.round(50 + d * 50))))
                        .put("DIFFRANK", "" + Math.max(1, Math.min(510, Math.round(255 - d * 250)))).put("XID", "" + c).put("YID", "" + r));
            }
            data.put(new JSONObject().put("TEAMSEL", nick(team)).put("LOGO", teams[team - 1][0]).put("PATH", path).put("cols", cells));
        }
        return new JSONObject().put("status", 1).put("start_week", "" + from).put("weeks_in_schedule", weeks).put("data", data);
    }
}
