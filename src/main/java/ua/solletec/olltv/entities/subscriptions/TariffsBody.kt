/*
 * Pairs a page string with its list of tariff entities.
 */
package ua.solletec.olltv.entities.subscriptions

import java.util.ArrayList

data class TariffsBody(
    val page: String,
    val tariffs: ArrayList<TariffEntity>
)
