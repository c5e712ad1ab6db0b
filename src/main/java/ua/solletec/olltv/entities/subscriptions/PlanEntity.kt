/*
 * Subscription plan with tariffs keyed by string; tariffName sits outside the constructor, so
 * equals, hashCode and copy ignore it.
 */
package ua.solletec.olltv.entities.subscriptions

import java.util.HashMap

data class PlanEntity(var tariffs: HashMap<String, PriceEntity>? = null,
                      var active: Boolean? = null,
                      var crossedOutPrice: String? = null,
                      var discount: String? = null,
                      var price: String? = null){
    var tariffName: String? = null
}
