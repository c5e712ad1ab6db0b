/*
 * Decides whether to report this device's OneSignal subscription id to the server, and sends it.
 * sendIdIfNeeded reads the current id and compares it with the id stored in the auth status pusher
 * data. When needed it calls sendId, which posts the id asynchronously through UserService. The
 * shared isOneSignalSent flag becomes true only after an ok response, and from then on it stops
 * repeat sends for unauthorized users.
 */
package ua.solletec.olltv.ui.common

import com.onesignal.OneSignal
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.solletec.olltv.datalayer.ServiceGenerator
import ua.solletec.olltv.datalayer.UserService
import ua.solletec.olltv.entities.AuthStatus
import ua.solletec.olltv.entities.StatusEntity

object OneSignalHelper {
    var isOneSignalSent = false

    fun sendIdIfNeeded(authStatus: AuthStatus?) {
        authStatus ?: return
        val permissionSubscriptionState = OneSignal.getPermissionSubscriptionState() ?: return
        val oneSignalId = permissionSubscriptionState.subscriptionStatus.userId
        if (oneSignalId.isNullOrEmpty()) return

        var oldId: String? = null
        authStatus.pusherData?.let {
            // Malformed JSON or a missing key throws before the assignment, which leaves oldId
            // null, and that counts as no stored id.
            try {
                oldId = JSONObject(it).getString("onesignalId")

                if (oldId == "null") {
                    oldId = null
                }
            } catch (e: JSONException) {
            }

        }

        val authorized = authStatus.isAuthorized

        // Send when the server has no id stored yet or holds a different one
        when {
            // With no stored id, an authorized user has the id sent on every call, while an
            // unauthorized user has it sent only until one send succeeds.
            oldId.isNullOrEmpty() -> if (authorized) sendId(oneSignalId) else if (!isOneSignalSent) sendId(oneSignalId)
            // A stored id of "a" against a current id of "b" sends the new id, while equal ids
            // send nothing.
            !oldId.equals(oneSignalId) -> sendId(oneSignalId)
        }

    }

    private fun sendId(onesignalId: String?) {
        if (onesignalId.isNullOrEmpty()) return

        val service = ServiceGenerator.createService(UserService::class.java)
        service.setOnesignalId(onesignalId, "tv.xtra.app")
                .enqueue(object : Callback<StatusEntity> {
                    override fun onResponse(call: Call<StatusEntity>, response: Response<StatusEntity>) {
                        val body = response.body()

                        if (body != null && body.isOk) {
                            isOneSignalSent = true
                        }
                    }

                    override fun onFailure(call: Call<StatusEntity>, t: Throwable) {

                    }
                })
    }
}
