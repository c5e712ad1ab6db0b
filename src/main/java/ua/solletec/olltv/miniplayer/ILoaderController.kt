/*
 * A two-method contract whose calls pair to show and then hide a loader.
 */
package ua.solletec.olltv.miniplayer

interface ILoaderController {
    fun showLoader()
    fun hideLoader()
}
