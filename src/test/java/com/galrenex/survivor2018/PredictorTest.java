/*
 * Tests the Predictor subscription screen and the ResultsActivity grid it leads to, all against
 * the league server. openPrompt clears Robolectric's dialogs and logs, opens Predictor and waits
 * until the "Predictor" log tag reports onBillingSetupFinished, because the prompt comes only
 * after billing answers. A purchase is simulated by handing a Purchase built from JSON straight to
 * onPurchasesUpdated. The grid helpers reach cells through the table layouts' child indexes, and
 * their pixel sizes are checked under an xhdpi qualifier.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galrenex.survivor2018.helper.DatabaseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PredictorTest extends LeagueTestSupport {

    /**
     * Resetting makes the dialog count and the log search cover only this opening.
     */
    static Predictor openPrompt(Intent intent) {
        ShadowDialog.reset();
        ShadowLog.reset();
        Predictor p = open(Predictor.class, intent);
        waitFor(() -> ShadowLog.getLogsForTag("Predictor").stream().anyMatch(l -> l.msg.contains("onBillingSetupFinished")));
        return p;
    }

    /**
     * Walks optTablePred's first child down to its header row. A negative col counts from the end,
     * so -1 is the last header.
     */
    static String header(Activity a, int col) {
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.optTablePred)).getChildAt(0)).getChildAt(0);
        return ((TextView) row.getChildAt(col < 0 ? row.getChildCount() + col : col)).getText().toString();
    }

    // On an xhdpi screen a rank cell is as wide as its 80dp column, and a strength bar is 10dp a step of 14.
    @Test
    @Config(qualifiers = "xhdpi")
    public void resultsCellsFollowTheDensity() throws Exception {
        currentLeague(newUser("Dee").get("user_id"), unique("L"));
        ResultsActivity r = open(ResultsActivity.class);
        waitFor(() -> rows(r, R.id.optTablePred).getChildCount() > 0);
        ViewGroup row = (ViewGroup) rows(r, R.id.optTablePred).getChildAt(0);
        // At xhdpi, 1dp is 2px, so the 80dp column gives a minimum width of 160px.
        assertEquals(160, ((TextView) row.getChildAt(0).findViewById(R.id.cell_txt)).getMinWidth());
        // Takes the rank at index row.getChildCount() in the first mssl list as the strength the
        // bar shows.
        int strength = ((rankData) ((List<?>) ResultsActivity.mssl.get(0)).get(row.getChildCount())).getRank();
        // At least 14 makes sure the bar has at least one step to measure.
        assertTrue(strength >= 14);
        ImageView bar = row.getChildAt(row.getChildCount() - 1).findViewById(R.id.strengthBar);
        // Integer division counts whole steps of 14, each 10dp or 20px. For example, strength 30
        // gives 2 steps, a 40px bar.
        assertEquals(strength / 14 * 20, bar.getDrawable().getIntrinsicWidth());
    }

    // Unsubscribed Predictor asks once (after billing answers); No goes back to CALLER, else Home.
    @Test
    public void promptShownOnceAndNoReturnsToCaller() throws Exception {
        currentLeague(newUser("Pred").get("user_id"), unique("L"));
        Intent fromLeagues = new Intent(RuntimeEnvironment.getApplication(), Predictor.class).putExtra("CALLER", MyLeagues.class.getName());
        // Runs once with a CALLER extra and once without, to check both places that No can lead
        // to.
        for (Intent in : List.of(fromLeagues, new Intent(RuntimeEnvironment.getApplication(), Predictor.class))) {
            Predictor p = openPrompt(in);
            // Exactly one dialog shown since the reset proves the prompt appears only once.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("Enable Predictor?", ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            // Pressing the negative button is answering No.
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(p.isFinishing());
            String expected = in.hasExtra("CALLER") ? MyLeagues.class.getName() : HomeActivity.class.getName();
            assertEquals(expected, shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // A completed purchase subscribes on the server and locally and opens the results grid; subscribed users go straight there.
    @Test
    public void purchaseSubscribesAndOpensResultsThenGoesStraightThere() throws Exception {
        Map<String, String> u = newUser("Buyer");
        JSONObject lg = currentLeague(u.get("user_id"), unique("L"));
        Predictor p = openPrompt(new Intent(RuntimeEnvironment.getApplication(), Predictor.class));
        // purchaseState 1 and an account id made of the user id and the league id, joined by a
        // dot, describe the purchase.
        Purchase bought = new Purchase(new JSONObject().put("productId", MyApplication.PREDICTOR_SUB).put("purchaseState", 1)
                .put("purchaseToken", "tok").put("obfuscatedAccountId", u.get("user_id") + "." + lg.getString("id")).toString(), "sig");
        // Response code 0 is billing's OK, so the app treats this as a completed purchase.
        p.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), List.of(bought));
        waitFor(p::isFinishing);
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserDetails().get("predictor_subscribed"));
        JSONObject login = post("login.php", Map.of("email", u.get("email"), "password", "secret1"));
        // A fresh server login proves the subscription was stored on the server, not only locally.
        assertEquals("1", login.getString("predictor_subscribed"));

        ResultsActivity r = open(ResultsActivity.class, next);
        waitFor(() -> rows(r, R.id.teamCol).getAdapter() != null && rows(r, R.id.teamCol).getAdapter().getCount() > 0);
        // Both the team column and the prediction table hold 32 rows, one per team.
        assertEquals(32, rows(r, R.id.teamCol).getAdapter().getCount());
        assertEquals(32, rows(r, R.id.optTablePred).getAdapter().getCount());
        assertEquals("WEEK 1", header(r, 0));
        assertEquals("FUTURE", header(r, -1));

        // Now that the user is subscribed, Predictor shows no prompt and finishes straight into
        // Results.
        Predictor again = open(Predictor.class);
        assertTrue(again.isFinishing());
        assertEquals(ResultsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
