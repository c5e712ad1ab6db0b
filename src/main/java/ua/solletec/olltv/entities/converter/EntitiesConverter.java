/*
 * Static converters that copy fields from one app entity into a new instance of another, so one
 * piece of content can move between the channel list, the program guide, search results, series
 * menus, football menus and the player. Most methods construct a fresh target and return it.
 * updateLiveProgram and mergeProgramInfo instead change the object passed in. Apart from the log
 * tag the class holds no state, so calls need no particular order. highlightAsMatch is the one
 * method that also reads a global setting, taken from the feature manager.
 */
package ua.solletec.olltv.entities.converter;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ChannelWithProgramEntity;
import ua.solletec.olltv.entities.FavorableControllableEntity;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.MediaEntityDetails;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.Movie;
import ua.solletec.olltv.entities.NextShowEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.entities.SimpleMenuListEntity;
import ua.solletec.olltv.entities.TvProgram;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.FootballMatchHighlight;
import ua.solletec.olltv.entities.search.SearchEntity;
import ua.solletec.olltv.entities.search.SearchResultTVChannelsEntity;
import ua.solletec.olltv.entities.series.Episode;
import ua.solletec.olltv.entities.series.Season;
import ua.solletec.olltv.entities.series.SeriesInfo;
import ua.solletec.olltv.manager.feature.AppFactory;

/**
 * Used only through its static methods; it has no fields besides the log tag and keeps nothing
 * between calls.
 */
public class EntitiesConverter {

    private static final String TAG = EntitiesConverter.class.getName();

    /**
     * Changes liveProgram in place and copies only the next show's name into its title. Every
     * other field of liveProgram keeps its old value.
     */
    public static void updateLiveProgram(TvProgram liveProgram, NextShowEntity nextShowEntity) {
        liveProgram.setTitle(nextShowEntity.getName());
    }

    /**
     * Builds a MediaEntity carrying only an id, the favourite flag and the parental-protection
     * flag. For example, a TvProgram with channelId null and id "42" gives a MediaEntity with id
     * "42".
     */
    public static MediaEntity createCurrentChannelEntity(TvProgram channelVideoItemEntity) {
        String channelId = channelVideoItemEntity.getChannelId();
        // When no channel id is set, the item's own id is used instead, so the result never gets a
        // null id from a missing channelId alone.
        if (channelId == null){
            channelId = channelVideoItemEntity.getId();
        }
        MediaEntity currentChannelEntity = new MediaEntity(channelId,
                channelVideoItemEntity.isFavourite(),
                channelVideoItemEntity.isUnderParentalProtect());
        return currentChannelEntity;
    }

    /**
     * Same fallback as the TvProgram overload: the channel id if present, otherwise the program's
     * own id, plus the favourite and parental flags.
     */
    public static MediaEntity createCurrentChannelEntity(ProgramEntity programEntity) {
        String channelId = programEntity.getChannelId();
        if (channelId == null){
            channelId = programEntity.getId();
        }
        MediaEntity currentChannelEntity = new MediaEntity(channelId,
                programEntity.isFavourite(),
                programEntity.isUnderParentalProtect());
        return currentChannelEntity;
    }

    /**
     * Builds a TvProgram from the program entity alone. The channel id and name, the parental and
     * favourite flags, purchase info, subscription and image all come from the program rather than
     * from a channel object. Unlike the two-argument overload it keeps programEntity.getId() as
     * the id and does not copy programCatalogId.
     */
    public static TvProgram programToTvProgram(ProgramEntity programEntity) {
        Log.d(TAG, "programToTvProgram() called with: programEntity = [" + programEntity + "]");
        TvProgram tvProgram = new TvProgram();
        tvProgram.setId(programEntity.getId());
        tvProgram.setTitle(programEntity.getName());
        tvProgram.setIsDVR(programEntity.isDvr());
        tvProgram.setIsLive(programEntity.isOnline());
        tvProgram.setProgramId(programEntity.getProgramId());
        tvProgram.setIdItem(programEntity.getIdItem());
        // A start date that fails to parse is logged and left unset, and conversion goes on with
        // the remaining fields instead of failing the whole call.
        try {
            tvProgram.setStartDate(programEntity.getStartDate());
        } catch (ParseException e) {
            Log.e(TAG, "unable to parse start date of program");
        }
        tvProgram.setChannelId(programEntity.getChannelId());
        tvProgram.setChannelName(programEntity.getChannelName());
        // Always false here, because with no channel object there is nothing to tell whether the
        // channel is the user's own.
        tvProgram.setIsOwn(false);
        tvProgram.setIsUnderParentalProtect(programEntity.isUnderParentalProtect());
        tvProgram.setIsFavourite(programEntity.isFavourite());
        tvProgram.copyPurchaseInfo(programEntity);
        tvProgram.setSubscription(programEntity.getSubscription());
        tvProgram.setImagePath(programEntity.getImagePath());
        tvProgram.setAds(programEntity.getAds());
        tvProgram.setContainsAds(programEntity.getContainsAds());
        tvProgram.setRewind(programEntity.isRewind());
        return tvProgram;
    }

