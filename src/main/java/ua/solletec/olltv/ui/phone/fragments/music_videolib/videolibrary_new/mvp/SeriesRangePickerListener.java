/*
 * Callbacks for picking an episode range, from and to, or a season.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

public interface SeriesRangePickerListener {

    void onRangeSelected(int from, int to);

    void onSeasonSelected(int season);
}
