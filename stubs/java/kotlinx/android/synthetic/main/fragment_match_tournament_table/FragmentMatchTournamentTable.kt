// Stand-in for the synthetic view properties that kotlin-android-extensions generated from layout
// fragment_match_tournament_table: each one looks its view up by id on the Fragment (its root view).
package kotlinx.android.synthetic.main.fragment_match_tournament_table

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import ua.solletec.olltv.R

val Fragment.groupTournamentTablePlaceholder: View get() = requireView().findViewById<View>(R.id.groupTournamentTablePlaceholder)
val Fragment.rvTournamentTable: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvTournamentTable)
val Fragment.rvMatchesTournamentTable: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvMatchesTournamentTable)
