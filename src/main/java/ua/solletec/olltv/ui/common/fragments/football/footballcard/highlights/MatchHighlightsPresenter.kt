/*
 * Loads a match's highlights into the view and keeps the selected highlight in step with player
 * events from the event bus. subscribe stores the match id, title flag and column count, and must
 * run before onViewCreated, because matchId is lateinit and reading it unset throws. onViewCreated
 * registers on the bus and streams the match from the football repository. onViewDestroyed
 * disposes that stream and unregisters. The last selection is remembered so it can be restored
 * when non-live playback resumes.
 */
package ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import ua.solletec.olltv.application.OllTvApplication
import ua.solletec.olltv.entities.football.FootballMatchHighlight
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.player.bus.BusWrapper
import ua.solletec.olltv.player.bus.events.CurrentHighlightPositionChangedEvent
import ua.solletec.olltv.player.bus.events.UpdateDetailedViewOnPlayButtonUpdateEvent
import ua.solletec.olltv.ui.common.fragments.football.footballcard.highlights.adapter.HighlightsAdapter

class MatchHighlightsPresenter(private val mvpView: MatchHighlightsContract.View) : MatchHighlightsContract.Presenter {

    private var titleVisible: Boolean = false
    private lateinit var matchId: String
    private var numberOfColumns: Int = 1
    private var matchIsFree: Boolean = false
    private var positionForRestore: Int = 0

    private val disposables = CompositeDisposable()

    override fun subscribe(matchId: String, titleVisible: Boolean, numberOfColumns: Int) {
        this.matchId = matchId
        this.titleVisible = titleVisible
        this.numberOfColumns = numberOfColumns
    }

    override fun onViewCreated() {
        BusWrapper.register(this)
        mvpView.setTitleVisible(titleVisible)

        disposables.add(OllTvApplication.footballRepository.getMatchFlowable(matchId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ match ->
                    matchIsFree = match.isFree
                    if (match.hasEvents()) {
                        mvpView.setNoHighlightsVisible(false)
                        mvpView.setHighlightsVisible(true)
                        mvpView.setupHighlightsList(match.getEvents(), match.isFree, numberOfColumns, onHighlightClickListener)
                    } else {
                        mvpView.setNoHighlightsVisible(true)
                        mvpView.setHighlightsVisible(false)
                        // The list is still set up, empty, so both branches configure the view
                        // with the same free flag and column count.
                        mvpView.setupHighlightsList(arrayListOf(), match.isFree, numberOfColumns, onHighlightClickListener)
                    }
                }, {}))
    }

    override fun onViewDestroyed() {
        // clear disposes the match subscription but leaves the container usable, so a later
        // onViewCreated can add a new one.
        disposables.clear()
        BusWrapper.unregister(this)
    }

    override fun unsubscribe() {
    }

    @Subscribe
    fun onUpdateBestListPosition(event: CurrentHighlightPositionChangedEvent) {
        mvpView.setHighlightSelected(event.currentPosition)
    }

    @Subscribe
    fun updateDetailedViewOnPlayButtonUpdate(event: UpdateDetailedViewOnPlayButtonUpdateEvent) {
        // While non-live content plays, a missing selection is restored from positionForRestore;
        // otherwise the current selection is saved and cleared. For example, with row 3 selected a
        // stop saves 3 and selects -1, and the next non-live play selects 3 again.
        val selectedPosition = mvpView.getSelectedHighlight()
        if (event.isPlaying && event.currentItemContentType != ContentType.FootballLive) {
            if (selectedPosition == -1)
                mvpView.setHighlightSelected(positionForRestore)
        } else {
            if (selectedPosition != -1)
                positionForRestore = selectedPosition
            mvpView.setHighlightSelected(-1)
        }
    }

    private val onHighlightClickListener: HighlightsAdapter.OnHighlightClickListener = object : HighlightsAdapter.OnHighlightClickListener {
        override fun onHighlightClicked(highlight: FootballMatchHighlight, position: Int) {
            // Only free matches move the selection here, but the click is forwarded to the view in
            // every case.
            if (matchIsFree) {
                mvpView.setHighlightSelected(position)
                positionForRestore = position
            }
            mvpView.notifyListenersHighlightClicked(highlight, position)
        }
    }

}
