/*
 * Declares one method that takes a title as an Int.
 */
package ua.solletec.olltv.ui.common.activity

interface ToolbarHolder {
    fun setAndShowCustomTitle(title:Int)
}
