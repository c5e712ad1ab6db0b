/*
 * Displays one welcome page made of an optional title and an image, both given as resource ids.
 * createInstance stores the ids in the arguments bundle, onCreate reads them back into fields, and
 * onViewCreated sets the title and decodes the image into the inflated layout.
 */
package ua.solletec.olltv.ui.common.fragments.welcome

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import ua.solletec.olltv.R
import ua.solletec.olltv.utils.decodeSampledBitmapFromResource

class SingleImageFragment : Fragment() {

    /**
     * Zero means no resource: a missing argument reads back as 0 from getInt, and initViews treats
     * 0 as nothing to show.
     */
    private var titleResId: Int = 0
    private var imageResId: Int = 0

    companion object {

        private val EXTRA_TITLE_RES_ID = "ua.solletec.olltv.extra.TITLE_RES_ID"
        private val EXTRA_IMAGE_RES_ID = "ua.solletec.olltv.extra.IMAGE_RES_ID"

        /**
         * Use this instead of the constructor, because the framework re-creates fragments with the
         * no-argument constructor and only the arguments bundle carries the ids across.
         */
        fun createInstance(titleResId: Int, imageResId: Int): SingleImageFragment {

            val fragment = SingleImageFragment()

            val args = Bundle()

            args.putInt(EXTRA_TITLE_RES_ID, titleResId)
            args.putInt(EXTRA_IMAGE_RES_ID, imageResId)

            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            titleResId = arguments.getInt(EXTRA_TITLE_RES_ID)
            imageResId = arguments.getInt(EXTRA_IMAGE_RES_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_welcome_single_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews() {
        // Without an image nothing is set, not even a valid title.
        if (imageResId == 0) return
        if (titleResId != 0) {
            val text = getView()!!.findViewById<TextView>(R.id.welcomeTitle)
            text.text = getString(titleResId)
        }

        /* obtain required dimensions from the resource without actual decoding it to bitmap */
        val dimensionsOptions = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills outWidth
        // and outHeight, so no pixel memory is allocated.
        dimensionsOptions.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, imageResId, dimensionsOptions)
        val imageHeight = dimensionsOptions.outHeight
        val imageWidth = dimensionsOptions.outWidth

        // The image's own width and height are passed as the requested size to
        // decodeSampledBitmapFromResource.
        getView()!!.findViewById<ImageView>(R.id.welcomeImage)
            .setImageBitmap(decodeSampledBitmapFromResource(resources, imageResId, imageWidth, imageHeight))
    }
}
