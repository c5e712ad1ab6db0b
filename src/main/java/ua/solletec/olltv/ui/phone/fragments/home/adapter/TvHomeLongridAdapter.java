/*
 * Shows TV channels as horizontal cards. setItems copies a given list into the adapter's own list
 * and refreshes everything. Each card shows its title and genre as single-line scrolling marquee
 * text, favorite and parental-control icons, and a poster loaded through PicassoHelper. The last
 * card gets an extra end margin, and a tap opens the TV player for that channel.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.Navigator;

public class TvHomeLongridAdapter extends RecyclerView.Adapter<TvHomeLongridAdapter.ViewHolder> {

    private Activity activity;
    /**
     * This list object is kept for the adapter's lifetime and refilled in place, so
     * getListForLongrid always returns the same live list.
     */
    private List<ChannelVideoItemEntity> tvChannelsList = new ArrayList<>();

    /**
     * In dp; it is converted to pixels with the display metrics when the last card is bound.
     */
    private final int MARGIN_END_LAST_ELEMENT = 15;

    public TvHomeLongridAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setItems(List<ChannelVideoItemEntity> tvChannels) {
        // The list is cleared before the copy, so passing the list returned by getListForLongrid
        // would leave the adapter empty.
        tvChannelsList.clear();
        tvChannelsList.addAll(tvChannels);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_screen_tv, parent, false);

        // Same preferences file and language setup as the home screen adapter, run before each
        // holder is returned.
        SharedPreferences prefs = activity.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        LanguageController.configureLanguage(prefs, activity.getResources());

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChannelVideoItemEntity entity = getItem(position);

        // A marquee in a TextView only scrolls while the view is selected and single-line, hence
        // these three settings on both texts.
        holder.tvTitle.setSelected(true);
        holder.tvGenre.setSelected(true);
        holder.tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.tvGenre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.tvTitle.setSingleLine(true);
        holder.tvGenre.setSingleLine(true);

        if (entity.isFavorite()) {
            holder.ivFavIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivFavIcon.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(entity.getTitle());
        holder.tvGenre.setText(entity.getGenre());

        if (entity.isUnderParentalProtect()) {
            holder.ivParent.setVisibility(View.VISIBLE);
        } else {
            holder.ivParent.setVisibility(View.GONE);
        }

        // New params on every bind, so a recycled holder that once showed the last card does not
        // keep its margin. For example, at density 2.0 the 15 dp margin becomes 30 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position == getItemCount() - 1) {
            params.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_END_LAST_ELEMENT, activity.getResources().getDisplayMetrics()), 0);
            holder.itemView.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(params);
        }

        // A null or empty poster URL shows the placeholder and cancels any load still pending for
        // the recycled view.
        if (entity.getPoster() != null && !entity.getPoster().isEmpty()) {
            PicassoHelper.INSTANCE.load(entity.getPoster()).placeholder(R.drawable.music_placeholder).into(holder.ivPoster);
        } else {
            PicassoHelper.INSTANCE.load((String) null).placeholder(R.drawable.music_placeholder).into(holder.ivPoster);
        }

        // The entity is captured at bind time, and Navigator receives it together with the
        // activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigateToTvPlayer(activity, entity);
            }
        });
    }

    private ChannelVideoItemEntity getItem(int position) {
        return tvChannelsList.get(position);
    }

    @Override
    public int getItemCount() {
        return tvChannelsList.size();
    }


    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect what the
     * adapter shows.
     */
    public List<ChannelVideoItemEntity> getListForLongrid() {
        return tvChannelsList;
    }


    /**
     * Its fields are filled by the generated ViewBinding class through ButterKnife.bind in the
     * constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPoster)
        ImageView ivPoster;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvGenre)
        TextView tvGenre;
        @BindView(R.id.ivFavIcon)
        ImageView ivFavIcon;
        @BindView(R.id.ivParent)
        ImageView ivParent;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
