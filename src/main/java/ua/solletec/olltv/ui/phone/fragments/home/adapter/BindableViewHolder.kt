/*
 * Base holder type; each subclass fills its views for an adapter position in bind.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BindableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(position: Int)
}