    /**
     * Builds a TvProgram for a program shown on a known channel, taking channel-level data from
     * channel and program-level data from programEntity. The id is chosen in order: an own channel
     * uses idItem; otherwise programId, or id when programId is null. For example, a non-own
     * channel with programId null and id "7" gives a TvProgram id of "7". channel must not be
     * null.
     */
    public static TvProgram programToTvProgram(ProgramEntity programEntity, ChannelVideoItemEntity channel) {
        Log.d(TAG, "programToTvProgram() called with: programEntity = [" + programEntity + "], channel = [" + channel + "]");
        TvProgram tvProgram = new TvProgram();
        String id;
        if (channel.isOwnChannel()){
            id = programEntity.getIdItem();
        } else {
            if (programEntity.getProgramId() != null) {
                id = programEntity.getProgramId();
            } else {
                id = programEntity.getId();
            }
        }
        tvProgram.setId(id);
        tvProgram.setTitle(programEntity.getName());
        tvProgram.setIsDVR(programEntity.isDvr());
        tvProgram.setIsLive(programEntity.isOnline());
        tvProgram.setProgramId(programEntity.getProgramId());
        tvProgram.setIdItem(programEntity.getIdItem());
        try {
            tvProgram.setStartDate(programEntity.getStartDate());
        } catch (ParseException e) {
            Log.e(TAG, "unable to parse start date of program");
        }
        // From here on, the channel id, name, own flag, parental and favourite flags, purchase
        // info, subscription and image come from the channel, so they reflect the channel's state
        // and not the program record's.
        tvProgram.setChannelId(channel.getId());
        tvProgram.setChannelName(channel.getTitle());
        tvProgram.setIsOwn(channel.isOwnChannel());
        tvProgram.setIsUnderParentalProtect(channel.isUnderParentalProtect());
        tvProgram.setIsFavourite(channel.isFavourite());
        tvProgram.copyPurchaseInfo(channel);
        tvProgram.setSubscription(channel.getSubscription());
        tvProgram.setImagePath(channel.getImagePath());
        tvProgram.setProgramCatalogId(programEntity.getProgramCatalogId());
        tvProgram.setAds(programEntity.getAds());
        tvProgram.setContainsAds(programEntity.getContainsAds());
        tvProgram.setRewind(programEntity.isRewind());
        return tvProgram;
    }

    /**
     * Treats the channel itself as a live item: the channel name serves both as title and channel
     * name, and isLive is forced true. The channel id is taken from getChannelNumber(), not
     * getId(). tvProgramToChannelVideoItem pairs its fields the same way.
     */
    public static TvProgram programToTvProgram(ChannelVideoItemEntity channel) {
        Log.d(TAG, "programToTvProgram() called with: entity = [" + channel + "]");
        TvProgram tvProgram = new TvProgram(channel.getId());
        tvProgram.setTitle(channel.getName());
        tvProgram.setIsLive(true);
        tvProgram.setChannelName(channel.getName());
        tvProgram.setChannelId(channel.getChannelNumber());
        tvProgram.setIsOwn(channel.isOwnChannel());
        tvProgram.setIsUnderParentalProtect(channel.isUnderParentalProtect());
        tvProgram.setIsFavourite(channel.isFavourite());
        tvProgram.copyPurchaseInfo(channel);
        tvProgram.setSubscription(channel.getSubscription());
        tvProgram.setStat(channel.getStat());
        tvProgram.setMediaUrlString(channel.getMediaUrlString());
        tvProgram.setImagePath(channel.getImagePath());
        tvProgram.setProgramCatalogId(channel.getProgramCatalogId());
        tvProgram.setAds(channel.getAds());
        tvProgram.setContainsAds(channel.getContainsAds());
        tvProgram.setRewind(channel.isRewind());
        return tvProgram;
    }

