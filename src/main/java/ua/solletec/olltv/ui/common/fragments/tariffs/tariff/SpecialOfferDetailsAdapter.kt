/*
 * Shows each key of the special-offer map as one row of HTML text. The key is formatted into a
 * string resource, and the key's value sets how many asterisks come before it. The adapter copies
 * the keys into a list so that each row position maps to one key. The holder's bind reads that
 * list and the map, renders the HTML and makes its links clickable.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_special_offer_details.view.*

import ua.solletec.olltv.R

class SpecialOfferDetailsAdapter(private val specialOffers: Map<Int, Int>) :
    RecyclerView.Adapter<SpecialOfferDetailsAdapter.SpecOfferDetailsVH>() {

    /**
     * Row positions index this snapshot, so for {30 to 2} row 0 shows key 30 after two asterisks.
     */
    private val keys = ArrayList(specialOffers.keys)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecOfferDetailsVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_special_offer_details, parent, false)
        return SpecOfferDetailsVH(view)
    }

    override fun getItemCount() = specialOffers.size

    override fun onBindViewHolder(viewHolder: SpecOfferDetailsVH, position: Int) = viewHolder.bind(position)

    inner class SpecOfferDetailsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) = with(itemView) {
            val htmlFormatString = context.getString(R.string.tariff_special_offer_details)
            // Asterisks are passed first and the key second, so the resource's placeholders must
            // follow that order.
            val str = htmlFormatString.format(getAsterisks(position), keys[position])
            // The flags overload of fromHtml exists only from API 24, so older devices fall back
            // to the deprecated one-argument form.
            val spannableText: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
            else @Suppress("DEPRECATION") Html.fromHtml(str)
            val textView: TextView = tvSpecialOffer
            textView.text = spannableText
            // Without this movement method, links in the HTML text would render but not respond to
            // taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        // One asterisk per footnote level; defaults to a single one when the key has no value
        private fun getAsterisks(position: Int) = "*".repeat(specialOffers[keys[position]] ?: 1)
    }
}
