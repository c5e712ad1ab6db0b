/*
 * Holds one catalog item read from JSON: each @Value field names the key it is filled from, and
 * the methods answer the IContent interface from those fields. Image getters read the first entry
 * of an image array and may append a size suffix, while promo images are found by their
 * contentFormat string. Paid-type checks go to ContentPaidType over content_paid_types, and the
 * future, fading and price-change states come from extra_properties. Purchase answers all go
 * through getProductOptions, which returns null here, so they report no purchase unless that
 * method is overridden. Equality and hashing use id and fake together, while ordering uses id
 * alone.
 */
package ru.valvonex.models.content;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

import ru.valvonex.models.BaseValue;
import ru.valvonex.models.Property;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.promo.PromoImage;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.DateUtils;

/**
 * Comparable by id, so sorted collections of content come out in ascending id order.
 */
public class Content extends BaseValue implements IContent, Comparable<Content> {
    /**
     * Episode order value that isReverseSortOrder treats as reversed; the base getEpisodeSortOrder
     * returns the other value, SORT_ORDER_ST, so base items are never reversed.
     */
    public static final String SORT_ORDER_RE = "re";
    private static final String SORT_ORDER_ST = "st";

    /**
     * Date text that getPseudoReleaseDate parses with DateUtils.parseShortIviDate; while it is
     * null or empty that method returns 0.
     */
    @Value(jsonKey = IVI_PSEUDO_RELEASE_DATE) public String ivi_pseudo_release_date;
    @Value(jsonKey = IVI_RELEASE_DATE) public String ivi_release_date;
    @Value(jsonKey = IVI_RELEASE_INFO) public ReleaseInfo ivi_release_info;
    /**
     * May be null; every reader in this class checks for null first and then answers false or
     * null.
     */
    @Value(jsonKey = EXTRA_PROPERTIES) public ExtraProperties extra_properties;

    private static final String ID = "id";
    public static final String KIND = "kind";
    private static final String DESCRIPTION = "description";
    private static final String PREORDERABLE = "preorderable";
    private static final String HRU = "hru";
    private static final String PREVIEW = "preview";
    private static final String POSTERS = "posters";
    private static final String THUMBS = "thumbs";
    private static final String TITLE = "title";
    private static final String YEAR = "year";
    private static final String COUNTRY = "country";
    private static final String SYNOPSIS = "synopsis";
    @Value(jsonKey = SYNOPSIS) public String synopsis;

    @Value(jsonKey = ADDITIONAL_DATA) public AdditionalDataInfo[] additional_data;
    /**
     * Together with fake, the only input to equals and hashCode; compareTo uses it alone.
     */
    @Value(jsonKey = ID, uniqueField = true) public int id;
    /**
     * The default -1 matches none of the KIND_ constants, so isVideo, isCompilation, isPerson and
     * isCollection all return false until a factory, initBaseContentFields or parsing sets a kind.
     */
    @Value(jsonKey = KIND, uniqueField = true) public int kind = -1; // TODO make Enum

    @Value(jsonKey = COUNTRY) public int country = -1;
    /**
     * Read only by isAvailableFake, together with fake and preorderable.
     */
    @Value(jsonKey = USED_TO_BE_PAID) public boolean used_to_be_paid;

    @Value(jsonKey = CATEGORIES) public int[] categories;
    @Value(jsonKey = GENRES) public int[] genres;

    /**
     * Setting any one of these three flags makes isAvailable return false.
     */
    @Value(jsonKey = UNAVAILABLE_ON_CURRENT_SUBSITE) public boolean unavailable_on_current_subsite = false;
    @Value(jsonKey = FAKE) public boolean fake = false;
    @Value(jsonKey = PREORDERABLE) public boolean preorderable = false;

    /**
     * Searched by contentFormat in both getPromoImageUrl variants; only the first matching element
     * is used.
     */
    @Value(jsonKey = PROMO_IMAGES) public PromoImage[] promo_images = null;
    /**
     * getImageUrl reads only the first element of these image arrays, so its order decides which
     * URL callers get.
     */
    @Value(jsonKey = POSTERS) public Image[] poster_originals = null;
    @Value(jsonKey = THUMBS) public Image[] thumb_originals = null;
    @Value(jsonKey = PREVIEW) public Image[] preview = null;

    @Value(jsonKey = DESCRIPTION) public String description;

    @Value(jsonKey = CONTENT_PAID_TYPES, fieldIsEnum = true) public ContentPaidType[] content_paid_types;
    /**
     * getRestrictText turns this number into text by appending a plus sign: 18 gives "18+", and
     * the default 0 gives "0+".
     */
    @Value(jsonKey = RESTRICT) public int restrict = 0;

