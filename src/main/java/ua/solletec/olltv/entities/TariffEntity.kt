/*
 * Immutable tariff record whose fields all default to null, so any of them may be absent.
 */
package ua.solletec.olltv.entities

import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneChannelsEntity

data class TariffEntity(
        val id: String? = null,
        val name: String? = null,
        val price: String? = null,
        val descr: String? = null,
        val channels: TariffsPhoneChannelsEntity? = null,
        val subs: List<Subscription>? = null) {

    companion object {
        /**
         * Same value as Subscription.SUBS_ID_FOOTBALL.
         */
        const val TARIFF_ID_FOOTBALL = "1518"

    }
}
