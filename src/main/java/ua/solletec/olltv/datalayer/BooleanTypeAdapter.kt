/*
 * Gson deserializer that accepts 1/0 as well as true/false for Boolean fields.
 */
package ua.solletec.olltv.datalayer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BooleanTypeAdapter : JsonDeserializer<Boolean?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Boolean? {
        // Matches the element's JSON text, so the numbers 1 and 0 map directly. Anything else goes
        // through Gson's asBoolean, and a null element yields false.
        return when (json?.toString()) {
            "1" -> true
            "0" -> false
            else -> json?.asBoolean ?: false
        }
    }
}