    @Value(jsonKey = EPISODE_COUNT) public int episode_count;

    /**
     * -1 is a marker: while it holds, getDurationMinutes works minutes out from the first
     * localization instead, and setDurationMinutes replaces it.
     */
    @Deprecated
    @Value public int duration_minutes = -1;

    @Value(jsonKey = HAS_AWARDS) public boolean has_awards;
    @Value(jsonKey = HAS_CREATORS) public boolean has_creators;
    @Value(jsonKey = HAS_REVIEWS) public boolean has_reviews;
    @Value(jsonKey = SUBTITLES) public Subtitle[] subtitles;
    @Value(jsonKey = LOCALIZATIONS) public DescriptorLocalization[] localizations;

    /**
     * ivi_rating_10 is the fallback that getIviRating returns when rating.ready.main is missing or
     * not above zero.
     */
    @Value(jsonKey = IVI_RATING_10) public float ivi_rating_10 = 0f;
    @Value(jsonKey = KP_RATING) public float kp_rating = 0f;
    @Value(jsonKey = IMDB_RATING) public float imdb_rating = 0f;

    @Value(jsonKey = YEAR) public int year = 0;
    @Value(jsonKey = HRU, uniqueField = true) public String hru;
    @Value(jsonKey = TECH_HD_AVAILABLE) public boolean tech_hd_available;
    @Value(jsonKey = TECH_FULL_HD_AVAILABLE) public boolean tech_full_hd_available;
    @Value(jsonKey = TECH_3D_AVAILABLE) public boolean tech_3d_available;
    @Value(jsonKey = TECH_HDR_PLUS_AVAILABLE) public boolean tech_hdr_plus_available;

    @Value(jsonKey = TECH_5_1_AVAILABLE) public boolean tech_5_1_available;
    @Value(jsonKey = TECH_DV_AVAILABLE) public boolean tech_dv_available;

    /**
     * Its key constant holds the same string as the key constant of tech_hdr_plus_available; this
     * field is the one read by isHdr10plusAvailable, while isHDRPlusAvailable reads the other.
     */
    @Value(jsonKey = TECH_HDR10PLUS_AVAILABLE) public boolean tech_hdr10plus_available;

    @Value(jsonKey = TECH_HD_AVAILABLE_ALL) public boolean tech_hd_available_all;
    @Value(jsonKey = TECH_FULL_HD_AVAILABLE_ALL) public boolean tech_full_hd_available_all;
    @Value(jsonKey = TECH_3D_AVAILABLE_ALL) public boolean tech_3d_available_all;
    @Value(jsonKey = TECH_HDR_PLUS_AVAILABLE_ALL) public boolean tech_hdr_plus_available_all;
    @Value(jsonKey = TECH_DV_AVAILABLE_ALL) public boolean tech_dv_available_all;
    @Value(jsonKey = TECH_HDR10PLUS_AVAILABLE_ALL) public boolean tech_hdr10plus_available_all;

    @Value public String duration;
    /**
     * Order matters here: getLastSeason and getLastEpisode read the final entry, and
     * findSeasonWithMinReleaseInfo keeps the first of equal minima.
     */
    @Value(jsonKey = SEASONS) public SeasonExtraInfo[] seasons;
    @Value(jsonKey = TECH_UHD_AVAILABLE) public boolean tech_uhd_available;
    @Value(jsonKey = TECH_HDR_AVAILABLE) public boolean tech_hdr_available;
    @Value(jsonKey = TECH_UHD_AVAILABLE_ALL) public boolean tech_uhd_available_all;
    @Value(jsonKey = TECH_HDR_AVAILABLE_ALL) public boolean tech_hdr_available_all;
    @Value(jsonKey = TITLE, uniqueField = true) public String title;

    @Value(jsonKey = YEARS) public int[] years;
    /**
     * Stays -1 until setPurchasedSeasonsCount stores a count.
     */
    @Value public int purchased_seasons_count = -1;

    @Value(jsonKey = RATING) public Rating rating;
    /**
     * Scanned by isNeedToShowWarningText for one fixed property and value pair.
     */
    @Value(jsonKey = PROPERTIES) public Property[] properties;
    @Value(jsonKey = SHIELDS) public ContentShield[] shields;

