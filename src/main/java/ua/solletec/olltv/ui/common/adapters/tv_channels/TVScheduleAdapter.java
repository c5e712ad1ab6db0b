/*
 * Feeds a sticky-header list of dated schedule items. Each row shows a name, a start time, an
 * online or DVR mark, an optional channel icon and a description that can be expanded, and each
 * header shows the day of the items below it. Items whose start dates fall on the same calendar
 * day share a header id, so the list groups them under one header. Data comes in through swapData,
 * which replaces the contents, or addData, which appends or prepends a batch and, when prepending,
 * restores the scroll position after the next layout. getView stores the row being bound in a
 * shared holder field that the row helpers read, so those helpers work only inside getView.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntityWithDate;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvScheduleFragment;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Items must supply the name, dates and flags; some paths also cast items to ProgramEntity or
 * ChannelVideoItemEntity, so the concrete item type decides which of those paths can run.
 */
public class TVScheduleAdapter<T extends MediaEntityWithDate> extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = TVScheduleAdapter.class.getSimpleName();
    /**
     * Layout ids inflated for headers and rows; the row layout is the schedule item layout unless
     * the three-argument constructor replaces it.
     */
    private int mHeaderLayout;
    private int mItemLayout;

    /**
     * Null until swapData first runs; after that swapData reuses this same list instance, and
     * addData, the id lookups and parentalStatusChange assume it is non-null.
     */
    List<T> mChannels;
    /**
     * Holder of the row being bound in getView; setStyles, setOnlineMark and initProgramCatalog
     * read it instead of taking it as an argument.
     */
    private ViewHolder mViewHolder;
    private HeaderViewHolder mHeaderViewHolder;
    /**
     * Taken from the first row or header view inflated, then used for resources in the style,
     * padding and date helpers.
     */
    private Context mContext;
    /**
     * Ids of rows whose description is expanded; since getItemId returns the position, the
     * expanded state belongs to a row position, not to an item.
     */
    private List<Long> mWithDescription = new ArrayList<>();

    /**
     * Wraps the date TextView of one header view and is stored as that view's tag, so a recycled
     * header skips the lookup.
     */
    protected static class HeaderViewHolder {

        @BindView(R.id.schedule_date)
        protected TextView mScheduleDate;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public TextView getScheduleDate() {
            return mScheduleDate;
        }
    }

    /**
     * Stored as the row view's tag. Root layout, more button, item layout and state icon are bound
     * as optional, so their getters can return null for layouts without those views.
     */
    public static class ViewHolder {
        @BindView(R.id.root_layout)
        LinearLayout mRootLayout;
        @BindView(R.id.online_mark)
        ImageView mOnlineMark;
        @BindView(R.id.channel_time)
        TextView mChannelTime;
        @BindView(R.id.channel_image)
        ImageView mChannelImage;
        @BindView(R.id.channel_name)
        TextView mChannelName;
        @BindView(R.id.info_mark)
        ImageView mInfoMark;
        @BindView(R.id.channel_description)
        TextView mChannelDescription;
        @BindView(R.id.info_mark_wrapper)
        LinearLayout mInfoMarkWrapper;
        @BindView(R.id.channel_image_wrapper)
        LinearLayout channelImageWrapper;
        @BindView(R.id.iv_program_more)
        ImageView ivMore;
        @BindView(R.id.schedule_item_layout)
        LinearLayout llItem;
        @BindView(R.id.iv_state)
        ImageView ivState;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public LinearLayout getRootLayout() {
            return mRootLayout;
        }

        public TextView getChannelDescription() {
            return mChannelDescription;
        }

        public ImageView getChannelImage() {
            return mChannelImage;
        }

        public TextView getChannelName() {
            return mChannelName;
        }

        public TextView getChannelTime() {
            return mChannelTime;
        }

        public ImageView getInfoMark() {
            return mInfoMark;
        }

        public ImageView getOnlineMark() {
            return mOnlineMark;
        }

        public LinearLayout getInfoMarkWrapper() {
            return mInfoMarkWrapper;
        }

        public LinearLayout getChannelImageWrapper() {
            return channelImageWrapper;
        }

        public ImageView getBtnMore() {
            return ivMore;
        }

        public LinearLayout getLayoutWithoutBtnMore() {
            return llItem;
        }

        public ImageView getIvState() {
            return ivState;
        }
    }

    /**
     * Host fragment whose list view swapData and addData scroll; null when built without a
     * fragment, and then swapData leaves the selection alone.
     */
    private TvScheduleFragment mTvScheduleFragment;

    /**
     * Row index and pixel offset that the prepend branch of addData restores once the list has
     * laid out again.
     */
    private int mNewPosition;
    private int mNewPositionY;

    /**
     * isOwnChannel blanks the start time in every row; isInitialLoading starts true and changes
     * only through its setter.
     */
    private boolean isOwnChannel;
    private boolean isInitialLoading;

    /**
     * Main constructor that every other constructor chains to; fragment may be null.
     */
    public TVScheduleAdapter(TvScheduleFragment fragment, int headerLayout) {
        super();
        this.mHeaderLayout = headerLayout;
        this.mItemLayout = R.layout.item_of_tvchannels_schedule;
        mTvScheduleFragment = fragment;
        this.isInitialLoading = true;
    }

    /**
     * Null can only match the fragment overload here, so this builds an adapter with no fragment
     * and the padded date header.
     */
    public TVScheduleAdapter() {
        this(null);
    }

    /**
     * Chooses between the header layout without padding and the one with padding.
     */
    public TVScheduleAdapter(boolean withoutPadding) {
        this(withoutPadding ? R.layout.item_of_tvchannels_schedule_date_no_padding : R.layout.item_of_tvchannels_schedule_date);
    }

    public TVScheduleAdapter(int headerLayout) {
        this(null, headerLayout);
    }

    public TVScheduleAdapter(TvScheduleFragment fragment) {
        this(fragment, R.layout.item_of_tvchannels_schedule_date);
    }

    public TVScheduleAdapter(TvScheduleFragment fragment, int headerLayout, int itemLayout) {
        this(fragment, headerLayout);
        mItemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return mChannels != null ? mChannels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mChannels != null ? mChannels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan returning the first index whose program id equals programId, or -1; each item is
     * cast to ProgramEntity, so any other item type in the list throws.
     */
    public int getPositionByID(String programId) {
        for (int i = 0; i < mChannels.size(); i++) {
            if (((ProgramEntity) mChannels.get(i)).getProgramId().equals(programId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first row whose item id and start date both equal the arguments, or -1; a row
     * whose start date cannot be parsed is logged and skipped, and the scan goes on.
     */
    public int getOwnProgramByID(String itemID, Date date) {
        for (int i = 0; i < mChannels.size(); i++) {
            try {
                if (((ProgramEntity) mChannels.get(i)).getIdItem().equals(itemID) && ((ProgramEntity) mChannels.get(i)).getStartDate().equals(date)) {
                    return i;
                }
            } catch (ParseException e) {
                Log.e(TAG, "Can't parse start date.");
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view supplies its holder from the tag; otherwise the row layout is inflated
        // and tagged with a new holder.
        if (convertView != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            mViewHolder = new ViewHolder(convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
            convertView.setTag(mViewHolder);
        }
        if (mContext == null) {
            mContext = convertView.getContext();
        }
        T channel = (T) getItem(position);
        mViewHolder.getChannelName().setText(channel.getName());

        // The time stays empty for own channels and when the start time cannot be parsed; because
        // setText always runs, a recycled view never shows an earlier row's time.
        String date = "";
        if (!isOwnChannel) {
            try {
                date = channel.getStartHoursAndMinutes();
            } catch (ParseException e) {
                Log.e(TAG, "Can't get channel date for channel " + channel.getId(), e);
            }
        }

        mViewHolder.getChannelTime().setText(date);

        // Must follow the holder assignment above, because setStyles colors the views of
        // mViewHolder.
        setStyles(channel);

        // The info mark is shown only on tablets, but its listener is set whenever the description
        // is not empty. A click adds or removes this row's id depending on whether the description
        // is visible now, then redraws only this holder.
        if (!"".equals(channel.getDescription())) {

            if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                mViewHolder.getInfoMark().setVisibility(View.VISIBLE);
            } else {
                mViewHolder.getInfoMark().setVisibility(View.GONE);
            }

            mViewHolder.getInfoMark().setOnClickListener(new View.OnClickListener() {

                // Holder and position are captured when the listener is made, so a click acts on
                // the row as it was bound until the view is bound again.
                final ViewHolder holder = mViewHolder;
                final int localPosition = position;

                @Override
                public void onClick(View v) {
                    if (holder.getChannelDescription().getVisibility() == View.VISIBLE) {
                        removeWithDescription(getItemId(localPosition));
                    } else {
                        addWithDescription(getItemId(localPosition));
                    }
                    setDescriptionAndInfoMark(localPosition, holder);
                }
            });
        } else {
            mViewHolder.getInfoMark().setVisibility(View.GONE);
        }

        setOnlineMark(channel);
        // Description visibility is rebuilt from mWithDescription on every bind, so a recycled
        // view does not keep another row's expanded state.
        setDescriptionAndInfoMark(position, mViewHolder);
        initProgramCatalog(channel);
        initState(channel, mViewHolder.getIvState());

        // Only channel items get an icon, loaded with a placeholder; every other item type hides
        // the icon wrapper.
        if (channel instanceof ChannelVideoItemEntity) {
            ChannelVideoItemEntity castedChannel = (ChannelVideoItemEntity) channel;

            PicassoHelper.INSTANCE.load(castedChannel.getIconPath())
                    .placeholder(R.drawable.radio_channel_icon_placeholder)
                    .into(mViewHolder.getChannelImage());
        } else {
            mViewHolder.getChannelImageWrapper().setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Precedence: a paid item shows the cart icon only when the adapter is marked as showing
     * programs, otherwise parental protection shows the block icon, otherwise the icon is hidden.
     * Returns early for layouts without a state view.
     */
    private void initState(T channel, ImageView state) {
        if (state == null) {
            return;
        }
        if (!channel.isFree() && isProgram) {
            state.setVisibility(View.VISIBLE);
            state.setImageResource(R.drawable.trolley);
        } else if (channel.isUnderParentalProtect()) {
            state.setVisibility(View.VISIBLE);
            state.setImageResource(R.drawable.block);
        } else {
            state.setVisibility(View.GONE);
        }
    }

    /**
     * The id is a boxed Long, so remove below calls List.remove(Object) and drops one equal
     * element rather than removing by index; adding the same id twice leaves two entries.
     */
    public void addWithDescription(Long id) {
        mWithDescription.add(id);
    }

    public void removeWithDescription(Long id) {
        mWithDescription.remove(id);
    }

    /**
     * Always sets the description text, then shows it with padding and activates the info mark
     * only when the row's id is expanded. Channel items get one left padding and every other item
     * a different one, while right and bottom padding are shared.
     */
    public void setDescriptionAndInfoMark(Integer position, ViewHolder holder) {
        T channel = (T) getItem(position);
        String description = channel.getDescription();
        holder.getChannelDescription().setText(description);
        ImageView infoMark = holder.getInfoMark();
        if (mWithDescription.contains(getItemId(position))) {
            holder.getChannelDescription().setVisibility(View.VISIBLE);
            int paddingRightDesc = (int) mContext.getResources().getDimension(R.dimen
                    .channel_schedule_item_desc_rp);
            int paddingBottom = (int) mContext.getResources().getDimension(R.dimen
                    .schedule_item_bottom_padding);
            if (channel instanceof ChannelVideoItemEntity) {
                int paddingLeftDesc = (int) mContext.getResources().getDimension(R.dimen
                        .channel_schedule_item_desc_lp);
                holder.getChannelDescription().setPadding(paddingLeftDesc, 0, paddingRightDesc,
                        paddingBottom);
            } else {
                int paddingLeftDesc = (int) mContext.getResources().getDimension(R.dimen
                        .channel_schedule_item_desc_no_icon_lp);
                holder.getChannelDescription().setPadding(paddingLeftDesc, 0, paddingRightDesc,
                        paddingBottom);
            }
            infoMark.setActivated(true);
        } else {
            holder.getChannelDescription().setVisibility(View.GONE);
            infoMark.setActivated(false);
        }
    }

    public void setIsOwnChannel(boolean ownChannel) {
        isOwnChannel = ownChannel;
    }

    /**
     * Online or DVR items get the selected text color and all others the unselected one; isPopup
     * picks the popup variant of both colors and of the background selector. Reads mViewHolder, so
     * it only works during getView after the holder is assigned.
     */
    public void setStyles(MediaEntityWithDate channel) {
        int textColor;
        if (channel.isOnline() || channel.isDvr()) {
            textColor = mContext.getResources().getColor(isPopup
                    ? R.color.menu_item_selected_text_popup : R.color.menu_item_selected_text);
        } else {
            textColor = mContext.getResources().getColor(isPopup
                    ? R.color.menu_item_not_selected_text_popup : R.color.menu_item_not_selected_text);
        }

        mViewHolder.getChannelName().setTextColor(textColor);
        mViewHolder.getChannelTime().setTextColor(textColor);
        Drawable selector = mContext.getResources().getDrawable(isPopup
                ? R.drawable.item_of_channel_schedule_popup_selector
                : R.drawable.item_of_channel_schedule_selector);
        mViewHolder.getRootLayout().setBackgroundDrawable(selector);
    }

    public List<T> getChannels() {
        return mChannels;
    }

    /**
     * Copies newChannels into the existing list instead of keeping the caller's list, so later
     * changes to the argument do not reach the adapter. With a fragment, the list is moved to row
     * 26 before the change is announced.
     */
    public void swapData(List<T> newChannels) {
        if (mChannels == null) {
            mChannels = new ArrayList<>();
        }
        mChannels.clear();
        mChannels.addAll(newChannels);

        if (mTvScheduleFragment != null) {
            mTvScheduleFragment.getChannelsSchedule().setSelection(26);
        }
        Log.w(TAG, " swapData");
        notifyDataSetChanged();
    }

    /**
     * Goes through swapData, so a fragment's list is also moved to row 26.
     */
    public void clear() {
        this.swapData(new ArrayList<T>());
    }

    /**
     * Direction "1" appends the batch, "-1" prepends it, and any other value changes nothing. "1"
     * needs swapData to have run first, and "-1" needs a fragment.
     */
    public void addData(List<T> newChannels, String direction) {
        Log.w(TAG, "addData direction = " + direction);
        Log.w(TAG, "addData channels size = " + newChannels.size());
        if ("1".equals(direction)) {
            mChannels.addAll(newChannels);
            notifyDataSetChanged();
        } else if ("-1".equals(direction)) {
            int firstVisiblePosition = mTvScheduleFragment.getChannelsSchedule().getFirstVisiblePosition();
            // Example: first visible row 4 and a batch of 10 give 4 + 10 - 1 = 13; the top child's
            // offset below the list padding becomes the pixel offset, or 0 when no child is laid
            // out.
            mNewPosition = firstVisiblePosition + newChannels.size() - 1;
            View v = mTvScheduleFragment.getChannelsSchedule().getChildAt(0);
            mNewPositionY = (v == null) ? 0 : (v.getTop() - mTvScheduleFragment.getChannelsSchedule().getPaddingTop());
            if (mChannels != null) {
                Log.d("TvEndlessScroll", "notifyDataSetChanged, mMediaItems.size " + mChannels.size());
            }

            // The batch is reversed before it is inserted at index 0, so its last element becomes
            // the new first row.
            List<T> tmp = Lists.reverse(newChannels);
            Log.d("Scrollbug", "need to move; Position = " + mNewPosition + " mNewPositionY " + mNewPositionY);
            final StickyListHeadersListView channelsSchedule = mTvScheduleFragment.getChannelsSchedule();
            // Runs once on the next layout, after notifyDataSetChanged has placed the new rows,
            // then removes itself so later layouts do not move the list.
            channelsSchedule.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    channelsSchedule.setSelectionFromTop(mNewPosition, mNewPositionY);
                    channelsSchedule.removeOnLayoutChangeListener(this);
                }
            });
            mChannels.addAll(0, tmp);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // Clamped index; it is -1 for an empty list, and then the header text is left as it was.
        int positionId = getCorrectId(position);
        if (convertView != null) {
            mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
        } else {
            mHeaderViewHolder = new HeaderViewHolder(convertView = LayoutInflater.from(parent.getContext()).inflate(mHeaderLayout, parent, false));
            convertView.setTag(mHeaderViewHolder);
        }
        if (mContext == null) {
            mContext = convertView.getContext();
        }
        String date;

        if (positionId != -1) {
            T rowItem;
            try {
                rowItem = mChannels.get(positionId);
                date = getDateFromChannel(rowItem);
                mHeaderViewHolder.getScheduleDate().setText(date);
            } catch (ParseException e) {
                // A start date that cannot be parsed hides the date text but keeps its space in
                // the header.
                mHeaderViewHolder.getScheduleDate().setVisibility(View.INVISIBLE);
                Log.e(TAG, "Can't parse channel date", e);
            }
        }
        return convertView;
    }

    /**
     * Month is always two digits. The old UI returns a two-digit day plus the month name; the new
     * UI drops the day's leading zero and returns the capitalized long form with the relative day
     * and weekday.
     */
    private String getDateFromChannel(T rowItem) throws ParseException {
        Date startDate = rowItem.getStartDate();

        String month = DateFormat.format("MM", startDate).toString();
        String day;
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            day = DateFormat.format("d", startDate).toString();
        } else {
            day = DateFormat.format("dd", startDate).toString();
        }
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            return convertDate(day, month);
        }

        return StringUtils.capitalizeFirst(convertDate(day, month, startDate));
    }

    private String convertDate(String day, String month) {
        return day + " " + DateUtils.monthIntToString(mContext, month);
    }

    private String convertDate(String day, String month, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);

        // A non-empty relative-day text gets a trailing comma and space, so the result reads
        // relative day, day and month, weekday; with no relative text it starts at the day.
        String relatedDayStr = DateUtils.dayRelatedToCurrent(mContext, date, new Date());
        relatedDayStr = relatedDayStr + (StringUtils.nullOrEmpty(relatedDayStr) ? "" : ", ");
        String dayOfWeek = DateUtils.dayOfWeekToString(mContext, dow);
        return relatedDayStr + convertDate(day, month) + ", " + dayOfWeek;
    }

    @Override
    public long getHeaderId(int position) {
        return getChannelDateId(position);
    }

    /**
     * Joins yyyy, MM and dd into one eight-digit number, so every item that starts on the same
     * calendar day gets the same header id and a new day starts a new header. Returns 0 for an
     * empty list and when the start date cannot be parsed.
     */
    private long getChannelDateId(int position) {
        int id = 0;
        try {
            int correctId = getCorrectId(position);
            if (correctId == -1) {
                return 0L;
            }
            final T channel = mChannels.get(correctId);
            Date startDate = channel.getStartDate();
            String tmp = DateFormat.format("yyyy", startDate).toString() +
                    DateFormat.format("MM", startDate).toString() + DateFormat.format("dd", startDate).toString();
            id = Integer.parseInt(tmp);

        } catch (ParseException e) {
            Log.e(TAG, "Can't parse start date ", e);
        }
        return id;
    }

    /**
     * Clamps past-the-end positions to the last index: size 10 and position 12 give 9, and an
     * empty list gives -1.
     */
    private int getCorrectId(int id) {
        return id >= mChannels.size() ? mChannels.size() - 1 : id;
    }

    /**
     * Online takes precedence over DVR: green mark, then red mark, otherwise INVISIBLE so the mark
     * still keeps its space in the row.
     */
    private void setOnlineMark(T channel) {
        Log.d(TAG, "setOnlineMark() called with: " + "channel = [" + channel + "]");

        if (channel.isOnline()) {
            mViewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.green_mark).into(mViewHolder.getOnlineMark());
        } else if (channel.isDvr()) {
            mViewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.red_mark).into(mViewHolder.getOnlineMark());
        } else {
            mViewHolder.getOnlineMark().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing for layouts without the more button. The position handed to the listeners comes
     * from a program-id search, not from getView, and is -1 when the id is not found; listeners
     * get it as both position and id, with a null AdapterView.
     */
    private void initProgramCatalog(final T channel) {
        if (mViewHolder.getBtnMore() == null) {
            return;
        }
        final int position = getPositionByID(((ProgramEntity) channel).getProgramId());
        // The more button appears only for items with a positive catalog id, and only when the
        // feature manager enables catalog cards.
        if (channel.getProgramCatalogId() > 0 && AppFactory.getFeatureManager().hasProgramCatalogCard()) {
            mViewHolder.getBtnMore().setVisibility(View.VISIBLE);
            mViewHolder.getBtnMore().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnMoreClickListener != null) {
                        btnMoreClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        } else {
            mViewHolder.getBtnMore().setVisibility(View.GONE);
        }

        // Listeners are read when the click happens, so setMoreBtnListener can still take effect
        // after rows are bound.
        mViewHolder.getLayoutWithoutBtnMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
    }

    /**
     * Set after construction; isProgram defaults to false, which keeps the cart icon hidden.
     */
    private boolean isPopup;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemClickListener btnMoreClickListener;
    private boolean isProgram = false;

    public boolean isInitialLoading() {
        return isInitialLoading;
    }

    public void setIsInitialLoading(boolean isInitialLoading) {
        this.isInitialLoading = isInitialLoading;
    }

    public int getItemLayout() {
        return mItemLayout;
    }

    /**
     * Either listener may be null; the matching clicks are then ignored.
     */
    public void setMoreBtnListener(
            AdapterView.OnItemClickListener itemClickListener,
            AdapterView.OnItemClickListener btnMoreClickListener
    ) {
        this.itemClickListener = itemClickListener;
        this.btnMoreClickListener = btnMoreClickListener;
    }

    public void setIsPopup(boolean isPopup) {
        this.isPopup = isPopup;
    }

    /**
     * The type of the first item decides whether the list is scanned at all; every channel whose
     * number equals number gets the new protection flag, and the list redraws only if at least one
     * of them matched.
     */
    public void parentalStatusChange(String number, boolean isUnderParentalProtect) {
        boolean changed = false;
        if (mChannels.get(0) instanceof ChannelVideoItemEntity) {
            for (T channel : mChannels) {
                ChannelVideoItemEntity converted = (ChannelVideoItemEntity) channel;
                if (converted.getChannelNumber().equals(number)) {
                    converted.setIsUnderParentalProtect(isUnderParentalProtect);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyDataSetChanged();
        }
    }

    public void setIsProgram(boolean isProgram) {
        this.isProgram = isProgram;
    }
}
