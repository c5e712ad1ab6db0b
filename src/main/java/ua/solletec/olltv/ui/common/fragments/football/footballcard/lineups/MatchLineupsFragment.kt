/*
 * Shows the home and away lineups and substitutes of one football match, with each team's
 * formation. The fragment is built through newInstance with the match id in its arguments.
 * onCreate creates the presenter and passes it that id. The view lifecycle callbacks start and
 * stop the presenter's data stream, and the presenter calls back through the View methods. Adapter
 * holders survive between emissions so that later data only refreshes the lists, and they are
 * dropped together with the view so that a recreated view gets new adapters.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_match_lineups.view.*

import ua.solletec.olltv.R
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter.LineupAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter.SubstitutionPlayersAdapter
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.adapter.TeamAdaptersHolder
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup

class MatchLineupsFragment : Fragment(), MatchLineupsContract.View {
    private lateinit var presenter: MatchLineupsContract.Presenter
    /**
     * Null until the first setupLineups on the current view; both holders are set together in that
     * call and both are cleared in onDestroyView.
     */
    private var homeTeamAdaptersHolder: TeamAdaptersHolder? = null
    private var awayTeamAdaptersHolder: TeamAdaptersHolder? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MatchLineupsPresenter(this)
        // The id is read only from the arguments written by newInstance; without it the presenter
        // is never given an id.
        val matchId = arguments?.getString(EXTRA_MATCH_ID)

        if (matchId != null) {
            presenter.subscribe(matchId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_match_lineups, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the view exists, because every View callback the presenter
        // triggers dereferences view!!.
        presenter.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter disposes its stream first so no more callbacks arrive. The holders are
        // then nulled because their adapters belong to the destroyed RecyclerViews, which makes
        // the next setupLineups build fresh ones.
        presenter.onViewDestroyed()
        homeTeamAdaptersHolder = null
        awayTeamAdaptersHolder = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with subscribe in onCreate, which spans the whole fragment lifetime rather than
        // one view.
        presenter.unsubscribe()
    }

    override fun setLineupsPlaceholderVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden part takes no layout space.
        with(view!!.groupLineupsPlaceholder) {  visibility = if (visible) View.VISIBLE else View.GONE }
    }

    override fun setLineupsVisible(visible: Boolean) {
        with(view!!.lineupsScrollView) { visibility = if (visible) View.VISIBLE else View.GONE }
    }

    override fun setupLineups(detailedLineup: DetailedFootballLineup) {
        // if adapters have been set then update data
        if (homeTeamAdaptersHolder != null && awayTeamAdaptersHolder != null) {
            homeTeamAdaptersHolder?.updateData(detailedLineup.homeTeam)
            awayTeamAdaptersHolder?.updateData(detailedLineup.awayTeam)

        // if no adapters then create them from scratch
        } else {
            // First call for this view: each of the four lists gets a layout manager that refuses
            // vertical scrolling and has nested scrolling off. The lists then lay out all their
            // rows and the enclosing lineupsScrollView scrolls them as one page.
            with(view!!.rvHomeLineup) {
                layoutManager = createNonScrollableLinearLayoutManager(LinearLayout.VERTICAL)
                isNestedScrollingEnabled = false
            }
            with(view!!.rvAwayLineup) {
                layoutManager = createNonScrollableLinearLayoutManager(LinearLayout.VERTICAL)
                isNestedScrollingEnabled = false
            }

            val homeLineupAdapter = LineupAdapter(detailedLineup.homeTeam.teamLineup, isHomeTeam = true)
            val awayLineupAdapter = LineupAdapter(detailedLineup.awayTeam.teamLineup, isHomeTeam = false)

            view!!.rvHomeLineup.adapter = homeLineupAdapter
            view!!.rvAwayLineup.adapter = awayLineupAdapter

            view!!.rvHomeSubstitutePlayers.layoutManager =
                createNonScrollableLinearLayoutManager(LinearLayout.VERTICAL)
            view!!.rvAwaySubstitutePlayers.layoutManager =
                createNonScrollableLinearLayoutManager(LinearLayout.VERTICAL)

            val homeSubstitutedPlayersAdapter =
                SubstitutionPlayersAdapter(detailedLineup.homeTeam.teamSubsPlayers, true)
            val awaySubstitutedPlayersAdapter =
                SubstitutionPlayersAdapter(detailedLineup.awayTeam.teamSubsPlayers, false)

            view!!.rvHomeSubstitutePlayers.adapter = homeSubstitutedPlayersAdapter
            view!!.rvAwaySubstitutePlayers.adapter = awaySubstitutedPlayersAdapter

            // Storing both holders sends every later emission to the updateData branch above
            // instead of rebuilding the adapters.
            homeTeamAdaptersHolder = TeamAdaptersHolder(
                lineupAdapter = homeLineupAdapter,
                substitutionPlayersAdapter = homeSubstitutedPlayersAdapter
            )
            awayTeamAdaptersHolder = TeamAdaptersHolder(
                lineupAdapter = awayLineupAdapter,
                substitutionPlayersAdapter = awaySubstitutedPlayersAdapter
            )
        }
    }

    /**
     * Anonymous LinearLayoutManager with reverseLayout false. Only vertical scrolling is disabled,
     * so a HORIZONTAL manager would still scroll sideways.
     */
    private fun createNonScrollableLinearLayoutManager(orientation: Int) =
        object: LinearLayoutManager(this@MatchLineupsFragment.context, orientation, false) {
            override fun canScrollVertically(): Boolean = false
        }

    override fun setTeamFormations(detailedLineup: DetailedFootballLineup) {
        // Set on every emission, independent of whether the adapters already exist.
        with(view!!.tvHomeTeamFormation) { text = detailedLineup.homeTeam.teamFormation }
        with(view!!.tvAwayTeamFormation) { text = detailedLineup.awayTeam.teamFormation }
    }

    companion object {
        /**
         * The same key is used for writing in newInstance and reading in onCreate.
         */
        private const val EXTRA_MATCH_ID = "extra.MATCH_ID"

        @JvmStatic
        fun newInstance(matchId: String) = MatchLineupsFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_MATCH_ID, matchId)
            }
        }
    }
}
