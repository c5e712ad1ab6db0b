/*
 * Streams the match with the stored id from the football repository. Each item is mapped to a
 * DetailedFootballLineup on the io scheduler and handed to the view on the main thread. subscribe
 * must run before onViewCreated, since matchId is lateinit. Each view lifetime owns one
 * subscription, added in onViewCreated and removed in onViewDestroyed.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups

import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.data.DetailedFootballLineup
import ua.solletec.olltv.ui.common.fragments.football.footballcard.lineups.datacomposer.FootballMatchToDetailedLineupMapper

class MatchLineupsPresenter(private val mvpView: MatchLineupsContract.View) : MatchLineupsContract.Presenter {
    companion object {
        internal val TAG = MatchLineupsPresenter::class.java.simpleName
    }

    private lateinit var matchId: String
    /**
     * clear() rather than dispose() is used on it, so it stays usable for the subscription added
     * when a new view is created.
     */
    private val disposables = CompositeDisposable()


    override fun subscribe(matchId: String) {
        this.matchId = matchId
    }

    override fun unsubscribe() {
        // no implementation
    }

    override fun onViewCreated() {
        val footballMatchToDetailedLineupMapper = FootballMatchToDetailedLineupMapper()
        // A Flowable may emit repeatedly, and each item re-runs handleLineups. Errors are only
        // logged, and the view keeps whatever it last showed.
        disposables.add(OllTvApplication.footballRepository.getMatchFlowable(id = matchId, fromRemote = false)
            .subscribeOn(Schedulers.io())
            .map(footballMatchToDetailedLineupMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ detailedLineup ->
                handleLineups(detailedLineup)
            }, { thr ->
                Log.e(TAG, "onViewCreated", thr)
            })
        )
    }

    private fun handleLineups(detailedLineup: DetailedFootballLineup) {
        // Formations and adapters are filled before the lineups are made visible. Without lineups,
        // only the placeholder is shown.
        if (detailedLineup.hasLineups()) {
            mvpView.setTeamFormations(detailedLineup)
            mvpView.setupLineups(detailedLineup)
            mvpView.setLineupsPlaceholderVisible(false)
            mvpView.setLineupsVisible(true)
        } else {
            mvpView.setLineupsPlaceholderVisible(true)
            mvpView.setLineupsVisible(false)
        }
    }

    override fun onViewDestroyed() {
        // Drops the current subscription so nothing calls into a view that no longer exists.
        disposables.clear()
    }
}
