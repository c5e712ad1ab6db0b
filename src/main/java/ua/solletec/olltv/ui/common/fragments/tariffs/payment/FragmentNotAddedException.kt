/*
 * Unchecked exception whose default message reports a fragment not attached to its activity.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

class FragmentNotAddedException(
    message: String = "Fragment is not attached to activity"
) : RuntimeException(message)
