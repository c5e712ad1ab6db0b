/*
 * Lists football matches shown in parallel, each row with status or time text, team names and
 * scores, the first-leg score when present, a favourite mark and three logos. getView reuses rows
 * through a ViewHolder stored in the view tag, so view lookups happen once per inflated row. The
 * ViewHolder fields are filled by ButterKnife from their @BindView ids. The optional views get
 * their visibility set in both directions on each bind.
 */
package ua.solletec.olltv.player.adapter;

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
import ua.solletec.olltv.utils.FootballUtils;

public class ParallelMatchesAdapter extends ArrayAdapter<FootballMatch> {

    private static final String TAG = ParallelMatchesAdapter.class.getName();

    public ParallelMatchesAdapter(Context context) {
        super(context, R.layout.item_of_football_parallel_matches, tv.xtra.app.R.id.home_team);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FootballMatch match = getItem(position);

        ViewHolder holder = null;
        // A non-null convertView was inflated by this method earlier and already carries its
        // holder in the tag.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with attachToRoot false because the list view attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_of_football_parallel_matches, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        try {
            // The status text comes from FootballUtils with false as its last argument. On a
            // ParseException the error is logged and the time view keeps its previous text.
            holder.mMatchTime.setText(FootballUtils.getMatchStatusText(convertView.getContext(), match, false));
        } catch (ParseException e) {
            Log.e(TAG, "unable to parse parallel match time", e);
        }
        holder.mHomeTeam.setText(match.getHomeTeam());
        holder.mAwayTeam.setText(match.getAwayTeam());
        holder.mHomeTeamScore.setText(match.getHomeTeamScore());
        holder.mAwayTeamScore.setText(match.getAwayTeamScore());

        // One flag drives both first-leg scores and the separator between them, so they appear or
        // vanish together; their texts are set only when shown.
        boolean previousMatchScoreAvailable = match.previousMatchScoreAvailable();
        holder.mFirstMatchHomeTeamScored.setVisibility(previousMatchScoreAvailable ? View.VISIBLE : View.GONE);
        holder.mFirstMatchAwayTeamScored.setVisibility(previousMatchScoreAvailable ? View.VISIBLE : View.GONE);
        holder.mFirstMatchTwoDots.setVisibility(previousMatchScoreAvailable ? View.VISIBLE : View.GONE);
        if (previousMatchScoreAvailable) {
            holder.mFirstMatchHomeTeamScored.setText(match.getFirstMatchHomeTeamScore());
            holder.mFirstMatchAwayTeamScored.setText(match.getFirstMatchAwayTeamScore());
        }

        holder.mMatchIsFavourite.setVisibility(match.isFavourite() ? View.VISIBLE : View.GONE);

        // Three independent Picasso loads into the holder's logo views, with no placeholder.
        PicassoHelper.INSTANCE
                .load(match.getHomeTeamLogo())
                .into(holder.mHomeTeamLogo);
        PicassoHelper.INSTANCE
                .load(match.getAwayTeamLogo())
                .into(holder.mAwayTeamLogo);
        PicassoHelper.INSTANCE
                .load(match.getTournamentLogo())
                .into(holder.mTournamentLogo);

        return convertView;
    }

    protected static class ViewHolder {
        @BindView(R.id.parallel_match_time)
        TextView mMatchTime;
        @BindView(tv.xtra.app.R.id.home_team)
        TextView mHomeTeam;
        @BindView(tv.xtra.app.R.id.away_team)
        TextView mAwayTeam;
        @BindView(tv.xtra.app.R.id.home_team_score)
        TextView mHomeTeamScore;
        @BindView(tv.xtra.app.R.id.away_team_score)
        TextView mAwayTeamScore;
        @BindView(R.id.first_match_home_team_scored)
        TextView mFirstMatchHomeTeamScored;
        @BindView(R.id.first_match_away_team_scored)
        TextView mFirstMatchAwayTeamScored;
        @BindView(R.id.two_dots_previous_match)
        View mFirstMatchTwoDots;
        @BindView(tv.xtra.app.R.id.home_team_logo)
        ImageView mHomeTeamLogo;
        @BindView(tv.xtra.app.R.id.away_team_logo)
        ImageView mAwayTeamLogo;
        @BindView(R.id.tournament_logo)
        ImageView mTournamentLogo;
        @BindView(R.id.match_is_favourite)
        View mMatchIsFavourite;

        /**
         * Fills the annotated fields from v; this must run before getView reads any holder field.
         */
        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

}
