/*
 * Shows a football standings table as a list with sticky group headers, one row per
 * TournamentItem. getView reuses or inflates a row and stores its holder in the tag and the shared
 * mViewHolder field. fillViewHolder then writes the item's values into that holder. Headers are
 * grouped by getHeaderId, which hashes the group name, and getHeaderView labels each group. The
 * tablet flag chooses between separate won, drawn, lost and goal columns and a compact phone form.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.TournamentItem;
import ua.solletec.olltv.utils.StringUtils;

public class FootballResultTableAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Fixed at construction; it must match the inflated layout, since the branch in fillViewHolder
     * writes views that only one layout variant may contain.
     */
    private final boolean          mIsTablet;
    private HeaderViewHolder mHeaderViewHolder;
    private ViewHolder       mViewHolder;
    /**
     * Kept by reference and may be null, in which case getCount reports no rows.
     */
    private List<TournamentItem> mTournamentItem;

    public FootballResultTableAdapter(List<TournamentItem> tournamentItem, boolean tablet) {
        mTournamentItem = tournamentItem;
        mIsTablet       = tablet;
    }

    @Override
    public int getCount() {
        return mTournamentItem != null ? mTournamentItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTournamentItem != null ? mTournamentItem.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they carry no identity across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent == null) {
            return convertView;
        }

        if (convertView != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_football_result_table, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }

        // fillViewHolder writes into mViewHolder, so it must run after the holder for this row is
        // assigned above.
        fillViewHolder(parent.getContext(), (TournamentItem) getItem(position));

        return convertView;
    }

    private void fillViewHolder(Context context, TournamentItem tournamentItem) {
        mViewHolder.mGames.setText(tournamentItem.getPlayed());
        mViewHolder.mScore.setText(tournamentItem.getPoints());
        mViewHolder.mTeamName.setText(tournamentItem.getTitle());
        PicassoHelper.INSTANCE
                .load(tournamentItem.getLogo())
                .into(mViewHolder.mTeamLogo);

        if (mIsTablet) {
            mViewHolder.mWon.setText(tournamentItem.getWon());
            mViewHolder.mDrawn.setText(tournamentItem.getDrawn());
            mViewHolder.mLost.setText(tournamentItem.getLost());
            mViewHolder.mGoals.setText(tournamentItem.getGoalsFor());
            mViewHolder.mMissed.setText(tournamentItem.getGoalsAgainst());
        } else {
            // Phones combine goals into one column: 12 scored and 5 conceded shows as "12-5", and
            // the goal difference goes to the match result view.
            mViewHolder.mGoals.setText(tournamentItem.getGoalsFor() + "-" + tournamentItem.getGoalsAgainst());
            mViewHolder.mMatchResult.setText(tournamentItem.getGoalsDiff());
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Clamps the position to the last item: with 10 items, position 12 reads item 9.
        position = getCorrectId(position);
        if (convertView != null) {
            mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_football_result_group_header, parent, false);
            mHeaderViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(mHeaderViewHolder);
        }
        String group_menu_title = parent.getContext().getResources().getString(R.string.group);
        // A null or empty group gives a blank header; otherwise the text is the localised group
        // label, a space and the group value.
        if (StringUtils.nullOrEmpty(mTournamentItem.get(position).getGroup())) {
            mHeaderViewHolder.mGroupName.setText("");
        } else {
            mHeaderViewHolder.mGroupName.setText(group_menu_title + " " + mTournamentItem.get(position).getGroup());
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal group strings share an id, which the sticky list uses to put them under
        // one header; rows without a group all share id 0.
        if (mTournamentItem.get(position).getGroup() == null) {
            return 0;
        }
        return mTournamentItem.get(position).getGroup().hashCode();
    }

    private int getCorrectId(int position) {
        if (position >= mTournamentItem.size()) {
            position = mTournamentItem.size() - 1;
        }
        return position;
    }

    static class HeaderViewHolder {
        @BindView(R.id.group_name) TextView mGroupName;

        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ViewHolder {
        @BindView(R.id.team_logo)    ImageView mTeamLogo;
        @BindView(R.id.team_name)    TextView  mTeamName;
        @BindView(R.id.games)        TextView  mGames;
        @Nullable @BindView(R.id.won)          TextView  mWon;
        @Nullable @BindView(R.id.drawn)        TextView  mDrawn;
        @Nullable @BindView(R.id.lost)         TextView  mLost;
        @BindView(R.id.goals)        TextView  mGoals;
        @Nullable @BindView(R.id.missed)       TextView  mMissed;
        @Nullable @BindView(R.id.match_result) TextView  mMatchResult;
        @BindView(R.id.score)        TextView  mScore;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
