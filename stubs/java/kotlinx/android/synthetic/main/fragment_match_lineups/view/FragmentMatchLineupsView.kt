// Stand-in for the synthetic view properties that kotlin-android-extensions generated from layout
// fragment_match_lineups: each one looks its view up by id on the View.
package kotlinx.android.synthetic.main.fragment_match_lineups.view

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import android.view.View
import ua.solletec.olltv.R

val View.groupLineupsPlaceholder: View get() = findViewById<View>(R.id.groupLineupsPlaceholder)
val View.lineupsScrollView: View get() = findViewById<View>(R.id.lineupsScrollView)
val View.rvHomeLineup: RecyclerView get() = findViewById<RecyclerView>(R.id.rvHomeLineup)
val View.rvAwayLineup: RecyclerView get() = findViewById<RecyclerView>(R.id.rvAwayLineup)
val View.rvHomeSubstitutePlayers: RecyclerView get() = findViewById<RecyclerView>(R.id.rvHomeSubstitutePlayers)
val View.rvAwaySubstitutePlayers: RecyclerView get() = findViewById<RecyclerView>(R.id.rvAwaySubstitutePlayers)
val View.tvHomeTeamFormation: TextView get() = findViewById<TextView>(R.id.tvHomeTeamFormation)
val View.tvAwayTeamFormation: TextView get() = findViewById<TextView>(R.id.tvAwayTeamFormation)