    /**
     * Reverses the field pairing of programToTvProgram(ChannelVideoItemEntity): title goes to name
     * and channelId goes to channelNumber. The DVR flag and start date are not carried back.
     */
    public static ChannelVideoItemEntity tvProgramToChannelVideoItem(TvProgram entity) {
        Log.d(TAG, "programToTvProgram() called with: entity = [" + entity + "]");
        ChannelVideoItemEntity channelVideoItemEntity = new ChannelVideoItemEntity();
        channelVideoItemEntity.setId(entity.getId());
        channelVideoItemEntity.setName(entity.getTitle());
        channelVideoItemEntity.setChannelName(entity.getChannelName());
        channelVideoItemEntity.setChannelNumber(entity.getChannelId());
        channelVideoItemEntity.setIsOwn(entity.isOwn());
        channelVideoItemEntity.setIsUnderParentalProtect(entity.isUnderParentalProtect());
        channelVideoItemEntity.setIsFavourite(entity.isFavourite());
        channelVideoItemEntity.copyPurchaseInfo(entity);
        channelVideoItemEntity.setSubscription(entity.getSubscription());
        channelVideoItemEntity.setStat(entity.getStat());
        channelVideoItemEntity.setMediaUrlString(entity.getMediaUrlString());
        channelVideoItemEntity.setImagePath(entity.getImagePath());
        channelVideoItemEntity.setProgramCatalogId(entity.getProgramCatalogId());
        channelVideoItemEntity.setAds(entity.getAds());
        channelVideoItemEntity.setContainsAds(entity.getContainsAds());
        channelVideoItemEntity.setRewind(entity.isRewind());
        return channelVideoItemEntity;
    }

    /**
     * Builds a live TvProgram for a channel whose title is the first upcoming show. Unlike
     * programToTvProgram(ChannelVideoItemEntity), the channel id here is getId() and the channel
     * name is getTitle().
     */
    public static TvProgram channelToTvProgram(ChannelVideoItemEntity channel) {
        Log.d(TAG, "channelToTvProgram() called with: entity = [" + channel + "]");
        TvProgram tvProgram = new TvProgram(channel.getId());
        // Guards against a null or empty upcoming-show list. In that case no title is set, and the
        // rest of the fields are still filled.
        if (channel.getNextShows()!= null && channel.getNextShows().size() > 0) {
            tvProgram.setTitle(channel.getNextShows().get(0).getName());
        }
        tvProgram.setIsLive(true);
        tvProgram.setChannelName(channel.getTitle());
        tvProgram.setChannelId(channel.getId());
        tvProgram.setIsOwn(channel.isOwnChannel());
        tvProgram.setIsUnderParentalProtect(channel.isUnderParentalProtect());
        tvProgram.setIsFavourite(channel.isFavourite());
        tvProgram.copyPurchaseInfo(channel);
        tvProgram.setSubscription(channel.getSubscription());
        tvProgram.setStat(channel.getStat());
        tvProgram.setMediaUrlString(channel.getMediaUrlString());
        tvProgram.setImagePath(channel.getImagePath());
        tvProgram.setProgramCatalogId(channel.getProgramCatalogId());
        tvProgram.setAds(channel.getAds());
        tvProgram.setContainsAds(channel.getContainsAds());
        tvProgram.setRewind(channel.isRewind());
        return tvProgram;
    }

    /**
     * Close to channelToTvProgram, but it sets isDVR false explicitly. It does not copy the own
     * flag, stat, media URL or programCatalogId.
     */
    public static TvProgram channelToLiveProgram(ChannelVideoItemEntity channel) {
        Log.d(TAG, "channelToLiveProgram() called with: entity = [" + channel + "]");
        TvProgram tvProgram = new TvProgram(channel.getId());
        List<NextShowEntity> nextShows = channel.getNextShows();
        if (nextShows!= null && nextShows.size() > 0) {
            tvProgram.setTitle(nextShows.get(0).getName());
        }
        tvProgram.setIsDVR(false);
        tvProgram.setIsLive(true);
        tvProgram.setChannelName(channel.getTitle());
        tvProgram.setIsUnderParentalProtect(channel.isUnderParentalProtect());
        tvProgram.setIsFavourite(channel.isFavourite());
        tvProgram.setChannelId(channel.getId());
        tvProgram.copyPurchaseInfo(channel);
        tvProgram.setSubscription(channel.getSubscription());
        tvProgram.setImagePath(channel.getImagePath());
        tvProgram.setAds(channel.getAds());
        tvProgram.setContainsAds(channel.getContainsAds());
        tvProgram.setRewind(channel.isRewind());
        return tvProgram;
    }

