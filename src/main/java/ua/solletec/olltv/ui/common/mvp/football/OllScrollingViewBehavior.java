/*
 * Scales and repositions the football match header as the app bar above the scrolling content
 * collapses. Each time the dependency moves, the behavior checks which fragment fills the
 * placeholder and, only for the match card, turns the dependency's vertical offset into a scale
 * factor that shrinks the header views. Initial sizes and positions come from a shared holder, so
 * each step multiplies the same baseline instead of the previous step's result.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;

import ua.solletec.olltv.R;

public class OllScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    private static final String TAG = OllScrollingViewBehavior.class.getSimpleName();
    private Context context;
    private MatchInfoInitValuesSingleton initViewValuesHolder;
    /**
     * Full app bar height in pixels, read once from the default action bar height dimension; it is
     * the denominator of the scale factor.
     */
    private float MAX_APP_BAR_SIZE ;

    public OllScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        MAX_APP_BAR_SIZE = context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Stays null when the context is not a FragmentActivity, so the instanceof check below
        // fails and no resizing happens; the superclass still positions the child.
        Fragment fragment = null;
        try {
            fragment = ((FragmentActivity)context).getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_placeholder);
        } catch (ClassCastException e) {
            Log.e(TAG, "Context can not be casted to Fragment Activity");
        }
        if (fragment instanceof KtFootballMatchCardFragment) {
            resizeMatchInfo(parent, dependency);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    private void resizeMatchInfo(CoordinatorLayout parent, View dependency) {
        final View firstLine = parent.findViewById(tv.xtra.app.R.id.first_line);
        final View matchMarkContainer = parent.findViewById(tv.xtra.app.R.id.match_mark_container);
        final View tournamentName = parent.findViewById(tv.xtra.app.R.id.tournament_name);
        final View currentMinute = parent.findViewById(tv.xtra.app.R.id.current_minute);
        // Fetched from the parent on every change; its stored Y positions and heights are the
        // unscaled values each step multiplies.
        initViewValuesHolder = MatchInfoInitValuesSingleton.getInstance(parent);

        // Different powers of the factor make elements shrink at different rates: at 0.5 the
        // labels scale to 0.125, their Y moves to 0.0625 of the original, and the two line heights
        // halve.
        float scaleFactor = getScaleFactor(dependency);
        Log.d(TAG, "scaleFactor = " + scaleFactor);
        matchMarkContainer.setScaleX((float) Math.pow(scaleFactor, 3));
        matchMarkContainer.setScaleY((float) Math.pow(scaleFactor, 3));
        matchMarkContainer.setY((float) (initViewValuesHolder.getMatchMarkContainerY() * Math.pow(scaleFactor, 4)));
        tournamentName.setScaleX((float) Math.pow(scaleFactor, 3));
        tournamentName.setScaleY((float) Math.pow(scaleFactor, 3));
        tournamentName.setY((float) (initViewValuesHolder.getTournamentNameY() * Math.pow(scaleFactor, 4)));

        // Height changes go through layout params, so requestLayout is needed for the new height
        // to take effect.
        firstLine.getLayoutParams().height =
                (int) (initViewValuesHolder.getFirstLineHeight() * scaleFactor);
        firstLine.requestLayout();

        currentMinute.setScaleX((float) Math.pow(scaleFactor, 3));
        currentMinute.setScaleY((float) Math.pow(scaleFactor, 3));
        Log.d(TAG, "" + "currentMinute.getHeight() = " + currentMinute.getHeight());

        currentMinute.getLayoutParams().height =
                (int) (initViewValuesHolder.getCurrentMinuteH() * scaleFactor);
        currentMinute.requestLayout();
    }

    private float getScaleFactor(View dependency) {
        // Visible app bar height relative to its full height
        float MIN_APP_BAR_SIZE = MAX_APP_BAR_SIZE - (-dependency.getY());

        // Multiplying and then dividing by 100 leaves the plain ratio: with a 56 px bar moved to Y
        // = -14, the visible part is 42 and the factor is 0.75.
        return (MIN_APP_BAR_SIZE * 100f / MAX_APP_BAR_SIZE) / 100f;
    }
}
