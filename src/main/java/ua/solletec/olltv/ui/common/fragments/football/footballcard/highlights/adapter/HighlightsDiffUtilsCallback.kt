/*
 * Tells DiffUtil how the adapter's old and new highlight lists relate, matching items by id.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter

import androidx.recyclerview.widget.DiffUtil
import ua.solletec.olltv.entities.football.FootballMatchHighlight

class HighlightsDiffUtilsCallback(
        private val oldHighlights: List<FootballMatchHighlight>,
        private val newHighlights: List<FootballMatchHighlight>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldHighlights[oldItemPosition].id == newHighlights[newItemPosition].id
    }

    override fun getOldListSize(): Int {
        return oldHighlights.size
    }

    override fun getNewListSize(): Int {
        return newHighlights.size
    }

    /**
     * Contents count as unchanged whenever ids match, so an item edited under the same id gets no
     * change notification from this diff.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldHighlights[oldItemPosition].id == newHighlights[newItemPosition].id
    }
}
