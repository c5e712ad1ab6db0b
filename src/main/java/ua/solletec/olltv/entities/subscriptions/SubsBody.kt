/*
 * Groups string-keyed maps of plans and plan names; renew defaults to false.
 */
package ua.solletec.olltv.entities.subscriptions

import java.util.HashMap

data class SubsBody(val subs: HashMap<String, PlanEntity>? = null,
                    val subsNames: HashMap<String, String>? = null,
                    val renew: Boolean = false)
