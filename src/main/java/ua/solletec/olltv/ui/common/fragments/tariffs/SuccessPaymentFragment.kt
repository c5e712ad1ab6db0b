/*
 * A dialog that shows a slowly spinning background image and a button; a click on the button is
 * passed to the host. The host context must implement the listener interface, otherwise attaching
 * throws. The listener is kept from onAttach until onDetach. The rotation animator is built and
 * started once the view exists, and it is ended when the view is destroyed.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import ua.solletec.olltv.R
import ua.solletec.olltv.ui.customview.CarvedButton

class SuccessPaymentFragment : DialogFragment() {

    interface SuccessPaymentFragmentListener {
        fun onSuccessPaymentFragmentButtonClicked()
    }

    companion object {
        /**
         * One full turn of 0 to 360 degrees takes 20666 ms.
         */
        private const val ANIMATION_DURATION = 20666L
        private const val FROM_ANIMATION_VALUE = 0f
        private const val TO_ANIMATION_VALUE = 360f

        @JvmStatic
        fun newInstance(): SuccessPaymentFragment {
            return SuccessPaymentFragment()
        }
    }

    private lateinit var clockwiseRotate: ObjectAnimator
    private var listener: SuccessPaymentFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_success_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener may be null after detach, so clicks are then ignored.
        this.view!!.findViewById<CarvedButton>(R.id.successPaymentBtn).setOnClickListener {
            listener?.onSuccessPaymentFragmentButtonClicked()
        }
        // This must run before start(), because it assigns the lateinit animator. It also needs
        // the fragment's view, which is available in onViewCreated.
        initBackgroundAnimation()
        clockwiseRotate.start()
    }

    private fun initBackgroundAnimation() {
        clockwiseRotate = ObjectAnimator.ofFloat(
            this.view!!.findViewById<ImageView>(R.id.successPaymentBackground),
            "rotation",
            FROM_ANIMATION_VALUE,
            TO_ANIMATION_VALUE
        )
        clockwiseRotate.duration = ANIMATION_DURATION
        // The linear interpolator keeps the spin at a constant speed, and the infinite repeat
        // restarts it at 0 after each 360 degrees, so it turns without pause.
        clockwiseRotate.interpolator = LinearInterpolator()
        clockwiseRotate.repeatCount = ValueAnimator.INFINITE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SuccessPaymentFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement SuccessPaymentFragmentListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator is ended here so it stops once the view it rotates is torn down; otherwise,
        // being infinite, it would keep running.
        clockwiseRotate.end()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
