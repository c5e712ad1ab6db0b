/*
 * Builds a playable video in one of three ways: from an IContent, from an OfflineFile, or empty
 * through the no-argument constructor. Its getters override the compilation, season and episode
 * accessors of Content. Product options sit in a private field outside the @Value set. Only the
 * two converting constructors and setProductOptions write that field. A stored compilation of zero
 * or less means the video stands alone.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.processor.Value;

/** A playable video: a movie or an episode of a compilation. */
public class Video extends Content {
    @Value public int compilation;
    @Value public String compilation_title;
    /**
     * Season and episode start at -1, the value kept when nothing sets them.
     */
    @Value public int season = -1;
    @Value public String season_title;
    @Value public int episode = -1;
    @Value(jsonKey = "virtual_season") public boolean isVirtualSeason;

    private ProductOptions mProductOptions;

    public Video() {
    }

    public Video(IContent content) {
        initBaseContentFields(content);
        // Negative ids are clamped to 0: a source reporting -1 stores 0, and getCompilationId
        // turns it back into -1.
        compilation = Math.max(content.getCompilationId(), 0);
        compilation_title = content.getCompilationTitle();
        season = content.getSeason();
        season_title = content.getSeasonTitle();
        episode = content.getEpisode();
        isVirtualSeason = content.isVirtualSeason();
        duration_minutes = content.getDurationMinutes();
        // Only a Content carries a preview, so any other IContent leaves it null.
        preview = content instanceof Content ? ((Content) content).preview : null;
        localizations = content.getLocalizations();
        subtitles = content.getSubtitles();
        mProductOptions = content.getProductOptions();
    }

    public Video(OfflineFile file) {
        id = file.id;
        kind = file.kind;
        title = file.title;
        description = file.description;
        year = file.year;
        country = file.country;
        genres = file.genres;
        categories = file.categories;
        content_paid_types = file.content_paid_types;
        restrict = file.restrict;
        rating = file.rating;
        properties = file.properties;
        ivi_rating_10 = file.ivi_rating_10;
        kp_rating = file.kp_rating;
        imdb_rating = file.imdb_rating;
        duration_minutes = file.duration_minutes;
        // Each single original from the file becomes a one-element image array.
        poster_originals = new Image[]{new Image(file.posterOriginal)};
        thumb_originals = new Image[]{new Image(file.thumbOriginal)};
        compilation = file.compilation;
        compilation_title = file.compilationTitle;
        season = file.season;
        episode = file.episode;
        isVirtualSeason = file.isVirtualSeason;
        mProductOptions = file.productOptions;
    }

    @Override
    public boolean isVideoFromCompilation() {
        return compilation > 0;
    }

    @Override
    public int getCompilationId() {
        // Any value that is not positive reports -1, so a stored 0 and a stored -1 look alike to
        // callers.
        return compilation > 0 ? compilation : -1;
    }

    @Override
    public String getCompilationTitle() {
        return compilation_title;
    }

    @Override
    public int getSeason() {
        return season;
    }

    @Override
    public String getSeasonTitle() {
        return season_title;
    }

    @Override
    public int getEpisode() {
        return episode;
    }

    @Override
    public boolean isVirtualSeason() {
        return isVirtualSeason;
    }

    @Override
    public ProductOptions getProductOptions() {
        return mProductOptions;
    }

    @Override
    public void setProductOptions(ProductOptions options) {
        mProductOptions = options;
    }
}
