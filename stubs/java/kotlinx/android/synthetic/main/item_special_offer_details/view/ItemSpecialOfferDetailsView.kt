// Stand-in for the synthetic view properties that kotlin-android-extensions generated from layout
// item_special_offer_details: each one looks its view up by id on the View.
package kotlinx.android.synthetic.main.item_special_offer_details.view

import android.widget.TextView
import android.view.View
import ua.solletec.olltv.R

val View.tvSpecialOffer: TextView get() = findViewById<TextView>(R.id.tvSpecialOffer)
