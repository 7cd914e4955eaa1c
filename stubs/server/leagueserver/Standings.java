// Stand-in for the app's PHP league server: who survives each week of a league, and the standings cells.
package leagueserver;

import java.util.List;
import org.json.JSONObject;

final class Standings {
    static final int FINAL = 1, OUT = 2, GAP = 3, WON = 4, OPEN = 5;
    final Season sn;
    final Store.League lg;
    final List<Store.Entry> es;
    final int[][] state; // [entry][week - start]
    final int[] elim, losses;
    int winner = -1;

    Standings(Season sn, Store.League lg, List<Store.Entry> es) {
        this.sn = sn;
        this.lg = lg;
        this.es = es;
        int n = es.size();
        state = new int[n][sn.weeks + 1 - lg.start];
        elim = new int[n];
        losses = new int[n];
        for (int w = lg.start; w <= sn.weeks; w++) {
            for (int i = 0; i < n; i++) {
                if (es.get(i).rejoin == w) elim[i] = losses[i] = 0;
                if (es.get(i).gone > 0 && es.get(i).gone <= w && elim[i] == 0) elim[i] = w;
            }
            for (int i = 0; i < n; i++)
                state[i][w - lg.start] = winner >= 0 ? (i == winner ? WON : OUT)
                        : elim[i] > 0 ? (es.get(i).rejoin > w ? GAP : OUT) : w < sn.week ? FINAL : OPEN;
            if (w >= sn.week || winner >= 0) continue;
            boolean[] lose = new boolean[n];
            int alive = 0, dying = 0;
            for (int i = 0; i < n; i++) if (elim[i] == 0) {
                alive++;
                lose[i] = !won(es.get(i), w);
                if (lose[i] && losses[i] + 1 >= lg.losses) dying++;
            }
            if (lg.extend && dying == alive) continue;
            int left = 0, last = -1;
            for (int i = 0; i < n; i++) if (elim[i] == 0) {
                if (lose[i] && ++losses[i] >= lg.losses) elim[i] = w;
                else { left++; last = i; }
            }
            if (n > 1 && left == 1) winner = last;
        }
    }

    boolean won(Store.Entry e, int w) {
        Integer t = e.picks.get(w);
        if (t == null) return false;
        int[] s = Season.side(sn.game(w, t), t);
        return s[0] > s[1] || s[0] == s[1] && lg.tieWin;
    }

    int pickWeek() { return Math.max(sn.week, lg.start); }
    boolean alive(int i) { return elim[i] == 0 && winner < 0; }
    boolean canRejoin(int i) { return lg.mercy && elim[i] == lg.start && es.get(i).rejoin == 0 && winner < 0 && !sn.complete(); }
    String status(int i) { return i == winner ? "Winner" : elim[i] == 0 ? "Active" : "Eliminated"; }

    int remaining() {
        int r = 0;
        for (int i = 0; i < es.size(); i++) if (elim[i] == 0 && es.get(i).gone == 0) r++;
        return r;
    }

    JSONObject cell(int i, int w, boolean own) throws Exception {
        Store.Entry e = es.get(i);
        Integer t = e.picks.get(w);
        int[] g = t == null ? null : sn.game(w, t);
        switch (state[i][w - lg.start]) {
            case WON: return cell(Season.WIN, null, "F", "", false, w, false, false);
            case GAP: return cell(Season.REJOIN, null, "F", "<center>Rejoined in week " + e.rejoin + "</center>", true, w, false, false);
            case OUT:
                if (own && w == sn.week && canRejoin(i))
                    return cell(Season.REJOIN, null, "R", "<center>Out in week " + lg.start + ".<br>This league lets you rejoin once.</center>", false, w, false, true);
                return cell(Season.OUT, null, "F", "", false, w, false, false);
            case FINAL:
                if (t == null) return cell(Season.NOT_PICKED, null, "F", "<center>No pick in week " + w + "</center>", false, w, false, false);
                return cell(t, g, "F", "<center>" + sn.nick(g[2]) + " " + g[4] + "<br>at<br>" + sn.nick(g[3]) + " " + g[5] + "<br>Final</center>", won(e, w), w, false, false);
            default:
                if (own && t != null) return cell(t, g, "P", "", false, w, w == pickWeek(), false);
                if (w == pickWeek() && t == null)
                    return cell(Season.NOT_PICKED, null, "P", own ? "<center>Week " + w + "<br>Pick a team</center>" : "<center>No pick yet for week " + w + "</center>", false, w, own, false);
                return cell(0, null, "P", "", false, w, false, false);
        }
    }

    static JSONObject cell(int id, int[] g, String status, String desc, boolean win, int w, boolean pick, boolean rejoin) throws Exception {
        int[] s = g == null ? new int[4] : Season.side(g, id);
        boolean done = status.equals("F");
        return new JSONObject().put("id", id).put("start", g == null ? 0 : g[1]).put("status", status).put("desc", desc)
                .put("ishome", s[3] == 1).put("score", done ? s[0] : 0).put("oppscore", done ? s[1] : 0).put("opponent", s[2])
                .put("win", win).put("week", w).put("can_pick", pick ? "1" : "0").put("can_rejoin", rejoin ? "1" : "0");
    }
}
