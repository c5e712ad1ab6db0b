/*
 * Shows a swipeable strip of poster images for a movie. setPosters keeps the non-empty poster URLs
 * as the keys of a map in insertion order, and getCount reports how many there are. For each page,
 * the pager calls instantiateItem, which finds the URL at that position, picks a placeholder from
 * the movie's flags and loads the image through PicassoHelper. The returned ImageView is the page
 * object, so isViewFromObject compares it by identity and destroyItem removes that same view.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.utils.StringUtils;

public class PostersPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private Map<String, ImageView> imageViews;
    private MediaEntity movie;
    private boolean swipeEnabled;

    public PostersPagerAdapter(Context context, ArrayList<String> posters, MediaEntity movie) {
        this.context = context;

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setPosters(posters, movie);
    }

    public void setPosters(ArrayList<String> posters, MediaEntity movie) {
        // A new LinkedHashMap on each call keeps URL order for positions and stores a repeated URL
        // only once, so three URLs with one duplicate give two pages.
        imageViews = new LinkedHashMap<>();

        for (String posterUrl : posters) {
            // Null or empty URLs are skipped, so they never get a page.
            if (!StringUtils.nullOrEmpty(posterUrl)) {
                imageViews.put(posterUrl, null);
            }
        }

        this.movie = movie;
        // Tells the pager that the page count and content may have changed.
        notifyDataSetChanged();
    }

    /**
     * Set if it should swipe
     */
    public void setSwipeEnabled(boolean isEnabled) {
        this.swipeEnabled = isEnabled;
    }

    @Override
    public int getCount() {
        return imageViews != null ? imageViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.posters_pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.poster_img);

        container.addView(imageView);

        // The keys are copied to a list on every call so the URL can be picked by index.
        String imageUrl = new ArrayList<>(imageViews.keySet()).get(position);
        // The ivi placeholder is used only when the movie is ivi and the feature manager allows
        // ivi branding; otherwise Amedia movies get their own placeholder and all others get the
        // generic banner. The movie must not be null here.
        int placeholderRes = movie.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()
                ? R.drawable.ivi_player_placeholder
                : movie.isAmedia() ? R.drawable.amedia_player_placeholder
                : R.drawable.tv_banner_placeholder;

        PicassoHelper.INSTANCE.load(imageUrl)
                .placeholder(placeholderRes)
                .into(imageView);

        // This view is the key object that the pager later passes to isViewFromObject and
        // destroyItem.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