    /**
     * Builds a live TvProgram from a channel search hit. The hit's id is used both as program id
     * and channel id, its title becomes the channel name, and no program title is set. Purchase
     * info goes through the two-flag overload, because a SearchEntity is passed as raw free and
     * paid values.
     */
    public static TvProgram searchResultToLiveProgram(SearchEntity searchEntity) {
        Log.d(TAG, "searchResultToLiveProgram() called with: entity = [" + searchEntity + "]");
        TvProgram tvProgram = new TvProgram(searchEntity.getId());
        tvProgram.setIsDVR(false);
        tvProgram.setIsLive(true);
        tvProgram.setChannelName(searchEntity.getTitle());
        tvProgram.setIsUnderParentalProtect(searchEntity.isUnderParentalProtect());
        tvProgram.setIsFavourite(searchEntity.isFavourite());
        tvProgram.setChannelId(searchEntity.getId());
        tvProgram.copyPurchaseInfo(searchEntity.getIsFree(), searchEntity.getIsSubscriptionPaid());
        tvProgram.setSubscription(searchEntity.getSubscription());
        tvProgram.setAds(searchEntity.getAds());
        tvProgram.setContainsAds(searchEntity.getContainsAds());
        tvProgram.setRewind(searchEntity.isRewind());
        return tvProgram;
    }

    /**
     * Builds a TvProgram from a program search hit. The DVR, live and own flags arrive as ints,
     * and only the value 1 counts as true. channelsName must not be null.
     */
    public static TvProgram searchResultToTvProgram(SearchEntity searchEntity, HashMap<String,String> channelsName) {
        Log.d(TAG, "searchResultToTvProgram() called with: entity = [" + searchEntity + "], channelsName = [" + channelsName + "]");
        String id;
        // Own-channel hits are keyed by their channel item id, all other hits by their own id. For
        // example, isOwn 1 with channelItemId "c5" gives a TvProgram id of "c5".
        if (searchEntity.isOwn() == 1){
            id = searchEntity.getChannelItemId();
        } else {
            id = searchEntity.getId();
        }
        TvProgram tvProgram = new TvProgram(id);
        tvProgram.setTitle(searchEntity.getTitle());
        tvProgram.setIsDVR(searchEntity.isDvr() == 1);
        tvProgram.setIsLive(searchEntity.isLive() == 1);
        tvProgram.setChannelId(searchEntity.getChannelItemId());
        // The channel name is looked up by channel item id; a key that is not in the map gives
        // null from HashMap.get, so the channel name stays null.
        tvProgram.setChannelName(channelsName.get(searchEntity.getChannelItemId()));
        tvProgram.setIsOwn(searchEntity.isOwn() == 1);
        tvProgram.setIsUnderParentalProtect(searchEntity.isUnderParentalProtect());
        tvProgram.setIsFavourite(searchEntity.isFavourite());
        tvProgram.copyPurchaseInfo(searchEntity.getIsFree(), searchEntity.getIsSubscriptionPaid());
        tvProgram.setStartDate(searchEntity.getReleaseDateDate());
        tvProgram.setSubscription(searchEntity.getSubscription());
        tvProgram.setAds(searchEntity.getAds());
        tvProgram.setContainsAds(searchEntity.getContainsAds());
        tvProgram.setRewind(searchEntity.isRewind());
        return tvProgram;
    }

    /**
     * Builds a playable TvProgram from a channel item, keeping its DVR and online flags and its
     * start date. The channel id comes from getChannelNumber(). Parental and favourite flags are
     * not copied.
     */
    public static TvProgram channelItemToStreamableProgram(ChannelVideoItemEntity entity) {
        Log.d(TAG, "channelItemToStreamableProgram() called with: entity = [" + entity + "]");
        TvProgram tvProgram = new TvProgram(entity.getId());
        tvProgram.setIsDVR(entity.isDvr());
        tvProgram.setIsLive(entity.isOnline());
        tvProgram.setTitle(entity.getName());
        tvProgram.setChannelId(entity.getChannelNumber());
        tvProgram.copyPurchaseInfo(entity);
        tvProgram.setSubscription(entity.getSubscription());
        tvProgram.setImagePath(entity.getImagePath());
        tvProgram.setProgramCatalogId(entity.getProgramCatalogId());
        // A bad start-date format is logged and the date left unset; the ads and rewind fields
        // below are still copied.
        try {
            tvProgram.setStartDate(entity.getStartDate());
        } catch (ParseException ex){
            Log.e(TAG, "Channel item has wrong format.");
        }
        tvProgram.setAds(entity.getAds());
        tvProgram.setContainsAds(entity.getContainsAds());
        tvProgram.setRewind(entity.isRewind());
        return tvProgram;
    }

