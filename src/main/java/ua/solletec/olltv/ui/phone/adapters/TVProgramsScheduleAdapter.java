/*
 * Supplies the rows and sticky date headers of a TV programme schedule list, backed by a mutable
 * list of dated media entries. swapData replaces the whole list and scrolls the fragment's list to
 * just above the first online entry. addData either appends later entries or prepends earlier
 * ones; after a prepend it restores the scroll position on the next layout. getView inflates each
 * row into mViewHolder, which the set* helpers then read, so those helpers only make sense during
 * a getView call. Headers are grouped by calendar day through getHeaderId, and their text comes
 * from getDateFromChannel, which depends on the new-UI feature flag.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntityWithDate;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVProgramsFragmentPhone;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.StringUtils;

public class TVProgramsScheduleAdapter<T extends MediaEntityWithDate>
        extends BaseAdapter
        implements StickyListHeadersAdapter {

    private static final String TAG = "TVProgramsScheduleAdapter";

    /**
     * Holder of the header most recently built or reused by getHeaderView; its date text is
     * written right after it is assigned.
     */
    protected HeaderViewHolder mHeaderViewHolder;
    protected boolean headerBorderWithoutPadding = false;
    protected boolean isInitialLoading;
    protected boolean isOwnChannel;
    /**
     * Backing list. swapData installs it exactly as passed and addData mutates it in place, so the
     * list object handed to swapData is changed by later additions.
     */
    List<T> mChannels;
    /**
     * Row view currently being filled by getView; setStyles, setOnlineMark, setProgramStateImage
     * and setRightChevron look their views up in it.
     */
    private View mViewHolder;
    private Context mContext;
    /**
     * Target position and pixel offset for the deferred scroll restore in addData, kept as fields
     * so the layout listener reads the values computed for the latest prepend.
     */
    private int mNewPosition;
    private int mNewPositionY;
    private TVProgramsFragmentPhone mTvScheduleFragment;

    /**
     * Starts with no data, so getCount reports 0 and getItem returns null until swapData is
     * called.
     */
    public TVProgramsScheduleAdapter(TVProgramsFragmentPhone tvScheduleFragment) {
        mTvScheduleFragment = tvScheduleFragment;
        isInitialLoading = true;
    }

    @Override
    public int getCount() {
        if (mChannels != null) {
            return mChannels.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mChannels != null) {
            return mChannels.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call without reusing convertView. It then fills the name, time,
     * state icons and chevron, plus the channel image in the old UI.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        mViewHolder = LayoutInflater.from(parent.getContext())
                .inflate(getLayout(), parent, false);

        // Captured once from the first row so setStyles and the date helpers have resources to
        // read.
        if (mContext == null) { mContext = mViewHolder.getContext();}

        // The cast requires every list element to be a ChannelVideoItemEntity at runtime, whatever
        // T is declared as.
        ChannelVideoItemEntity ent = (ChannelVideoItemEntity) getItem(position);

        TextView programName = (TextView) mViewHolder.findViewById(R.id.program_name);
        programName.setText(ent.getName());

        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            TextView channelName = (TextView) mViewHolder.findViewById(R.id.channel_title);
            channelName.setText(ent.getChannelName());
        }

        // The time stays empty for own channels. It also stays empty when parsing the start time
        // fails, in which case the error is logged with the entry id.
        String time = "";
        try {
            if (!isOwnChannel) {
                time = ent.getStartHoursAndMinutes();
            }
        } catch (ParseException pe) { Log.e(TAG, "Can't get channel date for channel " + ent.getId(), pe); }

        TextView channelTime = (TextView) mViewHolder.findViewById(R.id.channel_time);
        channelTime.setText(time);

        // These helpers must run after mViewHolder is set above, since each one reads its views
        // from it.
        setStyles(ent);

        setOnlineMark(ent);

        setProgramStateImage(ent);

        setRightChevron(ent);

        // In the old UI a missing icon path hides the image view with GONE instead of showing a
        // placeholder.
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            if (!StringUtils.nullOrEmpty(ent.getIconPath())) {
                PicassoHelper.INSTANCE.load(ent.getIconPath())
                        .placeholder(R.drawable.radio_channel_icon_placeholder)
                        .into((ImageView) mViewHolder.findViewById(R.id.channel_image));
            } else { mViewHolder.findViewById(R.id.channel_image).setVisibility(View.GONE);}
        }

        return mViewHolder;
    }

    /**
     * A paid entry shows the trolley icon even when it is also parentally protected, and a free
     * protected entry shows the block icon. Otherwise the icon is INVISIBLE, so it keeps its space
     * in the row.
     */
    private void setProgramStateImage(MediaEntityWithDate ent) {
        ImageView programState = (ImageView) mViewHolder.findViewById(R.id.iv_program_state);
        if (!ent.isFree()) {
            programState.setImageResource(R.drawable.trolley);
            programState.setVisibility(View.VISIBLE);
        } else if (ent.isUnderParentalProtect()) {
            programState.setImageResource(R.drawable.block);
            programState.setVisibility(View.VISIBLE);
        } else { programState.setVisibility(View.INVISIBLE);}
    }

    /**
     * Acts only when the first entry is a ChannelVideoItemEntity. Every entry whose channel number
     * matches is updated, and the list is redrawn once if at least one matched.
     */
    public void parentalStatusChange(String channelNumber, boolean isUnderParentalProtect) {

        boolean needNotify = false;
        if (mChannels.get(0) instanceof ChannelVideoItemEntity) {

            for (ChannelVideoItemEntity channel : (List<ChannelVideoItemEntity>) mChannels) {
                if (channel.getChannelNumber().equals(channelNumber)) {
                    channel.setIsUnderParentalProtect(isUnderParentalProtect);
                    needNotify = true;
                }
            }

            if (needNotify) { notifyDataSetChanged();}
        }
    }

    /**
     * The chevron is shown only for a free, unprotected entry that has a positive catalog id while
     * the catalog-card feature is on; every other case hides it with GONE.
     */
    private void setRightChevron(MediaEntityWithDate ent) {
        if (!ent.isFree() || ( ent.isFree() && ent.isUnderParentalProtect())
                || !ent.isFree() || ent.getProgramCatalogId() <= 0 || !AppFactory.getFeatureManager().hasProgramCatalogCard()) {
            mViewHolder.findViewById(R.id.iv_program_more).setVisibility(View.GONE);
        } else { mViewHolder.findViewById(R.id.iv_program_more).setVisibility(View.VISIBLE);}
    }

    /**
     * Online or DVR entries get the selected text colour and all others the not-selected colour;
     * mContext must already be set.
     */
    public void setStyles(MediaEntityWithDate mediaEntity) {
        if (!(mediaEntity.isOnline() || mediaEntity.isDvr())) {
            ((TextView) mViewHolder.findViewById(R.id.program_name)).setTextColor(mContext.getResources().getColor(R.color.menu_item_not_selected_text));
        } else { ((TextView) mViewHolder.findViewById(R.id.program_name)).setTextColor(mContext.getResources().getColor(R.color.menu_item_selected_text));}
    }

    public List<T> getChannels() {
        return mChannels;
    }

    /**
     * The selection is set on the fragment's list before notifyDataSetChanged, using the new list
     * to find the first online entry.
     */
    public void swapData(List <T> channels) {
        mChannels = channels;

        if (mTvScheduleFragment != null) {
            int position = getSelectionPosition();
            mTvScheduleFragment.getChannelsSchedule().setSelection(position);
        }
        Log.w(TAG, " swapData");
        notifyDataSetChanged();
    }

    /**
     * Picks the first online entry and backs up two rows so it is not pinned to the top. An online
     * entry at index 5 gives 3, one at index 1 gives 1, and with none online the result is 0.
     */
    private int getSelectionPosition() {

        int position = 0;
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).isOnline()) {
                position = i >= 2 ? i - 2 : i;
                break;
            }
        }
        return position;
    }

    /**
     * Direction "1" appends entries at the end, "-1" inserts entries at the front while keeping
     * the visible rows in place, and any other value changes nothing. The "1" branch expects
     * swapData to have set the list first.
     */
    public void addData(final List<T> list, String direction) {

        Log.w(TAG, "addData direction = " + direction);
        Log.w(TAG, "addData channels size = " + list.size());
        if ("1".equals(direction)) {
            mChannels.addAll(list);
            notifyDataSetChanged();
        } else if ("-1".equals(direction)) {

            int firstVisiblePosition = mTvScheduleFragment.getChannelsSchedule().getFirstVisiblePosition();

            // Adds one extra row unless the list is at the very top. For example, first visible 4
            // with 10 new entries gives 15, while first visible 0 with 10 entries gives 10.
            int additionFromFirstHeader = 1;

            if (firstVisiblePosition == 0) {
                additionFromFirstHeader = 0;
            }
            mNewPosition = firstVisiblePosition + list.size() + additionFromFirstHeader;

            View itemView = mTvScheduleFragment.getChannelsSchedule().getChildAt(0);
            // Vertical offset of the first visible child relative to the list's top padding, or 0
            // when no child is laid out; it becomes the top offset when re-selecting.
            mNewPositionY = (itemView == null) ? 0 : itemView.getTop() - mTvScheduleFragment.getChannelsSchedule().getPaddingTop();

            if (mChannels != null) { Log.d("TvEndlessScroll", "notifyDataSetChanged, mMediaItems.size " + mChannels.size());}

            // Guava's reversed view, so the new entries go in front in the opposite order to how
            // they arrived.
            final List<T> reversedList = Lists.reverse(list);

            Log.d("Scrollbug", "need to move; Position = " + mNewPosition + " mNewPositionY " + mNewPositionY);

            final StickyListHeadersListView channelsSchedule = mTvScheduleFragment.getChannelsSchedule();
            // Registered before the data change so that the very next layout, which includes the
            // prepended rows, restores the position. The listener removes itself, so it runs only
            // once.
            channelsSchedule.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // restore the scroll position once the prepended items are laid out
                    channelsSchedule.setSelectionFromTop(mNewPosition, mNewPositionY);

                    channelsSchedule.removeOnLayoutChangeListener(this);
                }
            });

            if (mChannels != null) {
                mChannels.addAll(0, reversedList);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Reuses the holder stored as the tag of a recycled header; otherwise it inflates the header
     * layout for the current UI and tags that view with a new holder.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        // A position one past the end is moved back onto the last entry before the list is read.
        position = getCorrectId(position);

        if (convertView != null) {
            mHeaderViewHolder = ((HeaderViewHolder) convertView.getTag());
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View header;
            if (AppFactory.getFeatureManager().isNewUINeeded()) {
                header = inflater.inflate(R.layout.new_item_of_tvprograms_schedule_date_no_padding, parent, false);
            } else { header = inflater.inflate(R.layout.item_of_tvchannels_schedule_date_no_padding, parent, false);}

            mHeaderViewHolder = new HeaderViewHolder(header);
            header.setTag(mHeaderViewHolder);
            convertView = header;
        }

        if (mContext == null) { mContext = convertView.getContext();}

        // Shifts the header vertically by the schedule_header_offset dimension every time it is
        // bound.
        float offset = mContext.getResources().getDimension(R.dimen.schedule_header_offset);
        convertView.offsetTopAndBottom((int)offset);

        // set text
        try {
            String date = getDateFromChannel(mChannels.get(position));
            mHeaderViewHolder.getScheduleDate().setText(date);
        } catch(ParseException pe) {
            mHeaderViewHolder.getScheduleDate().setVisibility(View.INVISIBLE);
            Log.e(TAG, "Can't parse channel date", pe);
        }

        return convertView;
    }

    public boolean isHeaderBorderWithoutPadding() {
        return headerBorderWithoutPadding;
    }

    /**
     * The old UI formats a two-digit day followed by the month name from DateUtils. The new UI
     * uses the unpadded day, adds the relative-day label and the weekday, and then capitalises the
     * first letter.
     */
    private String getDateFromChannel(MediaEntityWithDate ent) throws ParseException {
        Date date = ent.getStartDate();

        CharSequence month = DateFormat.format("MM", date);
        CharSequence day;
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            day = DateFormat.format("d", date);
        } else { day = DateFormat.format("dd", date);}

        String final_date;

        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            final_date = convertDate(String.valueOf(day), String.valueOf(month));
        } else {
            final_date = StringUtils.capitalizeFirst(convertDate(String.valueOf(day), String.valueOf(month), date));
        }

        return final_date;
    }

    private String convertDate(String day, String month) {
        return day + " " + DateUtils.monthIntToString(mContext, month);
    }

    /**
     * Builds "<relative day>, <day month>, <weekday>", dropping the prefix and its comma when
     * DateUtils returns an empty or null relative label. The relative label is computed against
     * the current time on each call.
     */
    private String convertDate(String day, String month, Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        Date currDate = new Date();
        String dayRelatedToCurrent = DateUtils.dayRelatedToCurrent(mContext, date, currDate);

        String resultDate = dayRelatedToCurrent + (StringUtils.nullOrEmpty(dayRelatedToCurrent) ? "" : ", ");

        return resultDate + convertDate(day, month) + ", " + DateUtils.dayOfWeekToString(mContext, dayOfWeek);
    }

    @Override
    public long getHeaderId(int position) {
        // return the same value here if the header is the same
        return getChannelDateId(position);
    }

    /**
     * Joins the four-digit year, two-digit month and two-digit day and parses them as an int, so
     * entries starting on the same calendar day share one header id. If the start date can't be
     * parsed, the id is 0.
     */
    private long getChannelDateId(int position) {

        int result = 0;

        try {
            int corId = getCorrectId(position);

            MediaEntityWithDate ent = mChannels.get(corId);
            Date date = ent.getStartDate();

            result = Integer.parseInt(DateFormat.format("yyyy", date)
                    + (String) DateFormat.format("MM", date)
                    + (String) DateFormat.format("dd", date));

        } catch(ParseException pe) { Log.e(TAG, "Can't parse start date ", pe);}

        return result;
    }

    /**
     * Steps back one when the position is past the end; with 10 entries, position 10 maps to 9,
     * and other positions pass through unchanged.
     */
    private int getCorrectId(int prevPosition) {
        int position = prevPosition;

        if (position >= mChannels.size()) { position = prevPosition - 1;}

        return position;
    }

    /**
     * Online entries get a green mark, DVR entries a red one, and others have the mark set
     * INVISIBLE. Online takes precedence when both flags are set.
     */
    public void setOnlineMark(MediaEntityWithDate mediaEntity) {
        if (mediaEntity.isOnline()) {
            mViewHolder.findViewById(R.id.online_mark).setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.green_mark).into(((ImageView) mViewHolder.findViewById(R.id.online_mark)));
        } else if (mediaEntity.isDvr()) {
            mViewHolder.findViewById(R.id.online_mark).setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.red_mark).into(((ImageView) mViewHolder.findViewById(R.id.online_mark)));
        } else { mViewHolder.findViewById(R.id.online_mark).setVisibility(View.INVISIBLE);}
    }

    public void setIsInitialLoading(boolean isInitialLoading) {
        this.isInitialLoading = isInitialLoading;
    }

    /**
     * Row layout for getView, chosen by the new-UI flag on each call.
     */
    public int getLayout() {
        return AppFactory.getFeatureManager().isNewUINeeded()
                ? R.layout.new_item_of_tvprograms_schedule_phone
                : R.layout.item_of_tvprograms_schedule_phone;
    }

    /**
     * Holds a header's date TextView, bound by ButterKnife in the constructor, and is stored as
     * the header view's tag for reuse.
     */
    protected static class HeaderViewHolder {

        @BindView(R.id.schedule_date)
        protected TextView mScheduleDate;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public TextView getScheduleDate() { return mScheduleDate;}
    }
}
