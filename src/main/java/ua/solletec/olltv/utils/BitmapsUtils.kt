package ua.solletec.olltv.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Calculate an inSampleSize for use in a [BitmapFactory.Options] object when decoding
 * bitmaps using the decode* methods from [BitmapFactory]. This inSampleSize value should be
 * a power of 2 as the decoder will use the highest power of two less than or equal to the
 * value.
 */

fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // Raw height and width of image
    val (height: Int, width: Int) = options.outHeight to options.outWidth
    var inSampleSize = 1
    if (height > reqHeight || width > reqWidth) {
        // Halving first keeps both decoded sides at or above the requested size. For example,
        // 2000x1000 requested at 400x300 gives 2, which decodes to 1000x500.
        var halfHeight: Int = height / 2
        var halfWidth: Int = width / 2
        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight &&
                halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}
fun decodeSampledBitmapFromResource(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int)
        : Bitmap {
    // First decode with inJustDecodeBounds=true to check dimensions
    return BitmapFactory.Options().run {
        inJustDecodeBounds = true
        // With inJustDecodeBounds set, this pass decodes no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeResource(res, resId, this)
        // Calculate inSampleSize
        inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
        // This must be reset, or the second decode would again return only the bounds.
        inJustDecodeBounds = false
        BitmapFactory.decodeResource(res, resId, this)
    }
}