    /**
     * The media title becomes the episode's series title, not its episode title. No image or
     * purchase info is copied.
     */
    public static Episode mediaEntityToEpisode(MediaEntity mediaEntity) {
        Episode episode = new Episode();
        episode.setId(mediaEntity.getId());
        episode.setSeriesTitle(mediaEntity.getTitle());
        episode.setMediaUrlString(mediaEntity.getMediaUrlString());
        episode.setIsFavourite(mediaEntity.isFavourite());
        episode.setIsUnderParentalProtect(mediaEntity.isUnderParentalProtect());
        episode.setAds(mediaEntity.getAds());
        episode.setContainsAds(mediaEntity.getContainsAds());
        episode.setRewind(mediaEntity.isRewind());
        return episode;
    }

    /**
     * Minimal TvProgram with only id, title, purchase info, subscription, ads and rewind. Live,
     * DVR and channel fields keep the TvProgram defaults.
     */
    public static TvProgram oldFootballFromChannel(ChannelVideoItemEntity entity){
        Log.d(TAG, "oldFootballFromChannel() called with: entity = [" + entity + "]");
        TvProgram tvProgram = new TvProgram(entity.getId());
        tvProgram.setTitle(entity.getTitle());
        tvProgram.copyPurchaseInfo(entity);
        tvProgram.setSubscription(entity.getSubscription());
        tvProgram.setAds(entity.getAds());
        tvProgram.setContainsAds(entity.getContainsAds());
        tvProgram.setRewind(entity.isRewind());
        return tvProgram;
    }

    /**
     * Produces one menu row per channel, in input order; an empty list gives an empty list. The
     * favourite mark comes from isAdditionalFavoritesEntity(), not from isFavourite().
     */
    public static ArrayList<SimpleMenuListEntity> channelVideoItemEntityListToMenuListEntity(List<ChannelVideoItemEntity> list) {
        ArrayList<SimpleMenuListEntity> outputList = new ArrayList<>();

        for (ChannelVideoItemEntity entity : list) {
            SimpleMenuListEntity menuListEntity = new SimpleMenuListEntity();
            menuListEntity.setId(entity.getId());
            menuListEntity.setTitle(entity.getName());

            menuListEntity.setIsFav(entity.isAdditionalFavoritesEntity());
            menuListEntity.setIsUnderParentalProtect(entity.isUnderParentalProtect());
            outputList.add(menuListEntity);
        }
        return outputList;
    }

    /**
     * One menu row per genre, keyed by genreId rather than the generic id; the favourite mark is
     * left at its default.
     */
    public static ArrayList<SimpleMenuListEntity> genresListToMenuListEntity(ArrayList<GenreEntity> list) {
        ArrayList<SimpleMenuListEntity> outputList = new ArrayList<>();

        for (GenreEntity entity : list) {
            SimpleMenuListEntity menuListEntity = new SimpleMenuListEntity();
            menuListEntity.setId(entity.getGenreId());
            menuListEntity.setTitle(entity.getTitle());
            menuListEntity.setIsUnderParentalProtect(entity.isUnderParentalProtect());
            outputList.add(menuListEntity);
        }
        return outputList;
    }

    /**
     * Builds a GenreEntity, returned as a MediaEntity, from a menu row. isFree is always set true
     * whatever the row holds.
     */
    public static MediaEntity simpleMenuListEntityTGenreEntity(MenuListEntity entity) {
        GenreEntity genreEntity = new GenreEntity();
        genreEntity.setId(entity.getId());
        genreEntity.setTitle(entity.getTitle());
        genreEntity.setIsGenreUnderProtect(entity.isUnderParentalProtect());
        genreEntity.setIsFree(true);
        return genreEntity;
    }

