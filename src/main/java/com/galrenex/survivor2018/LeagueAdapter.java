/*
 * Fills a list of leagues with rows that each show a league name and an info icon. getView reads
 * the user's stored details from DatabaseHandler on every call to learn the all-leagues predictor
 * flag and the current league, which it highlights. Tapping the icon opens a dialog that shows the
 * league's settings as escaped HTML in a WebView, with a button that shares join instructions
 * through a chooser. Tapping the name saves that league as current, recomputes the predictor and
 * ad flags in the database, then opens StandingsActivity and finishes the hosting Activity, so the
 * context must be an Activity.
 */
package com.galrenex.survivor2018;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenex.survivor2018.helper.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter over MyLeagues.league_data items. ArrayAdapter gets the same list and a layout id of 0
 * because getView inflates its own row layout.
 */
public class LeagueAdapter extends ArrayAdapter<MyLeagues.league_data> {
    private List<MyLeagues.league_data> leagues = new ArrayList<>();
    Context context;
    private DatabaseHandler db;
    /**
     * Keys into the map returned by DatabaseHandler.getUserDetails.
     */
    private static String KEY_PREDICTOR_SUB = "predictor_subscribed";
    private static String KEY_ALL_PREDICTOR_SUB = "all_predictor_subscribed";


    public LeagueAdapter(Context context, ArrayList<MyLeagues.league_data> resource) {
        super(context, 0, resource);
        this.context = context;
        // Keeps a reference to the caller's list rather than a copy.
        leagues = resource;
        db = new DatabaseHandler(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        HashMap<String, String> league_data = new HashMap<>();
        // Re-read on every row bind. The same map also supplies current_league, which is used
        // below for highlighting.
        league_data = db.getUserDetails();
        //Check and see if we are All predictor subscriber
        boolean tempSubscribed = false;
        // The stored flag must be an integer string, because a missing or non-numeric value makes
        // parseInt throw NumberFormatException. Only the value 1 counts as subscribed.
        int temp_sub =Integer.parseInt(league_data.get(KEY_ALL_PREDICTOR_SUB));
        if(temp_sub == 1) {
            tempSubscribed = true;
        }
        // Copied to a final local so the league click listener below can capture it.
        final boolean allPredictorSubscribed = tempSubscribed;

        // Rows are recycled, so every view property set below is reapplied each time, which keeps
        // a reused row from showing an old league's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.myleagues_row, parent, false);
        }

        // The item is taken from MyLeagues.leagueData by position, not from the list this adapter
        // was built with.
        final MyLeagues.league_data currentMatch = MyLeagues.leagueData.get(position);

        final ImageView info_show = convertView.findViewById(R.id.infoimg);
        info_show.setBackgroundResource(R.drawable.qmark);
        info_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every field passes through html() before it is joined into the markup, so
                // characters such as < or & in a league name show as text instead of being parsed
                // as tags.
                String leagueDetails = "<center>";
                leagueDetails += html(currentMatch.league_name);
                leagueDetails += "<br><br>League ID: "+Integer.toString(currentMatch.league_id);
                leagueDetails += "<br>Password: "+html(currentMatch.league_pass);
                leagueDetails += "<br>Status: "+html(currentMatch.status);
                leagueDetails += "<br>Commish: "+html(currentMatch.commish);
                leagueDetails += "<br>Start Week: "+html(currentMatch.startweek);
                leagueDetails += "<br>Current Players: "+html(currentMatch.current_players);
                leagueDetails += "<br><br>Extend League on Ties: "+html(currentMatch.extendtie);
                leagueDetails += "<br>Losses to Elimination: "+html(currentMatch.allowed_losses);
                leagueDetails += "<br>"+context.getString(R.string.GAME_REF)+": "+html(currentMatch.tie_is_a_win);
                leagueDetails += "<br>Allow Multiple Entries per Player: "+html(currentMatch.allow_multiple);
                leagueDetails += "<br>Allow Rejoin First Week Elim: "+html(currentMatch.display_allow_mercy);
                leagueDetails += "<br>Maximum Times a Team Can Be Used: "+html(currentMatch.max_team_use);

                leagueDetails += "<br><br>Predictor Subscribed: "+html(currentMatch.predictor_subscribed);
                leagueDetails += "<br>Ads Disabled: "+html(currentMatch.display_ad_disabled_status);

                leagueDetails += "</center>";

                Log.d("MSS", "Click Info at: " + position);

                final Dialog dialog =  new Dialog(context);
                dialog.setContentView(R.layout.share_dialog);
                TextView title_view = dialog.findViewById(R.id.title);
                title_view.setText("League Details");

                WebView wv = dialog.findViewById(R.id.wview);
                // An empty base URL is given, so the page has no origin to resolve relative links
                // against.
                wv.loadDataWithBaseURL("", leagueDetails, "text/html", "UTF-8", "");

                dialog.setCancelable(true);
                dialog.setTitle("");

                final Button ok_button = dialog.findViewById(R.id.ok_button);
                ok_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.d("MSS", "Info dismiss");
                        //Close Alert here
                        dialog.dismiss();
                    }
                });

                final Button share_button = dialog.findViewById(R.id.share_button);
                share_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.d("MSS", "Info share");

                        // Plain-text share whose body carries the league ID and password, so the
                        // recipient can use Join Existing League.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");

                        String shareBody = "Join my "+MyApplication.FLAV+" Survivor League "+currentMatch.league_name;
                        String appstoreURL = "";
                        appstoreURL += "\r\n\r\nDownload the App at:\r\n";
                        appstoreURL += "Android: https://play.google.com/store/apps/details?id=com.galrenex.survivor2018";
                        appstoreURL += "\r\n\r\niOS: "+MyApplication.IOSAPPID;
                        appstoreURL += "\r\n\r\nAfter downloading the App, Register, Login, and then use \"Join Existing League\" with:\r\n";
                        appstoreURL += "League ID: "+currentMatch.league_id+"\r\n";
                        appstoreURL += "League Password: "+currentMatch.league_pass+"\r\n\r\n";
                        appstoreURL += "Feel free to pass this on to any friends that may be interested by using the \"Share Button\" on the \"Standings\" Screen.";
                        shareBody += appstoreURL;

                        share.putExtra(Intent.EXTRA_SUBJECT, "Join My "+MyApplication.FLAV+" Fantasy Survivor League");
                        share.putExtra(Intent.EXTRA_TEXT, shareBody);

                        // The chooser lets the user pick the target app, and the dialog is
                        // dismissed right after the hand-off.
                        context.startActivity(Intent.createChooser(share, "Share via"));

                        //Close Alert here
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        final TextView leagueView = convertView.findViewById(R.id.league);
        // Reset to white first so a recycled row that was the current league loses its accent
        // color. Only the row whose id equals current_league gets the accent back.
        leagueView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        leagueView.setBackgroundResource(R.color.colorWhite);

        // current_league must also parse as an integer and throws the same exception on bad input.
        if(currentMatch.league_id == Integer.parseInt(league_data.get("current_league"))) {
            leagueView.setBackgroundResource(R.color.colorAccent);
        }
        leagueView.setText(currentMatch.league_name);
        leagueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("MSSFROMMYLEAGUES", "Click League at: " + position+" League Name: "+currentMatch.league_name+" ID: "+currentMatch.league_id);

                //Change league settings
                db.updateCurrentLeague(currentMatch.league_id, currentMatch.league_name,currentMatch.league_pass, currentMatch.commish_id, currentMatch.status);

                //---Set header
                MyLeagues.title.setText("Current League: "+currentMatch.league_name);

                // If neither this league nor all leagues have the predictor subscribed, clear the predictor sub flag
                if(!("Yes".equals(currentMatch.predictor_subscribed) || allPredictorSubscribed)) {
                    // The predictor flag is cleared only when this league's predictor_subscribed
                    // is not exactly "Yes" and the user has no all-leagues subscription; otherwise
                    // it is set.
                    db.clearPredictorSub();
                }
                else{
                    db.setPredictorSub();
                }

                //update ads
                Integer showBanner = 1;
                Integer showInter = 1;
                // Both ad flags start at 1 (show) and are turned off per kind. For example,
                // global_disable_ads 0, game_disable_banner 1 and both inter flags 0 give
                // showBanner 0 and showInter 1. global_disable_ads 1 gives 0 and 0 whatever the
                // other flags are.
                if(currentMatch.global_disable_ads == 1){
                    showBanner = 0;
                    showInter = 0;
                }
                else {
                    if(currentMatch.player_disable_banner == 1 || currentMatch.game_disable_banner == 1) {
                        showBanner = 0;
                    }
                    if(currentMatch.player_disable_inter == 1 || currentMatch.game_disable_inter == 1) {
                        showInter = 0;
                    }
                }
                db.setShowBanner(showBanner);
                db.setShowInter(showInter);

                //Here is where we update the layout to show which league we are in
                for(int i=0; i<((ViewGroup)v.getParent().getParent()).getChildCount();i++) {
                    // Treats the tapped view's grandparent as holding one ViewGroup per row whose
                    // first child is the league name. Every such child is turned white, then the
                    // tapped one gets the accent. Only rows currently attached are reached.
                    ViewGroup ll = (ViewGroup) ((ViewGroup) v.getParent().getParent()).getChildAt(i);
                    ll.getChildAt(0).setBackgroundResource(R.color.colorWhite);
                }
                v.setBackgroundResource(R.color.colorAccent);

                // Opens standings and finishes the hosting screen. The casts throw
                // ClassCastException if the adapter was built with a non-Activity context.
                Intent intent = new Intent(context, StandingsActivity.class);
                Log.v("MSS", "Standings");
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            }
        });

        return (convertView);
    }

    /**
     * Converts any value with String.valueOf, so null becomes "null" and numbers become their
     * digits, then escapes the HTML special characters.
     */
    private static String html(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
