/*
 * Lists football match highlights, each with a cover image, title, goal and best badges, and a
 * "now" marker on the highlight passed in at construction.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;

public class MatchEventsAdapter extends ArrayAdapter<FootballMatchHighlight> {

    private final FootballMatchHighlight mCurrentHighlight;

    public MatchEventsAdapter(Context context, FootballMatchHighlight currentHighlight) {
        super(context,
                R.layout.item_of_football_match_events,
                R.id.football_match_event_title);
        // May be null; then no row shows the now marker.
        mCurrentHighlight = currentHighlight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        FootballMatchHighlight match = getItem(position);

        ImageView imageView = view.findViewById(R.id.football_match_event_cover);
        // Picasso shows the placeholder in the reused ImageView until this item's image has
        // loaded.
        PicassoHelper.INSTANCE.load(match.getImgUrl())
                .placeholder(R.drawable.popup_list_item_placeholder)
                .into(imageView);

        TextView footballMatchEventTitle = view.findViewById(R.id.football_match_event_title);
        footballMatchEventTitle.setText(match.getTitle());

        TextView footballGoalBadge = view.findViewById(R.id.football_goal);
        TextView footballBestBadge = view.findViewById(R.id.football_best);
        View now = view.findViewById(R.id.now_icon);
        // Each badge is set on every bind, to either visible or gone, so reused rows never keep a
        // badge from an earlier item.
        footballGoalBadge.setVisibility(match.isGoal() ? View.VISIBLE : View.GONE);
        footballBestBadge.setVisibility(match.isBest() ? View.VISIBLE : View.GONE);
        // Matching uses equals on the ids, not references, so a copy of the highlight with the
        // same id still gets the marker.
        now.setVisibility(mCurrentHighlight != null && match.getId().equals(mCurrentHighlight.getId()) ?
                View.VISIBLE : View.GONE);
        return view;
    }
}