    /**
     * Marks the match as favourite exactly when its params id is in playedMatchesId. For example,
     * the set {"m1"} with params id "m1" gives isFavourite true. Both arguments and getParams()
     * must be non-null.
     */
    public static FootballMatch footballMenuToFootballMatch(FootballMenu footballMenuItem, Set<String> playedMatchesId) {
        FootballMatch footballMatch = new FootballMatch();
        footballMatch.setId(footballMenuItem.getParams().getId());
        footballMatch.setTitle(footballMenuItem.getTitle());
        footballMatch.setIsFavourite(playedMatchesId.contains(footballMenuItem.getParams().getId()));
        return footballMatch;
    }

    /**
     * Copies the identity, display, access and provider flags and ids one-to-one into a new Movie.
     */
    public static Movie mediaEntityToMovie(MediaEntity mediaEntity) {
        Movie movie = new Movie();
        movie.setId(mediaEntity.getId());
        movie.setTitle(mediaEntity.getTitle());
        movie.setImagePath(mediaEntity.getImagePath());
        movie.setIsFavourite(mediaEntity.isFavourite());
        movie.setIsUnderParentalProtect(mediaEntity.isUnderParentalProtect());
        movie.setIsFree(mediaEntity.isFree());
        movie.setSubscription(mediaEntity.getSubscription());
        movie.setIsIvi(mediaEntity.isIvi());
        movie.setIviId(mediaEntity.getIviId());
        movie.setAmedia(mediaEntity.isAmedia());
        movie.setAds(mediaEntity.getAds());
        movie.setContainsAds(mediaEntity.getContainsAds());
        movie.setRewind(mediaEntity.isRewind());
        return movie;
    }

    /**
     * Both ids are set only when non-null, so a null id in the source leaves the TvProgram's
     * default untouched. The int flags map to true only for 1; any other value, such as 0 or 2,
     * gives false.
     */
    public static TvProgram searchResultTVChannelsEntityToTvProgram(SearchResultTVChannelsEntity sourceEntity) {
        Log.d(TAG, "searchResultTVChannelsEntityToTvProgram() called with: sourceEntity = [" + sourceEntity + "]");
        TvProgram program = new TvProgram();
        if (sourceEntity.getChannelId() != null) {
            program.setChannelId(sourceEntity.getChannelId());
        }
        if (sourceEntity.getProgramId() != null) {
            program.setId(sourceEntity.getProgramId());
        }
        program.setChannelName(sourceEntity.getChannelName());
        program.setTitle(sourceEntity.getProgramName());
        if (sourceEntity.getIsDvr() == 1) {
            program.setIsDVR(true);
        } else {
            program.setIsDVR(false);
        }
        if (sourceEntity.getIsLive() == 1) {
            program.setIsLive(true);
        } else {
            program.setIsLive(false);
        }
        if (sourceEntity.getIsOwn() == 1) {
            program.setIsOwn(true);
        } else {
            program.setIsOwn(false);
        }
        program.setIsUnderParentalProtect(sourceEntity.isUnderParentalProtect());
        program.setIsFavourite(sourceEntity.isFavourite());
        program.setIsFree(sourceEntity.isFree());
        program.setStartDate(sourceEntity.getStartDate());
        program.setSubscription(sourceEntity.getSubscription());
        return program;
    }

    /**
     * One menu row per football menu item, in input order, keeping its id, title and favourite
     * flag.
     */
    public static List<SimpleMenuListEntity> footballMenuListToSimpleMenuItemList(List<FootballMenu> items) {
        List<SimpleMenuListEntity> outputList = new ArrayList<>();
        for (FootballMenu footballMenuItem : items) {
            SimpleMenuListEntity simpleMenuListEntity = new SimpleMenuListEntity();
            simpleMenuListEntity.setId(footballMenuItem.getId());
            simpleMenuListEntity.setTitle(footballMenuItem.getTitle());
            simpleMenuListEntity.setIsFav(footballMenuItem.isFavourite());
            outputList.add(simpleMenuListEntity);
        }
        return outputList;
    }

    /**
     * Produces one match per highlight, each built by highlightAsMatch from the same template
     * match; an empty highlight list gives an empty result.
     */
    public static List<FootballMatch> createFootballList(FootballMatch footballMatch, List<FootballMatchHighlight> items){
        List<FootballMatch> footballMatches = new ArrayList<>();

        for (FootballMatchHighlight footballMatchHighlight : items){
            footballMatches.add(highlightAsMatch(footballMatch, footballMatchHighlight));
        }
        return footballMatches;
    }

