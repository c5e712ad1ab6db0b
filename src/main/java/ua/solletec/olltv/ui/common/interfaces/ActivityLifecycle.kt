/*
 * Callbacks that mirror activity lifecycle steps, with onCreate also receiving the context.
 */
package ua.solletec.olltv.ui.common.interfaces

import android.content.Context
import android.os.Bundle

interface ActivityLifecycle {
    fun onCreate(context: Context, savedInstanceState: Bundle?)

    fun onDestroy()

    fun onPause()

    fun onResume()

    fun onStop()
}
