/*
 * Gives every holder a bind-by-position hook, so adapters can bind rows and sticky headers by
 * index.
 */
package ua.solletec.olltv.ui.common.adapters.temp

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract  class BindableViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int)
}
