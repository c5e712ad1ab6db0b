/*
 * Holds a parsed media response made of an optional error and a private result whose id, title,
 * posters and files are exposed through nullable getters. mediaUrl scans the files for a stream
 * that matches one of two entries in the shared formatConfigs table and returns that stream's URL.
 */
package ua.solletec.olltv.entities.ivi

import com.google.gson.annotations.SerializedName

class IviMediaEntity {

    var error: IviErrorEntity? = null
        private set

    private var result: ResultEntity? = null

    class File {
        @SerializedName("content_format")
        var contentFormat: String? = null
            private set

        var id: Int = 0
            private set

        var url: String? = null
            private set
    }

    private inner class ResultEntity {
        internal var id: Int = 0
            private set

        internal var duration: Int = 0
            private set

        internal var title: String? = null
            private set

        @SerializedName("watchid")
        internal var watchId: String? = null
            private set

        @SerializedName("poster")
        internal var posters: Array<File>? = null
            private set

        internal var files: Array<File>? = null
            private set
    }

    val id: Int?
        get() = result?.id

    val duration: Int?
        get() = result?.duration

    val title: String?
        get() = result?.title

    val watchId: String?
        get() = result?.watchId

    val posters: Array<File>?
        get() = result?.posters

    val files: Array<File>?
        get() = result?.files

    /**
     * Takes the first file, in response order, whose contentFormat matches VODHLS-ABRHD720 or
     * VODHLS-ABRSHQ, so files ordered SQ, SHQ, HD720 yield the SHQ URL. Returns null when files is
     * absent or nothing matches.
     */
    val mediaUrl: String?
        get() {
            val list = files ?: return null
            val file = list.firstOrNull {
                it.contentFormat == formatConfigs[1].contentFormat || it.contentFormat == formatConfigs[2].contentFormat
            }
            return file?.url
        }

    companion object {
        /**
         * Mutable and shared by every instance, and mediaUrl reads indexes 1 and 2, so fewer than
         * three entries makes it throw.
         */
        var formatConfigs: Array<IviMediaFormat> = arrayOf(
            IviMediaFormat("Full HD", "VODHLS-ABRFULLHD", "1920x1080", 4400, "160p")
            , IviMediaFormat("HD 720", "VODHLS-ABRHD720", "1280x720", 2300, "160p")
            , IviMediaFormat("SHQ", "VODHLS-ABRSHQ", "720x576", 1500, "160p")
            , IviMediaFormat("HQ", "VODHLS-ABRHQ", "720x405", 950, "160p")
            , IviMediaFormat("SQ", "VODHLS-ABRSQ", "720x405", 480, "64p")
            , IviMediaFormat("LQ", "VODHLS-ABRLQ", "480x270", 280, "48p")
        )
    }
}
