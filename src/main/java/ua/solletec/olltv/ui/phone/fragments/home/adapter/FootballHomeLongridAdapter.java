/*
 * Shows football matches as horizontal cards in a RecyclerView. Each card has the tournament, team
 * names and logos, a score or start time, and optional favourite, first-leg and penalty lines.
 * setItems copies a list and rebinds. onBindViewHolder resets each card to default colours,
 * applies the first colour entry whose tournament key matches, then fills live or upcoming
 * content. Live cards start a progress view sized by the card width, which is measured on first
 * layout and cached in cellWidth for all later cards. Clicks go to the listener given to the
 * constructor.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayoutHomeScreen;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.StringUtils;

/**
 * The adapter of Football Longrid for Phone
 */

public class FootballHomeLongridAdapter extends RecyclerView.Adapter<FootballHomeLongridAdapter.ViewHolder> {

    /**
     * End margin in dp for the last card only; at density 2.0 it becomes 30 px.
     */
    private final int MARGIN_END_LAST_ELEMENT = 15;
    /**
     * Separator placed between two numbers, so scores 2 and 1 read "2 : 1".
     */
    private final String TWO_DOTS = " : ";

    private Activity activity;
    private List<FootballMatch> matchesList = new ArrayList<>();
    /**
     * Optional per-tournament palettes, read by the keys "key.tournament", "key.background",
     * "key.text" and "key.secondary". Null or empty leaves every card on the default colours.
     */
    private List<Map<String, String>> colors;
    /**
     * Width in px of a card's inner layout; 0 means not yet measured. One value is shared by all
     * cards once the first live card has been laid out.
     */
    private int cellWidth;

    private IOnMatchClickListener onMatchClickListener;

    public FootballHomeLongridAdapter(Activity activity, IOnMatchClickListener onMatchClickListener) {
        this.activity = activity;
        this.onMatchClickListener = onMatchClickListener;
    }