    /**
     * Starts from FootballMatch.copy(football), so the template itself is not changed. The
     * highlight id is written both as live id and highlight id. The free flag comes from the
     * feature manager's setting for all highlights, not from the template.
     */
    public static FootballMatch highlightAsMatch(FootballMatch football, FootballMatchHighlight footballMatchHighlight){
        FootballMatch footballMatch = FootballMatch.copy(football);
        footballMatch.setLiveId(footballMatchHighlight.getId());
        footballMatch.setHighlightId(footballMatchHighlight.getId());
        footballMatch.setIsFree(AppFactory.getFeatureManager().footballHighlightsAreFree());
        // The poster, subscription, ads and rewind values are reapplied from the template
        // explicitly, so the result holds the template's values for these fields.
        footballMatch.setPosterSmall(football.getPosterSmall());
        footballMatch.setSubscription(football.getSubscription());
        footballMatch.setAds(football.getAds());
        footballMatch.setContainsAds(football.getContainsAds());
        footballMatch.setRewind(football.isRewind());
        return footballMatch;
    }

    /**
     * One GenreEntity per football menu item; the item's id goes into genreId and its kind into
     * category.
     */
    public static List<GenreEntity> footballMenuListToGenresList(List<FootballMenu> items) {
        List<GenreEntity> genreEntityList = new ArrayList<>();
        for (FootballMenu footballMenuItem : items) {
            GenreEntity genreEntity = new GenreEntity();
            genreEntity.setTitle(footballMenuItem.getTitle());
            genreEntity.setGenreId(footballMenuItem.getId());
            genreEntity.setCategory(footballMenuItem.getKind());
            genreEntityList.add(genreEntity);
        }
        return genreEntityList;
    }

    /**
     * Minimal TvProgram from a search hit, carrying only id, favourite, free, subscription and
     * title.
     */
    public static TvProgram programFromSearchEntity(SearchEntity searchEntity) {
        Log.d(TAG, "programFromSearchEntity() called with: searchEntity = [" + searchEntity + "]");
        TvProgram tvProgram = new TvProgram(searchEntity.getId());
        tvProgram.setId(searchEntity.getId());
        tvProgram.setIsFavourite(searchEntity.isFavourite());
        tvProgram.setIsFree(searchEntity.isFree());
        tvProgram.setSubscription(searchEntity.getSubscription());
        tvProgram.setTitle(searchEntity.getTitle());
        return tvProgram;
    }

    /**
     * Builds the series menu in one of two shapes. With seasons, each season becomes a row titled
     * with the season string resource plus its 1-based position (the third season, i = 2, becomes
     * "<season> 3"), marked when watched, with its episodes as GenreEntity children. Without
     * seasons, each episode becomes a top-level row. context is used only to read the string
     * resource.
     */
    public static ArrayList<MenuListEntity> seriesInfoToMenuList(SeriesInfo seriesInfo, Context context) {
        ArrayList<MenuListEntity> menuList = new ArrayList<>();
        if (seriesInfo.hasSeasons()){

            for (int i = 0; i < seriesInfo.getSeasons().size(); i++) {
                Season season = seriesInfo.getSeasons().get(i);
                SimpleMenuListEntity menuItem = new SimpleMenuListEntity();
                menuItem.setTitle(context.getResources().getString(R.string.season) + " " + Integer.toString(i + 1));
                menuItem.setMarked(season.isWatched());
                ArrayList<GenreEntity> episodesWrappedToGenre = new ArrayList<>();
                // A season whose episode list is null still gets a row, with an empty child list.
                if (season.getEpisodes() != null) {
                    for (Episode episode : season.getEpisodes()) {
                        episodesWrappedToGenre.add(episodeToGenre(episode));
                    }
                }
                menuItem.setGenres(episodesWrappedToGenre);
                menuList.add(menuItem);
            }
        } else {
            for (Episode episode : seriesInfo.getEpisodesList()) {
                menuList.add(episodeToSimpleMenuEntity(episode));
            }
        }
        return menuList;
    }

    /**
     * Episode row keyed by the episode id, marked when the episode is watched.
     */
    private static SimpleMenuListEntity episodeToSimpleMenuEntity(Episode episode) {
        SimpleMenuListEntity episodeMenuItem = new SimpleMenuListEntity();
        episodeMenuItem.setId(episode.getId());
        episodeMenuItem.setTitle(episode.getTitle());
        episodeMenuItem.setMarked(episode.isWatched());
        return episodeMenuItem;
    }

