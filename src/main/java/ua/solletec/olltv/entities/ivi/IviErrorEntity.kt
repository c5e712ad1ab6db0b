/*
 * Immutable value holding an error's origin, message and numeric code.
 */
package ua.solletec.olltv.entities.ivi

data class IviErrorEntity(val origin: String, val message: String, val code: Int)
