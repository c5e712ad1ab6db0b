/*
 * Pairs the highlights presenter with its view. The fragment calls subscribe and unsubscribe
 * around its own life and onViewCreated and onViewDestroyed around its view. The presenter drives
 * visibility, list setup and selection through the View methods.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter.HighlightsAdapter

interface MatchHighlightsContract {
    interface Presenter {
        fun subscribe(matchId: String, titleVisible: Boolean, numberOfColumns: Int)
        fun unsubscribe()

        fun onViewCreated()
        fun onViewDestroyed()
    }

    interface View {
        fun setTitleVisible(visible: Boolean)

        fun setNoHighlightsVisible(visible: Boolean)
        fun setHighlightsVisible(visible: Boolean)
        /**
         * The given click listener is attached to the adapter when the list is first built for a
         * view.
         */
        fun setupHighlightsList(highlights: MutableList<FootballMatchHighlight>, matchFree: Boolean, numberOfColumns: Int, onHighlightClickListener: HighlightsAdapter.OnHighlightClickListener)
        fun setHighlightSelected(position: Int)
        /**
         * Returns the adapter's selected position, or RecyclerView.NO_POSITION if there is no list
         * yet.
         */
        fun getSelectedHighlight(): Int

        fun notifyListenersHighlightClicked(highlight: FootballMatchHighlight, position: Int)
    }
}
