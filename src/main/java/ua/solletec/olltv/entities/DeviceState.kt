/*
 * Serializable Gson model of device feedback, holding a type and a message that are both nullable.
 */
package ua.solletec.olltv.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeviceState : Serializable {

    @SerializedName("feedback_type")
    val type: String? = null
    @SerializedName("feedback_message")
    val message: String? = null

}
