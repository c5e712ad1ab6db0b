/*
 * Feeds a sticky-header list of schedule entries, grouping rows by the calendar day of each
 * entry's start date and showing a formatted date in each group's header. The list is installed
 * with swapData or clear and grown with addData, which appends for direction "1", or prepends,
 * re-sorts and restores the scroll position for "-1". getView and getHeaderView reuse holders kept
 * in view tags. setStyles and setOnlineMark read the shared holder and context fields, so they act
 * on the row most recently bound. addData, getOwnProgramByID and the header methods read programs
 * without a null check, so swapData or clear must run first.
 */
package ua.solletec.olltv.ui.common.adapters.tv_channels;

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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntityWithDate;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.utils.DateUtils;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Rows are stored as ProgramEntity but cast to T in getView and getProgramDateId, so every stored
 * program must be usable as the caller's T.
 */
public class ProgramScheduleAdapter<T extends MediaEntityWithDate> extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = ProgramScheduleAdapter.class.getSimpleName();

    private int headerLayout;
    private int itemLayout;

    private Context mContext;
    /**
     * Holder of the row currently being bound; the styling helpers read it instead of receiving it
     * as a parameter.
     */
    private ViewHolder viewHolder;
    private HeaderViewHolder headerViewHolder;
    private StickyListHeadersListView listView;
    List<ProgramEntity> programs;
    /**
     * Scroll target saved by a prepend: the adapter position to keep at the top and its pixel
     * offset below the list's top padding.
     */
    private int newPosition;
    private int newPositionY;
    private boolean isOwnChannel;

    /**
     * Starts true; the adapter only stores this flag for callers to read and change.
     */
    private boolean isInitialLoading;

    public ProgramScheduleAdapter(int headerLayout, int itemLayout, StickyListHeadersListView listView) {
        this.headerLayout = headerLayout;
        this.itemLayout = R.layout.item_program_card;
        this.listView = listView;
        this.itemLayout = itemLayout;
        this.isInitialLoading = true;
    }

    @Override
    public int getCount() {
        return this.programs != null ? this.programs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.programs != null ? this.programs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the index of the first program whose programId, or failing that whose own id, equals
     * id. It returns -1 when nothing matches or no list is set; a null programId falls through to
     * the getId comparison.
     */
    public int getPositionByID(String id) {
        if (this.programs != null) {

            for (int i = 0; i < this.programs.size(); i++) {
                ProgramEntity program = this.programs.get(i);

                if ((program.getProgramId() != null && program.getProgramId().equals(id)) || program.getId().equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Linear search for an entry with the same item id and an equal start Date. An entry whose
     * start can't be parsed is logged and skipped, and the search goes on.
     */
    public int getOwnProgramByID(String itemId, Date startDate) {
        for (int i = 0; i < programs.size(); i++) {
            try {
                if (programs.get(i).getIdItem().equals(itemId) && programs.get(i).getStartDate().equals(startDate)) {
                    return i;
                }
            } catch (ParseException e) {
                Log.e(TAG, "Can't parse start date.");
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag; a new row is inflated and tagged
        // so later reuse skips the view lookups.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The first row seen supplies mContext, which setStyles needs to resolve colors.
        if (mContext == null) mContext = convertView.getContext();

        T medItem = (T) getItem(position);
        viewHolder.getProgramName().setText(medItem.getName());

        // Starting from an empty string means own-channel lists and unparseable starts both clear
        // the time field, so a recycled row never keeps an old time.
        String programTime = "";
        if (!isOwnChannel) {
            try {
                programTime = medItem.getStartHoursAndMinutes();
            } catch (ParseException e) {
                Log.e(TAG, "Can't get program date for program " + medItem.getId(), e);
            }
        }
        viewHolder.getProgramTime().setText(programTime);

        setStyles(medItem);
        setOnlineMark(medItem);

        // A missing channel name removes the view from layout (GONE), while the online mark below
        // only turns INVISIBLE and keeps its space.
        if (!StringUtils.nullOrEmpty(medItem.getChannelName())) {
            viewHolder.getChannelName().setVisibility(View.VISIBLE);
            viewHolder.getChannelName().setText(medItem.getChannelName());
        } else {
            viewHolder.getChannelName().setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setIsOwnChannel(boolean isOwnChannel) {
        this.isOwnChannel = isOwnChannel;
    }

    private void setStyles(final T medItem) {
        if (medItem.isOnline() || medItem.isDvr()) {
            viewHolder.getProgramName().setTextColor(mContext.getResources().getColor(R.color.menu_item_selected_text));
        } else {
            viewHolder.getProgramName().setTextColor(mContext.getResources().getColor(R.color.menu_item_not_selected_text));
        }
    }

    public List<ProgramEntity> getPrograms() {
        return programs;
    }

    /**
     * Keeps the list by reference, so later addData calls change the caller's list; clear installs
     * a new empty list instead.
     */
    public void swapData(List<ProgramEntity> medItems) {
        this.programs = medItems;
        Log.w(TAG, " swapData");
        notifyDataSetChanged();
    }

    public void clear() {
        swapData(new ArrayList<>());
    }

    public void addData(List<ProgramEntity> medItems, String direction) {
        Log.w(TAG, "addData direction = " + direction);
        Log.w(TAG, "addData channels size = " + medItems.size());

        // Any direction other than "1" or "-1" leaves the data unchanged.
        if (direction.equals("1")) {
            programs.addAll(medItems);
            notifyDataSetChanged();
        } else if (direction.equals("-1")) {
            // Prepending shifts every existing row down by the number added, e.g. first visible
            // row 3 with 10 new items gives newPosition 13. The row's current top offset is kept
            // so the view doesn't jump.
            newPosition = listView.getFirstVisiblePosition() + medItems.size();
            View v = listView.getChildAt(0);
            newPositionY = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

            Log.d("TvEndlessScroll", "notifyDataSetChanged" + ", mMediaItems.size " + medItems.size());
            Log.d("Scrollbug", "need to move" + "; Position = " + newPosition + " newPositionY " + newPositionY
            );

            // The listener fires after the next layout, when the new rows exist, moves to the
            // saved row and then removes itself so later layouts don't scroll the list.
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    listView.setSelectionFromTop(newPosition, newPositionY);
                    listView.removeOnLayoutChangeListener(this);
                }
            });
            programs.addAll(0, medItems);
            // Re-sorting puts the whole list back in ProgramEntity's natural order, whatever order
            // the prepended chunk arrived in.
            Collections.sort(programs);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The position is clamped to the last entry before the header's program is read.
        position = getCorrectId(position);
        if (convertView != null) {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);
            headerViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(headerViewHolder);
        }
        if (mContext == null) mContext = convertView.getContext();

        try {
            String date = getDateFromProgram(programs.get(position));
            headerViewHolder.getScheduleDate().setText(date);
        } catch (ParseException e) {
            // When the start can't be parsed, the header keeps its space but shows nothing.
            headerViewHolder.getScheduleDate().setVisibility(View.INVISIBLE);
            Log.e(TAG, "Can't parse channel date", e);
        }
        return convertView;
    }

    /**
     * With the new UI flag set, the day has no leading zero and the text gains a relative-day
     * label and a weekday, with its first letter capitalized. Otherwise it is a two-digit day
     * followed by the month name, e.g. day 5 gives "05".
     */
    private String getDateFromProgram(MediaEntityWithDate medItem) throws ParseException {
        Date startDate = medItem.getStartDate();
        String mStartDateMonth = (String) DateFormat.format("MM", startDate);
        String mStartDateDay;
        if (AppFactory.getFeatureManager().isNewUINeeded()) {
            mStartDateDay = (String) DateFormat.format("d", startDate);
        } else {
            mStartDateDay = (String) DateFormat.format("dd", startDate);
        }
        if (!AppFactory.getFeatureManager().isNewUINeeded()) {
            return convertDate(mStartDateDay, mStartDateMonth);
        } else {
            return StringUtils.capitalizeFirst(convertDate(mStartDateDay, mStartDateMonth, startDate));
        }
    }

    private String convertDate(String mStartDateDay, String mStartDateMonth) {
        return mStartDateDay + " " + DateUtils.monthIntToString(mContext, mStartDateMonth);
    }

    /**
     * Joins an optional relative-day label, the day and month, and the weekday. The comma after
     * the label is added only when dayRelatedToCurrent returns non-empty text, so unlabelled dates
     * start directly with the day.
     */
    private String convertDate(String mStartDateDay, String mStartDateMonth, Date startDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String dayDate = DateUtils.dayRelatedToCurrent(mContext, startDate, new Date());
        dayDate += (StringUtils.nullOrEmpty(dayDate) ? "" : ", ");
        String dayWeekStr = DateUtils.dayOfWeekToString(mContext, dayWeek);
        return dayDate + convertDate(mStartDateDay, mStartDateMonth) + ", " + dayWeekStr;
    }

    @Override
    public long getHeaderId(int position) {
        return getProgramDateId(position);
    }

    /**
     * The header id is the start date written as year, month and day digits (yyyyMMdd) and parsed
     * as an int, so all entries on one calendar day share a header. An unparseable start yields 0.
     */
    private long getProgramDateId(int position) {
        long result = 0;
        try {
            int correctId = getCorrectId(position);
            T ch = (T) programs.get(correctId);
            Date startDate = ch.getStartDate();
            result = Integer.parseInt((String) DateFormat.format("yyyy", startDate) +
                    (String) DateFormat.format("MM", startDate) +
                    (String) DateFormat.format("dd", startDate));
        } catch (ParseException e) {
            Log.e(TAG, "Can't parse start date ", e);
        }
        return result;
    }

    /**
     * Clamps positions past the end to the last index, e.g. size 5 and position 7 give 4; on an
     * empty list this returns -1.
     */
    private int getCorrectId(int position) {
        return position >= programs.size() ? programs.size() - 1 : position;
    }

    /**
     * Online takes precedence over DVR: a green mark for online, a red one for DVR, and otherwise
     * a hidden mark that still takes up space.
     */
    private void setOnlineMark(final T medItem) {
        Log.d(TAG, "setOnlineMark() called with: program = [" + medItem + "]");
        if (medItem.isOnline()) {
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.green_mark)
                    .into(viewHolder.getOnlineMark());
        } else if (medItem.isDvr()){
            viewHolder.getOnlineMark().setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.red_mark)
                    .into(viewHolder.getOnlineMark());
        } else {
            viewHolder.getOnlineMark().setVisibility(View.INVISIBLE);
        }
    }

    public boolean isInitialLoading() {
        return isInitialLoading;
    }

    public void setIsInitialLoading(boolean initialLoading) {
        isInitialLoading = initialLoading;
    }

    /**
     * Created once per inflated header and stored in the view's tag, so a recycled header reuses
     * its date view.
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
     * Created once per inflated row and stored in its tag; getView and the styling helpers reach
     * the row's views only through these getters.
     */
    public static class ViewHolder {
        @BindView(R.id.online_mark)
        protected ImageView mOnlineMark;
        @BindView(R.id.program_time)
        protected TextView mProgramTime;
        @BindView(R.id.program_name)
        protected TextView mProgramName;
        @BindView(R.id.channel_name)
        protected TextView mChannelName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public TextView getChannelName() {
            return mChannelName;
        }

        public TextView getProgramName() {
            return mProgramName;
        }

        public TextView getProgramTime() {
            return mProgramTime;
        }

        public ImageView getOnlineMark() {
            return mOnlineMark;
        }
    }

    /**
     * The layout getView inflates for new rows, taken from the itemLayout constructor argument.
     */
    public int getItemLayout() {
        return itemLayout;
    }
}
