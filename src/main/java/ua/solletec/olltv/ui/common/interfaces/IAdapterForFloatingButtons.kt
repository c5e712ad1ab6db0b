/*
 * Minimal adapter contract: item lookup by position and change notification.
 */
package ua.solletec.olltv.ui.common.interfaces

/**
 * For FloatingButtons
 */
interface IAdapterForFloatingButtons {

    fun getItem(position: Int): Any

    fun notifyDataSetChanged()
}