    /**
     * Episode wrapped as a GenreEntity so it can sit under a season row; its id goes into genreId
     * and it is marked when watched.
     */
    private static GenreEntity episodeToGenre(Episode episode) {
        GenreEntity episodeGenre = new GenreEntity();
        episodeGenre.setGenreId(episode.getId());
        episodeGenre.setTitle(episode.getTitle());
        episodeGenre.setMarked(episode.isWatched());
        return episodeGenre;
    }

    /**
     * Copies only the id; every other field of the GenreEntity keeps its default.
     */
    public static GenreEntity videoLibraryEntityMenuItemToGenreEntity(FavorableControllableEntity entity){
        GenreEntity genreEntity = new GenreEntity();
        genreEntity.setId(entity.getId());
        return genreEntity;
    }

    /**
     * Changes and returns the passed program rather than a copy. The details are merged first; the
     * source's cover and name are written after that, so they override any image path or channel
     * name the merge may have set.
     */
    public static MediaEntity mergeProgramInfo(ChannelWithProgramEntity sourceEntity, MediaEntityDetails mediaEntityDetails, TvProgram program) {
        program.mergeDetails(mediaEntityDetails);
        program.setImagePath(sourceEntity.getCover());
        program.setChannelName(sourceEntity.getName());
        return program;
    }

    /**
     * Returns null for a null channel. Otherwise it copies the channel's id, flags, media URL,
     * stat, subscription, title and its start, stop and current-time values into a new
     * ProgramEntity.
     */
    public static ProgramEntity channelToProgramEntity(ChannelVideoItemEntity channel) {
        if (channel != null) {
            ProgramEntity programEntity = new ProgramEntity();
            programEntity.setId(channel.getId());
            programEntity.setIsUnderParentalProtect(channel.isUnderParentalProtect());
            programEntity.setImagePath(channel.getImagePath());
            programEntity.setIsFavourite(channel.isFavourite());
            programEntity.setIsFree(channel.isFree());
            programEntity.setMediaUrlString(channel.getMediaUrlString());
            programEntity.setStat(channel.getStat());
            programEntity.setSubscription(channel.getSubscription());
            programEntity.setTitle(channel.getTitle());
            programEntity.setStart(channel.getStart());
            programEntity.setStop(channel.getStop());
            programEntity.setMNow(channel.getNow());
            return programEntity;
        }
        return null;
    }

    /**
     * Returns null for a null program; when program is non-null, dstChannel must not be null.
     * Program fields give the item's id, taken from programId, and its content. dstChannel
     * supplies the icon, free flag, title, alias and channel number, the number being dstChannel's
     * id. The boolean DVR flag is stored as 1 or 0, and toRemove is always cleared.
     */
    public static ChannelVideoItemEntity programToChannelVideoItem(ChannelVideoItemEntity dstChannel, ProgramEntity program) {
        if (program != null) {
            ChannelVideoItemEntity channelVideoItemEntity = new ChannelVideoItemEntity();
            channelVideoItemEntity.setId(program.getProgramId());
            channelVideoItemEntity.setProgramCatalogId(program.getProgramCatalogId());
            channelVideoItemEntity.setIsUnderParentalProtect(program.isUnderParentalProtect());
            channelVideoItemEntity.setIsFavourite(program.isFavourite());
            channelVideoItemEntity.setMediaUrlString(program.getMediaUrlString());
            channelVideoItemEntity.setStat(program.getStat());
            channelVideoItemEntity.setSubscription(program.getSubscription());
            channelVideoItemEntity.setTitle(program.getTitle());
            channelVideoItemEntity.setStart(program.getStart());
            channelVideoItemEntity.setStop(program.getStop());
            channelVideoItemEntity.setNow(program.getNow());
            channelVideoItemEntity.setDvr(program.isDvr() ? 1 : 0);
            channelVideoItemEntity.setName(program.getName());
            channelVideoItemEntity.setToRemove(false);
            channelVideoItemEntity.setIconPath(dstChannel.getIconPath());
            channelVideoItemEntity.setIsFree(dstChannel.isFree());
            channelVideoItemEntity.setChannelNumber(dstChannel.getId());
            channelVideoItemEntity.setChannelName(dstChannel.getTitle());
            channelVideoItemEntity.setAlias(dstChannel.getAlias());
            return channelVideoItemEntity;
        }
        return null;
    }
}
