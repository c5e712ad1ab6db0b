/*
 * Shows a match's highlights as RecyclerView rows, each with a title, a poster, a goal or best
 * mark, and a play or trolley icon. The adapter owns a private copy of the list, which is replaced
 * only through swapData; swapData diffs the lists by id and dispatches granular updates.
 * selectedPosition marks one row as active by activating its play icon. Each row reports clicks,
 * with its current adapter position, to the one registered OnHighlightClickListener.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ua.solletec.olltv.PicassoHelper
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.inflate
import ua.solletec.olltv.manager.feature.AppFactory

class HighlightsAdapter(
        highlights: List<FootballMatchHighlight> = arrayListOf(),
        private var isMatchFree: Boolean = false,
        private val isTablet: Boolean = false
) : RecyclerView.Adapter<HighlightsAdapter.HighlightViewHolder>() {

    companion object {
        /**
         * Sentinel for no selected row, and for an id that is not in the list.
         */
        const val POSITION_UNDEFINED = -1
    }

    /**
     * Copied into a mutable list so swapData can replace the contents in place without touching
     * the caller's list.
     */
    private var highlights = ArrayList(highlights)
    private var onHighlightClickListener: OnHighlightClickListener? = null

    var selectedPosition = POSITION_UNDEFINED
        set(value) {
            // Rebinds both the new row and the previous one; for example, moving from 2 to 5
            // rebinds rows 5 and 2, while setting the same value does nothing.
            if (field != value) {
                val prevPosition = field
                field = value
                notifyItemChanged(value)
                notifyItemChanged(prevPosition)
            }
        }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightViewHolder {
        val adapterLayout: Int
        // Phones pick the layout by the new-UI feature flag, and tablets always use the older
        // layout.
        if (!isTablet) {
            adapterLayout = if (AppFactory.getFeatureManager().isNewUINeeded) {
                R.layout.new_item_football_best
            } else {
                R.layout.item_football_best
            }
        } else {
            adapterLayout = R.layout.item_football_best
        }
        return HighlightViewHolder(parent.inflate(adapterLayout))
    }


    override fun getItemCount(): Int {
        return highlights.size
    }

    override fun onBindViewHolder(holder: HighlightViewHolder, position: Int) {
        holder.bind(position)
    }

    fun setOnHighlightClickListener(onHighlightClickListener: OnHighlightClickListener?) {
        this.onHighlightClickListener = onHighlightClickListener
    }

    fun swapData(highlights: List<FootballMatchHighlight>, matchFree: Boolean) {
        isMatchFree = matchFree
        // The diff is computed before the contents are replaced, because the callback holds a
        // reference to this.highlights and would otherwise compare the new list with itself.
        val diffResult = DiffUtil.calculateDiff(HighlightsDiffUtilsCallback(this.highlights, highlights))
        this.highlights.clear()
        this.highlights.addAll(highlights)
        // Dispatched after the contents change so that rebinding rows read the new list.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * A linear scan that returns the first index with a matching id; a null, empty or unknown id
     * gives POSITION_UNDEFINED.
     */
    fun getHighlightPositionById(id: String?): Int {

        if (id.isNullOrEmpty()) {
            return POSITION_UNDEFINED
        }

        for (index in highlights.indices) {
            if (highlights[index].id == id) {
                return index
            }
        }
        return POSITION_UNDEFINED
    }

    inner class HighlightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHighlightTitle = itemView.findViewById<TextView>(R.id.title)
        private val markFrame = itemView.findViewById<FrameLayout>(R.id.mark_container)
        private val ivHighlightPoster = itemView.findViewById<ImageView>(R.id.poster)
        private val ivTrolley: ImageView? = itemView.findViewById(R.id.trolley)
        private val ivPlayButton: ImageView? = itemView.findViewById(R.id.play)
        private val ivPlayButtonTablet: ImageView? = itemView.findViewById(tv.xtra.app.R.id.play_button)


        fun bind(position: Int) {
            with(itemView) {
                // Read from resources here, separately from the constructor's isTablet, which only
                // picks the layout.
                val isTablet = context.resources.getBoolean(R.bool.isTablet)
                val highlight = highlights[position]

                tvHighlightTitle.text = highlight.title

                // Posters are loaded only for URLs that are non-null and not blank.
                highlight.imgUrl?.let {
                    if (!it.isBlank())
                        PicassoHelper.load(highlight.imgUrl).into(ivHighlightPoster)
                }

                // Cleared first because holders are recycled and would otherwise keep the previous
                // row's mark; goal takes precedence over best.
                markFrame.removeAllViews()
                if (highlight.isGoal) {
                    markFrame.inflate(if (AppFactory.getFeatureManager().isNewUINeeded)
                        R.layout.new_football_mark_goal else R.layout.football_mark_goal, true)
                } else if (highlight.isBest) {
                    markFrame.inflate(if (AppFactory.getFeatureManager().isNewUINeeded)
                        R.layout.new_football_mark_best else R.layout.football_mark_best, true)
                }

                // The play icon is shown when highlights are globally free, the match is free or
                // the device is not a tablet; otherwise the trolley icon is shown.
                if (AppFactory.getFeatureManager().footballHighlightsAreFree() || isMatchFree || !isTablet) {
                    ivPlayButtonTablet?.visibility = View.VISIBLE
                } else {
                    ivTrolley?.visibility = View.VISIBLE
                }

                setOnClickListener {
                    // Passes the position as of this click.
                    val clickedPosition = adapterPosition
                    // NO_POSITION occurs while the row is being removed or the adapter is
                    // updating, and indexing the list with it would throw.
                    if (clickedPosition != RecyclerView.NO_POSITION) {
                        onHighlightClickListener?.onHighlightClicked(highlights[clickedPosition], clickedPosition)
                    }

                }
                setActiveItemPosition(position)
            }
        }

        private fun setActiveItemPosition(position: Int) {
            // Active state is set in both branches because a recycled holder may still carry the
            // flag from another row.
            if (position == selectedPosition) {
                ivPlayButton?.isActivated = true
                ivPlayButtonTablet?.isActivated = true
            } else {
                ivPlayButton?.isActivated = false
                ivPlayButtonTablet?.isActivated = false
            }
        }
    }

    interface OnHighlightClickListener {
        fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int)
    }
}
