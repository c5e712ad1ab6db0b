/*
 * Shows a match's tournament standings and tournament matches as the view half of the contract,
 * with a presenter doing the driving. In onCreate the fragment builds its presenter and subscribes
 * it with the match id taken from its arguments. It forwards view creation and destruction
 * separately, and unsubscribes only in onDestroy. The setup methods fill two lists that do not
 * scroll on their own. Tapping a match opens the match card as a new activity on tablets, or as a
 * fragment pushed into the host activity on phones.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import kotlinx.android.synthetic.main.fragment_match_tournament_table.*
import ua.solletec.olltv.R
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.clearItemDecorations
import ua.solletec.olltv.entities.football.FootballMatch
import ua.solletec.olltv.entities.football.tournament.TournamentTableItem
import ua.solletec.olltv.ui.common.adapters.temp.AbstractFootballMatchesAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter.MatchTournamentTableAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.scoretable.adapter.TeamTournamentTableAdapter
import ua.solletec.olltv.ui.common.mvp.football.KtFootballMatchCardFragmentPhone
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone
import ua.solletec.olltv.ui.tablet.activity.MatchCardActivity

class MatchTournamentTableFragment : Fragment(), MatchTournamentTableContract.View {

    /**
     * This is assigned in onCreate, so any lifecycle callback or view method reaching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: MatchTournamentTableContract.Presenter

    companion object {
        private val TAG = MatchTournamentTableFragment::class.java.simpleName

        private const val EXTRA_MATCH_ID = "extra.MATCH_ID"

        @JvmStatic
        fun newInstance(matchId: String): MatchTournamentTableFragment {
            return MatchTournamentTableFragment()
                    .apply { arguments = Bundle().apply { putString(EXTRA_MATCH_ID, matchId) } }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MatchTournamentTablePresenter(this)
        // When the arguments or the id are missing, subscribe is skipped. The presenter still
        // exists and still receives the view and destroy callbacks.
        arguments?.getString(EXTRA_MATCH_ID)?.let { presenter.subscribe(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_tournament_table, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is told only once the layout exists, because the setter methods below
        // reach views through synthetic properties that need an inflated view.
        presenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so only the view side
        // is torn down here. The subscription stays until onDestroy.
        presenter.onViewDestroyed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with subscribe in onCreate.
        presenter.unsubscribe()
    }

    override fun setTournamentTablePlaceholderVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden part gives up its layout space.
        groupTournamentTablePlaceholder.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setTournamentTableVisible(visible: Boolean) {
        rvTournamentTable.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setMatchesTableVisible(visible: Boolean) {
        rvMatchesTournamentTable.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setupTournamentTable(tournamentTableItems: List<TournamentTableItem>, homeTeamId: String, awayTeamId: String, group: String?) {
        // Every call builds a fresh adapter and layout manager, replacing whatever the list showed
        // before.
        rvTournamentTable.adapter = TeamTournamentTableAdapter(tournamentTableItems, homeTeamId, awayTeamId, group)
        rvTournamentTable.layoutManager = createNonScrollableLinearLayoutManager(LinearLayout.VERTICAL)
        rvTournamentTable.isNestedScrollingEnabled = false
    }

    override fun setupTournamentMatchesTable(footballMatches: List<FootballMatch>) {
        // Both adapters are built the same way and differ only in what a tap on a match does.
        val adapter =
                if (DeviceDetector().isTablet(context)) createTabletAdapter(footballMatches)
                else createPhoneAdapter(footballMatches)
        // This must happen before the adapter is set on the list below, because
        // RecyclerView.Adapter rejects the change once it has observers.
        adapter.setHasStableIds(true)
        val decoration = DividerDecoration.Builder(activity)
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.divider_color)
                .build()
        // Old decorations are cleared first, so repeated setup calls don't stack extra dividers or
        // sticky headers.
        rvMatchesTournamentTable.clearItemDecorations()
        rvMatchesTournamentTable.addItemDecoration(decoration)
        // The sticky header decoration takes its headers from the same adapter that fills the
        // rows.
        rvMatchesTournamentTable.addItemDecoration(StickyHeaderDecoration(adapter))
        rvMatchesTournamentTable.setHasFixedSize(true)
        rvMatchesTournamentTable.adapter = adapter
        rvMatchesTournamentTable.layoutManager = createNonScrollableLinearLayoutManager(LinearLayout.VERTICAL)
        rvMatchesTournamentTable.isNestedScrollingEnabled = false
    }

    private fun createPhoneAdapter(footballMatches: List<FootballMatch>) =
            MatchTournamentTableAdapter(
                    tournamentTable = footballMatches as MutableList<FootballMatch>,
                    stringLinkedHashSet = mutableSetOf(),
                    listener = object : AbstractFootballMatchesAdapter.OnItemClickListener {
                        override fun onItemClicked(item: FootballMatch, position: Int) {
                            // The hosting activity's loadFragment shows the match card in place.
                            pushFragment(KtFootballMatchCardFragmentPhone.newInstance(item))
                        }
                    }
            )

    private fun createTabletAdapter(footballMatches: List<FootballMatch>) =
            MatchTournamentTableAdapter(
                    tournamentTable = footballMatches as MutableList<FootballMatch>,
                    stringLinkedHashSet = mutableSetOf(),
                    listener = object : AbstractFootballMatchesAdapter.OnItemClickListener {
                        override fun onItemClicked(item: FootballMatch, position: Int) {
                            // On tablets the match card opens as a separate activity instead of a
                            // pushed fragment.
                            MatchCardActivity.startFootballMatchCardActivity(activity, item)
                        }
                    }
            )

    private fun createNonScrollableLinearLayoutManager(orientation: Int) =
            object : LinearLayoutManager(context, orientation, false) {
                // With vertical scrolling turned off and nested scrolling disabled by the callers,
                // the list does not scroll by itself.
                override fun canScrollVertically() = false
            }

    /**
     * This is reached only from the phone adapter. The cast throws ClassCastException if the
     * fragment is hosted by any activity other than NewFootballActivityPhone.
     */
    private fun pushFragment(fragment: Fragment) {
        (activity as NewFootballActivityPhone).loadFragment(fragment)
    }

}
