package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.adapter.HomeScreenMainEntity;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.custom_view.BannerViewPager;
import ua.solletec.olltv.utils.LanguageController;

public class MainHomeScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_LIST = 0;
    private final int TYPE_SLIDER = 1;

    private List<HomeScreenMainEntity> mainItems;
    private Activity activity;
    private IOnSeeAllClickListener onSeeAllClickListener;
    /**
     * Created lazily by startTimer and set back to null by cancelTimer; a cancelled Timer cannot
     * schedule again, so the null lets startTimer build a fresh one.
     */
    private Timer timer;
    /**
     * Stays null until the first slider holder is created; a slider row is always created before
     * it is bound, so the listener code in onBindViewHolder finds it set.
     */
    private BannerViewPager pager;
    /**
     * Times in milliseconds, passed to Timer.schedule as the period and the initial delay.
     */
    private final int NEXT_SLIDE_PERIOD = 4000;
    private final int START_SLIDE_DELAY = 3000;

    public MainHomeScreenAdapter(List<HomeScreenMainEntity> mainItems, Activity activity,
                                 IOnSeeAllClickListener onSeeAllClickListener) {
        this.mainItems = mainItems;
        this.activity = activity;
        this.onSeeAllClickListener = onSeeAllClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs on every holder creation, before any layout is inflated, passing the prefs file and
        // the activity resources to LanguageController.
        SharedPreferences prefs = activity.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        LanguageController.configureLanguage(prefs, activity.getResources());

        // Stays null only for a view type other than the two constants, and getItemViewType never
        // returns such a type.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_LIST:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_horiz, parent, false);
                viewHolder = new ViewHolderList(view);
                break;
            case TYPE_SLIDER:
                View viewSlider = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_horiz, parent, false);
                viewHolder = new ViewHolderSlider(viewSlider);
                // hand the first sliding item's pager adapter to the banner
                for(int i = 0; i < mainItems.size(); i++) {
                    if(mainItems.get(i).isSliding()) {
                        // A slider holder is only created for a sliding item, so this loop always
                        // finds one; with several sliding items, only the first one's adapter is
                        // stored.
                        getPager().storeAdapter(mainItems.get(i).getPagerAdapter());
                        break;
                    }
                }
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final HomeScreenMainEntity mainEntity = getItem(position);
        if(mainEntity.isSliding()) {
            getPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    getPager().setCurrentPosition(position);
                    cancelTimer();
                    startTimer();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            // The title is set to bold in code only on API 19 and lower.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                ((ViewHolderList) holder).tvGenreTitle.setTypeface(null, Typeface.BOLD);
            }

            // Only the last row shows the bottom margin view: with 5 rows, position 4 shows it and
            // positions 0 to 3 hide it.
            if(getItemCount() - 1 == position) {
                ((ViewHolderList) holder).llBottomMargin.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolderList) holder).llBottomMargin.setVisibility(View.GONE);
            }
            ((ViewHolderList) holder).llRoot.setVisibility(View.VISIBLE);

            // A new horizontal layout manager and the entity's adapter are set on every bind,
            // because a recycled holder may have shown a different row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    activity, LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            ((ViewHolderList) holder).recyclerView.setLayoutManager(linearLayoutManager);
            ((ViewHolderList) holder).recyclerView.setAdapter(mainEntity.getRvAdapter());

            // The genre icon is hidden unless the content type is 2.
            int visibility = View.GONE;
            switch (mainEntity.getContentType()) {
                // Each known content type picks a title string; an unknown type leaves whatever
                // title the recycled holder last had.
                case -1:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.title_ivi);
                    break;
                case 1:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.tv_channels);
                    break;
                case 2:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.title_amediateka);
                    visibility = View.VISIBLE;
                    break;
                case 3:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.films);
                    break;
                case 4:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.pr_and_shows);
                    break;
                case 5:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.home_screen_new);
                    break;
                case 6:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.football);
                    break;
                case 7:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.child);
                    break;
                case 8:
                    ((ViewHolderList) holder).tvGenreTitle.setText(R.string.collections);
                    break;
                default:
                    break;
            }
            ((ViewHolderList) holder).ivGenreIcon.setVisibility(visibility);

            // The separator is hidden only under the last row.
            if (position == getItemCount() - 1) {
                ((ViewHolderList) holder).llSeparator.setVisibility(View.GONE);
            } else {
                ((ViewHolderList) holder).llSeparator.setVisibility(View.VISIBLE);
            }

            // With fewer than 10 items (for example 9) the see-all text and arrow are hidden; with
            // 10 or more, or with a null item list, they are shown.
            if (mainEntity.getItems() != null && mainEntity.getItems().size() < 10) {
                ((ViewHolderList) holder).ivArrow.setVisibility(View.GONE);
                ((ViewHolderList) holder).tvSeeAll.setVisibility(View.GONE);
            } else {
                ((ViewHolderList) holder).ivArrow.setVisibility(View.VISIBLE);
                ((ViewHolderList) holder).tvSeeAll.setVisibility(View.VISIBLE);
            }

            if (((ViewHolderList) holder).tvCopyright != null) {
                if (mainEntity.getContentType() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    String copyright = activity.getString(R.string.str_hbo_copyrights);
                    ((ViewHolderList) holder).tvCopyright.setText(String.format(copyright, year));
                    ((ViewHolderList) holder).tvCopyright.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderList) holder).tvCopyright.setVisibility(View.GONE);
                }
            }

            ((ViewHolderList) holder).tvSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, in which case the tap does nothing.
                    if (onSeeAllClickListener != null) {
                        // Passes the entity captured at bind time, so the tap reports the data of
                        // the row as it was bound.
                        onSeeAllClickListener.onSeeAllClick(mainEntity.getItems(),
                                mainEntity.getFootballMatches(), mainEntity.getContentType(), mainEntity.isHasMore());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mainItems.size();
    }

    public interface IOnSeeAllClickListener {
        void onSeeAllClick(List<ChannelVideoItemEntity> channelItems,
                           List<FootballMatch> footballMatches,
                           int contentType,
                           boolean hasMore);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on the item's sliding flag.
        if(!mainItems.get(position).isSliding()) {
            return TYPE_LIST;
        } else {
            return TYPE_SLIDER;
        }
    }

    private HomeScreenMainEntity getItem(int position) {
        return mainItems.get(position);
    }

    /**
     * Its fields are filled by the generated ViewBinding class when ButterKnife.bind runs in the
     * constructor.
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
        /**
         * Marked nullable to match the optional lookup in the binding class.
         */
        @Nullable
        @BindView(R.id.tvCopyright)
        TextView tvCopyright;
        @BindView(R.id.tvGenreIcon)
        ImageView ivGenreIcon;

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public TextView getTvGenreTitle() {
            return tvGenreTitle;
        }

        public ViewHolderList(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A non-static inner class, so its constructor can write the adapter's pager field.
     */
    private class ViewHolderSlider extends RecyclerView.ViewHolder {

        ViewHolderSlider(View view) {
            super(view);
            // Each new slider holder overwrites the shared pager, so the adapter tracks only the
            // most recently created banner.
            pager = view.findViewById(R.id.pager);
        }
    }

    public void startTimer() {
        // Recreates the timer after cancelTimer has nulled it.
        if(timer == null) {
            timer = new Timer();
        }
        SliderTimerTask sliderTimerTask = new SliderTimerTask();
        // Each call adds a task to the same timer, so onPageSelected calls cancelTimer first to
        // keep a single task running.
        timer.schedule(sliderTimerTask, START_SLIDE_DELAY, NEXT_SLIDE_PERIOD);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class SliderTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread, so the pager change is
            // posted to the UI thread.
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getPager() != null) {
                            // Moves one page forward with animation, for example from page 2 to
                            // page 3.
                            getPager().setCurrentItem(getPager().getCurrentItem() + 1, true);
                        }
                    }
                });
            }
        }
    }

    private BannerViewPager getPager() {
        return pager;
    }
}
