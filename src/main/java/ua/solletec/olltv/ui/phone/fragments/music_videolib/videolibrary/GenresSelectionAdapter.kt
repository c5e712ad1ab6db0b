/*
 * Backs a ListView of genres with one row per genre, using a holder cached in each row's tag so
 * recycled rows skip the view lookups. The row at checkedPosition gets its text and check icon
 * activated. The favourite and submenu icons are always hidden, and a lock icon appears for genres
 * under parental protection.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import ua.solletec.olltv.R
import ua.solletec.olltv.entities.GenreEntity
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons

class GenresSelectionAdapter constructor(
    var mGenres: ArrayList<GenreEntity>,
    var checkedPosition: Int
) : BaseAdapter(), IAdapterForFloatingButtons {

    override fun getCount(): Int {
        return mGenres.size
    }

    override fun getItem(position: Int): Any {
        return mGenres[position]
    }

    /**
     * Every row reports id 0, so row ids cannot tell genres apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val vh: ViewHolder
        var convertView = convertView
        if (convertView == null) {
            convertView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_phone_genre_selection,
                    parent,
                    false
                )
            vh = ViewHolder(convertView)
            convertView.tag = vh
        } else {
            // A recycled view always carries a ViewHolder tag, because only this method creates
            // the rows.
            vh = convertView.tag as ViewHolder
        }

        vh.text.text = mGenres[position].title
        // checkedPosition is a public var, so a change shows only once rows are redrawn through
        // getView.
        vh.text.isActivated = position == checkedPosition

        vh.fav.visibility = View.GONE
        vh.check.isActivated = position == checkedPosition
        vh.subMenu.visibility = View.GONE

        val lockVisibility =
            if (mGenres[position].isUnderParentalProtect) View.VISIBLE else View.GONE
        vh.lock.visibility = lockVisibility

        return convertView
    }

    class ViewHolder(view: View) {
        var text: TextView
        var fav: ImageView
        var check: ImageView
        var subMenu: ImageView
        var lock: ImageView

        init {
            text = view.findViewById(R.id.text)
            fav = view.findViewById(R.id.fav)
            check = view.findViewById(R.id.icon_check)
            subMenu = view.findViewById(R.id.icon_submenu)
            lock = view.findViewById(R.id.lock)
        }
    }


}
