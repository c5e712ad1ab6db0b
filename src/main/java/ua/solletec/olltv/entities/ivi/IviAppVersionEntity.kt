/*
 * Holds a Gson-parsed app-version response whose fields sit under a nested result object and are
 * exposed through getters that read result.
 */
package ua.solletec.olltv.entities.ivi

import com.google.gson.annotations.SerializedName

class IviAppVersionEntity {

    @SerializedName("result")
    private var result: ResultEntity? = null

    val timestamp: Long?
        get() = result?.timestamp

    val countryCode: String?
        get() = result?.countryCode

    val countryName: String?
        get() = result?.countryName

    val userAbBucket: String?
        get() = result?.userAbBucket

    /**
     * Unlike the other getters, this throws NullPointerException instead of returning null when
     * result is absent.
     */
    val actualAppVersion: Int
        get() = result?.actualAppVersion!!

    /**
     * A missing timestamp or actual_app_version key leaves that field at zero.
     */
    private inner class ResultEntity {
        @SerializedName("timestamp")
        internal var timestamp: Long = 0

        @SerializedName("country_code")
        internal var countryCode: String? = null

        @SerializedName("country_name")
        internal var countryName: String? = null

        @SerializedName("user_ab_bucket")
        internal var userAbBucket: String? = null

        @SerializedName("actual_app_version")
        internal var actualAppVersion: Int = 0
    }
}
