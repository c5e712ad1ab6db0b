/*
 * Holds an optional status string alongside an optional dynamic-items payload.
 */
package ua.solletec.olltv.entities

data class DynamicListEntity(
    val data: DynamicItemsEntity? = null,
    val status: String? = null,
)
