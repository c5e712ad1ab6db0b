/*
 * Lists a match's highlight events in a RecyclerView. Each bound row shows the title, a poster
 * loaded with Picasso and a goal or best mark. On tablets, when highlights are not free and the
 * match is not free, the row also shows a trolley icon. The row at the selected position gets an
 * activated play icon, and clicks on a row's root pass its layout position to the click listener.
 * The Context is held weakly and is taken from the parent when a holder is created and none is
 * held.
 */
package ua.solletec.olltv.ui.common.mvp.football;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.adapters.football.FootballMatchBestRecyclerAdapter;

public class NewFootballMatchBestRecyclerAdapter extends RecyclerView.Adapter<NewFootballMatchBestRecyclerAdapter.FootballViewHolder> {

    private final List<FootballMatchHighlight> mEvents;
    private FootballMatchBestRecyclerAdapter.OnClickListener mOnItemClickListener;
    private WeakReference<Context> context;
    /**
     * -1 means no row is selected, so no play icon is activated.
     */
    private int mSelectedPosition = -1;
    private boolean isMatchNotFree;

    public NewFootballMatchBestRecyclerAdapter(List<FootballMatchHighlight> matches, boolean isNotFree) {
        mEvents = matches;
        isMatchNotFree = isNotFree;
    }

    @Override
    public FootballViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        // Re-captures the parent's context when none is held or the old one was collected.
        if (context == null || context.get() == null) {
            context = new WeakReference<>(parent.getContext());
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context.get());
        view = layoutInflater.inflate(R.layout.new_item_football_best, parent, false);

        return new FootballViewHolder(view);
    }

    /**
     * Only stores the value; rows show the new selection once they are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }


    @Override
    public void onBindViewHolder(final FootballViewHolder holder, final int position) {

        // Without a live context the row keeps whatever it showed from its previous binding,
        // including its play state.
        if (context == null || context.get() == null || mEvents == null) {
            return;
        }

        final boolean isTablet = context.get().getResources().getBoolean(R.bool.isTablet);

        FootballMatchHighlight highlight = mEvents.get(position);
        if (highlight != null) {
            holder.mTitle.setText(highlight.getTitle());
            String imgUrl = highlight.getImgUrl();
            if (imgUrl != null && !imgUrl.trim().isEmpty()) {
                PicassoHelper.INSTANCE.load(imgUrl).placeholder(R.drawable.music_placeholder).into(holder.mPoster);
            }

            // Holders are recycled, so the old mark is cleared first; otherwise a goal mark and a
            // best mark could stack in one row.
            holder.mMark.removeAllViews();
            if (highlight.isGoal()) {
                LayoutInflater.from(context.get()).inflate(R.layout.new_football_mark_goal, holder.mMark);
            } else if (highlight.isBest()) {
                LayoutInflater.from(context.get()).inflate(R.layout.new_football_mark_best, holder.mMark);
            }
            if (!AppFactory.getFeatureManager().footballHighlightsAreFree()) {
                if (isMatchNotFree && isTablet) {
                    holder.mTrolley.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs even when the event is null, so each bound row still gets its play state.
        setActiveItemPosition(holder, position);
    }

    private void setActiveItemPosition(FootballViewHolder holder, int position) {
        if (position == mSelectedPosition) {
            holder.play.setActivated(true);
        } else {
            holder.play.setActivated(false);
        }
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    public void setOnItemClickListener(FootballMatchBestRecyclerAdapter.OnClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public FootballMatchBestRecyclerAdapter.OnClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public interface OnClickListener {
        void onItemClick(int position);
    }

    class FootballViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.root)
        ViewGroup mRoot;

        @BindView(R.id.poster)
        ImageView mPoster;

        @BindView(R.id.mark_container)
        FrameLayout mMark;

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.trolley)
        ImageView mTrolley;

        @BindView(R.id.play)
        ImageView play;

        FootballViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be set before the first click, as it is called without a check.
            mOnItemClickListener.onItemClick(getLayoutPosition());
        }
    }
}
