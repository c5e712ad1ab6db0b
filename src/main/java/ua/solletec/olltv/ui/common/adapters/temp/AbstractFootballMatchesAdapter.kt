/*
 * Adapts a mutable list of football matches to a RecyclerView with sticky date headers, and leaves
 * row layouts to subclasses. Each bind records the holder in a set and sets a row click that
 * reports the match to the listener. cleanAll and startAll then act on the progress layout of
 * every recorded holder. Headers are keyed by a number built from each match's start date, so rows
 * with the same id share a header. swapData and addDataToTop change the list in place and then
 * notify the view.
 */
package ua.solletec.olltv.ui.common.adapters.temp

import android.content.Context
import android.text.format.DateFormat
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

import java.text.ParseException
import java.util.Date

import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.ui.common.adapters.SwapDataAdapter
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons
import ua.solletec.olltv.ui.common.view.MatchStatusProgressLayout
import ua.solletec.olltv.utils.DateUtils
import ua.solletec.olltv.utils.FloatingButtonsManager

abstract class AbstractFootballMatchesAdapter<VH>(
    val isTablet: Boolean,
    val floatingButtonsManager: FloatingButtonsManager? = null,
    val matches: MutableList<FootballMatch>,
    var footballFavouritesTeams: Set<String> = mutableSetOf(),
    var onItemClickListener: OnItemClickListener? = null
) : RecyclerView.Adapter<VH>(),
    StickyHeaderAdapter<BindableViewHolder>,
    SwapDataAdapter<List<FootballMatch>>,
    IAdapterForFloatingButtons where  VH : AbstractFootballMatchesAdapter.MatchVH {


    companion object {
        private val TAG = AbstractFootballMatchesAdapter::class.java.simpleName
    }

    /**
     * Holders are added on each bind and never removed here, so the set can include holders that
     * now show other rows.
     */
    protected var viewHolders = mutableSetOf<MatchVH>()

    override fun getItem(position: Int): Any {
        return matches[position]
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val match = matches[position]
        viewHolders.add(holder)
        holder.itemView.setOnClickListener {
            // Both the match and the position are captured when the row is bound.
            onItemClickListener?.onItemClicked(match, position)
        }
        holder.bind(position)
    }

    override fun onBindHeaderViewHolder(viewholder: BindableViewHolder?, position: Int) {
        viewholder?.bind(position)
    }

    /**
     * Copies into the existing list, because `matches` is a val, then signals a full refresh.
     */
    override fun swapData(matches: List<FootballMatch>) {
        this.matches.clear()
        this.matches.addAll(matches)
        notifyDataSetChanged()
    }

    /**
     * Inserts the new matches before the old ones in their given order. For example, 3 new matches
     * on a 10-row list become rows 0 to 2, the old rows move to 3 to 12, and the range (0, 3) is
     * reported.
     */
    fun addDataToTop(matches: List<FootballMatch>) {
        this.matches.addAll(0, matches)
        notifyItemRangeInserted(0, matches.size)
    }

    /**
     * Scans in order and returns the index of the first match with this id, or -1 if none has it.
     */
    fun getItemPosition(matchId: String): Int {
        matches.forEachIndexed { index, fbmatch ->
            if (matchId == fbmatch.id) {
                return index
            }
        }

        return -1
    }

    override fun getItemCount(): Int = matches.size

    /**
     * Numeric match ids become stable item ids. An id that is not a number falls back to the row
     * position.
     */
    override fun getItemId(position: Int) =
            try {
                matches[position].id.toLong()
            } catch (e: NumberFormatException) {
                position.toLong()
            }

    override fun getHeaderId(position: Int): Long = getMatchDateId(position)

    /**
     * Returns null at or past the end. Callers must pass a non-negative position.
     */
    fun getItemAt(position: Int) =
            if (position < itemCount) {
                matches[position]
            } else {
                null
            }

    fun cleanAll() {
        viewHolders.forEach { it.getMatchStatusProgressLayout()?.clean() }
    }

    fun startAll() {
        viewHolders.forEach { it.getMatchStatusProgressLayout()?.start() }
    }

    /**
     * Joins the year, month and day digits into one number, so matches on the same calendar day
     * get the same header id. Returns 0 when a ParseException or NullPointerException is caught.
     */
    private fun getMatchDateId(position: Int): Long {
        try {
            val correctId = getCorrectId(position)
            val date = matches[correctId].webStart

            val year: String? = DateFormat.format("yyyy", date) as String
            val month: String? = DateFormat.format("MM", date) as String
            val day: String? = DateFormat.format("dd", date) as String

            val sbDateId = "$year$month$day"
            return sbDateId.toInt().toLong()
        } catch (e: ParseException) {
            Log.e(TAG, "Can't parse start date ", e)
        } catch (e: NullPointerException) {
            Log.e(TAG, "Can't parse start date ", e)
        }
        return 0
    }

    /**
     * Clamps positions past the end to the last index.
     */
    private fun getCorrectId(position: Int): Int =
            if (position >= matches.size) {
                matches.size - 1
            } else {
                position
            }

    @Throws(ParseException::class)
    protected fun extractDate(context: Context, match: FootballMatch): String {
        var time = ""
        match.webStart?.let {
            time = DateUtils.convertDate(context, it, Date(), true)
        }

        return time
    }

    protected fun setupUEFAStreamIcons(footballMatch: FootballMatch,
                                       ivSdQuality: View?,
                                       ivNoCommentator: View?) {
        // Both icons are shown only for live type 14 and hidden otherwise. Null views are skipped.
        if (footballMatch.liveTypeId == 14) {
            ivSdQuality?.visibility = View.VISIBLE
            ivNoCommentator?.visibility = View.VISIBLE
        } else {
            ivSdQuality?.visibility = View.GONE
            ivNoCommentator?.visibility = View.GONE
        }
    }

    interface OnItemClickListener {
        fun onItemClicked(item: FootballMatch, position: Int)
    }

    /**
     * Row holders expose an optional progress layout for cleanAll and startAll to drive. A holder
     * that returns null is left out.
     */
    abstract class MatchVH(itemView: View) : BindableViewHolder(itemView) {

        abstract fun getMatchStatusProgressLayout(): MatchStatusProgressLayout?
    }

}
