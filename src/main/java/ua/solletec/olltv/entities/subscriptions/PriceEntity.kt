/*
 * Tariff price entry whose autoprolong flag defaults to true when omitted.
 */
package ua.solletec.olltv.entities.subscriptions

data class PriceEntity(var autoprolong: Boolean = true, var discount: String? = null, var price: String? = null)
