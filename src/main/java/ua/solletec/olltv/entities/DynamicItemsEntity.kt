/*
 * Data holder for an optional, mutable ArrayList of media items.
 */
package ua.solletec.olltv.entities

import java.util.ArrayList

data class DynamicItemsEntity(val items: ArrayList<MediaEntity>? = null)
