/*
 * Lists football match highlights in an AdapterView. Each row has a title, a poster, an optional
 * goal or best mark and, on tablets, a trolley or play icon. getView either reuses a returned row
 * through the ViewHolder kept in its tag, or inflates a new row and binds a fresh holder to it.
 * The trolley icon depends on three things: the feature manager reporting that highlights are not
 * free, the isMatchNotFree flag given at construction, and the device being a tablet.
 */
package ua.solletec.olltv.ui.common.adapters.football;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.manager.feature.AppFactory;

public class FootballMatchBestAdapter extends BaseAdapter {

    private final List<FootballMatchHighlight> mEvents;
    private boolean isMatchNotFree;

    public FootballMatchBestAdapter(List<FootballMatchHighlight> events, boolean isMatchNotFree) {
        mEvents = events;
        this.isMatchNotFree = isMatchNotFree;
    }

    @Override
    public int getCount() {
        return (mEvents != null) ? mEvents.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list was given; an out-of-range position still throws from
        // List.get.
        return (mEvents != null) ? mEvents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            // The tag was set to the holder when this row was first inflated below.
            holder = (ViewHolder) convertView.getTag();
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_football_best, parent, false);
            root.setTag(holder = new ViewHolder(root));
            convertView = root;
        }

        // Tablet or phone is read from a boolean resource.
        boolean isTablet = convertView.getResources().getBoolean(R.bool.isTablet);

        FootballMatchHighlight event = (FootballMatchHighlight) getItem(position);

        if (event != null) {
            holder.mTitle.setText(event.getTitle());
            String image = event.getImgUrl();
            // A null or blank URL skips loading, so a reused row keeps the poster it showed
            // before.
            if (image != null && !image.trim().isEmpty())
                PicassoHelper.INSTANCE.load(image).into(holder.mPoster);
            // Clears the mark left from the row's previous use before inflating a new one; goal
            // wins over best when both are set.
            holder.mMark.removeAllViews();
            if (event.isGoal()){
                LayoutInflater.from(parent.getContext()).inflate(R.layout.football_mark_goal, holder.mMark);
            } else if (event.isBest()) {
                LayoutInflater.from(parent.getContext()).inflate(R.layout.football_mark_best, holder.mMark);
            }

            // Example: highlights not free, match flagged not free, tablet gives the trolley icon.
            // Free highlights on a tablet give the play icon. On a phone neither visibility is
            // touched.
            if (!AppFactory.getFeatureManager().footballHighlightsAreFree() && isMatchNotFree && isTablet){
                holder.mTrolley.setVisibility(View.VISIBLE);
            } else if (isTablet) {
                holder.mPlay.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Its fields are filled by ButterKnife in the constructor from the row view passed in.
     */
    static class ViewHolder {
        @BindView(R.id.poster)
        ImageView mPoster;

        @BindView(R.id.trolley)
        ImageView mTrolley;

        @BindView(tv.xtra.app.R.id.play_button)
        ImageView mPlay;

        @BindView(R.id.mark_container)
        FrameLayout mMark;

        @BindView(R.id.title)
        TextView mTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
