/*
 * Builds the rows of a video library screen from a list of VideoMainEntity. Each entity becomes
 * either a slider row holding a BannerViewPager or a list row holding a horizontal RecyclerView
 * fed by the entity's own adapter. List rows register their inner RecyclerView in a map keyed by
 * genre id, and saveSubListState reads that map to capture each inner scroll state. The slider's
 * pager is captured when its holder is created and is shared with a Timer that advances it. A
 * see-all click hands the row's items and flags to the listener given at construction.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.VLCategoryEntity;
import ua.solletec.olltv.entities.adapter.VideoMainEntity;
import ua.solletec.olltv.ui.phone.fragments.home.adapter.VideoSectionRowAdapter;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.custom_view.BannerViewPager;
import ua.solletec.olltv.utils.LanguageController;

public class MainVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_LIST = 0;
    private final int TYPE_SLIDER = 1;
    /**
     * Timer period in milliseconds between automatic slide advances; START_SLIDE_DELAY is the wait
     * before the first advance after each startTimer.
     */
    private final int NEXT_SLIDE_PERIOD = 4000;
    private final int START_SLIDE_DELAY = 3000;

    private List<VideoMainEntity> mainItems;
    private FragmentActivity activity;
    private Timer timer;
    private BannerViewPager pager;
    /**
     * Holds the last result of saveSubListState and stays null until that method runs.
     */
    Map<String, Parcelable> states;
    private IOnSeeAllClickListener onSeeAllClickListener;
    /**
     * Inner RecyclerViews keyed by genre id; this class only adds entries or replaces an existing
     * entry for the same id.
     */
    private Map<String, RecyclerView> recyclerViews;

    public MainVideoAdapter(List<VideoMainEntity> items, FragmentActivity activity, IOnSeeAllClickListener listener) {
        this.mainItems = items;
        this.activity = activity;
        onSeeAllClickListener = listener;
        // Stable ids are on, but getItemId returns the position, so an id follows the slot rather
        // than the entity.
        setHasStableIds(true);
        recyclerViews = new HashMap<>();
    }

    public Map<String, RecyclerView> getRecyclerViews() {
        return recyclerViews;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The stored language is reapplied to the activity's resources before each inflation, so
        // text inflated here follows that setting.
        SharedPreferences prefs = activity.getSharedPreferences("XTRA.TV.PREFS.FILE",
                Context.MODE_PRIVATE);
        LanguageController.configureLanguage(prefs, activity.getResources());

        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_LIST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_rv_horiz, parent, false);
                viewHolder = new ViewHolderList(view);
                break;
            case TYPE_SLIDER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_slider_horiz, parent, false);
                viewHolder = new ViewHolderSlider(view);

                // The slider holder's constructor has just stored its pager in the field. The
                // first sliding entity's pager adapter is passed to it, and later sliding entities
                // are ignored.
                for (int i = 0; i < mainItems.size(); i++) {
                    if (mainItems.get(i).isSliding()) {
                        getPager().storeAdapter(mainItems.get(i).getFragmentPagerAdapter());
                        break;
                    }
                }
                break;
        }
        return viewHolder;
    }

    /**
     * Rebuilds states from scratch. For each non-sliding entity whose genre id has a registered
     * RecyclerView, it stores that list's layout manager state. Rows never bound are skipped, so
     * the map can hold fewer entries than there are list rows.
     */
    public Map<String, Parcelable> saveSubListState() {
        states = new HashMap<>();
        for (int i = 0; i < mainItems.size(); i++) {
            if (!mainItems.get(i).isSliding()) {
                String key = mainItems.get(i).getGenreEntity().getId();
                if (recyclerViews.get(key) != null)
                    states.put(key, recyclerViews.get(key).getLayoutManager().onSaveInstanceState());
            }
        }
        return states;
    }

    public Map<String, Parcelable> getStates() {
        return states;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final VideoMainEntity mainItem = getItem(position);
        if (mainItem.isSliding()) {
            getPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The page is recorded and the timer restarted, so the next automatic advance
                    // comes START_SLIDE_DELAY after any page change, including one made by the
                    // timer itself. Slides therefore move about every 3000 ms rather than every
                    // 4000 ms.
                    getPager().setCurrentPosition(position);
                    cancelTimer();
                    startTimer();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            // The last row shows the bottom margin and hides the separator, and every other row
            // does the reverse. Both are set on every bind because holders are recycled.
            if (getItemCount() - 1 == position)
                ((ViewHolderList) holder).llBottomMargin.setVisibility(View.VISIBLE);
            else
                ((ViewHolderList) holder).llBottomMargin.setVisibility(View.GONE);

            ViewHolderList viewHolder = (ViewHolderList) holder;
            viewHolder.llRoot.setVisibility(View.VISIBLE);
            // A new horizontal layout manager is created on every bind, so the inner list starts
            // with fresh layout state each time it is bound.
            LinearLayoutManager manager = new LinearLayoutManager(activity,
                    LinearLayoutManager.HORIZONTAL, false);
            manager.setSmoothScrollbarEnabled(true);
            viewHolder.recyclerView.setLayoutManager(manager);
            // Registered by genre id so that saveSubListState and getRecyclerViews can find this
            // row's list.
            recyclerViews.put(mainItem.getGenreEntity().getId(), viewHolder.recyclerView);
            viewHolder.recyclerView.setAdapter(mainItem.getRvAdapter());

            viewHolder.tvGenreTitle.setText(mainItem.getGenreEntity().getTitle());
            if (position == getItemCount() - 1)
                viewHolder.llSeparator.setVisibility(View.GONE);
            else
                viewHolder.llSeparator.setVisibility(View.VISIBLE);

            // See all and its arrow appear only when the genre holds at least 10 items. For
            // example, 9 items hide both and 10 show both.
            if (mainItem.getGenreEntity().getItems().size() < 10) {
                viewHolder.ivArrow.setVisibility(View.GONE);
                viewHolder.tvSeeAll.setVisibility(View.GONE);
            } else {
                viewHolder.ivArrow.setVisibility(View.VISIBLE);
                viewHolder.tvSeeAll.setVisibility(View.VISIBLE);
            }

            if (mainItem.getGenreEntity().getId().equals("amedia")) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                String copyrightsText = activity.getString(R.string.str_hbo_copyrights);
                copyrightsText = String.format(copyrightsText, year);
                viewHolder.tvCopyright.setText(copyrightsText);
                viewHolder.tvCopyright.setVisibility(View.VISIBLE);
                viewHolder.tvGenreIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvCopyright.setVisibility(View.GONE);
                viewHolder.tvGenreIcon.setVisibility(View.GONE);
            }

            viewHolder.tvSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSeeAllClickListener != null) {
                        // Collection rows read their items from a CollectionAdapter and other rows
                        // from a VideoSectionRowAdapter. getRvAdapter must return the matching
                        // type, or the cast throws ClassCastException.
                        if (mainItem.isCollection())
                            onSeeAllClickListener.onSeeAllClick(
                                    ((CollectionAdapter) mainItem.getRvAdapter()).getAllEntities(),
                                    mainItem.getGenreEntity(), mainItem.isCollection(),
                                    mainItem.isHasMore(), mainItem.isAmedia());
                        else
                            onSeeAllClickListener.onSeeAllClick(
                                    ((VideoSectionRowAdapter) mainItem.getRvAdapter()).getItems(),
                                    mainItem.getGenreEntity(), mainItem.isCollection(),
                                    mainItem.isHasMore(), mainItem.isAmedia());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mainItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // isSliding picks the slider layout. onBindViewHolder casts every non-sliding holder to
        // ViewHolderList, so the two checks must agree.
        if (!mainItems.get(position).isSliding()) {
            return TYPE_LIST;
        } else
            return TYPE_SLIDER;
    }

    private VideoMainEntity getItem(int position) {
        return mainItems.get(position);
    }

    /**
     * Runs on the Timer's background thread, so the page change is posted to the UI thread. Each
     * run moves one page forward with smooth scrolling, and it does nothing once the pager field
     * is null.
     */
    private class SliderTimerTask extends TimerTask {

        @Override
        public void run() {
            if (activity != null)
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (getPager() != null)
                            getPager().setCurrentItem(getPager().getCurrentItem() + 1, true);
                    }
                });
        }
    }

    /**
     * Each call adds one more task to the existing Timer, so it is paired with cancelTimer as in
     * onPageSelected.
     */
    public void startTimer() {
        if (timer == null)
            timer = new Timer();
        SliderTimerTask timerTask = new SliderTimerTask();
        timer.schedule(timerTask, START_SLIDE_DELAY, NEXT_SLIDE_PERIOD);
    }

    /**
     * Timer.cancel stops every task scheduled on it, and a cancelled Timer accepts no new tasks.
     * The field is therefore cleared so that startTimer builds a new one.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public List<VideoMainEntity> getMainItems() {
        return mainItems;
    }

    /**
     * Returns the first entity whose genre id equals name, or null when none matches or the list
     * is null; entities without a genre are skipped.
     */
    public VideoMainEntity getItemByName(String name) {
        if (mainItems != null) {
            for (VideoMainEntity mainItem : mainItems) {
                if (mainItem.getGenreEntity() != null &&
                        mainItem.getGenreEntity().getId().equals(name)) {
                    return mainItem;
                }
            }
        }
        return null;
    }

    /**
     * Only swaps the list reference; no change notification is sent here.
     */
    public void setMainItems(List<VideoMainEntity> mainItems) {
        this.mainItems = mainItems;
    }

    private BannerViewPager getPager() {
        return pager;
    }

    /**
     * Stores its pager in the adapter's single pager field, so the most recently created slider
     * holder is the one the timer and page listeners act on.
     */
    private class ViewHolderSlider extends RecyclerView.ViewHolder {
        ViewHolderSlider(View view) {
            super(view);
            pager = view.findViewById(R.id.pager);
        }
    }

    /**
     * Fields are filled by ButterKnife.bind through the matching _ViewBinding class, which assigns
     * them directly, so they cannot be private.
     */
    public static class ViewHolderList extends RecyclerView.ViewHolder {
        @BindView(R.id.rvHoriz)
        RecyclerView recyclerView;
        @BindView(R.id.tvGenreTitle)
        TextView tvGenreTitle;
        @BindView(R.id.llSeparator)
        LinearLayout llSeparator;
        @BindView(R.id.llGenreBlock)
        LinearLayout llRoot;
        @BindView(R.id.tvSeeAll)
        public TextView tvSeeAll;
        @BindView(R.id.ivArrow)
        public ImageView ivArrow;
        @BindView(R.id.llBottomMargin)
        LinearLayout llBottomMargin;
        @BindView(R.id.tvCopyright)
        TextView tvCopyright;
        @BindView(R.id.tvGenreIcon)
        ImageView tvGenreIcon;

        public ViewHolderList(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public TextView getTvGenreTitle() {
            return tvGenreTitle;
        }
    }

    /**
     * Receives the row's loaded items, its genre, and the collection, has-more and amedia flags
     * when see all is tapped.
     */
    public interface IOnSeeAllClickListener {
        public void onSeeAllClick(List<ChannelVideoItemEntity> items, VLCategoryEntity genre,
                                  boolean isCollection, boolean hasMore, boolean isAmedia);
    }
}
