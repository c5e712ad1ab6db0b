/*
 * Shows FootballMenu entries in a RecyclerView, each row with a title and a poster image loaded
 * through PicassoHelper with a placeholder. onCreateViewHolder inflates a row and wraps it in a
 * holder whose views are bound by ButterKnife. onBindViewHolder then fills that holder from the
 * list entry at the given position. A tap on a row goes through the holder to the listener stored
 * with setOnItemClickListener, carrying the row's layout position, so a listener has to be set
 * before rows are tapped.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;

public class NewTournamentsAdapter extends
        RecyclerView.Adapter<NewTournamentsAdapter.ItemOfTournamentsListHolder> implements OnItemClickable {

    protected OnClickListener mOnItemClickListener;

    /**
     * Weak reference to the parent's context, so the adapter does not keep it alive; it is
     * captured again whenever it is empty or has been cleared.
     */
    private WeakReference<Context> mContext;
    /**
     * The list is held as passed in, not copied; it may be null, in which case the adapter reports
     * no items.
     */
    private List<FootballMenu> tournamentsList;

    public NewTournamentsAdapter(List<FootballMenu> tournamentsList) {
        this.tournamentsList = tournamentsList;
    }

    @Override
    public NewTournamentsAdapter.ItemOfTournamentsListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null || mContext.get() == null) {
            mContext = new WeakReference<>(parent.getContext());
        }

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout parameters are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_of_tournament_list, parent, false);
        return new ItemOfTournamentsListHolder(view);
    }

    @Override
    public void onBindViewHolder(NewTournamentsAdapter.ItemOfTournamentsListHolder holder, int position) {
        // The position indexes tournamentsList directly, so it has to stay below getItemCount.
        holder.title.setText(tournamentsList.get(position).getTitle());

        PicassoHelper.INSTANCE.load(tournamentsList.get(position).getTournamentPlayerImage())
                              .placeholder(R.drawable.football_tournament_placeholder)
                              .into(holder.poster);
    }

    @Override
    public int getItemCount() {
        if (tournamentsList != null) {
            return tournamentsList.size();
        } else return 0;
    }

    @Override
    public void setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public OnClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so an entry's id changes if entries before it are
        // inserted or removed.
        return position;
    }


    public class ItemOfTournamentsListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.poster)
        ImageView poster;

        public ItemOfTournamentsListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's position as currently laid out, not the adapter's position.
            mOnItemClickListener.onItemClick(getLayoutPosition());
        }
    }

}
