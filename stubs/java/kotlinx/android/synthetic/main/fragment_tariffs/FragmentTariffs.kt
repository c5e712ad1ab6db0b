// Stand-in for the synthetic view properties that kotlin-android-extensions generated from layout
// fragment_tariffs: each one looks its view up by id on the Fragment (its root view).
package kotlinx.android.synthetic.main.fragment_tariffs

import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import android.widget.TextView
import android.view.View
import ua.solletec.olltv.R

val Fragment.tariffsEtPromoCode: EditText get() = requireView().findViewById<EditText>(R.id.tariffsEtPromoCode)
val Fragment.tariffsBtnCheckPromo: View get() = requireView().findViewById<View>(R.id.tariffsBtnCheckPromo)
val Fragment.tariffsBtnPay: View get() = requireView().findViewById<View>(R.id.tariffsBtnPay)
val Fragment.tariffsTvTitle: TextView get() = requireView().findViewById<TextView>(R.id.tariffsTvTitle)
val Fragment.progressBarContainer: View get() = requireView().findViewById<View>(R.id.progressBarContainer)
val Fragment.tariffsEtLoader: View get() = requireView().findViewById<View>(R.id.tariffsEtLoader)
val Fragment.tariffsRecyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.tariffsRecyclerView)
val Fragment.tariffsTvTerms: View get() = requireView().findViewById<View>(R.id.tariffsTvTerms)
val Fragment.tariffsTvToPayment: TextView get() = requireView().findViewById<TextView>(R.id.tariffsTvToPayment)
val Fragment.tariffsEtCodeSuccessImage: View get() = requireView().findViewById<View>(R.id.tariffsEtCodeSuccessImage)
val Fragment.textInputLayout: TextInputLayout get() = requireView().findViewById<TextInputLayout>(R.id.textInputLayout)
val Fragment.tariffsEtErrorImage: View get() = requireView().findViewById<View>(R.id.tariffsEtErrorImage)
val Fragment.rvSpecialOffers: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvSpecialOffers)
