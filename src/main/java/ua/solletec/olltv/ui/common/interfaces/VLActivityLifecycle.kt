/*
 * Extends ActivityLifecycle with a switch to lock or unlock rotation.
 */
package ua.solletec.olltv.ui.common.interfaces

interface VLActivityLifecycle : ActivityLifecycle {

    fun lockRotation(value: Boolean)
}
