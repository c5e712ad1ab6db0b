/*
 * Discount data returned as a OneClickResponse: discount text, a map from integer keys to float
 * values, and info text.
 */
package ua.solletec.olltv.entities

import ua.solletec.olltv.datalayer.OneClickResponse

data class DiscountEntity(var discount: String? = null,
                          var subs: Map<Int, Float>? = null,
                          var discountInfo: String? = null) : OneClickResponse()
