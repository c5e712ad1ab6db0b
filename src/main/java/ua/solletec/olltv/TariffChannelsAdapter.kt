/*
 * Shows a list of channel poster URLs in a RecyclerView, one image per row, loaded through
 * PicassoHelper with a placeholder while loading or when a URL is blank.
 */
package ua.solletec.olltv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class TariffChannelsAdapter(private val data: ArrayList<String>) : RecyclerView.Adapter<TariffChannelsAdapter.TariffChannelsVH>() {

    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffChannelsVH {
        // Set again from the parent each time a holder is created.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.tariff_channels_item, parent, false)
        return TariffChannelsVH(view)
    }

    override fun onBindViewHolder(holder: TariffChannelsVH, position: Int) {
        // Binding a recycled holder starts a new Picasso request into the same ImageView, which
        // replaces the earlier request for that view.
        PicassoHelper.load(data[position])
                .placeholder(R.drawable.collection_placeholder)
                .into(holder.channelPoster)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class TariffChannelsVH(view: View) : RecyclerView.ViewHolder(view) {

        val channelPoster: ImageView = view.findViewById(R.id.ivChannelPoster)

    }
}
