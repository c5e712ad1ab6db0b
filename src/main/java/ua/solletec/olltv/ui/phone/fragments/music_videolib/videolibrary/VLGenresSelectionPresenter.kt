/*
 * Shows a list of genres in the view, saves the tapped position, and gives long-clicks to a
 * floating-buttons listener. When there are enough genres, it also sorts the list by title, keeps
 * the checked row on the same genre, and builds a letter index beside the list. `alphabetIndex`
 * maps each letter to the first row with that letter, and `selectedAlphabetIndex` holds the
 * highlighted letter. The touch handler and the activation helper share both fields.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import java.text.Collator
import java.util.Collections
import java.util.LinkedHashMap

import ua.solletec.olltv.R
import ua.solletec.olltv.setVisibleOrGone
import ua.solletec.olltv.datalayer.ApiParamsHolder
import ua.solletec.olltv.entities.GenreEntity
import ua.solletec.olltv.player.ContentType
import ua.solletec.olltv.ui.common.listeners.FloatingButtonsLongClickListener
import ua.solletec.olltv.utils.LanguageController

class VLGenresSelectionPresenter : MvpBasePresenter<VLGenresSelectionFragmentView>() {

    /**
     * The alphabet is shown only when `genres.size >= 22`; with 21 genres it is gone and the list
     * keeps the order it was given.
     */
    private val MIN_GENRES_FOR_ALPHABET = 22

    /**
     * Position of the highlighted child in the alphabet view; it starts at 0, so the first letter
     * is highlighted once the index is built.
     */
    var selectedAlphabetIndex = 0
    /**
     * Maps each first character to the list position of the first genre with it. Its insertion
     * order sets the order of the alphabet children.
     */
    var alphabetIndex: LinkedHashMap<String, Int> = LinkedHashMap()

    fun initGenresList(genres: ArrayList<GenreEntity>, selectedPosition: Int) {
        val genresSelectionAdapter = GenresSelectionAdapter(genres, selectedPosition)
        view?.getListView()?.adapter = genresSelectionAdapter

        view?.getListView()?.setOnItemClickListener { _, _, i, _ ->
            view?.saveSelectedGenre(i)
        }

        val apiHolder = ApiParamsHolder.getHolder()
        val authStatus = apiHolder.authorizationStatus
        view?.getListView()?.setOnItemLongClickListener(FloatingButtonsLongClickListener(
                genresSelectionAdapter, false,
                authStatus, false, ContentType.Movie,
                view?.getFloatingButtonsManager()))

        val alphabetVisible = genres.size >= MIN_GENRES_FOR_ALPHABET
        view?.getAlphabetView().setVisibleOrGone(alphabetVisible)
        if (alphabetVisible) {
            // The genres are sorted in place, so the checked position is moved to wherever the
            // selected genre ended up.
            genresSelectionAdapter.checkedPosition = sortGenres(genres, selectedPosition)
            genresSelectionAdapter.notifyDataSetChanged()
            initAlphabetIndexes(genres)
        }

    }

    private fun sortGenres(genres: ArrayList<GenreEntity>, selectedGenrePosition: Int): Int {
        // The selected genre is read before sorting because sorting changes every position;
        // `indexOf` then finds it by equality.
        val selectedGenre = genres[selectedGenrePosition]
        // A locale `Collator` orders titles by the language's rules rather than by raw character
        // codes.
        val collator = Collator.getInstance(LanguageController.getLocale())
        Collections.sort(genres, Comparator { lhs, rhs -> collator.compare(lhs.title, rhs.title) })
        return genres.indexOf(selectedGenre)
    }

    private fun initAlphabetIndexes(genres: ArrayList<GenreEntity>) {
        // Clears letters from an earlier list. The sequence keeps only the first row for each
        // letter: for Action, Adventure, Biography it builds A→0, B→2.
        alphabetIndex.clear()
        (0..genres.size - 1)
                .asSequence()
                .map { genres[it].title.substring(0, 1) to it }
                .filter { !alphabetIndex.containsKey(it.first) }
                .forEach { alphabetIndex.put(it.first, it.second) }

        val indexes = alphabetIndex.keys
        val inflater = LayoutInflater.from(view?.getContext())
        for (letter in indexes) {
            if (alphabetIndex.containsKey(letter)) {
                // Each letter becomes one child, in map order, so child `i` is the `i`-th letter
                // that the touch handler looks up.
                val alphabetItem = inflater.inflate(R.layout.item_of_alphabet_index, null) as TextView
                alphabetItem.text = letter
                alphabetItem.isClickable = false
                alphabetItem.isFocusable = false
                view?.getAlphabetView()?.addView(alphabetItem)
            }
        }

        // Returning true takes in the whole gesture, so move events keep arriving while a finger
        // drags down the index.
        view?.getAlphabetView()?.setOnTouchListener { _, motionEvent ->
            handleAlphabetTouch(view?.getAlphabetView()!!, motionEvent)
            true
        }

        // Highlights the child at `selectedAlphabetIndex`.
        setAlphabetIndexActivated(true)
    }

    // Maps the touch position to a letter of the index and scrolls the list to its first genre
    private fun handleAlphabetTouch(categoryIndex: ViewGroup, motionEvent: MotionEvent) {
        // Stops before `getChildAt(0)` when there are no letters.
        if (categoryIndex.childCount == 0) return

        val firstItem = categoryIndex.getChildAt(0)
        val itemHeight = firstItem.height

        val currentY = motionEvent.y

        // Assumes every letter has the same height: with 40px items, `y = 130` gives index 3, the
        // fourth letter.
        val newIndex = (currentY / itemHeight).toInt()
        // Touches above or below the letters are ignored.
        if (newIndex < 0 || newIndex >= categoryIndex.childCount) {
            return
        }

        // Only one letter stays highlighted: the old one is turned off before the new one is
        // turned on.
        if (newIndex != selectedAlphabetIndex) {
            setAlphabetIndexActivated(false)
            selectedAlphabetIndex = newIndex
            setAlphabetIndexActivated(true)
        }

        val selectedIndexItem = categoryIndex.getChildAt(selectedAlphabetIndex) as TextView

        val selectedLetter = selectedIndexItem.text
        // The letter's first row is looked up, and `setSelection` jumps the list there.
        if (selectedLetter in alphabetIndex) {
            val position = alphabetIndex[selectedLetter]
            view?.getListView()?.setSelection(position!!)
        }
    }

    private fun setAlphabetIndexActivated(activated: Boolean) {
        val child = view?.getAlphabetView()?.getChildAt(selectedAlphabetIndex)
        child?.isActivated = activated
    }

}
