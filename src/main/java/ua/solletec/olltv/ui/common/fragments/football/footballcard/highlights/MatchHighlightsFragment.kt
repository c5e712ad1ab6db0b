/*
 * Shows one match's highlights as a grid and passes clicks on to an outside listener. newInstance
 * stores the match id, title flag and column count as arguments. onCreate reads them back and
 * subscribes a MatchHighlightsPresenter, which stays subscribed until onDestroy. Calls that touch
 * the view happen between onViewCreated and onDestroyView. The View methods use requireView, which
 * throws when no view exists.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ua.solletec.olltv.R
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter.HighlightsAdapter

class MatchHighlightsFragment : Fragment(), MatchHighlightsContract.View {

    private lateinit var presenter: MatchHighlightsContract.Presenter
    /**
     * Kept only in memory and not in arguments, so it is gone until setOnHighlightClickListener is
     * called again.
     */
    private var onHighlightClickListener: OnHighlightClickListener? = null
    /**
     * Null means no list is built for the current view. setupHighlightsList uses this to choose
     * between creating an adapter and swapping its data.
     */
    private var highlightsAdapter: HighlightsAdapter? = null

    interface OnHighlightClickListener {
        fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MatchHighlightsPresenter(this)
        // If arguments or the match id are missing, the presenter is created but never subscribed.
        arguments?.let {
            val matchId = it.getString(EXTRA_MATCH_ID)
            val titleVisible = it.getBoolean(EXTRA_IS_TITLE_VISIBLE)
            val numberOfColumns = it.getInt(EXTRA_NUMBER_OF_COLUMNS)
            matchId?.let { id ->
                presenter.subscribe(id, titleVisible, numberOfColumns)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_highlights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the next view builds a fresh adapter for its own RecyclerView instead of
        // reusing one bound to the destroyed view.
        highlightsAdapter = null
        presenter.onViewDestroyed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called even when subscribe never ran because the match id was missing.
        presenter.unsubscribe()
    }

    override fun setTitleVisible(visible: Boolean) {
        // GONE also removes the view from layout, not just from sight.
        val visibility = if(visible) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.highlightsTitleText).visibility = visibility
    }

    override fun setNoHighlightsVisible(visible: Boolean) {
        val visibility = if(visible) View.VISIBLE else View.GONE
        requireView().findViewById<Group>(R.id.groupNoHighlights).visibility = visibility
    }

    override fun setHighlightsVisible(visible: Boolean) {
        val visibility = if(visible) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvHighlights).visibility = visibility
    }

    override fun setupHighlightsList(highlights: MutableList<FootballMatchHighlight>, matchFree: Boolean, numberOfColumns: Int, onHighlightClickListener: HighlightsAdapter.OnHighlightClickListener) {
        // The adapter is built once per view. Later calls only swap data, so a new numberOfColumns or click
        // listener is ignored.
        if(highlightsAdapter == null) {
            val isTablet = DeviceDetector().isTablet(context)
            val matchHighlightsList: RecyclerView = requireView().findViewById(R.id.rvHighlights)
            // Span count comes from the arguments. With newInstance's default of 1, the grid is a
            // single-column list.
            matchHighlightsList.layoutManager = GridLayoutManager(context, numberOfColumns, RecyclerView.VERTICAL, false)
            highlightsAdapter = HighlightsAdapter(highlights, matchFree, isTablet)
            highlightsAdapter!!.setOnHighlightClickListener(onHighlightClickListener)
            requireView()
                .findViewById<RecyclerView>(R.id.rvHighlights)
                .adapter = highlightsAdapter

        } else {
            highlightsAdapter?.swapData(highlights, matchFree)
        }

    }

    override fun setHighlightSelected(position: Int) {
        // A value of NO_POSITION is stored as well, which clears the selection. Scrolling happens
        // only for a real position.
        highlightsAdapter?.selectedPosition = position
        if(position != RecyclerView.NO_POSITION) {
            requireView().findViewById<RecyclerView>(R.id.rvHighlights)?.smoothScrollToPosition(position)
        }
    }

    override fun getSelectedHighlight(): Int = highlightsAdapter?.selectedPosition ?: RecyclerView.NO_POSITION

    override fun notifyListenersHighlightClicked(highlight: FootballMatchHighlight, position: Int) {
        onHighlightClickListener?.onHighlightClicked(highlight, position)
    }

    /**
     * Returns null until a list has been built for the current view.
     */
    fun getHighlightPosition(id: String): Int? {
        return highlightsAdapter?.getHighlightPositionById(id)
    }

    fun setOnHighlightClickListener(onHighlightClickListener: OnHighlightClickListener) {
        this.onHighlightClickListener = onHighlightClickListener
    }

    companion object {
        private const val EXTRA_MATCH_ID = "extra.MATCH_ID"
        private const val EXTRA_IS_TITLE_VISIBLE = "extra.IS_TITLE_VISIBLE"
        private const val EXTRA_NUMBER_OF_COLUMNS = "extra.NUMBER_OF_COLUMNS"

        /**
         * The argument keys here are the same ones read back in onCreate. The defaults give no
         * title and one column.
         */
        @JvmStatic
        fun newInstance(matchId: String, titleVisible: Boolean = false, numberOfColumns: Int = 1) =
                MatchHighlightsFragment().apply {
                    arguments = Bundle().apply {
                        putString(EXTRA_MATCH_ID, matchId)
                        putBoolean(EXTRA_IS_TITLE_VISIBLE, titleVisible)
                        putInt(EXTRA_NUMBER_OF_COLUMNS, numberOfColumns)
                    }
                }
    }
}
