/*
 * Mutable holder for one tariff's fields, where every property is nullable and defaults to null.
 */
package ua.solletec.olltv.entities.subscriptions

data class TariffEntity(
    var subsId: Int? = null,
    var tariffId: Int? = null,
    var name: String? = null,
    var description: String? = null,
    var price: String? = null,
    var duration: Int? = null,
    var specialOfferId: Int? = null
)