    /**
     * Builds a minimal item with only id and kind set; every other field keeps its declared
     * default, such as null image arrays, zero ratings and -1 for duration_minutes.
     */
    public static Content newMovie(int id) {
        final Content content = new Content();
        content.id = id;
        content.kind = KIND_MOVIE;
        return content;
    }

    public static Content newCompilation(int id) {
        final Content content = new Content();
        content.id = id;
        content.kind = KIND_COMPILATION;
        return content;
    }

    public static Content newCollection(int id) {
        final Content content = new Content();
        content.id = id;
        content.kind = KIND_COLLECTION;
        return content;
    }

    /**
     * Copies the shared IContent fields from another item, so a Content can be built from any
     * IContent. Fields not assigned here, such as seasons, localizations, promo images, subtitles
     * and all tech flags, keep whatever values this object already had.
     */
    public void initBaseContentFields(IContent content) {
        this.id = content.getId();
        this.kind = content.getKind();
        this.year = content.getYear();
        this.title = content.getTitle();
        this.content_paid_types = content.getContentPaidTypes();
        this.categories = content.getCategories();
        this.genres = content.getGenres();
        this.unavailable_on_current_subsite = content.isUnavailableOnCurrentSubsite();
        this.fake = content.isFake();
        this.preorderable = content.isPreorderable();
        // Passing null as the size gives the URL with no size suffix; that URL is then wrapped as
        // the one element of a new image array.
        this.poster_originals = new Image[]{new Image(content.getPosterUrl(null))};
        this.thumb_originals = new Image[]{new Image(content.getThumbUrl(null))};
        this.restrict = content.getRestrict();
        this.country = content.getCountry();
        this.additional_data = content.getAdditionalDataInfo();
        this.hru = content.getHru();
        this.has_awards = content.hasAwards();
        this.has_creators = content.hasCreators();
        this.has_reviews = content.hasReviews();
        this.synopsis = content.getSynopsis();
        this.description = content.getDescription();
        this.ivi_rating_10 = content.getIviRating();
        this.kp_rating = content.getKpRating();
        this.imdb_rating = content.getImdbRating();
        this.rating = content.getRating();
        this.extra_properties = content.getExtraProperties();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getYear() {
        return year;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @SuppressWarnings("unused")
    @Override
    public String getContentTitle() {
        return getTitle();
    }

    @Override
    public String getThumbUrl(String imageSize) {
        return getImageUrl(thumb_originals, imageSize);
    }

    @Override
    public String getPosterUrl(String imageSize) {
        return getImageUrl(poster_originals, imageSize);
    }

    @Override
    public String getPreviewUrl(String imageSize) {
        return getImageUrl(preview, imageSize);
    }

    @Override
    public String getPromoPosterUrl(String imageSize) {
        return getPromoImageUrl(promo_images, imageSize);
    }

    /**
     * Looks only at array[0]. It returns null when the array is null or empty, when its first
     * element is null, or when that element's URL is empty. Otherwise it appends imageSize exactly
     * as given, with no separator, so URL U and size S give U followed by S, and S must carry any
     * separator it needs.
     */
    protected String getImageUrl(Image[] array, String imageSize) {
        if (ArrayUtils.isEmpty(array) || array[0] == null) return null;
        return TextUtils.isEmpty(array[0].getUrl()) ? null
                : imageSize != null ? array[0].getUrl() + imageSize
                : array[0].getUrl();
    }

    /**
     * Needs an exact match with the MobilePromo- prefix: for imageSize "720" it returns the url of
     * the first element whose contentFormat equals "MobilePromo-720". A null size or an empty
     * array gives null.
     */
    protected static String getPromoImageUrl(PromoImage[] promoImages, String imageSize) {
        if (!ArrayUtils.isEmpty(promoImages) && (imageSize != null)) {
            for (PromoImage promoImage : promoImages)
                if ((promoImage != null) && ("MobilePromo-" + imageSize).equals(promoImage.contentFormat))
                    return promoImage.url;
        }
        return null;
    }

    /**
     * Looser than the static variant: contentFormat only has to contain type followed by
     * imageSize, so any format that has that text somewhere inside it matches. The first matching
     * element in array order wins, and a null type or size gives null.
     */
    @Override
    public String getPromoImageUrl(String type, String imageSize) {
        if (!ArrayUtils.isEmpty(promo_images) && (type != null) && (imageSize != null)) {
            for (PromoImage promoImage : promo_images)
                if ((promoImage != null) && (promoImage.contentFormat != null)
                        && promoImage.contentFormat.contains(type + imageSize))
                    return promoImage.url;
        }
        return null;
    }

    @Override
    public PromoImage[] getPromoImages() {
        return promo_images;
    }

    @Override
    public Image[] getPosterOriginals() {
        return poster_originals;
    }

    @Override
    public Image[] getThumbOriginals() {
        return thumb_originals;
    }

    @Override
    public int getRestrict() {
        return restrict;
    }

    @Override
    public String getRestrictText() {
        return restrict + "+";
    }

    @Override
    public int getCountry() {
        return country;
    }

    @Override
    public int[] getGenres() {
        return genres;
    }

    @Override
    public int[] getCategories() {
        return categories;
    }

    @Override
    public ContentPaidType[] getContentPaidTypes() {
        return content_paid_types;
    }

    @Override
    public boolean isUnavailableOnCurrentSubsite() {
        return unavailable_on_current_subsite;
    }

    @Override
    public boolean isFake() {
        return fake;
    }

    @Override
    public boolean isPreorderable() {
        return preorderable;
    }

    @Override
    public String getHru() {
        return hru;
    }

    @Override
    public boolean isHDAvailable() {
        return tech_hd_available;
    }

    @Override
    public boolean isFullHDAvailable() {
        return tech_full_hd_available;
    }

    @Override
    public boolean is3DAvailable() {
        return tech_3d_available;
    }

    @Override
    public boolean isUHDAvailable() {
        return tech_uhd_available;
    }

    @Override
    public boolean isHDRAvailable() {
        return tech_hdr_available;
    }

    @Override
    public boolean isHDRPlusAvailable() {
        return tech_hdr_plus_available;
    }

    @Override
    public boolean isM51Available() {
        return tech_5_1_available;
    }

    @Override
    public boolean isDVAvailable() {
        return tech_dv_available;
    }

    @Override
    public boolean isHdr10plusAvailable() {
        return tech_hdr10plus_available;
    }

    @Override
    public boolean isHDAvailableAll() {
        return tech_hd_available_all;
    }

    @Override
    public boolean isFullHDAvailableAll() {
        return tech_full_hd_available_all;
    }

    @Override
    public boolean is3DAvailableAll() {
        return tech_3d_available_all;
    }

    @Override
    public boolean isUHDAvailableAll() {
        return tech_uhd_available_all;
    }

    @Override
    public boolean isHDRAvailableAll() {
        return tech_hdr_available_all;
    }

    @Override
    public boolean isHDRPlusAvailableAll() {
        return tech_hdr_plus_available_all;
    }

    @Override
    public boolean isDVAvailableAll() {
        return tech_dv_available_all;
    }

    @Override
    public boolean isHdr10plusAvailableAll() {
        return tech_hdr10plus_available_all;
    }

    @Override
    public int getKind() {
        return kind;
    }

    /**
     * Compares kind with KIND_MOVIE; this is separate from isMovie, which looks at categories
     * instead.
     */
    @Override
    public boolean isVideo() {
        return kind == KIND_MOVIE;
    }

    @Override
    public boolean isCompilation() {
        return kind == KIND_COMPILATION;
    }

    @Override
    public boolean isPerson() {
        return kind == KIND_PERSON;
    }

    @Override
    public boolean isCollection() {
        return kind == KIND_COLLECTION;
    }

    @Override
    public boolean isAvailable() {
        // True only when the item is on the current subsite, is not fake and is not preorderable.
        return !unavailable_on_current_subsite && !fake && !preorderable;
    }

    @Override
    public boolean isAvailableFake() {
        // Unlike isAvailable, this needs fake to be true, along with used_to_be_paid, and
        // preorderable must be false.
        return !preorderable && fake && used_to_be_paid;
    }

    @Override
    public boolean isPurchasedFake() {
        // Needs isAvailableFake plus an EST or TVOD purchase in the product options; with the base
        // getProductOptions returning null, the result here is false.
        final ProductOptions productOptions = getProductOptions();
        boolean hasEstOrTvodPurchase = productOptions != null && productOptions.hasEstOrTvodPurchase();
        return isAvailableFake() && hasEstOrTvodPurchase;
    }

    /**
     * The paid-type checks below pass content_paid_types to the matching ContentPaidType static
     * helper.
     */
    @Override
    public boolean hasAvod() {
        return ContentPaidType.hasAvod(content_paid_types);
    }

    @Override
    public boolean hasEst() {
        return ContentPaidType.hasEst(content_paid_types);
    }

    @Override
    public boolean hasTvod() {
        return ContentPaidType.hasTvod(content_paid_types);
    }

    @Override
    public boolean hasSvod() {
        return ContentPaidType.hasSvod(content_paid_types);
    }

    @Override
    public boolean hasFutureSvod() {
        // The future flags read extra_properties and answer false when it is null.
        return extra_properties != null ? extra_properties.future_svod : false;
    }

    @Override
    public boolean hasFutureAvod() {
        return extra_properties != null ? extra_properties.future_avod : false;
    }

    @Override
    public boolean hasFutureEst() {
        return extra_properties != null ? extra_properties.future_est : false;
    }

    @Override
    public boolean hasFree() {
        return ContentPaidType.hasFree(content_paid_types);
    }

    @Override
    public boolean hasPaid() {
        return ContentPaidType.hasPaid(content_paid_types);
    }

    @Override
    public boolean hasBlockbuster() {
        return ContentPaidType.hasBlockbuster(content_paid_types);
    }

    /**
     * Linear scan for an exact category id; a null or empty categories array gives false.
     */
    private boolean hasCategory(int category) {
        if (!ArrayUtils.isEmpty(this.categories)) {
            for (int cat : this.categories) {
                if (cat == category) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each category check below passes one fixed category id to hasCategory.
     */
    @Override
    public boolean isCartoon() {
        return hasCategory(17);
    }

    @Override
    public boolean hasSerialCategory() {
        return hasCategory(15);
    }

    @Override
    public boolean isMovie() {
        return hasCategory(14);
    }

    @Override
    public boolean isProgram() {
        return hasCategory(16);
    }

    @Override
    public SeasonExtraInfo[] getSeasons() {
        return this.seasons;
    }

    /**
     * Matches the season's number field, not its position in the array; null entries are skipped,
     * the first match is returned, and there is null when nothing matches.
     */
    @Override
    public SeasonExtraInfo getSeasonInfo(int number) {
        SeasonExtraInfo result = null;
        if (!ArrayUtils.isEmpty(seasons)) {
            for (SeasonExtraInfo seasonInfo : seasons) {
                if (seasonInfo != null && seasonInfo.number == number) {
                    result = seasonInfo;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A stored duration_minutes wins; otherwise the first localization's duration is divided by 60
     * with integer division, so 5430 gives 90. With no localizations it returns 0.
     */
    @Override
    public int getDurationMinutes() {
        if (duration_minutes != -1) {
            return duration_minutes;
        }
        return (!ArrayUtils.isEmpty(localizations)) ? localizations[0].duration / 60 : 0;
    }

    @Override
    public int getDurationSeconds() {
        // Ignores duration_minutes and reads only the first localization, giving 0 when there is
        // none.
        return (!ArrayUtils.isEmpty(localizations)) ? localizations[0].duration : 0;
    }

    @Override
    public String getDurationString() {
        // Same whole-minute value as the fallback in getDurationMinutes, but as text, and null
        // rather than 0 when there are no localizations.
        return (!ArrayUtils.isEmpty(localizations)) ? String.valueOf(localizations[0].duration / 60) : null;
    }

    @Override
    public void setDurationMinutes(int duration) {
        // Storing -1 brings back the fallback to the localizations in getDurationMinutes.
        this.duration_minutes = duration;
    }

    @Override
    public int[] getYears() {
        return years;
    }

    @Override
    public boolean hasAwards() {
        return has_awards;
    }

    @Override
    public boolean hasCreators() {
        return has_creators;
    }

    @Override
    public boolean hasReviews() {
        return has_reviews;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public float getImdbRating() {
        return imdb_rating;
    }

    @Override
    public float getIviRating() {
        // The ready main rating wins when positive, otherwise the plain ivi rating is used
        return rating != null && rating.ready != null && rating.ready.main > 0f
                ? rating.ready.main
                : ivi_rating_10;
    }

    @Override
    public float getKpRating() {
        return kp_rating;
    }

    @Override
    public Rating getRating() {
        return rating;
    }

    @Override
    public Subtitle[] getSubtitles() {
        return subtitles;
    }

    @Override
    public DescriptorLocalization[] getLocalizations() {
        return localizations;
    }

    @Override
    public String getSynopsis() {
        return synopsis;
    }

    @Override
    public boolean hasTrailer() {
        return getTrailer() != null;
    }

    /**
     * Returns the first entry of type trailer or editors_choice whose is_paid is false; paid
     * entries are skipped.
     */
    @Override
    public AdditionalDataInfo getTrailer() {
        if (additional_data != null) {
            for (AdditionalDataInfo info : additional_data) {
                if (("trailer".equals(info.data_type) || "editors_choice".equals(info.data_type)) && !info.is_paid) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Looks the entry up by additional_data_id and, unlike getTrailer(), also returns paid
     * entries.
     */
    @Override
    public AdditionalDataInfo getTrailer(int additionalDataId) {
        if (additional_data != null) {
            for (AdditionalDataInfo info : additional_data) {
                if (("trailer".equals(info.data_type) || "editors_choice".equals(info.data_type))
                        && info.additional_data_id == additionalDataId) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public AdditionalDataInfo[] getAdditionalDataInfo() {
        return additional_data;
    }

    @Override
    public AdditionalDataInfo[] getTrailers() {
        // Collects every trailer and editors_choice entry, paid ones included, in array order;
        // with no matches it returns an empty array, not null.
        final Collection<AdditionalDataInfo> trailers = new ArrayList<>();
        if (additional_data != null) {
            for (AdditionalDataInfo info : additional_data) {
                if ("trailer".equals(info.data_type) || "editors_choice".equals(info.data_type)) {
                    trailers.add(info);
                }
            }
        }
        return trailers.toArray(new AdditionalDataInfo[trailers.size()]);
    }

    @Override
    public ProductOptions getProductOptions() {
        // Always null here, and setProductOptions keeps nothing, so every purchase check in this
        // class reports no purchase unless a subclass overrides both.
        return null;
    }

    @Override
    public void setProductOptions(ProductOptions options) {
        // default implementation does not keep product options
    }

    @Override
    public boolean isVideoFromCompilation() {
        return false;
    }

    @Override
    public int getContentId() {
        // Uses the compilation id only for a video from a compilation; in this class
        // isVideoFromCompilation is false, so the item's own id is returned.
        return isVideoFromCompilation() ? getCompilationId() : getId();
    }

    @Override
    public int getSeason() {
        return -1;
    }

    @Override
    public int getEpisode() {
        return -1;
    }

    @Override
    public String getEpisodeSortOrder() {
        return SORT_ORDER_ST;
    }

    @Override
    public int getCreditsBeginTime() {
        return -1;
    }

    @Override
    public int getWatchPercent() {
        return -1;
    }

    @Override
    public int getWatchTime() {
        return -1;
    }

    @Override
    public void setWatchTime(int time) {
        // Not implemented
    }

    @Override
    public boolean isPurchaseOptionsEmpty() {
        final ProductOptions productOptions = getProductOptions();
        // True when there are no product options at all or their purchase_options array is empty.
        return productOptions == null || ArrayUtils.isEmpty(productOptions.purchase_options);
    }

    @Override
    public boolean isBroadcast() {
        return false;
    }

    @Override
    public boolean isNewEpisode() {
        return false;
    }

    @Override
    public boolean isPurchased() {
        ProductOptions productOptions = getProductOptions();
        return productOptions != null && productOptions.isPurchased();
    }

    @Override
    public boolean isPurchasedBySubscription() {
        ProductOptions productOptions = getProductOptions();
        return productOptions != null && productOptions.hasSvodPurchase();
    }

    @Override
    public boolean hasEstPurchase() {
        ProductOptions productOptions = getProductOptions();
        return productOptions != null && productOptions.hasEstPurchase();
    }

    @Override
    public boolean isFree() {
        // Free either through a free paid type or through an existing purchase.
        return hasFree() || isPurchased();
    }

    @Override
    public boolean isDrmOnly() {
        return false;
    }

    @Override
    public long getPseudoReleaseDate() {
        if (!TextUtils.isEmpty(ivi_pseudo_release_date)) {
            return DateUtils.getTimestamp(DateUtils.parseShortIviDate(ivi_pseudo_release_date));
        }
        return 0;
    }

    /**
     * Two items are equal when id and fake both match, so a fake entry and a real entry with the
     * same id are different; kind, title and the other fields are ignored. instanceof also lets
     * subclass objects compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Content)) return false;
        final Content content = (Content) o;
        return id == content.id && fake == content.fake;
    }

    @Override
    public int hashCode() {
        // Mixes in the same two fields as equals: id 42 with fake true gives 31 * 42 + 1 = 1303.
        int result = id;
        result = 31 * result + (fake ? 1 : 0);
        return result;
    }

    @Override
    public Compilation getCompilation() {
        return null;
    }

    @Override
    public int getCompilationId() {
        return -1;
    }

    @Override
    public String getCompilationTitle() {
        return null;
    }

    @Override
    public int getSeasonId() {
        return -1;
    }

    @Override
    public String getSeasonTitle() {
        return null;
    }

    /**
     * Returns max_episode of the last entry in seasons, or -1 when there are no seasons.
     */
    @Override
    public int getLastEpisode(int season) {
        if (!ArrayUtils.isEmpty(seasons)) {
            return seasons[seasons.length - 1].max_episode;
        }
        return -1;
    }

    /**
     * Takes the number of the last array entry rather than the largest number, so it depends on
     * the seasons being in ascending order.
     */
    @Override
    public int getLastSeason() {
        if (!ArrayUtils.isEmpty(seasons)) {
            return seasons[seasons.length - 1].number;
        }
        return -1;
    }

    @Override
    public int getSeasonsCount() {
        // Returns -1, not 0, for a null or empty seasons array; getSeasonsCountWithoutFake returns
        // 0 in that case.
        return ArrayUtils.isEmpty(seasons) ? -1 : seasons.length;
    }

    @Override
    public int getSeasonsCountWithoutFake() {
        // Counts only non-null seasons whose isAvailable is true.
        int count = 0;
        if (!ArrayUtils.isEmpty(seasons)) {
            for (SeasonExtraInfo season : seasons) {
                if ((season != null) && season.isAvailable()) {
                    count += 1;
                }
            }
        }
        return count;
    }

    @Override
    public boolean hasSeasons() {
        return !ArrayUtils.isEmpty(seasons);
    }

    @Override
    public boolean isReverseSortOrder() {
        return SORT_ORDER_RE.equals(getEpisodeSortOrder());
    }

    @Override
    public IviPurchase getPurchase() {
        final ProductOptions productOptions = getProductOptions();
        return productOptions != null ? productOptions.getPurchase() : null;
    }

    @Override
    public boolean hasUpcomingEpisodes() {
        return false;
    }

    @Override
    public boolean isVirtualSeason() {
        return false;
    }

    @Override
    public ReleaseInfo getReleaseInfo() {
        return ivi_release_info;
    }

    @SuppressWarnings("unused")
    @Override
    public ExtraProperties getExtraProperties() {
        return extra_properties;
    }

    @Override
    public PromoImage[] promoImages() {
        return promo_images;
    }

    @Override
    public boolean isFutureFake() {
        // Fake content flagged for a future release that is neither preorderable nor purchased.
        return fake && isFutureContent() && !isPreorderable() && !isPurchased();
    }

    private boolean isFutureContent() {
        // Any one of the four future flags is enough; a null extra_properties gives false.
        return extra_properties != null
                && (extra_properties.future_avod
                        || extra_properties.future_svod
                        || extra_properties.future_est
                        || extra_properties.soon_ivi);
    }

    @Override
    public int compareTo(final Content another) {
        // Integer.compare avoids the overflow that subtracting two ids could cause at the ends of
        // the int range.
        return Integer.compare(id, another.id);
    }

    @Override
    public boolean isAllowDownload() {
        return false;
    }

    @Override
    public Background getBackground() {
        return null;
    }

    @Override
    public String getTeamLogos(String size) {
        return null;
    }

    @Override
    public Branding getBranding() {
        return null;
    }

    @Override
    public boolean isFading() {
        return extra_properties != null && extra_properties.fading_series;
    }

    @Override
    public void setPurchasedSeasonsCount(int count) {
        this.purchased_seasons_count = count;
    }

    @Override
    public int getPurchasedSeasonsCount() {
        return purchased_seasons_count;
    }

    @Override
    public ContentShield[] getContentShields() {
        return shields;
    }

    @Override
    public boolean isGoingToSvodFromTvodEst() {
        // Any non-null text counts, an empty string included; goingToSvodFromTvodEstText returns
        // that same text.
        return extra_properties != null && (extra_properties.going_to_svod_from_tvod_est != null);
    }

    @Override
    public String goingToSvodFromTvodEstText() {
        return extra_properties != null ? extra_properties.going_to_svod_from_tvod_est : null;
    }

    @Override
    public SeasonExtraInfo findSeasonWithMinReleaseInfo() {
        // Among seasons whose release info is present, keeps the one with the smallest
        // getDateIntervalMin; only a strictly smaller value replaces the current pick, so minima
        // of 50, 30 and 30 select the second season. It returns null when no season qualifies.
        SeasonExtraInfo season = null;
        ReleaseInfo minReleaseInfo;
        if (hasSeasons()) {
            for (SeasonExtraInfo seasonExtInfo : seasons) {
                if (seasonExtInfo.ivi_release_info != null && seasonExtInfo.ivi_release_info.isPresent()) {
                    minReleaseInfo = (season == null ? null : season.ivi_release_info);
                    if (minReleaseInfo == null ||
                            seasonExtInfo.ivi_release_info.getDateIntervalMin() < minReleaseInfo.getDateIntervalMin()) {
                        season = seasonExtInfo;
                    }
                }
            }
        }

        return season;
    }

    @Override
    public boolean isNeedToShowWarningText() {
        // True as soon as one Property carries both the warning property id and the warning value
        // id; matching only one of the two is not enough.
        if (!ArrayUtils.isEmpty(properties)) {
            for (final Property property : properties) {
                if (property.property_id == NEED_TO_SHOW_WARNING_TEXT_PROPERTY_ID
                        && property.value_id == NEED_TO_SHOW_WARNING_TEXT_VALUE_ID) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getEpisodeCount() {
        return episode_count;
    }

    /**
     * Values for kind, used by the factories and by the kind checks.
     */
    public static final int KIND_MOVIE = 1;
    public static final int KIND_COMPILATION = 2;
    public static final int KIND_PERSON = 3;
    public static final int KIND_COLLECTION = 4;

    /**
     * The property id and value id that isNeedToShowWarningText must find together on the same
     * Property.
     */
    private static final int NEED_TO_SHOW_WARNING_TEXT_PROPERTY_ID = 27;
    private static final int NEED_TO_SHOW_WARNING_TEXT_VALUE_ID = 928;

    private static final String ADDITIONAL_DATA = "additional_data";
    private static final String CATEGORIES = "categories";
    private static final String CONTENT_PAID_TYPES = "content_paid_types";
    private static final String FAKE = "fake";
    private static final String GENRES = "genres";
    private static final String HAS_AWARDS = "has_awards";
    private static final String HAS_CREATORS = "has_creators";
    private static final String HAS_REVIEWS = "has_reviews";
    private static final String SUBTITLES = "subtitles";
    private static final String LOCALIZATIONS = "localizations";
    private static final String IVI_RELEASE_DATE = "ivi_release_date";
    private static final String IVI_PSEUDO_RELEASE_DATE = "ivi_pseudo_release_date";
    private static final String IVI_RELEASE_INFO = "ivi_release_info";
    private static final String IVI_RATING_10 = "ivi_rating_10";
    private static final String KP_RATING = "kp_rating";
    private static final String IMDB_RATING = "imdb_rating";
    private static final String EXTRA_PROPERTIES = "extra_properties";
    private static final String PROMO_IMAGES = "promo_images";
    private static final String PROPERTIES = "properties";
    private static final String RATING = "rating";
    private static final String RESTRICT = "restrict";
    private static final String SEASONS = "seasons";
    private static final String SHIELDS = "shields";
    private static final String UNAVAILABLE_ON_CURRENT_SUBSITE = "unavailable_on_current_subsite";
    private static final String USED_TO_BE_PAID = "used_to_be_paid";
    private static final String YEARS = "years";
    private static final String TECH_HD_AVAILABLE = "hd_available";
    private static final String TECH_HD_AVAILABLE_ALL = "hd_available_all";
    private static final String TECH_FULL_HD_AVAILABLE = "fullhd_available";
    private static final String TECH_FULL_HD_AVAILABLE_ALL = "fullhd_available_all";
    private static final String TECH_3D_AVAILABLE = "3d_available";
    private static final String TECH_3D_AVAILABLE_ALL = "3d_available_all";
    private static final String TECH_UHD_AVAILABLE = "uhd_available";
    private static final String TECH_UHD_AVAILABLE_ALL = "uhd_available_all";
    private static final String TECH_HDR_AVAILABLE = "hdr10_available";
    private static final String TECH_HDR_AVAILABLE_ALL = "hdr10_available_all";
    /**
     * The HDR plus constants and the HDR10PLUS constants below hold the same key strings.
     */
    private static final String TECH_HDR_PLUS_AVAILABLE = "hdr10plus_available";
    private static final String TECH_HDR_PLUS_AVAILABLE_ALL = "hdr10plus_available_all";
    private static final String TECH_HDR10PLUS_AVAILABLE = "hdr10plus_available";
    private static final String TECH_HDR10PLUS_AVAILABLE_ALL = "hdr10plus_available_all";
    private static final String TECH_5_1_AVAILABLE = "has_5_1";
    private static final String TECH_DV_AVAILABLE = "dv_available";
    private static final String TECH_DV_AVAILABLE_ALL = "dv_available_all";
    private static final String EPISODE_COUNT = "episode_count";
}
