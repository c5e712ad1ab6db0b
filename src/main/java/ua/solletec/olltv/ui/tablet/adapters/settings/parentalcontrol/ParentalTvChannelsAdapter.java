/*
 * Lists TV channels in the parental control settings, each row showing a three-digit position, the
 * logo, a favourite mark and the first two upcoming shows. Binding runs the base step, which
 * stores the entity and sets the lock icon, and then fills the logo, the text and the favourite
 * mark. Tapping the lock icon always asks ParentalProtectManager to remove protection. In its
 * callback every row whose entity is no longer protected is dropped, the list is redrawn, and a
 * ParentalEvent is posted on the bus when one row is left.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.event.ParentalEvent;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.utils.DateUtils;

public class ParentalTvChannelsAdapter extends ParentalSettingsAdapter {

    /**
     * Both formats are static and shared by all instances, and Locale.US keeps parsing and output
     * independent of the device language. The source pattern is applied to each show's start time
     * string.
     */
    protected static final SimpleDateFormat SOURCE_DATE_FORMAT = new SimpleDateFormat("yy-mm-dd " +
            "kk:mm:ss", Locale.US);
    protected static final SimpleDateFormat OUT_DATE_FORMAT = new SimpleDateFormat("kk:mm", Locale
            .US);
    private static final String TAG = ParentalTvChannelsAdapter.class.getSimpleName();

    public ParentalTvChannelsAdapter(String password, MediaEntity... items) {
        super(password, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_parental_tv_channels, parent, false);
        return new ChannelHolder(v, parent.getContext());
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ChannelHolder channelHolder = (ChannelHolder) holder;
        loadLogo(channelHolder, position);
        loadTextFields(channelHolder, position);
        loadFavMark(channelHolder, position);
    }

    /**
     * The favourite mark uses GONE rather than INVISIBLE, so the row keeps no space for it when it
     * is hidden.
     */
    private void loadFavMark(ChannelHolder holder, int position) {
        if (mItems.get(position).isFavourite()) {
            holder.mFavIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mFavIcon.setVisibility(View.GONE);
        }
    }

    public ChannelVideoItemEntity getItem(int position) {
        return ((ChannelVideoItemEntity) mItems.get(position));
    }

    private void loadTextFields(ChannelHolder holder, int position) {
        ChannelVideoItemEntity item = ((ChannelVideoItemEntity) mItems.get(position));
        Log.i(TAG, item.toString());
        // The row number comes from the position, not from the channel: position 0 shows 001, and
        // the numbers shift when rows are removed.
        holder.mNumberOfElement.setText(formatNumber(position + 1));
        List<NextShowEntity> nextShows = item.getNextShows();
        // With no shows both lines read no_tv. With one show only the first line is filled, and
        // the next time reads 00:00.
        if (nextShows.size() > 0) {
            holder.mFirstTextLine.setText(nextShows.get(0).getName());
        } else {
            holder.mFirstTextLine.setText(R.string.no_tv);
        }
        if (nextShows.size() > 1) {
            holder.mSecondTextLine.setText(nextShows.get(1).getName());
            try {
                int ofset = DateUtils.getGsmOfset();
                // The parsed start time, in epoch milliseconds, is shifted by the offset from
                // DateUtils and then printed as hours and minutes with OUT_DATE_FORMAT.
                Date date = new Date(ofset + SOURCE_DATE_FORMAT.parse(nextShows.get(1).getStartTime()).getTime());
                String formatResult = OUT_DATE_FORMAT.format(date);
                holder.mNextTime.setText(formatResult);
            } catch (ParseException e) {
                // A start time the pattern cannot parse falls back to 00:00, so mNextTime never
                // keeps a time left over from a recycled holder.
                Log.e(TAG, "Can't parse date from json.", e);
                holder.mNextTime.setText("00:00");
            }
        } else {
            holder.mSecondTextLine.setText(R.string.no_tv);
            holder.mNextTime.setText("00:00");
        }
    }


    protected String formatNumber(int source) {
        // Left-pads to three digits: 7 gives 007, 42 gives 042, and 123 or more is returned
        // unchanged.
        if (source < 10) return "00" + Integer.toString(source);
        else if (source < 100) return "0" + Integer.toString(source);
        else return Integer.toString(source);
    }


    private void loadLogo(ChannelHolder holder, int position) {

        ChannelVideoItemEntity item = ((ChannelVideoItemEntity) mItems.get(position));

        PicassoHelper.INSTANCE.load(item.getIconPath())
                .placeholder(R.drawable.radio_channel_icon_placeholder)
                .into(holder.mChannelIcon);
    }

    public class ChannelHolder extends ParentalSettingsAdapter.ParentalItemHolder {

        @BindView(R.id.number_of_chanel)
        TextView mNumberOfElement;
        @BindView(R.id.chanel_image)
        ImageView mChannelIcon;
        @BindView(R.id.fav_img)
        ImageView mFavIcon;
        @BindView(R.id.first_text_line)
        TextView mFirstTextLine;
        @BindView(R.id.second_text_line)
        TextView mSecondTextLine;
        @BindView(R.id.now_shows_time)
        TextView mNowTime;
        @BindView(R.id.next_shows_time)
        TextView mNextTime;


        public ChannelHolder(View itemView, Context c) {
            super(itemView, c);
        }

        @Override
        public void onClick(View v) {
            mParentalProtectManager.removeItemParentalProtect(mItem,
                    String.valueOf(mPassword), context, new ChangeParentalProtectCallback() {

                        @Override
                        public void onProtectChanged() {
                            // Walking backwards keeps the indices valid while removing, since each
                            // remove shifts the later items left. The list must be resizable, as
                            // the constructor's copy is.
                            for (int i = mItems.size() - 1; i >= 0; i--) {
                                if (!mItems.get(i).isUnderParentalProtect())
                                    mItems.remove(i);
                            }
                            ParentalTvChannelsAdapter.this.notifyDataSetChanged();
                            // True only when exactly one row remains after the removal.
                            if ((mItems.size() - 1) == 0) {
                                BusWrapper.INSTANCE.post(new ParentalEvent());
                            }
                        }
                    });
        }
    }
}
