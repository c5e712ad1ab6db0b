/*
 * Hands out Picasso requests for a URL, a drawable resource or a file, and clears Picasso's cache.
 * URL requests get a stable cache key cut from the URL, so the same image keeps one cache entry
 * across hosts.
 */
package ua.solletec.olltv

import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoTools
import com.squareup.picasso.RequestCreator
import java.io.File

object PicassoHelper {

    /**
     * Empty and blank strings become null, so they count as no image rather than a path to fetch.
     */
    private fun formatUrl(imgUrl: String?): String?
            = if (imgUrl.isNullOrBlank()) null else imgUrl


    fun load(imgUrl: String?): RequestCreator {

        val fixedUrl = formatUrl(imgUrl)
        return if (fixedUrl == null) {
            // The cast selects the String overload for a null argument, so Picasso starts no fetch
            // and shows only the placeholder, if one is set.
            Picasso.get().load(fixedUrl as String?)
        } else {
            Picasso.get().load(fixedUrl).stableKey(getStableKey(fixedUrl))
        }
    }


    fun load(resId: Int): RequestCreator {
        return Picasso.get().load(resId)
    }

    fun load(file: File): RequestCreator {
        return Picasso.get().load(file)
    }

    fun clearCache() {
        PicassoTools.clearCache(Picasso.get())
    }

    // Cache key starts at the CDN part of the URL, so the same image keeps its key across hosts
    private fun getStableKey(poster: String): String {
        // For example, a URL with "ollcdn" starting at index 12 gets the key from index 12 to the
        // end.
        val startIndex = poster.indexOf("ollcdn", startIndex = 0)
        return if (startIndex == -1) {
            poster
        } else {
            poster.substring(startIndex)
        }
    }

}
