/*
 * A media item that Gson fills with catalogue details such as age, cast, markers, series info,
 * trailers and recommendations, on top of the state it inherits from MediaEntity. Most properties
 * have internal setters, so only this module can change them after parsing. Parceling first writes
 * the superclass state, then adds only subtitles, duration and the trailer list. A trailer is
 * itself a Movie, so both the trailer list and the parceling are recursive. Helper methods push
 * inherited ad data down into the episode list and copy this item's image onto its trailers.
 */
package ua.solletec.olltv.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ua.solletec.olltv.entities.series.EpisodesList
import ua.solletec.olltv.utils.StringUtils

class Movie : MediaEntity, Serializable {
    // GSON FIELDS
    @SerializedName(value = "age")
    var age: Int? = null
        internal set

    @SerializedName(value = "country")
    var country: String? = null
        internal set

    @SerializedName(value = "descr")
    var descr: String? = null
        internal set

    @SerializedName(value = "directors")
    var directors: String? = null
        internal set

    @SerializedName(value = "actors")
    var actors: String? = null
        internal set

    @SerializedName(value = "original_title")
    var originalTitle: String? = null
        internal set

    @SerializedName(value = "poster")
    var poster: String? = null
        internal set

    @SerializedName(value = "itemFrames")
    var posters: ArrayList<String>? = null
        internal set

    @SerializedName(value = "year")
    var year: String? = null
        internal set

    @SerializedName(value = "genre")
    var genre: String? = null
        internal set

    @SerializedName(value = "vod_markers")
    var vodMarkers: ArrayList<String>? = null
        internal set

    @SerializedName(value = "subtitleLangs")
    internal var subtitles: String? = null

    @SerializedName(value = "duration")
    internal var duration: String? = null

    @SerializedName(value = "seriesInfo")
    var episodesList: EpisodesList? = null
        internal set

    @SerializedName(value = "trailers")
    var trailers: ArrayList<Movie>? = null
        internal set

    @SerializedName(value = "HD")
    var hd: Int? = null
        internal set

    @SerializedName(value = "recommendations")
    var recommendations: ArrayList<ChannelVideoItemEntity>? = null
        internal set

    /**
     * A numeric id is stored as text, so 42 becomes "42".
     */
    constructor(id: Int) : super() {
        this.id = id.toString()
    }

    /**
     * Hands the inherited ad flag, ad VMAP and ad response to the episode list; it does nothing
     * when episodesList is null.
     */
    fun updateSeries() {
        episodesList?.updateAdsStatus(containsAds)
        episodesList?.updateAdsVmap(ads)
        episodesList?.updateAdResponse(adResponse)
    }

    constructor(id: String) : super() {
        this.id = id
    }

    constructor() : super()

    /**
     * Reads in the same order writeToParcel writes, after the superclass part. A fresh list is
     * assigned before readTypedList fills it, so trailers comes back non-null, empty when no
     * trailers were written.
     */
    constructor(parcel: Parcel) : super(parcel) {
        subtitles = parcel.readString()
        duration = parcel.readString()
        val trailerList = arrayListOf<Movie>()
        trailers = trailerList
        parcel.readTypedList(trailerList, CREATOR)
    }

    override fun toString(): String {
        return "Movie{" +
                "age=" + age +
                ", mCountry='" + country + '\'' +
                ", mDescr='" + descr + '\'' +
                ", mDirectors='" + directors + '\'' +
                ", mActors='" + actors + '\'' +
                ", mOriginalTitle='" + originalTitle + '\'' +
                ", mPoster=" + poster + '\'' +
                ", mPosters=" + posters + '\'' +
                ", mYear='" + year + '\'' +
                ", mGenre='" + genre + '\'' +
                ", mVodMarkers='" + vodMarkers + '\'' +
                ", mEpisodesList=" + episodesList +
                ", mTrailers=" + trailers +
                ", mHd=" + hd +
                "} " + super.toString()
    }

    /**
     * Replaces the title only for items without series info. The stat is set before the superclass
     * merge runs.
     */
    override fun mergeDetails(details: MediaEntityDetails) {
        if (episodesList == null) {
            title = details.title
        }
        setStat(details.stat)
        super.mergeDetails(details)
    }

    /**
     * True only when series info is present and not blank.
     */
    val isSeries: Boolean
        get() = episodesList != null && !episodesList!!.isBlank

    /**
     * A null marker list yields false rather than throwing.
     */
    val isSoon: Boolean
        get() = vodMarkers?.any { it == VodMarker.Soon.id } ?: false

    val isNewEpisode: Boolean
        get() = vodMarkers?.any { it == VodMarker.NewEpisode.id } ?: false

    /**
     * Returns 0 when StringUtils.nullOrEmpty reports no value. Otherwise the text is parsed with
     * toInt, so "95" gives 95, and text that is not a plain integer throws NumberFormatException.
     */
    fun getDuration(): Int {
        return if (StringUtils.nullOrEmpty(duration)) 0 else (duration ?: "0").toInt()
    }

    /**
     * Overwrites each trailer's imagePath with this movie's imagePath.
     */
    fun mergeTrailerPoster() {
        trailers?.forEach {
            it.imagePath = imagePath
        }
    }

    /**
     * The write order here must match the Parcel constructor exactly: superclass state, subtitles,
     * duration, then trailers.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(subtitles)
        parcel.writeString(duration)
        parcel.writeTypedList(trailers)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Android requires. The
     * Parcel constructor also passes it to readTypedList for trailers.
     */
    companion object CREATOR : Parcelable.Creator<Movie> {
        override fun createFromParcel(parcel: Parcel): Movie {
            return Movie(parcel)
        }

        override fun newArray(size: Int): Array<Movie?> {
            return arrayOfNulls(size)
        }
    }
}
