/*
 * SubscribeStatusEntity is a status reply that adds an amount string and inherits isOk and the
 * other status fields.
 */
package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

public class SubscribeStatusEntity extends StatusEntity {

    @SerializedName("amount")
    String amount;

    public String getAmount() {
        return amount;
    }
}
