/*
 * Shows FootballMatch items as list rows. getView reuses a recycled row or inflates a new one,
 * caches a ButterKnife-bound ViewHolder in the row's tag, then fills the time, team names, scores,
 * optional first-match score and both logos. A live match shows the minutes played; any other
 * match shows its date and time. If a parse error occurs while building the time text, it is
 * logged and the time view keeps its previous text.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;

public class FootballMatchesListAdapter extends ArrayAdapter<FootballMatch> {
    private static final String TAG = FootballMatchesListAdapter.class.getName();

    /**
     * The adapter starts empty because no item list is passed to ArrayAdapter.
     */
    public FootballMatchesListAdapter(final Context context) {
        // The text view id is not important here, getView fills the views itself
        super(context, R.layout.item_of_football_matches_list, tv.xtra.app.R.id.home_team);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The item is dereferenced without a null check, so every item in the adapter must be
        // non-null.
        final FootballMatch footballMatch = getItem(position);
        ViewHolder holder;
        // A reused row carries the holder set in its tag when it was first inflated, so every
        // convertView must come from this adapter's layout.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_football_matches_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        try {
            if (footballMatch.isTranslationLive()) {
                // A live match at 0 passed minutes shows empty text; at 37 minutes it shows "37",
                // a space, and the R.string.min text.
                if (footballMatch.getPassedTime() == 0) {
                    holder.mMatchTime.setText("");
                } else {
                    holder.mMatchTime.setText(String.valueOf(footballMatch.getPassedTime()) + " "
                            + convertView.getContext().getString(R.string.min));
                }
            } else {
                holder.mMatchTime.setText(footballMatch.getMatchDateAndTime());
            }
        } catch (ParseException e) {
            Log.e(TAG, "failed to display football date: ", e);
        }
        holder.mHomeTeam.setText(footballMatch.getHomeTeam());
        holder.mAwayTeam.setText(footballMatch.getAwayTeam());
        holder.mHomeTeamScore.setText(footballMatch.getHomeTeamScore());
        holder.mAwayTeamScore.setText(footballMatch.getAwayTeamScore());
        boolean previousMatchScoreAvailable = footballMatch.previousMatchScoreAvailable();
        // Visibility is set on every bind because a recycled row may still show the first-match
        // views of a previous item.
        holder.mFirstMatchHomeTeamScored.setVisibility(previousMatchScoreAvailable ? View.VISIBLE : View.GONE);
        holder.mFirstMatchAwayTeamScored.setVisibility(previousMatchScoreAvailable ? View.VISIBLE : View.GONE);
        holder.mFirstMatchTwoDots.setVisibility(previousMatchScoreAvailable ? View.VISIBLE : View.GONE);
        // The first-match text is only written when those views are visible; hidden rows keep
        // stale text.
        if (previousMatchScoreAvailable) {
            holder.mFirstMatchHomeTeamScored.setText(footballMatch.getFirstMatchHomeTeamScore());
            holder.mFirstMatchAwayTeamScored.setText(footballMatch.getFirstMatchAwayTeamScore());
        }
        // Logos are requested on every bind, replacing whatever a recycled ImageView was showing.
        PicassoHelper.INSTANCE.load(footballMatch.getHomeTeamLogo()).into(holder.mHomeTeamLogo);
        PicassoHelper.INSTANCE.load(footballMatch.getAwayTeamLogo()).into(holder.mAwayTeamLogo);
        return convertView;
    }

    /**
     * The fields are package-visible so that the generated binding class can assign them directly.
     */
    protected static class ViewHolder {
        @BindView(R.id.match_time)
        TextView mMatchTime;
        @BindView(tv.xtra.app.R.id.home_team)
        TextView mHomeTeam;
        @BindView(tv.xtra.app.R.id.away_team)
        TextView mAwayTeam;
        @BindView(tv.xtra.app.R.id.home_team_score)
        TextView mHomeTeamScore;
        @BindView(tv.xtra.app.R.id.away_team_score)
        TextView mAwayTeamScore;
        @BindView(R.id.previous_match_two_dots)
        View mFirstMatchTwoDots;
        @BindView(R.id.first_match_home_team_scored)
        TextView mFirstMatchHomeTeamScored;
        @BindView(R.id.first_match_away_team_scored)
        TextView mFirstMatchAwayTeamScored;
        @BindView(tv.xtra.app.R.id.home_team_logo)
        ImageView mHomeTeamLogo;
        @BindView(tv.xtra.app.R.id.away_team_logo)
        ImageView mAwayTeamLogo;

        public ViewHolder(final View view) {
            // The returned Unbinder is not kept, so these bindings are never cleared from this
            // class.
            ButterKnife.bind(this, view);
        }
    }
}
