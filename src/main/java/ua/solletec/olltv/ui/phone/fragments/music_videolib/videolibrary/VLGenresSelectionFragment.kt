/*
 * Presents a genre picker that stacks over a NewVLOtherFragment and hands the chosen position back
 * to it. The presenter fills the list and calls saveSelectedGenre when a genre is picked. A
 * parental-control check must pass before the position is stored, the parent is notified and this
 * fragment is popped off the back stack. The genres and position survive recreation in the
 * arguments, and the parent survives as the target fragment. The floating buttons manager is
 * re-read from the parent in onViewCreated.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView

import com.hannesdorfmann.mosby.mvp.MvpFragment

import ua.solletec.olltv.R
import ua.solletec.olltv.entities.GenreEntity
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLOtherFragment
import ua.solletec.olltv.utils.FloatingButtonsManager
import ua.solletec.olltv.utils.SocialButtonsController

/**
 * Create this fragment through the four-argument constructor. It keeps the genres and the position
 * in the arguments and the parent as the target fragment, so the system can recreate it through
 * the empty one.
 */
class VLGenresSelectionFragment() :
    MvpFragment<VLGenresSelectionFragmentView, VLGenresSelectionPresenter>(),
    VLGenresSelectionFragmentView {

    lateinit var mGenres: ArrayList<GenreEntity>
    /**
     * -1 means nothing is selected until the constructor or onCreate sets a real index.
     */
    var mSelectedPosition = -1

    // the getter is renamed so it does not clash with Fragment.getParentFragment()
    @get:JvmName("getParentFragment_2")
    lateinit var parentFragment: NewVLOtherFragment
    lateinit var floatingButtonManager : FloatingButtonsManager

    constructor(
        genres: ArrayList<GenreEntity>,
        selectedPosition: Int,
        parentFragment: NewVLOtherFragment,
        floatingButtonsManager: FloatingButtonsManager
    ) : this() {
        mGenres = genres
        mSelectedPosition = selectedPosition
        this.parentFragment = parentFragment
        floatingButtonManager = floatingButtonsManager
        arguments = Bundle().apply {
            putSerializable("genres", genres)
            putInt("selectedPosition", selectedPosition)
        }
        // The parent is held by the fragment manager as the target, which is what onCreate reads
        // back after recreation.
        setTargetFragment(parentFragment, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        mGenres = arguments!!.getSerializable("genres") as ArrayList<GenreEntity>
        mSelectedPosition = arguments!!.getInt("selectedPosition")
        // The cast fails unless the target is a NewVLOtherFragment.
        parentFragment = targetFragment as NewVLOtherFragment
    }

    override fun createPresenter(): VLGenresSelectionPresenter {
        return VLGenresSelectionPresenter()
    }

    /**
     * view is non-null only between onCreateView and onDestroyView, so these getters fail outside
     * that window.
     */
    override fun getListView(): ListView {
        return view!!.findViewById(R.id.genres_list)
    }

    override fun getAlphabetView(): LinearLayout {
        return view!!.findViewById(R.id.alphabet_indexes)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.genre_selection_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent's view is in place by now, which its floating buttons manager needs.
        floatingButtonManager = parentFragment.floatingButtonsManager

        presenter.initGenresList(mGenres, mSelectedPosition)

    }

    /**
     * position indexes mGenres. If access is refused, the selection and the screen stay unchanged.
     */
    override fun saveSelectedGenre(position: Int) {
        val callback: ParentalAccessCallback = object : ParentalAccessCallback {
            override fun accessIsProvided() {
                mSelectedPosition = position
                closeFragment()
            }
        }
        SocialButtonsController.checkIfUnderParentalControl(mGenres[position], activity, callback)
    }

    override fun getFloatingButtonsManager(): FloatingButtonsManager {
        return floatingButtonManager
    }

    /**
     * The parent receives the position before this fragment is popped synchronously.
     */
    fun closeFragment() {
        notifyParentFragment()
        fragmentManager?.popBackStackImmediate()
    }

    fun notifyParentFragment() {
        parentFragment.setSelectedPosition(mSelectedPosition)
    }

}
