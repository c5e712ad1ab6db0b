/*
 * RecyclerView version of the highlight list. Rows show a title, a poster and a goal or best mark.
 * On tablets a trolley icon appears when highlights are not free and the match was flagged not
 * free. onCreateViewHolder keeps a weak reference to the parent's context, which onBindViewHolder
 * needs to inflate marks and read the isTablet resource. Taps on a row's root view go through the
 * holder to the nested OnClickListener set with setOnItemClickListener, carrying the layout
 * position.
 */
package ua.solletec.olltv.ui.common.adapters.football;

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

public class FootballMatchBestRecyclerAdapter extends RecyclerView.Adapter<FootballMatchBestRecyclerAdapter.FootballViewHolder> {

    /**
     * Captured in onCreateViewHolder and read in onBindViewHolder; held weakly so the adapter does
     * not keep the context alive.
     */
    private WeakReference<Context> context;

    private final List<FootballMatchHighlight> mEvents;
    private boolean isMatchNotFree;

    private OnClickListener mOnItemClickListener;

    public FootballMatchBestRecyclerAdapter(List<FootballMatchHighlight> events, boolean isMatchNotFree) {
        mEvents = events;
        this.isMatchNotFree = isMatchNotFree;
    }

    @Override
    public FootballViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null || context.get() == null) {
            context = new WeakReference<>(parent.getContext());
        }

        // Inflates with the context just stored, which is still held strongly through parent at
        // this point.
        View view = LayoutInflater.from(context.get()).inflate(R.layout.item_football_best, parent, false);
        return new FootballViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FootballViewHolder holder, int position) {
        // If the context has been collected or there is no list, binding stops and the holder
        // keeps whatever it showed before.
        if (context == null || context.get() == null || mEvents == null) return;

        boolean isTablet = context.get().getResources().getBoolean(R.bool.isTablet);
        FootballMatchHighlight event = mEvents.get(position);

        if (event != null) {
            holder.mTitle.setText(event.getTitle());
            // The image URL is passed on without the blank check the AdapterView version makes.
            PicassoHelper.INSTANCE.load(event.getImgUrl()).into(holder.mPoster);

            // Removes the previous mark before inflating the goal mark, or the best mark when the
            // highlight is not a goal.
            holder.mMark.removeAllViews();
            if (event.isGoal()) {
                LayoutInflater.from(context.get()).inflate(R.layout.football_mark_goal, holder.mMark);
            } else if (event.isBest()) {
                LayoutInflater.from(context.get()).inflate(R.layout.football_mark_best, holder.mMark);
            }

            // Only the trolley case is handled here; this adapter never shows a play icon.
            if (!AppFactory.getFeatureManager().footballHighlightsAreFree() && isMatchNotFree && isTablet) {
                holder.mTrolley.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return (mEvents != null) ? mEvents.size() : 0;
    }

    class FootballViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.root)
        ViewGroup mRoot;

        @BindView(R.id.poster)
        ImageView mPoster;

        @BindView(R.id.trolley)
        ImageView mTrolley;

        @BindView(R.id.mark_container)
        FrameLayout mMark;

        @BindView(R.id.title)
        TextView mTitle;

        FootballViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The listener is attached to the bound root view rather than to itemView itself.
            mRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's position as currently laid out.
            mOnItemClickListener.onItemClick(getLayoutPosition());
        }
    }


    public void setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * A separate type from the package-level OnClickListener with the same method, so listeners
     * written for that interface are not accepted here.
     */
    public interface OnClickListener {
        void onItemClick(int pos);
    }

}
