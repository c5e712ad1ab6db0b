/*
 * Serializable category node holding its items and optional genres, with optional child categories
 * of the same type forming a tree.
 */
package ua.solletec.olltv.entities

import java.io.Serializable

class VLCategoryEntity(var title: String,
                   var id: String,
                   var type: String,
                   var items: List<ChannelVideoItemEntity>,
                   var categories: List<VLCategoryEntity>?,
                   var genres: ArrayList<GenreEntity>?): Serializable {


}
