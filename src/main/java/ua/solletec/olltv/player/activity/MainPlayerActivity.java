/*
 * Sets the UI language, asks the football service for the match list, and opens the player on one
 * match once the asynchronous response arrives. The selection prefers a live match and otherwise
 * takes the first one. The chosen match is marked live before PlayerLauncher gets it. Screen size
 * in density-independent pixels is logged right after the request is queued, so the logging runs
 * before any response.
 */
package ua.solletec.olltv.player.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchesList;
import ua.solletec.olltv.player.PlayerLauncher;
import ua.solletec.olltv.utils.LanguageController;

@Deprecated
public class MainPlayerActivity extends Activity {

    private static final String TAG = MainPlayerActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout inflates with whatever configuration this call
        // applies.
        LanguageController.configureLanguage(getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE), getResources());
        setContentView(R.layout.activity_football);
        Log.d(TAG, "Staring player");
        ServiceGenerator
                .createService(FootballService.class)
                .getMatches()
                .enqueue(new Callback<FootballMatchesList>() {
                    @Override
                    public void onResponse(Call<FootballMatchesList> call, Response<FootballMatchesList> response) {
                        FootballMatchesList matchesList = response.body();
                        // A null body or an empty list leaves the activity on its own layout with
                        // no player started.
                        if(matchesList != null) {
                            List<FootballMatch> matches = matchesList.getMatchesList();
                            if (!matches.isEmpty()) {
                                startFootball(matches);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FootballMatchesList> call, Throwable t) {
                    }
                });

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Divides pixels by the density scale, e.g. 1920 px at density 2.0 logs 960 dp.
        float densityHeight=displayMetrics.heightPixels/displayMetrics.density;
        float densityWidth=displayMetrics.widthPixels/displayMetrics.density;
        Log.i(TAG, "DP height " + densityHeight);
        Log.i(TAG, "DP width " + densityWidth);
        Log.i(TAG, "Screen density: " + displayMetrics.densityDpi);
    }

    private void startFootball(List<FootballMatch> matches) {
        PlayerLauncher playerLauncher = new PlayerLauncher();
        FootballMatch matchToStart = null;
        // There is no break, so each live match overwrites the previous pick: with [A live, B, C
        // live], C is chosen.
        for(FootballMatch match : matches){
            if(match.isTranslationLive()){
                matchToStart = match;
            }
        }
        //If we don't have matches for translation, show the first available one
        if(matchToStart == null){
            matchToStart = matches.get(0);
        }
        // The chosen match is forced into the live state and given status id 121 whether or not it
        // was live, before the launcher receives it.
        matchToStart.setTranslationLive();
        matchToStart.setStatusId(121);
        playerLauncher.startPlayerActivityForFootball(this, matchToStart);
    }

}
