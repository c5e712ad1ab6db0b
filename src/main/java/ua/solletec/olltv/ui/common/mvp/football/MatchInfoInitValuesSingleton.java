/*
 * Caches, once per process, the heights of the first-line and current-minute views and the Y
 * positions of the match mark container and the tournament name. Only the first getInstance call
 * reads its rootView; later calls return the same values for any view passed.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.view.View;

import tv.xtra.app.R;

public class MatchInfoInitValuesSingleton {
    private static MatchInfoInitValuesSingleton instance;

    public static MatchInfoInitValuesSingleton getInstance(View rootView) {
        if (instance == null) {
            instance = new MatchInfoInitValuesSingleton(rootView);
        }
        return instance;
    }

    private int firstLineHeight;
    private float matchMarkContainerY;
    private float tournamentNameY;
    private float currentMinuteH;

    private MatchInfoInitValuesSingleton(View rootView) {
        // Runs on first access only, so the views must already be laid out, because views that are
        // not laid out report 0 for height and position.
        View view = rootView.findViewById(R.id.first_line);
        firstLineHeight = view.getHeight();
        view = rootView.findViewById(R.id.match_mark_container);
        matchMarkContainerY = view.getY();
        view = rootView.findViewById(R.id.tournament_name);
        tournamentNameY = view.getY();
        view = rootView.findViewById(R.id.current_minute);
        currentMinuteH = view.getHeight();
    }


    public int getFirstLineHeight() {
        return firstLineHeight;
    }

    public float getMatchMarkContainerY() {
        return matchMarkContainerY;
    }

    public float getTournamentNameY() {
        return tournamentNameY;
    }

    public float getCurrentMinuteH() {
        return currentMinuteH;
    }
}