    /**
     * Setup items for adapter
     *
     * @param items items to show in adapter
     */
    public void setItems(List<FootballMatch> items) {
        // The items are copied rather than the reference kept, so later changes to the caller's
        // list do not reach the adapter until setItems is called again.
        matchesList.clear();
        matchesList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public FootballHomeLongridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_screen_updated_new, parent, false);
        // Applies the stored language setting from the app's private preferences to the activity's
        // resources each time a card holder is created.
        LanguageController.configureLanguage(activity.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE), activity.getResources());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FootballHomeLongridAdapter.ViewHolder holder, int position) {
        // Holders are recycled, so every visibility, colour, size and text below is set on each
        // bind; otherwise values from the card's previous match would stay.
        final FootballMatch match = getItem(position);

        if (match.isFavourite()) holder.ivFavIcon.setVisibility(View.VISIBLE); else holder.ivFavIcon.setVisibility(View.GONE);

        // A new listener is attached on each bind, capturing this position's match, so a recycled
        // card reports the match it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMatchClickListener.onMatchClick(match);
            }
        });

        holder.tvChampionship.setText(match.getTournamentName().toUpperCase());

        // Default colours are applied first. A matching palette entry below overrides them; with
        // no match or no activity, the earlier colours remain.
        holder.rlRootInner.setBackgroundResource(R.color.home_longrid_football_default_background);
        if (activity != null) {
            holder.tvChampionship.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_text));
            holder.tvDate.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_secondary));
            holder.tvCount.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_text));
            holder.tvLeftTeamName.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_text));
            holder.tvRightTeamName.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_text));
            holder.btnLive.setBackgroundColor(activity.getResources().getColor(R.color.home_longrid_football_default_secondary));
            holder.btnLive.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_background));
            // getColor returns ARGB, so an opaque colour 0xFF112233 becomes the string "#ff112233"
            // with all eight hex digits.
            holder.matchStatusProgressLayout.setColors("#" + Integer.toHexString(activity.getResources().getColor(R.color.home_longrid_football_default_secondary)));
            holder.tvPrevCount.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_text));
            holder.tvPenalties.setTextColor(activity.getResources().getColor(R.color.home_longrid_football_default_text));
        }
        if (colors != null && !colors.isEmpty()) {
            for (int i = 0; i < colors.size(); i++) {
                // A match with a null tournament index never takes a palette. When several entries
                // share a key, only the first is used because of the break below.
                if (match.getTournamentIndex() != null && match.getTournamentIndex().equals(colors.get(i).get("key.tournament"))) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read,
                    // and widenColor needs a non-null value, so each matching entry must supply
                    // all three colour keys.
                    holder.rlRootInner.setBackgroundColor(Color.parseColor(widenColor(colors.get(i).get("key.background"))));
                    String textColor = widenColor(colors.get(i).get("key.text"));
                    holder.tvChampionship.setTextColor(Color.parseColor(textColor));
                    holder.tvDate.setTextColor(Color.parseColor(widenColor(colors.get(i).get("key.secondary"))));
                    holder.tvCount.setTextColor(Color.parseColor(textColor));
                    holder.tvLeftTeamName.setTextColor(Color.parseColor(textColor));
                    holder.tvRightTeamName.setTextColor(Color.parseColor(textColor));
                    holder.matchStatusProgressLayout.setColors(widenColor(colors.get(i).get("key.secondary")));
                    holder.btnLive.setBackgroundColor(Color.parseColor(widenColor(colors.get(i).get("key.secondary"))));
                    holder.btnLive.setTextColor(Color.parseColor(widenColor(colors.get(i).get("key.background"))));
                    holder.tvPrevCount.setTextColor(Color.parseColor(textColor));
                    holder.tvPenalties.setTextColor(Color.parseColor(textColor));
                    break;
                }
            }
        }
        // Runs after whichever setColors call was last made for this card.
        holder.matchStatusProgressLayout.setInProgressColors();

        // Live cards hide the date, show the live button and print the current score in bold at
        // the count size. Upcoming cards show the start time in normal weight with the date under
        // it.
        if (match.isTranslationLive()) {
            holder.tvDate.setVisibility(View.GONE);
            holder.btnLive.setVisibility(View.VISIBLE);
            holder.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.home_longrid_football_count_size));
            holder.tvCount.setText(match.getHomeTeamScore() + TWO_DOTS + match.getAwayTeamScore());
            holder.tvCount.setTypeface(null, Typeface.BOLD);
            loadProgress(match, holder);
        } else {
            holder.btnLive.setVisibility(View.GONE);
            // INVISIBLE keeps the progress view's space, so live and upcoming cards keep the same
            // height.
            holder.matchStatusProgressLayout.setVisibility(View.INVISIBLE);
            holder.tvCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.home_longrid_football_time_size));
            try {
                holder.tvCount.setText(match.getFormattedWebStartHoursAndMinutes(activity));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.tvCount.setTypeface(null, Typeface.NORMAL);
            try {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(match.getFormattedWebStartMonthAndDate(activity));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // With no logo URL the placeholder is set and any load still pending for the card's
        // previous match is cancelled.
        if (match.getHomeTeamLogo() != null) {
            PicassoHelper.INSTANCE.load(match.getHomeTeamLogo())
                    .placeholder(R.drawable.football_team_logo_placeholder)
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(holder.ivLeftTeam);
        } else {
            PicassoHelper.INSTANCE.load((String) null).placeholder(R.drawable.football_team_logo_placeholder).into(holder.ivLeftTeam);
        }

        if (match.getAwayTeamLogo() != null) {
            PicassoHelper.INSTANCE.load(match.getAwayTeamLogo())
                    .placeholder(R.drawable.football_team_logo_placeholder)
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(holder.ivRightTeam);
        } else {
            PicassoHelper.INSTANCE.load((String) null).placeholder(R.drawable.football_team_logo_placeholder).into(holder.ivRightTeam);
        }

        holder.tvLeftTeamName.setText(match.getHomeTeam());
        holder.tvRightTeamName.setText(match.getAwayTeam());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The end margin goes only on the last position. Every other card gets fresh params with
        // zero margins, so a recycled last card loses its margin.
        if (position == getItemCount() - 1) {
            int margin_end = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_END_LAST_ELEMENT, activity.getResources().getDisplayMetrics());
            layoutParams.setMargins(0, 0, margin_end, 0);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
        }

        // The first-leg score uses GONE, so the line takes no space when absent. Penalties use
        // INVISIBLE below, so their space stays.
        if (match.previousMatchScoreAvailable()) {
            holder.tvPrevCount.setVisibility(View.VISIBLE);
            holder.tvPrevCount.setText("" + match.getFirstMatchHomeTeamScore() + TWO_DOTS + match.getFirstMatchAwayTeamScore());
        } else {
            holder.tvPrevCount.setVisibility(View.GONE);
        }

        // Penalties need the activity to load the label, so with a null activity the line stays
        // hidden even when penalties exist. Scores 4 and 3 read "4 : 3 " followed by that label.
        if (match.penaltiesAvailable() && activity != null) {
            holder.tvPenalties.setVisibility(View.VISIBLE);
            holder.tvPenalties.setText(
                    match.getHomeTeamPenalties() + TWO_DOTS + match.getAwayTeamPenalties() + " " +
                            activity.getResources().getString(R.string.text_penalties)
                    );
        } else {
            holder.tvPenalties.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the palettes without notifying, so cards already shown keep their colours until
     * they are bound again.
     */
    public void setColors(List<Map<String, String>> colors) {
        this.colors = colors;
    }

    /**
     * Trims the value and passes strings of up to four characters, such as "#FFF", to
     * StringUtils.convert3digitColorTo6digitColor. Longer ones, such as "#FFFFFF" (seven
     * characters), are returned trimmed.
     */
    private String widenColor(String color) {
        String trimmed = color.trim();
        return trimmed.length() <= 4 ? StringUtils.convert3digitColorTo6digitColor(trimmed) : trimmed;
    }

    private FootballMatch getItem(int position) {
        return matchesList.get(position);
    }

    @Override
    public int getItemCount() {
        return matchesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rlRoot)
        FrameLayout flRoot;

        @BindView(R.id.tvChampionship)
        TextView tvChampionship;

        @BindView(R.id.tvDate)
        TextView tvDate;

        @BindView(R.id.btnLive)
        Button btnLive;

        @BindView(R.id.tvCount)
        TextView tvCount;

        @BindView(R.id.ivLeftTeam)
        ImageView ivLeftTeam;

        @BindView(R.id.tvLeftTeamName)
        TextView tvLeftTeamName;

        @BindView(R.id.ivRightTeam)
        ImageView ivRightTeam;

        @BindView(R.id.tvRightTeamName)
        TextView tvRightTeamName;

        @BindView(R.id.rlRootInner)
        RelativeLayout rlRootInner;

        @BindView(tv.xtra.app.R.id.match_status_progress)
        MatchStatusProgressLayoutHomeScreen matchStatusProgressLayout;

        @BindView(R.id.tvPrevCount)
        TextView tvPrevCount;

        @BindView(R.id.tvPenalties)
        TextView tvPenalties;

        @BindView(R.id.ivFavIcon)
        ImageView ivFavIcon;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows the progress view and hands it the match and card width. It then runs the same four
     * calls in the same order on both paths: setFootballMatch, setCardWidth, createTimerRunnable,
     * start.
     */
    private void loadProgress(final FootballMatch match, final FootballHomeLongridAdapter.ViewHolder holder) {
        holder.matchStatusProgressLayout.setVisibility(View.VISIBLE);
        // With no cached width yet, the start waits for the next global layout, when rlRootInner
        // has a real width.
        if (cellWidth == 0) {
            holder.rlRootInner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it runs only once. The width it stores
                    // is then reused by every later live card without waiting.
                    holder.rlRootInner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    cellWidth = holder.rlRootInner.getWidth();
                    holder.matchStatusProgressLayout.setFootballMatch(match);
                    holder.matchStatusProgressLayout.setCardWidth(cellWidth);
                    holder.matchStatusProgressLayout.createTimerRunnable();
                    holder.matchStatusProgressLayout.start();
                }
            });

        } else {
            holder.matchStatusProgressLayout.setFootballMatch(match);
            holder.matchStatusProgressLayout.setCardWidth(cellWidth);
            holder.matchStatusProgressLayout.createTimerRunnable();
            holder.matchStatusProgressLayout.start();
        }
    }

    public interface IOnMatchClickListener {
        void onMatchClick(FootballMatch match);
    }

    public List<FootballMatch> getMatchesList() {
        return matchesList;
    }

    /**
     * Swaps the list reference without notifying and without copying, so the caller must trigger a
     * refresh, and later edits to the passed list change what the adapter shows.
     */
    public void setMatchesList(List<FootballMatch> matchesList) {
        this.matchesList = matchesList;
    }
}
